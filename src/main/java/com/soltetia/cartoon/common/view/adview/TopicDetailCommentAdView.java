/*
 * Shows one ad from an AdViewDescriptor's list as a row styled like a topic comment. isReady
 * clears the row and calls loadNextAd, which picks the current ad. Integrated ads show cached
 * batch material or start a batch request through requestPlatformAd. Vendor-1 native ads show a
 * cached item or fetch it through loadAdItem. Every failure path moves the descriptor's cursor and
 * calls loadNextAd again, so the chain walks the list until an ad shows or the list ends. Async
 * callbacks capture the position they were started for and draw only if the descriptor still has
 * that position, but they cache the fetched data on the ad either way.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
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

public class TopicDetailCommentAdView extends BaseCustomRlView  {
    private TextView titleView;
    private TextView niceView;
    private TextView timeView;
    private TextView contentView;
    private RecycledImageView imageView;
    private RecycledImageView adTagView;
    private AdWebView webView;
    private View lineView;
    private ImageView gdtView;
    /**
     * getDescriptor substitutes a new AdViewDescriptor when this is null, so cursor moves made
     * through that substitute are not kept.
     */
    private AdViewDescriptor descriptor;
    private CloseAdCallback closeCallback;
    private View webLineView;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public TopicDetailCommentAdView(Context context) {
        super(context);
    }

    public TopicDetailCommentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDetailCommentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adview_detail_topic_comment;
    }

    public interface CloseAdCallback {
        void onCloseClicked(int column);
    }

    public void setCloseAdCallback(CloseAdCallback closeAdCallback) {
        this.closeCallback = closeAdCallback;
    }

    @Override
    public boolean isReady() {
        gdtView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        titleView.setText("");
        contentView.setText("");
        webView.setVisibility(View.GONE);
        adTagView.setVisibility(View.GONE);
        webLineView.setVisibility(View.GONE);
        setOnClickListener(null);
        setClickable(false);
        loadNextAd();
        return false;
    }

    @Override
    protected void initView(Context context) {
        titleView = (TextView) findViewById(R.id.tv_user_name);
        niceView = (TextView) findViewById(R.id.tv_comment_nice);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_ad_context);
        lineView = findViewById(R.id.line);
        imageView = (RecycledImageView) findViewById(R.id.iv_ad_image);
        adTagView = (RecycledImageView) findViewById(R.id.iv_ad_tag);
        webView = (AdWebView) findViewById(R.id.adwebview);
        gdtView = (ImageView) findViewById(R.id.iv_gdt);
        webLineView = findViewById(R.id.web_line);
        gdtView.setVisibility(View.GONE);
        niceView.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_nice));
        // The time row shows today's date as yyyy-MM-dd, fixed when the view is built.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeView.setText(dateFormat.format(new Date()));
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (AdViewDescriptor) descriptor;
    }

    @Override
    public AdViewDescriptor getDescriptor() {
        return descriptor == null ? new AdViewDescriptor() : descriptor;
    }

    private void loadAdItem(final AdEntity.Ad.Ads ads, final int adPosition) {

        // The show is reported only when the ad already carries its item. The descriptor chooses
        // between the V2 and older report calls, and "未知" is used when the vendor name is empty.
        if (ads != null && ads.getGetAditem() != null) {
            String title = ads.getGetAditem().getAdTitle();
            if (this.getDescriptor().isV2Api()) {
                AdHelper.reportNativeShowV2(getContext(), ads.getVendorPid(), getDescriptor().getPosition(), title, StringUtils.defaultIfEmpty(ads.getVendorName(), "未知"));
            } else {
                AdHelper.reportNativeShow(getContext(), ads.getVendorPid(), getDescriptor().getPosition(), title, StringUtils.defaultIfEmpty(ads.getVendorName(), "未知"));
            }
        }
        // A null ad is skipped: the cursor advances and the next ad is tried.
        if (ads == null) {
            getDescriptor().advance();
            loadNextAd();
            return;
        }
        // Either failure path advances past this ad and tries the next one, so a run of failing
        // ads is walked through.
        ComicApi.getAdItem(ads.getAdId(), new MHRCallbackListener<GetAditemBean>() {
            // 通过闭包，将具体广告对象赋予该回调
            int position = adPosition;
            AdEntity.Ad.Ads tempAd = ads;

            @Override
            public void onCustomException(String messageCode, String message) {
                getDescriptor().advance();
                loadNextAd();
            }

            @Override
            public void onFailure(HttpException e) {
                getDescriptor().advance();
                loadNextAd();
            }

            @Override
            public void onSuccess(GetAditemBean getAditemBean) {
                // The fetched item is cached on the ad even if the row has moved on. A later
                // loadNextAd for this ad then shows it without a new request.
                if (tempAd != null && getAditemBean != null) {
                    tempAd.setGetAditem(getAditemBean);

                }
                // 广告位置未变时才展示
                if (position == descriptor.getPosition() && getAditemBean != null) {
                    showNativeAd(getAditemBean.getAdImage(), getAditemBean.getAdTitle(), getAditemBean.getAdContent(), tempAd, getAditemBean.getAdTitle());
                }
            }
        });
    }

    private void showNativeAd(String adImage, String adTitle, String adContent, AdEntity.Ad.Ads ads, String logTitle) {
        // Resets the image and texts first, so a slow image load never shows beside the previous
        // ad's text. The ad-sign tag goes through displayGdtAd only when an ad is given.
        webLineView.setVisibility(GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(0);
        titleView.setText("");
        contentView.setText("");
        lineView.setVisibility(getDescriptor().isLineVisible() ? View.VISIBLE : View.GONE);
        webView.setVisibility(View.GONE);
        imageLoader.displayImage(StringUtils.safeString(adImage), imageView, ImageOptions.getBlankOptions());
        if (ads != null) {
            AdImageLoader.displayGdtAd(adTagView, ads.getIsShowAdSign(), ads.getAdSignUrl(), imageLoader);
        } else {
            adTagView.setVisibility(View.GONE);
        }
        // An empty title falls back to the default ad title string. Empty content hides its row
        // rather than leaving a blank line.
        titleView.setText(StringUtils.defaultIfEmpty(adTitle, ManhuarenApplication.getInstance().getString(R.string.str_ad_def_title)));
        contentView.setText(StringUtils.safeString(adContent));
        if (StringUtils.isEmpty(adContent)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
        }

    }

    private void showManyPlatformAd(AdEntity.Ad.Ads ad,MangaPlatformAdBean.MaterialBean bean) {
        // Without material nothing changes, and the row stays as isReady cleared it.
        if (bean == null) {
            return;
        }

        gdtView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        titleView.setText(bean.getTitle());
        contentView.setText(bean.getSub_title());
        webLineView.setVisibility(VISIBLE);
        // The AdWebView descriptor carries the material: title receives the HTML, url the vendor
        // pid, position the ad height converted from dp to pixels, and type the screen width.
        // isReady then loads it before the web view is shown.
        webView.getDescriptor().setTitle(bean.getHtml());
        if (ad != null) {
            webView.getDescriptor().setUrl(ad.getVendorPid());
            webView.getDescriptor().setPosition((int) ManhuarenApplication.dipToPx(ad.getHeight()));
        }
        webView.getDescriptor().setMaterial(bean);
        webView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
        webView.isReady();
        webView.setVisibility(VISIBLE);
    }

    private void loadNextAd() {
        // Returns quietly when there is no descriptor or the cursor has passed the last ad, which
        // ends any retry chain.
        if (descriptor == null) {
            return;
        }
        AdEntity.Ad.Ads nextAd = descriptor.getCurrentAd();
        if (nextAd == null) {
            return;
        }

        // 1.批量物料
        if (nextAd.getIsIntergrated() == 1) {
            // An integrated ad reuses batch material cached by an earlier response and shows its
            // first entry. Otherwise a batch request starts from this ad.
            if (nextAd.getmMangaPlatformAdBean() != null && !StringUtils.isEmpty(nextAd.getmMangaPlatformAdBean().getBatch_ma())
                    ) {
                showManyPlatformAd(nextAd,nextAd.getmMangaPlatformAdBean().getBatch_ma().get(0));

            } else {
                requestPlatformAd(descriptor.getAdList(), nextAd, descriptor.getPosition());
            }
        }
        //2.自制广告
        else {
            // Non-integrated ads are shown only for vendor 1, from the cached item or after
            // fetching it. Other vendors leave the row empty without advancing.
            if (nextAd.getVendor() == 1) {
                if (nextAd.getGetAditem() != null) {
                    showNativeAd(nextAd.getGetAditem().getAdImage(), nextAd.getGetAditem().getAdTitle(), nextAd.getGetAditem().getAdContent(), nextAd, nextAd.getGetAditem().getAdTitle());
                } else {
                    loadAdItem(nextAd, descriptor.getPosition());

                }
            }
        }
    }

    /**
     * Moves past the current ad and then past every integrated ad after it, stopping at the next
     * non-integrated ad or the end. For example, with [integrated, integrated, plain] and the
     * cursor on 0, it stops at 2.
     */
    private void skipIntegratedAds() {
        getDescriptor().advance();
        while (getDescriptor().getCurrentAd() != null && getDescriptor().getCurrentAd().getIsIntergrated() == 1) {
            getDescriptor().advance();
        }
    }

    /**
     * 获取批量请求参数
     */

    public ArrayList<HashMap<String, Object>> toPlatformParams(ArrayList<AdEntity.Ad.Ads> ads) {
        // Builds one entry per integrated ad from the start of the list and stops at the first
        // non-integrated one. For example, [integrated, integrated, plain, integrated] gives two
        // entries. Null maps are dropped, and an empty list returns null.
        if (StringUtils.isEmpty(ads)) {
            return null;
        } else {
            ArrayList<HashMap<String, Object>> params = new ArrayList<>();
            for (AdEntity.Ad.Ads ad : ads) {
                if (ad.getIsIntergrated() == 1) {
                    HashMap<String, Object> map = AdParamsBuilder.adPlaceParams(ad.getVendor(), ad.getVendorPid(), ad.getWidth(), ad.getHeight());
                    if (map != null) {
                        params.add(map);
                    }
                } else {
                    break;
                }
            }
            return params;
        }
    }

    /**
     * @return 返回网络请求时的requesthttp对象
     */
    public HttpRequest requestPlatformAd(ArrayList<AdEntity.Ad.Ads> ads, final AdEntity.Ad.Ads ad, final int position) {
        if (StringUtils.isEmpty(ads)) {
            return null;
        }
        String time = StringUtils.safeString(System.currentTimeMillis());

        // Only the run starting at the current ad is sent. indexOf gives -1 for an ad not in the
        // list, and Math.max turns that into the whole list.
        ArrayList<HashMap<String, Object>> params = toPlatformParams(new ArrayList<>(ads.subList(Math.max(ads.indexOf(ad), 0), ads.size())));

        // With nothing to request, the whole integrated run is skipped and the next non-integrated
        // ad is tried.
        if (StringUtils.isEmpty(params)) {
            skipIntegratedAds();
            loadNextAd();
            return null;
        }

        if (this.getDescriptor().isV2Api()) {
            AdHelper.reportNativeShowV2(getContext(), AdHelper.toJson(params), getDescriptor().getPosition(), "manyPlatformAd", "api");
        } else {
            AdHelper.reportNativeShow(getContext(), AdHelper.toJson(params), getDescriptor().getPosition(), "manyPlatformAd", "api");
        }

        // The callback keeps the call's position and ad because the descriptor may have moved on
        // before the response arrives.
        return ComicApi.requestAds(params, "0", "0", "0", time, new MHRCallbackListener<MangaPlatformAdBean>() {
            int tempPosition = position;
            AdEntity.Ad.Ads tempAd = ad;

            @Override
            public void onCustomException(String messageCode, String message) {

                skipIntegratedAds();
                loadNextAd();
            }

            @Override
            public void onFailure(HttpException e) {

                skipIntegratedAds();
                loadNextAd();
            }

            @Override
            public void onSuccess(MangaPlatformAdBean mangaPlatformAdBean) {
                // A response counts only with rc "1000" and a non-empty batch. Anything else is
                // handled like a request failure and skips the integrated run.
                if (mangaPlatformAdBean != null && StringUtils.isEqual(mangaPlatformAdBean.getRc(), "1000") && !StringUtils.isEmpty(mangaPlatformAdBean.getBatch_ma())
                        ) {
                    // The first material is drawn only if the position is unchanged. It is cached
                    // on the ad and its impression URLs are reported either way.
                    if (tempPosition == descriptor.getPosition()) {
                        showManyPlatformAd(tempAd,mangaPlatformAdBean.getBatch_ma().get(0));
                    }
                    if (tempAd != null) {
                        tempAd.setmMangaPlatformAdBean(mangaPlatformAdBean);
                    }
                    ManyPlatformConsumeUtil.reportUrlsIfType(mangaPlatformAdBean.getBatch_ma().get(0).getImpr_url(),
                            mangaPlatformAdBean.getBatch_ma().get(0).getClient_report());
                }
                else {
                    skipIntegratedAds();
                    loadNextAd();
                }

            }
        });

    }


}
