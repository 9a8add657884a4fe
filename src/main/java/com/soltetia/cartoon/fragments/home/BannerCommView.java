/*
 * Shows one home-page banner ad slot that works through a queue of ad entries until one loads or
 * the queue runs out. loadAds starts it once. It first turns the leading run of
 * aggregated-placement entries into a batch request, whose result is rendered into an AdWebView.
 * Otherwise it falls back to showNextAd, which looks at the head of the queue and fetches a single
 * image ad for vendor 1. Any other vendor is dropped from the queue. Each failure removes the head
 * through skipCurrentAd and tries the next entry. The outcome is reported once per load through
 * AdCallback: onAdReady or onAdEmpty.
 */
package com.soltetia.cartoon.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import analytics.AdHelper;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.BannerAdBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.ClickXYSimpleDraweeView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BannerCommView extends BaseCustomRlView {

    private static final String TAG = "HomeFragment";

    /**
     * Holds the image URL (name) and target id (position) that isReady displays. It stays null
     * until setDescriptor is called, and isReady does nothing while it is null.
     */
    private HomeSectionState descriptor;

    private ClickXYSimpleDraweeView adImageView;
    private RoundProgressBarWidthNumber progressBar;

    /**
     * The ad queue: the element at index 0 is always the entry being tried, and failed or
     * unsupported entries are removed from the front.
     */
    private ArrayList<BannerAdBean.Ad.Ads> ads;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private AdCallback callback;
    /**
     * Slot index passed unchanged to the analytics reports and to every AdCallback call.
     */
    private int position;
    /**
     * Width and height go into the aggregated-placement parameters and the web view descriptor, so
     * their setters must run before loadAds.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * The handler holds only a weak reference to this view, so pending delayed messages do not
     * keep a detached view alive.
     */
    private ProgressHandler handler = new ProgressHandler(this);
    /**
     * Makes loadAds one-shot: later calls on the same view return at once, even with a different
     * ad list.
     */
    private boolean loadStarted = false;
    /**
     * Fakes loading progress: each message 0x110 adds 1 to the bar and schedules the next one 50
     * ms later, and it stops at 80. Starting from 0, that takes 80 ticks, about 4 seconds.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<BannerCommView> viewRef;

        public ProgressHandler(BannerCommView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerCommView view = viewRef.get();
            // The view may already be collected; a message arriving after that is ignored.
            if (view == null) return;
            // 模拟加载进度
            if (view.progressBar != null) {
                int progress = view.progressBar.getProgress();
                if (progress >= 80) {
                    view.handler.removeMessages(0x110);
                } else {
                    view.progressBar.setProgress(progress + 1);
                    view.handler.sendEmptyMessageDelayed(0x110, 50);
                }
            }
        }
    }

    private void hideAdSignView() {
        RecycledImageView ivAdTag = BannerCommView.this
                .findViewById(R.id.iv_ad_tag);
        ivAdTag.setVisibility(View.GONE);
    }

    /**
     * Draws the ad badge for the given entry, passing its show flag and badge URL to
     * AdImageLoader.
     */
    private void showAdSign(BannerAdBean.Ad.Ads adItemBean) {
        RecycledImageView ivAdTag = BannerCommView.this
                .findViewById(R.id.iv_ad_tag);
        AdImageLoader.displayGdtAd(ivAdTag,
                adItemBean.getIsShowAdSign(), adItemBean.getAdSignUrl(), imageLoader);
    }

    /**
     * Tries the head of the queue. Vendor 1 is fetched by id through loadAdItem. Any other vendor
     * is removed and the method recurses. For example, with vendors [3, 1] the 3 is dropped and
     * the 1 is loaded. With [3] alone, the queue becomes empty and onAdEmpty fires.
     */
    private void showNextAd() {
        // A null list, an empty list and a null head entry all end the attempt with onAdEmpty.
        if (ads==null || StringUtils.isEmpty(ads) || ads.get(0) == null) {
            if (callback != null) {
                callback.onAdEmpty();
            }
            return;
        }
        // The badge is drawn before the vendor check, so it shows while the item loads;
        // unsupported vendors hide it again.
        showAdSign(ads.get(0));  // 优先展示广告标识
        final int vendor = ads.get(0).getVendor();
        ImageView ivGdt = BannerCommView.this
                .findViewById(R.id.iv_gdt);
        ivGdt.setVisibility(View.GONE);
        switch (vendor) {
            case 1:
                loadAdItem(ads.get(0).getAdId(), ads.get(0).getVendorName());
                break;
            default:
                hideAdSignView();
                ads.remove(0);
                if (StringUtils.isEmpty(ads)) {
                    if (callback != null) {
                        callback.onAdEmpty();
                    }
                } else {
                    showNextAd();
                }
                break;
        }
    }

    /**
     * Called from every failure path. It drops the entry that just failed, if there is one, then
     * moves on to the next entry, so each failure advances the queue by exactly one.
     */
    private void skipCurrentAd() {
        if (ads != null && !StringUtils.isEmpty(ads) && ads.get(0) != null) {
            ads.remove(0);
        }
        showNextAd();
    }

    public BannerCommView(Context context) {
        super(context);
    }

    public BannerCommView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerCommView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_banner_vp;
    }

    @Override
    protected void initView(Context context) {
        adImageView = findViewById(R.id.iv_ads_item);
        progressBar = findViewById(R.id.loading_rpbwn);
        // The progress bar starts hidden.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Entry point for a slot. The width and height must already be set, because buildAdList reads
     * them here.
     */
    public void loadAds(ArrayList<BannerAdBean.Ad.Ads> ads, int position, AdCallback callback) {
        if (loadStarted) return;
        loadStarted = true;
        this.ads = ads;
        this.callback = callback;
        this.position = position;

        // A null or empty list does nothing at all: neither callback fires.
        if (ads != null && !StringUtils.isEmpty(ads)) {
            // 构建聚合位请求参数
            ArrayList<HashMap<String, Object>> arrayList = buildAdList(ads, viewWidth, viewHeight);
            // If the queue does not start with an aggregated entry, the parameter list is empty
            // and loading falls back to entry-by-entry mode.
            if (StringUtils.isEmpty(arrayList)) {
                showNextAd();
            } else {
                requestManyPlatformAd(arrayList);
            }
        }

    }

    /**
     * Shows the descriptor's name as an image URL. When the position is positive, clicking opens
     * DetailActivity with that position as the mangaId extra. It returns false only when no
     * descriptor has been set.
     */
    @Override
    public boolean isReady() {
        if (descriptor == null) {
            return false;
        }

        imageLoader.displayImage(StringUtils.toSafeString(descriptor.getName()), adImageView, ImageOptions.getDefaultNoScaleOptions());

        if (descriptor.getPosition() > 0) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("mangaId", descriptor.getPosition());
                    getContext().startActivity(intent);
                }
            });

        }

        return true;
    }

    /**
     * Never returns null. Without a descriptor it hands back a fresh, unattached object, so values
     * set on it are not kept.
     */
    @Override
    public HomeSectionState getDescriptor() {
        if (descriptor == null) {
            return new HomeSectionState();
        }
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (HomeSectionState)descriptor;
    }

    /**
     * Each load of the slot ends in exactly one of these methods, fired from the success or empty
     * path.
     */
    public interface AdCallback {
        public void onAdReady(int position, String title, String from);
        public void onAdEmpty();
    }

    // 构建聚合位参数
    public ArrayList<HashMap<String, Object>> buildAdList(ArrayList<BannerAdBean.Ad.Ads> ads, int width, int height) {
        // Builds request parameters only for the leading run of entries whose aggregated flag is
        // 1, stopping at the first entry without it. For [agg, agg, plain, agg] only the first two
        // are used, and entries whose parameters come back null are skipped. An empty input gives
        // null, not an empty list.
        if (StringUtils.isEmpty(ads)) {
            return null;
        }
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < ads.size(); i++) {
            BannerAdBean.Ad.Ads item = ads.get(i);
            if (item.getIsIntergrated() == 1) { // 是聚合位
                HashMap<String, Object> param = AdParamsBuilder.adPlaceParams(item.getVendor(), item.getVendorPid(), width, height);
                if (param != null) {
                    arrayList.add(param);
                }
            } else {
                return arrayList;
            }
        }
        return arrayList;
    }

    // 请求聚合位接口的广告数据
    public HttpRequest requestManyPlatformAd(ArrayList<HashMap<String, Object>> arrayList) {
        // Sends the batch request. The current time in milliseconds is passed as a string, and the
        // request is reported to analytics before it goes out.
        String date = StringUtils.toSafeString(System.currentTimeMillis());
        AdHelper.reportAdRequest(getContext(), AdHelper.formatAdParams(arrayList), position, "manyPlatformAd", "api", TAG);

        return ComicApi.requestAds(arrayList, "0", "0", "0", date, new MHRCallbackListener<MangaPlatformAdBean>() {
            @Override
            public void onSuccess(MangaPlatformAdBean data) {
                // Only the first returned material is used. A null response or an empty batch
                // counts as a failure and skips the head entry.
                if (data != null && !StringUtils.isEmpty(data.getBatch_ma())) {

                    AdHelper.reportAdShow(getContext(), data.getAdplace_id(), position, data.getBatch_ma().get(0).getTitle(), "api", TAG);

                    ManyPlatformConsumeUtil.reportUrlsIfType(data.getBatch_ma().get(0).getImpr_url(), data.getBatch_ma().get(0).getClient_report());

                    final AdWebView webView = BannerCommView.this
                            .findViewById(R.id.ad_web_view);
                    webView.setVisibility(View.VISIBLE);
                    MangaPlatformAdBean.MaterialBean materialBean = data.getBatch_ma().get(0);
                    webView.setVisibility(View.VISIBLE);
                    // The web view descriptor is filled through its generic fields: title carries
                    // the HTML, url the placement id, and type and position the slot width and
                    // height. isReady then renders it.
                    webView.getDescriptor().setTitle(materialBean.getHtml());
                    webView.getDescriptor().setMaterial(materialBean);
                    webView.getDescriptor().setUrl(data.getAdplace_id());
                    webView.getDescriptor().setType(viewWidth);
                    webView.getDescriptor().setPosition(viewHeight);
                    webView.isReady();
                    if (callback != null) {
                        callback.onAdReady(position, StringUtils.toSafeString(materialBean.getTitle()), "api");
                    }
                } else {
                    skipCurrentAd();
                }
            }

            @Override
            public void onFailure(HttpException error) {
                skipCurrentAd();
            }

            @Override
            public void onCustomException(String error_code, String msg) {
                skipCurrentAd();
            }
        });
    }

    // 加载单个广告的图片
    public void loadAdItem(int id, String from) {
        // Fetches one image ad by id. On success it stores the image URL in the descriptor,
        // reports onAdReady and displays the image. A null result or an error skips to the next
        // entry.
        ComicApi.getAdItem(id, new MHRCallbackListener<GetAditemBean>() {
            @Override
            public void onSuccess(final GetAditemBean adItem) {
                if (adItem == null) {
                    skipCurrentAd();
                    return;
                }

                // This only has an effect if setDescriptor was called earlier, because otherwise
                // getDescriptor returns a throwaway object.
                getDescriptor().setName(adItem.getAdImage());
                // 回调展示接口返回成功和图片地址
                if (callback != null) {
                    callback.onAdReady(position, StringUtils.toSafeString(adItem.getAdTitle()), adItem.getAdImage());
                }

                isReady();

                // Set after isReady on purpose: it replaces any detail-page listener that isReady
                // installed, so a click routes to the ad's own target.
                BannerCommView.this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouteUtils.routeSimple(context, adItem.getAdId() + "",
                                adItem.getAdRouteUrl(), adItem.getAdRouteParams());
                    }
                });
            }

            @Override
            public void onFailure(HttpException error) {
                skipCurrentAd();
            }

            @Override
            public void onCustomException(String error_code, String msg) {
                skipCurrentAd();
            }
        });
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

}
