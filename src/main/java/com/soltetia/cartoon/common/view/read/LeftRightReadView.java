/*
 * Pages through manga images using two ViewPagers that share one entity list. The right pager
 * shows the list in order and the left pager shows it reversed; only the pager matching
 * isLeftRightMode is visible. setReadMangaEntities or setEntitiesWithSecondList wraps the
 * descriptor's pages in a leading loadType 1 entry and a trailing loadType 2 entry, and may insert
 * loadType 3 ad pages. The adapters turn types 1 and 2 into section pages through bindSectionPage,
 * type 3 into ad pages, and every other type into image pages loaded by loadPageImage. Page
 * selection goes through onPageChanged to the ReadMangaListener, and ad pages are kept in
 * pageViewCache so refreshAdViewAt can reload their ads.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdCommDetailBean;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.InterstitialMangaBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.bean.ReadingAdBean;
import com.soltetia.cartoon.common.image.BitmapLoadListener;
import com.soltetia.cartoon.common.image.FrescoRequests;
import com.soltetia.cartoon.common.image.ImageRefererHelper;
import com.soltetia.cartoon.common.image.SliceImageViewAware;
import com.soltetia.cartoon.common.image.ImageTask;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.impl.BitmapRecycledListener;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.impl.IReadRecommendListener;
import com.soltetia.cartoon.common.impl.ReadMangaListener;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadTouchDispatcher;
import com.soltetia.cartoon.common.read.WhiteEdgeDetector;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import adconfig.AppRuntimeFlags;
import com.soltetia.cartoon.common.view.HackyViewPager;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.common.view.adview.SitemajiAdView;
import com.soltetia.cartoon.entity.GetRecommendEntity;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Nothing can be shown until setDescriptor has supplied a descriptor whose entity list is
 * non-null: isReady and applyEntities return false before that. The reading mode, ad bean,
 * recommend type and listeners are plain setters, and they take effect the next time the list is
 * rebuilt or a page is instantiated.
 */
public class LeftRightReadView extends BaseCustomRlView {

    /**
     * Set whenever setReadMangaEntities inserts a loadType 3 ad page. While it is true,
     * setReadingAdBean does not rebuild the list. resumeAfterAdClose clears it together with the
     * global after-last-page flag.
     */
    private boolean hasAdPages = false;
    private RightVpAdapter rightAdapter;
    private LeftVpAdapter leftAdapter;
    /**
     * Single list read by both adapters. The right adapter maps pager position p to entities[p],
     * and the left adapter maps it to entities[size - 1 - p]. With 5 entries, left position 0
     * therefore shows entities[4].
     */
    private ArrayList<ReadMangaEntity> entities = new ArrayList<>();
    private HackyViewPager rightViewPager;
    private HackyViewPager leftViewPager;
    private ReadActivity activity;
    /**
     * Compared only against -1 in bindSectionPage, which selects the first-section text;
     * setPreviousId replaces the starting value.
     */
    private int previousId = -6;
    /**
     * Compared against -2 to pick the last-section layout, to route the final page to
     * onInterstitial, and to mark the trailing entry as the interstitial holder.
     */
    private int nextId = -6;
    private ReadMangaListener mangaCurrentListener;
    private IReadMangaTouchListener mangaTouchListener;
    private ReadViewDescriptor descriptor;
    /**
     * When non-null and nextId is -2, reaching the end page calls onInterstitial instead of
     * onNextSection, and the trailing section page shows its propaganda image.
     */
    private InterstitialMangaBean currentInterstitial;
    /**
     * Entity of the most recently selected page, recorded by onPageChanged. resumeCurrentEntity
     * uses it to restore the reading position after ad pages are removed.
     */
    private ReadMangaEntity currentEntity;
    private ImagePipeline imagePipeline;
    /**
     * Executed by notifyLoadFinished after every finished or failed image load, until
     * setIsLoadSuccess(true) stops it.
     */
    private ImageTask beginLoadListener;

    /**
     * While true, section pages show only a progress spinner instead of their text or recommend
     * content.
     */
    private boolean isLoadingSection = false;
    private GetRecommendEntity recommendEntity;
    /**
     * Sizes for the three recommend cover slots, computed once in initView from the screen width
     * and the space_10 dimension.
     */
    private int itemWidth, itemHeight, spaceSize;
    /**
     * Only the value 1 enables the recommend ad block on section pages, and only while
     * AppRuntimeFlags.showRecommendAd is also set.
     */
    private int adRecommendType = 0;
    /**
     * readType 1 with readStage 0 inserts ad pages at every section boundary. readType 1 with
     * readStage 1 adds a single ad after the last page, and only when nextId is -2.
     */
    private int readType = 0;
    private int readStage = 0;

    private ReadingAdBean readingAdBean;
    private boolean isLoadSuccess = false;
    private boolean isLeftRightMode = true;
    /**
     * Requests one jump to the first real page on the next rebuild. It is set automatically when
     * the list is still empty and cleared once the jump is made.
     */
    private boolean needJumpToFirst = false;
    /**
     * Value 1 shows the VIP remove-ad button on after-last-page and recommend ad pages
     * respectively. Both are copied from the ad bean in setReadingAdBean.
     */
    private int removeAfterLastAdVip;
    private int removeRecommendAdVip;

    private IReadRecommendListener readRecommendListener;
    private ReadActivity.ReadFinishListener readFinishListener;

    /**
     * GetAditemBean per ad id for vendor-1 ads, filled through putAdItem. Ads whose id has no
     * entry here are not displayed.
     */
    private HashMap<Integer, GetAditemBean> adItemCache;
    private com.nostra13.universalimageloader.core.DisplayImageOptions normalDisplayOptions;
    com.nostra13.universalimageloader.core.DisplayImageOptions adDisplayOptions;

    /**
     * Keys in pageViewCache are prefix plus pager position, for example "right-5" or
     * "left-recommend-0". This keeps the two pagers and the two page kinds apart even at the same
     * position.
     */
    private String leftPagePrefix = "left-", rightPagePrefix = "right-";
    private String leftRecommendPrefix = "left-recommend-", rightRecommendPrefix = "right-recommend-";
    /*
     * 最后一页广告
     */
    private HashMap<String, View> pageViewCache;
    /**
     * When true, loaded page bitmaps are scanned for white margins and clipped. Page scrolling
     * also re-clips the settled page after a delay.
     */
    boolean isClipWhite = false;
    /**
     * One-shot flags consumed by getItemPosition. The first loadType 2 page it examines after a
     * change reads and resets the flag.
     */
    private boolean recommendChanged = false;
    private boolean interstitialChanged = false;
    private boolean refreshing = false;//用于判断当前页是否刷新一屏

    public LeftRightReadView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftRightReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftRightReadView(Context context) {
        super(context);
    }


    @Override
    protected void initView(Context context) {
        // Fresco pipeline used only for the fallback fetch in fetchImageUri and for evicting a
        // failed URI in onImageFailed.
        imagePipeline = Fresco.getImagePipeline();
        pageViewCache = new HashMap<>();
        // Page images use no scaling and no memory cache, and are reset before loading, so a
        // recycled view never shows a stale page.
        normalDisplayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        // Ad images are memory-cached, show black while loading, and fade in over 800 ms.
        adDisplayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.color.black)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(800, true, true, false)).build();
        adItemCache = new HashMap<>();
        // Both pagers get their own adapter and page listener. The boolean passed to
        // createPageListener tells the listener which adapter's primary view and cache prefix
        // apply.
        rightViewPager = findViewById(R.id.vp_right_read);
        rightAdapter = new RightVpAdapter();
        rightViewPager.setAdapter(rightAdapter);
        rightViewPager.addOnPageChangeListener(createPageListener(true));
        leftViewPager = findViewById(R.id.vp_left_read);
        leftAdapter = new LeftVpAdapter();
        leftViewPager.setAdapter(leftAdapter);
        leftViewPager.addOnPageChangeListener(createPageListener(false));
        spaceSize = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10);
        // Three covers with four gaps across the screen; the height keeps a 3:4 ratio. Example: a
        // 1080 px screen with a 30 px space gives (1080 - 120) / 3 = 320 px wide and 320 / 0.75 =
        // 426 px high.
        itemWidth = (ManhuarenApplication.getScreenWidth() - spaceSize * 4) / 3;
        itemHeight = (int) (itemWidth / 0.75f);
    }

    @Override
    public boolean isReady() {
        if (descriptor == null || descriptor.getEntities() == null) {
            return false;
        }
        // An empty list means this is the first build, so the jump to the first real page is
        // scheduled.
        if (!needJumpToFirst && entities.size() == 0) {
            needJumpToFirst = true;
        }
        // Rebuilding clears and refills entities, so both adapters must be notified right after,
        // before any pager reads a position.
        setReadMangaEntities(descriptor.getEntities());
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
        // Right mode: item 0 is the leading loadType 1 placeholder, so item 1 is the first real
        // page. onPageChanged is called directly because setCurrentItem without a change may not
        // fire onPageSelected.
        if (needJumpToFirst && isLeftRightMode && entities.size() > 0 && entities.get(0).getLoadType() == 1) {
            needJumpToFirst = false;
            rightViewPager.setCurrentItem(1, false);
            onPageChanged(1, isLeftRightMode);
        } else if (needJumpToFirst && !isLeftRightMode && entities.size() > 0 && entities.get(0).getLoadType() == 1) {
            needJumpToFirst = false;
            if (entities.size() > 1) {
                // Left mode is reversed: with count n, entity index 1 sits at position n - 2.
                // Example: n = 6 gives position 4, whose entity index is 6 - 1 - 4 = 1. A
                // one-entry list falls back to position n - 1.
                leftViewPager.setCurrentItem(leftAdapter.getCount() - 2, false);
                onPageChanged(leftViewPager.getCurrentItem(), isLeftRightMode);
            } else {
                leftViewPager.setCurrentItem(leftAdapter.getCount() - 1, false);
                onPageChanged(leftViewPager.getCurrentItem(), isLeftRightMode);
            }
        } else if (mangaCurrentListener != null) {
            if (isLeftRightMode) {
                // Without a pending jump, the listener is just told which entity is under the
                // current item of the visible pager.
                mangaCurrentListener.onCurrentPage(rightAdapter.getEntityAt(rightViewPager.getCurrentItem()));
            } else {
                mangaCurrentListener.onCurrentPage(leftAdapter.getEntityAt(leftViewPager.getCurrentItem()));
            }
        }
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_r_leftright;
    }


    /**
     * 适配器
     */
    public class RightVpAdapter extends PagerAdapter {
        private View primaryView;

        protected RightVpAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pageView = (View) object;
            pageViewCache.remove(rightPagePrefix + position);
            pageViewCache.remove(rightRecommendPrefix + position);
            if (pageView.findViewById(R.id.pv_read) != null) {
                LeftRightReadImageView imageWrapper = pageView.findViewById(R.id.pv_read);
                if (imageWrapper != null) {
                    imageWrapper.release();
                    recycleImageView(imageWrapper);
                }
            }
            container.removeView(pageView);
        }

        @Override
        public int getItemPosition(Object object) {
            if (entities == null || entities.size() == 0) {
                return PagerAdapter.POSITION_NONE;
            }
            // During the one-second window after a VIP purchase, every page is rebuilt so the ad
            // pages disappear.
            if (refreshing) {
                return PagerAdapter.POSITION_NONE;
            }
            View v = (View) object;
            if (v != null) {
                // Pages carry their position as the plain tag. A view with no tag, or a position
                // beyond the current list, is left unchanged.
                int position = StringUtils.toInt(v.getTag(), -1);
                if (position == -1) {
                    return PagerAdapter.POSITION_UNCHANGED;
                }
                if (position < entities.size()) {
                    ReadMangaEntity entity = (ReadMangaEntity) v.getTag(R.id.tag_left_right_read);
                    // Section pages (types 1 and 2) are always rebuilt, with two exceptions. A
                    // pending interstitial change rebuilds the first type 2 page it reaches and
                    // consumes the flag. A pending recommend change keeps that page once, and also
                    // consumes its flag.
                    if (entity.getLoadType() == 3) {//漫画内的广告也刷新实例
                        return PagerAdapter.POSITION_NONE;
                    } else if (entity.getLoadType() == 1 || entity.getLoadType() == 2) {
                        if (interstitialChanged && entity.getLoadType() == 2) {
                            interstitialChanged = false;
                            return PagerAdapter.POSITION_NONE;
                        } else if (recommendChanged && entity.getLoadType() == 2) {
                            recommendChanged = false;
                            return PagerAdapter.POSITION_UNCHANGED;
                        }
                        return PagerAdapter.POSITION_NONE;
                    } else if (StringUtils.isEqual(entity, getEntityAt(position))) {
                        return PagerAdapter.POSITION_UNCHANGED;
                    } else {
                        return PagerAdapter.POSITION_NONE;
                    }
                } else {
                    return PagerAdapter.POSITION_UNCHANGED;
                }
            } else {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets its own detector so tap state is not shared between pages; taps end
            // up in gestureListener.
            final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
            final ReadMangaEntity entity = entities.get(position);
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_left_right_item, null);
            // A null entity or a type 1 or type 2 entity becomes a section page, which
            // bindSectionPage adds to the container itself.
            if (entity == null || entity.getLoadType() == 1 || entity.getLoadType() == 2) {
                bindSectionPage(container, position, gestureDetector, entity, itemView);
                return itemView;
            } else if (entity.getLoadType() == 3) {
                // Type 3 entries inflate the separate ad layout. The page is cached under the
                // right prefix inside bindAfterLastPageAd and tagged the same way as image pages.
                View adPage = LayoutInflater.from(context).inflate(R.layout.view_read_ad2, null);
                bindVipRemoveAd(adPage, removeAfterLastAdVip);
                View adView = adPage.findViewById(R.id.view_read_ad2);
                adView.setVisibility(View.VISIBLE);
                bindAfterLastPageAd(position, adView, entity, true);
                adPage.setTag(position);
                adPage.setTag(R.id.tag_left_right_read, entity);
                container.addView(adPage, 0);
                return adPage;
            } else {
                // Image page: the section and recommend parts are hidden and the page-image part
                // is shown. Taps on the surrounding layout go through the gesture detector.
                itemView.findViewById(R.id.view_load_section).setVisibility(View.GONE);
                itemView.findViewById(R.id.view_load_recommend).setVisibility(View.GONE);
                View pageLayout = itemView.findViewById(R.id.view_load_page);
                pageLayout.setVisibility(View.VISIBLE);
                pageLayout.setOnTouchListener(createTouchListener(gestureDetector));
                final LeftRightReadImageView imageView =
                        itemView.findViewById(R.id.pv_read);
                imageView.setIsClipWhite(isClipWhite);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press is forwarded as a scrawl request only when the listener
                        // exists and ReadConfig allows scrawling. Returning false in both cases
                        // lets other long-click handling continue.
                        if (mangaTouchListener != null && ReadConfig.isShowScrawl()) {
                            mangaTouchListener.onScrawl(entity);
                            return false;
                        }
                        return false;
                    }
                });
                final TextView tvNumber = itemView.findViewById(R.id.tv_number);
                tvNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(StringUtils.safeString(entity.getAppCurRead()));
                imageView.setOnPhotoTouchListener(new OnPhotoTouchListener() {
                    @Override
                    public void onPhotoTouch() {
                        if (mangaTouchListener != null) {
                            mangaTouchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH);
                        }
                    }

                    @Override
                    public void onPhotoTap(int x, int y) {
                        ReadTouchDispatcher.dispatchTouch(x, y, false, mangaTouchListener);
                    }
                });
                // If the view's bitmap is recycled while it is still attached and not marked
                // loaded, the same local or remote URL is loaded again.
                imageView.setBitmapRecycledListener(new BitmapRecycledListener() {
                    @Override
                    public void onRecycled() {
                        if (!imageView.isLoaded()) {
                            // getPageUrlFromLocal with true is the same source used for the first
                            // load below.
                            loadPageImage(itemView, tvNumber, imageView, StringUtils.safeString(ReadImageLoader.getPageUrlFromLocal(entity, true)), entity);
                        }
                    }
                });
                if (!imageView.isLoaded()) {
                    loadPageImage(itemView, tvNumber, imageView, StringUtils.safeString(ReadImageLoader.getPageUrlFromLocal(entity, true)), entity);
                }
                // The tags written here are what getItemPosition reads to decide whether this page
                // survives a data change.
                itemView.setTag(position);
                itemView.setTag(R.id.tag_left_right_read, entity);
                // Inserted at index 0; ViewPager orders pages by its own records, not by child
                // order.
                container.addView(itemView, 0);
                return itemView;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the settled page so the scroll listener can re-clip its image.
            primaryView = (View) object;
        }

        public View getPrimaryView() {
            return primaryView;
        }

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public ReadMangaEntity getEntityAt(int position) {
            // Out-of-range positions clamp to the nearest end instead of failing. Example: with 4
            // entries, -1 gives entities[0] and 7 gives entities[3]. A null or empty list gives
            // null.
            if (entities == null) {
                return null;
            }
            if (position < entities.size() && position >= 0) {
                return entities.get(position);
            } else if (position < 0 && entities.size() > 0) {
                return entities.get(0);
            } else if (position >= entities.size() && entities.size() > 0) {
                return entities.get(entities.size() - 1);
            }
            return null;
        }

    }

    /**
     * 适配器
     */
    public class LeftVpAdapter extends PagerAdapter {

        private View primaryView;

        protected LeftVpAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pageViewCache.remove(leftPagePrefix + position);
            pageViewCache.remove(leftRecommendPrefix + position);
            View pageView = (View) object;
            if (pageView.findViewById(R.id.pv_read) != null) {
                LeftRightReadImageView imageWrapper = pageView.findViewById(R.id.pv_read);
                if (imageWrapper != null) {
                    imageWrapper.release();
                    recycleImageView(imageWrapper);
                }
            }
            container.removeView(pageView);
        }

        @Override
        public int getItemPosition(Object object) {
            if (entities == null || entities.size() == 0) {
                return PagerAdapter.POSITION_NONE;
            }
            if (refreshing) {
                return PagerAdapter.POSITION_NONE;
            }
            View v = (View) object;
            if (v != null) {
                int position = StringUtils.toInt(v.getTag(), -1);
                if (position == -1) {
                    return PagerAdapter.POSITION_UNCHANGED;
                }
                if (position < entities.size()) {
                    ReadMangaEntity entity = (ReadMangaEntity) v.getTag(R.id.tag_left_right_read);
                    if (entity.getLoadType() == 3) {//漫画内的广告也刷新实例
                        return PagerAdapter.POSITION_NONE;
                    } else if (entity.getLoadType() == 1 || entity.getLoadType() == 2) {
                        if (interstitialChanged && entity.getLoadType() == 2) {
                            interstitialChanged = false;
                            return PagerAdapter.POSITION_NONE;
                        } else if (recommendChanged && entity.getLoadType() == 2) {
                            recommendChanged = false;
                            return PagerAdapter.POSITION_UNCHANGED;
                        }
                        return PagerAdapter.POSITION_NONE;
                    } else if (StringUtils.isEqual(entity, getEntityAt(position))) {
                        return PagerAdapter.POSITION_UNCHANGED;
                    } else {
                        return PagerAdapter.POSITION_NONE;
                    }
                } else {
                    return PagerAdapter.POSITION_UNCHANGED;
                }
            } else {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
            // Reverse mapping: with 5 entries, position 0 shows entities[4] (the trailing type 2
            // page) and position 4 shows the leading type 1 placeholder.
            final ReadMangaEntity entity = entities.get(entities.size() - 1 - position);
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_left_right_item, null);
            if (entity == null || entity.getLoadType() == 1 || entity.getLoadType() == 2) {
                bindSectionPage(container, position, gestureDetector, entity, itemView);
                return itemView;
            } else if (entity.getLoadType() == 3) {
                View adPage = LayoutInflater.from(context).inflate(R.layout.view_read_ad2, null);
                bindVipRemoveAd(adPage, removeAfterLastAdVip);
                View adView = adPage.findViewById(R.id.view_read_ad2);
                adView.setVisibility(View.VISIBLE);
                // false makes bindAfterLastPageAd cache this page under the left prefix at this
                // left position.
                bindAfterLastPageAd(position, adView, entity, false);
                adPage.setTag(position);
                adPage.setTag(R.id.tag_left_right_read, entity);
                container.addView(adPage, 0);
                return adPage;
            } else {
                itemView.findViewById(R.id.view_load_section).setVisibility(View.GONE);
                itemView.findViewById(R.id.view_load_recommend).setVisibility(View.GONE);
                View pageLayout = itemView.findViewById(R.id.view_load_page);
                pageLayout.setVisibility(View.VISIBLE);
                pageLayout.setOnTouchListener(createTouchListener(gestureDetector));
                final LeftRightReadImageView imageView =
                        itemView.findViewById(R.id.pv_read);
                imageView.setIsClipWhite(isClipWhite);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mangaTouchListener != null && ReadConfig.isShowScrawl()) {
                            mangaTouchListener.onScrawl(entity);
                            return false;
                        }
                        return false;
                    }
                });
                final TextView tvNumber = itemView.findViewById(R.id.tv_number);
                tvNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(StringUtils.safeString(entity.getAppCurRead()));
                imageView.setOnPhotoTouchListener(new OnPhotoTouchListener() {
                    @Override
                    public void onPhotoTouch() {
                        if (mangaTouchListener != null) {
                            mangaTouchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH);
                        }
                    }

                    @Override
                    public void onPhotoTap(int x, int y) {
                        ReadTouchDispatcher.dispatchTouch(x, y, false, mangaTouchListener);
                    }
                });
                imageView.setBitmapRecycledListener(new BitmapRecycledListener() {
                    @Override
                    public void onRecycled() {
                        if (!imageView.isLoaded()) {
                            loadPageImage(itemView, tvNumber, imageView, StringUtils.safeString(ReadImageLoader.getPageUrlFromLocal(entity, true)), entity);
                        }
                    }
                });
                if (!imageView.isLoaded()) {
                    loadPageImage(itemView, tvNumber, imageView, StringUtils.safeString(ReadImageLoader.getPageUrlFromLocal(entity, true)), entity);
                }
                itemView.setTag(position);
                itemView.setTag(R.id.tag_left_right_read, entity);
                container.addView(itemView, 0);
                return itemView;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            primaryView = (View) object;
        }

        public View getPrimaryView() {
            return primaryView;
        }

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public ReadMangaEntity getEntityAt(int position) {
            // Mirror of the right adapter's lookup. Positions below 0 clamp to the last entity and
            // positions past the end clamp to the first. Example: with 4 entries, position 1 gives
            // entities[2].
            if (entities == null) {
                return null;
            }
            if (position < entities.size() && position >= 0) {
                return entities.get(entities.size() - 1 - position);
            } else if (position < 0 && entities.size() > 0) {
                return entities.get(entities.size() - 1);
            } else if (position >= entities.size() && entities.size() > 0) {
                return entities.get(0);
            }
            return null;
        }
    }

    /**
     * One shared click handler for the toolbar buttons and the three recommend slots on the
     * section page, dispatched by view id.
     */
    OnClickListener toolbarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.btn_collect_read) {
                onCollectClick((ImageButton) v);
            } else if (i == R.id.btn_back_read) {
                onBackClick();
            } else if (i == R.id.btn_comment_read) {
                onCommentClick();
            } else if (i == R.id.btn_share_read) {
                onShareClick();
            } else if (i == R.id.rl_manga1 || i == R.id.rl_manga3 ||
                    i == R.id.rl_manga2) {
                onMangaItemClick(v);
            }
        }
    };

    private boolean onMangaItemClick(View v) {
        // Recommend slots carry the manga id as their tag, set in bindSectionPage. The click is
        // forwarded only when that tag parses to an id other than -1.
        int mangaId = StringUtils.toInt(v.getTag(), -1);
        if (mangaId != -1) {
            if (readRecommendListener != null) {
                readRecommendListener.onRecommendClick(IReadRecommendListener.ClickType.MANGA, mangaId);
            }
            return true;
        } else {
            ReadStatsReporter.reportRecommendMangaClick(getContext());
            return false;
        }
    }

    private void onBackClick() {
        if (readRecommendListener != null) {
            readRecommendListener.onRecommendClick(IReadRecommendListener.ClickType.BACK, -1);
        }
        ReadStatsReporter.reportBackClick(getContext());
    }

    private void onCollectClick(ImageButton v) {
        // The manga is taken from the last entry, the trailing section page, which is cloned from
        // a page of the current list. An empty list or a negative manga id ignores the click.
        ReadMangaEntity entity = (entities != null && isValidIndex(entities.size() - 1, entities.size())) ?
                entities.get(entities.size() - 1) : null;
        if (entity == null) {
            return;
        }
        int mangaId = entity.getMangaId();
        if (mangaId < 0) {
            return;
        }
        // Toggles the state: a new entry is saved with the current server time, and an existing
        // one is switched to not collected. The button icon is swapped to match.
        boolean isHaveMang = isMangaCollected(mangaId);
        if (!isHaveMang) {
            v.setImageResource(R.mipmap.icon_collect_read);
            CollectInfoBean bean = new CollectInfoBean();
            bean.setMangaId(StringUtils.fromInt(entity.getMangaId()));
            bean.setMangaName(StringUtils.safeString(entity.getMangaName()));
            bean.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.currentMillis()));
            CollectManager.saveCollectInfo(UserSession.getUserId(), bean);
        } else {
            v.setImageResource(R.mipmap.icon_collect_no_read);
            CollectManager.updateCollectStatus(UserSession.getUserId(), mangaId, false);
        }
        // A background refresh is requested after either change.
        BackgroundJobUtils.refresh(ManhuarenApplication.getInstance());
        ReadStatsReporter.reportCollectClick(getContext());
    }

    private void onCommentClick() {
        if (readRecommendListener != null) {
            readRecommendListener.onRecommendClick(IReadRecommendListener.ClickType.COMMENT, -1);
        }
        ReadStatsReporter.reportCommentClick(getContext());
    }

    private void onShareClick() {
        if (readRecommendListener != null) {
            readRecommendListener.onRecommendClick(IReadRecommendListener.ClickType.SHARE, -1);
        }
        ReadStatsReporter.reportShareClick(getContext());
    }

    private boolean isValidIndex(int index, int length) {
        // True only for 0 <= index < length. Example: index 2 with length 3 is valid; index 3, or
        // any index with length 0, is not.
        if (length > 0 && (index >= 0 && index < length)) {
            return true;
        }
        return false;
    }


    public void onPrevious() {
        // Moves one item back on the visible pager. In left mode a lower position is a later
        // entity, so at the first position it asks for the next section using the last entity.
        if (isLeftRightMode) {
            int current = rightViewPager.getCurrentItem() - 1;
            if (isValidIndex(current, rightAdapter.getCount())) {
                setCurrentItem(current);
            } else if (mangaCurrentListener != null && rightAdapter.getCount() > 0) {
                // Before the first item the listener is asked to load the previous section,
                // passing the leading placeholder.
                mangaCurrentListener.onPreviousSection(rightAdapter.getEntityAt(0));
            }
        } else {
            int current = leftViewPager.getCurrentItem() - 1;
            if (isValidIndex(current, leftAdapter.getCount())) {
                setCurrentItem(current);
            } else if (mangaCurrentListener != null && leftAdapter.getCount() > 0) {
                mangaCurrentListener.onNextSection(leftAdapter.getEntityAt(0));
            }
        }
    }

    public void onNext() {
        // Moves one item forward. Past the last item in right mode, the next section is requested
        // with the trailing entity; in left mode the previous section is requested with the first
        // entity.
        if (isLeftRightMode) {
            int current = rightViewPager.getCurrentItem() + 1;
            if (isValidIndex(current, rightAdapter.getCount())) {
                setCurrentItem(current);
            } else if (mangaCurrentListener != null && rightAdapter.getCount() > 0) {
                mangaCurrentListener.onNextSection(rightAdapter.getEntityAt(rightAdapter.getCount() - 1));
            }
        } else {
            int current = leftViewPager.getCurrentItem() + 1;
            if (isValidIndex(current, leftAdapter.getCount())) {
                setCurrentItem(current);
            } else if (mangaCurrentListener != null && leftAdapter.getCount() > 0) {
                mangaCurrentListener.onPreviousSection(leftAdapter.getEntityAt(leftAdapter.getCount() - 1));
            }
        }
    }

    private void setCurrentItem(int current) {
        // Smooth scroll on whichever pager is visible. onPageSelected then runs onPageChanged for
        // the new item.
        if (isLeftRightMode) {
            rightViewPager.setCurrentItem(current, true);
        } else {
            leftViewPager.setCurrentItem(current, true);
        }
    }

    private boolean isMangaCollected(int mangaId) {
        //验证是否已收藏
        return CollectManager.isCached(UserSession.getUserId(), mangaId);
    }

    OnPhotoTouchListener photoTouchListener =
            new OnPhotoTouchListener() {
                @Override
                public void onPhotoTouch() {
                    if (mangaTouchListener != null) {
                        mangaTouchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH);
                    }
                }

                @Override
                public void onPhotoTap(int x, int y) {
                    ReadTouchDispatcher.dispatchTouch(x, y, false, mangaTouchListener);
                }
            };

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap is reported both as a generic touch and as a tap at its
            // coordinates, so ReadTouchDispatcher can map it to a screen region.
            photoTouchListener.onPhotoTouch();
            photoTouchListener.onPhotoTap((int) e.getX(), (int) e.getY());
            return true;
        }
    };

    @NonNull
    private ViewPager.OnPageChangeListener createPageListener(final boolean isRight) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Only when clipping is enabled and the scroll has settled exactly on a page
                // (offset 0).
                if (isClipWhite && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    View primaryView = null;
                    if (isRight) {
                        primaryView = rightAdapter.getPrimaryView();
                    } else {
                        primaryView = leftAdapter.getPrimaryView();
                    }
                    if (primaryView != null) {
                        final LeftRightReadImageView imageView = primaryView.findViewById(R.id.pv_read);
                        if (imageView != null) {
                            // Waits 800 ms, presumably for the page image to be set, then
                            // re-applies the clip and redraws.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.clipView();
                                    imageView.postInvalidate();
                                }
                            }, 800);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Listener callbacks come first, then any ad or recommend ad cached for this
                // position is reloaded so it is requested when shown.
                onPageChanged(position, isRight);
                refreshAdViewAt(position, isRight);
            }
        };
    }

    private void onPageChanged(int position, boolean leftRightMode) {
        // Does nothing without a listener or before the list is built.
        if (mangaCurrentListener != null && entities.size() > 0) {
            if (leftRightMode) {
                ReadMangaEntity entity = rightAdapter.getEntityAt(position);
                currentEntity = entity;
                // The first entity of an appended second manga carries the change flag. Reaching
                // it replaces the working list with the second manga's entities, resets the
                // interstitial and recommend data, rebuilds through isReady, and sends RESET with
                // the new manga id.
                if (entity.isChangeManga()) {
                    entity.setIsChangeManga(false);
                    // Clearing entities beforehand would make isReady schedule a jump, so
                    // needJumpToFirst is forced false first; the pager then stays at its current
                    // position.
                    needJumpToFirst = false;
                    entities.clear();
                    descriptor.setEntities(descriptor.getSecondEntities());
                    setCurrentInterstitial(null);
                    setRecommendEntity(null);
                    isReady();
                    if (readRecommendListener != null) {
                        readRecommendListener.onRecommendClick(IReadRecommendListener.ClickType.RESET, entity.getMangaId());
                    }
                    descriptor.getSecondEntities().clear();
                    return;
                }
                // Position 0 is the leading placeholder, so landing on it asks for the previous
                // section.
                if (position == 0) {
                    mangaCurrentListener.onPreviousSection(entity);
                } else if (position == rightAdapter.getCount() - 1) {
                    // The final page either opens the interstitial, when one is set and this is
                    // the last section, or asks for the next section.
                    if (currentInterstitial != null && nextId == -2) {
                        mangaCurrentListener.onInterstitial(currentInterstitial, false);
                    } else {
                        mangaCurrentListener.onNextSection(entity);
                    }
                } else {
                    mangaCurrentListener.onCurrentPage(entity);
                }
            } else {
                // Left pager: position 0 holds the trailing entity and the last position holds the
                // leading placeholder, so the section requests are swapped compared with the right
                // pager.
                ReadMangaEntity entity = leftAdapter.getEntityAt(position);
                currentEntity = entity;
                if (entity.isChangeManga()) {
                    entity.setIsChangeManga(false);
                    needJumpToFirst = false;
                    entities.clear();
                    descriptor.setEntities(descriptor.getSecondEntities());
                    descriptor.getSecondEntities().clear();
                    setCurrentInterstitial(null);
                    setRecommendEntity(null);
                    isReady();
                    if (readRecommendListener != null) {
                        readRecommendListener.onRecommendClick(IReadRecommendListener.ClickType.RESET, entity.getMangaId());
                    }
                    return;
                }
                if (position == 0) {
                    if (currentInterstitial != null && nextId == -2) {
                        mangaCurrentListener.onInterstitial(currentInterstitial, false);
                    } else {
                        mangaCurrentListener.onNextSection(entity);
                        if (entity.getLoadType() == 2) {
                            if (AppRuntimeFlags.showRecommendAd) {

                            }
                        }
                    }
                } else if (position == rightAdapter.getCount() - 1) {
                    // Adapter counts are equal because both adapters size themselves from the same
                    // list.
                    mangaCurrentListener.onPreviousSection(entity);
                } else {
                    if (entity.getLoadType() == 3 && readingAdBean.getAds() != null && readingAdBean.getAds().getAdAfterLastPage() != null) {

                    }
                    mangaCurrentListener.onCurrentPage(entity);
                }
            }
        }
    }

    private void recycleImageView(LeftRightReadImageView imageView) {
        // Marks the view as not loaded, clears its bitmap and cancels any load in flight, so the
        // view can later trigger a fresh load.
        imageView.setLoad(false);
        imageView.setImageBitmap(null);
        if (imageView.getUrl() != null) {
            imageView.cancelLoad();
        }
        imageView.setVisibility(View.VISIBLE);
    }


    /**
     * Fills a type 1 or type 2 page: an optional recommend ad block at the top, then either a
     * spinner, the first- or last-section text, the interstitial image, the recommend grid, or a
     * tap-to-retry label. The page is tagged and added to the container.
     */
    private void bindSectionPage(ViewGroup container, int position, GestureDetector gestureDetector, ReadMangaEntity entity, View currentView) {
        View loadSectionView = currentView.findViewById(R.id.view_load_section);
        currentView.setOnTouchListener(createTouchListener(gestureDetector));
        final RelativeLayout recommendAdLayout = currentView.findViewById(R.id.view_ad_recommend);
        // The recommend ad block appears only when the global flag is on and adRecommendType is 1.
        // In that case the "like" text is hidden and the paddings shrink to make room.
        if (AppRuntimeFlags.showRecommendAd && 1 == adRecommendType) {
            bindVipRemoveAd(currentView, removeRecommendAdVip);
            final ImageView ivClose = recommendAdLayout.findViewById(R.id.iv_ad_close);
            final ImageView ivMark = recommendAdLayout.findViewById(R.id.iv_ad_mark);
            final ImageView recommendAdImage = recommendAdLayout.findViewById(R.id.iv_ad_recommend);
            final TextView textView = currentView.findViewById(R.id.tv_like);
            textView.setVisibility(View.GONE);
            final LinearLayout llLeft = currentView.findViewById(R.id.ll_manga_name);
            final RelativeLayout rlLast = currentView.findViewById(R.id.rl_last_content);
            llLeft.setPadding(0, 0, 0, spaceSize * 2);
            rlLast.setPadding(0, spaceSize * 2, 0, 0);
            // Closing the block turns the flag off for the whole app, stores the close time, and
            // restores the layout without the ad.
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRuntimeFlags.showRecommendAd = false;
                    ConfigStore.setLongPref("read_read_recommend_close_config", System.currentTimeMillis());
                    hideRecommendLayout(recommendAdLayout, textView, llLeft, rlLast);
                }
            });
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recommendAdLayout.getLayoutParams();
            // Fallback aspect used when the ad bean gives a width or height that is zero or
            // negative.
            int defaultWidth = 710;
            int defaultHeight = 440;
            if (readingAdBean != null && readingAdBean.getAds() != null && !StringUtils.isEmpty(readingAdBean.getAds().getAdRecommend())) {
                if (isLeftRightMode) {
                    // Cached only when recommend ads exist, so refreshAdViewAt can request the ad
                    // once this page is selected.
                    pageViewCache.put(rightRecommendPrefix + position, currentView);
                } else {
                    pageViewCache.put(leftRecommendPrefix + position, currentView);
                }
                AdCommDetailBean bean = readingAdBean.getAds().getAdRecommend().get(0);
                if (bean != null) {
                    if (1 == bean.getIsShowAdSign()) {
                        ivMark.setVisibility(View.VISIBLE);
                        if (!StringUtils.isNullOrEmpty(readingAdBean.getAds().getAdRecommend().get(0).getAdSignUrl())) {
                            ManhuarenApplication.getInstance().imageLoader.displayImage(
                                    StringUtils.safeString(readingAdBean.getAds().getAdRecommend().get(0).getAdSignUrl()), ivMark, adDisplayOptions);
                        }
                    }
                    if (1 == readingAdBean.getAds().getAdRecommend().get(0).getShouldShowClose()) {
                        ivClose.setVisibility(View.VISIBLE);
                    }
                    int width = readingAdBean.getAds().getAdRecommendWidth();
                    int height = readingAdBean.getAds().getAdRecommendHeight();
                    if (width <= 0) {
                        width = defaultWidth;
                    }
                    if (height <= 0) {
                        height = defaultHeight;
                    }
                    // Local width, not the cover field: screen width minus two spaces, with height
                    // scaled from the ad's aspect. Example: screen 1080 and space 30 give 1020,
                    // and the 710x440 fallback gives 440 * 1020 / 710 = 632.
                    int itemWidth = ManhuarenApplication.getScreenWidth() - spaceSize * 2;
                    int itemHeight = height * itemWidth / width;
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    }
                    params.width = itemWidth;
                    params.height = itemHeight;
                    recommendAdLayout.setLayoutParams(params);
                }
            }
            // The block is shown even when no recommend ads were configured; only its size and the
            // cache entry depend on them.
            recommendAdLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                // Without the ad block, the like text and the larger paddings are restored. Any
                // failure from missing views is swallowed.
                hideRecommendLayout(recommendAdLayout, (TextView) currentView.findViewById(R.id.tv_like),
                        (LinearLayout) currentView.findViewById(R.id.ll_manga_name),
                        (RelativeLayout) currentView.findViewById(R.id.rl_last_content));
            } catch (Exception e) {
            }
        }
        loadSectionView.setVisibility(View.VISIBLE);
        // While a section is loading, only the spinner shows; the else branch at the end handles
        // that case.
        if (!isLoadingSection) {
            currentView.findViewById(R.id.view_load_recommend).setVisibility(View.GONE);
            final TextView textView = loadSectionView.findViewById(R.id.tv_loading_section);
            textView.setVisibility(View.VISIBLE);
            View linearLayout = null;
            SimpleDraweeView imageView = null;
            TextView nameView = null;
            // Clearing a listener left over from the tap-to-retry case matters because views are
            // inflated fresh but the same branch logic may run again on rebuilds.
            textView.setOnClickListener(null);
            // The first-section text needs both the leading placeholder and previousId of -1; the
            // last-section text needs the trailing page and nextId of -2.
            if (entity.getLoadType() == 1 && previousId == -1) {
                textView.setText(R.string.str_first_section);
            } else if (entity.getLoadType() == 2 && nextId == -2) {
                textView.setText(R.string.str_last_section);
                // Only the trailing entry flagged as the interstitial holder shows the propaganda
                // image in place of the text.
                if (currentInterstitial != null && entity.isCurrentInterstitial()) {
                    textView.setVisibility(View.GONE);
                    final ImageView ivInter = currentView.findViewById(R.id.iv_interstitial);
                    ivInter.setVisibility(View.VISIBLE);
                    int currentTempWidth = currentInterstitial.getPropagandaImageWidth();
                    int currentTempHeight = currentInterstitial.getPropagandaImageHeight();
                    if (currentTempWidth < 0) {
                        currentTempWidth = ManhuarenApplication.getScreenWidth();
                    }
                    if (currentTempHeight < 0) {
                        currentTempHeight = ManhuarenApplication.getScreenHeight();
                    }
                    int parentWidth = ManhuarenApplication.getScreenWidth();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivInter.getLayoutParams();
                    params.width = parentWidth;
                    // The image spans the screen width and its height keeps the source aspect.
                    // Example: a 720x1280 image on a 1080 px screen gives 1080 / 720 * 1280 = 1920
                    // px. Negative source sizes fall back to the screen size.
                    params.height = (int) ((((float) parentWidth / currentTempWidth)) * currentTempHeight);
                    ivInter.setLayoutParams(params);
                    ManhuarenApplication.getInstance().imageLoader.displayImage(
                            StringUtils.safeString(currentInterstitial.getPropagandaImageUrl()), ivInter, normalDisplayOptions);
                } else if (recommendEntity != null && recommendEntity.getMangas() != null && recommendEntity.getMangas().size() != 0) {
                    currentView.findViewById(R.id.view_load_recommend).setVisibility(View.VISIBLE);
                    ImageButton backButton = currentView.findViewById(R.id.btn_back_read);
                    ImageButton collectButton = currentView.findViewById(R.id.btn_collect_read);
                    ImageButton commentButton = currentView.findViewById(R.id.btn_comment_read);
                    ImageButton shareButton = currentView.findViewById(R.id.btn_share_read);
                    // The collect icon reflects the manga of the current list at the moment the
                    // page is built.
                    if (isCurrentMangaCollected()) {
                        collectButton.setImageResource(R.mipmap.icon_collect_read);
                    } else {
                        collectButton.setImageResource(R.mipmap.icon_collect_no_read);
                    }
                    backButton.setOnClickListener(toolbarClickListener);
                    collectButton.setOnClickListener(toolbarClickListener);
                    commentButton.setOnClickListener(toolbarClickListener);
                    shareButton.setOnClickListener(toolbarClickListener);
                    int i = 0;
                    // Null recommendations are skipped without using up a slot, so slots fill in
                    // order with the non-null entries.
                    for (MangaRecommendEntity mangaRecommendEntity : recommendEntity.getMangas()) {
                        if (mangaRecommendEntity == null) {
                            continue;
                        }
                        if (i == 0) {
                            linearLayout = currentView.findViewById(R.id.rl_manga1);
                            linearLayout.setVisibility(View.VISIBLE);
                            imageView = currentView.findViewById(R.id.iv_cartoon_pic1);
                            nameView = currentView.findViewById(R.id.tv_cartoon_name1);
                        } else if (i == 1) {
                            linearLayout = currentView.findViewById(R.id.rl_manga2);
                            linearLayout.setVisibility(View.VISIBLE);
                            imageView = currentView.findViewById(R.id.iv_cartoon_pic2);
                            nameView = currentView.findViewById(R.id.tv_cartoon_name2);
                        } else if (i == 2) {
                            linearLayout = currentView.findViewById(R.id.rl_manga3);
                            linearLayout.setVisibility(View.VISIBLE);
                            imageView = currentView.findViewById(R.id.iv_cartoon_pic3);
                            nameView = currentView.findViewById(R.id.tv_cartoon_name3);
                        }
                        if (imageView == null) {
                            break;
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(linearLayout.getLayoutParams());
                        // Left margin on the first slot, both margins on the middle one and right
                        // margin on the last, giving the four gaps assumed by the cover width in
                        // initView.
                        if (i == 0) {
                            params.leftMargin = spaceSize;
                        } else if (i == 1) {
                            params.leftMargin = spaceSize;
                            params.rightMargin = spaceSize;
                        } else if (i == 2) {
                            params.rightMargin = spaceSize;
                        }
                        params.width = itemWidth;
                        params.height = itemHeight;
                        linearLayout.setLayoutParams(params);
                        // The manga id tag is what onMangaItemClick reads when the slot is tapped.
                        linearLayout.setTag(mangaRecommendEntity.getMangaId());
                        linearLayout.setOnClickListener(toolbarClickListener);
                        imageView.setImageURI(Uri.parse(StringUtils.safeString(mangaRecommendEntity.getMangaCoverimageUrl())));
                        nameView.setText(StringUtils.safeString(mangaRecommendEntity.getMangaName()));
                        i++;
                    }
                }
            } else {
                // Every other case, such as a non-edge section page or an unset id, shows a retry
                // label. Tapping it re-runs onPageChanged for this position, which asks the
                // listener for the section again.
                final int tempPosition = position;
                textView.setText(R.string.str_agin_load);
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onPageChanged(tempPosition, isLeftRightMode);
                    }
                });
            }
            loadSectionView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        } else {
            currentView.findViewById(R.id.view_load_recommend).setVisibility(View.GONE);
            loadSectionView.findViewById(R.id.tv_loading_section).setVisibility(View.GONE);
            loadSectionView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        }
        // Section pages never show the page image part of the shared item layout.
        currentView.findViewById(R.id.view_load_page).setVisibility(View.GONE);
        currentView.setTag(position);
        currentView.setTag(R.id.tag_left_right_read, entity);
        container.addView(currentView, 0);
    }


    public void requestAdInfo(final boolean isRecommend, final View itemView, final ImageView imageView, final String hashPlaceId, final int width, final int height, final AdCommDetailBean adBean) {
        // Fetches ads for the placement with the current time as the timestamp; AdLoadCallback
        // receives the result together with the target views.
        ComicApi.getXfAdsWithTimestamp(hashPlaceId, width, height, String.valueOf(System.currentTimeMillis()), 0, 1,
                new AdLoadCallback(this, itemView, imageView, hashPlaceId, isRecommend, adBean));
    }

    private void setEntitiesWithSecondList(ArrayList<ReadMangaEntity> entities, ArrayList<ReadMangaEntity> secondEntities) {
        // Builds the two-manga list: placeholder, first manga pages, a trailing clone flagged as
        // interstitial, then the second manga. Example: 3 pages and 2 second pages give 7 entries,
        // with the change flag on index 5.
        this.entities.clear();
        if (entities.size() > 0) {
            ReadMangaEntity entity = (ReadMangaEntity) entities.get(0).clone();
            if (entity != null) {
                entity.setLoadType(1);
            }
            this.entities.add(entity);
            this.entities.addAll(entities);
            entity = (ReadMangaEntity) entities.get(entities.size() - 1).clone();
            if (entity != null) {
                entity.setIsCurrentInterstitial(true);
                entity.setLoadType(2);
            }
            this.entities.add(entity);
            if (secondEntities.size() > 0) {
                // The flag is set on the caller's own entity object. onPageChanged clears it when
                // that page is reached.
                secondEntities.get(0).setIsChangeManga(true);
            }
            this.entities.addAll(secondEntities);
        } else {
            this.entities.addAll(entities);
        }
    }

    private void setReadMangaEntities(ArrayList<ReadMangaEntity> entities) {
        // Rebuilds entities from the descriptor pages, optionally inserting ad pages, and wraps
        // the result with the leading placeholder and the trailing section entry.
        this.entities.clear();
        if (entities.size() > 0) {
            ReadMangaEntity entity = null;
            // Only in this mode is a type 3 ad page, cloned from the previous page, inserted at
            // every section boundary and after the last page. hasAdPages records that such pages
            // are present.
            if (AppRuntimeFlags.showAfterLastPageAd && readType == 1 && readStage == 0) {//重新组装
                int lastId = 0;
                ArrayList<ReadMangaEntity> assembled = new ArrayList<>();
                ReadMangaEntity adEntity = null;
                for (int i = 0; i < entities.size(); i++) {
                    boolean isLoadNextSection = false;
                    // A section change between neighbours inserts a type 3 clone of the previous
                    // page before the new section starts.
                    if (entity != null && entity.getSectionId() != entities.get(i).getSectionId()) {
                        isLoadNextSection = true;
                        hasAdPages = true;
                        adEntity = (ReadMangaEntity) entity.clone();
                        adEntity.setLoadType(3);
                        assembled.add(adEntity);
                    }
                    entity = entities.get(i);
                    if (isLoadNextSection) {
                        // lastId becomes the index in the assembled list where the new section
                        // begins. Example: pages A1, A2, B1 give [A1, A2, ad] and lastId 3, so B1
                        // is stored at index 3.
                        lastId = assembled.size();//广告的顺延
                    }
                    // Every page from the first boundary on has its seeReadLen replaced with the
                    // start index of its section, and the original value is kept once in
                    // seeOriginalReadLen. setCurrentSectionProgress and resumeAfterAdClose depend
                    // on these values.
                    if (lastId > 0) {
                        if (entity.getSeeOriginalReadLen() == 0) {
                            entity.setSeeOriginalReadLen(entity.getSeeReadLen());
                        }
                        entity.setSeeReadLen(lastId);//广告的顺延
                    }
                    assembled.add(entity);
                }
                // assembled holds at least every input page here, so it is never empty. The
                // trailing ad follows the last page of the final section.
                adEntity = assembled.get(assembled.size() - 1);
                adEntity = (ReadMangaEntity) adEntity.clone();
                if (adEntity != null) {
                    hasAdPages = true;
                    adEntity.setLoadType(3);
                    assembled.add(adEntity);
                }
                entities = assembled;
            }
            // The leading type 1 entry is a clone of the first page, so it carries that page's
            // manga and section ids.
            entity = (ReadMangaEntity) entities.get(0).clone();
            if (entity != null) {
                entity.setLoadType(1);
            }
            this.entities.add(entity);
            this.entities.addAll(entities);
            // The single-ad mode appends one ad clone of the last page, and only when the last
            // section is showing.
            if (nextId == -2 && AppRuntimeFlags.showAfterLastPageAd && readType == 1 && readStage == 1) {
                entity = entities.get(entities.size() - 1);
                entity = (ReadMangaEntity) entity.clone();
                if (entity != null) {
                    hasAdPages = true;
                    entity.setLoadType(3);
                    this.entities.add(entity);
                }
            }
            // The trailing type 2 entry is cloned from the last element of the working list. In
            // the boundary-ad mode that element is the final ad clone. Example: A1, A2, B1 give 7
            // entries: placeholder, A1, A2, ad, B1, ad, trailing entry.
            entity = (ReadMangaEntity) entities.get(entities.size() - 1).clone();
            if (entity != null) {
                if (nextId == -2) {
                    entity.setIsCurrentInterstitial(true);
                }
                entity.setLoadType(2);
            }
            this.entities.add(entity);
        } else {
            this.entities.addAll(entities);
        }
    }

    @NonNull
    final View.OnTouchListener createTouchListener(final GestureDetector gestureDetector) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent e) {
                // Every touch is reported, then fed to the detector. Returning true claims the
                // whole gesture so the detector also sees the up event needed to confirm taps.
                if (mangaTouchListener != null) {
                    mangaTouchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH);
                }
                gestureDetector.onTouchEvent(e);
                return true;
            }
        };
    }

    public void setPreviousId(int id) {
        previousId = id;
    }

    public void setNextId(int id) {
        nextId = id;
    }

    @NonNull
    private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener createProgressListener(final View holder) {
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {
                int progress = 0;
                // Progress in whole percent. Example: 512 of 2048 bytes gives 25; a total of 0
                // gives 0. The round bar is shown on the first update.
                if (total != 0) {
                    progress = current * 100 / total;
                }
                if (holder != null && holder.findViewById(R.id.rpb_manga_progress) != null) {
                    RoundProgressBarWidthNumber roundProgressBarWidthNumber = holder.findViewById(R.id.rpb_manga_progress);
                    if (roundProgressBarWidthNumber != null) {
                        roundProgressBarWidthNumber.setVisibility(View.VISIBLE);
                        roundProgressBarWidthNumber.setProgress(progress);
                    }
                }
            }
        };
    }

    private @NonNull
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener createImageLoadListener(final View holder, final TextView pagePercent,
                                                                    final LeftRightReadImageView imageView, final ReadMangaEntity entity) {
        return new ImageLoadListener(this, imageView, holder, entity, pagePercent);
    }

    final boolean prepareLocalImage(String pageUrl, LeftRightReadImageView imageView) {
        if (pageUrl.startsWith("file://")) {
            imageView.setImageBitmap(null);
        } else if (!AppUtils.isNetworkAvailable(context)) {
            return false;
        } else {
            return true;
        }
        return false;
    }


    final void loadPageImage(View holder, TextView pagePercent,
                             LeftRightReadImageView imageView, String pageUrl,
                             ReadMangaEntity entity) {
        // The referer is set globally before the load starts, so it applies to this page's
        // request.
        ImageRefererHelper.setReferer(entity.getReferer());
        // The slice location, offsets and preset size are stored on the view before loading. The
        // load target uses them, and ImageSize is built from the preset size below.
        imageView.setLocation(entity.getPicLocation());
        imageView.setTopY(entity.getTopY());
        imageView.setUrl(pageUrl);
        imageView.setPresetWidth(entity.getWidth());
        imageView.setPresetHeight(entity.getHeight());
        imageView.setBottomY(entity.getBottomY());
        imageView.setLoadComplete(new LeftRightReadImageView.LoadCompleteListener() {

            @Override
            public void onComplete(ImageView v, final Bitmap bitmap) {
                if (v != null) {
                    v.setImageBitmap(bitmap);
                    if (isClipWhite && bitmap != null && !bitmap.isRecycled()) {
                        float[] coordinate = WhiteEdgeDetector.computeCropRatio(bitmap);
                        // The clip mode depends on which of the two middle values is non-zero:
                        // both gives mode 0, only index 2 gives mode 1, and only index 1 gives
                        // mode 2. When both are zero no clip is applied, but clipView still runs.
                        if (coordinate[1] != 0 && coordinate[2] != 0) {
                            imageView.applyClip(0, coordinate[0], coordinate[3], 0, coordinate[1], coordinate[2], true);
                        } else if (coordinate[1] == 0 && coordinate[2] != 0) {
                            imageView.applyClip(1, coordinate[0], coordinate[3], 0, coordinate[1], coordinate[2], true);
                        } else if (coordinate[1] != 0 && coordinate[2] == 0) {
                            imageView.applyClip(2, coordinate[0], coordinate[3], 0, coordinate[1], coordinate[2], true);
                        }
                        imageView.clipView();
                    }
                    v.invalidate();
                }
            }
        });
        // LEFT, RIGHT and TOP locations load through SliceImageViewAware so only the requested
        // part of a long image is shown; every other location uses a plain ImageViewAware.
        if (imageView.getLocation() == ReadLocationType.LEFT) { // 如果是长图，并想显示图片左边，
            ManhuarenApplication.getInstance().imageLoader.displayImage(
                    pageUrl,
                    new SliceImageViewAware(imageView),
                    normalDisplayOptions,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()),
                    createImageLoadListener(holder, pagePercent, imageView, entity),
                    createProgressListener(holder));
        } else if (imageView.getLocation() == ReadLocationType.RIGHT) { // 如果是长图，并想显示图片右边，
            ManhuarenApplication.getInstance().imageLoader.displayImage(
                    pageUrl,
                    new SliceImageViewAware(imageView),
                    normalDisplayOptions,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()),
                    createImageLoadListener(holder, pagePercent, imageView, entity),
                    createProgressListener(holder));
        } else if (imageView.getLocation() == ReadLocationType.TOP) { // 如果是长图，并想显示图片上边，
            ManhuarenApplication.getInstance().imageLoader.displayImage(
                    pageUrl,
                    new SliceImageViewAware(imageView),
                    normalDisplayOptions,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()),
                    createImageLoadListener(holder, pagePercent, imageView, entity),
                    createProgressListener(holder));
        } else {
            ManhuarenApplication.getInstance().imageLoader.displayImage(
                    pageUrl,
                    new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView),
                    normalDisplayOptions,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()),
                    createImageLoadListener(holder, pagePercent, imageView, entity),
                    createProgressListener(holder));
        }
    }

    public void setMangaCurrentListener(ReadMangaListener readMangaListener) {
        this.mangaCurrentListener = readMangaListener;
    }


    public void setMangeTouchListener(IReadMangaTouchListener listener) {
        mangaTouchListener = listener;
    }

    public void refreshCurrentAdPage() {
        // Reloads ads on the page currently shown, for callers outside the page-change listener.
        refreshAdViewAt(isLeftRightMode ? rightViewPager.getCurrentItem() : leftViewPager.getCurrentItem(), isLeftRightMode);
    }

    private void refreshAdViewAt(int position, boolean leftRightMode) {
        View pageView;
        if (leftRightMode) {
            // The after-last-page ad is reloaded only if this position was cached as an ad page,
            // ads are configured, and the ad view is visible. The click listener is cleared first
            // so a stale ad is not clickable.
            pageView = pageViewCache.get(rightPagePrefix + position);
        } else {
            pageView = pageViewCache.get(leftPagePrefix + position);
        }
        if (pageView != null && readingAdBean != null && readingAdBean.getAds() != null) {
            if (!StringUtils.isEmpty(readingAdBean.getAds().getAdAfterLastPage())) {
                View adView = pageView.findViewById(R.id.view_read_ad2);
                if (adView != null) {
                    if (adView.getVisibility() == View.VISIBLE) {
                        final ImageView imageView = pageView.findViewById(R.id.iv_ad2);
                        if (imageView != null) {
                            imageView.setOnClickListener(null);
                            loadAfterLastPageAd(adView, imageView);
                        }
                    }
                }
            }

        }

        // The recommend ad on a section page at this position is checked the same way, using the
        // recommend cache key.
        if (leftRightMode) {
            pageView = pageViewCache.get(rightRecommendPrefix + position);
        } else {
            pageView = pageViewCache.get(leftRecommendPrefix + position);
        }
        if (pageView != null && readingAdBean != null && readingAdBean.getAds() != null) {
            if (readingAdBean.getAds().getAdRecommend() != null) {
                View adView = pageView.findViewById(R.id.view_ad_recommend);
                if (adView != null) {
                    if (adView.getVisibility() == View.VISIBLE) {
                        final ImageView imageView = adView.findViewById(R.id.iv_ad_recommend);
                        if (imageView != null) {
                            loadRecommendAd(adView, imageView);
                        }
                    }
                }
            }
        }
    }

    private void loadAfterLastPageAd(View adLayout, ImageView ivAd2) {
        // Any request still running for this layout is cancelled and its tag cleared, so an older
        // response cannot overwrite the new ad.
        HttpRequest request = (HttpRequest) adLayout.getTag(R.id.tag_afterlastpage_request);
        if (request != null) {
            request.cancel();
            adLayout.setTag(R.id.tag_afterlastpage_request, null);
        }
        FrameLayout fl_adplaceholder = adLayout.findViewById(R.id.fl_adplaceholder);
        fl_adplaceholder.removeAllViews();
        // Integrated placements from index 0 are requested together. If there are none, the first
        // configured bean is bound directly at the end.
        ArrayList<HashMap<String, Object>> mangaPlatParams = buildAdParams(0, readingAdBean.getAds().getAdAfterLastPage());
        if (!StringUtils.isEmpty(mangaPlatParams)) {
            AdCommDetailBean adCommDetailBean = new AdCommDetailBean();
            adCommDetailBean.setVendorPid(AdStatsReporter.buildPidFromParams(mangaPlatParams));
            adCommDetailBean.setVendorName("api");
            //漫画内广告曝光统计
            reportAfterLastAdPreview(adCommDetailBean, true);
            //开始请求漫画内广告数据
            final int childSize = mangaPlatParams.size();
            HttpRequest newRequest = ComicApi.requestAds(mangaPlatParams, "0", "0", "0", StringUtils.safeString(System.currentTimeMillis()), new MHRCallbackListener<MangaPlatformAdBean>() {
                @Override
                public void onSuccess(MangaPlatformAdBean result) {
                    // Success requires the response code "1000" and a non-empty material batch;
                    // only the first material is shown.
                    if (result != null && StringUtils.isEqual(result.getRc(), "1000")
                            && !StringUtils.isEmpty(result.getBatch_ma())) {
                        if (adLayout.findViewById(R.id.iv_gdt_mark) != null) {
                            adLayout.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                        }
                        final MangaPlatformAdBean.MaterialBean material = result.getBatch_ma().get(0);
                        if (material != null && !StringUtils.isEmpty(material.getImage_urls())) {
                            String url = StringUtils.safeString(material.getImage_urls().get(0));
                            TextView textView = (TextView) adLayout.findViewById(R.id.tv_ad_source);
                            if (textView != null && !StringUtils.isBlank(material.getAd_source_mark())) {
                                textView.setText(StringUtils.safeString(material.getAd_source_mark()));
                                textView.setVisibility(View.VISIBLE);
                            }
                            //findout corresponding bean
                            AdCommDetailBean adCommDetailBean = null;
                            // The configured bean is found by matching the material's placement
                            // id. The layout is resized and exposure and clicks are reported only
                            // when a bean matches.
                            for (AdCommDetailBean candidate : readingAdBean.getAds().getAdAfterLastPage()) {
                                if (StringUtils.isEqual(material.getAdplace_id(), candidate.getVendorPid())) {
                                    adCommDetailBean = candidate;
                                    break;
                                }
                            }
                            ivAd2.setVisibility(View.VISIBLE);
                            XFConsumeUtil.reportUrls(material.getImpr_url());
                            if (adCommDetailBean != null) {
                                adjustAdLayout(ivAd2, (RelativeLayout.LayoutParams) ivAd2.getLayoutParams(), 1080, 1530, adCommDetailBean.getWidth(), adCommDetailBean.getHeight());
                            }
                            adLayout.findViewById(R.id.ll_text).setVisibility(View.GONE);
                            ManhuarenApplication.getInstance().imageLoader.displayImage(url, ivAd2, adDisplayOptions);
                            if (adCommDetailBean != null && adCommDetailBean.getAdType() == 1) {
                                reportAfterLastAdExposure(adCommDetailBean, true);
                                final AdCommDetailBean targetBean = adCommDetailBean;
                                ivAd2.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Touch coordinates are reported when the view records
                                        // them. The material is then marked clicked, so the next
                                        // click passes the clicked flag to the reporting helper.
                                        if (ivAd2 instanceof RecycledImageView) {
                                            RecycledImageView recycledImageView = (RecycledImageView) ivAd2;
                                            ManyPlatformConsumeUtil.reportClickPoints(material.isClicked(), material.getClick_url(), 1, recycledImageView.getIt_clk_pnt_down_x(), recycledImageView.getIt_clk_pnt_down_y(),
                                                    recycledImageView.getIt_clk_pnt_up_x(), recycledImageView.getIt_clk_pnt_up_y());
                                        } else {
                                            ManyPlatformConsumeUtil.reportUrlsIfEnabled(material.isClicked(), material.getClick_url(), 1);
                                        }
                                        material.setClicked(true);
                                        ManyPlatformConsumeUtil.handleMaterialClick(activity, targetBean.getVendorPid(), material);
                                        reportAfterLastAdClick(targetBean, true);
                                    }
                                });
                            }
                        } else {
                            // A material without images, a bad response code, or a failed request
                            // all fall back to the first non-integrated bean.
                            bindAfterLastAdAt(childSize, readingAdBean.getAds().getAdAfterLastPage(), adLayout, ivAd2);
                        }
                    } else {
                        bindAfterLastAdAt(childSize, readingAdBean.getAds().getAdAfterLastPage(), adLayout, ivAd2);
                    }
                }

                //自定义异常(参数问题 )回调
                @Override
                public void onCustomException(String errorNo, String strMsg) {
                    bindAfterLastAdAt(childSize, readingAdBean.getAds().getAdAfterLastPage(), adLayout, ivAd2);
                }

                @Override
                public void onFailure(HttpException error) {
                    bindAfterLastAdAt(childSize, readingAdBean.getAds().getAdAfterLastPage(), adLayout, ivAd2);
                }
            });
            // The request is kept on the layout so the next load can cancel it.
            adLayout.setTag(R.id.tag_afterlastpage_request, newRequest);
        } else if (!StringUtils.isEmpty(readingAdBean.getAds().getAdAfterLastPage())) {
            // Direct path: the view's current measured size is passed, which is 0 before layout.
            int width = ivAd2.getWidth();
            int height = ivAd2.getHeight();
            AdCommDetailBean adCommDetailBean = readingAdBean.getAds().getAdAfterLastPage().get(0);
            bindCommAd(adLayout, ivAd2, width, height, adCommDetailBean);
        }
    }

    private void loadRecommendAd(final View adLayout, ImageView ivAd) {
        // Same flow as the after-last-page ad, but reading the recommend beans and using its own
        // request tag. The ad image keeps its layout size here.
        HttpRequest request = (HttpRequest) adLayout.getTag(R.id.tag_recomment_request);
        if (request != null) {
            request.cancel();
            adLayout.setTag(R.id.tag_recomment_request, null);
        }
        ArrayList<HashMap<String, Object>> mangaPlatParams = buildAdParams(0, readingAdBean.getAds().getAdRecommend());
        if (!StringUtils.isEmpty(mangaPlatParams)) {//走三方平台逻辑
            //漫画内广告曝光统计
            AdCommDetailBean adCommDetailBean = new AdCommDetailBean();
            adCommDetailBean.setVendorPid(AdStatsReporter.buildPidFromParams(mangaPlatParams));
            adCommDetailBean.setVendorName("api");
            reportRecommendAdPreview(adCommDetailBean, true);
            //开始请求漫画内广告数据
            final int childSize = mangaPlatParams.size();
            HttpRequest newRequest = ComicApi.requestAds(mangaPlatParams, "0", "0", "0", StringUtils.safeString(System.currentTimeMillis()), new MHRCallbackListener<MangaPlatformAdBean>() {
                @Override
                public void onSuccess(MangaPlatformAdBean result) {
                    if (result != null && StringUtils.isEqual(result.getRc(), "1000")
                            && !StringUtils.isEmpty(result.getBatch_ma())) {
                        if (adLayout.findViewById(R.id.iv_gdt_mark) != null) {
                            adLayout.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                        }
                        final MangaPlatformAdBean.MaterialBean material = result.getBatch_ma().get(0);
                        if (material != null && !StringUtils.isEmpty(material.getImage_urls())) {
                            String url = StringUtils.safeString(material.getImage_urls().get(0));
                            TextView textView = (TextView) adLayout.findViewById(R.id.tv_ad_source);
                            if (textView != null && !StringUtils.isBlank(material.getAd_source_mark())) {
                                textView.setText(StringUtils.safeString(material.getAd_source_mark()));
                                textView.setVisibility(View.VISIBLE);
                            }
                            //findout corresponding bean
                            AdCommDetailBean adCommDetailBean = null;
                            for (AdCommDetailBean candidate : readingAdBean.getAds().getAdRecommend()) {
                                if (StringUtils.isEqual(material.getAdplace_id(), candidate.getVendorPid())) {
                                    adCommDetailBean = candidate;
                                    break;
                                }
                            }
                            ivAd.setVisibility(View.VISIBLE);
                            XFConsumeUtil.reportUrls(material.getImpr_url());
                            ManhuarenApplication.getInstance().imageLoader.displayImage(url, ivAd, adDisplayOptions);
                            if (adCommDetailBean != null && adCommDetailBean.getAdType() == 1) {
                                reportRecommendAdExposure(adCommDetailBean, true);
                                final AdCommDetailBean targetBean = adCommDetailBean;
                                ivAd.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (ivAd instanceof RecycledImageView) {
                                            RecycledImageView recycledImageView = (RecycledImageView) ivAd;
                                            ManyPlatformConsumeUtil.reportClickPoints(material.isClicked(), material.getClick_url(), 1, recycledImageView.getIt_clk_pnt_down_x(), recycledImageView.getIt_clk_pnt_down_y(),
                                                    recycledImageView.getIt_clk_pnt_up_x(), recycledImageView.getIt_clk_pnt_up_y());
                                        } else {
                                            ManyPlatformConsumeUtil.reportUrlsIfEnabled(material.isClicked(), material.getClick_url(), 1);
                                        }
                                        material.setClicked(true);
                                        ManyPlatformConsumeUtil.handleMaterialClick(activity, targetBean.getVendorPid(), material);
                                        AdStatsReporter.reportRecommendClick(context,
                                                "" + targetBean.getVendorPid(), "左右模式-推荐未广告", targetBean.getVendorName());
                                    }
                                });
                            }
                        } else {
                            bindRecommendAdAt(childSize, readingAdBean.getAds().getAdRecommend(), adLayout, ivAd);
                        }
                    } else {
                        bindRecommendAdAt(childSize, readingAdBean.getAds().getAdRecommend(), adLayout, ivAd);
                    }
                }

                //自定义异常(参数问题 )回调
                @Override
                public void onCustomException(String errorNo, String strMsg) {
                    bindRecommendAdAt(childSize, readingAdBean.getAds().getAdRecommend(), adLayout, ivAd);
                }

                @Override
                public void onFailure(HttpException error) {
                    bindRecommendAdAt(childSize, readingAdBean.getAds().getAdRecommend(), adLayout, ivAd);
                }
            });
            adLayout.setTag(R.id.tag_recomment_request, newRequest);
        } else if (!StringUtils.isEmpty(readingAdBean.getAds().getAdRecommend())) {
            // Direct path uses the first recommend bean's configured size rather than the view's
            // measured size.
            int width = readingAdBean.getAds().getAdRecommend().get(0).getWidth();
            int height = readingAdBean.getAds().getAdRecommend().get(0).getHeight();
            AdCommDetailBean adCommDetailBean = readingAdBean.getAds().getAdRecommend().get(0);
            bindRecommendAd(adLayout, ivAd, width, height, adCommDetailBean);
        }
    }

    private void bindVipRemoveAd(View pageView, int isVipRemoveAd) {
        /**
         *
         * isVipRemoveAd为1时显示会员去除广告
         */
        if (isVipRemoveAd == 1) {
            final View textView = pageView.findViewById(R.id.tv_vip_removead);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RechargeController.startMyVip(context, new RechargeController.RechargeListener() {
                        @Override
                        public void onRechargeCancel() {
                            RechargeController.clearRechargeListener();
                        }

                        @Override
                        public void onRechargeSuccess() {
                            // After a purchase the listener is cleared. Ad pages are removed when
                            // the after-last-page VIP option is on, and the activity is told to
                            // update ad visibility.
                            RechargeController.clearRechargeListener();
                            //最后一页
                            if (removeAfterLastAdVip == 1) {
                                resumeCurrentEntity();
                            }
                            if (activity != null) {
                                activity.setAdVisible(true);
                            }
                            // refreshing makes getItemPosition rebuild every page for one second,
                            // so pages built with ads are replaced. The delay runs on this page
                            // view, which is itself removed by that rebuild.
                            refreshing = true;
                            if (isLeftRightMode) {
                                rightAdapter.notifyDataSetChanged();
                            } else {
                                leftAdapter.notifyDataSetChanged();
                            }
                            pageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshing = false;
                                }
                            }, 1000);
                        }
                    });
                }
            });
        }

    }

    private void bindRecommendAdAt(int adIndex, ArrayList<AdCommDetailBean> adBeans, View adLayout, ImageView ivAd) {
        // Binds the bean at adIndex using the ad view's current size. An index out of range, such
        // as one equal to the list length, binds nothing.
        if (!StringUtils.isEmpty(adBeans)
                && isValidIndex(adIndex, adBeans.size())) {
            AdCommDetailBean adCommDetailBean = adBeans.get(adIndex);
            bindRecommendAd(adLayout, ivAd, ivAd.getWidth(), ivAd.getHeight(), adCommDetailBean);
        }
    }

    private void bindRecommendAd(final View adLayout, final ImageView ivAd, int width, int height, final AdCommDetailBean adCommDetailBean) {
        if (adCommDetailBean == null) {
            return;
        }
        ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only vendor 1 is bound here, and only when its item is already cached by putAdItem;
        // otherwise nothing is shown and no exposure is reported.
        if (1 == adCommDetailBean.getVendor()) {
            if (adLayout.findViewById(R.id.iv_gdt_mark) != null) {
                adLayout.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
            }
            final GetAditemBean item = adItemCache.get(adCommDetailBean.getAdId());
            if (item == null) {
                return;
            }
            adLayout.setTag(R.id.tag_recomment_comm_ad, adCommDetailBean);
            ManhuarenApplication.getInstance().imageLoader.displayImage(item.getAdImage(), ivAd, adDisplayOptions);
            // Only adType 1 gets a click route. Opening the detail screen finishes reading through
            // notifyDetailOpened.
            if (adCommDetailBean.getAdType() == 1) {
                ivAd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdStatsReporter.reportRecommendClick(context,
                                "" + item.getAdId(), "左右模式-推荐未广告", adCommDetailBean.getVendorName());
                        RouteUtils.routeSimple(context, String.valueOf(item.getAdId()), item.getAdRouteUrl(), item.getAdRouteParams());
                        notifyDetailOpened(item.getAdRouteUrl());
                    }
                });
            }
            reportRecommendAdExposure(adCommDetailBean, false);
        }
    }

    private void reportAfterLastAdPreview(AdCommDetailBean adCommDetailBean, boolean isThird) {
        if (adCommDetailBean != null) {
            // For third-party requests the vendor pid identifies the ad; otherwise the numeric ad
            // id is used.
            String id = getAdReportId(adCommDetailBean, isThird);
            AdStatsReporter.reportAfterLastPageRequest(context,
                    id, "左右模式-章节末广告", adCommDetailBean.getVendorName());
        }
    }

    private void reportRecommendAdPreview(AdCommDetailBean adCommDetailBean, boolean isThird) {
        if (adCommDetailBean != null) {
            String id = getAdReportId(adCommDetailBean, isThird);
            AdStatsReporter.reportRecommendRequest(context,
                    id, "左右模式-推荐未广告", adCommDetailBean.getVendorName());
        }
    }

    final void onImageFailed(DataSource<CloseableReference<CloseableImage>> dataSource, Uri uri,
                             LeftRightReadImageView imageView, ReadMangaEntity entity, TextView pagePercent) {
        // Fallback path for the Fresco fetch. The begin-load task is run first, then the cause
        // decides whether to show the error icon or retry with another URL.
        notifyLoadFinished();
        // No data source or no cause means no retry; the error icon is shown.
        if (dataSource == null || dataSource.getFailureCause() == null) {
            imageView.setImageResource(R.mipmap.mhr_ic_error);
        } else {
            LogUtils.logDebug(dataSource.getFailureCause().toString() + "===================");
            // An unknown host shows the error icon without retrying, because another URL would
            // need the same network.
            if (dataSource.getFailureCause() instanceof UnknownHostException) {
                LogUtils.logWarning("网络有问题===============" + uri.toString());
                imageView.setImageResource(R.mipmap.mhr_ic_error);
            } else if (dataSource.getFailureCause() instanceof IllegalArgumentException) {
                // An invalid-argument failure evicts the cached entry and retries once with the
                // URL from getPageUrl(entity, false). If that URL is empty or equals the failed
                // one, it stops with the error icon.
                imagePipeline.evictFromCache(uri);
                String orginUrl = ReadImageLoader.getPageUrl(entity, false);
                if (StringUtils.isNullOrEmpty(orginUrl) || StringUtils.isEqual(uri.toString(), orginUrl)) {
                    LogUtils.logWarning("访问图片错误===============" + uri.toString());
                    imageView.setImageResource(R.mipmap.mhr_ic_error);
                } else {
                    uri = Uri.parse(orginUrl);
                    //直接显示
                    fetchImageUri(pagePercent, imageView, uri, entity);
                }
            } else {
                // Any other failure clears the local picture path, so getPageUrl(entity, true)
                // cannot return the local file again. It then retries once under the same stop
                // rule.
                entity.setReadLocalPic("");
                String orginUrl = ReadImageLoader.getPageUrl(entity, true);
                if (StringUtils.isNullOrEmpty(orginUrl) || StringUtils.isEqual(uri.toString(), orginUrl)) {
                    LogUtils.logWarning("访问图片错误===============" + uri.toString());
                    imageView.setImageResource(R.mipmap.mhr_ic_error);
                } else {
                    uri = Uri.parse(orginUrl);
                    //直接显示
                    fetchImageUri(pagePercent, imageView, uri, entity);
                }
            }
        }
    }

    final void loadBitmapIntoView(@Nullable Bitmap bitmap, final TextView pagePercent, final LeftRightReadImageView imageView, final ReadMangaEntity entity) {
        // Passes the bitmap with the entity's slice location and offsets to ReadImageLoader. The
        // callbacks set the image, clip it, end the load notification and hide the percentage
        // text.
        ReadImageLoader.dispatchBitmapDisplay(imageView, bitmap, entity.getPicLocation(), entity.getTopY(), entity.getBottomY(), new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                if (isClipWhite && bitmap != null && !bitmap.isRecycled()) {
                    float[] coordinate = WhiteEdgeDetector.computeCropRatio(bitmap);
                    // Same clip-mode selection as in loadPageImage.
                    if (coordinate[1] != 0 && coordinate[2] != 0) {
                        imageView.applyClip(0, coordinate[0], coordinate[3], 0, coordinate[1], coordinate[2], true);
                    } else if (coordinate[1] == 0 && coordinate[2] != 0) {
                        imageView.applyClip(1, coordinate[0], coordinate[3], 0, coordinate[1], coordinate[2], true);
                    } else if (coordinate[1] != 0 && coordinate[2] == 0) {
                        imageView.applyClip(2, coordinate[0], coordinate[3], 0, coordinate[1], coordinate[2], true);
                    }
                    imageView.clipView();
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onCompleted() {
                // Only completion ends the load notification and hides the percentage; a failure
                // just shows the error icon.
                onLoadComplete();
                pagePercent.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t) {
                imageView.setImageResource(R.mipmap.mhr_ic_error);
            }
        });
    }

    final void notifyLoadFinished() {
        // Runs the begin-load task each time until isLoadSuccess is set, so it fires once for
        // every load that finishes before then.
        if (!isLoadSuccess && beginLoadListener != null) {
            beginLoadListener.execute();
        }
    }

    private void bindAfterLastPageAd(final int position, final View adLayout, final ReadMangaEntity entity, boolean isRight) {
        ImageView ivAd2 = adLayout.findViewById(R.id.iv_ad2);
        final ImageView ivAdClose = adLayout.findViewById(R.id.iv_ad_close);
        // Closing the ad stores the close time and removes all ad pages, then returns to this
        // entity's page.
        ivAdClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //最后一页广告退出刷新当前页面
                ConfigStore.setLongPref("read_afterlastpage_close_config", System.currentTimeMillis());
                resumeAfterAdClose(entity);
            }
        });
        ImageView ivAdMark = adLayout.findViewById(R.id.iv_ad_mark);
        android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAd2.getLayoutParams();
        // Sizing, caching and the mark and close icons apply only when after-last-page ads are
        // configured. Without them the page is cached nowhere, so refreshAdViewAt never loads an
        // ad for it.
        if (readingAdBean != null && !StringUtils.isEmpty(readingAdBean.getAds().getAdAfterLastPage())) {
            int adAfterLastPageWidth = readingAdBean.getAds().getAdAfterLastPageWidth();
            int adAfterLastPageHeight = readingAdBean.getAds().getAdAfterLastPageHeight();
            // 1080x1530 is the fallback aspect passed to adjustAdLayout.
            adjustAdLayout(ivAd2, layoutParams, 1080, 1530, adAfterLastPageWidth, adAfterLastPageHeight);
            if (isRight) {
                pageViewCache.put(rightPagePrefix + position, adLayout);
            } else {
                pageViewCache.put(leftPagePrefix + position, adLayout);
            }

            // The mark and close button follow the first configured bean, whichever bean is
            // displayed later.
            AdCommDetailBean bean = readingAdBean.getAds().getAdAfterLastPage().get(0);
            if (bean != null) {
                if (1 == bean.getIsShowAdSign()) {
                    ivAdMark.setVisibility(View.VISIBLE);
                    if (!StringUtils.isNullOrEmpty(bean.getAdSignUrl())) {
                        ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.safeString(readingAdBean.getAds().getAdAfterLastPage().get(0).getAdSignUrl()), ivAdMark, adDisplayOptions);
                    }
                }

                if (1 == bean.getShouldShowClose()) {
                    ivAdClose.setVisibility(View.VISIBLE);
                }
            }
        }
        adLayout.setVisibility(View.VISIBLE);
    }

    public boolean hasAdPages() {
        return hasAdPages;
    }

    private void resumeAfterAdClose(ReadMangaEntity entity) {
        // Turning off both flags makes the isReady rebuild skip ad pages. Example:
        // seeOriginalReadLen 10 and appCurRead 3 give position 12, which the right pager shows at
        // item 13 after the leading placeholder.
        hasAdPages = false;
        AppRuntimeFlags.showAfterLastPageAd = false;
        isReady();
        if (entity == null) {
            return;
        }
        // seeOriginalReadLen is used when the ad assembly replaced seeReadLen; otherwise
        // seeReadLen is still the original value.
        setCurrentProgressItem((entity.getSeeOriginalReadLen() > 0 ? entity.getSeeOriginalReadLen()
                : entity.getSeeReadLen()) + entity.getAppCurRead() - 1);
    }

    public void resumeCurrentEntity() {
        // Uses the last page reported by onPageChanged; if none is recorded yet, only the rebuild
        // runs.
        resumeAfterAdClose(currentEntity);
    }

    private void hideRecommendLayout(RelativeLayout recommendAdLayout, TextView textView, LinearLayout llLeft, RelativeLayout rlLast) {
        recommendAdLayout.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        // Without the ad block the paddings are 4 and 8 spaces, against 2 and 2 while the ad is
        // shown.
        llLeft.setPadding(0, 0, 0, spaceSize * 4);
        rlLast.setPadding(0, spaceSize * 8, 0, 0);
    }

    public void setHasAdPages(boolean hasAdPages) {
        this.hasAdPages = hasAdPages;
    }

    public boolean applyEntities(boolean updateList) {
        // Same as isReady, but updateList selects the two-manga builder. The jumps here scroll
        // smoothly because setCurrentItem is called without the false flag.
        if (descriptor == null || descriptor.getEntities() == null) {
            return false;
        }
        if (!needJumpToFirst && entities.size() == 0) {
            needJumpToFirst = true;
        }
        if (updateList) {
            setEntitiesWithSecondList(descriptor.getEntities(), descriptor.getSecondEntities());
        } else {
            setReadMangaEntities(descriptor.getEntities());
        }
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
        if (needJumpToFirst && isLeftRightMode && entities.size() > 0 && entities.get(0).getLoadType() == 1) {
            needJumpToFirst = false;
            rightViewPager.setCurrentItem(1);
            onPageChanged(1, isLeftRightMode);
        } else if (needJumpToFirst && !isLeftRightMode && entities.size() > 0 && entities.get(0).getLoadType() == 1) {
            needJumpToFirst = false;
            if (entities.size() > 1) {
                leftViewPager.setCurrentItem(leftAdapter.getCount() - 2);
                onPageChanged(leftViewPager.getCurrentItem(), isLeftRightMode);
            } else {
                leftViewPager.setCurrentItem(leftAdapter.getCount() - 1);
                onPageChanged(leftViewPager.getCurrentItem(), isLeftRightMode);
            }
        } else if (mangaCurrentListener != null) {
            if (isLeftRightMode) {
                mangaCurrentListener.onCurrentPage(rightAdapter.getEntityAt(rightViewPager.getCurrentItem()));
            } else {
                mangaCurrentListener.onCurrentPage(leftAdapter.getEntityAt(leftViewPager.getCurrentItem()));
            }
        }
        return true;
    }

    private void fetchImageUri(final TextView pagePercent, final LeftRightReadImageView imageView, final Uri uri, final ReadMangaEntity entity) {
        // Builds the request through FrescoRequests, sets the referer, and decodes with the
        // pipeline. The URI is stored on the view so later failures can compare against it.
        ImageRequest request = FrescoRequests.buildRequest(uri);
        ImageRefererHelper.setReferer(entity.getReferer());
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, null);
        imageView.setUri(uri);
        // Results arrive on the thread that completes the fetch, through CallerThreadExecutor.
        // BitmapLoadSubscriber receives the data source for its success and failure handling.
        dataSource.subscribe(new BitmapLoadSubscriber(this, pagePercent, imageView, entity, dataSource, uri), CallerThreadExecutor.getInstance());
    }

    final void reportAfterLastAdExposure(AdCommDetailBean adCommDetailBean, boolean isThird) {
        if (adCommDetailBean != null) {
            String id = getAdReportId(adCommDetailBean, isThird);
            AdStatsReporter.reportAfterLastPageShow(context,
                    id, "左右模式-章节末广告", adCommDetailBean.getVendorName());
        }
    }

    final void reportRecommendAdExposure(AdCommDetailBean adCommDetailBean, boolean isThird) {
        if (adCommDetailBean != null) {
            String id = getAdReportId(adCommDetailBean, isThird);
            AdStatsReporter.reportRecommendShow(context,
                    id, "左右模式-推荐未广告", adCommDetailBean.getVendorName());
        }
    }

    final void reportAfterLastAdClick(AdCommDetailBean adCommDetailBean, boolean isThird) {
        if (adCommDetailBean != null) {
            String id = getAdReportId(adCommDetailBean, isThird);
            AdStatsReporter.reportAfterLastPageClick(context,
                    id, "左右模式-章节末广告", adCommDetailBean.getVendorName());
        }
    }

    private String getAdReportId(AdCommDetailBean adCommDetailBean, boolean isThird) {
        // Example: ad id 42 gives "42". With isThird set, the vendor pid string is used instead,
        // with null made safe.
        String id = "" + adCommDetailBean.getAdId();
        if (isThird) {
            id = StringUtils.safeString(adCommDetailBean.getVendorPid());
        }
        return id;
    }

    public void setReadMode(int readType, int readStage) {
        this.readType = readType;
        this.readStage = readStage;
    }

    public void setCurrentSectionProgress(int sectionId, int positionInSection) {
        // The first entity with this section id provides the start index. The leading placeholder
        // is cloned from the first page and so can match first, with the same value. An unknown
        // section gives 0.
        int readLen = 0;
        for (ReadMangaEntity readMangaEntity : entities) {
            if (sectionId == readMangaEntity.getSectionId()) {
                readLen = readMangaEntity.getSeeReadLen();
                break;
            }
        }
        // Example: section start 3 and position 0 give 3, which the right pager shows at item 4.
        setCurrentProgressItem(readLen + positionInSection);
    }

    public void setFirstCurrent(int firstCurrent) {
        // Converts a 1-based page number to the 0-based position used by setCurrentProgressItem.
        setCurrentProgressItem(firstCurrent - 1);
    }

    public void putAdItem(int id, GetAditemBean adItem) {
        // Newly cached vendor-1 ad items become visible only after pages rebuild, so both adapters
        // are notified.
        adItemCache.put(id, adItem);
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeAllViews() {
        // Clearing entities and setting the same adapters again makes both pagers drop their pages
        // and count 0. The next isReady then jumps to the first page.
        needJumpToFirst = false;
        entities.clear();
        rightViewPager.setAdapter(rightAdapter);
        leftViewPager.setAdapter(leftAdapter);
    }


    public void setCurrentInterstitial(InterstitialMangaBean currentInterstitial) {
        // A null value only clears the field. A non-null one also flags the trailing entry when
        // this is the last section.
        this.currentInterstitial = currentInterstitial;
        if (currentInterstitial == null) {
            return;
        }
        if (entities != null && entities.size() > 0) {
            ReadMangaEntity mangaEntity = entities.get(entities.size() - 1);
            if (mangaEntity != null && nextId == -2) {
                mangaEntity.setIsCurrentInterstitial(true);
            }
        }
        // Pages are rebuilt only when the current item is within two of either end. Example: with
        // count 10, items 0, 1, 8 and 9 qualify.
        if (isLeftRightMode && (rightViewPager.getCurrentItem() < 2 || rightViewPager.getCurrentItem() > rightAdapter.getCount() - 3)) {
            interstitialChanged = true;
            rightAdapter.notifyDataSetChanged();
        } else if (!isLeftRightMode && (leftViewPager.getCurrentItem() < 2 || leftViewPager.getCurrentItem() > leftAdapter.getCount() - 3)) {
            interstitialChanged = true;
            leftAdapter.notifyDataSetChanged();
        }
    }

    public void setCurrentProgressItem(int position) {
        // Right pager: position + 1, skipping the leading placeholder. Left pager: count - 2 -
        // position, mirroring that. Example: count 7 and position 3 give left position 2, whose
        // entity index is 7 - 1 - 2 = 4, the same entity as right item 4.
        if (position < 0) {
            return;
        }
        if (isLeftRightMode) {
            rightViewPager.setCurrentItem(position + 1, true);
        } else {
            // For positions at or beyond the count, count - 1 - position is used instead.
            // ViewPager clamps the result if it is out of range.
            if (leftAdapter.getCount() > 1 && position < leftAdapter.getCount()) {
                leftViewPager.setCurrentItem(leftAdapter.getCount() - 2 - position, true);
            } else {
                leftViewPager.setCurrentItem(leftAdapter.getCount() - 1 - position, true);
            }

        }
    }

    public void setIsLoadMangaSection(boolean isLoadingSection) {
        // Rebuilds only near either end, where section pages sit. Example: with count 10, items 0,
        // 1 and 9 qualify.
        this.isLoadingSection = isLoadingSection;
        if (isLeftRightMode && (rightViewPager.getCurrentItem() < 2 || rightViewPager.getCurrentItem() > rightAdapter.getCount() - 2)) {
            rightAdapter.notifyDataSetChanged();
        } else if (!isLeftRightMode && (leftViewPager.getCurrentItem() < 2 || leftViewPager.getCurrentItem() > leftAdapter.getCount() - 2)) {
            leftAdapter.notifyDataSetChanged();
        }
    }

    public void setLeftRightMode(boolean leftRightMode) {
        // Switching pagers carries the position over by mirroring it. Example: with 8 entries,
        // left item 2 becomes right item 5, and both show entity index 5.
        this.isLeftRightMode = leftRightMode;
        //变换全景模式和左右模式
        if (leftRightMode && rightViewPager.getVisibility() != View.VISIBLE) {
            if (leftViewPager.getVisibility() == View.VISIBLE) {
                rightViewPager.setCurrentItem(entities.size() - 1 - leftViewPager.getCurrentItem(), false);
            }
            rightViewPager.setVisibility(View.VISIBLE);
            leftViewPager.setVisibility(View.GONE);
        } else if (!leftRightMode && leftViewPager.getVisibility() != View.VISIBLE) {
            if (rightViewPager.getVisibility() == View.VISIBLE) {
                leftViewPager.setCurrentItem(entities.size() - 1 - rightViewPager.getCurrentItem(), false);
            }
            leftViewPager.setVisibility(View.VISIBLE);
            rightViewPager.setVisibility(View.GONE);
        }
    }

    public void setPreviousSection(int sectionLength) {
        if (isLeftRightMode) {
            // Shifts the visible pager's current item by sectionLength without animation. In right
            // mode this keeps the same page in view after that many entries are inserted ahead of
            // it.
            rightViewPager.setCurrentItem(rightViewPager.getCurrentItem() + sectionLength, false);
        } else {
            leftViewPager.setCurrentItem(leftViewPager.getCurrentItem() + sectionLength, false);
        }
    }

    /**
     * The VIP flags are updated only when ads are present; otherwise the previous values stay. The
     * rebuild is skipped while hasAdPages is set.
     */
    public void setReadingAdBean(ReadingAdBean readingAdBean) {
        this.readingAdBean = readingAdBean;
        // A null bean, or one without ads, is stored but leaves the VIP flags unchanged.
        if (this.readingAdBean != null && this.readingAdBean.getAds() != null) {
            this.removeAfterLastAdVip = this.readingAdBean.getAds().getIsVipRemoveAdAfterLastPage();
            this.removeRecommendAdVip = this.readingAdBean.getAds().getIsVipRemoveAdRecommend();
        }
        if (!hasAdPages) {
            isReady();
        }
    }

    public void setAdRecommend(int adRecommendType) {
        // Read when section pages are built; only 1 enables the recommend ad block.
        this.adRecommendType = adRecommendType;
    }

    public void setRecommendEntity(GetRecommendEntity recommendEntity) {
        this.recommendEntity = recommendEntity;
        // Same end-of-list rule as setIsLoadMangaSection. The flag lets the first type 2 page keep
        // its view once in getItemPosition.
        if (isLeftRightMode && (rightViewPager.getCurrentItem() < 2 || rightViewPager.getCurrentItem() > rightAdapter.getCount() - 2)) {
            recommendChanged = true;
            rightAdapter.notifyDataSetChanged();
        } else if (!isLeftRightMode && (leftViewPager.getCurrentItem() < 2 || leftViewPager.getCurrentItem() > leftAdapter.getCount() - 2)) {
            recommendChanged = true;
            leftAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<HashMap<String, Object>> buildAdParams(int childSize, ArrayList<AdCommDetailBean> adCommDetailBeans) {
        // Collects placement params for the consecutive integrated beans starting at childSize and
        // stops at the first non-integrated one. Example: [integrated, integrated, direct] from 0
        // gives 2 params. Callers check the result with StringUtils.isEmpty before requesting.
        ArrayList<HashMap<String, Object>> mangaPlatParams = null;
        if (StringUtils.isEmpty(adCommDetailBeans)) {
            return null;
        }
        if (!isValidIndex(childSize, adCommDetailBeans.size())) {
            return null;
        }
        //use Mangaplatform
        mangaPlatParams = new ArrayList<>();
        HashMap<String, Object> tempParams = null;

        for (int i = childSize; i < adCommDetailBeans.size(); i++) {
            AdCommDetailBean adCommDetailBean = adCommDetailBeans.get(i);
            if (adCommDetailBean.getIsIntergrated() == 1) {
                tempParams = AdParamsBuilder.adPlaceParams(adCommDetailBean.getVendor(), adCommDetailBean.getVendorPid(), adCommDetailBean.getWidth(), adCommDetailBean.getHeight());
                // A bean for which AdParamsBuilder returns null is skipped, but the scan
                // continues.
                if (tempParams != null) {
                    mangaPlatParams.add(tempParams);
                }
            } else {
                break;
            }
        }
        return mangaPlatParams;
    }

    private void bindAfterLastAdAt(int adIndex, ArrayList<AdCommDetailBean> adBeans, View adLayout, ImageView ivAd) {
        // Binds the bean at adIndex with the view's current size. An index equal to the list
        // length, meaning every bean was integrated, binds nothing.
        if (!StringUtils.isEmpty(adBeans)
                && isValidIndex(adIndex, adBeans.size())) {
            AdCommDetailBean adCommDetailBean = adBeans.get(adIndex);
            bindCommAd(adLayout, ivAd, ivAd.getWidth(), ivAd.getHeight(), adCommDetailBean);
        }
    }

    private void bindAdsByVendorPid(String targetVendorPid, ArrayList<AdCommDetailBean> adBeans, View adLayout, ImageView ivAd) {
        if (!StringUtils.isEmpty(adBeans)) {
            for (int i = 0; i < adBeans.size(); i++) {
                if (StringUtils.isEqual(targetVendorPid, adBeans.get(i).getVendorPid())) {
                    bindRecommendAdAt(i + 1, adBeans, adLayout, ivAd);
                }
            }
        }
    }

    private void bindNextAfterLastAd(AdCommDetailBean adCommDetailBean, View adLayout, ImageView ivAd) {
        for (int i = 0; i < readingAdBean.getAds().getAdAfterLastPage().size(); i++) {
            if (StringUtils.isEqual(adCommDetailBean.getVendorPid(), readingAdBean.getAds().getAdAfterLastPage().get(i).getVendorPid())) {
                bindAfterLastAdAt(i + 1, readingAdBean.getAds().getAdAfterLastPage(), adLayout, ivAd);
                break;
            }
        }
    }

    private void bindCommAd(final View adLayout, final ImageView ivAd, int width, int height, final AdCommDetailBean adCommDetailBean) {
        // Only vendor 1 beans are bound. Exposure is reported even when the item is not cached
        // yet; the image, size and click route need the cached item.
        if (adCommDetailBean != null) {
            int adVendor = adCommDetailBean.getVendor();
            adCommDetailBean.getVendorPid();
            if (adVendor == 1) {
                if (adLayout.findViewById(R.id.iv_gdt_mark) != null) {
                    adLayout.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                }
                adLayout.setTag(R.id.tag_afterlastpage_comm_ad, adCommDetailBean);
                ivAd.setVisibility(View.VISIBLE);
                final GetAditemBean item = adItemCache.get(adCommDetailBean.getAdId());
                reportAfterLastAdExposure(adCommDetailBean, false);
                if (item != null) {
                    adjustAdLayout(ivAd, (RelativeLayout.LayoutParams) ivAd.getLayoutParams(), 1080, 1530, adCommDetailBean.getWidth(), adCommDetailBean.getHeight());
                    ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivAd.setBackgroundResource(R.color.color_white);
                    adLayout.findViewById(R.id.ll_text).setVisibility(View.GONE);
                    ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.safeString(item.getAdImage()), ivAd, adDisplayOptions);
                    // adType 1 routes a click to the ad target. Other types install the page touch
                    // listener so taps still reach the reader controls.
                    if (adCommDetailBean.getAdType() == 1) {
                        ivAd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportAfterLastAdClick(adCommDetailBean, false);
                                RouteUtils.routeSimple(context,
                                        "" + item.getAdId(), item.getAdRouteUrl(), item.getAdRouteParams());
                                notifyDetailOpened(item.getAdRouteUrl());
                            }
                        });
                    } else {
                        adLayout.setOnTouchListener(createTouchListener(new GestureDetector(context, gestureListener)));
                    }
                }
            }
        }
    }


    private void loadSitemajiAd(final View adLayout, final ImageView ivAd2, final AdCommDetailBean adCommDetailBean, final String hashPlaceId) {
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        final SitemajiAdView adView = new SitemajiAdView(this.context);
        final FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_adplaceholder.removeAllViews();
        adView.setAdLoadListener(new SitemajiAdView.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                reportAfterLastAdExposure(adCommDetailBean, true);
                adParams.gravity = Gravity.CENTER;
                fl_adplaceholder.addView(adView, adParams);
            }

            @Override
            public void onAdFailed() {
                for (int i = 0; i < readingAdBean.getAds().getAdAfterLastPage().size(); i++) {
                    if (StringUtils.isEqual(hashPlaceId, readingAdBean.getAds().getAdAfterLastPage().get(i).getVendorPid())) {
                        bindAfterLastAdAt(i + 1, readingAdBean.getAds().getAdAfterLastPage(), adLayout, ivAd2);
                        break;
                    }
                }
            }

            @Override
            public void onUrlOpened(String url) {
                reportAfterLastAdClick(adCommDetailBean, true);
                Intent intent = new Intent(context, MHRWebActivity.class);
                intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                intent.putExtra("webAdUrl", StringUtils.safeString(url));
                context.startActivity(intent);
            }
        });
        adView.loadUrl(hashPlaceId);
    }

    private void reportAdClick(AdCommDetailBean adCommDetailBean) {
        AdStatsReporter.reportAfterLastPageClick(context,
                "" + adCommDetailBean.getAdId(), "左右模式-章节末广告", adCommDetailBean.getVendorName());
    }

    @Override
    public ReadViewDescriptor getDescriptor() {
        // Returns a new empty descriptor when none is set, without storing it, so callers never
        // get null here.
        return descriptor == null ? new ReadViewDescriptor() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Null is ignored and the previous descriptor is kept. Anything else must be a
        // ReadViewDescriptor because of the cast.
        if (descriptor != null) {
            this.descriptor = (ReadViewDescriptor) descriptor;
        }
    }

    public void setActivity(ReadActivity activity) {
        this.activity = activity;
    }

    public InterstitialMangaBean getCurrentInterstitial() {
        return currentInterstitial;
    }

    public void setIsClipWhite(boolean isClipWhite) {
        this.isClipWhite = isClipWhite;
    }

    public boolean isClipWhite() {
        return isClipWhite;
    }

    public boolean isLeftRightMode() {
        return isLeftRightMode;
    }

    public void setReadRecommendListener(IReadRecommendListener listener) {
        this.readRecommendListener = listener;
    }

    public IReadRecommendListener getReadRecommendListener() {
        return readRecommendListener;
    }

    public void setReadActivityListener(ReadActivity.ReadFinishListener readFinishListener) {
        this.readFinishListener = readFinishListener;
    }

    private void notifyDetailOpened(String url) {
        // Only an exact match with the detail activity's class name finishes reading; other routes
        // leave the reader open.
        if (readFinishListener == null || StringUtils.isNullOrEmpty(url)) {
            return;
        }
        if ("com.soltetia.cartoon.activities.DetailActivity".equals(url)) {
            readFinishListener.onFinish();
        }
    }

    public GetRecommendEntity getRecommendEntity() {
        return recommendEntity;
    }

    public void setIsLoadSuccess(boolean isLoadSuccess) {
        this.isLoadSuccess = isLoadSuccess;
    }

    public void setBeginLoadListener(ImageTask listener) {
        this.beginLoadListener = listener;
    }

    final void adjustAdLayout(ImageView imageView, RelativeLayout.LayoutParams layoutParams, int defaultWidth, int defaultHeight, int adWidth, int adHeight) {
        // Returns without change when either ad dimension is zero or negative. Otherwise the image
        // spans the screen width and its height keeps the ad's aspect. Example: a 640x360 ad on a
        // 1080 px screen gives 360 * 1080 / 640 = 607 px.
        if (adWidth <= 0 || adHeight <= 0) {
            return;
        }
        if (adWidth <= 0) {
            adWidth = defaultWidth;
        }
        if (adHeight <= 0) {
            adHeight = defaultHeight;
        }
        final int itemWidth = ManhuarenApplication.getScreenWidth();
        final int itemHeight = adHeight * itemWidth / adWidth;
        if (layoutParams == null) {
            layoutParams = new android.widget.RelativeLayout.LayoutParams(itemWidth, itemHeight);
        }
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        imageView.setLayoutParams(layoutParams);
    }

    private boolean isCurrentMangaCollected() {
        // Uses the trailing entry's manga, or the first entry; an empty list checks id -1.
        int mangaId = -1;
        if (entities != null) {
            if (isValidIndex(entities.size() - 1, entities.size())) {
                mangaId = entities.get(entities.size() - 1).getMangaId();
            } else if (isValidIndex(0, entities.size())) {
                mangaId = entities.get(0).getMangaId();
            }
        }
        return CollectManager.isCached(UserSession.getUserId(), mangaId);
    }

    final void onLoadComplete() {
        // Completion and failure both end up in notifyLoadFinished.
        notifyLoadFinished();
    }

    public ReadViewDescriptor getViewDescriptor() {
        return descriptor;
    }

}
