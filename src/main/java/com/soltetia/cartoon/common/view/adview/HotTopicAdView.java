/*
 * Renders one ad slot styled like a hot forum post, driven by an AdDescriptor3 that holds the ad
 * list, the current ad and the list position. isReady blanks every child view and calls showAd,
 * which looks at the descriptor's current ad. Integrated ads are fetched as a batch through
 * ComicApi.requestAds and shown as HTML in an AdWebView by showMaterial. Non-integrated ads from
 * vendor 1 have their item data fetched through ComicApi.getAdItem and are laid out as a fake post
 * by fillAdContent. A failed request advances the descriptor and calls showAd again, and fetched
 * data is cached on the Ads object so a redraw needs no new request.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.subview.PostHeadView;
import com.soltetia.cartoon.common.view.subview.SourceView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class HotTopicAdView extends BaseCustomRlView {
    /**
     * Null until setDescriptor is called; showAd reads this field directly and does nothing while
     * it is null, whereas getDescriptor substitutes a throwaway instance.
     */
    private AdDescriptor3 descriptor;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PostHeadView headView;
    private TextView nameText;
    private TextView timeText;
    private SourceView sourceView;
    private LinearLayout rewardLayout;
    private ImageView wonderfulIcon;
    private ImageView supportIcon;
    private ImageView hotIcon;
    private TextView centerText;
    private SimpleDraweeView adImage;
    private RecycledImageView adTagImage;
    private RelativeLayout praiseLayout;
    private ImageView praiseIcon;
    private TextView praiseText;
    private RelativeLayout bottomCommentaryLayout;
    private TextView bottomCommentaryText;
    private AdWebView adWebView;
    private View dividerLine;

    private ImageView gdtIcon;
    private CloseAdCallback closeAdCallback;

    public HotTopicAdView(Context context) {
        super(context);

    }

    public HotTopicAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HotTopicAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // initView looks up every child it binds by id inside this layout, so those ids must exist
        // there or the casts and later calls fail.
        return R.layout.adview_circle_hot_post;
    }

    public void setCloseAdCallback(CloseAdCallback closeAdCallback) {
        this.closeAdCallback = closeAdCallback;
    }

    @Override
    protected void initView(Context context) {
        headView = (PostHeadView) findViewById(R.id.iv_left_head);
        nameText = (TextView) findViewById(R.id.tv_left_name);
        timeText = (TextView) findViewById(R.id.tv_left_time);
        sourceView = (SourceView) findViewById(R.id.tv_from_circle);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_right_post_reward);
        wonderfulIcon = (ImageView) findViewById(R.id.iv_right_wonderful);
        supportIcon = (ImageView) findViewById(R.id.iv_right_support);
        hotIcon = (ImageView) findViewById(R.id.iv_right_hot);
        centerText = (TextView) findViewById(R.id.tv_center);
        bottomCommentaryLayout = (RelativeLayout) findViewById(R.id.rl_bottom_commentary);
        bottomCommentaryText = (TextView) findViewById(R.id.tv_bottom_commentary);
        adImage = (SimpleDraweeView) findViewById(R.id.ad_image);
        adTagImage = (RecycledImageView) findViewById(R.id.ad_tag);
        praiseLayout = (RelativeLayout) findViewById(R.id.ib_bottom_praise);
        praiseIcon = (ImageView) findViewById(R.id.iv_bottom_praise);
        praiseText = (TextView) findViewById(R.id.tv_bottom_praise);
        adWebView = (AdWebView) findViewById(R.id.adwebview);
        gdtIcon = (ImageView) findViewById(R.id.iv_gdt);
        dividerLine = findViewById(R.id.v_line);
        // Every path in this class sets gdtIcon to GONE, so it stays hidden for both integrated
        // and post-style ads.
        gdtIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean isReady() {
        dividerLine.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        praiseLayout.setVisibility(View.GONE);
        bottomCommentaryLayout.setVisibility(View.GONE);
        sourceView.setVisibility(View.GONE);
        gdtIcon.setVisibility(View.GONE);
        wonderfulIcon.setVisibility(View.GONE);
        supportIcon.setVisibility(View.GONE);
        hotIcon.setVisibility(View.GONE);
        adWebView.setVisibility(View.GONE);
        nameText.setText("");
        timeText.setText("");
        centerText.setText("");
        adTagImage.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
        showAd();
        return false;
    }

    /**
     * Builds placement parameters only for the leading run of integrated ads, because the loop
     * breaks at the first non-integrated entry. For example, [integrated, integrated, plain,
     * integrated] yields at most two maps. It returns null for a null or empty list, and an empty
     * list when the first ad is not integrated or the builder returns null for every entry.
     */
    public ArrayList<HashMap<String, Object>> buildAdParams(ArrayList<AdEntity.Ad.Ads> ads) {
        if (StringUtils.isListEmpty(ads)) {
            return null;
        }
        ArrayList<HashMap<String, Object>> adsPlaceParams = new ArrayList<>();
        for (AdEntity.Ad.Ads ad : ads) {
            if (ad.getIsIntergrated() == 1) {
                HashMap<String, Object> addParamsMap = AdParamsBuilder.adPlaceParams(ad.getVendor(), ad.getVendorPid(), ad.getWidth(), ad.getHeight());
                if (addParamsMap != null) {
                    adsPlaceParams.add(addParamsMap);
                }
            } else {
                break;
            }
        }
        return adsPlaceParams;
    }

    public HttpRequest requestManyPlatformAd(ArrayList<AdEntity.Ad.Ads> ads, AdEntity.Ad.Ads ad, int position) {
        if (StringUtils.isListEmpty(ads)) {
            return null;
        }
        // The current time in milliseconds, as a string, is sent with the request as its request
        // stamp.
        final String reqStamp = StringUtils.safeString(System.currentTimeMillis());
        ArrayList<HashMap<String, Object>> adsPlaceParams = buildAdParams(ads);
        // Having no usable placement means no batch request can be made, so the descriptor is
        // moved past the integrated ads and showAd runs at once on whatever ad follows.
        if (StringUtils.isListEmpty(adsPlaceParams)) {
            skipIntegratedAds();
            showAd();
            return null;
        }
        // The request is reported with the same formatted parameters that are about to be sent.
        AdHelper.reportAdRequest(getDescriptor().getReportKey(), getContext(), AdHelper.formatParams(adsPlaceParams), getDescriptor().getPosition(), "manyPlatformAd", "api");
        HttpRequest httpRequest = ComicApi.requestAds(adsPlaceParams, "0", "0", "0", reqStamp, new MHRCallbackListener<MangaPlatformAdBean>() {
            // The anonymous listener keeps the position and ad from the time of the request, so a
            // late reply can be checked against where the view is now.
            int tempPosition = position;
            AdEntity.Ad.Ads tempAd = ad;

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                skipIntegratedAds();
                showAd();
            }

            @Override
            public void onFailure(HttpException error) {
                skipIntegratedAds();
                showAd();
            }

            @Override
            public void onSuccess(MangaPlatformAdBean mangaPlatformAdBean) {
                // A reply counts only if it is non-null, its rc equals "1000" and its batch list
                // is not empty; anything else falls back to the next non-integrated ad exactly as
                // a network failure does.
                if (mangaPlatformAdBean == null || !StringUtils.isEqual(mangaPlatformAdBean.getRc(), "1000") || StringUtils.isListEmpty(mangaPlatformAdBean.getBatch_ma())) {
                    skipIntegratedAds();
                    showAd();
                    return;
                }
                // Draws only if the descriptor still points at the requested position. If the view
                // was rebound from position 3 to 7 before the reply arrived, the reply is cached
                // on the ad below but not drawn here.
                if (tempPosition == descriptor.getPosition()) {
                    showMaterial(tempAd, mangaPlatformAdBean.getBatch_ma().get(0));
                }
                if (tempAd != null) {
                    // Caching the bean lets the next showAd for this ad go straight to
                    // showMaterial instead of requesting again.
                    tempAd.setmMangaPlatformAdBean(mangaPlatformAdBean);
                }
                // The impression URLs of the first material are reported even when the position
                // check above skipped drawing it.
                ManyPlatformConsumeUtil.reportUrlsIfType(mangaPlatformAdBean.getBatch_ma().get(0).getImpr_url(), mangaPlatformAdBean.getBatch_ma().get(0).getClient_report());
            }
        });
        return httpRequest;
    }

    /**
     * Moves forward at least once, then keeps moving while the current ad is integrated. It stops
     * on the first non-integrated ad or when getCurrentAd returns null, so a single failure skips
     * the whole integrated group.
     */
    private void skipIntegratedAds() {
        getDescriptor().moveToNext();
        while (getDescriptor().getCurrentAd() != null
                && getDescriptor().getCurrentAd().getIsIntergrated() == 1) {
            getDescriptor().moveToNext();
        }
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // The cast throws ClassCastException if a different BaseMarker subtype is passed.
        this.descriptor = (AdDescriptor3) descriptor;
    }

    @Override
    public AdDescriptor3 getDescriptor() {
        // The fallback is a new instance on every call, so anything set or advanced through it is
        // not kept between calls.
        if (descriptor == null) {
            return new AdDescriptor3();
        }
        return descriptor;
    }

    /**
     * Hides the post-style parts and shows the ad HTML in the AdWebView instead, configured
     * through the web view's own descriptor. A null material leaves the view as isReady left it.
     */
    private void showMaterial(AdEntity.Ad.Ads ad, MangaPlatformAdBean.MaterialBean material) {
        if (material == null) {
            return;
        }
        dividerLine.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        praiseLayout.setVisibility(View.GONE);
        bottomCommentaryLayout.setVisibility(View.GONE);
        sourceView.setVisibility(View.GONE);
        gdtIcon.setVisibility(View.GONE);
        adTagImage.setVisibility(View.GONE);
        wonderfulIcon.setVisibility(getDescriptor().isShowWonderful() ? View.VISIBLE : View.GONE);
        supportIcon.setVisibility(getDescriptor().isShowSupport() ? View.VISIBLE : View.GONE);
        hotIcon.setVisibility(getDescriptor().isShowHot() ? View.VISIBLE : View.GONE);
        // The web view descriptor's fields are reused here: the title carries the HTML, the url
        // carries the vendor pid, the position carries the height in pixels and the type carries
        // the screen width.
        adWebView.getDescriptor().setTitle(material.getHtml());
        if (ad != null) {
            adWebView.getDescriptor().setUrl(ad.getVendorPid());
            // The ad height is converted from dp to pixels before it is handed to the web view.
            adWebView.getDescriptor().setPosition((int) ManhuarenApplication.dip2px(ad.getHeight()));
        }
        adWebView.getDescriptor().setMaterial(material);
        adWebView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
        // The web view's isReady runs only after all descriptor fields are set, so it builds its
        // content from them before it is made visible.
        adWebView.isReady();
        adWebView.setVisibility(View.VISIBLE);

        /**适量曝光统计,把最新数据传上去*/
        if (ad != null) {
            /**整合广告静态数据上报 */
            AdHelper.reportAdExposure(getDescriptor().getReportKey(), getContext(), AdHelper.formatParams(buildAdParams(getDescriptor().getAds())), getDescriptor().getPosition(), "manyPlatformAd", "api");
        }
    }

    private void showAd() {
        if (descriptor == null) {
            return;
        }
        AdEntity.Ad.Ads ad = descriptor.getCurrentAd();
        if (ad == null) {
            return;
        }
        // For an integrated ad, cached material is drawn directly and a batch request is made only
        // when nothing usable is cached.
        if (ad.getIsIntergrated() == 1) {/**聚合*/
            if (ad.getmMangaPlatformAdBean() == null || StringUtils.isListEmpty(ad.getmMangaPlatformAdBean().getBatch_ma())) {/**判断是否先获取聚合广告素材*/
                requestManyPlatformAd(descriptor.getAds(), ad, descriptor.getPosition());
            } else {
                showMaterial(ad, ad.getmMangaPlatformAdBean().getBatch_ma().get(0));
            }
        } else {/**不是聚合*/
            // Only vendor 1 is handled for non-integrated ads; for any other vendor the view keeps
            // the blank state set by isReady.
            if (ad.getVendor() == (1)) {
                if (ad.getGetAditem() != null) {
                    fillAdContent(ad.getGetAditem().getAdImage(), ad.getGetAditem().getAdTitle(), ad.getGetAditem().getAdContent(), ad, ad.getGetAditem().getAdTitle());
                } else {
                    fetchAdItem(ad, descriptor.getPosition());
                }
            }
        }
    }

    private void fetchAdItem(final AdEntity.Ad.Ads ad, final int adPosition) {//AdItem 数据
        if (ad != null && ad.getGetAditem() != null) {
            String eventLbl = ad.getGetAditem().getAdTitle();
            String activeType = StringUtils.defaultIfEmpty(ad.getVendorName(), "未知");
            AdHelper.reportAdRequest(getDescriptor().getReportKey(), getContext(), ad.getVendorPid(), getDescriptor().getPosition(), eventLbl, activeType);
        }
        // A null ad is skipped by advancing the descriptor and re-entering showAd, which stops
        // once getCurrentAd returns null.
        if (ad == null) {
            getDescriptor().moveToNext();
            showAd();
            return;
        }
        // The item is requested by ad id, and the listener keeps the ad and position as they were
        // when the request was made.
        ComicApi.getAdItem(ad.getAdId(), new MHRCallbackListener<GetAditemBean>() {
            int position = adPosition;
            AdEntity.Ad.Ads tempAd = ad;

            @Override
            public void onSuccess(GetAditemBean mBean) {
                if (tempAd != null && mBean != null) {
                    // Storing the result on the ad lets a later showAd call fillAdContent without
                    // a new request.
                    tempAd.setGetAditem(mBean);
                }

                // A reply for a position the view no longer shows is cached but not drawn. A null
                // bean at the current position leaves the view blank.
                if (position == descriptor.getPosition()) {
                    if (mBean != null) {
                        fillAdContent(mBean.getAdImage(), mBean.getAdTitle(), mBean.getAdContent(), tempAd, mBean.getAdTitle());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error) {
                // A failure moves on to the next ad and tries again; the chain ends when the
                // descriptor has no current ad.
                getDescriptor().moveToNext();
                showAd();
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                getDescriptor().moveToNext();
                showAd();
            }
        });
    }

    /**
     * Lays the ad out as a forum post: the title becomes the poster name, the content becomes the
     * body, and the image goes in the ad image slot. It hides the web view that showMaterial uses
     * and finishes with an exposure report.
     */
    private void fillAdContent(String adImageVale, String aditemTitle, String aditemContentValue, AdEntity.Ad.Ads ad, String eventLabel) {

        gdtIcon.setVisibility(View.GONE);
        dividerLine.setVisibility(View.VISIBLE);
        wonderfulIcon.setVisibility(getDescriptor().isShowWonderful() ? View.VISIBLE : View.GONE);
        supportIcon.setVisibility(getDescriptor().isShowSupport() ? View.VISIBLE : View.GONE);
        hotIcon.setVisibility(getDescriptor().isShowHot() ? View.VISIBLE : View.GONE);
        praiseLayout.setVisibility(View.VISIBLE);
        bottomCommentaryLayout.setVisibility(View.VISIBLE);
        sourceView.setVisibility(getDescriptor().isShowSource() ? View.VISIBLE : View.INVISIBLE);
        sourceView.setText("来自腐女专区");
        Random random = new Random();
        // The comment and praise counts are random numbers from 100 to 299, because nextInt(200)
        // returns 0 to 199.
        bottomCommentaryText.setText(StringUtils.safeString(random.nextInt(200) + 100));
        praiseText.setText(StringUtils.safeString(random.nextInt(200) + 100));
        adWebView.setVisibility(View.GONE);

        nameText.setText(StringUtils.defaultIfEmpty(aditemTitle, ManhuarenApplication.getInstance().getString(R.string.str_ad_def_title)));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The post time is always today's date in the yyyy-MM-dd pattern, using the default time
        // zone.
        timeText.setText(sdf.format(new Date()));
        centerText.setText(StringUtils.safeString(aditemContentValue));
        // An empty body is hidden rather than shown as an empty line.
        if (StringUtils.isEmpty(aditemContentValue)) {
            centerText.setVisibility(View.GONE);
        } else {
            centerText.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(adImageVale)) {
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
            int size = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_170);
            ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
            layoutParams.width = size;
            // Integer math gives a 128:72 box. For example, a width of 340 gives 340 * 72 / 128 =
            // 191.25, which truncates to 191.
            layoutParams.height = size * 72 / 128;
            adImage.setLayoutParams(layoutParams);
            adImage.setImageURI(Uri.parse(adImageVale));
        }
        if (ad != null) {
            // AdImageLoader is given the ad's show-sign flag and sign URL to set the ad tag image;
            // without an ad, the tag is hidden.
            AdImageLoader.displayGdtAd(adTagImage, ad.getIsShowAdSign(), ad.getAdSignUrl(), imageLoader);
        } else {
            adTagImage.setVisibility(View.GONE);
        }

        /**适量曝光统计,把最新数据传上去*/
        if (ad != null) {
            // The exposure is reported with the vendor pid as the placement, the ad title as the
            // event label and the vendor name as the type.
            String vendorPid = ad.getVendorPid();/**渠道PID*/
            /**静态数据上报 */
            AdHelper.reportAdExposure(getDescriptor().getReportKey(),
                    getContext(),
                    vendorPid,
                    getDescriptor().getPosition(),
                    eventLabel, StringUtils.safeString(ad.getVendorName()));
        }


    }

    public interface CloseAdCallback {
        /**
         * Receives the list position of the ad being closed; the implementation is registered
         * through setCloseAdCallback.
         */
        void onAdClosed(int position);
    }
}
