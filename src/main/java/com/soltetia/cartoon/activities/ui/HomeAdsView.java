/*
 * Shows a paging banner carousel built from a HomeAdsDescriptor, with one dot per banner, a title
 * line and timed auto-advance. Calling isReady passes the descriptor's banner list to the shared
 * AdsAdapter, rebuilds the dots, attaches a fresh page listener and starts the first timer. The
 * adapter then builds each page and copies the banner's current ad onto the banner itself, so
 * later code reads only the banner. Banners flagged as integrated are filled by an asynchronous ad
 * request; its callbacks either store the response and rebuild the pages, or move the banner on to
 * a later ad. Touching the pager pauses auto-scroll and the attached SwipeRefreshLayout until the
 * touch ends.
 */
package com.soltetia.cartoon.activities.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.factory.DraweeFactory;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.ClickXYSimpleDraweeView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.common.view.StringMapHolder;
import com.soltetia.cartoon.common.view.subview.AdsViewPager;
import com.soltetia.cartoon.entity.HomeBannerEntity;
import com.soltetia.cartoon.fragments.CircleFragment;
import com.soltetia.cartoon.fragments.HomeFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;
import analytics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdsView extends BaseCustomRlView {

    private AdsViewPager adsViewPager;
    private TextView titleView;
    private LinearLayout pointLayout;
    private AdsAdapter adsAdapter;
    private HomeAdsDescriptor descriptor;
    private AutoScrollHandler autoScrollHandler;
    /**
     * Chooses which tracking call applyBanners makes and is passed to every AdHelper report; names
     * other than the HomeFragment or CircleFragment simple names skip first-banner tracking.
     */
    private String parentClassName = HomeFragment.class.getSimpleName();
    /**
     * Overwritten by instantiateItem for each image page it builds, so ProgressHandler animates
     * only the ring of the most recently built page.
     */
    private RoundProgressBarWidthNumber loadingProgress;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * view.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);
    private RelativeLayout titleLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private int currentPosition = 0;

    /**
     * Banner type codes compared in onAdClicked, where types below 100 take a separate routing
     * path; TYPE_MANY_PLATFORM is also written onto the current ad after an integrated ad request
     * succeeds.
     */
    private static final int TYPE_XUNFEI = 10000;
    private static final int TYPE_VENDOR_10001 = 10001;
    private static final int TYPE_VENDOR_10002 = 10002;
    private static final int TYPE_MANY_PLATFORM = 10003;
    private static final int TYPE_VENDOR_10004 = 10004;

    /**
     * Used when a banner has no page or reports a duration of zero or less.
     */
    private static final int DEFAULT_DURATION_MS = 2500;
    /**
     * Not positive, so scheduleAutoScroll replaces it with DEFAULT_DURATION_MS.
     */
    private static final int NO_DELAY = 0;

    public HomeAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdsView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_ads;
    }

    /**
     * Clears earlier listeners so repeated isReady calls do not stack them; an empty list returns
     * before clearing and leaves the old listener attached.
     */
    private void setViewPagerListener(ArrayList<HomeBannerEntity> bannerList) {
        if (CommonUtils.isEmpty(bannerList)) {
            return;
        }
        adsViewPager.clearOnPageChangeListeners();
        adsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Resets every dot on each scroll callback, then highlights the pager's current
                // item and shows the title for the callback position; any exception, such as a
                // null child when there are fewer dots than banners, is swallowed.
                try {
                    if (bannerList != null && bannerList.size() > 0) {
                        for (int j = 0; j < bannerList.size(); j++) {
                            pointLayout.getChildAt(j).setBackgroundResource(R.mipmap.icon_white_point_normal);
                        }
                        pointLayout.getChildAt(adsViewPager.getCurrentItem()).setBackgroundResource(R.mipmap.icon_white_point_select);
                        // 得到滑动指定的标题
                        titleView.setText(bannerList.get(position).getTitle());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Restarts the timer with the selected banner's own duration, so each page can
                // stay up for a different time.
                if (getAdsAdapter().getBanner(position) != null) {
                    scheduleAutoScroll(getAdsAdapter().getBanner(position).getShowDurationMillisecond());
                } else {
                    scheduleAutoScroll(DEFAULT_DURATION_MS);
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView(Context context) {

        adsViewPager = (AdsViewPager) findViewById(R.id.vp_ads);
        titleView = (TextView) findViewById(R.id.tv_title);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        // Sizes the pager to full screen width at a 16:7 ratio: a width of 1080 px gives 1080*7/16
        // = 472 px with integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ManhuarenApplication.getScreenWidth(),
                ManhuarenApplication.getScreenWidth() * 7 / 16);
        adsViewPager.setLayoutParams(params);
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        paramsTitle.width = ManhuarenApplication.getScreenWidth();
        // The title bar height scales the width by 121/750: 1080 px gives 1080/750*121 = 174.24,
        // truncated to 174.
        paramsTitle.height = (int) (ManhuarenApplication.getScreenWidth() / 750f * 121f);
        titleLayout.setLayoutParams(paramsTitle);
        // Going through getAdsAdapter creates the adapter here, before any call to
        // scheduleAutoScroll, which reads the adsAdapter field directly.
        adsViewPager.setAdapter(getAdsAdapter());
        adsViewPager.setCurrentItem(0);
        // While a finger is on the pager, auto-scroll is cancelled and pull-to-refresh is disabled
        // so the two gestures do not compete; both resume when the touch ends.
        adsViewPager.setmIsOnTouch(new AdsViewPager.TouchListener() {
            @Override
            public void onTouchEnd(boolean isOnTouch) {
                // Resumes with the current page's duration; with no banner there, the zero delay
                // becomes the default.
                if (getAdsAdapter().getBanner(adsViewPager.getCurrentItem()) != null) {
                    scheduleAutoScroll(getAdsAdapter().getBanner(adsViewPager.getCurrentItem()).getShowDurationMillisecond());
                } else {
                    scheduleAutoScroll(NO_DELAY);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onTouchStart(boolean isOnTouch) {
                cancelAutoScroll();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Acts only when the clicked view has the ad image id, so the same listener does nothing if
     * attached to another view.
     */
    private View.OnClickListener createClickListener(final HomeBannerEntity banner, final int pos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_ads_item) {
                    onAdClicked(v, banner, pos);
                }
            }
        };
    }

    public void onRecycle() {

    }

    @Override
    public void setDescriptor(BaseMarker baseDescriptor) {
        // The argument must be a HomeAdsDescriptor or the cast throws; nothing is displayed until
        // isReady runs.
        descriptor = (HomeAdsDescriptor) baseDescriptor;
    }

    @Override
    public HomeAdsDescriptor getDescriptor() {
        // Never returns null: with no descriptor set, each call builds a new one whose banners are
        // null and enabled is true, and changes made to it are lost.
        return descriptor == null ? new HomeAdsDescriptor() : descriptor;
    }

    public void setParentClassName(String parentClassName) {
        this.parentClassName = parentClassName;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        this.swipeRefreshLayout = layout;
    }

    /**
     * Applies the descriptor's banners, if any. Always returns false.
     */
    @Override
    public boolean isReady() {
        // Also called from instantiateItem and the request callbacks after the list or an ad
        // position changes, so the whole list is re-applied each time.
        if (descriptor != null) {
            if (!CommonUtils.isEmpty(descriptor.getBanners())) {
                applyBanners(descriptor.getBanners());
            }
        }
        return false;
    }

    /**
     * Dots are rebuilt before the listener is attached so its getChildAt calls find one dot per
     * banner; only the first banner starts the timer and is tracked as shown, at index 0.
     */
    private boolean applyBanners(ArrayList<HomeBannerEntity> banners) {
        buildPointIndicators(banners);
        updateAdapter(banners);
        setViewPagerListener(banners);
        if (!CommonUtils.isEmpty(banners)) {
            scheduleAutoScroll(banners.get(0).getShowDurationMillisecond());
        }
        if (parentClassName.equals(HomeFragment.class.getSimpleName())) {
            if (!CommonUtils.isEmpty(banners)) {
                EventTracker.trackHomeBanner(getContext(), banners.get(0).getBannerid(), banners.get(0).getId(), 0);
            }
        } else if (parentClassName.equals(CircleFragment.class.getSimpleName())) {
            if (!CommonUtils.isEmpty(banners)) {
                EventTracker.trackCircleBanner(getContext(), banners.get(0).getBannerid(), banners.get(0).getId(), 0);
            }
        }
        // Returns to the first page only when the pager already has page views attached.
        if (adsViewPager.getChildCount() > 0) {
            adsViewPager.setCurrentItem(0);
        }
        return true;
    }

    private void updateAdapter(ArrayList<HomeBannerEntity> banners) {
        getAdsAdapter().setBanners(banners);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page through instantiateItem.
        getAdsAdapter().notifyDataSetChanged();
    }

    /**
     * Leaves existing dots in place for a null or empty list; otherwise clears them and adds one
     * dot per banner, sized and spaced from dimension resources, with the first one selected and
     * its title shown.
     */
    private void buildPointIndicators(ArrayList<HomeBannerEntity> banners) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        pointLayout.removeAllViews();
        for (int j = 0; j < banners.size(); j++) {

            int width = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_7);
            int height = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_6);
            int horizontalMargin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_2);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(width, height);
            pointParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            View view = new View(context);
            view.setBackgroundResource(R.mipmap.icon_white_point_normal);

            if (j == 0) {
                view.setBackgroundResource(R.mipmap.icon_white_point_select);
                // 设置当前要显示的标题
                titleView.setText(banners.get(0).getTitle());
            }
            pointLayout.addView(view, pointParams);
        }
    }

    /**
     * Moves the banner at pos past its current ad, then keeps stepping while the new current ad is
     * flagged integrated. For example, with ads flagged [1,1,0] and position 0, it steps to 1,
     * which is integrated, then to 2, which is not, and stops. pos must be a valid index into the
     * descriptor's banners.
     */
    private void advanceAdsPosition(int pos) {
        getDescriptor().getBanners().get(pos).setCurAdsPosition(getDescriptor().getBanners().get(pos).getCurAdsPosition() + 1);
        while (getDescriptor().getBanners().get(pos).getCurAd() != null && getDescriptor().getBanners().get(pos).getCurAd().getIsIntergrated() == 1) {
            getDescriptor().getBanners().get(pos).setCurAdsPosition(getDescriptor().getBanners().get(pos).getCurAdsPosition() + 1);
        }
    }

    /**
     * Creates one adapter lazily and reuses it for the life of the view.
     */
    public AdsAdapter getAdsAdapter() {
        if (adsAdapter == null)
            adsAdapter = new AdsAdapter();
        return adsAdapter;
    }

    /**
     * Types under 100 build a URL and route through RouteUtils; type 10000 passes the click to
     * XFConsumeUtil and reports the touch points; type 10003 only calls buildAdUrl; 10001 and any
     * other type do nothing.
     */
    private void onAdClicked(View v, HomeBannerEntity banner, int pos) {
        if (banner.getType() < 100) {
            String url = AdHelper.buildAdUrl(getContext(), banner.getVendorPid(), pos, banner.getTitle(), banner.getVendorName(), parentClassName);
            RouteUtils.routeBannerEntity(context, banner, url, CommonUtils.safeString(banner.getVendorName()));
        } else if (banner.getType() == TYPE_XUNFEI) {
            XFConsumeUtil.handleAdClick(context, banner.getVendorPid(), banner.getXfMaterial());

            // The touch points come from the map on a ClickXYSimpleDraweeView; the click is
            // reported only when all four down and up keys are present.
            if (v instanceof ClickXYSimpleDraweeView) {
                StringMapHolder holder = ((ClickXYSimpleDraweeView) v).getDescriptor();
                if (holder.getMap().containsKey("IT_CLK_PNT_DOWN_X") && holder.getMap().containsKey("IT_CLK_PNT_DOWN_Y") &&
                        holder.getMap().containsKey("IT_CLK_PNT_UP_X") && holder.getMap().containsKey("IT_CLK_PNT_UP_Y")) {
                    XFConsumeUtil.reportClick(banner.getXfMaterial(),
                            holder.getMap().get("IT_CLK_PNT_DOWN_X"),
                            holder.getMap().get("IT_CLK_PNT_DOWN_Y"),
                            holder.getMap().get("IT_CLK_PNT_UP_X"),
                            holder.getMap().get("IT_CLK_PNT_UP_Y"));
                }
            }
            AdHelper.buildAdUrl(getContext(), banner.getVendorPid(), pos, "xunfei", banner.getVendorName(), parentClassName);
        } else if (banner.getType() == TYPE_VENDOR_10001) {
            // no click handling for this type
        } else if (banner.getType() == TYPE_MANY_PLATFORM) {
            AdHelper.buildAdUrl(getContext(), banner.getVendorPid(), pos, "manyPlatformAd", banner.getVendorName(), parentClassName);
        }
    }

    /**
     * Builds one page per banner. applyBanners passes in the descriptor's own list reference, so
     * removals made through the descriptor change this adapter's count.
     */
    public class AdsAdapter extends PagerAdapter {
        /**
         * Passed to DraweeFactory when image controllers are built, so changing it affects only
         * pages built afterwards; defaults to false.
         */
        private boolean autoPlay;
        private ArrayList<HomeBannerEntity> banners;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        /**
         * Returns null for a null or empty list or an out-of-range position instead of throwing,
         * so callers test for null.
         */
        public HomeBannerEntity getBanner(int position) {
            if (banners == null || banners.size() == 0 || banners.size() <= position || position < 0)
                return null;
            return banners.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so a view matches only its
            // own key.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.vp_item_home_ads, container, false);
            final SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.iv_ads_item);
            final RecycledImageView ivAdTag = (RecycledImageView) view.findViewById(R.id.iv_ad_tag);
            // Hides the ad tag, web view and extra image and clears the click listener first, so a
            // page shows only what the branches below turn on.
            ivAdTag.setVisibility(View.GONE);
            final AdWebView adWebView = (AdWebView) view.findViewById(R.id.ad_web_view);
            adWebView.setVisibility(View.GONE);
            ImageView ivGdt = (ImageView) view.findViewById(R.id.iv_gdt);
            ivGdt.setVisibility(View.GONE);
            draweeView.setOnClickListener(null);
            final HomeBannerEntity banner = getBanner(position);
            // With no banner at this position, the inflated view is returned without being added
            // to the container.
            if (banner == null) {
                return view;
            }
            if (!CommonUtils.isEmpty(banner.getAds())) {
                // If the current ad is null, the banner is removed from the descriptor's list,
                // which is also this adapter's list, and isReady re-applies the shorter list.
                HomeBannerEntity.Ads ad = banner.getCurAd();
                if (ad == null) {
                    getDescriptor().getBanners().remove(banner);
                    isReady();
                    notifyDataSetChanged();
                    return view;
                }
                // Copies the current ad onto the banner, so the code below and the click handlers
                // read the banner's fields only.
                banner.setType(ad.getType());
                banner.setTitle(CommonUtils.safeString(ad.getTitle()));
                banner.setImgUrl(CommonUtils.safeString(ad.getImgUrl()));
                banner.setId(CommonUtils.safeString(ad.getId()));
                banner.setUrl(CommonUtils.safeString(ad.getUrl()));
                banner.setModuleRouteURL(CommonUtils.safeString(ad.getModuleRouteURL()));
                banner.setModuleRouteParams(CommonUtils.safeString(ad.getModuleRouteParams()));
                banner.setShowDurationMillisecond(ad.getShowDurationMillisecond());
                banner.setBannerid(ad.getBannerid());
                banner.setIsShowAdSign(ad.getIsShowAdSign());
                banner.setAdSignUrl(CommonUtils.safeString(ad.getAdSignUrl()));
                banner.setVendor(ad.getVendor());
                banner.setVendorPid(CommonUtils.safeString(ad.getVendorPid()));
                banner.setIsIntergrated(ad.getIsIntergrated());
            }
            // An integrated banner shows the web view once a response is stored; until then a
            // request is sent, the page stays blank, and the success callback's
            // notifyDataSetChanged rebuilds it.
            if (banner.getIsIntergrated() == 1) {
                if (banner.getmMangaPlatformAdBean() == null || CommonUtils.isEmpty(banner.getmMangaPlatformAdBean().getBatch_ma())) {
                    // curTime is passed so callbacks can ignore a response once the banner's time
                    // value has changed.
                    requestManyPlatformAd(banner.getAds(), position, banner.getCurTime());
                } else {
                    MangaPlatformAdBean.MaterialBean data = banner.getmMangaPlatformAdBean().getBatch_ma().get(0);
                    adWebView.setVisibility(View.VISIBLE);
                    adWebView.getDescriptor().setTitle(data.getHtml());
                    adWebView.getDescriptor().setMaterial(data);
                    adWebView.getDescriptor().setUrl(banner.getVendorPid());
                    // The web view's type and position fields carry the page width and the 7/16
                    // height.
                    adWebView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
                    adWebView.getDescriptor().setPosition(ManhuarenApplication.getScreenWidth() * 7 / 16);
                    adWebView.setAdWebViewClicklistener(new AdWebView.AdWebViewClickListener() {
                        @Override
                        public void onClick() {
                            onAdClicked(adWebView, banner, position);
                        }
                    });
                    adWebView.isReady();
                    AdHelper.reportShow(getContext(), banner.getVendorPid(), position, "manyPlatformAd", banner.getVendorName(), parentClassName);
                }
            } else if (banner.getVendor() == 0 || banner.getVendor() == 1) {

                loadingProgress = (RoundProgressBarWidthNumber) view.findViewById(R.id.loading_circle_rpbwn);
                // Starts the ProgressHandler loop, which raises the ring by 1 every 50 ms and
                // stops at 80.
                progressHandler.sendEmptyMessage(272);
                draweeView.setController(DraweeFactory.buildController(loadingProgress, progressHandler, CommonUtils.safeString(banner.getImgUrl()), autoPlay));
                draweeView.setOnClickListener(createClickListener(banner, position));
                AdHelper.reportShow(getContext(), banner.getVendorPid(), position, banner.getTitle(), banner.getVendorName(), parentClassName);
            }
            AdImageLoader.displayGdtAd(ivAdTag, banner.getIsShowAdSign(), banner.getAdSignUrl(), imageLoader);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View)object);
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public void setBanners(ArrayList<HomeBannerEntity> banners) {
            this.banners = banners;
        }
    }

    /**
     * Collects request parameters for the consecutive run of integrated ads that starts at the
     * banner's current ad position, stopping at the first non-integrated ad or the end. For
     * example, position 1 with flags [0,1,1,0] yields maps for indices 1 and 2. Returns null for
     * an empty list or a position past the end, and an empty list when the current ad is not
     * integrated or every builder call returned null.
     */
    public ArrayList<HashMap<String, Object>> buildAdMaps(int pos, ArrayList<HomeBannerEntity.Ads> ads, int width, int height) {
        if (CommonUtils.isEmpty(ads)) {
            return null;
        }

        int currentAdsPosition = getDescriptor().getBanners().get(pos).getCurAdsPosition();
        if (currentAdsPosition >= ads.size()) {
            return null;
        }

        ArrayList<HashMap<String, Object>> maps = new ArrayList<>();
        int startIndex = currentAdsPosition;
        while (startIndex < ads.size() && ads.get(startIndex).getIsIntergrated() == 1) {
            HashMap<String, Object> params = AdParamsBuilder.adPlaceParams(ads.get(startIndex).getVendor(), ads.get(startIndex).getVendorPid(), width, height);
            if (params != null) {
                maps.add(params);
            }
            startIndex++;
        }

        return maps;
    }

    /**
     * Returns null without sending when ads are empty, the descriptor is disabled, or no
     * parameters were built. In the last case the banner's position moves on by one and isReady
     * redraws. Otherwise it reports the request and returns the pending HttpRequest.
     */
    public HttpRequest requestManyPlatformAd(ArrayList<HomeBannerEntity.Ads> ads, final int pos, final long curTime) {
        if (CommonUtils.isEmpty(ads)) {
            return null;
        }

        if (!getDescriptor().getEnabled()) {
            return null;
        }

        // Width uses the smaller screen dimension, while height matches the 7/16 pager height.
        int width = ManhuarenApplication.getMinScreenSize();
        int height = ManhuarenApplication.getScreenWidth() * 7 / 16;
        long timestamp = System.currentTimeMillis();
        // The current time in milliseconds, as a string, serves as the request id.
        String rid = CommonUtils.safeString(timestamp);
        final ArrayList<HashMap<String, Object>> maps = buildAdMaps(pos, ads, width, height);
        if (CommonUtils.isEmpty(maps)) {
            getDescriptor().getBanners().get(pos).setCurAdsPosition(getDescriptor().getBanners().get(pos).getCurAdsPosition() + 1);
            isReady();
            return null;
        }

        AdHelper.reportRequest(getContext(), AdHelper.toParamString(maps), pos, "manyPlatformAd", "api", parentClassName);
        return ComicApi.requestAds(maps, "0", "0", "0", rid, new MHRCallbackListener<MangaPlatformAdBean>() {
            // Copies of pos and curTime let each callback check that the banner still exists and
            // still has the same time value before touching it.
            int tempPosition = pos;
            long tempCutTime = curTime;

            @Override
            public void onSuccess(MangaPlatformAdBean t) {
                // With material present: stores the response, retitles the current ad and marks it
                // type 10003, rebuilds the pages so the web view appears, then reports the first
                // material's impression and client URLs.
                if (t != null && !CommonUtils.isEmpty(t.getBatch_ma())) {
                    if (tempPosition >= getDescriptor().getBanners().size() || getDescriptor().getBanners().get(tempPosition) == null) {
                        return;
                    }
                    HomeBannerEntity temp = getDescriptor().getBanners().get(tempPosition);
                    // Drops the response when the banner's time value changed or it is no longer
                    // integrated.
                    if (tempCutTime != temp.getCurTime() || temp.getIsIntergrated() != 1) {
                        return;
                    }
                    temp.setmMangaPlatformAdBean(t);
                    if (temp.getCurAd() != null) {
                        temp.getCurAd().setTitle(t.getBatch_ma().get(0).getTitle());
                        temp.getCurAd().setType(TYPE_MANY_PLATFORM);
                    }

                    getAdsAdapter().notifyDataSetChanged();
                    //请求成功后上报展示链接和客户端监测地址
                    ManyPlatformConsumeUtil.reportUrlsIfType(t.getBatch_ma().get(0).getImpr_url(),
                            t.getBatch_ma().get(0).getClient_report());
                } else {
                    if (tempPosition >= getDescriptor().getBanners().size() || getDescriptor().getBanners().get(tempPosition) == null) {
                        return;
                    }
                    // An empty response skips the integrated run and calls isReady, so the next ad
                    // gets a page.
                    if (tempCutTime == getDescriptor().getBanners().get(pos).getCurTime() && getDescriptor().getBanners().get(pos).getIsIntergrated() == 1) {
                        advanceAdsPosition(tempPosition);
                        isReady();
                    }
                }
            }

            @Override
            public void onFailure(HttpException t) {
                if (tempPosition >= getDescriptor().getBanners().size() || getDescriptor().getBanners().get(tempPosition) == null) {
                    return;
                }
                // Unlike the empty-response branch, this advances the position without calling
                // isReady, so no page is rebuilt here.
                if (tempCutTime == getDescriptor().getBanners().get(pos).getCurTime() && getDescriptor().getBanners().get(pos).getIsIntergrated() == 1) {
                    advanceAdsPosition(tempPosition);
                }
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                if (tempPosition >= getDescriptor().getBanners().size() || getDescriptor().getBanners().get(tempPosition) == null) {
                    return;
                }
                if (tempCutTime == getDescriptor().getBanners().get(pos).getCurTime() && getDescriptor().getBanners().get(pos).getIsIntergrated() == 1) {
                    advanceAdsPosition(tempPosition);
                }
            }
        });
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached view reachable. Each message
     * adds 1 to the ring and posts again after 50 ms until progress reaches 80; starting from 0
     * that takes 80 messages, about 4 seconds.
     */
    private static class ProgressHandler extends Handler {
        public ProgressHandler(HomeAdsView view) {
            viewRef = new WeakReference<HomeAdsView>(view);
        }

        private final WeakReference<HomeAdsView> viewRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeAdsView target = viewRef.get();
            if (target == null) {
                return;
            }
            if (target.loadingProgress != null) {
                int progress = target.loadingProgress.getProgress();
                if (progress >= 80) {
                    // At 80 or more, pending loop messages are removed and no new one is posted.
                    target.progressHandler.removeMessages(272);
                } else {
                    target.loadingProgress.setProgress(progress + 1);
                    target.progressHandler.sendEmptyMessageDelayed(272, 50);
                }
            }
        }
    }

    /**
     * Acts only with two or more pages. It removes any pending tick so at most one is queued, then
     * posts a new one after the given delay; a delay of zero or less becomes 2500 ms.
     */
    public void scheduleAutoScroll(int durationMillisecond) {
        if (adsAdapter.getCount() > 1) {
            if (autoScrollHandler == null) {
                autoScrollHandler = new AutoScrollHandler(this);
            }
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, durationMillisecond <= 0 ? DEFAULT_DURATION_MS : durationMillisecond);
        }
    }

    public void cancelAutoScroll() {
        // Returns early when no tick has ever been scheduled.
        if (autoScrollHandler == null) {
            return;
        }
        autoScrollHandler.removeMessages(0);
    }

    /**
     * Each tick moves one page forward with animation and wraps from the last page to the first,
     * so with 3 pages it goes 0, 1, 2, 0. The next tick is posted by onPageSelected, not here.
     */
    private static class AutoScrollHandler extends Handler {
        private final WeakReference<HomeAdsView> viewRef;

        public AutoScrollHandler(HomeAdsView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeAdsView target = viewRef.get();
            if (target == null) {
                return;
            }
            int currentItem = target.adsViewPager.getCurrentItem();
            if (currentItem < target.adsAdapter.getCount() - 1) {
                target.adsViewPager.setCurrentItem(currentItem + 1, true);
            } else if (currentItem == target.adsAdapter.getCount() - 1) {
                target.adsViewPager.setCurrentItem(0, true);
            }
        }
    }

}
