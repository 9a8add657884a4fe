/*
 * Shows the detail screen for one manga whose id arrives as the "mangaId" intent extra, with a
 * cover header, action buttons and a three-page pager of intro, sections and comments. loadDetail
 * fills detailEntity from a cached copy, the network or both. Its onSuccess binds the header, the
 * pager pages and the video button, and its onOver chains the activity info, promotion and
 * buy-book requests. onResume reloads the read history and the section list, and that request's
 * onOver fetches the comment total. Outer scroll offsets fade the header, and a scroll lock hands
 * scrolling to the current page once the tab bar nears the top.
 */
package com.soltetia.cartoon.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.MangaDetailAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetActivityInfoBean;
import com.soltetia.cartoon.bean.GetCommentTotalBean;
import com.soltetia.cartoon.bean.GetDetailBean;
import com.soltetia.cartoon.bean.GetMangaH5ConfigBean;
import com.soltetia.cartoon.bean.GetMangaPromotionBean;
import com.soltetia.cartoon.bean.GetRecommendBean;
import com.soltetia.cartoon.bean.GetRecommendedGameBean;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.MDMangaLabelBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.common.dialog.ReserveDialog;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.read.ReadRouter;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.view.DIntroView;
import com.soltetia.cartoon.common.view.DSectionListView;
import com.soltetia.cartoon.common.view.DSectionView;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.IntroDescriptor;
import com.soltetia.cartoon.common.view.MangaDetailCommentView;
import com.soltetia.cartoon.common.view.MangaDetailGridView;
import com.soltetia.cartoon.common.view.MangaDetailViewPager;
import com.soltetia.cartoon.common.view.MyListView;
import com.soltetia.cartoon.common.view.MyScrollView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RotateLoading;
import com.soltetia.cartoon.common.view.ListItemDescriptor;
import com.soltetia.cartoon.common.view.TopOffsetHelper;
import com.soltetia.cartoon.common.view.media.MHRMediaView;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.IdMapManager;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.SectionCache;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import analytics.EventTracker;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Several views carry state in their tags that other methods read back: read history on readText,
 * sort order on contentsOrderIcon, comment total on commentCountText, the isFrame flag on
 * downloadText, video and buy-book URLs on their buttons, and per-tab alpha on section tab text.
 * initViews must run after initData, because initViews starts loadDetail with the mangaId that
 * initData reads.
 */
public class DetailActivity extends BaseActivity {

    /**
     * Keys into tabViews for the three pager pages, so later rebinds reuse the page views already
     * built instead of creating new ones.
     */
    private static final String INTRO_TAG = "intro";
    private static final String CONTEXT_TAG = "context";
    private static final String COMMENT_TAG = "comment";

    /**
     * Last outer scroll offset recorded by updateScrollLock; ListScrollResetListener scrolls back
     * to it when an inner list reaches its top.
     */
    int lastScrollY = 0;
    /**
     * Read lazily from TopOffsetHelper the first time updateScrollLock runs with this still 0,
     * then subtracted from the tab bar top to get the lock threshold.
     */
    int lastCheckedOffset = 0;
    private int pendingTabIndex = 0;
    private int headerOffset = 0;
    private int headerScrollOffset = 0;
    private int footerOffset = 0;
    private TextView commentCountText;
    /**
     * Shared loader used by showMangaLabels to fill the label icons.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Its visibility gates the header fading in the scroll listener and decides whether the
     * download button may be shown.
     */
    private MHRMediaView videoView;
    //promotion
    private RelativeLayout promotionLayout;
    /**
     * Filled by loadPromotion; the row around them is collapsed by height rather than hidden.
     */
    private TextView promotionText;
    private TextView promotionTimeText;

    /**
     * Bottom action bar; setReadLayoutVisibility slides it in or out when the pager changes page.
     */
    private LinearLayout readLayout;
    private RelativeLayout titleBar;
    /**
     * Set by loadActivityInfo on a non-null response and read by showActivityPopup; it stays null
     * until that request succeeds.
     */
    private GetActivityInfoBean activityInfo;
    /**
     * Built on first use in showActivityPopup and reused for later shows.
     */
    private ReserveDialog activityDialog;

    /**
     * Shows or collapses the promotion row by changing its height, so the views below it move up
     * when it is empty. Returns quietly when the row was not found in the layout.
     */
    private void updatePromotionHeight(boolean isNeedShow) {
        if (promotionLayout == null)
            return;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promotionLayout.getLayoutParams();
        if (isNeedShow) {
            // The shown height comes from the space_20 dimension; the hidden height is 0.
            layoutParams.height = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_20);
        } else {
            layoutParams.height = 0;
        }


        promotionLayout.setLayoutParams(layoutParams);
    }

    /**
     * Animates only on a real change between shown and GONE. For example, GONE to VISIBLE plays
     * the slide-in, VISIBLE to GONE plays the slide-out, and VISIBLE to VISIBLE or INVISIBLE to
     * VISIBLE plays nothing.
     */
    private void setReadLayoutVisibility(int visibility) {
        if (readLayout.getVisibility() == View.GONE && visibility == View.VISIBLE) {
            // 从下到上显示,动画开始
            Animation showAnimation = AnimationUtils.loadAnimation(ManhuarenApplication.getInstance(), R.anim.slice_bottom_in);
            readLayout.startAnimation(showAnimation);
        } else if (readLayout.getVisibility() == View.VISIBLE && visibility != View.VISIBLE) {
            Animation hideAnimation = AnimationUtils.loadAnimation(ManhuarenApplication.getInstance(), R.anim.slide_bottom_out);
            readLayout.startAnimation(hideAnimation);
        }
        // The visibility is applied after the animation has started, in every case, including when
        // no animation played.
        readLayout.setVisibility(visibility);
    }

    private SimpleDraweeView coverImage;
    private ImageView coverMaskImage;
    private RotateLoading loadingView;
    /**
     * Zero until initViews sets it to 62.5% of the screen width; for a 1080 pixel wide screen that
     * gives 675. The cover, video and scroll fading all use it.
     */
    private int coverHeight = 0;

    private ImageView videoPlayIcon;
    private MyScrollView scrollView;
    private View noDataView;
    private RelativeLayout detailImageLayout;

    private TextView mangaTypeText;
    private TextView mangaNameText;
    private TextView updateInfoText;
    private LinearLayout tagLayout;
    private ImageView vipTagIcon;
    private ImageView backgroundImage;

    private LinearLayout buttonLayout;
    private TextView collectText;
    private TextView readText;
    private TextView downloadText;
    private ImageView backButton;

    private View tabLayout;
    private RelativeLayout introLayout;
    private TextView introTabText;
    private RelativeLayout contentsLayout;
    private TextView contentsTabText;
    private ImageView contentsOrderIcon;
    private RelativeLayout commentTabLayout;
    private TextView commentTabText;

    private RelativeLayout navIndicatorLayout;
    private MangaDetailViewPager viewPager;

    private int tabLayoutHeight;
    private int tabLayoutTop;

    private ImageView videoPlayButton;
    private View requestErrorView;
    private ImageView errorRefreshIcon;

    private ImageView noDataBackButton;
    private ProgressBar noDataProgressBar;
    private TextView errorContentText;
    private TextView errorRefreshText;

    //mangaId未传入，默认-1
    private int mangaId = -1;
    /**
     * -1 means no page has been chosen yet. bindPagerViews then picks one, PageChangeListener
     * records later selections, and resetState sets it back to -1.
     */
    private int currentPage = -1;

    /**
     * Cache of the built pager pages keyed by the tags above. resetState clears it and sets it to
     * null, and bindPagerViews creates a new map when it finds null.
     */
    private HashMap<String, View> tabViews = new HashMap<String, View>();

    /**
     * Created once per load inside bindPagerViews; resetState drops it so the next load builds a
     * fresh adapter.
     */
    private MangaDetailAdapter pagerAdapter;
    /**
     * Set in loadDetail's onSuccess from the response. Many handlers return early or skip work
     * while it is null, such as setCollected, the download click and loadSections' data merge.
     */
    private GetDetailEntity detailEntity;
    /**
     * Passed to the intro page's descriptor when that page is created.
     */
    private String gameUrl;

    private SimpleDraweeView buyBookImage;
    /**
     * 漫画章节分类容器
     */
    private LinearLayout sectionTabLayout;
    /**
     * Section category tabs in the order of their tag indices, so a tab's tag is also its index
     * here. fadeSectionTabs and selectSectionTab walk this list.
     */
    protected ArrayList<View> sectionTabs = null;

    /**
     * 滚动锁定
     */
    boolean scrollLocked = false;


    @Override
    protected int getContentLayout() {
        // Layout that initViews looks up its views in.
        return R.layout.activity_detail_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears the static flag shared with MangaSectionClickController; sectionClickListener
        // also clears it after a section opens or its dialog is dismissed, so a value left set
        // elsewhere does not carry into this screen.
        MangaSectionClickController.isProcessing = false;
        // The id every request on this screen uses; onNewIntent reads it again when the activity
        // is reused.
        mangaId = getIntent().getIntExtra("mangaId", -1);
    }

    /**
     * The collect button's selected state is the collect status, kept by setCollectState; before
     * the views exist this reports false.
     */
    public boolean isCollected() {
        if (collectText == null) {
            return false;
        } else {
            return collectText.isSelected();
        }
    }

    @Override
    protected void initListeners() {

        // Every button gets its own instance of the same handler, which dispatches on the view id
        // inside createClickListener.
        buyBookImage.setOnClickListener(createClickListener());

        noDataBackButton.setOnClickListener(createClickListener());
        errorRefreshIcon.setOnClickListener(createClickListener());

        readText.setOnClickListener(createClickListener());
        collectText.setOnClickListener(createClickListener());
        videoPlayButton.setOnClickListener(createClickListener());
        introLayout.setOnClickListener(createClickListener());
        contentsLayout.setOnClickListener(createClickListener());
        commentTabLayout.setOnClickListener(createClickListener());

        backButton.setOnClickListener(createClickListener());
        downloadText.setOnClickListener(createClickListener());
        vipTagIcon.setOnClickListener(createClickListener());
        // On a layout change the pager is resized to fill the scroll view's height minus the
        // space_44 and space_60 dimensions, so one page fits under the pinned tab bar.
        scrollView.setmOnLayoutListener(new MyScrollView.OnLayoutListener() {
            @Override
            public void onLaidOut(boolean changed, int l, int t, int r, int b) {
                if (changed) {

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    // For example, with b of 1800 and those dimensions at 132 and 180 pixels, the
                    // pager becomes 1800 - 132 - 180 = 1488 pixels tall.
                    layoutParams.height = (b - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_44)) - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_60);

                    viewPager.setLayoutParams(layoutParams);
                }
            }
        });
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            // Captured when the listener is built in initListeners. That runs after initViews,
            // because the listeners above dereference views found there, so this is the computed
            // cover height.
            int limit = coverHeight;
            // Title bar height in pixels, used as the length of the tab fade band below.
            int bar = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_44);

            @Override
            public void onScrolled(int t) {
                // The scroll lock is updated on every scroll, even while the video is showing and
                // the fading below is skipped.
                updateScrollLock(t);
                // While the video view is visible the header alphas are left as they are.
                if (videoView.getVisibility() == View.GONE) {
                    // Falls back to 150 pixels so the division below never uses a zero limit.
                    if (limit == 0) {
                        limit = 150;
                    }
                    // Maps the outer offset to a 0–255 darkness over the cover height. For
                    // example, with limit 675 and t 337, alpha is 127, so the cover mask gets 127 and
                    // the buy button gets alpha 128.
                    int alpha = (int) (((float) t / limit) * 255);
                    // Clamps the value: an overscroll with a negative t gives 0, and any offset
                    // past the limit gives 255.
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    setCoverMaskAlpha(alpha);
                    //设置购买按钮改动透明度
                    alpha = 255 - (alpha > 255 ? 255 : alpha);
                    setBuyBookAlpha(alpha);

                    //Tab区
                    if (t > (limit - bar * 2)) {
                        // The tab fade starts two title-bar heights above the limit and runs over
                        // one bar height. With limit 675 and bar 132 the band starts at 411; t 477
                        // gives (66 / 132) * 255 = 127, inverted to 128.
                        int tabAlpha = (int) (((float) (t - (limit - bar * 2)) / bar) * 255);
                        if (tabAlpha > 255) {
                            tabAlpha = 255;
                        }
                        if (tabAlpha < 0) {
                            tabAlpha = 0;
                        }
                        // After the inversion a larger offset gives a more transparent tab bar.
                        tabAlpha = 255 - (tabAlpha > 255 ? 255 : tabAlpha);
                        setTabBarAlpha(tabAlpha);
                        setBottomBarAlpha(tabAlpha);
                        // The title bar moves the other way; in the example it gets 255 - 128 =
                        // 127, and setTitleBarAlpha caps it at 200.
                        setTitleBarAlpha(255 - tabAlpha);
                    } else {
                        // Above the band the header, tab and bottom bars return to full alpha and
                        // the title bar to fully transparent, which matches the state initViews
                        // sets.
                        setHeaderAlpha(255);
                        setTitleBarAlpha(0);
                        setTabBarAlpha(255);
                        setBottomBarAlpha(255);
                    }

                }
            }
        });

        videoView.setUpdateMediaTitleListener(new MHRMediaView.UpdateMediaTitleListener() {
            @Override
            public void onMediaTitleChanged() {
                // The download button's tag holds the isFrame flag that bindDetail stored, and a
                // value of 1 keeps the button hidden when the media title changes.
                if (CommonUtils.toInt(downloadText.getTag()) == 1) {
                    downloadText.setVisibility(View.GONE);
                } else {
                    downloadText.setVisibility(View.VISIBLE);
                }
            }

        });

        // Offset changes from the scroll view are forwarded to the section tab fade.
        scrollView.setmOffsetCallback(new MyScrollView.OffsetCallback() {
            @Override
            public void onOffsetChanged(int offset) {
                fadeSectionTabs(offset);
            }
        });

    }


    /**
     * 按偏移量改变章节分类的透明度
     *
     * @param offset
     */
    private void fadeSectionTabs(int offset) {
        // Does nothing before bindSectionTabs has built any tabs.
        if (CommonUtils.isListEmpty(sectionTabs)) {
            return;
        }
        for (View tab : sectionTabs) {
            RelativeLayout sectionTabLayout = (RelativeLayout) tab.findViewById(R.id.rl_section_root);
            TextView sectionTabName = (TextView) tab.findViewById(R.id.tv_section);
            View sectionTabNewest = tab.findViewById(R.id.v_new);

            // The tab's current alpha lives in its name text's tag and starts at 255 when
            // untagged. The offset is added to it twice, so changes accumulate across calls: 255
            // with offset -40 gives 175, and a later offset of 20 raises that to 215.
            int newAlpha = sectionTabName.getTag() == null ? 255 : Integer.valueOf(sectionTabName.getTag().toString());
            // The result is clamped to 0..255 on the next two lines before it is used.
            newAlpha += offset * 2;
            newAlpha = newAlpha < 0 ? 0 : newAlpha;
            newAlpha = newAlpha > 255 ? 255 : newAlpha;
            // The background, the newest-section marker and the text all get the same alpha so the
            // tab fades as one piece.
            sectionTabLayout.getBackground().setAlpha(newAlpha);

            sectionTabNewest.getBackground().setAlpha(newAlpha);

            sectionTabName.setTextColor(sectionTabName.getTextColors().withAlpha(newAlpha));

            // A fully faded tab loses its click listener so it cannot be tapped while invisible;
            // any visible alpha gives it a new section click listener.
            if (newAlpha <= 0) {
                tab.setOnClickListener(null);
            } else {
                tab.setOnClickListener(createSectionClickListener());
            }
            // Stored so the next call starts from this value and so selectSectionTab can re-apply
            // it after resetting the tab's colours.
            sectionTabName.setTag(newAlpha);
        }
    }


    /**
     * Rebuilds the label icon row beside the manga name. An empty list returns before the old
     * icons are removed, so previous labels stay. bindDetail and loadSections' onSuccess both call
     * it.
     */
    private void showMangaLabels(ArrayList<MDMangaLabelBean> mangaLabels, String reads, String fightingCapacity, int isShowFighting) {
        if (CommonUtils.isListEmpty(mangaLabels)) {
            return;
        }
        // Every label is drawn 18dp tall.
        float imgHeight = ManhuarenApplication.dipToPx(18);
        // Cleared first so repeated calls replace the icons instead of appending duplicates.
        tagLayout.removeAllViews();
        int readPadding = 0;
        for (MDMangaLabelBean mdMangaLabelBean : mangaLabels) {
            // Scale factor that keeps each icon's aspect ratio at the 18dp height. For example,
            // 18dp at 3x density is 54 pixels, so a 60 by 20 label scales by 2.7 and becomes 162
            // pixels wide.
            float labelHeight = imgHeight / mdMangaLabelBean.getHeight();
            ImageView labelImage = new RecycledImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mdMangaLabelBean.getWidth() * labelHeight), (int) imgHeight);
            params.setMargins((int) getResources().getDimension(com.mangax.pay.R.dimen.space_6), 0, 0, 0);
            labelImage.setLayoutParams(params);
            imageLoader.displayImage(CommonUtils.safeString(mdMangaLabelBean.getBaseIconUrl()), labelImage, ImageOptions.getBlankOptions());
            tagLayout.addView(labelImage);
            // Running total of all scaled icon widths plus their 6dp left margins; it reserves
            // room for the row next to the name.
            readPadding += (int) (mdMangaLabelBean.getWidth() * labelHeight) + (int) getResources().getDimension(com.mangax.pay.R.dimen.space_6);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mangaNameText.getLayoutParams();
        // The name's right margin grows by the total label width so the name text leaves room for
        // the icons.
        layoutParams.setMargins((int) ManhuarenApplication.dipToPx(10), (int) ManhuarenApplication.dipToPx(16), (int) ManhuarenApplication.dipToPx(12) + readPadding, 0);
        mangaNameText.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
        // The label row is moved left by the same total plus 10dp, the name's left margin.
        tagLayoutParams.setMargins(-(readPadding + (int) ManhuarenApplication.dipToPx(10)), 0, 0, 0);
        tagLayout.setLayoutParams(tagLayoutParams);
    }

    /**
     * 锁定外层滚动时，由当前页面自己滚动
     */
    private void setPageScrollable(boolean pageScrollable) {
        // Outer scroll and page scroll are opposite: when the page may scroll, the outer scroll
        // view may not.
        scrollView.setCanScroll(!pageScrollable);
        // Returns without change when there is no adapter yet, the adapter has no pages, or the
        // current index is past the end of the page list.
        if (viewPager != null && viewPager.getAdapter() != null) {
            MangaDetailAdapter adapter = (MangaDetailAdapter) viewPager.getAdapter();
            if (CommonUtils.isListEmpty(adapter.getViews())) {
                return;
            }
            // Only the page currently shown receives the new flag.
            int currentItem = viewPager.getCurrentItem();
            if (adapter.getViews().size() <= currentItem) {
                return;
            }
            View view = adapter.getViews().get(currentItem);
            // Of the three page kinds, each is told whether it may scroll; a view of any other
            // type is left alone.
            if (view instanceof DSectionView) {
                ((DSectionView) view).setScrollViewCanScrolling(pageScrollable);
            } else if (view instanceof DIntroView) {
                ((DIntroView) view).setScrollViewCanScrolling(pageScrollable);
            } else if (view instanceof MangaDetailCommentView) {
                ((MangaDetailCommentView) view).setScrollViewCanScrolling(pageScrollable);
            }
        }
    }

    /**
     * Runs on every outer scroll. Returns quietly until the tab bar has been found.
     */
    private void updateScrollLock(int scrollY) {
        if (tabLayout == null) {
            return;
        }

        // The offset is read once; if TopOffsetHelper returns 0 it is read again on the next call.
        if (lastCheckedOffset == 0) {
            lastCheckedOffset = TopOffsetHelper.getTopOffset();
        }
        // Recorded for ListScrollResetListener, which scrolls back here when an inner list reaches
        // its top.
        lastScrollY = scrollY;

        // tabLayoutTop is kept in step here as well as in onWindowFocusChanged.
        int top = tabLayout.getTop();
        tabLayoutTop = top;
        // For example, with the tab top at 900, an offset of 200 and a tab height of 120, the lock
        // starts at 700 and the unlock bound is 1020.
        int lockY = top - lastCheckedOffset;
        int unlockY = top + tabLayoutHeight;
        // A scroll of 750 locks, handing scrolling to the page; a scroll of 600 is below 700 and
        // not above 1020, so it unlocks.
        if (scrollY >= lockY) {
            setPageScrollable(true);
            scrollLocked = true;
        } else if (scrollY <= unlockY) {
            setPageScrollable(false);
            scrollLocked = false;
        }
    }

    /**
     * Shows the reserve dialog at most as often as the stored flag allows. It is called after
     * collecting and on resume after returning from the reader.
     */
    private void showActivityPopup() {
        // The stored flag for this manga. -1 also requires loaded activity info that asks for the
        // popup; other values skip that check.
        int popState = ConfigStore.getReserveDialogFlag(mangaId);

        // With a flag of -1 the dialog needs activity info whose isShowPop is true.
        if (popState == -1) {
            if (activityInfo == null || !activityInfo.getIsShowPop()) {
                return;
            }
        }


        // A stored flag of 1 stops here.
        if (ConfigStore.getReserveDialogFlag(mangaId) == 1) {
            return;
        }

        // The flag is written before the dialog is shown.
        ConfigStore.setReserveDialogShown(mangaId);

        // The dialog is created on first use and reused afterwards.
        if (activityDialog == null) {
            activityDialog = new ReserveDialog(this);
        }

        // The data is bound after show, on the same dialog instance each time.
        activityDialog.show();
        activityDialog.bindData(activityInfo);

    }


    /**
     * Puts the read button into its blocked or active look. bindDetail disables it for section
     * types 2 and 3.
     */
    private void setReadButtonEnabled(boolean isEnabled) {
        // Disabled: gray background, no click handler, the blocked text, and the download button
        // hidden.
        if (!isEnabled) {
            readText.setBackgroundResource(R.drawable.bg_md_gray);
            readText.setOnClickListener(null);
            readText.setText(getString(R.string.str_md_shielded));
            downloadText.setVisibility(View.GONE);
        } else {
            // Enabled: the normal background and a new click handler; the label comes from
            // updateReadButtonText, and download shows again while the video is hidden.
            readText.setBackgroundResource(R.drawable.bg_d_read);
            readText.setOnClickListener(createClickListener());
            updateReadButtonText();
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the reduced copy of the detail that loadDetail serializes into ConfigStore. Fields
     * not set here, such as the three section lists and the paid list, stay at a fresh bean's
     * defaults in the cached copy. onAsyncPreSuccess stores the section lists in SectionCache, and
     * onAsyncPreRequest merges them back when reading the cache.
     */
    private GetDetailBean copyDetailBean(GetDetailBean detailBean) {
        GetDetailBean getDetailBean = new GetDetailBean();
        getDetailBean.setMangaName(detailBean.getMangaName());
        getDetailBean.setMangaCoverimageUrl(detailBean.getMangaCoverimageUrl());
        getDetailBean.setMangaId(detailBean.getMangaId());
        getDetailBean.setMangaAuthor(detailBean.getMangaAuthor());
        getDetailBean.setMangaGrade(detailBean.getMangaGrade());
        getDetailBean.setMangaTheme(detailBean.getMangaTheme());
        getDetailBean.setMangaHot(detailBean.getMangaHot());
        getDetailBean.setMangaIntro(detailBean.getMangaIntro());
        getDetailBean.setMangaIsNewest(detailBean.getMangaIsNewest());
        getDetailBean.setMangaIsOver(detailBean.getMangaIsOver());
        getDetailBean.setMangaNewsectionName(detailBean.getMangaNewsectionName());
        getDetailBean.setMangaNewsectionTitle(detailBean.getMangaNewsectionTitle());
        getDetailBean.setMangaNewestTime(detailBean.getMangaNewestTime());
        getDetailBean.setMangaIsVulgar(detailBean.getMangaIsVulgar());

        getDetailBean.setMangaSectionType(detailBean.getMangaSectionType());

        getDetailBean.setMangaHideReason(detailBean.getMangaHideReason());
        getDetailBean.setMangaStyle(detailBean.getMangaStyle());
        getDetailBean.setMangaDrama(detailBean.getMangaDrama());
        getDetailBean.setMangaWhoset(detailBean.getMangaWhoset());
        getDetailBean.setMangaConnotation(detailBean.getMangaConnotation());
        getDetailBean.setShareUrl(detailBean.getShareUrl());
        getDetailBean.setShareContent(detailBean.getShareContent());
        getDetailBean.setMangaDetailVersion(detailBean.getMangaDetailVersion());
        getDetailBean.setIsShowRelateClub(detailBean.getIsShowRelateClub());
        getDetailBean.setRelateClubId(detailBean.getRelateClubId());

        getDetailBean.setReadSectionId(detailBean.getReadSectionId());
        getDetailBean.setReadSectionApppage(detailBean.getReadSectionApppage());
        getDetailBean.setReadSectionPage(detailBean.getReadSectionPage());


        getDetailBean.setVideo(detailBean.getVideo());

        getDetailBean.setFrameAppUrl(detailBean.getFrameAppUrl());
        getDetailBean.setIsFrame(detailBean.getIsFrame());
        getDetailBean.setIsFrameApp(detailBean.getIsFrameApp());
        getDetailBean.setFrameSource(detailBean.getFrameSource());
        getDetailBean.setFrameSourceLogo(detailBean.getFrameSourceLogo());
        getDetailBean.setIsMustPay(detailBean.getIsMustPay());

        getDetailBean.setAuthority(detailBean.getAuthority());

        getDetailBean.setMangaVulgarDescription(detailBean.getMangaVulgarDescription());
        getDetailBean.setMangaVulgarImage(detailBean.getMangaVulgarImage());
        getDetailBean.setMangaVulgarTitle(detailBean.getMangaVulgarTitle());

        getDetailBean.setIsShowSectionImageUrl(detailBean.getIsShowSectionImageUrl());
        getDetailBean.setMangaRoles(detailBean.getMangaRoles());
        getDetailBean.setShowListType(detailBean.getShowListType());
        getDetailBean.setPromotionList(detailBean.getPromotionList());

        getDetailBean.setIsShowFighting(detailBean.getIsShowFighting());
        getDetailBean.setMangaFightingCapacity(detailBean.getMangaFightingCapacity());
        getDetailBean.setMangaIsVip(detailBean.getMangaIsVip());

        return getDetailBean;
    }


    /**
     * Chooses the default read label unless the manga is VIP and the VIP tag is hidden, which
     * updateVipTagVisibility does for users with a VIP status, giving the VIP read label. It
     * depends on updateVipTagVisibility having run first, which bindDetail does before loading
     * history.
     */
    private void updateReadButtonText() {
        if (detailEntity == null) {
            readText.setText(getString(R.string.str_d_read1));
            return;
        }
        // Reads the tag's visibility rather than the user's VIP data, so it follows whatever
        // updateVipTagVisibility last decided.
        if (vipTagIcon.getVisibility() == View.GONE
                && detailEntity.getMangaIsVip() == 1) {
            readText.setText(getString(R.string.str_d_read_vip));
        } else {
            readText.setText(getString(R.string.str_d_read1));
        }
    }


    /**
     * 根据条件更新Vip标签显示的时候
     */
    private void updateVipTagVisibility() {
        // Without loaded detail the tag is hidden.
        if (detailEntity == null) {
            vipTagIcon.setVisibility(View.GONE);
            return;
        }
        //如果漫画为Vip,并且没有开通VIP,或者开通了vip,但是vip过期了
        if (detailEntity.getMangaIsVip() == 1) {
            // For a VIP manga the tag hides only when the user's VIP record has isVip 1 and a
            // vipStatus other than 1. For example, isVip 1 with vipStatus 1 still shows the tag,
            // as does a null VIP record.
            if (UserSession.getVip() != null
                    && UserSession.getVip().getIsVip() == 1
                    && UserSession.getVip().getVipStatus() != 1) {
                vipTagIcon.setVisibility(View.GONE);
            } else {
                vipTagIcon.setVisibility(View.VISIBLE);
            }
        } else {
            vipTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置购买按钮的透明度
     *
     * @param alpha
     */
    private void setBuyBookAlpha(int alpha) {
        // A fully transparent buy button gets no click listener; any visible alpha gets a fresh
        // one.
        if (alpha <= 0) {
            buyBookImage.setOnClickListener(null);
        } else {
            buyBookImage.setOnClickListener(createClickListener());
        }
        buyBookImage.setImageAlpha(alpha);
    }

    /**
     * 设置收藏状态的文本及选中状态
     *
     * @param isCollected
     */
    private void setCollectState(boolean isCollected) {
        // The selected flag is the stored collect state that isCollected and the collect click
        // handler read back, so the text and the flag are always changed together.
        collectText.setSelected(isCollected);
        collectText.setText(getString(
                isCollected ? R.string.str_md_collected
                        : R.string.str_md_uncollect));
    }


    /**
     * 设置详情页面收藏状态是否收藏
     *
     * @param isCollected
     */
    private void setCollected(boolean isCollected) {
        // Before detail has loaded this returns without changing the button, so a collect tap then
        // leaves the selected state unchanged.
        if (detailEntity == null) {
            return;
        }
        //设置收藏状态的样式，以及文本
        setCollectState(isCollected);
        // Collecting saves a snapshot of the current detail; uncollecting only flips the saved
        // status by manga id.
        if (isCollected) {
            CollectInfoBean collectInfoBean = new CollectInfoBean();
            //收藏数据
            collectInfoBean.setMangaId(CommonUtils.toInt(detailEntity.getMangaId()));
            collectInfoBean.setMangaHideReason(CommonUtils.safeString(detailEntity.getMangaHideReason()));
            // The serialize field is filled from getMangaIsOver as it stands.
            collectInfoBean.setMangaIsSerialize(detailEntity.getMangaIsOver());
            collectInfoBean.setMangaSectionType(detailEntity.getMangaSectionType());
            collectInfoBean.setMangaCoverimageUrl(CommonUtils.safeString(detailEntity.getMangaCoverimageUrl()));
            collectInfoBean.setMangaName(CommonUtils.safeString(detailEntity.getMangaName()));
            collectInfoBean.setMangaIsNewest(detailEntity.getMangaIsNewest());
            collectInfoBean.setMangaLastUpdatetime(CommonUtils.safeString(detailEntity.getMangaNewestTime()));
            collectInfoBean.setMangaNewsectionTitle(CommonUtils.safeString(detailEntity.getMangaNewsectionTitle()));
            collectInfoBean.setMangaNewsectionName(CommonUtils.safeString(detailEntity.getMangaNewsectionName()));
            //当前收藏时间戳
            collectInfoBean.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.getServerTimeMillis()));
            CollectManager.saveCollectInfo(UserSession.getUserId(),
                    collectInfoBean);
        } else {
            // Uncollecting updates the stored status for this user and manga without building a
            // new record.
            CollectManager.updateCollectStatus(UserSession.getUserId(), detailEntity.getMangaId(), false);
        }
        // Both paths notify the background job helper and then show a success toast that matches
        // the new state.
        BackgroundJobUtils.onCollectChanged(ManhuarenApplication.getInstance());
        ToastUtils.showAppTypedToast(
                getString(isCollected ? R.string.str_d_collect_success : R.string.str_d_uncollect_success),
                ToastUtils.ToastPersonType.SUCCEED);
    }

    /**
     * 修改章节排序的图标
     */
    private void updateContentsOrderIcon(ReadhistoryInfoEntity history) {
        // Only the first call decides the sort order; once the icon has a tag, later calls keep
        // it, including the user's own toggle from the contents tab.
        if (contentsOrderIcon.getTag() != null) {
            return;
        }
        // With a read history the order starts at 1 with the down icon, otherwise at 0 with the up
        // icon. bindPagerViews hands this tag to the section page as its sort order.
        if (history != null) {
            contentsOrderIcon.setTag(Integer.valueOf(1));
            contentsOrderIcon.setImageResource(R.mipmap.d_icon_order_down);
        } else {
            contentsOrderIcon.setTag(Integer.valueOf(0));
            contentsOrderIcon.setImageResource(R.mipmap.d_icon_order_up);
        }
    }

    /**
     * 创建一个分类
     */
    private View createSectionTab(String sectionName, boolean isNew) {
        // Inflated without a parent, so bindSectionTabs sets its own layout params before adding
        // it.
        View mangaDetailSectionTab = LayoutInflater.from(this).inflate(R.layout.dview_section_tab, null);
        TextView sectionText = (TextView) mangaDetailSectionTab.findViewById(R.id.tv_section);
        View viewHasNew = mangaDetailSectionTab.findViewById(R.id.v_new);
        viewHasNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
        sectionText.setText(sectionName);
        return mangaDetailSectionTab;
    }


    /**
     * Fills the header from the loaded detail and decides the read and download buttons; a null
     * detail leaves everything as it was.
     */
    private void bindDetail(GetDetailEntity detailEntity) {
        if (detailEntity == null) {
            return;
        }
        EventTracker.onDetailShow(this, detailEntity.getMangaName());
        // The cover URL is also kept in the image's tag.
        coverImage.setTag(CommonUtils.safeString(detailEntity.getMangaCoverimageUrl()));

        // The spinner started in loadDetail's onSuccess is stopped when the cover finishes loading
        // or fails, whichever happens.
        BaseControllerListener imageListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (loadingView.isSpinning())
                    loadingView.stop();
            }

            /** Called when there was an error fetching the image */
            @Override
            public void onFailure(String id, Throwable throwable) {
                if (loadingView.isSpinning()) {
                    loadingView.stop();
                }
            }
        };


        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Animated covers start playing on their own.
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = builder.setControllerListener(imageListener)
                .setUri(Uri.parse(CommonUtils.safeString(detailEntity.getMangaCoverimageUrl())))
                .build();
        coverImage.setController(controller);

        mangaNameText.setText(CommonUtils.safeString(detailEntity.getMangaName()));

        mangaTypeText.setText(CommonUtils.safeString(detailEntity.getMangaTheme()));

        // One of two fixed status texts, picked by getMangaIsOver() == 1.
        updateInfoText.setText(detailEntity.getMangaIsOver() == 1 ? "已完结" : "連載中");

        // Must run before the read label is chosen, since updateReadButtonText reads the VIP tag's
        // visibility.
        updateVipTagVisibility();

        // Section types 2 and 3 block reading and skip loading the read history; other types show
        // download while the video is hidden and load the history.
        if (detailEntity.getMangaSectionType() == 2
                || detailEntity.getMangaSectionType() == 3) {
            setReadButtonEnabled(false);
        } else {

            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadText.setVisibility(View.VISIBLE);
            }
            loadReadHistory();
        }
        // Labels are rebuilt from the detail; loadSections' onSuccess later rebuilds them from the
        // section response.
        showMangaLabels(detailEntity.getMangaLabel(), detailEntity.getMangaReads(), detailEntity.getMangaFightingCapacity(), detailEntity.getIsShowFighting());
        // Stored for the media title listener, which keeps download hidden when this is 1.
        downloadText.setTag(detailEntity.getIsFrame());
        //网页版
        if (detailEntity.getIsFrame() == 1) {
            // The isFrame check comes after the section-type branch, so a frame manga hides
            // download even where that branch showed it.
            downloadText.setVisibility(View.GONE);
        } else {
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The play button appears only when the video map exists, its isEnable parses to a non-zero
     * value (0 when missing) and its url is not blank. For example, isEnable 1 with an empty url
     * still hides the button.
     */
    private void bindVideo(GetDetailEntity detailEntity) {
        if (detailEntity == null || detailEntity.getVideo() == null ||
                CommonUtils.toIntOrDefault(detailEntity.getVideo().get("isEnable"), 0) == 0 ||
                CommonUtils.isBlank(detailEntity.getVideo().get("url"))) {
            videoPlayButton.setVisibility(View.GONE);
        } else {
            // The URL is kept in the button's tag, which the video click passes to playVideo.
            videoPlayButton.setTag(detailEntity.getVideo().get("url"));
            videoPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定分类，最新
     *
     * @param detailEntity
     */
    private void bindSectionTabs(GetDetailEntity detailEntity) {
        // Rebuilds the category tabs in the fixed order words, rolls, episode, skipping empty
        // lists. Each tab's tag is its index in sectionTabs; with only rolls and episode, rolls
        // gets 0 and episode gets 1.
        if (detailEntity == null) {
            return;
        }
        // The layout and the list are emptied first so a rebind does not leave old tabs behind.
        sectionTabLayout.removeAllViews();
        //分类chapter
        int tabIndex = 0;
        // Created on first use; resetState clears the list but keeps it.
        if (sectionTabs == null) {
            sectionTabs = new ArrayList<View>();
        }
        sectionTabs.clear();
        // The marker shows on a tab when any section in its list has the newest flag.
        if (!CommonUtils.isListEmpty(detailEntity.getMangaWords())) {
            View wordTab = createSectionTab(ManhuarenApplication.getInstance().getString(R.string.str_d_word), hasNewestSection(detailEntity.getMangaWords()));
            sectionTabs.add(wordTab);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 pixel top margin, in raw pixels rather than dp.
            layoutParams.setMargins(0, 5, 0, 0);
            wordTab.setLayoutParams(layoutParams);

            sectionTabLayout.addView(wordTab);
            // The tag is read back by createSectionClickListener as the index to select.
            wordTab.setTag(tabIndex++);
            wordTab.setOnClickListener(createSectionClickListener());
        }
        if (!CommonUtils.isListEmpty(detailEntity.getMangaRolls())) {

            View rollTab = createSectionTab(ManhuarenApplication.getInstance().getString(R.string.str_d_roll), hasNewestSection(detailEntity.getMangaRolls()));
            sectionTabs.add(rollTab);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 0);
            rollTab.setLayoutParams(layoutParams);

            sectionTabLayout.addView(rollTab);
            rollTab.setTag(tabIndex++);
            rollTab.setOnClickListener(createSectionClickListener());
        }
        if (!CommonUtils.isListEmpty(detailEntity.getMangaEpisode())) {
            View episodeTab = createSectionTab(ManhuarenApplication.getInstance().getString(R.string.str_d_episode), hasNewestSection(detailEntity.getMangaEpisode()));
            sectionTabs.add(episodeTab);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 0);
            episodeTab.setLayoutParams(layoutParams);

            sectionTabLayout.addView(episodeTab);
            episodeTab.setTag(tabIndex++);
            episodeTab.setOnClickListener(createSectionClickListener());
        }
        // With one category or none the row is removed from the screen, but sectionTabs still
        // holds the single tab, so the fade and select calls still run on it.
        if (sectionTabs.size() <= 1) {
            sectionTabLayout.removeAllViews();
        }
        //默认显示第一个
        selectSectionTab(0);
    }

    /**
     * 绑定pager下面的view
     */
    private void bindPagerViews(GetDetailEntity detailEntity, boolean isFromCache) {
        // Builds or updates the three pager pages and selects the starting page. Both callers pass
        // the detailEntity field. isFromCache is forwarded to the section page.
        if (detailEntity == null) {
            return;
        }

        // resetState leaves this null, so the first bind after a reset starts a new map.
        if (tabViews == null) {
            tabViews = new HashMap<String, View>();
        }
        //获取指定的漫画信息
        ReadhistoryInfoEntity history = (ReadhistoryInfoEntity) readText.getTag();
        // The history object is the one loadReadHistory stored in readText's tag; -1 marks no
        // history.
        int currentSectionId = history != null ? history.getSectionId() : -1;
        //设置阅读记录的上下排列变量
        updateContentsOrderIcon(history);
        // Pages are added in the order intro, sections, comments, which matches the tab tags 0, 1
        // and 2 set in initViews.
        ArrayList<View> views = new ArrayList<View>();
        //information
        if (tabViews.containsKey(INTRO_TAG) && tabViews.get(INTRO_TAG) != null) {
            // A cached intro page is reused as it is, without new detail.
            views.add(tabViews.get(INTRO_TAG));
        } else {
            // A new intro page gets the detail, the game URL and the no-history flag when there is
            // no section id.
            DIntroView introView = new DIntroView(this);
            IntroDescriptor introDescriptor = introView.getDescriptor();
            introDescriptor.setDetail(detailEntity);
            introDescriptor.setLoadMoreListener(new ListScrollResetListener());
            introDescriptor.setGameUrl(gameUrl);
            if (currentSectionId == -1) {
                introDescriptor.setNoReadHistory(true);
            }
            introView.setDescriptor(introDescriptor);
            // Horizontal lists inside the intro page use this listener to freeze the pager and the
            // outer scroll while they are dragged.
            introDescriptor.setHorizontalListener(new ScrollLockListener());
            views.add(introView);
            tabViews.put(INTRO_TAG, introView);
        }
        //chapter
        if (tabViews.containsKey(CONTEXT_TAG) && tabViews.get(CONTEXT_TAG) != null) {
            // An existing section page is updated in place with the new detail, history and sort
            // order, then asked to refresh through isReady.
            DSectionView sectionView = (DSectionListView) tabViews.get(CONTEXT_TAG);
            com.soltetia.cartoon.common.view.SectionDescriptor sectionDescriptor = sectionView.getDescriptor();
            sectionDescriptor.setDetail(detailEntity);

            // The manga id is passed as the saved index, on this path and when the page is
            // created.
            sectionDescriptor.setSavedIndex(mangaId);
            // Receives the isFromCache flag passed into this method.
            sectionDescriptor.setFromNetwork(isFromCache);
            sectionDescriptor.setCurrentSectionId(currentSectionId);
            sectionDescriptor.setReadHistory(history);
            // The sort order comes from the contents icon tag, 0 or 1, set by
            // updateContentsOrderIcon or the contents tab toggle.
            if (contentsOrderIcon.getTag() != null) {
                sectionDescriptor.setSortOrder(Integer.valueOf(contentsOrderIcon.getTag().toString()));
            }
            sectionView.setDescriptor(sectionDescriptor);
            sectionView.isReady();
            views.add(sectionView);
        } else {
            // A new section page gets the same data plus a scroll reset listener.
            DSectionView sectionView = new DSectionListView(this);
            com.soltetia.cartoon.common.view.SectionDescriptor sectionDescriptor = sectionView.getDescriptor();
            sectionDescriptor.setSavedIndex(mangaId);
            sectionDescriptor.setLoadMoreListener(new ListScrollResetListener());
            sectionDescriptor.setDetail(detailEntity);
            sectionDescriptor.setFromNetwork(isFromCache);

            sectionDescriptor.setCurrentSectionId(currentSectionId);
            sectionDescriptor.setReadHistory(history);
            if (contentsOrderIcon.getTag() != null) {
                sectionDescriptor.setSortOrder(Integer.valueOf(contentsOrderIcon.getTag().toString()));
            }
            // The hasHistory flag is set only when the page is created, not on later updates.
            if (currentSectionId != -1) {
                sectionDescriptor.setHasHistory(true);
            }
            sectionView.setDescriptor(sectionDescriptor);
            views.add(sectionView);
            tabViews.put(CONTEXT_TAG, sectionView);
        }
        //COMMENT_TAG
        if (tabViews.containsKey(COMMENT_TAG) && tabViews.get(COMMENT_TAG) != null) {
            // The comment page is reused without changes once built.
            views.add(tabViews.get(COMMENT_TAG));
        } else {
            // A new comment page gets the manga id and the club flag from the detail; it loads its
            // data when onPageSelected calls isReady on it.
            MangaDetailCommentView mangaDetailCommentView = new MangaDetailCommentView(this);
            ListItemDescriptor descriptor = mangaDetailCommentView.getDescriptor();
            descriptor.setMangaId(mangaId);
            descriptor.setCallback(new ListScrollResetListener());
            descriptor.setShowRelateClub(this.detailEntity.getIsShowRelateClub());
            mangaDetailCommentView.setDescriptor(descriptor);
            views.add(mangaDetailCommentView);
            tabViews.put(COMMENT_TAG, mangaDetailCommentView);
        }
        //show pager views

        if (pagerAdapter == null) {
            // Created once per load; the adapter is marked for clearing and attached together with
            // the page listener.
            pagerAdapter = new MangaDetailAdapter();
            pagerAdapter.setNeedsClear(true);

            viewPager.setAdapter(pagerAdapter);

            // The page listener is added only together with a new adapter.
            viewPager.addOnPageChangeListener(new PageChangeListener());
        }
        // Pages are handed over on every bind, and notifyDataSetChanged makes the pager pick them
        // up.
        pagerAdapter.setViews(views);
        pagerAdapter.notifyDataSetChanged();
        // The tab indicator is one third of the screen wide, one tab's width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navIndicatorLayout.getLayoutParams();
        layoutParams.width = (int) getNavItemWidth();
        navIndicatorLayout.setLayoutParams(layoutParams);

        // An unset page resolves to 1, the sections page, whether or not a read history exists; a
        // page chosen earlier is kept.
        if (currentPage == -1) {
            if (readText.getTag() != null) {
                currentPage = 1;
            } else {
                currentPage = 1;
            }
        }

        viewPager.setCurrentItem(currentPage);
        // The category tab row is only visible on the sections page.
        if (currentPage == 1) {
            sectionTabLayout.setVisibility(View.VISIBLE);
        } else {
            sectionTabLayout.setVisibility(View.GONE);
        }
        // Tabs are built after the pager so the first tab can be selected on the rebuilt list.
        bindSectionTabs(detailEntity);

    }


    /**
     * True when loadReadHistory found a history and stored it in readText's tag.
     */
    public boolean hasReadHistory() {
        if (readText == null) {
            return false;
        }
        return readText.getTag() != null;
    }

    /**
     * Shows the stored server total plus the given offset, clamped at 0. The tag itself is not
     * changed, so every call starts again from the loaded total: with a tag of 10, an offset of 1
     * shows 11 each time it is called.
     */
    public void updateCommentCount(int offset) {

        // Without a loaded total the count reads 0 whatever the offset.
        if (commentCountText.getTag() != null) {
            int count = Integer.valueOf(commentCountText.getTag().toString());
            count += offset;
            if (count < 0) {
                count = 0;
            }
            // Totals above 1000 are shortened; for example, a tag of 999 with an offset of 2 gives
            // 1001 and shows 999+.
            if (count > 1000) {
                commentCountText.setText("999+");
            } else {
                commentCountText.setText("" + count);
            }
        } else {
            commentCountText.setText("0");
        }


    }

    private void setHeaderAlpha(int alpha) {
    }

    /**
     * section tab's layout click
     */
    private View.OnClickListener createSectionClickListener() {
        // Every section tab gets a new listener instance.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tab without an index tag is ignored.
                if (view.getTag() == null) {
                    return;
                }
                // The tag is the tab's index from bindSectionTabs, used both for the highlight and
                // for the section page's list.
                int position = Integer.valueOf(view.getTag().toString());
                selectSectionTab(position);

                // Only a section page that is a DSectionView is switched to that category.
                if (tabViews.containsKey(CONTEXT_TAG) && tabViews.get(CONTEXT_TAG) != null) {
                    if (tabViews.get(CONTEXT_TAG) instanceof DSectionView) {
                        ((DSectionView) tabViews.get(CONTEXT_TAG)).setSectionView(position);
                    }
                }
            }
        };
    }

    /**
     * 判断漫画标签(单话，连载)是否存在最新的漫画
     *
     * @return 是否存在最新的
     */
    private boolean hasNewestSection(ArrayList<MangaSectionEntity> sections) {
        // An empty or missing list has no newest section.
        if (CommonUtils.isListEmpty(sections)) {
            return false;
        }
        // Stops at the first section flagged 1 as newest.
        for (MangaSectionEntity sectionEntity : sections) {
            if (sectionEntity.getSectionIsNewest() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * tab item's normal background
     *
     * @param position index
     */
    private void selectSectionTab(int position) {
        // Returns without change when there are no tabs or the index is past the end.
        if (CommonUtils.isListEmpty(sectionTabs)) {
            return;
        }
        if (sectionTabs.size() <= position) {
            return;
        }
        // Every tab is first given the normal text colour and background.
        for (View tabView : sectionTabs) {
            RelativeLayout relativeLayout =
                    (RelativeLayout) tabView.findViewById(R.id.rl_section_root);
            TextView textView = (TextView) tabView.findViewById(R.id.tv_section);
            textView.setTextColor(
                    ManhuarenApplication.getInstance().getResources().getColor(R.color.color_front2));
            relativeLayout.setBackgroundResource(R.drawable.d_section_normal);

        }
        // The chosen tab then gets the white text and selected background.
        RelativeLayout relativeLayout =
                (RelativeLayout) sectionTabs.get(position).findViewById(R.id.rl_section_root);
        TextView textView = (TextView) sectionTabs.get(position).findViewById(R.id.tv_section);
        textView.setTextColor(
                ManhuarenApplication.getInstance().getResources().getColor(R.color.color_white));
        View viewNew = sectionTabs.get(position).findViewById(R.id.v_new);

        // Setting a new background resource resets its alpha, so the faded value stored in the
        // text tag is applied again afterwards.
        relativeLayout.setBackgroundResource(R.drawable.d_section_select);
        // Untagged tabs have never been faded and keep full alpha.
        if (textView.getTag() != null) {
            int alpha = Integer.valueOf(textView.getTag().toString());
            relativeLayout.getBackground().setAlpha(alpha);

            viewNew.getBackground().setAlpha(alpha);

            textView.setTextColor(textView.getTextColors().withAlpha(alpha));
        }
    }

    /**
     * 加载阅读记录
     */
    private void loadReadHistory() {
        // Loads this user's history for the manga on the calling thread; the section URL lookup
        // then runs on a computation thread and the label update on the main thread.
        final ReadhistoryInfoEntity historyInfoEntity =
                ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(), mangaId);
        // Without history, the tag is cleared and the default label restored at the bottom of the
        // method.
        if (historyInfoEntity != null) {
            // The history is stored before the background lookup finishes, so a read tap in
            // between finds it without its section URL.
            readText.setTag(historyInfoEntity);

            // The background step only copies the section URL from SectionCache into the history
            // object when the cached section is found.
            Observable<Void> observable = Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    MangaSectionBean sectionBean = SectionCache.getMangaSection(
                            mangaId, historyInfoEntity.getSectionId());
                    if (sectionBean != null) {
                        historyInfoEntity.setMangaSectionUrl(sectionBean.getSectionUrl());
                    }
                    subscriber.onCompleted();
                }
            });

            // Completion sets the tag again and shows the continue label followed by the section
            // name.
            Subscriber<Void> subscriber = new Subscriber<Void>() {
                @Override
                public void onCompleted() {
                    readText.setTag(historyInfoEntity);
                    if (historyInfoEntity != null) {

                        readText.setText(getString(R.string.str_md_goon)
                                + historyInfoEntity.getSectionName());


                    } else {
                        updateReadButtonText();

                    }
                }

                // An error leaves the button text as it was.
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Void aVoid) {
                }
            };

            // Subscribed on a computation thread and observed on the main thread, so the text is
            // changed on the UI thread.
            observable.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {

            // A null tag sends the read button to its start-from-first path.
            readText.setTag(null);
            updateReadButtonText();
        }
    }


    @Override
    public void onBackPressed() {
        // When the video view reports a video tag of 1, back toggles its orientation instead of
        // leaving the screen.
        if (videoView != null && videoView.getVideoTag() == 1) {
            videoView.toggleOrientation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for a new manga. setIntent makes getIntent return the new intent
        // before the id is read.
        super.onNewIntent(intent);
        setIntent(intent);
        mangaId = getIntent().getIntExtra("mangaId", -1);

        // The request error view is shown again until the next successful load hides it.
        requestErrorView.setVisibility(View.VISIBLE);
        // The old pages, adapter and detail are dropped before the new load so nothing from the
        // previous manga is reused.
        resetState();
        loadDetail(mangaId);
        setCollectState(CollectManager.isCached(UserSession.getUserId(), mangaId));
    }

    /**
     * Returns the screen to its not-loaded state: page unset, no detail, no adapter, no cached
     * pages and no section tabs.
     */
    private void resetState() {
        currentPage = -1;
        detailEntity = null;
        pagerAdapter = null;
        if (tabViews != null) {
            tabViews.clear();
            tabViews = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (sectionTabs != null) {
            sectionTabs.clear();
        }
        if (sectionTabLayout != null) {
            sectionTabLayout.removeAllViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A visible video is suspended when the screen leaves the foreground.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.suspendPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History and sections are reloaded on every resume, so progress made in the reader shows
        // up here.
        loadReadHistory();

        //更新读取章节
        loadSections();
        // The flag is set when a section was opened in ReadActivity; only then are the popup, the
        // intro ad release and the section refresh run.
        if (detailEntity != null && detailEntity.isGoToReadActivity()) {
            // The popup may appear after coming back from reading, subject to its stored flag.
            showActivityPopup();

            if (tabViews != null && tabViews.containsKey(INTRO_TAG) && tabViews.get(INTRO_TAG) != null) {
                ((DIntroView) tabViews.get(INTRO_TAG)).releaseAd();
            }
            if (tabViews != null && tabViews.containsKey(CONTEXT_TAG) && tabViews.get(CONTEXT_TAG) != null) {
                ((DSectionView) tabViews.get(CONTEXT_TAG)).refreshSections();
            }
            // Cleared so the next resume skips this block until another section is opened.
            detailEntity.setGoToReadActivity(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The first focus with an unmeasured tab bar scrolls to the top and records the bar's
            // height and top for the scroll lock.
            if (tabLayoutTop == 0) {
                // Scrolling to 0 first gives the measurements below their values at the top of the
                // page.
                scrollView.scrollTo(0, 0);
                tabLayoutHeight = tabLayout.getHeight();

                tabLayoutTop = tabLayout.getTop();
            }
        }
    }


    /**
     * 播放视频剧集
     *
     * @param url 视频地址
     */
    private void playVideo(String url) {

        // A blank URL or a missing video view shows an error toast and stops.
        if (CommonUtils.isBlank(url) || videoView == null) {
            showToastMessage(CommonUtils
                    .safeString(getResources().getString(R.string.str_media_data_error)));
            return;
        }
        // The video view is shown, which also stops the header fading in the scroll listener.
        videoView.setVisibility(View.VISIBLE);

        // The video takes the cover's height, and that height is used as its normal screen height.
        if (coverHeight > 0) {
            int videoHeight = videoView.getLayoutParams().height = coverHeight;
            videoView.setNormalScreenHeight(videoHeight);
        }
        // Video type 1 uses playIfAllowed; other types play the parsed URL through the network
        // check.
        if (videoView.getVideoType() == 1) {
            videoView.playIfAllowed();
        } else {
            videoView.playWithNetworkCheck(Uri.parse(url));
        }
    }

    /**
     * 设置导航点击
     */
    private View.OnClickListener createClickListener() {
        // One listener body handles every clickable view on the screen by its id.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.iv_back:
                        // Back while the video is visible suspends the video rather than closing
                        // the screen.
                        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                            videoView.suspendPlayback();
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.slide_right_out);
                            EventTracker.onBackClick(DetailActivity.this);
                        }
                        break;
                    // Retry after a failed load, using the current mangaId.
                    case R.id.iv_error_refresh:
                        loadDetail(mangaId);
                        break;
                    case R.id.iv_nodata_back:
                        finish();
                        break;

                    // Shares the name, share text and URL as plain text; it needs loaded detail.
                    case R.id.iv_share:
                        if (detailEntity == null)
                            return;
                        if (detailEntity == null) {
                            return;
                        }
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.safeString(detailEntity.getMangaName()));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, CommonUtils.safeString(detailEntity.getShareContent()) + "\n" + CommonUtils.safeString(detailEntity.getShareUrl()));
                        shareIntent.setType("text/plain");

                        // When no app can take the share, a toast is shown instead of the activity
                        // failing.
                        try {
                            startActivity(Intent.createChooser(shareIntent, "分享到"));
                        } catch (ActivityNotFoundException e) {
                            showToastMessage("找不到該分享應用組件");
                        }

                        EventTracker.onShareClick(DetailActivity.this);
                        break;
                    // Download needs the loaded detail for the cover and title extras.
                    case R.id.tv_download:
                        if (detailEntity == null)
                            return;

                        Intent intent = new Intent(DetailActivity.this, DownloadActivity.class);
                        intent.putExtra("mangaId", mangaId);
                        intent.putExtra("mangaCover", detailEntity.getMangaCoverimageUrl());
                        intent.putExtra("mangaTitle", detailEntity.getMangaName());
                        startActivity(intent);

                        EventTracker.onDownloadClick(DetailActivity.this);

                        break;
                    // The three tabs carry their page index 0, 1 or 2 in their tags from
                    // initViews.
                    case R.id.rl_intro:
                    case R.id.rl_contents:
                    case R.id.rl_comment:
                        if (v.getTag() == null) {
                            return;
                        }
                        final int selectedPage = Integer.valueOf(v.getTag().toString());

                        // Returns until the pager has an adapter with pages.
                        if (viewPager == null || viewPager.getAdapter() == null)
                            return;
                        MangaDetailAdapter pagerAdapter = (MangaDetailAdapter) viewPager.getAdapter();
                        if (CommonUtils.isListEmpty(pagerAdapter.getViews()))
                            return;

                        // Tapping the contents tab while its page is already showing toggles the
                        // sort order instead of switching pages.
                        if (v.getId() == R.id.rl_contents && viewPager.getCurrentItem() == selectedPage) {

                            // A missing tag or 1 becomes 0 with the up icon; 0 becomes 1 with the
                            // down icon.
                            if (contentsOrderIcon.getTag() == null
                                    || Integer.valueOf(contentsOrderIcon.getTag().toString()) == 1) {
                                contentsOrderIcon.setTag(Integer.valueOf(0));
                                contentsOrderIcon.setImageResource(R.mipmap.d_icon_order_up);
                            } else {
                                contentsOrderIcon.setTag(Integer.valueOf(1));
                                contentsOrderIcon.setImageResource(R.mipmap.d_icon_order_down);
                            }
                            // The new order is passed to the section page as its selected
                            // position.
                            if (pagerAdapter.getViews().get(selectedPage) instanceof DSectionView) {
                                ((DSectionView) pagerAdapter.getViews().get(selectedPage)).setSelectedPosition(
                                        Integer.valueOf(contentsOrderIcon.getTag().toString()));
                            }
                        } else {
                            // Switches only when the target index exists in the adapter.
                            if (pagerAdapter.getViews().size() > selectedPage) {
                                viewPager.setCurrentItem(selectedPage);
                            }
                        }

                        break;
                    // The URL comes from loadBuyBookConfig through the button's tag; without it
                    // nothing opens.
                    case R.id.iv_buy_book:
                        if (v.getTag() == null) {
                            return;
                        }
                        String url = v.getTag().toString();
                        Intent webIntent = new Intent(DetailActivity.this, MHRWebActivity.class);
                        webIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_PAGE_TITLE);
                        webIntent.putExtra("webAdUrl", url);
                        startActivity(webIntent);
                        break;
                    // A user id of -1 opens login instead of collecting.
                    case R.id.tv_collect:
                        if (UserSession.getUserIdValue() == -1) {
                            Intent loginIntent = new Intent(
                                    DetailActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            break;
                        }
                        // Toggles from the current selected state; setCollected changes that
                        // state, so the check below sees the new value unless detail was not
                        // loaded.
                        setCollected(!v.isSelected());
                        // The popup is only tried after collecting, not after uncollecting.
                        if (v.isSelected()) {
                            showActivityPopup();
                        }
                        break;

                    // A history tag resumes from the stored section; without one the first section
                    // of the loaded detail is opened.
                    case R.id.tv_read: //go on reading or start first
                        if (v.getTag() != null && detailEntity != null) {
                            ReadhistoryInfoEntity historyInfoEntity = (ReadhistoryInfoEntity) v.getTag();

                            // For a manga flagged 1, the lock dialog is offered first; when it
                            // reports the tap handled, nothing else opens, otherwise the normal
                            // opening continues.
                            if (detailEntity.getMangaIsVulgar() == 1) {
                                boolean handled = ReadRouter.showLockDialog(
                                        DetailActivity.this,
                                        mangaId,
                                        historyInfoEntity.getSectionId(),
                                        CommonUtils.safeString(mangaNameText.getText()),
                                        historyInfoEntity.getMangaSectionType(),
                                        historyInfoEntity.getMangaSectionUrl(),
                                        0,
                                        0,
                                        detailEntity.getIsFrameApp() == 1,
                                        detailEntity.getFrameAppUrl(),
                                        detailEntity.getMangaIsOver(),
                                        detailEntity.getMangaVulgarDescription(),
                                        detailEntity.getMangaVulgarImage(),
                                        detailEntity.getMangaVulgarTitle());

                                if (handled) {
                                    break;
                                }

                            }

                            // Section types 0 and 1 open the reader with the stored app and remote
                            // pages; 4 opens a web page with fallback, 5 a URL with fallback, and
                            // other types open nothing.
                            if (historyInfoEntity.getMangaSectionType() == 0
                                    || historyInfoEntity.getMangaSectionType() == 1) {
                                Intent readIntent = new Intent(
                                        DetailActivity.this, ReadActivity.class);
                                readIntent.putExtra("mangaId", mangaId);
                                readIntent.putExtra("sectionId", historyInfoEntity.getSectionId());
                                readIntent.putExtra("mangaName",
                                        CommonUtils.safeString(historyInfoEntity.getMangaName()));
                                readIntent.putExtra("appReadPage", historyInfoEntity.getSectionApppage());
                                readIntent.putExtra("remoteReadPage", historyInfoEntity.getSectionPage());
                                readIntent.putExtra("isMustPay", detailEntity.getIsMustPay());
                                startActivity(readIntent);
                                // Marked so onResume refreshes the sections and may show the popup
                                // after returning.
                                detailEntity.setGoToReadActivity(true);
                            } else if (historyInfoEntity.getMangaSectionType() == 4) {
                                // Web-type sections open with the manga name and the frame app
                                // settings.
                                ReadRouter.openWebWithFallback(DetailActivity.this, detailEntity.getMangaName(), historyInfoEntity.getMangaSectionUrl(), detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());

                            } else if (historyInfoEntity.getMangaSectionType() == 5) {
                                ReadRouter.openUrlWithFallback(DetailActivity.this, historyInfoEntity.getMangaSectionUrl(), detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
                            }

                        } else {
                            //start first
                            if (detailEntity == null) {
                                return;
                            }

                            // The first section comes from rolls, then words, then episodes, which
                            // is a different order from the tab row. With all lists empty a null
                            // section is passed on.
                            MangaSectionEntity mangaSectionEntity = null;
                            if (!CommonUtils.isListEmpty(detailEntity.getMangaRolls())) {
                                //open first
                                mangaSectionEntity = detailEntity.getMangaRolls().get(0);
                            } else if (!CommonUtils.isListEmpty(detailEntity.getMangaWords())) {
                                mangaSectionEntity = detailEntity.getMangaWords().get(0);
                            } else if (!CommonUtils.isListEmpty(detailEntity.getMangaEpisode())) {
                                mangaSectionEntity = detailEntity.getMangaEpisode().get(0);
                            }
                            // The controller reports back through sectionClickListener, which
                            // opens the section and clears the processing flag.
                            MangaSectionClickController.handleSectionClickSimple(
                                    DetailActivity.this, mangaId, mangaSectionEntity, sectionClickListener,
                                    ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1)
                            );

                        }
                        // The read tap is tracked with the manga name only when detail has loaded.
                        if (detailEntity != null) {
                            EventTracker.onReadClick(DetailActivity.this, detailEntity.getMangaName());
                        }

                        break;

                    case R.id.iv_video_play:
                        // Plays the URL stored by bindVideo; a missing tag reaches playVideo as a
                        // blank string and shows the error toast.
                        playVideo(CommonUtils.safeString(videoPlayButton.getTag()));
                        break;


                    case R.id.tv_vip_tag:
                        // Not logged in opens login, otherwise the VIP screen.
                        if (UserSession.getUserIdValue() == -1) {
                            Intent loginIntent = new Intent(
                                    DetailActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            Intent vipIntent = new Intent(DetailActivity.this, MyVipActivity.class);
                            startActivity(vipIntent);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Both outcomes clear the shared processing flag so the next section tap is handled.
     */
    MangaSectionClickController.SectionClickListener sectionClickListener = new MangaSectionClickController.SectionClickListener() {
        @Override
        public void onSectionReady(MangaSectionEntity sectionEntity) {
            openSection(sectionEntity);
            MangaSectionClickController.isProcessing = false;
        }

        @Override
        public void onDismiss() {
            MangaSectionClickController.isProcessing = false;

        }
    };

    /**
     * Routes a chosen section like the history path of the read button but without resume pages.
     * Requires detailEntity to be loaded; it is reached from the read click after that check.
     */
    private void openSection(MangaSectionEntity sectionEntity) {


        // For a manga flagged 1, a handled lock dialog stops the opening.
        if (detailEntity.getMangaIsVulgar() == 1) {
            boolean handled = ReadRouter.showLockDialog(
                    DetailActivity.this,
                    mangaId,
                    sectionEntity.getSectionId(),
                    CommonUtils.safeString(mangaNameText.getText()),
                    sectionEntity.getSectionType(),
                    sectionEntity.getSectionUrl(),
                    0,
                    0,
                    detailEntity.getIsFrameApp() == 1,
                    detailEntity.getFrameAppUrl(),
                    detailEntity.getMangaIsOver(),
                    detailEntity.getMangaVulgarDescription(),
                    detailEntity.getMangaVulgarImage(),
                    detailEntity.getMangaVulgarTitle());

            if (handled) {
                return;

            }
        }

        // Types 0 and 1 open the reader, 4 the web page with fallback and 5 the URL with fallback;
        // other types open nothing.
        if (sectionEntity.getSectionType() == 0
                || sectionEntity.getSectionType() == 1) {

            Intent intent = new Intent(DetailActivity.this, ReadActivity.class);
            intent.putExtra("mangaId", mangaId);
            intent.putExtra("sectionId", sectionEntity.getSectionId());
            intent.putExtra("isMustPay", detailEntity.getIsMustPay());
            startActivity(intent);
            // Marked so onResume refreshes the sections and may show the popup after returning.
            detailEntity.setGoToReadActivity(true);
        } else if (sectionEntity.getSectionType() == 4) {
            ReadRouter.openWebWithFallback(DetailActivity.this, detailEntity.getMangaName(),
                    sectionEntity.getSectionUrl(), detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());

        } else if (sectionEntity.getSectionType() == 5) {
            ReadRouter.openUrlWithFallback(DetailActivity.this, sectionEntity.getSectionUrl(), detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
        }
    }

    @Override
    protected void initViews() {
        // Looks up all views, sizes the cover area and starts the first load. The views it finds
        // are used by initListeners.
        readLayout = (LinearLayout) findViewById(R.id.ll_read_layout);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        scrollView = (MyScrollView) findViewById(com.mangax.pay.R.id.scrollView);
        detailImageLayout = (RelativeLayout) findViewById(R.id.fl_detail_image);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        coverMaskImage = (ImageView) findViewById(R.id.iv_image_cover);
        loadingView = (RotateLoading) findViewById(R.id.loading_detail);
        videoPlayIcon = (ImageView) findViewById(R.id.iv_video_play);
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);

        mangaTypeText = (TextView) findViewById(R.id.tv_manga_type);
        updateInfoText = (TextView) findViewById(R.id.tv_manga_update_info);
        mangaNameText = (TextView) findViewById(R.id.tv_manga_name);
        tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        vipTagIcon = (ImageView) findViewById(R.id.tv_vip_tag);

        buttonLayout = (LinearLayout) findViewById(R.id.ll_layout);
        collectText = (TextView) findViewById(R.id.tv_collect);
        readText = (TextView) findViewById(R.id.tv_read);

        tabLayout = findViewById(R.id.tablayout);
        introLayout = (RelativeLayout) findViewById(R.id.rl_intro);
        introTabText = (TextView) findViewById(R.id.tv_intro_tab);

        contentsLayout = (RelativeLayout) findViewById(R.id.rl_contents);
        contentsTabText = (TextView) findViewById(R.id.tv_contents_tab);
        contentsOrderIcon = (ImageView) findViewById(R.id.iv_contents_img);

        commentTabLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        commentTabText = (TextView) findViewById(R.id.tv_comment_tab);
        commentCountText = (TextView) findViewById(R.id.tv_comment_count);

        navIndicatorLayout = (RelativeLayout) findViewById(R.id.rl_nav_indicator);

        // The pager that bindPagerViews fills.
        viewPager = (MangaDetailViewPager) findViewById(R.id.viewPager);

        // The play button and the video play icon are found from the same id, so they refer to the
        // same view.
        videoView = (MHRMediaView) findViewById(R.id.view_video);
        videoPlayButton = (ImageView) findViewById(R.id.iv_video_play);

        promotionLayout = (RelativeLayout) findViewById(R.id.ll_promotion);
        promotionText = (TextView) findViewById(R.id.tv_promotion);
        promotionTimeText = (TextView) findViewById(R.id.tv_promotion_time);

        // The promotion row starts collapsed until loadPromotion finds a description.
        updatePromotionHeight(false);

        noDataView = findViewById(R.id.v_nodata_v);
        buyBookImage = (SimpleDraweeView) findViewById(R.id.iv_buy_book);
        // The buy button stays invisible until loadBuyBookConfig enables it.
        buyBookImage.setVisibility(View.INVISIBLE);

        // Page indices for the three tabs, read by the tab click handler.
        introLayout.setTag(Integer.valueOf(0));
        contentsLayout.setTag(Integer.valueOf(1));
        commentTabLayout.setTag(Integer.valueOf(2));


        backButton = (ImageView) findViewById(R.id.iv_back);


        downloadText = (TextView) findViewById(R.id.tv_download);

        // The cover area is the full screen width and 62.5% of it in height; a 1080 pixel screen
        // gives 1080 * 0.625 = 675.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailImageLayout.getLayoutParams();
        layoutParams.width = ManhuarenApplication.getScreenWidth();
        // Computed only while still 0; the later repeats reuse the same value.
        coverHeight = coverHeight == 0 ? (int) (ManhuarenApplication.getScreenWidth() * 0.625f) : coverHeight;
        layoutParams.height = coverHeight;
        detailImageLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams noDataParams = (RelativeLayout.LayoutParams) noDataView.getLayoutParams();
        noDataParams.width = ManhuarenApplication.getScreenWidth();
        coverHeight = coverHeight == 0 ? (int) (ManhuarenApplication.getScreenWidth() * 0.625f) : coverHeight;
        noDataParams.height = coverHeight;
        noDataView.setLayoutParams(layoutParams);

        // The buy button sits below the cover by the space_110 dimension and 10dp in from the
        // right.
        int bookMarginTop = coverHeight + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_110);

        RelativeLayout.LayoutParams bookParams = (RelativeLayout.LayoutParams) buyBookImage.getLayoutParams();
        bookParams.setMargins(0, bookMarginTop, (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0);
        buyBookImage.setLayoutParams(bookParams);

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        coverParams.width = ManhuarenApplication.getScreenWidth();
        coverHeight = coverHeight == 0 ? (int) (ManhuarenApplication.getScreenWidth() * 0.625f) : coverHeight;
        coverParams.height = coverHeight;
        coverImage.setLayoutParams(coverParams);

        // The cover mask starts transparent, the state the scroll listener reaches at offset 0.
        setCoverMaskAlpha(0);

        requestErrorView = findViewById(R.id.view_request_error);
        // The request error view covers the content with a progress bar until loadDetail's
        // onSuccess hides it; the retry icon and error texts stay hidden until a failure.
        requestErrorView.setVisibility(View.VISIBLE);
        errorRefreshIcon = (ImageView) findViewById(R.id.iv_error_refresh);
        errorRefreshIcon.setVisibility(View.GONE);

        noDataBackButton = (ImageView) findViewById(R.id.iv_nodata_back);

        noDataProgressBar = (ProgressBar) findViewById(R.id.nodata_progressbar);
        noDataProgressBar.setVisibility(View.VISIBLE);

        errorContentText = (TextView) findViewById(R.id.tv_content);
        errorRefreshText = (TextView) findViewById(R.id.tv_error_refresh);
        errorContentText.setVisibility(View.GONE);
        errorRefreshText.setVisibility(View.GONE);


        sectionTabLayout = (LinearLayout) findViewById(R.id.ll_section_tab);
        // The first load starts here, after every view it binds has been found, then the collect
        // button is set from the locally cached collect state.
        loadDetail(mangaId);
        setCollectState(CollectManager.isCached(UserSession.getUserId(), mangaId));

        // Starting header state: full header, transparent title bar.
        setHeaderAlpha(255);
        setTitleBarAlpha(0);

    }

    private void setTabBarAlpha(int alpha) {

    }

    private void setBottomBarAlpha(int alpha) {

    }

    private void setTitleBarAlpha(int alpha) {

        // Capped at 200 so the black title bar never becomes fully opaque; 255 becomes 200.
        alpha = alpha > 200 ? 200 : alpha;
        titleBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    private void setCoverMaskAlpha(int alpha) {
        // The cover mask has the same cap; the scroll listener's 255 darkens it to 200.
        alpha = alpha > 200 ? 200 : alpha;
        coverMaskImage.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }


    /**
     * 标准的导航ViewPager监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The indicator moves one tab width per page. offsetPixels is divided by 3, so with a
            // pager as wide as a 1080 pixel screen, position 0 at 540 pixels moves it to 0 * 360 +
            // 180 = 180.
            if (positionOffset != 0) {
                int indicatorOffset = positionOffsetPixels / 3;

                ViewHelper
                        .setTranslationX(navIndicatorLayout, (position * getNavItemWidth()) +
                                indicatorOffset);
            } else {
                // At rest the indicator snaps to position times the tab width.
                ViewHelper.setTranslationX(navIndicatorLayout, position * getNavItemWidth());
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Records the page so a later rebind keeps it, and applies the current lock state to
            // the newly shown page.
            currentPage = position;
            setPageScrollable(scrollLocked);
            // Hides the keyboard on page change; any exception from the input manager is ignored.
            try {
                InputMethodManager imm = (InputMethodManager) DetailActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(
                            getWindow().getDecorView().getWindowToken(), 0);
            } catch (Exception e) {
            }
            //position只显示：section
            if (position == 1) {
                // The category row is only visible on page 1, the sections page.
                sectionTabLayout.setVisibility(View.VISIBLE);
            } else {
                sectionTabLayout.setVisibility(View.GONE);
            }

            // The comment page, the last one, starts loading through isReady when it is selected.
            if (pagerAdapter != null && pagerAdapter.getCount() - 1 == position) {
                if (tabViews != null && tabViews.containsKey(COMMENT_TAG)
                        && tabViews.get(COMMENT_TAG) != null)
                    if (tabViews.get(COMMENT_TAG)
                            instanceof MangaDetailCommentView) {
                        ((MangaDetailCommentView) tabViews.get(COMMENT_TAG)).isReady();
                    }
            }
            // All three tab texts are reset, then the selected one is highlighted.
            introTabText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_1));
            contentsTabText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_1));
            commentTabText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_1));

            // The read bar shows on the intro and sections pages and slides away on the comments
            // page.
            if (position == 0) {
                setReadLayoutVisibility(View.VISIBLE);
                introTabText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_3));
            } else if (position == 1) {
                setReadLayoutVisibility(View.VISIBLE);
                contentsTabText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_3));
            } else if (position == 2) {
                setReadLayoutVisibility(View.GONE);
                commentTabText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_3));
            }

        }
    }

    /**
     * Listener while scroll lock / idle / unlock
     */
    public class ScrollLockListener implements HorizontalListView.HorizontalScrollListener {
        @Override
        public void onIdle() {

        }

        /**
         * While a horizontal list is dragged, the pager swipe, the outer scroll and the intro list
         * are frozen.
         */
        @Override
        public void onLock() {
            if (viewPager != null) {
                viewPager.setCanScroll(false);
            }
            if (scrollView != null) {
                scrollView.setStop(true);
            }
            if (tabViews != null && tabViews.containsKey(INTRO_TAG) && tabViews.get(INTRO_TAG) != null) {
                ((DIntroView) tabViews.get(INTRO_TAG)).setListviewStop(true);
            }

        }

        /**
         * Reverses onLock once the horizontal drag ends.
         */
        @Override
        public void onUnlock() {
            if (viewPager != null) {
                viewPager.setCanScroll(true);
            }
            if (scrollView != null) {
                scrollView.setStop(false);
            }
            if (tabViews != null && tabViews.containsKey(INTRO_TAG) && tabViews.get(INTRO_TAG) != null)
                ((DIntroView) tabViews.get(INTRO_TAG)).setListviewStop(false);

        }
    }

    /**
     * 列表回到顶部时，恢复外层滚动位置
     */
    public class ListScrollResetListener implements MyListView.OnTopListener {
        @Override
        public void onReachTop() {
            // When an inner list reaches its top, the outer view scrolls back to the last offset
            // updateScrollLock recorded and may scroll again.
            scrollView.scrollTo(0, lastScrollY);
            scrollView.setCanScroll(true);
        }
    }

    public class GridScrollResetListener implements MangaDetailGridView.GridTopListener {
        @Override
        public void onReachTop() {
            // Same as the list reset, but it scrolls to one pixel above the recorded offset.
            scrollView.scrollTo(0, (lastScrollY - 1));
            scrollView.setCanScroll(true);
        }
    }

    /**
     * 加载章节列表
     */
    public void loadSections() {
        // Refreshes the section lists into the loaded detail and rebuilds the pager pages. Without
        // loaded detail its data step drops the update.
        ComicApi.getSections(mangaId, new MHRCallbackListener<GetSectionsBean>() {
            // Filled from the cached sections bean in onAsyncPreRequest.
            private String version = "";
            // onAsyncPreRequest sets this to false when there is no cached detail;
            // onAsyncIsNetWork returns it.
            private boolean isNet = true;

            @Override
            public boolean onAsyncIsNetWork() {
                return isNet;
            }

            // Supplies the cached sections bean, or a placeholder when no detail has been cached
            // for this manga.
            @Override
            public GetSectionsBean onAsyncPreRequest() {
                GetDetailBean getDetailBean = (GetDetailBean)
                        ConfigStore.readSerializable("detailactivity_mangadetail" + mangaId);
                // Without cached detail, a placeholder bean carrying a marker version string is
                // returned and the network flag is cleared.
                if (getDetailBean == null) {
                    //不做请求章节处理
                    isNet = false;
                    GetSectionsBean getSectionsBean = new GetSectionsBean();
                    getSectionsBean.setMangaDetailVersion("版本");
                    return getSectionsBean;
                }
                // May return null when nothing is cached.
                GetSectionsBean getSectionsBean = SectionCache.getSectionsBean(mangaId);
                if (getSectionsBean != null) {
                    version = CommonUtils.safeString(getSectionsBean.getMangaDetailVersion());
                }
                return getSectionsBean;


            }

            @Override
            public void onAsyncPreOriginal(String content) {
                // The raw response text is cached together with the time it was saved.
                SectionCache.saveSectionsJson(mangaId, content);
                ConfigStore.setSectionUpdateTime(mangaId, System.currentTimeMillis());
            }

            // Merges the sections into detailEntity and returns a GetSectionsEntity for
            // onCustomData, or null to skip the rebind.
            @Override
            public Object onAsyncCustomData(GetSectionsBean entity, boolean isFromCache) {

                if (entity == null || " 版本".equals(entity.getMangaDetailVersion())) {
                    return null;
                } else {
                    // Before loadDetail has produced an entity there is nothing to merge into.
                    if (detailEntity == null) {
                        return null;
                    }
                    // The sections are re-read from the cache rather than taken from the entity
                    // argument, then built through the download manager, falling back to a plain
                    // wrapper when that returns null.
                    GetSectionsBean getSectionsBean = SectionCache.getSectionsBean(mangaId);
                    GetSectionsEntity getSectionsEntity = MangaDownloadManager.buildSectionsEntity(mangaId, getSectionsBean);
                    if (getSectionsEntity == null) {
                        getSectionsEntity = new GetSectionsEntity(getSectionsBean);
                    }
                    // Only non-empty lists replace the detail's lists, and each replaced list has
                    // its first-reverse flag reset.
                    if (!CommonUtils.isListEmpty(getSectionsEntity.getMangaWords())) {
                        detailEntity.setMangaWords(getSectionsEntity.getMangaWords());
                        detailEntity.setMangaWordFirstReverse(false);
                    }
                    if (!CommonUtils.isListEmpty(getSectionsEntity.getMangaRolls())) {
                        detailEntity.setMangaRolls(getSectionsEntity.getMangaRolls());
                        detailEntity.setMangaRollsFirstReverse(false);
                    }
                    if (!CommonUtils.isListEmpty(getSectionsEntity.getMangaEpisode())) {
                        detailEntity.setMangaEpisode(getSectionsEntity.getMangaEpisode());
                        detailEntity.setMangaEpisodeFirstReverse(false);
                    }
                    // The newest time and newest content name come from the sections entity.
                    detailEntity.setMangaNewestTime(CommonUtils.safeString(getSectionsEntity.getMangaNewestTime()));
                    detailEntity.setMangaNewsectionName(CommonUtils.safeString(getSectionsEntity.getMangaNewestContent()));

                    // List type, promotion list and the VIP flag come from the response entity.
                    detailEntity.setShowListType(entity.getShowListType());
                    detailEntity.setPromotionList(entity.getPromotionList());

                    detailEntity.setMangaIsVip(entity.getMangaIsVip());
                    // The paid list is pushed to the controller and saved only when isFromCache is
                    // true and the list exists.
                    if (isFromCache) {
                        if (null != entity.getPayedList()) {
                            MangaSectionClickController.updatePurchasedMap(entity.getPayedList(), mangaId);
                            IdMapManager.saveIdMap(UserSession.getUserIdValue(), mangaId, entity.getPayedList());
                        }
                    }
                    return getSectionsEntity;
                }
            }

            @Override
            public void onCustomData(Object entity, boolean isFromCache) {

                // Anything other than a GetSectionsEntity is treated as no data.
                GetSectionsEntity getSectionsEntity = entity instanceof GetSectionsEntity ? (GetSectionsEntity)
                                entity : null;
                if (getSectionsEntity == null || detailEntity == null) {
                    return;
                }

                // Section types 2 and 3 keep their pages as they are.
                if (detailEntity.getMangaSectionType() != 2
                        && detailEntity.getMangaSectionType() != 3) {
                    //bindPager Information/Chapterlist/Comment
                    bindPagerViews(detailEntity, isFromCache);
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                // Code 40013 shows the detail error; other codes are only logged.
                if ("40013".equals(code)) {
                    showDetailError(msg);
                } else {
                    LogUtils.printError(CommonUtils.safeString(msg));
                }
            }

            @Override
            public void onSuccess(GetSectionsBean entity, boolean isFromCache) {
                if (entity == null) {
                    return;
                }

                // Rebinds the header with the current detail; bindDetail ignores a null one.
                bindDetail(detailEntity);
                // The label row is rebuilt from the section response rather than the detail.
                showMangaLabels(entity.getMangaLabel(), entity.getMangaReads(), entity.getMangaFightingCapacity(), entity.getIsShowFighting());

                // When isFromCache is true the paid list comes from the response and is saved;
                // otherwise the map saved for this user and manga is used.
                if (isFromCache) {
                    MangaSectionClickController.updatePurchasedMap(entity.getPayedList(), mangaId);
                    IdMapManager.saveIdMap(UserSession.getUserIdValue(), mangaId, entity.getPayedList());
                } else {
                    MangaSectionClickController.updatePurchasedMap(IdMapManager.getIdMap(UserSession.getUserIdValue(), mangaId), mangaId);
                }
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onOver() {
                // The comment total is requested after the section request finishes.
                loadCommentTotal(mangaId);
            }
        });
    }

    /**
     * Decides how to show a 40013 error from the detail or section request.
     */
    private void showDetailError(String msg) {
        GetDetailBean getDetailBean = (GetDetailBean)
                ConfigStore.readSerializable("detailactivity_mangadetail" + mangaId);

        // Without cached detail the message is shown in the error view with a retry text.
        if (getDetailBean == null) {
            errorRefreshIcon.setVisibility(View.GONE);
            errorContentText.setVisibility(View.VISIBLE);
            errorRefreshText.setVisibility(View.VISIBLE);
            errorContentText.setText(CommonUtils.safeString(msg));
            // Retry brings the progress bar back, hides the message and reloads the detail.
            errorRefreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noDataProgressBar.setVisibility(View.VISIBLE);
                    errorContentText.setVisibility(View.GONE);
                    errorRefreshText.setVisibility(View.GONE);
                    loadDetail(mangaId);
                }
            });
        } else {
            // With cached detail already shown, a confirm dialog closes the screen.
            showConfirmDialog(msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void loadActivityInfo(int id) {
        ComicApi.getActivityInfo(id, new MHRCallbackListener<GetActivityInfoBean>() {
            @Override
            public void onSuccess(GetActivityInfoBean entity) {
                // A null response leaves the previous activity info; errors and failures are
                // ignored.
                if (entity == null) return;
                activityInfo = entity;
            }

            @Override
            public void onCustomException(String code, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    private void loadCommentTotal(int id) {
        ComicApi.getCommentTotal(id, new MHRCallbackListener<GetCommentTotalBean>() {
            @Override
            public void onSuccess(GetCommentTotalBean entity) {
                if (entity == null || commentCountText == null) {
                    return;
                }
                // Responses for another manga are ignored, which matters after onNewIntent has
                // changed mangaId.
                if (entity.getMangaId() == mangaId) {
                    // The raw total is kept in the tag for updateCommentCount.
                    commentCountText.setTag(entity.getCommentTotal());
                    // Totals above 1000 show as 999+.
                    if (entity.getCommentTotal() > 1000) {
                        commentCountText.setText("999+");
                    } else {
                        commentCountText.setText(CommonUtils.safeString(entity.getCommentTotal()));
                    }
                }

            }

            @Override
            public void onCustomException(String code, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * 加载详情，与阅读章节
     */
    private void loadDetail(final int id) {
        // Loads the detail from the local cache, the network or both, depending on what
        // onAsyncPreRequest finds.
        ComicApi.getMangaDetail(id, new MHRCallbackListener<GetDetailBean>() {
            // Set from the cached detail when both caches exist, and sent as mangaDetailVersion by
            // onAsyncPreParams.
            private String version = "";
            // Returned by onAsyncIsNetWork; onAsyncPreRequest decides it.
            private boolean isNet = true;
            // True when cached detail was returned, so network errors are then ignored.
            boolean isLocal = false;

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                map.put("mangaDetailVersion", version);

                return map;
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNet;
            }

            // Cached detail without cached sections gives local data and no network. No cached
            // detail goes to the network. Both cached merges the non-empty section lists into the
            // detail and goes to the network only when the two versions differ.
            @Override
            public GetDetailBean onAsyncPreRequest() {
                GetDetailBean getDetailBean = (GetDetailBean)
                        ConfigStore.readSerializable("detailactivity_mangadetail" + id);

                // Reads the raw sections bean for this manga from SectionCache.
                GetSectionsBean getSectionsBean = SectionCache.getSectionsBeanRaw(id);

                // With both caches present, the detail's version is sent with the request.
                if (getSectionsBean != null && getDetailBean != null) {
                    version = CommonUtils.safeString(getDetailBean.getMangaDetailVersion());

                }

                if (getSectionsBean == null && getDetailBean != null) {
                    isNet = false;
                    isLocal = true;
                    return getDetailBean;
                } else if (getDetailBean == null) {
                    // Nothing cached: the network is used and no local data is returned.
                    isNet = true;
                    isLocal = false;
                    return null;

                } else if (getSectionsBean != null) {
                    // Only non-empty cached lists replace the lists in the cached detail.
                    if (!CommonUtils.isListEmpty(getSectionsBean.getMangaWords())) {
                        getDetailBean.setMangaWords(getSectionsBean.getMangaWords());
                    }
                    if (!CommonUtils.isListEmpty(getSectionsBean.getMangaRolls())) {
                        getDetailBean.setMangaRolls(getSectionsBean.getMangaRolls());
                    }
                    if (!CommonUtils.isListEmpty(getSectionsBean.getMangaEpisode())) {
                        getDetailBean.setMangaEpisode(getSectionsBean.getMangaEpisode());
                    }

                    // For example, both versions equal skips the network; different versions fetch
                    // again and send the detail's version.
                    if (CommonUtils.isSameString(getSectionsBean.getMangaDetailVersion(), getDetailBean.getMangaDetailVersion())) {
                        isNet = false;
                    } else {
                        isNet = true;
                    }
                    isLocal = true;
                    return getDetailBean;
                } else {
                    isNet = false;
                    isLocal = true;
                    return getDetailBean;
                }


            }

            @Override
            public void onAsyncPreSuccess(GetDetailBean entity) {
                if (entity != null) {
                    //Cache data
                    ConfigStore.saveSerializable(copyDetailBean(entity), "detailactivity_mangadetail" + id);
                    // The section lists, newest info and list settings are cached separately in
                    // SectionCache, because the serialized copy does not carry the section lists.
                    GetSectionsBean getSectionsBean = new GetSectionsBean();
                    getSectionsBean.setMangaNewestTime(entity.getMangaNewestTime());
                    getSectionsBean.setMangaNewestContent(entity.getMangaNewsectionName());
                    getSectionsBean.setMangaEpisode(entity.getMangaEpisode());
                    getSectionsBean.setMangaRolls(entity.getMangaRolls());
                    getSectionsBean.setMangaWords(entity.getMangaWords());
                    getSectionsBean.setMangaIsOver(entity.getMangaIsOver());
                    getSectionsBean.setIsDownloadSelectAll(entity.getIsDownloadSelectAll());

                    getSectionsBean.setMangaDetailVersion(entity.getMangaDetailVersion());

                    getSectionsBean.setShowListType(entity.getShowListType());
                    getSectionsBean.setPromotionList(entity.getPromotionList());

                    // The sections bean is stored with the current time as its update time.
                    SectionCache.saveSectionsBean(id, getSectionsBean);

                    ConfigStore.setSectionUpdateTime(id, System.currentTimeMillis());
                    // The paid list is applied and saved only when this load went to the network
                    // and the list exists.
                    if (isNet) {
                        if (null != entity.getPayedList()) {
                            MangaSectionClickController.updatePurchasedMap(entity.getPayedList(), id);
                            IdMapManager.saveIdMap(UserSession.getUserIdValue(), id, entity.getPayedList());
                        }
                    }
                }
                // The base callback's own handling runs after the caching.
                super.onAsyncPreSuccess(entity);
            }

            @Override
            public void onCustomException(String code, String msg) {
                //00002 : didload cache data
                if ("00002".equals(code) || isLocal) {
                    // Code 00002 and errors after local data was shown are ignored.
                    return;
                }
                // Otherwise the spinner stops, the content hides and the retry icon replaces the
                // progress bar.
                if (loadingView.isSpinning()) {
                    loadingView.stop();
                }
                scrollView.setVisibility(View.GONE);
                errorRefreshIcon.setVisibility(View.VISIBLE);
                noDataProgressBar.setVisibility(View.GONE);
                // Code 40013 also shows the message through showDetailError.
                if ("40013".equals(code)) {
                    showDetailError(msg);
                }
            }

            @Override
            public void onFailure(HttpException e) {

                // The spinner stops on every failure.
                if (loadingView.isSpinning()) {
                    loadingView.stop();
                }
                // Failures are ignored when local data was already shown or when no exception
                // object is given.
                if (isLocal) {
                    return;
                }
                if (e == null) {
                    return;
                }
                scrollView.setVisibility(View.GONE);
                errorRefreshIcon.setVisibility(View.VISIBLE);
                noDataProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onOver() {
                // After the detail request, the activity info and the promotion are requested; the
                // promotion's onOver then requests the buy-book config.
                loadActivityInfo(mangaId);
                loadPromotion(mangaId);

            }

            @Override
            public void onSuccess(GetDetailBean entity, boolean isFromCache) {
                // The spinner is started here and stopped by the cover listener in bindDetail.
                loadingView.start();
                if (entity != null) {
                    scrollView.setVisibility(View.VISIBLE);
                    // The response is wrapped in a new entity that replaces any previous one, and
                    // its sections are saved through the download manager.
                    detailEntity = new GetDetailEntity(entity);
                    MangaDownloadManager.saveDetailSections(id, detailEntity);

                    // The header, pages and video button are bound in that order; the request
                    // error view is hidden once the data is shown.
                    bindDetail(detailEntity);
                    bindPagerViews(detailEntity, isFromCache);

                    bindVideo(detailEntity);
                    if (requestErrorView != null)
                        requestErrorView.setVisibility(View.GONE);
                }
                // When isFromCache is true the paid list comes from the response and is saved;
                // otherwise the saved map is applied.
                if (isFromCache) {
                    MangaSectionClickController.updatePurchasedMap(entity.getPayedList(), id);
                    IdMapManager.saveIdMap(UserSession.getUserIdValue(), id, entity.getPayedList());
                } else {
                    MangaSectionClickController.updatePurchasedMap(IdMapManager.getIdMap(UserSession.getUserIdValue(), id), id);

                }


            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        });

    }

    /**
     * Shows the buy button with its image and link when enabled; errors and failures leave it as
     * it was.
     */
    private void loadBuyBookConfig(int id) {

        ComicApi.getMangaH5Config(id, new MHRCallbackListener<GetMangaH5ConfigBean>() {
            @Override
            public void onSuccess(GetMangaH5ConfigBean entity) {
                if (entity == null) {
                    return;
                }

                // An enable value of 1 shows the button and stores the link for its click; any
                // other value hides it.
                if (entity.getEnable() == 1) {
                    buyBookImage.setVisibility(View.VISIBLE);
                    buyBookImage.setTag(entity.getUrl());
                    buyBookImage.setImageURI(Uri.parse(entity.getImageUrl()));
                } else {
                    // GONE takes the button out of the layout, unlike the INVISIBLE set in
                    // initViews.
                    buyBookImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCustomException(String code, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Fills the promotion row; a missing response or missing text views leave it as it was.
     */
    private void loadPromotion(int id) {
        ComicApi.getMangaPromotion(id, new MHRCallbackListener<GetMangaPromotionBean>() {
            @Override
            public void onSuccess(GetMangaPromotionBean entity) {
                if (entity == null) {
                    return;
                }
                if (promotionText == null || promotionTimeText == null) {
                    return;
                }
                // A blank description collapses the row.
                if (CommonUtils.isBlank(entity.getPromotionDescription())) {
                    updatePromotionHeight(false);
                } else {
                    updatePromotionHeight(true);

                    promotionText.setText(CommonUtils.safeString(entity.getPromotionDescription()));
                    // Time type 0 clears the time text, 1 shows a fixed prefix with a relative
                    // time from DateUtils, and 2 a fixed prefix with a formatted end time. Other
                    // types leave the previous text.
                    if (entity.getShowPromotionTimeType() == 0) {

                        promotionTimeText.setText("");
                    } else if (entity.getShowPromotionTimeType() == 1) {

                        promotionTimeText.setText("剩余" + DateUtils.relativeTimeFromGmtMinute(entity.getPromotionEndTime()));
                    } else if (entity.getShowPromotionTimeType() == 2) {

                        promotionTimeText.setText("截止至" + DateUtils.formatEndTime(entity.getPromotionEndTime()));
                    }
                }

            }

            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onOver() {
                // The buy-book config is requested after the promotion request ends, whatever its
                // result.
                loadBuyBookConfig(mangaId);

            }
        });

    }

    private float getNavItemWidth() {
        // Integer division happens before the float conversion: 1080 / 3 gives 360, and 1081 / 3
        // also gives 360.
        return ManhuarenApplication.getScreenWidth() / 3;
    }


    /**
     * 加载推荐列表
     */
    private void loadRecommend(int pageSize, int pageNo) {
        ComicApi.recommendManga(pageSize, pageNo, new MHRCallbackListener<GetRecommendBean>() {
            private String version = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                map.put("version", version);
                return map;
            }

            @Override
            public void onAsyncPreSuccess(GetRecommendBean entity) {
                if (entity != null) {
                    boolean isSameVersion = (version.equals(entity.getVersion()));
                }
                super.onAsyncPreSuccess(entity);
            }

            @Override
            public void onSuccess(GetRecommendBean entity) {
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String code, String msg) {
                LogUtils.printError(CommonUtils.safeString(msg));
            }

            @Override
            public void onOver() {
                loadActivityInfo(mangaId);
            }
        });
    }

    private void loadRecommendedGame(int mangaId) {
        ComicApi.getRecommendedGame(mangaId, new MHRCallbackListener<GetRecommendedGameBean>() {
            @Override
            public void onSuccess(GetRecommendedGameBean entity) {
                if (entity == null) {
                    return;
                }
                if (!CommonUtils.isBlank(entity.getGameUrl())) {
                    gameUrl = entity.getGameUrl();

                    if (viewPager != null && viewPager.getAdapter() != null) {
                        ArrayList<View> views = ((MangaDetailAdapter) viewPager.getAdapter()).getViews();
                        if (!CommonUtils.isListEmpty(views) && views.get(0) instanceof DIntroView) {
                            DIntroView introView = (DIntroView) views.get(0);
                            IntroDescriptor introDescriptor = introView.getDescriptor();
                            introDescriptor.setGameUrl(gameUrl);
                            introView.setDescriptor(introDescriptor);
                            introView.isReady();
                        }
                    }

                }
            }

            @Override
            public void onCustomException(String code, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

}
