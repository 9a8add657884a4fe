/*
 * Shows one advertisement inside a ranking list row by walking through the ad slots held by its
 * RankAdDescriptor. refreshAd reads the descriptor's current slot and either draws cached data or
 * starts a request. Aggregated-platform slots go through loadPlatformAd and are rendered in the
 * embedded AdWebView. Vendor 1 slots go through fetchAdItem and are rendered as cover, title and
 * text. Responses are stored back on the slot objects, so a later refresh of the same slot draws
 * without a new request, and failed requests move the descriptor to a later slot and call
 * refreshAd again until a slot renders or none remain.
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
import com.soltetia.cartoon.bean.GetRankBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.xfad.XFAdBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.mangax.pay.R;
import analytics.AdHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RankAdView extends BaseCustomRlView {

    /**
     * Supplies the slot list, the current slot and the row index; each request callback compares
     * the position it captured with this index before drawing.
     */
    private RankAdDescriptor descriptor;

    /**
     * Receives onAdUnavailable when a xunfei response has no usable material; it may stay null,
     * and the caller checks for that.
     */
    private CloseAdListener closeListener;

    private SimpleDraweeView coverView;

    private TextView titleView;

    private TextView contentView;

    private TextView closeView;

    private TextView lookView;

    private RecycledImageView markView;

    private ImageView gdtView;
    /**
     * 评分
     */
    private TextView gradeView;

    /**
     * Shared Universal Image Loader instance handed to AdImageLoader for drawing the ad-sign mark.
     */
    private com.nostra13.universalimageloader.core.ImageLoader displayOptions = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private AdWebView webView;

    public RankAdView(Context context) {
        super(context);
    }

    public RankAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
        // Start state: the look label is shown, while close, mark and vendor badge are hidden;
        // grade is INVISIBLE rather than GONE, so it keeps its layout space until showAdContent
        // reveals it.
        lookView.setVisibility(VISIBLE);
        closeView.setVisibility(GONE);
        markView.setVisibility(GONE);
        gradeView = (TextView) findViewById(com.manga.mangaxan.R.id.tv_grade);
        gradeView.setVisibility(INVISIBLE);
        webView = (AdWebView) findViewById(com.manga.mangaxan.R.id.adwebview);
        gdtView = (ImageView) findViewById(com.manga.mangaxan.R.id.iv_gdt);
        gdtView.setVisibility(GONE);
    }

    // get descritpor
    @Override
    public RankAdDescriptor getDescriptor() {
        // The fallback descriptor is not stored, so while no descriptor is set each call returns a
        // separate empty one, and calls such as nextAd on it leave no trace.
        return this.descriptor == null ? new RankAdDescriptor() : this.descriptor;
    }

    // set descriptor
    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (RankAdDescriptor) descriptor;
    }

    @Override
    public boolean isReady() {
        // Clears whatever the previous slot drew, including the click handler, before refreshAd
        // draws the current slot; it always returns false, and the ad appears later from refreshAd
        // or a request callback.
        markView.setVisibility(GONE);
        titleView.setText("");
        contentView.setText("");
        webView.setVisibility(GONE);
        gdtView.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
        refreshAd();
        return false;
    }


    /**
     * 封装聚合广告位置
     */
    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> buildPlatformParams(ArrayList<GetRankBean.TopAd.Ad.Ads> mPlatFormBeans) {
        // Returns null when StringUtils.isEmpty reports the list empty, but an empty list when the
        // first slot is not aggregated.
        if (StringUtils.isEmpty(mPlatFormBeans)) {
            return null;
        }
        ArrayList<HashMap<String, Object>> points = new ArrayList<>();
        // 遇到非聚合平台广告即停止
        for (GetRankBean.TopAd.Ad.Ads ad : mPlatFormBeans) {
            // Only the leading run of aggregated slots is batched: for slots [aggregated,
            // aggregated, vendor 1, aggregated], two places are built and the loop stops at the
            // third slot.
            if (ad.getIsIntergrated() != 1) {
                break;
            }
            HashMap<String, Object> param = AdParamsBuilder.adPlaceParams(ad.getVendor(), ad.getVendorPid(), ad.getWidth(), ad.getHeight());
            // Slots for which AdParamsBuilder returns null are skipped, but they do not end the
            // run.
            if (param != null) {
                points.add(param);
            }
        }
        return points;
    }


    /**
     * 填充聚合广告数据
     *
     * @param mPlatFormBeans
     * @param ad
     * @param position
     */
    public HttpRequest loadPlatformAd(ArrayList<GetRankBean.TopAd.Ad.Ads> mPlatFormBeans, final GetRankBean.TopAd.Ad.Ads ad, int position) {
        if (StringUtils.isEmpty(mPlatFormBeans)) {
            return null;
        }
        // The current time in milliseconds serves as the request's point id.
        String pointId = StringUtils.toSafeString(System.currentTimeMillis());
        //封装聚合广告位置
        int start = Math.max(0, mPlatFormBeans.indexOf(ad));
        ArrayList<HashMap<String, Object>> points = buildPlatformParams(new ArrayList<GetRankBean.TopAd.Ad.Ads>(mPlatFormBeans.subList(start, mPlatFormBeans.size())));

        // No aggregated place could be built, so the whole aggregated run is skipped and the next
        // slot is tried.
        if (StringUtils.isEmpty(points)) {
            consumeFailedAd();
            refreshAd();
            return null;
        }

        final int tempPosition = position;

        // The show event is reported when the request is sent, before any material arrives, with
        // the joined place parameters as the id.
        AdHelper.reportAdShow(getContext(), AdHelper.toParamString(points), getDescriptor().getTitle(), getDescriptor().getIndex(), "manyPlatformAd", "api");

        return ComicApi.requestAds(points, "0", "0", "0", pointId, new MHRCallbackListener<MangaPlatformAdBean>() {
            @Override
            public void onCustomException(String code, String message) {
                consumeFailedAd();
                refreshAd();
            }

            @Override
            public void onFailure(HttpException e) {
                consumeFailedAd();
                refreshAd();
            }

            @Override
            public void onSuccess(MangaPlatformAdBean bean) {
                // Success needs rc "1000" and at least one material; only the first material is
                // drawn, cached and reported.
                if (bean != null && StringUtils.isEqual(bean.getRc(), "1000") && !StringUtils.isEmpty(bean.getBatch_ma())) {
                    // If the descriptor's index no longer equals the one captured at request time,
                    // the material is not drawn, but it is still cached on the slot and its
                    // impression URLs are still reported.
                    if (tempPosition == descriptor.getIndex()) {
                        showPlatformMaterial(ad, bean.getBatch_ma().get(0));

                    }
                    if (ad != null) {
                        ad.setmMangaPlatformAdBean(bean);
                    }
                    ManyPlatformConsumeUtil.reportUrlsIfType(bean.getBatch_ma().get(0).getImpr_url(), bean.getBatch_ma().get(0).getClient_report());
                } else {
                    consumeFailedAd();
                    refreshAd();
                }
            }
        });
    }

    private void showPlatformMaterial(final GetRankBean.TopAd.Ad.Ads ads, MangaPlatformAdBean.MaterialBean adBean) {
        if (adBean == null) {
            return;
        }
        markView.setVisibility(GONE);
        titleView.setText(adBean.getTitle());
        contentView.setText(adBean.getSub_title());
        // The web view's descriptor fields carry this ad's data under reused names: title holds
        // the HTML, url the vendor place id, type the screen width, and position a dimension in
        // pixels; isReady then renders them.
        webView.getDescriptor().setTitle(adBean.getHtml());
        if (ads != null) {
            webView.getDescriptor().setUrl(ads.getVendorPid());
        }
        webView.getDescriptor().setMaterial(adBean);
        webView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
        webView.getDescriptor().setPosition((int) context.getResources().getDimension(R.dimen.space_72));
        webView.isReady();
        webView.setVisibility(VISIBLE);
        if (ads != null) {
            // This click handler only reports the click to AdHelper.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.reportAdClick(getContext(), ads.getVendorPid(), getDescriptor().getTitle(), getDescriptor().getIndex(), "manyPlatformAd", "api");
                }
            });
        }
    }


    public void setCloseAdCallback(CloseAdListener adCloseListener) {
        this.closeListener = adCloseListener;
    }

    /**
     * @Description: 刷新广告位
     * @return void
     */
    private void refreshAd() {
        if (descriptor == null) {
            return;
        }
        // Cover, texts and click handler are cleared first, so leftovers of a failed slot are not
        // shown with the next one.
        coverView.setImageURI(Uri.parse(""));
        titleView.setText("");
        contentView.setText("");
        setOnClickListener(null);
        final GetRankBean.TopAd.Ad.Ads ad = descriptor.getCurrentAd();
        // A null current slot means the list is exhausted, which ends the chain of retries started
        // by failed requests.
        if (ad == null) {
            return;
        }
        // The aggregated check comes before the vendor check; slots that are neither aggregated
        // nor vendor 1 draw nothing, and the view stays cleared.
        if (ad.getIsIntergrated() == 1) {
            // A platform bean with materials, cached on the slot by an earlier loadPlatformAd, is
            // drawn without a new request.
            if(ad.getmMangaPlatformAdBean() == null || StringUtils.isEmpty(ad.getmMangaPlatformAdBean().getBatch_ma())){
                loadPlatformAd(descriptor.getAds(), ad, descriptor.getIndex());
            }else{
                showPlatformMaterial(ad, ad.getmMangaPlatformAdBean().getBatch_ma().get(0));
            }
        } else if (ad.getVendor() == 1) {
            if (ad.getGetAditem() != null) {
                showAdContent(ad.getGetAditem().getAdImage(), ad.getGetAditem().getAdTitle(), ad.getGetAditem().getAdContent(), ad, ad.getGetAditem().getAdTitle());
            } else {
                // A vendor 1 slot with no cached item is requested here; the callback caches the
                // item and draws it.
                fetchAdItem(ad, descriptor.getIndex());
            }
        }
    }


    private void showAdContent(String coverUrl, String title, String content, final GetRankBean.TopAd.Ad.Ads ads, final String sourceName) {
        webView.setVisibility(GONE);
        // Mark visibility and image come from the slot's own sign settings; without a slot the
        // mark is hidden.
        if (ads != null) {
            AdImageLoader.displayRankAd(markView, ads.getIsShowAdSign(), ads.getAdSignUrl(), displayOptions);
        } else {
            markView.setVisibility(GONE);
        }
        coverView.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse(StringUtils.toSafeString(coverUrl))).build());
        titleView.setText(StringUtils.defaultIfEmpty(title, ManhuarenApplication.getInstance().getString(com.manga.mangaxan.R.string.str_ad_def_title)));
        contentView.setText(content);
        // The grade label is only made visible here, and only in the list whose title equals the
        // top 30 string resource.
        if (StringUtils.toSafeString(getDescriptor().getTitle()).equals(ManhuarenApplication.getInstance().getString(com.manga.mangaxan.R.string.str_rank_top30))) {
            gradeView.setVisibility(VISIBLE);
        }
        if (ads != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdHelper.reportAdClick(getContext(), ads.getVendorPid(), getDescriptor().getTitle(), getDescriptor().getIndex(), sourceName, StringUtils.toSafeString(ads.getVendorName()));
                }
            });
        }
    }

    /**
     * 请求并填充广告数据
     */
    private void fetchAdItem(final GetRankBean.TopAd.Ad.Ads ad, int position) {
        final int tempPosition = position;
        // On the refreshAd path the item is not cached yet, so the reported ad name is empty.
        final String adName = ad.getGetAditem() != null ? ad.getGetAditem().getAdTitle() : "";

        AdHelper.reportAdShow(getContext(), ad.getVendorPid(), getDescriptor().getTitle(), position, adName, StringUtils.defaultIfEmpty(ad.getVendorName(), "未知"));

        ComicApi.getAdItem(ad.getAdId(), new MHRCallbackListener<GetAditemBean>() {
            @Override
            public void onCustomException(String code, String message) {
                // Unlike aggregated failures, a failed item request skips only this one slot
                // before retrying.
                getDescriptor().nextAd();
                refreshAd();
            }

            @Override
            public void onFailure(HttpException e) {
                getDescriptor().nextAd();
                refreshAd();
            }

            @Override
            public void onSuccess(GetAditemBean bean) {
                // The item is cached even when the index has moved on, so a later refresh of this
                // slot draws it without another request.
                if (ad != null && bean != null) {
                    ad.setGetAditem(bean);
                }
                if (tempPosition == descriptor.getIndex() && bean != null) {
                    showAdContent(bean.getAdImage(), bean.getAdTitle(), bean.getAdContent(), ad, bean.getAdTitle());
                }
            }
        });
    }

    /**
     * 填充讯飞的广告数据
     *
     * @param slotId
     * @param position
     * @param ad
     */
    private HttpRequest loadXunfeiAd(String slotId, int position, final GetRankBean.TopAd.Ad.Ads ad) {
        if (ad != null) {
            AdHelper.reportAdShow(getContext(), ad.getVendorPid() + "", getDescriptor().getTitle(), getDescriptor().getIndex(), "xunfei", StringUtils.defaultIfEmpty(ad.getVendorName(), "未知"));
        }
        // The request size defaults to the screen size and is replaced by the slot's own width and
        // height when a slot is given.
        int width = ManhuarenApplication.getScreenWidth();
        int height = ManhuarenApplication.getScreenHeight();
        if (ad != null) {
            width = ad.getWidth();
            height = ad.getHeight();
        }
        final int tempPosition = position;
        return ComicApi.getXfAdsWithTimestamp(slotId, width, height, String.valueOf(System.currentTimeMillis()), 0, 1, new MHRCallbackListener<XFAdBean>() {
            @Override
            public void onCustomException(String code, String message) {
                getDescriptor().nextAd();
                refreshAd();
            }

            @Override
            public void onFailure(HttpException e) {
                getDescriptor().nextAd();
                refreshAd();
            }

            @Override
            public void onAsyncPreSuccess(XFAdBean bean) {
            }

            @Override
            public void onSuccess(XFAdBean bean) {
                // Same success rule as loadPlatformAd, with two differences: impression URLs are
                // reported only when the material is drawn, and an unusable response notifies
                // closeListener with view id 0 instead of advancing to another slot.
                if (bean != null && StringUtils.isEqual(bean.getRc(), "1000") && !StringUtils.isEmpty(bean.getBatch_ma())) {
                    if (tempPosition == descriptor.getIndex()) {
                        showAdContent(bean.getBatch_ma().get(0).getImage(), bean.getBatch_ma().get(0).getTitle(), bean.getBatch_ma().get(0).getSub_title(), ad, "xunfei");
                        XFConsumeUtil.reportUrls(bean.getBatch_ma().get(0).getImpr_url());
                    }
                    if (ad != null) {
                        ad.setMaterialBean(bean.getBatch_ma().get(0));
                    }
                } else {
                    if (closeListener != null) {
                        closeListener.onAdUnavailable(0, descriptor.getIndex());
                    }
                }
            }
        });
    }

    /**
     * @Description: 跳过后续的聚合平台广告位
     * @return void
     */
    private void consumeFailedAd() {
        // Advances at least once, then past every following aggregated slot, because one batched
        // request covered that whole run: from the first of [aggregated, aggregated, vendor 1], it
        // ends on the third.
        getDescriptor().nextAd();
        while (getDescriptor().getCurrentAd() != null
                && getDescriptor().getCurrentAd().getIsIntergrated() == 1) {
            getDescriptor().nextAd();
        }
    }

    /**
     * Implemented by the owner of this view to react when a slot cannot be filled; index is the
     * descriptor's index.
     */
    public interface CloseAdListener {
        /**
         * 广告不可用时回调
         */
        void onAdUnavailable(int viewId, int index);
    }

}
