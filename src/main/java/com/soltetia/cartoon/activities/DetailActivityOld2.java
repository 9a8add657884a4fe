/*
 * Shows one manga's detail screen: a cover that can switch to video, book info and actions, and a
 * pager of intro, section-list and comment pages. initViews calls loadDetail, whose success binds
 * the header, tabs and video, and whose completion chains recommendations, the game link, activity
 * info, ads and the buy-book entry. onResume reloads read history, sections (then the comment
 * total) and collect state. Outer scrolling fades the title bar and, once the tab strip nears the
 * top, hands scrolling to the current page. onNewIntent resets the shared page cache, adapter and
 * detailEntity for a new manga.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.soltetia.cartoon.bean.GetRecommendBean;
import com.soltetia.cartoon.bean.GetRecommendedGameBean;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.MDGradeBean;
import com.soltetia.cartoon.bean.MDMangaLabelBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.common.dialog.GradeDialog;
import com.soltetia.cartoon.common.dialog.ReserveDialog;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.read.ReadRouter;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.view.DimenUtils;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.ListItemDescriptor;
import com.soltetia.cartoon.common.view.MDIntroScrollView;
import com.soltetia.cartoon.common.view.MangaDetailCommentView;
import com.soltetia.cartoon.common.view.MangaDetailData;
import com.soltetia.cartoon.common.view.MangaDetailGridView;
import com.soltetia.cartoon.common.view.MangaDetailIntroView;
import com.soltetia.cartoon.common.view.MangaDetailSectionView;
import com.soltetia.cartoon.common.view.MangaDetailViewPager;
import com.soltetia.cartoon.common.view.MyListView;
import com.soltetia.cartoon.common.view.MyScrollView;
import com.soltetia.cartoon.common.view.RecommendSectionData;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RotateLoading;
import com.soltetia.cartoon.common.view.adview.MangaDetailAdView;
import com.soltetia.cartoon.common.view.media.MHRMediaView;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.GetRecommendEntity;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.IdMapManager;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.SectionCache;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.services.HttpService;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nineoldandroids.view.ViewHelper;

import analytics.EventTracker;

import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 漫画详情页面
 */
@Deprecated
public class DetailActivityOld2 extends BaseActivity {
    // Fresco 图片加载
    private SimpleDraweeView coverImage;
    /**
     * Spinner started when detail data arrives in loadDetail's onSuccess, and stopped by the
     * Fresco listener in bindDetail once the cover image loads or fails, or by the load failure
     * handlers.
     */
    private RotateLoading loadingView;
    private TextView nameText;
    private LinearLayout tagLayout;
    private LinearLayout nameLayout;
    private TextView authorText;
    private TextView typeText;
    private LinearLayout numLayout;
    private TextView readNumText;
    private TextView hotNumText;
    /**
     * Besides its click role, the tag of this view holds the current ReadhistoryInfoEntity or
     * null; loadReadHistory sets it, and the read click, the grade check and bindTabs all read it.
     */
    private TextView readButton;
    private RelativeLayout collectLayout; // 收藏按钮区域
    /**
     * Its selected state mirrors whether the manga is collected; the grade click reads it, and the
     * collect click toggles from it.
     */
    private TextView collectText; // 收藏按钮
    private TextView gradeText;
    private View errorView;
    private Button retryButton;

    // 顶部栏
    private RelativeLayout rootLayout;
    private ImageView titleBgView; // 顶部栏
    private RelativeLayout titleLayout; // 顶部栏
    private ImageView backButton;
    private ImageView shareButton;
    /**
     * Its tag holds the detail's getIsFrame value, set in bindDetail; the video title listener
     * reads it back so a value of 1 keeps the button hidden when the title bar is restored after
     * video.
     */
    private ImageView downloadButton;
    private View divider;

    // 选项卡
    private View tabLayoutView;
    /**
     * Each tab's tag is set in bindTabs to the index of its page in the pager, and the tab click
     * reads that tag to switch pages.
     */
    private RelativeLayout introTab;
    private RelativeLayout wordTab;
    private RelativeLayout rollTab;
    private RelativeLayout episodeTab;
    private RelativeLayout commentTab;

    private TextView introTabText;
    private TextView wordTabText;
    private TextView rollTabText;
    private TextView episodeTabText;
    private TextView commentTabText;
    /**
     * Its tag holds the last comment total from the server, set in loadCommentTotal, and
     * updateCommentCount adds local deltas to that value.
     */
    private TextView commentCountText;
    private ImageView wordPoint;
    private ImageView rollPoint;
    private ImageView episodePoint;
    /**
     * Underline indicator whose width is set to one tab's width in bindTabs and whose horizontal
     * position follows the pager in PageChangeListener.
     */
    private RelativeLayout navIndicator;

    // ViewPager 相关
    private MyScrollView scrollView;
    private MangaDetailViewPager viewPager;
    private MangaDetailAdapter pagerAdapter;

    // 广告位
    private MangaDetailAdView adView;

    // 预约相关
    private View reserveView;
    private TextView contextText;
    private ReserveDialog activityPopDialog;

    // 视频相关
    private ImageView playButton;
    private MHRMediaView videoView;
    private FrameLayout imageContainer;

    // 数据
    private GetDetailEntity detailEntity;
    private GradeDialog gradeDialog;
    /**
     * Kept as a field so an intro page created later by bindTabs still receives the game link
     * fetched by loadRecommendedGame.
     */
    private String gameUrl;
    /**
     * Last activity info from loadActivityInfo; maybeShowActivityPopup reads its show-pop flag and
     * binds it into the dialog.
     */
    private GetActivityInfoBean activityInfo;

    // 购买书籍入口
    private SimpleDraweeView buyBookImage;

    // Key constants for pageViewCache
    private static final String INTRO_KEY = "intro";
    private static final String WORD_KEY = "word";
    private static final String ROLL_KEY = "roll";
    private static final String EPISODE_KEY = "episode";
    private static final String COMMENT_KEY = "comment";

    // 常量&变量
    private int mangaId = -1;

    /**
     * 0 until initViews sets it to 62.5% of the screen width, giving the 16:10 cover; for a 1080
     * px wide screen that is 675 px. The scroll fade and the video height derive from it.
     */
    private int coverHeight = 0;

    /**
     * tabLayouts and tabTexts are kept in page order, parallel to the pager's views, so a page
     * position indexes the matching tab; bindTabs clears and refills both.
     */
    private ArrayList<RelativeLayout> tabLayouts = new ArrayList<>();
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    /**
     * Reused across bindTabs calls so a sections refresh updates existing pages; onNewIntent
     * clears it and sets it to null, which bindTabs handles by recreating it.
     */
    private HashMap<String, View> pageViewCache = new HashMap<>();
    /**
     * -1 until the first bindTabs picks a default page; onPageSelected then records each selected
     * page so later rebinds return to it.
     */
    private int currentPage = -1;

    /**
     * True once onScrollChanged has locked the outer scroll at the tab strip; onPageSelected
     * reapplies it to the newly shown page.
     */
    boolean isScrollLocked = false;
    /**
     * Last outer scroll position recorded by onScrollChanged; the reach-top listeners scroll back
     * to one pixel above it.
     */
    int scrollTargetY = 0;
    /**
     * Fetched from DimenUtils on the first scroll event and fetched again on later events while it
     * is still 0.
     */
    int navBarHeight = 0;

    // 图片加载
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_manga_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        MangaSectionClickController.isProcessing = false;
        mangaId = getIntent().getIntExtra("mangaId", -1);
    }

    @Override
    protected void initListeners() {

        buyBookImage.setOnClickListener(createClickListener());

        reserveView.setOnClickListener(createClickListener());

        // 评分
        gradeText.setOnClickListener(createClickListener());

        // 阅读
        readButton.setOnClickListener(createClickListener());

        // 收藏
        collectLayout.setOnClickListener(createClickListener());
        collectText.setOnClickListener(createClickListener());

        // 返回
        backButton.setOnClickListener(createClickListener());

        // 分享
        shareButton.setOnClickListener(createClickListener());

        // 下载
        downloadButton.setOnClickListener(createClickListener());

        // 选项卡
        introTab.setOnClickListener(createClickListener());
        wordTab.setOnClickListener(createClickListener());
        rollTab.setOnClickListener(createClickListener());
        episodeTab.setOnClickListener(createClickListener());
        commentTab.setOnClickListener(createClickListener());

        // 播放视频
        playButton.setOnClickListener(createClickListener());

        // 失败重试
        retryButton.setOnClickListener(createClickListener());


        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            // These values are captured when the listener is created. If coverHeight was still 0
            // at that moment, cover becomes 0 and the 150 fallback below is used instead.
            int cover = coverHeight / 2;
            int maxAlpha = 255;
            int minAlpha = 0;
            int alphaStart = 127;

            @Override
            public void onScrolled(int y) {

                onScrollChanged(y);

                // The fade runs only while the video view is hidden, so the title bar is left
                // alone during playback.
                if (videoView.getVisibility() == View.GONE) {
                    if (cover == 0) {
                        cover = 150;
                    }

                    // Scroll position mapped linearly onto 0..255 over half the cover height.
                    // Example: coverHeight 675 gives cover 337, so y 168 yields 168 / 337 * 255,
                    // about 127; y 337 or more clamps to 255 and a negative overscroll clamps to
                    // 0.
                    int alpha = (int) ((float) y / cover * maxAlpha);

                    if (alpha > maxAlpha) {
                        alpha = maxAlpha;
                    }
                    if (alpha < minAlpha) {
                        alpha = minAlpha;
                    }

                    // The bar's own color becomes more opaque as the page scrolls, while
                    // setTitleBarAlpha fades the background image by the inverse amount.
                    titleLayout.setBackgroundColor(Color.argb(alpha, 0xFF, 0xF3, 0x6B));

                    // 标题背景透明度
                    setTitleBarAlpha(maxAlpha - alpha);

                    // Side icons fade twice as fast as the bar fills. rightBtnAlpha is 255 - 2 *
                    // alpha, so alpha 64 leaves icons at 127, and any alpha of 128 or more brings
                    // them to 0.
                    int actionAlpha = alpha * 2;

                    if (actionAlpha > maxAlpha) {
                        actionAlpha = maxAlpha;
                    }

                    int rightBtnAlpha = maxAlpha - actionAlpha;

                    // White icons stay while any icon alpha remains; setTitleAlpha ignores values
                    // of 10 or less, so near the end of the fade the icons keep their last larger
                    // alpha.
                    if (rightBtnAlpha > minAlpha) {
                        setWhiteTitleIcons();
                    }

                    // 左右两侧按钮透明度
                    setTitleAlpha(rightBtnAlpha);

                    // 购书入口透明度
                    updateBuyBookAlpha(rightBtnAlpha);

                    // Once the white icons are gone, black icons replace them and fade back in
                    // from alphaStart. Example: alpha 200 gives (200 - 127) * 2 = 146, while alpha
                    // 255 gives 256, capped at 255. At alpha 128 the result is 2, which
                    // setTitleAlpha ignores.
                    if (rightBtnAlpha <= minAlpha) {
                        setBlackTitleIcons();

                        actionAlpha = (alpha - alphaStart) * 2;

                        if (actionAlpha > maxAlpha) {
                            actionAlpha = maxAlpha;
                        }

                        setTitleAlpha(actionAlpha);
                    }
                }
            }
        });

        // Runs when the media view updates its title: the back icon returns to white and share
        // comes back, while a download tag of 1 (set from getIsFrame in bindDetail) keeps download
        // hidden.
        videoView.setUpdateMediaTitleListener(new MHRMediaView.UpdateMediaTitleListener() {
            @Override
            public void onMediaTitleChanged() {
                backButton.setImageResource(R.mipmap.icon_white_back);

                shareButton.setVisibility(View.VISIBLE);
                if (StringUtils.toInt(downloadButton.getTag()) == 1) {
                    downloadButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // On each changed layout the pager height is set to the scroll view's bottom edge minus
        // the space_44 and space_60 dimensions, so the pager fills what is left below those areas.
        scrollView.setmOnLayoutListener(new MyScrollView.OnLayoutListener() {
            @Override
            public void onLaidOut(boolean changed, int l, int t, int r, int b) {
                if (changed) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();

                    int bottomHeight = b - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_44) - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_60);
                    params.height = bottomHeight;
                    viewPager.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // 根布局
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        // 标题栏
        titleBgView = (ImageView) findViewById(R.id.iv_title_bg);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        divider = findViewById(R.id.v_rl_line);

        // 滚动相关
        scrollView = (MyScrollView) findViewById(com.mangax.pay.R.id.scrollView);
        adView = (MangaDetailAdView) findViewById(R.id.adview);
        viewPager = (MangaDetailViewPager) findViewById(R.id.viewPager);

        // 预约相关
        reserveView = findViewById(R.id.view_reserve);
        contextText = (TextView) findViewById(R.id.tv_context);

        // 视频
        playButton = (ImageView) findViewById(R.id.iv_video_play);
        videoView = (MHRMediaView) findViewById(R.id.view_video);

        // 顶部图片
        imageContainer = (FrameLayout) findViewById(R.id.fl_detail_image);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        loadingView = (RotateLoading) findViewById(R.id.loading_detail);

        // 漫画信息
        nameText = (TextView) findViewById(R.id.tv_manga_name);
        tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        authorText = (TextView) findViewById(R.id.tv_manga_author);
        typeText = (TextView) findViewById(R.id.tv_manga_type);

        // 数量
        numLayout = (LinearLayout) findViewById(R.id.rl_num);
        readNumText = (TextView) findViewById(R.id.tv_manga_readnum);
        hotNumText = (TextView) findViewById(R.id.tv_manga_hotnum);

        // 阅读
        readButton = (TextView) findViewById(R.id.tv_hadread);

        // 收藏按钮
        collectLayout = (RelativeLayout) findViewById(R.id.rl_blue_collect_btn);
        collectText = (TextView) findViewById(R.id.tv_collect);

        // 评分
        gradeText = (TextView) findViewById(R.id.tv_grade);

        // 错误视图
        errorView = findViewById(R.id.view_request_error);
        // The error view is hidden from the start and only shown by loadDetail's failure handlers
        // when no cached data was returned.
        errorView.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_again_request);

        // Tab 布局
        tabLayoutView = findViewById(R.id.tablayout);
        introTab = (RelativeLayout) tabLayoutView.findViewById(R.id.rl_intro);
        wordTab = (RelativeLayout) tabLayoutView.findViewById(R.id.rl_word);
        rollTab = (RelativeLayout) tabLayoutView.findViewById(R.id.rl_roll);
        episodeTab = (RelativeLayout) tabLayoutView.findViewById(R.id.rl_episode);
        commentTab = (RelativeLayout) tabLayoutView.findViewById(R.id.rl_comment);

        // Tab 文本
        introTabText = (TextView) tabLayoutView.findViewById(R.id.tv_intro_tab);
        wordTabText = (TextView) tabLayoutView.findViewById(R.id.tv_word_tab);
        rollTabText = (TextView) tabLayoutView.findViewById(R.id.tv_roll_tab);
        episodeTabText = (TextView) tabLayoutView.findViewById(R.id.tv_episode_tab);
        commentTabText = (TextView) tabLayoutView.findViewById(R.id.tv_comment_tab);

        commentCountText = (TextView) tabLayoutView.findViewById(R.id.tv_comment_count);

        // 导航指示器
        navIndicator = (RelativeLayout) tabLayoutView.findViewById(R.id.rl_nav_indicator);
        wordPoint = (ImageView) tabLayoutView.findViewById(R.id.iv_word_point);
        rollPoint = (ImageView) tabLayoutView.findViewById(R.id.iv_roll_point);
        episodePoint = (ImageView) tabLayoutView.findViewById(R.id.iv_episode_point);

        buyBookImage = (SimpleDraweeView) findViewById(R.id.iv_buy_book);
        // INVISIBLE still keeps its layout space; loadBuyBookConfig later makes it VISIBLE or
        // GONE.
        buyBookImage.setVisibility(View.INVISIBLE);

        // 初始化顶部图片容器大小 16:10
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        layoutParams.width = ManhuarenApplication.getScreenWidth();
        if (coverHeight == 0) {
            coverHeight = (int) ((float) ManhuarenApplication.getScreenWidth() * 0.625f);
        }
        layoutParams.height = coverHeight;
        imageContainer.setLayoutParams(layoutParams);

        // White icons match the transparent title bar drawn over the cover before any scroll.
        setWhiteTitleIcons();
        // Starts the load chain; everything else on the page is filled in from its callbacks.
        loadDetail(mangaId);
    }

    /**
     * 创建点击监听器
     */
    private View.OnClickListener createClickListener() {
        // A new anonymous listener is returned on every call, but each one runs the same id
        // dispatch, so one method serves all clickable views.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();

                if (id == R.id.iv_back) {
                    // While the video is showing, back only suspends playback instead of closing
                    // the screen.
                    if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                        videoView.suspendPlayback();
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.slide_right_out);
                        EventTracker.trackBackClick(DetailActivityOld2.this);
                    }
                } else if (id == R.id.iv_share) {
                    // Share and download need the loaded detail for their extras and do nothing
                    // before it arrives.
                    if (detailEntity == null) return;
                    Intent shareIntent = new Intent(DetailActivityOld2.this, ContentShareActivity.class);
                    shareIntent.putExtra("shareContent", detailEntity.getShareContent());
                    shareIntent.putExtra("shareUrl", detailEntity.getShareUrl());
                    shareIntent.putExtra("mangaName", detailEntity.getMangaName());
                    shareIntent.putExtra("shareImgeUrl", detailEntity.getMangaCoverimageUrl());
                    startActivity(shareIntent);
                    EventTracker.trackShareClick(DetailActivityOld2.this);
                } else if (id == R.id.iv_download) {
                    if (detailEntity == null) return;
                    Intent downloadIntent = new Intent(DetailActivityOld2.this, DownloadActivity.class);
                    downloadIntent.putExtra("mangaId", mangaId);
                    downloadIntent.putExtra("mangaCover", detailEntity.getMangaCoverimageUrl());
                    downloadIntent.putExtra("mangaTitle", detailEntity.getMangaName());
                    startActivity(downloadIntent);
                    EventTracker.trackDownloadClick(DetailActivityOld2.this);
                } else if (id == R.id.rl_blue_collect_btn || id == R.id.tv_collect) {
                    // setCollected updates the selected state of both collect views before
                    // returning when detail data is loaded, so the check right after sees the new
                    // state; the activity popup is considered only when collecting.
                    setCollected(!view.isSelected());
                    if (view.isSelected()) {
                        maybeShowActivityPopup();
                    }
                } else if (id == R.id.tv_hadread) {
                    // Without a read history in the tag, the last entry of the first non-empty
                    // list is used, checking rolls, then words, then episodes; targetSection stays
                    // null when all three lists are empty.
                    if (view.getTag() == null || detailEntity == null) {
                        // 没有阅读记录，进入列表中的最后一话
                        if (detailEntity == null) return;
                        MangaSectionEntity targetSection = null;
                        if (!StringUtils.isEmptyList(detailEntity.getMangaRolls())) {
                            targetSection = detailEntity.getMangaRolls().get(detailEntity.getMangaRolls().size() - 1);
                        } else if (!StringUtils.isEmptyList(detailEntity.getMangaWords())) {
                            targetSection = detailEntity.getMangaWords().get(detailEntity.getMangaWords().size() - 1);
                        } else if (!StringUtils.isEmptyList(detailEntity.getMangaEpisode())) {
                            targetSection = detailEntity.getMangaEpisode().get(detailEntity.getMangaEpisode().size() - 1);
                        }
                        // The controller receives sectionClickListener, which routes a ready
                        // section to onSectionClick and clears the shared processing flag.
                        MangaSectionClickController.handleSectionClickSimple(
                                DetailActivityOld2.this, mangaId, targetSection,
                                sectionClickListener, ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1));
                    } else {
                        // 有阅读记录，直接进入
                        ReadhistoryInfoEntity readhistoryInfoEntity = (ReadhistoryInfoEntity) view.getTag();
                        // For a manga flagged vulgar (value 1) the lock dialog is tried first; a
                        // true result from showLockDialog stops navigation here.
                        if (detailEntity.getMangaIsVulgar() == 1) {
                            if (ReadRouter.showLockDialog(DetailActivityOld2.this,
                                    mangaId,
                                    readhistoryInfoEntity.getSectionId(),
                                    StringUtils.toSafeString(nameText.getText()),
                                    readhistoryInfoEntity.getMangaSectionType(),
                                    readhistoryInfoEntity.getMangaSectionUrl(),
                                    0, 0, detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl(),
                                    detailEntity.getMangaIsOver(),
                                    detailEntity.getMangaVulgarDescription(),
                                    detailEntity.getMangaVulgarImage(),
                                    detailEntity.getMangaVulgarTitle())) {
                                return;
                            }
                        }
                        // Section types 0 and 1 open the native reader at the saved app and remote
                        // pages; 4 opens a web page and 5 a URL, both with the frame-app fallback;
                        // any other type does nothing.
                        if (readhistoryInfoEntity.getMangaSectionType() == 0
                                || readhistoryInfoEntity.getMangaSectionType() == 1) {
                            Intent readIntent = new Intent(DetailActivityOld2.this, ReadActivity.class);
                            readIntent.putExtra("mangaId", mangaId);
                            readIntent.putExtra("sectionId", readhistoryInfoEntity.getSectionId());
                            readIntent.putExtra("mangaName", StringUtils.toSafeString(readhistoryInfoEntity.getMangaName()));
                            readIntent.putExtra("appReadPage", readhistoryInfoEntity.getSectionApppage());
                            readIntent.putExtra("remoteReadPage", readhistoryInfoEntity.getSectionPage());
                            readIntent.putExtra("isMustPay", detailEntity.getIsMustPay());
                            startActivity(readIntent);
                            // Marks the trip to the reader so that onResume, on return, shows the
                            // activity popup, resets the ad view and clears the mark.
                            detailEntity.setGoToReadActivity(true);
                        } else if (readhistoryInfoEntity.getMangaSectionType() == 4) {
                            ReadRouter.openWebWithFallback(DetailActivityOld2.this,
                                    detailEntity.getMangaName(),
                                    readhistoryInfoEntity.getMangaSectionUrl(),
                                    detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
                        } else if (readhistoryInfoEntity.getMangaSectionType() == 5) {
                            ReadRouter.openUrlWithFallback(DetailActivityOld2.this,
                                    readhistoryInfoEntity.getMangaSectionUrl(),
                                    detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl());
                        }
                    }
                    if (detailEntity != null) {
                        EventTracker.trackReadClick(DetailActivityOld2.this, detailEntity.getMangaName());
                    }
                } else if (id == R.id.rl_intro || id == R.id.rl_word || id == R.id.rl_roll
                        || id == R.id.rl_episode || id == R.id.rl_comment) {
                    // The tab's tag is its page index from bindTabs; the index is checked against
                    // the adapter's page count before switching, so a stale tag is ignored.
                    if (view.getTag() == null) return;
                    int currentPosition = Integer.valueOf(view.getTag().toString());
                    if (viewPager == null || viewPager.getAdapter() == null) return;
                    MangaDetailAdapter adapter = (MangaDetailAdapter) viewPager.getAdapter();
                    if (StringUtils.isEmptyList(adapter.getViews())) return;
                    if (adapter.getViews().size() > currentPosition) {
                        viewPager.setCurrentItem(currentPosition);
                    }
                } else if (id == R.id.tv_grade) {
                    // A user id of -1 sends the user to the login screen instead of grading.
                    if (UserSession.getUserIdValue() == -1) {
                        Intent loginIntent = new Intent(DetailActivityOld2.this, LoginActivity.class);
                        startActivity(loginIntent);
                        return;
                    }
                    // Grading also requires a read history or a collected manga; without either
                    // only a toast is shown.
                    if (readButton.getTag() == null && !collectText.isSelected()) {
                        ToastUtils.showToastMessage(getString(R.string.str_md_nocollect_or_noread));
                        return;
                    }
                    // The dialog is created once and reused; its listener submits the chosen grade
                    // for the current mangaId.
                    if (gradeDialog == null) {
                        gradeDialog = new GradeDialog(DetailActivityOld2.this);
                        gradeDialog.setListener(new GradeListener());
                    }
                    gradeDialog.show();
                } else if (id == R.id.tv_manga_author) {
                    // This branch is reachable only when setAuthorLinks attached this listener,
                    // i.e. for a single author; the author name becomes the search query.
                    if (authorText == null) return;
                    Intent searchIntent = new Intent(DetailActivityOld2.this, SearchActivity.class);
                    String authorStr = authorText.getText().toString();
                    if (!StringUtils.isEmpty(authorStr)) {
                        searchIntent.putExtra("topicDetailSearchManga", authorStr);
                        startActivity(searchIntent);
                    }
                } else if (id == R.id.view_reserve) {
                    // The tag is set by loadActivityInfo when the activity is shown; opening a
                    // route also records the reserve dialog as shown for this manga.
                    if (view.getTag() == null) return;
                    GetActivityInfoBean reserveInfo = (GetActivityInfoBean) view.getTag();
                    if (!StringUtils.isEmpty(reserveInfo.getActivityRouteUrl())) {
                        RouteUtils2.open(DetailActivityOld2.this, reserveInfo.getActivityRouteUrl(), reserveInfo.getActivityRouteParams());
                        ConfigStore.setReserveDialogShown(mangaId);
                    }
                } else if (id == R.id.iv_video_play) {
                    // An empty or missing URL tag makes playVideo show an error toast instead of
                    // playing.
                    playVideo(StringUtils.toSafeString(playButton.getTag()));
                } else if (id == R.id.btn_again_request) {
                    loadDetail(mangaId);
                } else if (id == R.id.iv_buy_book) {
                    // The URL comes from the tag set in loadBuyBookConfig and opens in a titled
                    // web page.
                    if (view.getTag() == null) return;
                    String buyUrl = view.getTag().toString();
                    Intent buyIntent = new Intent(DetailActivityOld2.this, MHRWebActivity.class);
                    buyIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_PAGE_TITLE);
                    buyIntent.putExtra("webAdUrl", buyUrl);
                    startActivity(buyIntent);
                }
            }
        };
    }

    // ========== 章节点击 ==========

    private void onSectionClick(MangaSectionEntity section) {
        if (detailEntity.getMangaIsVulgar() == 1) {
            if (ReadRouter.showLockDialog(this, mangaId, section.getSectionId(),
                    StringUtils.toSafeString(nameText.getText()), section.getSectionType(),
                    section.getSectionUrl(), 0, 0,
                    (detailEntity.getIsFrameApp() == 1), detailEntity.getFrameAppUrl(),
                    detailEntity.getMangaIsOver(), detailEntity.getMangaVulgarDescription(),
                    detailEntity.getMangaVulgarImage(), detailEntity.getMangaVulgarTitle())) {
                return;
            }
        }

        if (section.getSectionType() == 0 || section.getSectionType() == 1) {
            Intent readIntent = new Intent(DetailActivityOld2.this, ReadActivity.class);
            readIntent.putExtra("mangaId", mangaId);
            readIntent.putExtra("sectionId", section.getSectionId());
            readIntent.putExtra("isMustPay", detailEntity.getIsMustPay());
            startActivity(readIntent);
            detailEntity.setGoToReadActivity(true);
        } else if (section.getSectionType() == 4) {
            ReadRouter.openWebWithFallback(DetailActivityOld2.this,
                    detailEntity.getMangaName(), section.getSectionUrl(),
                    (detailEntity.getIsFrameApp() == 1), detailEntity.getFrameAppUrl());
        } else if (section.getSectionType() == 5) {
            ReadRouter.openUrlWithFallback(DetailActivityOld2.this,
                    section.getSectionUrl(), (detailEntity.getIsFrameApp() == 1),
                    detailEntity.getFrameAppUrl());
        }
    }

    // ========== 链接点击监听 ==========

    private class SpanClickListener extends ClickableSpan {
        private String url;

        public SpanClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent searchIntent = new Intent(DetailActivityOld2.this, SearchActivity.class);
            searchIntent.putExtra("topicDetailSearchManga", StringUtils.toSafeString(url));
            startActivity(searchIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_4));
            ds.setUnderlineText(false);
        }
    }

    // ========== Section 点击监听 ==========

    MangaSectionClickController.SectionClickListener sectionClickListener = new MangaSectionClickController.SectionClickListener() {
        @Override
        public void onSectionReady(MangaSectionEntity entity) {
            onSectionClick(entity);
            MangaSectionClickController.isProcessing = false;
        }

        @Override
        public void onDismiss() {
            MangaSectionClickController.isProcessing = false;
        }
    };

    // ========== 作者解析 ==========

    private void setAuthorLinks(String authorStr) {
        // A name list without an ASCII or full-width comma is shown as plain text and the whole
        // view searches for it on click.
        SpannableStringBuilder ssb = new SpannableStringBuilder(StringUtils.toSafeString(authorStr));
        if (ssb.toString().indexOf(",") == -1 && ssb.toString().indexOf("，") == -1) {
            authorText.setText(ssb.toString());
            authorText.setOnClickListener(createClickListener());
        } else {
            // The whole-view listener is removed here so that tapping one author does not also run
            // the search for the full text.
            authorText.setOnClickListener(null);

            if (ssb.toString().indexOf("，") >= 0) {
                // Full-width commas are normalized to ASCII commas so a single split handles both.
                // Example: "A，B" becomes "A,B" and splits into "A" and "B".
                ssb = new SpannableStringBuilder(ssb.toString().replaceAll("，", ","));
            }

            String[] authors = ssb.toString().split(",");
            StringBuilder htmlStr = new StringBuilder();
            for (int i = 0; i < authors.length; i++) {
                // Each name is HTML-escaped before it goes into both the href and the link text;
                // each link gets a trailing space so adjacent names stay apart.
                String author = TextUtils.htmlEncode(authors[i]);
                htmlStr.append("<a style=\"text-decoration:none;\" href='" + author + "'>" + author + " </a>");
            }

            authorText.setText(Html.fromHtml(htmlStr.toString()));

            // The text is read back after setMovementMethod, which makes TextView hold it as a
            // Spannable, so the cast below succeeds and links react to taps.
            authorText.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = authorText.getText();
            int end = text.length();
            Spannable sp = (Spannable) authorText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The URLSpans from Html.fromHtml are cleared and replaced by SpanClickListener spans
            // over the same ranges, so a tap runs an in-app search rather than opening a URL.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                SpanClickListener myURLSpan = new SpanClickListener(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            authorText.setText(style);
        }
    }

    // ========== 绑定详情数据 ==========

    private void bindDetail(GetDetailEntity detailEntity) {
        // The parameter shadows the field; both callers pass the field itself. Null input leaves
        // the header unchanged.
        if (detailEntity == null)
            return;
        EventTracker.trackDetailShow(DetailActivityOld2.this, detailEntity.getMangaName());

        // The cover tag keeps the cover URL, and the Fresco listener stops the loading spinner
        // whether the image loads or fails.
        coverImage.setTag(StringUtils.toSafeString(detailEntity.getMangaCoverimageUrl()));

        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (loadingView.isStart()) {
                    loadingView.stop();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (loadingView.isStart()) {
                    loadingView.stop();
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setControllerListener(listener).setUri(Uri.parse(StringUtils.toSafeString(detailEntity.getMangaCoverimageUrl()))).build();

        coverImage.setController(controller);

        nameText.setText(StringUtils.toSafeString(detailEntity.getMangaName()));

        typeText.setText(StringUtils.toSafeString(detailEntity.getMangaTheme()));

        setAuthorLinks(detailEntity.getMangaAuthor());

        // Grade text is the server grade followed by the str_md_grade suffix, and the view becomes
        // visible only once detail data is bound.
        gradeText.setText(StringUtils.toSafeString(detailEntity.getMangaGrade()) + (getString(R.string.str_md_grade)));
        gradeText.setVisibility(View.VISIBLE);

        // 是否需要阅读记录
        if (detailEntity.getMangaSectionType() == 2 || detailEntity.getMangaSectionType() == 3) {
            // 隐藏漫画
            setReadButtonState(false);
        } else {
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
            loadReadHistory();
        }

        bindLabels(detailEntity.getMangaLabel(), detailEntity.getMangaReads(),
                detailEntity.getMangaFightingCapacity(), detailEntity.getIsShowFighting());

        // The tag is read by the video title listener; a value of 1 hides download here and after
        // playback ends.
        downloadButton.setTag(detailEntity.getIsFrame());
        // 是否限制下载
        if (detailEntity.getIsFrame() == 1) {
            downloadButton.setVisibility(View.GONE);
        } else {
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindVideo(GetDetailEntity detailEntity) {
        // The play button appears only when the video map exists, its "isEnable" entry parses to a
        // non-zero number and its "url" entry is non-empty; otherwise it is hidden.
        if (detailEntity == null || detailEntity.getVideo() == null
                || StringUtils.toIntOrDefault(detailEntity.getVideo().get("isEnable"), 0) == 0
                || StringUtils.isEmpty(detailEntity.getVideo().get("url"))) {
            playButton.setVisibility(View.GONE);
            return;
        }

        playButton.setTag(detailEntity.getVideo().get("url"));
        playButton.setVisibility(View.VISIBLE);
    }

    private void setReadButtonState(boolean enabled) {
        // Disabling greys the button, removes its click listener, shows the shielded text and
        // hides download; enabling restores the red style, a fresh listener and the read text.
        if (!enabled) {
            readButton.setBackgroundResource(R.drawable.bg_md_gray);
            readButton.setOnClickListener(null);
            readButton.setText(getString(R.string.str_md_shielded));
            downloadButton.setVisibility(View.GONE);
        } else {
            readButton.setBackgroundResource(R.drawable.bg_md_red);
            readButton.setOnClickListener(createClickListener());
            readButton.setText(getString(R.string.str_read_managa));
            if (videoView != null && videoView.getVisibility() == View.GONE) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // ========== 绑定标签 ==========

    private void bindLabels(ArrayList<MDMangaLabelBean> labels, String readNum,
                            String hotNum, int isShow) {
        // An empty label list leaves the previous tag images and margins as they were; the read
        // and hot counts are updated either way.
        if (!StringUtils.isEmptyList(labels)) {
            float bitmapHeight = ManhuarenApplication.dipToPx(18);

            tagLayout.removeAllViews();
            int tagSize = 0;
            float zoomRatio;

            for (MDMangaLabelBean labelEntity : labels) {
                // Each label is scaled to an 18 dp height, keeping its aspect ratio. Example: a
                // 60x30 label with 18 dp at 54 px gives zoom 1.8 and width 108 px.
                zoomRatio = bitmapHeight / labelEntity.getHeight();

                ImageView tagImage = new RecycledImageView(this);
                int width = (int) (labelEntity.getWidth() * zoomRatio);
                LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(width, (int) bitmapHeight);
                linearparams.setMargins((int) getResources().getDimension(com.mangax.pay.R.dimen.space_6), 0, 0, 0);
                tagImage.setLayoutParams(linearparams);

                imageLoader.displayImage(StringUtils.toSafeString(labelEntity.getBaseIconUrl()), tagImage, ImageOptions.getBlankOptions());

                tagLayout.addView(tagImage);

                // tagSize sums each label's width plus its space_6 left margin, giving the total
                // width the label row takes up.
                tagSize += width + (int) getResources().getDimension(com.mangax.pay.R.dimen.space_6);

            }

            RelativeLayout.LayoutParams nametextParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            // The name's right margin grows by tagSize, and the label row is pulled left by
            // tagSize plus 10 dp, so the labels sit after the name without overlapping it.
            nametextParams.setMargins((int) ManhuarenApplication.dipToPx(10), (int) ManhuarenApplication.dipToPx(16), (int) ManhuarenApplication.dipToPx(12) + tagSize, 0);
            nameText.setLayoutParams(nametextParams);

            RelativeLayout.LayoutParams taglinearparams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
            taglinearparams.setMargins(-(tagSize + (int) ManhuarenApplication.dipToPx(10)), 0, 0, 0);
            tagLayout.setLayoutParams(taglinearparams);
        }

        readNumText.setText(StringUtils.toSafeString(readNum));
        // An isShow value of 0 hides both the read and hot counts; any other value shows them.
        readNumText.setVisibility(isShow == 0 ? View.GONE : View.VISIBLE);
        hotNumText.setVisibility(isShow == 0 ? View.GONE : View.VISIBLE);

        hotNumText.setText(StringUtils.toSafeString(hotNum));

    }

    // 按屏幕高度设置 ViewPager 高度
    private void resizeViewPager() {
        // Pager height is the screen height minus the space_44 and space_60 dimensions and the
        // status bar height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = ManhuarenApplication.getScreenHeight()
                - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_44)
                - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_60) - ReadScreenUtil.getStatusBarHeight(this);
        viewPager.setLayoutParams(params);
    }

    // ========== 绑定 Tab 和分页内容 ==========

    private void bindTabs(GetDetailEntity detailEntity) {
        // Pages are built in the order intro, words, rolls, episodes, comments; each optional
        // section tab is shown only when its list is non-empty, and each tab's tag becomes its
        // page index.
        if (detailEntity == null) {
            return;
        }

        // These null checks matter because onNewIntent sets pageViewCache to null.
        if (tabLayouts == null) {
            tabLayouts = new ArrayList<RelativeLayout>();
        }
        if (tabTexts == null) {
            tabTexts = new ArrayList<TextView>();
        }

        if (pageViewCache == null) {
            pageViewCache = new HashMap<String, View>();
        }

        tabLayouts.clear();
        tabTexts.clear();

        int tabIndex = 0;

        int sectionId = -1;

        introTab.setTag(0);
        tabLayouts.add(introTab);
        tabTexts.add(introTabText);

        // The history in readButton's tag lets section lists mark the last read section; sectionId
        // stays -1 when there is no history.
        ReadhistoryInfoEntity entity = (ReadhistoryInfoEntity) readButton.getTag();

        if (entity != null) {
            sectionId = entity.getSectionId();
        }

        ArrayList<View> views = new ArrayList<View>();

        if (pageViewCache.containsKey(INTRO_KEY) && pageViewCache.get(INTRO_KEY) != null) {
            views.add(pageViewCache.get(INTRO_KEY));
        } else {
            MangaDetailIntroView introView = new MangaDetailIntroView(this);
            RecommendSectionData data = introView.getDescriptor();
            data.setIntro(detailEntity.getMangaIntro());
            data.setIntroListener(new IntroScrollListener());
            data.setGameUrl(gameUrl);
            introView.setDescriptor(data);

            data.setScrollListener(new HorizontalTouchListener());

            views.add(introView);
            pageViewCache.put(INTRO_KEY, introView);
        }

        // 章节
        if (!StringUtils.isEmptyList(detailEntity.getMangaWords())) {
            // A cached page is refreshed with the current sections, newest info and history; a new
            // page also gets its section type (1 here), the detail, sort order and grid listener.
            if (pageViewCache.containsKey(WORD_KEY) && pageViewCache.get(WORD_KEY) != null) {
                MangaDetailSectionView wordView = (MangaDetailSectionView) pageViewCache.get(WORD_KEY);
                MangaDetailData mangaDetailData = wordView.getDescriptor();
                mangaDetailData.setSections(detailEntity.getMangaWords());
                mangaDetailData.setNewestTime(detailEntity.getMangaNewestTime());
                mangaDetailData.setNewestSectionName(detailEntity.getMangaNewsectionName());
                mangaDetailData.setCurrentSectionId(sectionId);
                mangaDetailData.setHistory(entity);
                wordView.setDescriptor(mangaDetailData);
                wordView.isReady();
                views.add(wordView);
            } else {
                MangaDetailSectionView wordView = new MangaDetailSectionView(this);
                MangaDetailData mangaDetailData = wordView.getDescriptor();
                mangaDetailData.setSections(detailEntity.getMangaWords());
                mangaDetailData.setSectionType(1);
                mangaDetailData.setDetail(detailEntity);
                mangaDetailData.setSortOrder(1);
                mangaDetailData.setNewestTime(detailEntity.getMangaNewestTime());
                mangaDetailData.setNewestSectionName(detailEntity.getMangaNewsectionName());
                mangaDetailData.setCurrentSectionId(sectionId);
                mangaDetailData.setHistory(entity);
                mangaDetailData.setPreviousIndex(mangaId);
                mangaDetailData.setGridListener(new GridScrollListener());
                wordView.setDescriptor(mangaDetailData);
                views.add(wordView);
                pageViewCache.put(WORD_KEY, wordView);
            }
            wordTab.setVisibility(View.VISIBLE);
            tabLayouts.add(wordTab);
            tabTexts.add(wordTabText);
            wordTab.setTag(++tabIndex);

            if (hasNewestSection(detailEntity.getMangaWords())) {
                wordPoint.setVisibility(View.VISIBLE);
            } else {
                wordPoint.setVisibility(View.GONE);
            }
        } else {
            wordTab.setVisibility(View.GONE);
        }

        // Rolls follow the same pattern with section type 0.
        if (!StringUtils.isEmptyList(detailEntity.getMangaRolls())) {
            if (pageViewCache.containsKey(ROLL_KEY) && pageViewCache.get(ROLL_KEY) != null) {
                MangaDetailSectionView rollView = (MangaDetailSectionView) pageViewCache.get(ROLL_KEY);
                MangaDetailData mangaDetailData = rollView.getDescriptor();
                mangaDetailData.setSections(detailEntity.getMangaRolls());
                mangaDetailData.setNewestTime(detailEntity.getMangaNewestTime());
                mangaDetailData.setNewestSectionName(detailEntity.getMangaNewsectionName());
                mangaDetailData.setCurrentSectionId(sectionId);
                mangaDetailData.setHistory(entity);
                rollView.setDescriptor(mangaDetailData);
                rollView.isReady();
                views.add(rollView);
            } else {
                MangaDetailSectionView rollView = new MangaDetailSectionView(this);
                MangaDetailData mangaDetailData = rollView.getDescriptor();
                mangaDetailData.setSections(detailEntity.getMangaRolls());
                mangaDetailData.setSectionType(0);
                mangaDetailData.setDetail(detailEntity);
                mangaDetailData.setSortOrder(1);
                mangaDetailData.setNewestTime(detailEntity.getMangaNewestTime());
                mangaDetailData.setNewestSectionName(detailEntity.getMangaNewsectionName());
                mangaDetailData.setGridListener(new GridScrollListener());
                mangaDetailData.setCurrentSectionId(sectionId);
                mangaDetailData.setHistory(entity);
                mangaDetailData.setPreviousIndex(mangaId);
                rollView.setDescriptor(mangaDetailData);
                views.add(rollView);
                pageViewCache.put(ROLL_KEY, rollView);
            }
            rollTab.setVisibility(View.VISIBLE);
            tabLayouts.add(rollTab);
            tabTexts.add(rollTabText);
            rollTab.setTag(++tabIndex);
            if (hasNewestSection(detailEntity.getMangaRolls())) {
                rollPoint.setVisibility(View.VISIBLE);
            } else {
                rollPoint.setVisibility(View.GONE);
            }
        } else {
            rollTab.setVisibility(View.GONE);
        }

        // Episodes follow the same pattern with section type 2.
        if (!StringUtils.isEmptyList(detailEntity.getMangaEpisode())) {
            if (pageViewCache.containsKey(EPISODE_KEY) && pageViewCache.get(EPISODE_KEY) != null) {
                MangaDetailSectionView episodeView = (MangaDetailSectionView) pageViewCache.get(EPISODE_KEY);
                MangaDetailData mangaDetailData = episodeView.getDescriptor();
                mangaDetailData.setNewestTime(detailEntity.getMangaNewestTime());
                mangaDetailData.setNewestSectionName(detailEntity.getMangaNewsectionName());
                mangaDetailData.setSections(detailEntity.getMangaEpisode());
                mangaDetailData.setCurrentSectionId(sectionId);
                mangaDetailData.setHistory(entity);
                episodeView.setDescriptor(mangaDetailData);
                episodeView.isReady();
                views.add(episodeView);
            } else {
                MangaDetailSectionView episodeView = new MangaDetailSectionView(this);
                MangaDetailData mangaDetailData = episodeView.getDescriptor();
                mangaDetailData.setSections(detailEntity.getMangaEpisode());
                mangaDetailData.setSectionType(2);
                mangaDetailData.setDetail(detailEntity);
                mangaDetailData.setSortOrder(1);
                mangaDetailData.setNewestTime(detailEntity.getMangaNewestTime());
                mangaDetailData.setNewestSectionName(detailEntity.getMangaNewsectionName());
                mangaDetailData.setGridListener(new GridScrollListener());
                mangaDetailData.setCurrentSectionId(sectionId);
                mangaDetailData.setHistory(entity);
                mangaDetailData.setPreviousIndex(mangaId);
                episodeView.setDescriptor(mangaDetailData);
                episodeView.isReady();
                views.add(episodeView);
                pageViewCache.put(EPISODE_KEY, episodeView);
            }
            episodeTab.setVisibility(View.VISIBLE);
            tabLayouts.add(episodeTab);
            tabTexts.add(episodeTabText);
            episodeTab.setTag(++tabIndex);
            if (hasNewestSection(detailEntity.getMangaEpisode())) {
                episodePoint.setVisibility(View.VISIBLE);
            } else {
                episodePoint.setVisibility(View.GONE);
            }
        } else {
            episodeTab.setVisibility(View.GONE);
        }

        // 评论
        tabLayouts.add(commentTab);
        tabTexts.add(commentTabText);
        commentTab.setTag(++tabIndex);

        if (pageViewCache.containsKey(COMMENT_KEY) && pageViewCache.get(COMMENT_KEY) != null) {
            views.add(pageViewCache.get(COMMENT_KEY));
        } else {
            MangaDetailCommentView commentView = new MangaDetailCommentView(this);
            ListItemDescriptor descriptor = commentView.getDescriptor();
            // Uses this.detailEntity, the same object both callers pass in as the parameter.
            descriptor.setMangaId(this.detailEntity.getMangaId());
            descriptor.setCallback(new ListScrollListener());
            descriptor.setShowRelateClub(this.detailEntity.getIsShowRelateClub());
            descriptor.setRelateClubId(this.detailEntity.getRelateClubId());
            commentView.setDescriptor(descriptor);

            views.add(commentView);
            pageViewCache.put(COMMENT_KEY, commentView);
        }

        // The adapter and its page change listener are set up once; onNewIntent nulls the adapter
        // so the next bind creates both again. Later calls only swap the view list.
        if (pagerAdapter == null) {
            pagerAdapter = new MangaDetailAdapter();
            pagerAdapter.setNeedsClear(true);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
        }
        pagerAdapter.setViews(views);
        pagerAdapter.notifyDataSetChanged();

        RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navIndicator.getLayoutParams();

        // Indicator width equals one tab's width. Example: a 1080 px screen with 4 tabs gives 270
        // px.
        navParams.width = (int) calcTabWidth();
        navIndicator.setLayoutParams(navParams);

        // The first bind opens the first section list (page 1) when there are more than two pages,
        // otherwise the intro; later binds return to the page last selected.
        if (currentPage == -1) {
            currentPage = views.size() > 2 ? 1 : 0;
        }

        viewPager.setCurrentItem(currentPage);
    }

    /**
     * True as soon as one section is flagged newest with value 1; null or empty lists give false.
     */
    private boolean hasNewestSection(ArrayList<MangaSectionEntity> sections) {
        if (StringUtils.isEmptyList(sections)) {
            return false;
        }

        boolean has = false;
        for (MangaSectionEntity entity : sections) {
            if (entity.getSectionIsNewest() == 1) {
                has = true;
                break;
            }
        }

        return has;
    }

    // ========== 视频播放 ==========

    private void playVideo(String url) {
        // A missing URL or video view shows an error toast instead of playing.
        if (StringUtils.isEmpty(url) || videoView == null) {
            showToastMessage(StringUtils.toSafeString(getResources().getString(R.string.str_media_data_error)));
            return;
        }

        videoView.setVisibility(View.VISIBLE);
        // During playback the back icon becomes an exit icon, and share and download are hidden
        // until the title listener restores them.
        backButton.setImageResource(R.mipmap.icon_media_exit);
        shareButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        // The video takes the cover's height, so it replaces the cover area; a coverHeight of 0
        // leaves its layout height unchanged.
        if (coverHeight > 0) {
            videoView.getLayoutParams().height = coverHeight;
            videoView.setNormalScreenHeight(coverHeight);
        }
        // A video type of 1 calls playIfAllowed without the URL; other types start playback from
        // the URL after a network check.
        if (videoView.getVideoType() == 1) {
            videoView.playIfAllowed();
        } else {
            videoView.playWithNetworkCheck(Uri.parse(url));
        }
    }

    // ========== 样式切换 ==========

    private void setWhiteTitleIcons() {
        // White icons and no divider are used while the title bar is still transparent over the
        // cover.
        backButton.setImageResource(R.mipmap.icon_white_back);
        downloadButton.setImageResource(R.mipmap.btn_d_white_download);
        shareButton.setImageResource(R.mipmap.btn_white_share);
        divider.setBackgroundResource(android.R.color.transparent);
    }


    private void setBlackTitleIcons() {
        // Black icons and a divider line are used once the bar is opaque enough that white icons
        // would not stand out.
        backButton.setImageResource(R.mipmap.icon_black_back);
        downloadButton.setImageResource(R.mipmap.btn_d_balck_download);
        shareButton.setImageResource(R.mipmap.btn_black_share);
        divider.setBackgroundResource(R.color.color_title_down_line);
    }

    private void updateBuyBookAlpha(int alpha) {
        // At alpha 0 the click listener is removed so the invisible image cannot be tapped; any
        // positive alpha attaches a new listener.
        if (alpha <= 0) {
            buyBookImage.setOnClickListener(null);
        } else {
            buyBookImage.setOnClickListener(createClickListener());
        }

        buyBookImage.setImageAlpha(alpha);
    }

    // ========== 收藏 ==========

    private void updateCollectState(boolean isCollect) {
        // Both views carry the selected state, since the collect click can come from either and
        // the grade check reads collectText.
        collectLayout.setSelected(isCollect);
        collectText.setSelected(isCollect);
        collectText.setText(getString(isCollect ? R.string.str_md_collected : R.string.str_md_uncollect));
    }

    /**
     * No-op before detail data is loaded. Collecting stores a full CollectInfoBean stamped with
     * server time; uncollecting marks the record as not collected. Both paths start HttpService to
     * upload collects, then show a success toast.
     */
    private void setCollected(boolean isCollect) {
        if (detailEntity == null) {
            return;
        }

        updateCollectState(isCollect);

        if (isCollect) {
            CollectInfoBean entity = new CollectInfoBean();
            entity.setMangaId(StringUtils.toInt(detailEntity.getMangaId()));
            entity.setMangaHideReason(StringUtils.toSafeString(detailEntity.getMangaHideReason()));
            entity.setMangaIsSerialize(detailEntity.getMangaIsOver());
            entity.setMangaSectionType(detailEntity.getMangaSectionType());
            entity.setMangaCoverimageUrl(StringUtils.toSafeString(detailEntity.getMangaCoverimageUrl()));
            entity.setMangaName(StringUtils.toSafeString(detailEntity.getMangaName()));
            entity.setMangaIsNewest(detailEntity.getMangaIsNewest());
            entity.setMangaLastUpdatetime(StringUtils.toSafeString(detailEntity.getMangaNewestTime()));
            entity.setMangaNewsectionTitle(StringUtils.toSafeString(detailEntity.getMangaNewsectionTitle()));
            entity.setMangaNewsectionName(StringUtils.toSafeString(detailEntity.getMangaNewsectionName()));
            entity.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.getServerTime()));

            CollectManager.saveCollectInfo(UserSession.getUserId(), entity);
        } else {
            CollectManager.updateCollectStatus(UserSession.getUserId(), detailEntity.getMangaId(), false);
        }

        Intent intent = new Intent(DetailActivityOld2.this, HttpService.class);
        intent.putExtra("uploadData", HttpService.UPLOAD_COLLECTS);
        startService(intent);

        ToastUtils.showAppTypedToast(getString(isCollect ? R.string.str_d_collect_success : R.string.str_d_uncollect_success), ToastUtils.ToastPersonType.SUCCEED);
    }

    // ========== 弹窗 ==========

    private void maybeShowActivityPopup() {
        // Decides whether to show the reserve popup. With a stored flag of -1, it shows only if
        // activityInfo exists and asks for a popup; a flag of 1 never shows it; any other flag
        // shows it.
        boolean shouldShow;

        if (ConfigStore.getReserveDialogFlag(mangaId) == -1) {
            shouldShow = activityInfo != null && activityInfo.getIsShowPop();
        } else {
            shouldShow = true;
        }

        if (!shouldShow) {
            return;
        }

        if (ConfigStore.getReserveDialogFlag(mangaId) == 1) {
            return;
        }

        // The display is recorded through ConfigStore before the dialog is created and shown, and
        // the dialog is reused across calls.
        ConfigStore.setReserveDialogShown(mangaId);

        if (activityPopDialog == null) {
            activityPopDialog = new ReserveDialog(DetailActivityOld2.this);
        }
        activityPopDialog.show();
        activityPopDialog.bindData(activityInfo);
    }

    // ========== 阅读记录缓存 ==========

    private void loadReadHistory() {
        // With a stored history, the section URL is filled from SectionCache on a computation
        // thread, then the tag and "read (section name)" text are set on the main thread. Without
        // one, the tag is cleared and plain read text is shown. An error leaves the tag as it was.
        final ReadhistoryInfoEntity infoEntity = ReadHistoryRepo.getReadHistoryEntity(
                UserSession.getUserId(), mangaId);

        if (infoEntity != null) {
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    MangaSectionBean section = SectionCache.getMangaSection(mangaId, infoEntity.getSectionId());
                    if (section != null) {
                        infoEntity.setMangaSectionUrl(section.getSectionUrl());
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            readButton.setTag(infoEntity);
                            if (infoEntity != null) {
                                readButton.setText(getString(R.string.str_md_read) + "(" + infoEntity.getSectionName() + ")");
                            } else {
                                readButton.setText(getString(R.string.str_md_read));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Void aVoid) {
                        }
                    });
        } else {
            readButton.setTag(null);
            readButton.setText(getString(R.string.str_md_read));
        }
    }

    // ========== 评分 ==========

    private class GradeListener implements GradeDialog.OnGradeListener {
        /**
         * Submits the chosen grade for the manga shown when the dialog fires.
         */
        @Override
        public void onGradeSelected(int grade) {
            submitGrade(grade, mangaId);
        }
    }

    // ========== 评论数 ==========

    public void updateCommentCount(int offset) {
        // The delta is applied to the last server total held in the tag, and the result is clamped
        // at 0. Example: tag 10 and offset -3 show 7. With no tag yet, 0 is shown.
        if (commentCountText.getTag() != null) {
            int count = Integer.valueOf(commentCountText.getTag().toString()) + offset;
            if (count < 0) {
                count = 0;
            }

            commentCountText.setText(count + "");
        } else {
            commentCountText.setText(0 + "");
        }
    }

    // ========== 滚动到顶部处理 ==========

    public class GridScrollListener implements MangaDetailGridView.GridTopListener {
        @Override
        public void onReachTop() {
            scrollView.scrollTo(0, scrollTargetY - 1);
            scrollView.setCanScroll(true);
        }
    }

    public class ListScrollListener implements MyListView.OnTopListener {
        @Override
        public void onReachTop() {
            scrollView.scrollTo(0, scrollTargetY - 1);
            scrollView.setCanScroll(true);
        }
    }

    public class IntroScrollListener implements MDIntroScrollView.MDIntroScrollTopListener {
        @Override
        public void onReachTop() {
            scrollView.scrollTo(0, scrollTargetY - 1);
            scrollView.setCanScroll(true);
        }
    }

    /**
     * While a horizontal list is touched, pager swiping and outer scrolling are both stopped;
     * release restores them, and cancel changes nothing.
     */
    public class HorizontalTouchListener implements HorizontalListView.HorizontalScrollListener {
        @Override
        public void onTouchRelease() {
            if (viewPager != null) {
                viewPager.setCanScroll(true);
            }
            if (scrollView != null) {
                scrollView.setStop(false);
            }
        }

        @Override
        public void onTouchDown() {
            if (viewPager != null) {
                viewPager.setCanScroll(false);
            }
            if (scrollView != null) {
                scrollView.setStop(true);
            }
        }

        @Override
        public void onTouchCancel() {

        }
    }

    // ========== 生命周期 ==========

    @Override
    public void onBackPressed() {
        // A video tag of 1 makes back toggle the video's orientation instead of leaving.
        if (videoView != null && videoView.getVideoTag() == 1) {
            videoView.toggleOrientation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static flag so it is not left set after this screen is gone.
        MangaSectionClickController.isProcessing = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mangaId = getIntent().getIntExtra("mangaId", -1);

        if (pageViewCache != null) {
            pageViewCache.clear();
            pageViewCache = null;
        }

        pagerAdapter = null;
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }

        detailEntity = null;
        loadDetail(mangaId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.suspendPlayback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReadHistory();
        loadSections();
        updateCollectState(CollectManager.isCached(UserSession.getUserId(), mangaId));

        if (detailEntity != null && detailEntity.isGoToReadActivity()) {
            maybeShowActivityPopup();
            pauseAdView();
            detailEntity.setGoToReadActivity(false);
        }

        if (adView != null) {
            if (adView.getDescriptor().getMangaId() != -1) {
                adView.isReady();
            }
        }
    }

    private void pauseAdView() {
        if (adView != null) {
            adView.reset();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && tabTop == 0) {
            scrollView.scrollTo(0, 0);
            tabHeight = tabLayoutView.getHeight();
            tabTop = tabLayoutView.getTop();
        }
    }

    // ViewPager 页面切换监听
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator moves by page position times tab width, plus the pager's pixel offset
            // divided by the tab count. Example: 4 tabs on 1080 px, position 1, offset 540 px
            // gives 270 + 135 = 405.
            if (positionOffset != 0) {
                int indicatorOffset = positionOffsetPixels / tabTexts.size();
                ViewHelper.setTranslationX(navIndicator, indicatorOffset + calcTabWidth() * position);
            } else {
                ViewHelper.setTranslationX(navIndicator, (calcTabWidth() * position));
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (tabTexts != null && tabTexts.size() > 0 && tabTexts.size() > position) {
                selectTab(tabTexts, tabTexts.get(position));
            }

            currentPage = position;
            // The lock is reapplied because setScrollEnabled only configures the page currently
            // shown.
            setScrollEnabled(isScrollLocked);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Uses integer division before converting to float, so 1080 px over 7 tabs gives 154. No tabs
     * gives 0.
     */
    private float calcTabWidth() {
        if (tabTexts != null && tabTexts.size() > 0) {
            return ManhuarenApplication.getScreenWidth() / tabTexts.size();
        }

        return 0;
    }

    // 选项卡滚动到顶部附近时锁定外层滚动
    private void onScrollChanged(int scrollY) {
        // Records the scroll position, then locks when scrollY reaches the tab top minus the nav
        // bar height, and otherwise unlocks when scrollY is at most the tab top plus tab height.
        // Example: top 900, nav bar 126 and tab height 120 give lockY 774 and unlockY 1020; y 800
        // locks and y 700 unlocks.
        if (tabLayoutView == null) {
            return;
        }
        if (navBarHeight == 0) {
            navBarHeight = DimenUtils.getNavBarHeight();
        }
        scrollTargetY = scrollY;
        int top = tabLayoutView.getTop();
        tabTop = top;
        int lockY = top - navBarHeight;
        int unlockY = top + tabHeight;
        if (scrollY >= lockY) {
            setScrollEnabled(true);
            isScrollLocked = true;
        } else if (scrollY <= unlockY) {
            setScrollEnabled(false);
            isScrollLocked = false;
        }
    }

    private void setScrollEnabled(boolean isLocked) {
        // The outer view scrolls only while unlocked, and a section list page receives the lock
        // state. Other page types are left alone beyond the outer change.
        scrollView.setCanScroll(!isLocked);

        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        MangaDetailAdapter viewPagerAdapter = (MangaDetailAdapter) viewPager.getAdapter();
        if (StringUtils.isEmptyList(viewPagerAdapter.getViews())) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        int currentPostion = viewPager.getCurrentItem();
        if (viewPagerAdapter.getViews().size() <= currentPostion) {
            return;
        }

        View contentView = viewPagerAdapter.getViews().get(currentPostion);
        if (contentView instanceof MangaDetailSectionView) {
            ((MangaDetailSectionView) contentView).setScrollViewCanScrolling(isLocked);
        }
    }

    // ========== Tab 选中 ==========

    private void selectTab(ArrayList<TextView> tabsList, View v) {
        // Clears selection on every tab text, then selects the given one; an empty list selects
        // nothing.
        if (tabsList != null && tabsList.size() > 0) {
            for (TextView text : tabsList) {
                text.setSelected(false);
            }
            v.setSelected(true);
        }
    }

    // ========== 加载数据 ==========

    private void loadActivityInfo(final int mangaId) {
        // Failures and custom errors are ignored, leaving the banner as it was. A response is
        // stored for the popup even when the banner stays hidden.
        ComicApi.getActivityInfo(mangaId, new MHRCallbackListener<GetActivityInfoBean>() {
            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
            }

            @Override
            public void onSuccess(GetActivityInfoBean data) {
                if (data == null) {
                    return;
                }

                activityInfo = data;

                if (data.getIsShow()) {
                    reserveView.setTag(data);

                    if (!StringUtils.isEmpty(data.getActivityContent())) {
                        reserveView.setVisibility(View.VISIBLE);

                        // The banner is shown only when the activity is shown and has content. The
                        // @issuedPrizes and @alreadyBooked placeholders are replaced by colored
                        // font tags before HTML rendering. Example: "Prizes @issuedPrizes" with 12
                        // becomes "Prizes <font color='#ff8ba9'>12</font>".
                        String content = data.getActivityContent()
                                .replace("@issuedPrizes", "<font color='#ff8ba9'>"
                                        + data.getIssuedPrizes() + "</font>")
                                .replace("@alreadyBooked", "<font color='#ff8ba9'>"
                                        + data.getAlreadyBooked() + "</font>");

                        contextText.setText(Html.fromHtml(content));
                    } else {
                        reserveView.setVisibility(View.GONE);
                    }
                } else {
                    reserveView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadCommentTotal(final int mangaId) {
        ComicApi.getCommentTotal(mangaId, new MHRCallbackListener<GetCommentTotalBean>() {
            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
            }

            @Override
            public void onSuccess(GetCommentTotalBean data) {
                // A response for a different mangaId than the current field, such as one finishing
                // after onNewIntent, is dropped. The tag keeps the total for updateCommentCount.
                if (data != null && commentCountText != null
                        && data.getMangaId() == DetailActivityOld2.this.mangaId) {
                    commentCountText.setTag(data.getCommentTotal());
                    commentCountText.setText(StringUtils.toSafeString(data.getCommentTotal()));
                }
            }
        });
    }

    private void loadDetail(final int mangaId) {
        ComicApi.getMangaDetail(mangaId, new MHRCallbackListener<GetDetailBean>() {
            String version = "";
            boolean isNetWork = true;
            boolean isLocal = false;

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("mangaDetailVersion", version);
                return params;
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }

            @Override
            public void onAsyncPreSuccess(GetDetailBean data) {
                // The detail is saved as a copy without its section lists, while the section lists
                // and version go to SectionCache together with an update time; onAsyncPreRequest
                // merges both back.
                if (data != null) {
                    ConfigStore.saveSerializable(copyDetailBean(data),
                            "detailactivity_mangadetail" + mangaId);

                    GetSectionsBean sectionsBean = new GetSectionsBean();
                    sectionsBean.setMangaNewestTime(data.getMangaNewestTime());
                    sectionsBean.setMangaNewestContent(data.getMangaNewsectionName());
                    sectionsBean.setMangaEpisode(data.getMangaEpisode());
                    sectionsBean.setMangaRolls(data.getMangaRolls());
                    sectionsBean.setMangaWords(data.getMangaWords());
                    sectionsBean.setMangaIsOver(data.getMangaIsOver());
                    sectionsBean.setMangaDetailVersion(data.getMangaDetailVersion());
                    SectionCache.saveSectionsBean(mangaId, sectionsBean);

                    ConfigStore.setSectionUpdateTime(mangaId,
                            System.currentTimeMillis());
                }

                super.onAsyncPreSuccess(data);
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNetWork;
            }

            @Override
            public GetDetailBean onAsyncPreRequest() {
                // Cache decision: detail without sections uses the cache only; no detail goes to
                // the network only; both cached merges the non-empty section lists into the detail
                // and uses the cache only when both versions match, otherwise shows the cache and
                // also fetches. isLocal lets the failure handlers keep the cached page.
                GetDetailBean detailBean = (GetDetailBean) ConfigStore
                        .readSerializable("detailactivity_mangadetail" + mangaId);
                GetSectionsBean sectionsBean = SectionCache.getSectionsBean(mangaId);

                if (sectionsBean != null && detailBean != null) {
                    this.version = StringUtils.toSafeString(detailBean.getMangaDetailVersion());
                }

                if (sectionsBean == null && detailBean != null) {
                    isNetWork = false;
                    isLocal = true;
                    return detailBean;
                } else if (detailBean == null) {
                    isNetWork = true;
                    isLocal = false;
                    return null;
                } else {
                    if (sectionsBean != null) {
                        if (!StringUtils.isEmptyList(sectionsBean.getMangaWords())) {
                            detailBean.setMangaWords(sectionsBean.getMangaWords());
                        }
                        if (!StringUtils.isEmptyList(sectionsBean.getMangaRolls())) {
                            detailBean.setMangaRolls(sectionsBean.getMangaRolls());
                        }
                        if (!StringUtils.isEmptyList(sectionsBean.getMangaEpisode())) {
                            detailBean.setMangaEpisode(sectionsBean.getMangaEpisode());
                        }

                        if (StringUtils.isEqual(sectionsBean.getMangaDetailVersion(),
                                detailBean.getMangaDetailVersion())) {
                            isNetWork = false;
                            isLocal = true;
                            return detailBean;
                        } else {
                            isNetWork = true;
                            isLocal = true;
                            return detailBean;
                        }
                    } else {
                        isNetWork = false;
                        isLocal = true;
                        return detailBean;
                    }
                }
            }

            @Override
            public void onOver() {
                // After the detail request, recommendations (which chain the game and activity
                // info), the ad view and the buy-book config are loaded.
                loadRecommend(DetailActivityOld2.this.mangaId, 0);

                if (adView != null) {
                    adView.getDescriptor().setMangaId(mangaId);
                    adView.isReady();
                }

                loadBuyBookConfig(DetailActivityOld2.this.mangaId);
            }

            @Override
            public void onSuccess(GetDetailBean data, boolean isFromNet) {
                // The spinner is started here and stopped by the cover image listener in
                // bindDetail.
                loadingView.start();
                if (data != null) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);

                    detailEntity = new GetDetailEntity(data);
                    MangaDownloadManager.saveDetailSections(mangaId, detailEntity);

                    bindDetail(detailEntity);
                    bindTabs(detailEntity);
                    bindVideo(detailEntity);
                }

                // Network data replaces the purchased map and stores it by user and manga;
                // otherwise the stored map is loaded back into the controller.
                if (isFromNet && data != null) {
                    MangaSectionClickController.updatePurchasedMap(data.getPayedList(), mangaId);
                    IdMapManager.saveIdMap(UserSession.getUserIdValue(), mangaId, data.getPayedList());
                } else {
                    MangaSectionClickController.updatePurchasedMap(
                            IdMapManager.getIdMap(UserSession.getUserIdValue(), mangaId),
                            mangaId);
                }

                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (loadingView.isStart()) {
                    loadingView.stop();
                }

                // With cached data returned, a failure keeps the page as it is; a null exception
                // also leaves the error view hidden.
                if (isLocal) {
                    return;
                }

                if (e == null) {
                    return;
                }

                errorView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);

            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                // A result code of "00002" or a cache-backed load returns without showing the
                // error view.
                if ("00002".equals(resultCode) || isLocal) {
                    return;
                }

                hideCircularProgress();
                if (loadingView.isStart()) {
                    loadingView.stop();
                }

                errorView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    private void loadBuyBookConfig(int mangaId) {
        ComicApi.getMangaH5Config(mangaId, new MHRCallbackListener<GetMangaH5ConfigBean>() {
            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {

            }

            @Override
            public void onSuccess(GetMangaH5ConfigBean data) {
                if (data == null) {
                    return;
                }

                // An enable value of 1 shows the image, stores its target URL in the tag and loads
                // the image; any other value hides it.
                if (data.getEnable() == 1) {
                    buyBookImage.setVisibility(View.VISIBLE);
                    buyBookImage.setTag(data.getUrl());
                    buyBookImage.setImageURI(Uri.parse(data.getImageUrl()));
                } else {
                    buyBookImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The section lists are not among the copied fields, so the saved detail stays small;
     * onAsyncPreSuccess stores them separately through SectionCache.
     */
    private GetDetailBean copyDetailBean(GetDetailBean entity) {
        GetDetailBean detailBean = new GetDetailBean();
        detailBean.setMangaName(entity.getMangaName());
        detailBean.setMangaCoverimageUrl(entity.getMangaCoverimageUrl());
        detailBean.setMangaId(entity.getMangaId());
        detailBean.setMangaAuthor(entity.getMangaAuthor());
        detailBean.setMangaGrade(entity.getMangaGrade());
        detailBean.setMangaTheme(entity.getMangaTheme());
        detailBean.setMangaHot(entity.getMangaHot());
        detailBean.setMangaIntro(entity.getMangaIntro());
        detailBean.setMangaIsNewest(entity.getMangaIsNewest());
        detailBean.setMangaIsOver(entity.getMangaIsOver());
        detailBean.setMangaNewsectionName(entity.getMangaNewsectionName());
        detailBean.setMangaNewsectionTitle(entity.getMangaNewsectionTitle());
        detailBean.setMangaNewestTime(entity.getMangaNewestTime());
        detailBean.setMangaIsVulgar(entity.getMangaIsVulgar());
        detailBean.setMangaSectionType(entity.getMangaSectionType());
        detailBean.setMangaHideReason(entity.getMangaHideReason());
        detailBean.setMangaStyle(entity.getMangaStyle());
        detailBean.setMangaDrama(entity.getMangaDrama());
        detailBean.setMangaWhoset(entity.getMangaWhoset());
        detailBean.setMangaConnotation(entity.getMangaConnotation());
        detailBean.setShareUrl(entity.getShareUrl());
        detailBean.setShareContent(entity.getShareContent());
        detailBean.setMangaDetailVersion(entity.getMangaDetailVersion());
        detailBean.setIsShowRelateClub(entity.getIsShowRelateClub());
        detailBean.setRelateClubId(entity.getRelateClubId());
        detailBean.setReadSectionId(entity.getReadSectionId());
        detailBean.setReadSectionApppage(entity.getReadSectionApppage());
        detailBean.setReadSectionPage(entity.getReadSectionPage());
        detailBean.setVideo(entity.getVideo());
        detailBean.setFrameAppUrl(entity.getFrameAppUrl());
        detailBean.setIsFrame(entity.getIsFrame());
        detailBean.setIsFrameApp(entity.getIsFrameApp());
        detailBean.setFrameSource(entity.getFrameSource());
        detailBean.setFrameSourceLogo(entity.getFrameSourceLogo());
        detailBean.setIsMustPay(entity.getIsMustPay());
        detailBean.setAuthority(entity.getAuthority());
        detailBean.setMangaVulgarDescription(entity.getMangaVulgarDescription());
        detailBean.setMangaVulgarImage(entity.getMangaVulgarImage());
        detailBean.setMangaVulgarTitle(entity.getMangaVulgarTitle());

        return detailBean;
    }

    private void loadRecommend(final int mangaId, final int sectionId) {
        // Caches recommendations per manga under a version; the cached version is sent, and a
        // response is saved only when its version differs from it. onSuccess fills the intro page
        // with the recommended mangas, and onOver chains the game and activity info loads.
        ComicApi.recommendManga(mangaId, sectionId, new MHRCallbackListener<GetRecommendBean>() {
            String version = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("version", this.version);
                return params;
            }

            @Override
            public GetRecommendBean onAsyncPreRequest() {
                GetRecommendBean recommendBean = (GetRecommendBean) ConfigStore
                        .readSerializable("detailactivity_recommend" + mangaId);

                if (recommendBean != null) {
                    this.version = recommendBean.getVersion();
                }

                return recommendBean;
            }

            @Override
            public void onAsyncPreSuccess(GetRecommendBean data) {
                if (data != null && !this.version.equals(data.getVersion())) {
                    ConfigStore.saveSerializable(data, "detailactivity_recommend" + mangaId);
                }

                super.onAsyncPreSuccess(data);
            }

            @Override
            public void onOver() {
                loadRecommendedGame(DetailActivityOld2.this.mangaId);
                loadActivityInfo(DetailActivityOld2.this.mangaId);
            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                LogUtils.log(StringUtils.toSafeString(resultMsg));
            }

            @Override
            public void onSuccess(GetRecommendBean data) {
                // A response without mangas, or a pager whose first page is not the intro view,
                // leaves the intro page unchanged.
                if (data == null || StringUtils.isEmptyList(data.getMangas())) {
                    return;
                }

                GetRecommendEntity entity = new GetRecommendEntity(data);

                if (viewPager == null) {
                    return;
                }

                if (viewPager.getAdapter() == null) {
                    return;
                }
                MangaDetailAdapter oldAdapter = (MangaDetailAdapter) viewPager.getAdapter();
                ArrayList<View> views = oldAdapter.getViews();
                if (StringUtils.isEmptyList(views)) {
                    return;
                }

                if (views.get(0) instanceof MangaDetailIntroView) {
                    MangaDetailIntroView introView = (MangaDetailIntroView) views.get(0);
                    RecommendSectionData introData = introView.getDescriptor();
                    if (detailEntity != null) {
                        introData.setIntro(detailEntity.getMangaIntro());
                    }
                    introData.setRecommendEntities(entity.getMangas());
                    introData.setVersion(entity.getVersion());
                    introView.setDescriptor(introData);
                    introView.isReady();
                }
            }
        });

    }

    private void loadRecommendedGame(int id) {
        // The game URL is kept in the field even when the intro page does not exist yet, so
        // bindTabs can apply it to the intro page it builds later.
        ComicApi.getRecommendedGame(id, new MHRCallbackListener<GetRecommendedGameBean>() {

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {

            }

            @Override
            public void onSuccess(GetRecommendedGameBean data) {
                if (data == null) {
                    return;
                }

                if (!StringUtils.isEmpty(data.getGameUrl())) {
                    gameUrl = data.getGameUrl();

                    if (viewPager == null) {
                        return;
                    }

                    if (viewPager.getAdapter() == null) {
                        return;
                    }

                    MangaDetailAdapter oldAdapter = (MangaDetailAdapter) viewPager.getAdapter();
                    ArrayList<View> views = oldAdapter.getViews();
                    if (StringUtils.isEmptyList(views)) {
                        return;
                    }

                    if (views.get(0) instanceof MangaDetailIntroView) {
                        MangaDetailIntroView introView = (MangaDetailIntroView) views.get(0);
                        RecommendSectionData introData = introView.getDescriptor();
                        introData.setGameUrl(gameUrl);
                        introView.setDescriptor(introData);
                        introView.isReady();
                    }
                }

            }
        });
    }

    private void submitGrade(int grade, final int mangaId) {
        // Server and custom errors are shown as toasts when they carry a message. On success, a
        // status of 1 updates the grade text, and the returned message is shown in every case.
        ComicApi.rateManga(grade, mangaId, new MHRCallbackListener<MDGradeBean>() {

            @Override
            public void onFailure(HttpException e) {
                if (e != null && !StringUtils.isEmpty(e.getErrorMessage())) {
                    showToastMessage(e.getErrorMessage());
                }
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                if (!StringUtils.isEmpty(resultMsg)) {
                    showToastMessage(resultMsg);
                }

            }

            @Override
            public void onSuccess(MDGradeBean data) {
                if (data == null) {
                    return;
                }

                if (data.getStatus() == 1) {
                    gradeText.setText(data.getMangaGrade());
                }

                showToastMessage(data.getMsg());
            }
        });
    }

    /**
     * Fades the title background image, the inverse of the bar color opacity set in the scroll
     * listener.
     */
    private void setTitleBarAlpha(int alpha) {
        titleBgView.setImageAlpha(alpha);
    }

    /**
     * Alphas of 10 or less are ignored, so the icons keep their last larger alpha instead of
     * becoming fully transparent.
     */
    private void setTitleAlpha(int alpha) {
        if (alpha <= 10) {
            return;
        }
        backButton.setImageAlpha(alpha);
        downloadButton.setImageAlpha(alpha);
        shareButton.setImageAlpha(alpha);
    }

    /**
     * tabHeight and tabTop are first recorded in onWindowFocusChanged; onScrollChanged refreshes
     * tabTop on every scroll and uses tabHeight for the unlock threshold.
     */
    private int tabHeight;
    private int tabTop;

    public void loadSections() {
        // Reloads the section lists. Raw JSON is cached in onAsyncPreOriginal, merged into
        // detailEntity in onAsyncCustomData and rebound in onCustomData; onSuccess refreshes
        // labels and purchases, and onOver fetches the comment total.
        ComicApi.getSections(mangaId, new MHRCallbackListener<GetSectionsBean>() {
            String version = "";
            boolean isNet = true;

            @Override
            public void onCustomException(String resultCode, String resultMsg) {

                LogUtils.log(StringUtils.toSafeString(resultMsg));
            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onOver() {
                loadCommentTotal(mangaId);
            }

            @Override
            public void onAsyncPreOriginal(String data) {
                SectionCache.saveSectionsJson(mangaId, data);
                ConfigStore.setSectionUpdateTime(mangaId, System.currentTimeMillis());
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNet;
            }

            @Override
            public void onCustomData(Object data, boolean isFromNet) {
                if (!(data instanceof GetSectionsEntity)) {
                    return;
                }
                // Tabs are rebound only for section types other than 2 and 3, the types that
                // bindDetail shields.
                if (detailEntity.getMangaSectionType() != 2
                        && detailEntity.getMangaSectionType() != 3) {
                    bindTabs(detailEntity);
                }
            }

            @Override
            public Object onAsyncCustomData(GetSectionsBean data, boolean fromNetwork) {
                GetSectionsEntity entity = null;
                if (data != null) {
                    if (" 版本".equals(data.getMangaDetailVersion())) {
                        return null;
                    }
                    // Returns null before detail data is loaded. Otherwise the sections are
                    // rebuilt from SectionCache, preferring MangaDownloadManager's entity, and
                    // only non-empty lists and the newest time and name overwrite detailEntity's.
                    if (detailEntity == null) {
                        return null;
                    }
                    GetSectionsBean sectionBean = SectionCache
                            .getSectionsBean(mangaId);
                    entity = MangaDownloadManager.buildSectionsEntity(mangaId, sectionBean);
                    if (entity == null) {
                        entity = new GetSectionsEntity(
                                sectionBean);
                    }
                    if (!StringUtils.isEmptyList(entity.getMangaWords())) {
                        detailEntity.setMangaWords(entity.getMangaWords());
                    }
                    if (!StringUtils.isEmptyList(entity.getMangaRolls())) {
                        detailEntity.setMangaRolls(entity.getMangaRolls());
                    }
                    if (!StringUtils.isEmptyList(entity.getMangaEpisode())) {
                        detailEntity.setMangaEpisode(entity.getMangaEpisode());
                    }
                    detailEntity.setMangaNewestTime(StringUtils.toSafeString(entity.getMangaNewestTime()));
                    detailEntity.setMangaNewsectionName(StringUtils.toSafeString(entity.getMangaNewestContent()));
                }
                return entity;
            }

            @Override
            public GetSectionsBean onAsyncPreRequest() {
                GetDetailBean detailBean = (GetDetailBean) ConfigStore
                        .readSerializable("detailactivity_mangadetail" + mangaId);
                // Without a cached detail there is no network request; a placeholder bean carrying
                // a marker version string is returned instead. Otherwise the cached sections and
                // their version are returned.
                if (detailBean == null) {
                    isNet = false;
                    GetSectionsBean sectionsBean = new GetSectionsBean();
                    sectionsBean.setMangaDetailVersion("版本");
                    return sectionsBean;
                }
                GetSectionsBean sectionsBean = SectionCache.getSectionsBean(mangaId);
                if (sectionsBean != null) {
                    this.version = StringUtils.toSafeString(sectionsBean.getMangaDetailVersion());
                }
                return sectionsBean;
            }

            @Override
            public void onSuccess(GetSectionsBean data, boolean isFromNet) {
                if (data == null) {
                    return;
                }
                // Refresh labels
                bindLabels(data.getMangaLabel(),
                        data.getMangaReads(),
                        data.getMangaFightingCapacity(),
                        data.getIsShowFighting());
                // As in loadDetail, network data replaces and stores the purchased map, and cached
                // data loads the stored one back.
                if (isFromNet) {
                    MangaSectionClickController.updatePurchasedMap(data.getPayedList(), mangaId);
                    IdMapManager.saveIdMap(UserSession.getUserIdValue(), mangaId, data.getPayedList());
                } else {
                    MangaSectionClickController.updatePurchasedMap(
                            IdMapManager.getIdMap(UserSession.getUserIdValue(), mangaId),
                            mangaId);
                }
            }
        });
    }
}
