/*
 * Shows one ad slot inside a reused list row, driven by a descriptor that tracks the row position,
 * section id, item id and a cursor over a list of candidate ads. isReady() calls refreshAd(),
 * which clears the row and then, for the ad under the cursor, shows cached material or starts a
 * request: integrated ads go through requestMangaPlatformAd into the web view, and vendor 1 ads go
 * through requestAd into the image and text views. Callbacks compare the position captured at
 * request time with the descriptor's current position, so a recycled row only draws its own
 * result, and each ad's loading flag blocks duplicate requests. Failures advance the cursor and
 * refresh again, while an exhausted list or a close click hands the slot to CloseAdCallback.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.StringUtil;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.HomeRankThemeEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.JsonCacheManager;
import com.soltetia.cartoon.module.xfad.XFAdBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.mangax.pay.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * item多广告轮播   广告条view
 * @discription:1 此view会重用，记录index并标记，正是与转圈的position比较，竟然相等则填充
 */
public class HomeRankAdView extends BaseCustomRlView {
    /**
     * Ad sign badge; it starts hidden and AdImageLoader.displayRankAd decides its visibility
     * whenever an image ad is shown.
     */
    private RecycledImageView markView;
    private SimpleDraweeView coverView;
    private TextView titleView, contentView, closeView,lookView;
    /**
     * Renders integrated platform material; only showMangaPlatformAd makes it visible, and showAd
     * hides it again.
     */
    private AdWebView webView;
    /**
     * Shared Universal Image Loader instance, handed to AdImageLoader to load the ad sign image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set by the owner through setDescriptor; while it is null or its item id is -1, refreshAd and
     * the close click do nothing.
     */
    private AdDescriptor2 descriptor;
    /**
     * Receives the section id and position when the slot should go away: no ad left, a rejected
     * Xunfei response, or a close click.
     */
    private CloseAdCallback closeAdCallback;
    private ImageView gdtView;

    @Override
    protected int getLayoutId() {
        return com.manga.mangaxan.R.layout.adview_rank1;
    }

    @Override
    protected void initView(Context context) {
        markView = (RecycledImageView) findViewById(com.manga.mangaxan.R.id.iv_ad_mark);
        coverView = (SimpleDraweeView) findViewById(com.manga.mangaxan.R.id.iv_ad_conver);
        titleView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_ad_title);
        contentView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_ad_content);
        closeView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_ad_close);
        lookView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_ad_look);
        // The look label and the GDT icon start hidden; showAd and showMangaPlatformAd then swap
        // look and close per ad.
        lookView.setVisibility(GONE);
        // Created once here, the listener reads the descriptor at click time, so it stays correct
        // after the row is rebound.
        closeView.setOnClickListener(createCloseClickListener());
        markView.setVisibility(GONE);
        webView = (AdWebView) findViewById(com.manga.mangaxan.R.id.adwebview);
        gdtView = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_gdt);
        gdtView.setVisibility(View.GONE);
    }

    public HomeRankAdView(Context context) {
        super(context);
    }

    public HomeRankAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRankAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fetches the ad item for a vendor 1 ad. On success the bean is cached on the ad, so the next
     * refreshAd shows it without a request, and it is drawn only if the row still sits at
     * childPosition. A failure moves the cursor one step and refreshes, which tries the next ad.
     */
    private void requestAd(final HomeRankThemeEntity.TopAd.Ads ad, int id, final int childPosition) {

        String adTitle = "";
        if (ad.getGetAditem() != null) {
            adTitle = ad.getGetAditem().getAdTitle();
        }
        AdHelper.reportAdRequest(getContext(), ad.getVendorPid(), id, adTitle,StringUtil.valueOrDefault(ad.getVendorName(),"未知"));
        ComicApi.getAdItem(ad.getAdId(), new MHRCallbackListener<GetAditemBean>() {
            // Captured row position, checked on success because the view may have been rebound
            // meanwhile. Example: request sent at position 3, row recycled to position 8, so the
            // response is cached but not drawn.
            private int position = childPosition;
            private HomeRankThemeEntity.TopAd.Ads tempAd = ad;

            @Override
            public void onFailure(HttpException e) {
                tempAd.setLoadingAd(false);
                getDescriptor().moveToNext();
                refreshAd();
            }

            @Override
            public void onCustomException(String code, String message) {
                tempAd.setLoadingAd(false);
                getDescriptor().moveToNext();
                refreshAd();
            }

            @Override
            public void onSuccess(GetAditemBean data) {
                tempAd.setLoadingAd(false);
                if (tempAd != null && data != null) {
                    tempAd.setGetAditem(data);
                }
                if (position == descriptor.getPosition() && data != null) {
                    showAd(data.getAdImage(), data.getAdTitle(), data.getAdContent(), tempAd, data.getAdTitle());
                }
            }
        });
    }

    /**
     * Requests one Xunfei ad sized to the ad's width and height, or to the full screen when ad is
     * null. On rc 1000 with material, the first item is drawn only when id matches the
     * descriptor's position, its impression URLs are then reported, and it is cached on the ad.
     * Any other success response asks the callback to close the slot, while errors advance the
     * cursor and refresh.
     */
    private HttpRequest requestXunfeiAd(String pid, final int id, final HomeRankThemeEntity.TopAd.Ads ad) {
        int width = ManhuarenApplication.getScreenWidth();
        int height = ManhuarenApplication.getScreenHeight();
        if (ad != null) {

            width = ad.getWidth();
            height = ad.getHeight();
        }
        return ComicApi.getXfAdsWithTimestamp(pid, width, height,
                String.valueOf(System.currentTimeMillis()), 0, 1, new MHRCallbackListener<XFAdBean>() {
                    private int tempPosition = id;
                    private HomeRankThemeEntity.TopAd.Ads tempAd = ad;

                    @Override
                    public void onAsyncPreSuccess(XFAdBean data) {
                    }

                    @Override
                    public void onSuccess(XFAdBean data) {
                        ad.setLoadingAd(false);
                        if (data != null && StringUtil.isEqual(data.getRc(), "1000") && !StringUtil.isEmpty(data.getBatch_ma())) {
                            if (tempPosition == descriptor.getPosition()) {
                                showAd(data.getBatch_ma().get(0).getImage(), data.getBatch_ma().get(0).getTitle(),
                                        data.getBatch_ma().get(0).getSub_title(), tempAd, "xunfei");
                                // 上报展示请求
                                XFConsumeUtil.reportUrls(data.getBatch_ma().get(0).getImpr_url());
                            }
                            if (tempAd != null) {
                                tempAd.setMaterialBean(data.getBatch_ma().get(0));
                            }
                        } else {
                            if (closeAdCallback != null) {
                                closeAdCallback.onCloseAd(descriptor.getSectionId(), descriptor.getPosition());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        getDescriptor().moveToNext();
                        ad.setLoadingAd(false);
                        refreshAd();
                    }

                    @Override
                    public void onCustomException(String rc, String msg) {
                        getDescriptor().moveToNext();
                        ad.setLoadingAd(false);
                        refreshAd();
                    }
                });
    }

    @Override
    public AdDescriptor2 getDescriptor() {
        // Never returns null: without a set descriptor, each call builds a new one that is not
        // stored, so changes made through it do not persist.
        return descriptor == null ? new AdDescriptor2() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker adDescriptor) {
        // The cast is unchecked, so any other BaseMarker subtype throws ClassCastException here.
        descriptor = (AdDescriptor2) adDescriptor;
    }

    /**
     * 聚合平台广告
     */
    private void showMangaPlatformAd(HomeRankThemeEntity.TopAd.Ads ad, MangaPlatformAdBean.MaterialBean materialBean) {
        if (materialBean == null) {
            return;
        }
        markView.setVisibility(View.GONE);
        titleView.setText(materialBean.getTitle());
        contentView.setText(materialBean.getSub_title());

        // A shouldShowClose of 0 hides the close button, with INVISIBLE keeping its space, and
        // shows the look label instead; a null ad keeps close visible.
        if (ad != null && ad.getShouldShowClose() == 0) {
            closeView.setVisibility(View.INVISIBLE);
            lookView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            lookView.setVisibility(View.GONE);
        }

        webView.setVisibility(View.VISIBLE);
        // The web view descriptor carries the material in its fields: HTML in title, vendor pid in
        // url, screen width in type and the space_72 dimension in pixels in position; isReady() is
        // called only after all are set.
        webView.getDescriptor().setTitle(materialBean.getHtml());
        if (ad != null) {
            webView.getDescriptor().setUrl(ad.getVendorPid());
        }
        webView.getDescriptor().setMaterial(materialBean);
        webView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
        webView.getDescriptor().setPosition((int) (mContext.getResources().getDimension(R.dimen.space_72)));
        webView.isReady();

        if (ad != null) {
            AdHelper.reportAdShow(getContext(), ad.getVendorPid(), getDescriptor().getSectionId(), "manyPlatformAd",
                    StringUtil.toText(ad.getVendorName()));
        }
    }

    /**
     * Central dispatcher, called from isReady and after each failure. It clears content and click
     * handling first, so material from a recycled row never lingers. Then a null current ad closes
     * the slot, an ad with a request in flight returns, integrated ads use the cached platform
     * bean or request one, and vendor 1 ads use the cached item or request it. Ads of any other
     * vendor leave the row blank.
     */
    private void refreshAd() {
        if (descriptor == null || descriptor.getItemId() == -1) {
            return;
        }
        coverView.setImageURI(Uri.parse(""));
        titleView.setText("");
        contentView.setText("");
        setOnClickListener(null);
        setClickable(false);
        HomeRankThemeEntity.TopAd.Ads ad = descriptor.getCurrentAd();
        if (ad == null) {
            if (closeAdCallback != null) {
                closeAdCallback.onCloseAd(descriptor.getSectionId(), descriptor.getPosition());
            }
            return;
        }
        if (ad.isLoadingAd()) {
            return;
        }
        if (ad.getIsIntergrated() == 1) {
            if (ad.getmMangaPlatformAdBean() != null
                    && !StringUtil.isEmpty(ad.getmMangaPlatformAdBean().getBatch_ma())) {
                // The flag is set and cleared around a synchronous show, so it is false again when
                // this branch ends.
                ad.setLoadingAd(true);
                showMangaPlatformAd(ad, ad.getmMangaPlatformAdBean().getBatch_ma().get(0));
                ad.setLoadingAd(false);
            } else {
                // The whole list is passed so this ad can be batched with the integrated ads that
                // follow it.
                requestMangaPlatformAd(descriptor.getAdsList(), ad, descriptor.getPosition());
            }
        } else if (ad.getVendor() == 1) {
            if (ad.getGetAditem() == null) {
                // Set before the request, so another refreshAd during the fetch returns early
                // instead of sending a second request.
                ad.setLoadingAd(true);
                requestAd(ad, descriptor.getSectionId(), descriptor.getPosition());
            } else {
                showAd(ad.getGetAditem().getAdImage(), ad.getGetAditem().getAdTitle(), ad.getGetAditem().getAdContent(),
                        ad, ad.getGetAditem().getAdTitle());
            }

        }
    }

    /**
     * Draws image-style material: hides the web view, loads the ad sign, sets the cover through a
     * Fresco controller that autoplays animations, and uses the default ad title string when title
     * is empty. reportType labels the show report, either the item's ad title or xunfei.
     */
    private void showAd(String imgUrl, String title, String content, HomeRankThemeEntity.TopAd.Ads ad, String reportType) {
        webView.setVisibility(View.GONE);
        if (ad != null) {
            AdImageLoader.displayRankAd(markView, ad.getIsShowAdSign(), ad.getAdSignUrl(), imageLoader);
        } else {
            markView.setVisibility(View.GONE);
        }
        coverView.setController(
                Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(StringUtil.toText(imgUrl))).build());
        titleView.setText(StringUtil.valueOrDefault(title,ManhuarenApplication.getInstance().getString(com.manga.mangaxan.R.string.str_ad_def_title)));
        contentView.setText(content);
        if (ad != null && ad.getShouldShowClose() == 0) {
            closeView.setVisibility(View.INVISIBLE);
            lookView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            lookView.setVisibility(View.GONE);
        }
        if (ad != null) {
            AdHelper.reportAdShow(getContext(), ad.getVendorPid(), getDescriptor().getSectionId(), reportType,
                    StringUtil.toText(ad.getVendorName()));
        }
    }


    public void setCloseAdCallback(CloseAdCallback closeAdCallback) {
        this.closeAdCallback = closeAdCallback;
    }

    /**
     * Ignored while unbound. Otherwise the click time in milliseconds is saved in the JSON cache
     * under the row's item id before the callback runs, so the close is recorded even when no
     * callback is set.
     */
    private View.OnClickListener createCloseClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (descriptor == null || descriptor.getItemId() == -1) {
                    return;
                }
                JsonCacheManager.saveJson("", 17, descriptor.getItemId(), System.currentTimeMillis() + "");
                if (closeAdCallback != null) {
                    closeAdCallback.onCloseAd(descriptor.getSectionId(), descriptor.getPosition());
                }

            }
        };
    }

    /**
     * Implemented by the list owner, which gets the section id and row position of the slot to
     * drop.
     */
    public interface CloseAdCallback {
        public abstract void onCloseAd(int sectionId, int position);
    }

    /**
     * Moves the cursor at least one step, then past every consecutive integrated ad, since those
     * were already batched into the failed platform request. Example: in [I, I, N] with the cursor
     * at 0, it stops at 2; if only integrated ads remain, it ends where getCurrentAd is null and
     * the next refreshAd closes the slot.
     */
    private void advanceToNextAd() {
        getDescriptor().moveToNext();
        while (getDescriptor().getCurrentAd() != null && getDescriptor().getCurrentAd().getIsIntergrated() == 1) {
            getDescriptor().moveToNext();
        }
    }

    /**
     * Builds place params for the leading run of integrated ads only, stopping at the first
     * non-integrated one, and skips entries for which AdParamsBuilder returns null. Example: [I,
     * I, N, I] gives two entries, a list starting with a non-integrated ad gives an empty list,
     * and an empty input returns null.
     */
    public ArrayList<HashMap<String, Object>> buildAdParams(ArrayList<HomeRankThemeEntity.TopAd.Ads> ads) {

        if (StringUtil.isEmpty(ads)) {
            return null;
        }

        ArrayList<HashMap<String, Object>> result = new ArrayList<>();

        for (HomeRankThemeEntity.TopAd.Ads adId : ads) {

            if (adId.getIsIntergrated() != 1) {
                break;
            }

            HashMap<String, Object> item = AdParamsBuilder.adPlaceParams(adId.getVendor(), adId.getVendorPid(),
                    adId.getWidth(), adId.getHeight());

            if(item != null)
                result.add(item);
        }

        return result;
    }

    public HttpRequest requestMangaPlatformAd(ArrayList<HomeRankThemeEntity.TopAd.Ads> ads, HomeRankThemeEntity.TopAd.Ads ad, int position) {

        if (StringUtil.isEmpty(ads)) {
            return null;
        }

        // Current time as text, sent with the request.
        String auto = StringUtil.toText(System.currentTimeMillis());

        // The batch starts at the current ad; indexOf gives -1 for an ad not in the list, which
        // Math.max turns into the whole list. Example: ad at index 2 of 5 sends ads 2 to 4.
        ArrayList<HashMap<String, Object>> placeParams = buildAdParams(new ArrayList<>(ads.subList(Math.max(ads.indexOf(ad), 0), ads.size())));

        // Nothing to request, so skip ahead and retry; this ends in the close callback once the
        // list runs out.
        if (StringUtil.isEmpty(placeParams)) {
            advanceToNextAd();
            refreshAd();
            return null;
        }

        AdHelper.reportAdRequest(getContext(), AdHelper.buildAdIds(placeParams), getDescriptor().getSectionId(), "manyPlatformAd", "api");
        if (ad != null) {
            // Marked only after the request is certain, so the early return above never leaves the
            // flag stuck.
            ad.setLoadingAd(true);
        }

        // Failures and responses other than rc 1000 all clear the loading flag, skip the
        // integrated ads and refresh, so the next non-integrated ad is tried.
        return ComicApi.requestAds(placeParams, "0", "0", "0",auto, new MHRCallbackListener<MangaPlatformAdBean>() {
            private int tempPosition = position;
            private HomeRankThemeEntity.TopAd.Ads tempAd = ad;

            @Override
            public void onFailure(HttpException e) {
                if (tempAd != null) {
                    tempAd.setLoadingAd(false);
                }
                advanceToNextAd();
                refreshAd();
            }

            @Override
            public void onCustomException(String rc, String msg) {
                if (tempAd != null) {
                    tempAd.setLoadingAd(false);
                }
                advanceToNextAd();
                refreshAd();
            }

            @Override
            public void onSuccess(MangaPlatformAdBean data) {
                if (tempAd != null) {
                    tempAd.setLoadingAd(false);
                }

                if (data != null && StringUtil.isEqual(data.getRc(), "1000") && !StringUtil.isEmpty(data.getBatch_ma())) {
                    // Drawn only if the row was not rebound, but the bean is cached and the
                    // impression URLs are reported either way.
                    if (tempPosition == descriptor.getPosition()) {
                        showMangaPlatformAd(tempAd, data.getBatch_ma().get(0));
                    }
                    if (tempAd != null) {
                        tempAd.setmMangaPlatformAdBean(data);
                    }
                    // 上报展示请求
                    ManyPlatformConsumeUtil.reportUrlsIfType(data.getBatch_ma().get(0).getImpr_url(),
                            data.getBatch_ma().get(0).getClient_report());

                } else {
                    advanceToNextAd();
                    refreshAd();
                }
            }
        });
    }

    /**
     * Bind entry point: starts the refresh and always returns false, since content appears later
     * through the callbacks or at once from the cache.
     */
    @Override
    public boolean isReady() {
        refreshAd();
        return false;
    }
}
