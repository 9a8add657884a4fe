/*
 * Shows one ad as a vertical manga card with a cover, name, section label, ad-sign tag and an
 * AdWebView, driven by an AdViewDescriptor2. refresh resets the card to a loading state, sets its
 * page id and cover size, calls AbstractAdView's refresh and then loadNextAd. The bindMaterial and
 * bindNativeAd overrides fill the card from platform material or from a native ad item, and each
 * reports a vertical show. Clicks look up the descriptor's current ad at the moment they happen.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.AdEntity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;

public class VerticalMangaAdView extends AbstractAdView {

    private RecycledImageView coverView;
    private RecycledImageView adTagView;
    private TextView nameView;
    private TextView labelView;
    private AdWebView webView;
    private ImageView gdtView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private AdViewDescriptor2 descriptor;

    public VerticalMangaAdView(Context context) {
        super(context);
    }

    public VerticalMangaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalMangaAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AdViewDescriptor2 getDescriptor() {
        // A null descriptor yields a new AdViewDescriptor2 on every call, so values set through it
        // are not kept.
        return descriptor == null ? new AdViewDescriptor2() : descriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_vertical_manga_ad;
    }

    @Override
    protected void initView(Context context) {
        coverView = (RecycledImageView) findViewById(R.id.iv_cover);
        nameView = (TextView) findViewById(R.id.tv_manga_name);
        labelView = (TextView) findViewById(R.id.tv_manga_label);
        adTagView = (RecycledImageView) findViewById(R.id.iv_ad_tag);
        webView = (AdWebView) findViewById(R.id.adwebview);
        gdtView = (ImageView) findViewById(R.id.iv_gdt);
    }


    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (AdViewDescriptor2) descriptor;
    }

    @Override
    public boolean refresh() {
        // Cover, name, label and overlays go back to placeholders first, so a reused card never
        // shows the previous ad while the next one loads.
        coverView.setImageResource(R.mipmap.mhr_ic_default);
        nameView.setText(ManhuarenApplication.getInstance().getString(R.string.str_ad_default_title_loading));
        labelView.setText("");
        adTagView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        labelView.setVisibility(View.INVISIBLE);
        gdtView.setVisibility(View.GONE);
        // The page id joins column and index; for example, column 2 and index 5 give "column-2-5".
        // It is set before super.refresh() so it already matches this slot.
        getDescriptor().setPageId("column-" + getDescriptor().getColumn() + "-" + getDescriptor().getIndex());
        super.refresh();
        // 设置默认宽高
        RelativeLayout.LayoutParams oriParams = new RelativeLayout.LayoutParams(coverView.getLayoutParams());
        // The cover is resized from the descriptor on every refresh, replacing whatever size the
        // previous ad left.
        oriParams.width = getDescriptor().getWidth();
        oriParams.height = getDescriptor().getHeight();
        coverView.setLayoutParams(oriParams);
        loadNextAd();
        return false;
    }

    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is read when the click happens, not when the listener was made, so it
                // follows the cursor's position at that moment.
                AdEntity.Ad.Ads ad = getDescriptor().getCurrentAd();
                if (ad == null) {
                    return;
                }
                // Integrated ads only report the click, with parameters built from the whole ad
                // list. Non-integrated vendor-1 ads with an item route to its target, tagged
                // "hotPosts-" plus the index, and then report. Any other ad does nothing.
                if (ad.getIsIntergrated() == 1) {
                    AdHelper.reportVerticalClick(context, AdHelper.toJson(AdHelper.toClickParams(getDescriptor().getAdList())),
                            getDescriptor().getPosition(), "manyPlatformAd", "api");
                } else if (ad.getIsIntergrated() == 0 && ad.getVendor() == 1) {
                    if (ad.getGetAditem() != null) {
                        RouteUtils.routeTo(context, "" + ad.getAdId(), ad.getGetAditem().getAdRouteUrl(), ad.getGetAditem().getAdRouteParams(), "hotPosts-" + getDescriptor().getIndex(),
                                StringUtils.safeString(ad.getVendorName()));
                        AdHelper.reportVerticalClick(context, ad.getVendorPid(), getDescriptor().getPosition(), ad.getGetAditem().getAdTitle(), ad.getVendorName());
                    }
                }
            }
        };
    }

    @Override
    protected void bindMaterial(AdEntity.Ad.Ads ad, MangaPlatformAdBean.MaterialBean material) {
        // material must be non-null. An empty title falls back to the default ad title. A hidden
        // label is INVISIBLE rather than GONE, so it keeps its layout space.
        nameView.setText(StringUtils.defaultIfEmpty(material.getTitle(), ManhuarenApplication.getInstance().getString(R.string.str_ad_default_title)));
        labelView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_ad_section), StringUtils.getCurrentSection()));
        labelView.setVisibility(getDescriptor().isLabelVisible() ? View.VISIBLE : View.INVISIBLE);
        // These are the same AdWebView descriptor fields the comment row uses: HTML into title,
        // vendor pid into url, height in pixels into position, and screen width into type.
        webView.getDescriptor().setTitle(material.getHtml());
        if (ad != null) {
            webView.getDescriptor().setUrl(ad.getVendorPid());
            webView.getDescriptor().setPosition((int) ManhuarenApplication.dipToPx(ad.getHeight()));
        }
        webView.getDescriptor().setMaterial(material);
        webView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
        webView.isReady();
        webView.setVisibility(View.VISIBLE);
        if (ad != null) {
            // The show is reported only when an ad is given, keyed by the JSON of the platform
            // parameters for the whole ad list.
            AdHelper.reportVerticalShow(getContext(), AdHelper.toJson(toPlatformParams(getDescriptor().getAdList())),
                    getDescriptor().getPosition(), "manyPlatformAd", "api");
        }
    }

    @Override
    protected void showWebView(String html, String title, String showTitle, AdEntity.Ad.Ads ad) {
        // Reveals gdtView and nothing else.
        gdtView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindNativeAd(String cover, String name, String sectionTitle, AdEntity.Ad.Ads ad, String title) {
        nameView.setText(name);
        // ad must be non-null. The section label is computed once and stored on the ad, so later
        // binds of the same ad keep that text even after the current section changes.
        if (StringUtils.isEmpty(ad.getCustomAdSectionName())) {
            ad.setCustomAdSectionName(String.format(ManhuarenApplication.getInstance().getString(R.string.str_ad_section), StringUtils.getCurrentSection()));
        }
        labelView.setText(ad.getCustomAdSectionName());
        labelView.setVisibility(getDescriptor().isLabelVisible() ? View.VISIBLE : View.INVISIBLE);
        imageLoader.displayImage(StringUtils.safeString(cover), coverView, ImageOptions.getDefaultNoScaleOptions());
        AdImageLoader.displayGdtAd(adTagView,ad.getIsShowAdSign(),ad.getAdSignUrl(),imageLoader);
        AdHelper.reportVerticalShow(getContext(), ad.getVendorPid(), getDescriptor().getPosition(),title, StringUtils.safeString(ad.getVendorName()));
        // Only integrated ads and non-integrated vendor-1 ads get a click listener on the cover.
        if (ad.getIsIntergrated()==1){
            coverView.setOnClickListener(createClickListener());
        } else if(ad.getIsIntergrated()==0 && ad.getVendor()==1){
            coverView.setOnClickListener(createClickListener());
        }
    }
}
