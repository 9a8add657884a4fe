/*
 * Shows one comic's detail screen: a list header with cover, metadata, intro, grade, section tabs,
 * recommendations and watchers, a hot-comment list below it, and a bottom bar for writing comments
 * and replies. Network work runs as a chain: initViews calls loadDetail, whose success binds the
 * header and loads hot comments, and whose onOver starts loadRecommend, then loadWatchers, then
 * loadAds. onResume refreshes read history, sections and collect state on every return.
 * detailEntity, filled by loadDetail, is shared by the click handlers, loadSections and
 * showSections. The read button's tag holds the reading history, and the edit text's tags hold the
 * reply target and mention map. Detail, sections, recommendations and watchers are cached per
 * manga id through ConfigStore keys and SectionCache.
 */
package com.soltetia.cartoon.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaHotCommentAdapter;
import com.soltetia.cartoon.adapter.RecommendAdapter2;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.bean.FacialBean;
import com.soltetia.cartoon.bean.GetDetailBean;
import com.soltetia.cartoon.bean.GetHotCommentBean;
import com.soltetia.cartoon.bean.GetRecommendBean;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.MangaDetailAdBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.SendCommentBean;
import com.soltetia.cartoon.bean.WatchersBean;
import com.soltetia.cartoon.common.dialog.DetailSectionDialog;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.factory.FacialWords;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.read.ReadRouter;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.KeyboardUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.ClassifyViewNotHoldView;
import com.soltetia.cartoon.common.view.FacialView;
import com.soltetia.cartoon.common.view.GameDescriptor;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.LookingDetailView;
import com.soltetia.cartoon.common.view.MentionTextWatcher;
import com.soltetia.cartoon.common.view.MyListView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RotateLoading;
import com.soltetia.cartoon.common.view.SectionItemData;
import com.soltetia.cartoon.common.view.SectionView;
import com.soltetia.cartoon.common.view.SelectableListData;
import com.soltetia.cartoon.common.view.adview.MangaDetailAdView;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.GetHotCommentEntity;
import com.soltetia.cartoon.entity.GetRecommendEntity;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.entity.SendCommentEntity;
import com.soltetia.cartoon.entity.WatchersEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.SectionCache;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.services.HttpService;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * Detail screen activity; initData keeps at most one instance alive through the application's
 * activity map, and onNewIntent reloads the page in place when started again with another mangaId.
 */
@Deprecated
public class DetailActivityOld extends BaseActivity {

    /**
     * Header texts; all except nothing here are looked up in headView in initViews, so they are
     * only usable after that method has run.
     */
    private TextView hadReadText,
            nameText,
            typeText,
            authorText,
            updateText,
            introText,
            updateTimeText,
            recommendTitle,
            emptyText;

    private ImageView introArrow,
            sectionMoreView,
            vomitView;

    private ImageView backView,
            downloadView,
            shareView,
            titleBgView;

    /**
     * readButton and othersButton are sized together in adjustSizes; readButton also carries the
     * ReadhistoryInfoEntity as its tag once showReadHistory completes.
     */
    private RelativeLayout readButton, othersButton, gradeLayout, titleLayout, frameLayout, layout1, layout2, footLayout;

    private SimpleDraweeView coverImage;
    private FrameLayout imageContainer;
    private View lineView, line2, line3, titleLine;

    private MyListView commentList;

    /**
     * Bottom comment bar that animateCommentBar slides in and out; its measured height becomes the
     * list's bottom padding while it is shown.
     */
    private RelativeLayout facialLayout;

    private ImageView sendIconView, facialToggleIcon, collectView;

    private TextView sendTextView;

    private RecycledImageView frameSourceLogo;
    private TextView frameSourceText;

    /**
     * Comment input; tag_detail_comment holds the replied-to user name (non-null means reply mode)
     * and tag_detail_at holds the mention replacement map read on send.
     */
    private EditText sendEditText;

    private TextView gradeIntegerText, gradeDecimalText;

    private View footView;

    private ImageView gradeModeView;

    private HorizontalListView recommendList;

    private TextView footText;

    private RotateLoading loadingView;

    private MangaHotCommentAdapter hotCommentAdapter;

    private FacialView facialView;

    private LookingDetailView lookingView;

    private DetailSectionDialog sectionDialog;

    private MangaDetailAdView detailAdView;

    private ClassifyViewNotHoldView sectionClassifyView;

    private LinearLayout emptySpaceLayout;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Current detail, set only by loadDetail's onSuccess; null until the first load finishes,
     * which is why most click branches check it before use.
     */
    private GetDetailEntity detailEntity;
    /**
     * -1 means no id was passed in the intent; it is replaced by onNewIntent when the activity is
     * reused.
     */
    private int mangaId = -1;
    /**
     * Height of the cover area, 0.625 times the screen width in portrait; the scroll listener uses
     * half of it as the fade distance.
     */
    private int detailImageHeight = 0;
    /**
     * Last keyboard height reported by KeyboardUtils; replyTo copies it once into titleLayout's
     * tag to place the replied comment above the keyboard.
     */
    private int keyboardHeight = 0;

    /**
     * Comment the next send replies to; set by replyTo and read when the send button builds a
     * reply request.
     */
    private HotCommentEntity replyComment;

    /**
     * Index of the section tab last chosen by the user, restored when showSections rebuilds the
     * tabs so a refresh does not jump back to the first tab.
     */
    private int selectedPage = 0;

    private RecommendAdapter2 recommendAdapter;

    private TextView sendBgText;

    private String videoUrl = "http://gslb.miaopai.com/stream/3D~8BM-7CZqjZscVBEYr5g__.mp4";

    private View headView;

    private LoadingDialog sendingDialog;

    @Override
    protected int getContentLayout() {
        // Layout inflated by BaseActivity; it holds the title bar, the list and the comment bar
        // that initViews looks up by id.
        return R.layout.activity_detail;
    }

    @Override
    protected void initViews() {
        // Read before any lookup so the comment adapter and loadDetail below get the right id.
        mangaId = getIntent().getIntExtra("mangaId", -1);
        //listview
        commentList = (MyListView) findViewById(R.id.lv_detail);
        //title
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        //两条线
        lineView = findViewById(R.id.v_line);
        // The title divider starts transparent; setDarkTitleIcons colors it once the bar has faded
        // in.
        titleLine = findViewById(R.id.v_rl_line);
        //回复布局
        facialLayout = (RelativeLayout) findViewById(R.id.rl_facial);
        // The comment bar starts hidden; animateCommentBar shows it only after the list has
        // scrolled past the header.
        facialLayout.setVisibility(View.GONE);
        //上线
        lineView.setVisibility(View.GONE);
        titleLine.setBackgroundResource(android.R.color.transparent);
        //head & foot
        headView = LayoutInflater.from(this).inflate(R.layout.view_detail_headview, null);
        // Header and footer are inflated without a parent and later added to commentList, so
        // header fields below are found through headView, not findViewById.
        footView = LayoutInflater.from(this).inflate(R.layout.view_comment_foot, null);

        footText = (TextView) footView.findViewById(R.id.tv_foot);
        footLayout = (RelativeLayout) footView.findViewById(R.id.rl_foot);
        //title & commentBar
        initTitleViews(0);
        // Must run before anything touches sendEditText or facialView, such as the hint set
        // further down and the listeners attached in initListeners.
        initCommentViews();
        //frameView
        frameLayout = (RelativeLayout) headView.findViewById(R.id.rl_frame);
        frameLayout.setVisibility(View.GONE);
        frameSourceLogo = (RecycledImageView) headView.findViewById(R.id.tv_frame_source_logo);
        frameSourceText = (TextView) headView.findViewById(R.id.tv_frame_source);
        layout1 = (RelativeLayout) headView.findViewById(R.id.rl_layout1);
        //收藏button
        collectView = (ImageView) headView.findViewById(R.id.iv_blue_collect_btn);
        gradeModeView = (ImageView) headView.findViewById(R.id.iv_grade_mode);
        gradeLayout = (RelativeLayout) headView.findViewById(R.id.rl_grade);
        loadingView = (RotateLoading) headView.findViewById(R.id.loading_detail);

        readButton = (RelativeLayout) headView.findViewById(R.id.rl_read_btn);
        othersButton = (RelativeLayout) headView.findViewById(R.id.rl_others_btn);
        // Stays invisible until bindDetail has detail data to act on.
        readButton.setVisibility(View.INVISIBLE);
        coverImage = (SimpleDraweeView) headView.findViewById(R.id.iv_image);
        imageContainer = (FrameLayout) headView.findViewById(R.id.fl_detail_image);
        recommendTitle = (TextView) headView.findViewById(R.id.tv_recommend);
        vomitView = (ImageView) headView.findViewById(R.id.iv_vomit);
        emptyText = (TextView) headView.findViewById(R.id.tv_empty);

        RelativeLayout.LayoutParams params_image = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        params_image.width = ManhuarenApplication.getScreenWidth();
        // The cover area keeps a 16:10 shape: a 1080 px wide screen gives a height of 675 px,
        // which is also kept in detailImageHeight.
        params_image.height = detailImageHeight = (int) (ManhuarenApplication.getScreenWidth() * 0.625f);
        imageContainer.setLayoutParams(params_image);

        nameText = (TextView) headView.findViewById(R.id.tv_cartoon_name);
        // Selecting the name TextView lets a marquee ellipsize in the layout scroll long titles.
        nameText.setSelected(true);
        typeText = (TextView) headView.findViewById(R.id.tv_cartoon_type);
        authorText = (TextView) headView.findViewById(R.id.tv_cartoon_author);
        updateText = (TextView) headView.findViewById(R.id.tv_cartoon_update);
        hadReadText = (TextView) headView.findViewById(R.id.tv_hadread);
        introText = (TextView) headView.findViewById(R.id.tv_intro);
        introArrow = (ImageView) headView.findViewById(R.id.iv_arrow_down);
        gradeIntegerText = (TextView) headView.findViewById(R.id.tv_grade_1);
        gradeDecimalText = (TextView) headView.findViewById(R.id.tv_grade_2);
        sectionMoreView = (ImageView) headView.findViewById(R.id.iv_section_more);
        recommendList = (HorizontalListView) headView.findViewById(R.id.hlv_cartoon_arr);
        sectionClassifyView = (ClassifyViewNotHoldView) headView.findViewById(R.id.view_detail_section);
        line2 = headView.findViewById(R.id.line2);
        line3 = headView.findViewById(com.brinotor.R.id.line3);
        layout2 = (RelativeLayout) headView.findViewById(R.id.rl_layout2);
        updateTimeText = (TextView) headView.findViewById(R.id.tv_update_time);
        lookingView = (LookingDetailView) headView.findViewById(R.id.looing_people);
        lookingView.isReady();
        emptySpaceLayout = (LinearLayout) headView.findViewById(R.id.ll_space);
        sendEditText.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        detailAdView = (MangaDetailAdView) headView.findViewById(R.id.adview);
        // The header has to be added before setAdapter, so the header occupies list position 0 and
        // comment positions start at 1.
        commentList.addHeaderView(headView);
        hotCommentAdapter = new MangaHotCommentAdapter();
        hotCommentAdapter.setMangaId(mangaId);
        hotCommentAdapter.setActivity(this);
        commentList.setAdapter(hotCommentAdapter);
        commentList.addFooterView(footView);
        footView.setVisibility(View.GONE);
        // A negative bottom padding equal to the footer height collapses it; before layout
        // getHeight() can still be 0, and setFootVisible repeats this later.
        footView.setPadding(0, 0, 0, footView.getHeight() * -1);
        // The footer stays unclickable until refreshHotComments finds at least ten comments.
        footText.setOnClickListener(null);
        footLayout.setOnClickListener(null);
        adjustSizes();
        // Starts the request chain; header fields must all be assigned before this because the
        // callbacks write to them.
        loadDetail(mangaId);
        sendingDialog = new LoadingDialog(this);
        sendingDialog.setMessage(CommonUtils.safeString(getString(R.string.str_send_ing)));
        // Only stores the height; replyTo reads it when scrolling a comment above the keyboard.
        KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean visible) {
                DetailActivityOld.this.keyboardHeight = keyboardHeight;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Swipe-back is turned off for this screen through BaseActivity.
        setSwipeBackEnable(false);
        // Keeps one detail page: an earlier instance registered under the class name is finished
        // and removed, then this one is registered.
        HashMap<String, Activity> appinfo = ManhuarenApplication.getActivityMap();
        if (appinfo != null) {
            if (appinfo.containsKey(DetailActivityOld.class.getSimpleName())) {
                Activity act = appinfo.get(DetailActivityOld.class.getSimpleName());
                if (act != null) {
                    act.finish();
                }
                appinfo.remove(DetailActivityOld.class.getSimpleName());
            }
        }
        if (appinfo != null) {
            appinfo.put(DetailActivityOld.class.getSimpleName(), this);
        }
        // A new instance starts on the first section tab.
        selectedPage = 0;
    }

    @Override
    protected void initListeners() {
        // One shared handler switches on view id; shareView comes from initTitleViews, so that
        // method must have run first.
        View.OnClickListener listener = createClickListener();
        othersButton.setOnClickListener(listener);
        sectionMoreView.setOnClickListener(listener);
        introArrow.setOnClickListener(listener);
        introText.setOnClickListener(listener);
        readButton.setOnClickListener(listener);
        shareView.setOnClickListener(listener);
        footText.setOnClickListener(listener);
        sendEditText.setOnClickListener(listener);
        // Watches the input for mentions; the map it uses ends up under tag_detail_at, which the
        // send branch reads.
        sendEditText.addTextChangedListener(new MentionTextWatcher(sendEditText,this));
        //listview滑动效果
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Fade distance captured when the listener is created; if it is 0 the first onScroll
            // falls back to the header's height and then to 150 px.
            int top = detailImageHeight / 2;
            int itemCount = 0;
            int alphaStart = 127;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept for onScrollStateChanged, which decides from it whether to show the comment
                // bar.
                itemCount = visibleItemCount;
                if (commentList.getChildAt(0) != null && firstVisibleItem == 0) {
                    if (top == 0) {
                        top = commentList.getChildAt(0).getHeight();
                    }

                    if (top == 0) {
                        top = 150;
                    }

                    // Title bar opacity grows with how far the header has scrolled up: with top
                    // 337 and the header at -168 px, alpha is 168/337*255, about 127.
                    int alpha = (int) ((float) -commentList.getChildAt(0).getTop() / (float) top * 255f);
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    // The bar fades in while the title background image fades out by the same
                    // amount, so they cross-fade.
                    titleLayout.setBackgroundColor(Color.argb(alpha, 255, 243, 107));
                    setHeaderAlpha(255 - alpha);
                    // The white icons fade out twice as fast as the bar fades in. whiteIconAlpha = 255 -
                    // min(2 * alpha, 255): alpha 64 gives 127, and alpha 128 or more gives 0.
                    int doubledAlpha = alpha * 2;
                    if (doubledAlpha > 255) {
                        doubledAlpha = 255;
                    }
                    int whiteIconAlpha = 255 - doubledAlpha;

                    if (whiteIconAlpha > 0) {
                        setWhiteTitleIcons();
                    }
                    setTitleAlpha(whiteIconAlpha);

                    if (whiteIconAlpha <= 0) {
                        setDarkTitleIcons();
                        // Once the white icons are gone the dark ones fade in from alpha 127:
                        // alpha 200 gives 146, alpha 255 gives 256 which is capped at 255, and
                        // alpha 128 gives 2, which setTitleAlpha ignores.
                        int darkIconAlpha = (alpha - alphaStart) * 2;
                        if (darkIconAlpha > 255) {
                            darkIconAlpha = 255;
                        }
                        setTitleAlpha(darkIconAlpha );
                    }
                }

                // Past the header the bar is forced fully opaque, since onScroll no longer gets
                // header offsets to compute alpha from.
                if (firstVisibleItem > 0) {
                    titleLayout.setBackgroundColor(Color.argb(255, 255, 243, 107));
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // When scrolling stops with one visible item or fewer (just the header), the
                    // comment bar is hidden; otherwise it slides in.
                    if (itemCount <= 1) {
                        animateCommentBar(false);
                    } else {
                        animateCommentBar(true);
                    }
                } else if (scrollState == SCROLL_STATE_FLING) {
                    // A fling closes the keyboard so the list can move freely.
                    hideKeyboard(sendEditText);
                }
            }
        });

        //横屏recycleview点击event
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a recommendation opens another detail page; initData of the new instance
                // finishes this one through the activity map.
                RecommendAdapter2 adapter = (RecommendAdapter2) recommendList.getAdapter();
                if (adapter == null) {
                    return;
                }

                MangaRecommendEntity bean = adapter.getItem(position);
                int mangaId = bean.getMangaId();
                Intent intent = new Intent(DetailActivityOld.this, DetailActivityOld.class);
                intent.putExtra("mangaId", mangaId);
                DetailActivityOld.this.startActivity(intent);

                EventTracker.trackRecommendClick(DetailActivityOld.this);
            }
        });

        try {
            //listview触摸时收起键盘和表情
            commentList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        facialView.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Falls back to the input's window token when nothing has focus.
                        if (getCurrentFocus() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } else {
                            return imm.hideSoftInputFromWindow(sendEditText.getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                    }

                    return false;
                }
            });
        } catch (Exception e) {
        }
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returned here wraps header and footer, so position counts the
                // header; replyTo gets position - 1.
                HotCommentEntity comment = (HotCommentEntity) parent.getAdapter().getItem(position);
                replyTo(comment, position - 1);
            }
        });

        //评论表情事件event
        facialView.getDescriptor().setFacialListener(new FacialView.OnFacialItemClickListener() {
            @Override
            public void onFacialSelected(FacialBean bean) {
                Editable edit = sendEditText.getText();
                int cursor = sendEditText.getSelectionStart();
                // Picture emojis are stored as "[name]" text with an ImageSpan over the whole
                // token, so the field shows a 50x50 px image while the text sent to the server
                // stays "[name]".
                if (bean.isPic()) {
                    String content = "[" + bean.getName() + "]";
                    final SpannableStringBuilder sb = new SpannableStringBuilder(content);
                    Drawable drawable = getResources().getDrawable(bean.getId());
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan span = new ImageSpan(drawable);
                    sb.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserted at the cursor, not appended, so emojis land where the user is
                    // typing.
                    edit.insert(cursor, sb);
                } else {
                    edit.insert(cursor, bean.getName());
                }
            }
        });

        sendEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus on an empty field drops any stale reply target so the next send is
                // a plain comment.
                if (hasFocus) {
                    if (CommonUtils.isBlank(sendEditText.getText().toString())) {
                        resetCommentInput();
                    }
                }
            }
        });
    }

    /**
     * Leaves plain-comment mode: clears the reply tag, text and hint and hides the emoji panel;
     * called after sends and whenever the field is empty on focus or tap.
     */
    private void resetCommentInput() {
        sendEditText.setTag(R.id.tag_detail_comment, null);
        sendEditText.setText(null);
        sendEditText.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
        facialView.setVisibility(View.GONE);
    }

    /**
     * Builds a new handler on every call; all views using it share the same switch, so adding a
     * clickable view means adding a case here too.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_read_btn:

                        //续看
                        if (readButton.getTag() != null) {
                            ReadhistoryInfoEntity entity = (ReadhistoryInfoEntity) readButton.getTag();
                            // For a comic with getMangaIsVulgar() equal to 1, ReadRouter may show
                            // a lock dialog; a true result means it took over and no reader is
                            // opened here.
                            if (detailEntity.getMangaIsVulgar() == 1) {
                                if (ReadRouter.showLockDialog(DetailActivityOld.this, mangaId, entity.getSectionId(), CommonUtils.safeString(nameText.getText()), entity.getMangaSectionType(), entity.getMangaSectionUrl(), 0, 0,
                                        detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl(), detailEntity.getMangaIsOver(), detailEntity.getMangaVulgarDescription(), detailEntity.getMangaVulgarImage(), detailEntity.getMangaVulgarTitle())) {
                                    return;
                                }
                            }

                            Intent intent = new Intent(DetailActivityOld.this, ReadActivity.class);
                            intent.putExtra("mangaId", mangaId);
                            intent.putExtra("sectionId", entity.getSectionId());
                            intent.putExtra("mangaName", CommonUtils.safeString(entity.getMangaName()));
                            intent.putExtra("appReadPage", entity.getSectionApppage());
                            intent.putExtra("remoteReadPage", entity.getSectionPage());
                            DetailActivityOld.this.startActivity(intent);

                        } else {
                            //从头开始看
                            if (detailEntity == null) {
                                return;
                            }
                            int sectionId = -1;
                            int sectionType = 0;
                            String sectionUrl = "";
                            // Picks the last item of the first non-empty list, checked in the
                            // order rolls, words, episodes; with all three empty sectionId stays
                            // -1.
                            if (!CommonUtils.isEmptyList(detailEntity.getMangaRolls())) {
                                sectionId = detailEntity.getMangaRolls().get(detailEntity.getMangaRolls().size() - 1).getSectionId();
                                sectionType = detailEntity.getMangaRolls().get(detailEntity.getMangaRolls().size() - 1).getSectionType();
                                sectionUrl = detailEntity.getMangaRolls().get(detailEntity.getMangaRolls().size() - 1).getSectionUrl();
                            } else if (!CommonUtils.isEmptyList(detailEntity.getMangaWords())) {
                                sectionId = detailEntity.getMangaWords().get(detailEntity.getMangaWords().size() - 1).getSectionId();
                                sectionType = detailEntity.getMangaWords().get(detailEntity.getMangaWords().size() - 1).getSectionType();
                                sectionUrl = detailEntity.getMangaWords().get(detailEntity.getMangaWords().size() - 1).getSectionUrl();
                            } else if (!CommonUtils.isEmptyList(detailEntity.getMangaEpisode())) {
                                sectionId = detailEntity.getMangaEpisode().get(detailEntity.getMangaEpisode().size() - 1).getSectionId();
                                sectionType = detailEntity.getMangaEpisode().get(detailEntity.getMangaEpisode().size() - 1).getSectionType();
                                sectionUrl = detailEntity.getMangaEpisode().get(detailEntity.getMangaEpisode().size() - 1).getSectionUrl();
                            }
                            if (detailEntity.getMangaIsVulgar() == 1) {
                                if (ReadRouter.showLockDialog(DetailActivityOld.this, mangaId, sectionId, CommonUtils.safeString(nameText.getText()), sectionType, sectionUrl, 0, 0,
                                        detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl(), detailEntity.getMangaIsOver(),detailEntity.getMangaVulgarDescription(), detailEntity.getMangaVulgarImage(), detailEntity.getMangaVulgarTitle()))
                                {
                                    return;
                                }
                            }
                            Intent intent = new Intent(DetailActivityOld.this, ReadActivity.class);
                            intent.putExtra("mangaId", mangaId);
                            intent.putExtra("sectionId", sectionId);
                            DetailActivityOld.this.startActivity(intent);
                        }

                        // Tracking fires only after a reader was started or the lock dialog
                        // declined to handle it.
                        if (detailEntity != null) {
                            EventTracker.trackReadClick(DetailActivityOld.this, detailEntity.getMangaName());
                        }
                        break;
                    case R.id.rl_others_btn:

                        // othersButton's selected state mirrors the collected flag, so the click
                        // inverts it.
                        toggleCollect(!view.isSelected());

                        EventTracker.trackCollectClick(DetailActivityOld.this);

                        break;
                    case R.id.iv_back:
                        finish();
                        // Replaces the default exit transition with a slide to the right.
                        overridePendingTransition(0, R.anim.slide_right_out);

                        EventTracker.trackBackClick(DetailActivityOld.this);
                        break;
                    case R.id.iv_download:

                        if (detailEntity == null) {
                            return;
                        }
                        Intent downIntent = new Intent(DetailActivityOld.this, DownloadActivity.class);
                        downIntent.putExtra("mangaId", mangaId);
                        // The cover URL was stored as coverImage's tag in bindDetail.
                        downIntent.putExtra("mangaCover", CommonUtils.safeString(coverImage.getTag()));
                        downIntent.putExtra("mangaTitle", CommonUtils.safeString(nameText.getText()));
                        DetailActivityOld.this.startActivity(downIntent);

                        EventTracker.trackDownloadClick(DetailActivityOld.this);

                        break;
                    case R.id.iv_section_more:

                        if (detailEntity == null) {
                            return;
                        }
                        // The dialog is created once and refilled on each open with the current
                        // section lists.
                        if (sectionDialog == null) {
                            sectionDialog = new DetailSectionDialog(DetailActivityOld.this, 0, 0);
                        }

                        GetSectionsEntity sectionEntity = new GetSectionsEntity();
                        sectionEntity.setMangaEpisode(detailEntity.getMangaEpisode());
                        sectionEntity.setMangaRolls(detailEntity.getMangaRolls());
                        sectionEntity.setMangaWords(detailEntity.getMangaWords());

                        sectionDialog.setSourceName(detailEntity.getMangaName());
                        // The dialog opens on the same tab as the inline section view.
                        sectionDialog.setSelectedIndex(sectionClassifyView.getPosition());
                        sectionDialog.setSections(sectionEntity);

                        // -1 means no section is marked as read; otherwise the history's section
                        // is highlighted.
                        if (readButton.getTag() == null) {
                            sectionDialog.showForSection(-1);
                        } else {
                            ReadhistoryInfoEntity historyEntity = (ReadhistoryInfoEntity) readButton.getTag();
                            sectionDialog.showForSection(historyEntity.getSectionId());
                        }

                        sectionDialog.buildPages();

                        EventTracker.trackSectionMoreClick(DetailActivityOld.this);

                        break;
                    case R.id.iv_facial:
                        toggleFacialPanel();

                        EventTracker.trackEmojiClick(DetailActivityOld.this);

                        break;
                    case R.id.tv_send:
                        // While a send is in flight the button shows the sending text; this check
                        // makes further taps do nothing until a callback restores the send label.
                        if (!sendTextView.getText().toString().equals(CommonUtils.safeString(getString(R.string.str_d_send_ing)))) {
                            if (CommonUtils.isBlank(sendEditText.getText().toString())) {
                                String msgError = getResources().getString(R.string.str_send_post_content_error);
                                ToastUtils.showAppTypedToast(msgError, ToastUtils.ToastPersonType.NONE);
                            } else {
                                final String sendTxt = sendEditText.getText().toString();
                                sendTextView.setText(getString(R.string.str_d_send_ing));
                                hideKeyboard(sendEditText);
                                // A non-null reply tag means reply mode, set by replyTo when the
                                // target comment has a user name.
                                if (sendEditText.getTag(R.id.tag_detail_comment) != null) {
                                    //回复
                                    String sendContent = sendTxt;

                                    if(sendEditText.getTag(R.id.tag_detail_at)!=null){
                                        HashMap<String, String> attagMap = (HashMap<String, String>) sendEditText.getTag(R.id.tag_detail_at);
                                        // Each mention key shown in the text is replaced by its
                                        // mapped value before sending, so the server gets the
                                        // mapped form rather than the displayed one.
                                        for (Object key:attagMap.keySet().toArray()){
                                            sendContent = sendContent.replace(key.toString(),attagMap.get(key));
                                        }
                                    }

                                    if (hotCommentAdapter != null && replyComment != null) {
                                        // An id value of -1 sends under the session display name;
                                        // otherwise the nickname is used, or the user name when
                                        // the nickname is blank.
                                        if(UserSession.getUserIdValue()==-1) {
                                            sendReply(mangaId, replyComment.getTopicId(), replyComment.getCommentId(), CommonUtils.safeString(UserSession.getDisplayName()), replyComment.getUserId(), replyComment.getUserName(), sendContent);
                                        }else {
                                            if (CommonUtils.isBlank(UserSession.getNickName())) {
                                                sendReply(mangaId, replyComment.getTopicId(), replyComment.getCommentId(), CommonUtils.safeString(UserSession.getUserName()), replyComment.getUserId(), replyComment.getUserName(), sendContent);
                                            } else {
                                                sendReply(mangaId, replyComment.getTopicId(), replyComment.getCommentId(), CommonUtils.safeString(UserSession.getNickName()), replyComment.getUserId(), replyComment.getUserName(), sendContent);
                                            }
                                        }
                                    }
                                } else {
                                    String sendContent = sendTxt;
                                    if(sendEditText.getTag(R.id.tag_detail_at)!=null){//处理@修改获取内容
                                        HashMap<String, String> attagMap = (HashMap<String, String>) sendEditText.getTag(R.id.tag_detail_at);
                                        for (Object key:attagMap.keySet().toArray()){
                                            sendContent = sendContent.replace(key.toString(),attagMap.get(key));
                                        }
                                    }

                                    if(UserSession.getUserIdValue()==-1){
                                        sendComment(mangaId, CommonUtils.safeString(UserSession.getDisplayName()), sendContent);
                                    }else {
                                        if (CommonUtils.isBlank(UserSession.getNickName())) {
                                            sendComment(mangaId, CommonUtils.safeString(UserSession.getUserName()), sendContent);
                                        } else {
                                            sendComment(mangaId, CommonUtils.safeString(UserSession.getNickName()), sendContent);
                                        }
                                    }
                                }
                            }
                        }

                        EventTracker.trackSendClick(DetailActivityOld.this);

                        break;
                    case R.id.et_send:
                        // Typing directly in the field resizes the window, while replyTo uses pan
                        // mode so the list keeps its scroll position.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        if (facialView.getVisibility() == View.VISIBLE) {
                            facialToggleIcon.setImageResource(R.mipmap.icon_c_expression_normal);
                            facialView.setVisibility(View.GONE);
                        }

                        // An empty field on tap returns to plain-comment mode.
                        if (CommonUtils.isBlank(sendEditText.getText().toString())) {
                            resetCommentInput();
                        }
                        break;

                    case R.id.tv_intro:
                    case R.id.iv_arrow_down:
                        // The intro tag holds a Boolean: true means expanded; a missing tag is
                        // treated as collapsed.
                        if (introText.getTag() == null) {
                            introText.setTag(false);
                        }
                        if ((boolean) introText.getTag() == true) {//伸缩
                            // Collapsing returns to two lines with an end ellipsis; the arrow is
                            // shown again only for text longer than 40 characters.
                            introText.setLines(2);
                            introText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            introText.setTag(false);
                            if (introText.getText().length() > 40) {
                                introArrow.setVisibility(View.VISIBLE);
                            } else {
                                introArrow.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            introText.setSingleLine(false);
                            introText.setEllipsize(null);
                            introText.setTag(true);
                            introArrow.setVisibility(View.INVISIBLE);
                        }

                        EventTracker.trackIntroToggle(DetailActivityOld.this);

                        break;

                    case R.id.iv_share:
                        if (detailEntity == null) {
                            return;
                        }

                        Intent shareIntent = new Intent(DetailActivityOld.this, ContentShareActivity.class);
                        shareIntent.putExtra("shareContent", detailEntity.getShareContent());
                        shareIntent.putExtra("shareUrl", detailEntity.getShareUrl());
                        shareIntent.putExtra("mangaName", detailEntity.getMangaName());
                        shareIntent.putExtra("shareImgeUrl", detailEntity.getMangaCoverimageUrl());
                        DetailActivityOld.this.startActivity(shareIntent);

                        EventTracker.trackShareClick(DetailActivityOld.this);

                        break;
                    case R.id.tv_foot:
                        Intent footIntent = new Intent(DetailActivityOld.this, CommentMangaActivity.class);
                        footIntent.putExtra("mangaId", mangaId);
                        DetailActivityOld.this.startActivity(footIntent);
                        break;

                    case R.id.tv_cartoon_author:
                        Intent searchIntent = new Intent(DetailActivityOld.this, SearchActivity.class);
                        String author = authorText.getText().toString();
                        if (!CommonUtils.isBlank(author)) {
                            // Drops the first three characters of the shown text, where bindDetail
                            // writes the author label and colon, leaving the author name as the
                            // search query.
                            author = author.substring(3, authorText.getText().length());
                        }
                        searchIntent.putExtra("topicDetailSearchManga", author);
                        DetailActivityOld.this.startActivity(searchIntent);
                        break;
                }
            }
        };
    }

    /**
     * Swaps between emoji panel and keyboard: hiding the panel forces the keyboard up, showing it
     * hides the keyboard first, and the icon shows which one a tap will bring up.
     */
    private void toggleFacialPanel() {
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (facialView.getVisibility() == View.VISIBLE) {
                facialToggleIcon.setImageResource(R.mipmap.icon_c_expression_normal);
                facialView.setVisibility(View.GONE);
                // toggleSoftInput flips the keyboard state, so it opens it here only because the
                // panel was shown with the keyboard hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                facialToggleIcon.setImageResource(R.mipmap.icon_c_keyboard_normal);
                imm.hideSoftInputFromWindow(sendEditText.getWindowToken(), 0);
                facialView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
    }

    /**
     * Looks up the title bar icons; type is not used by the body.
     */
    private void initTitleViews(int type) {
        titleBgView = (ImageView) findViewById(R.id.iv_title_bg);
        backView = (ImageView) findViewById(R.id.iv_back);
        shareView = (ImageView) findViewById(R.id.iv_share);
        downloadView = (ImageView) findViewById(R.id.iv_download);

        // Each view gets its own handler instance from createClickListener; they all behave the
        // same.
        backView.setOnClickListener(createClickListener());
        downloadView.setOnClickListener(createClickListener());
    }

    private void initCommentViews() {
        sendTextView = (TextView) findViewById(R.id.tv_send);
        sendIconView = (ImageView) findViewById(R.id.iv_send);
        facialToggleIcon = (ImageView) findViewById(R.id.iv_facial);
        sendEditText = (EditText) findViewById(R.id.et_send);
        sendBgText = (TextView) findViewById(R.id.tv_send_bg);
        facialView = (FacialView) findViewById(R.id.fv_facial);
        // The emoji set must be filled before isReady builds the panel.
        FacialWords.populateEmojis(facialView.getDescriptor());
        facialView.isReady();

        sendTextView.setOnClickListener(createClickListener());
        sendIconView.setOnClickListener(createClickListener());
        facialToggleIcon.setOnClickListener(createClickListener());

    }

    /**
     * Fills the header from a loaded detail; it can run more than once, from onSuccess after a
     * cached and again after a network result.
     */
    private void bindDetail(GetDetailEntity entity) {
        if (entity == null) {
            return;
        }
        EventTracker.trackDetailView(this, entity.getMangaName());
        vomitView.setVisibility(View.VISIBLE);
        recommendTitle.setVisibility(View.VISIBLE);
        readButton.setVisibility(View.VISIBLE);
        othersButton.setVisibility(View.VISIBLE);
        updateText.setVisibility(View.VISIBLE);

        //封面
        coverImage.setTag(CommonUtils.safeString(entity.getMangaCoverimageUrl()));
        // Either outcome of the cover load stops the header spinner.
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                if (loadingView.isLoading()) {
                    loadingView.stopLoading();
                }
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (loadingView.isLoading()) {
                    loadingView.stopLoading();
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true).setControllerListener(controllerListener)
                .setUri(Uri.parse(CommonUtils.safeString(entity.getMangaCoverimageUrl()))).build();
        coverImage.setController(controller);

        nameText.setText(CommonUtils.safeString(entity.getMangaName()));
        typeText.setText(getString(R.string.str_type) + ":" + CommonUtils.safeString(entity.getMangaTheme()));

        //作者: 多个作者时拆成可点击的搜索链接
        SpannableStringBuilder authorBuilder = new SpannableStringBuilder(CommonUtils.safeString(entity.getMangaAuthor()));
        // A single author stays plain text and the whole TextView opens a search; several authors
        // become separate links.
        if (authorBuilder.toString().indexOf(",") == -1 && authorBuilder.toString().indexOf("\uff0c") == -1) {
            authorText.setText(getString(R.string.str_author) + ":" + authorBuilder.toString());
            authorText.setOnClickListener(createClickListener());
        } else {
            authorText.setOnClickListener(null);
            // Escaped separators are mapped to ',' before splitting, so both comma forms divide
            // names.
            String[] authors = (authorBuilder.toString().indexOf("\uff0c") >= 0 ? authorBuilder.toString().replaceAll("\uff0c", ",")
                    : authorBuilder.toString()).split(",");
            StringBuilder links = new StringBuilder();
            for (int index = 0; index < authors.length; index++) {
                String author = authors[index];
                // Each author becomes an anchor whose href is the name itself; Html.fromHtml turns
                // these into URLSpans.
                links.append("<a style=\"text-decoration:none;\" href='" + author + "'>" + author + " </a>");
            }
            authorText.setText(Html.fromHtml(getString(R.string.str_author) + ":" + links.toString()));
            authorText.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = authorText.getText();
            Spannable spannable = (Spannable) authorText.getText();
            URLSpan[] spans = spannable.getSpans(0, text.length(), URLSpan.class);
            // The spanned text is copied without spans and each URLSpan range gets a MangaLinkSpan
            // instead, so a tap opens the in-app search rather than a browser.
            SpannableStringBuilder linkBuilder = new SpannableStringBuilder(text);
            linkBuilder.clearSpans();
            for (URLSpan span : spans) {
                linkBuilder.setSpan(new MangaLinkSpan(span.getURL()), spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            authorText.setText(linkBuilder);
        }

        showUpdateStatus(entity);
        showReadHistory();

        //简介
        String intro = CommonUtils.safeString(entity.getMangaIntro()).replace("\n", "");
        if (CommonUtils.isBlank(intro)) {
            introArrow.setVisibility(View.GONE);
        } else {
            introArrow.setVisibility(View.VISIBLE);
        }
        introText.setText(RichTextUtils.buildRichTextWithNavigation(this, intro));
        introText.setMovementMethod(LinkMovementMethod.getInstance());
        introText.setOnTouchListener(RichTextUtils.createTouchListener());
        // The arrow is kept only when the one-line intro is wider than the screen minus margin and
        // longer than 40 characters; otherwise taps on intro and arrow are disabled.
        boolean overflow = isTextOverflow(introText, intro);
        introArrow.setTag(overflow);
        if (overflow) {
            if (introText.getText().length() > 40) {
                introArrow.setVisibility(View.VISIBLE);
            } else {
                introArrow.setVisibility(View.INVISIBLE);
                introArrow.setOnClickListener(null);
                introText.setOnClickListener(null);
            }
        } else {
            introArrow.setVisibility(View.INVISIBLE);
            introArrow.setOnClickListener(null);
            introText.setOnClickListener(null);
        }

        //评分
        if (entity.getMangaGrade().contains(".")) {
            gradeIntegerText.setText(CommonUtils.safeString(entity.getMangaGrade().substring(0, 1)) + ".");
            gradeDecimalText.setText(CommonUtils.safeString(entity.getMangaGrade().substring(2, 3)));
        } else {
            gradeIntegerText.setText(CommonUtils.safeString(entity.getMangaGrade()) + ".");
            gradeDecimalText.setText("0");
        }
        gradeModeView.setVisibility(View.VISIBLE);
        gradeLayout.setVisibility(View.VISIBLE);

        // Section types 2 and 3 lock the page: sections are hidden, the read button gets the lock
        // background with no click or child views, and download is hidden.
        if (entity.getMangaSectionType() != 2 && entity.getMangaSectionType() != 3) {
            downloadView.setVisibility(View.VISIBLE);
            showSections();
        } else {
            //锁定状态
            setSectionsVisible(false);
            readButton.setBackgroundResource(R.mipmap.bg_d_lock);
            readButton.setOnClickListener(null);
            downloadView.setVisibility(View.GONE);
            int childCount = readButton.getChildCount();
            for (int index = 0; index < childCount; index++) {
                readButton.getChildAt(index).setVisibility(View.GONE);
            }
            updateText.setVisibility(View.INVISIBLE);
        }

        // This branch runs last, so its download visibility replaces the one set in the section
        // branch above.
        if (entity.getIsFrame() == 1) {
            frameLayout.setVisibility(View.VISIBLE);
            frameSourceText.setText(CommonUtils.safeString(entity.getFrameSource()));
            imageLoader.displayImage(CommonUtils.safeString(entity.getFrameSourceLogo()), frameSourceLogo, ImageOptions.getDefaultOptions());
            downloadView.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures the text drawn on one line with the view's paint and compares it with the screen
     * width minus toPixels(20).
     */
    private boolean isTextOverflow(TextView view, String text) {
        Rect rect = new Rect();
        view.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect.width() > (int) (ManhuarenApplication.getScreenWidth() - ManhuarenApplication.toPixels(20));
    }

    /**
     * Read and collect buttons split the screen width less 40 dp and keep a 4.2:1 shape: a 1080 px
     * screen at density 3 gives (1080 - 120) / 2 = 480 px wide and 114 px high.
     */
    private void adjustSizes() {
        int paddings = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        int width = (ManhuarenApplication.getScreenWidth() - paddings) / 2;

        RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) readButton.getLayoutParams();

        reParams.width = width;
        float scaleFactor = 4.2f;
        reParams.height = (int) (width / scaleFactor);
        readButton.setLayoutParams(reParams);

        RelativeLayout.LayoutParams otParams = (RelativeLayout.LayoutParams) othersButton.getLayoutParams();
        otParams.width = width;
        otParams.height = reParams.height;
        othersButton.setLayoutParams(otParams);
    }

    /**
     * Landscape makes the cover area fill the screen below the status bar; portrait restores the
     * 0.625 ratio and updates detailImageHeight.
     */
    private void updatePlayerLayout(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params_image = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            params_image.width = ManhuarenApplication.getScreenWidth();
            params_image.height = ManhuarenApplication.getScreenHeight() - ReadScreenUtil.getStatusBarHeight(this);
            imageContainer.setLayoutParams(params_image);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params_image = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            params_image.width = ManhuarenApplication.getScreenWidth();
            params_image.height = detailImageHeight = (int) (ManhuarenApplication.getScreenWidth() * 0.625f);
            imageContainer.setLayoutParams(params_image);
        }
    }

    /**
     * Does nothing before the detail has loaded; the UI state is set first so the button reacts at
     * once.
     */
    private void toggleCollect(boolean isChecked) {
        if (detailEntity == null) {
            return;
        }
        setCollectSelected(isChecked);
        if (isChecked) {
            // Collecting stores a full summary built from the detail; removing only flips the
            // stored flag for this manga.
            CollectInfoBean info = new CollectInfoBean();
            info.setMangaId(CommonUtils.safeInt(detailEntity.getMangaId()));
            info.setMangaHideReason(CommonUtils.safeString(detailEntity.getMangaHideReason()));
            info.setMangaIsSerialize(detailEntity.getMangaIsOver());
            info.setMangaSectionType(detailEntity.getMangaSectionType());
            info.setMangaCoverimageUrl(CommonUtils.safeString(detailEntity.getMangaCoverimageUrl()));
            info.setMangaName(CommonUtils.safeString(detailEntity.getMangaName()));
            info.setMangaIsNewest(detailEntity.getMangaIsNewest());
            info.setMangaLastUpdatetime(CommonUtils.safeString(detailEntity.getMangaNewestTime()));
            info.setMangaNewsectionTitle(CommonUtils.safeString(detailEntity.getMangaNewsectionTitle()));
            info.setMangaNewsectionName(CommonUtils.safeString(detailEntity.getMangaNewsectionName()));
            info.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.nowMillis()));
            CollectManager.saveCollectInfo(UserSession.getUserId(), info);

        } else {
            CollectManager.updateCollectStatus(UserSession.getUserId(), detailEntity.getMangaId(), false);
        }
        //上传数据
        Intent uploadIntent = new Intent(DetailActivityOld.this, HttpService.class);
        uploadIntent.putExtra("uploadData", HttpService.UPLOAD_COLLECTS);
        startService(uploadIntent);
        ToastUtils.showAppTypedToast(getString(isChecked ? R.string.str_d_collect_success : R.string.str_d_uncollect_success), ToastUtils.ToastPersonType.SUCCEED);
    }

    /**
     * Both the header collect icon and the collect button show the same flag.
     */
    private void setCollectSelected(boolean isChecked) {
        collectView.setSelected(isChecked);
        othersButton.setSelected(isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so progress made in the reader shows up in the history label,
        // section grid and collect state.
        showReadHistory();
        loadSections();
        setCollectSelected(CollectManager.isCached(UserSession.getUserId(), mangaId));

        // Restarts the ad view when it holds an image or a web ad.
        if (detailAdView != null && detailAdView.getDescriptor().getImageAd() != null || detailAdView.getDescriptor().getWebAd() != null) {
            detailAdView.isReady();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        if (detailAdView != null) {
            detailAdView.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the member picker: the chosen id and name are inserted into the input as a
        // mention tag; a missing intent gives id 0 and an empty name.
        if(resultCode== MembersActivity.RESULT_MEMBER_SELECTED){//返回@好友结果
            ContentParserBean parserBean = new ContentParserBean();
            parserBean.setType("mention");
            int userId=data!=null?data.getIntExtra("memberId",0):0;
            parserBean.setIgnoreAtSymbol(0);
            parserBean.setUserId(userId);
            parserBean.setUserName(CommonUtils.safeString(data!=null?data.getStringExtra("memberName"):null));
            RichTextUtils.insertRichTag(sendEditText, parserBean);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            commentList.requestFocusFromTouch();
            commentList.setSelection(0);
            updatePlayerLayout(Configuration.ORIENTATION_LANDSCAPE);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            commentList.requestFocusFromTouch();
            commentList.setSelection(0);
            updatePlayerLayout(Configuration.ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The reused activity switches to the new manga and reloads its detail chain.
        mangaId = intent.getIntExtra("mangaId", -1);
        loadDetail(mangaId);
    }

    /**
     * Called after each hot-comment load; an empty adapter shows the empty text, and ten or more
     * comments show the footer that opens the full comment page.
     */
    public void refreshHotComments() {
        if (CommonUtils.isEmptyList(hotCommentAdapter.getItems())) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            if (hotCommentAdapter.getItems().size() < 10) {
                setFootVisible(false);
            } else {
                setFootVisible(true);
            }

            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden is GONE plus negative bottom padding so the footer takes no room; shown restores
     * padding and the click listener.
     */
    private void setFootVisible(boolean isShow) {
        if (footView == null) {
            return;
        }
        if (isShow) {
            footView.setVisibility(View.VISIBLE);
            footView.setPadding(0, 0, 0, 0);
            footText.setOnClickListener(createClickListener());
        } else {
            footView.setVisibility(View.GONE);
            footView.setPadding(0, 0, 0, footView.getHeight() * -1);
            footText.setOnClickListener(null);
        }
    }

    /**
     * Returns early when the bar is already in the requested state, so repeated idle events do not
     * replay the animation.
     */
    private void animateCommentBar(final boolean isShow) {
        if (isShow && facialLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isShow && facialLayout.getVisibility() == View.GONE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(DetailActivityOld.this, isShow ? R.anim.slide_bottom_in : R.anim.slide_bottom_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    // Padding is set when the animation ends so the last list rows stay above the
                    // bar instead of under it.
                    commentList.setPadding(0, 0, 0, facialLayout.getMeasuredHeight());
                } else {
                    commentList.setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        facialLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The divider above the bar follows its visibility.
        lineView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        facialLayout.startAnimation(anim);
    }

    private void setHeaderAlpha(int alpha) {
        titleBgView.setImageAlpha(alpha);
    }

    private void setTitleAlpha(int alpha) {
        // Values of 10 or less are dropped, so the icons keep the last alpha applied instead of
        // blinking out at the white/dark crossover. A negative darkIconAlpha also ends here.
        if (alpha <= 10) {
            return;
        }
        backView.setImageAlpha(alpha);
        downloadView.setImageAlpha(alpha);
        shareView.setImageAlpha(alpha);

    }

    /**
     * White icons for the transparent bar over the cover; the divider is cleared as well.
     */
    private void setWhiteTitleIcons() {
        backView.setImageResource(R.mipmap.icon_white_back);
        downloadView.setImageResource(R.mipmap.btn_d_white_download);
        shareView.setImageResource(R.mipmap.btn_white_share);
        titleLine.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Dark icons for the opaque bar, with the divider colored again.
     */
    private void setDarkTitleIcons() {
        backView.setImageResource(R.mipmap.icon_black_back);
        downloadView.setImageResource(R.mipmap.btn_d_balck_download);
        shareView.setImageResource(R.mipmap.btn_black_share);
        titleLine.setBackgroundResource(R.color.color_title_down_line);
    }

    /**
     * Refreshes section lists on each onResume and merges them into detailEntity so the grid and
     * update text stay current.
     */
    public void loadSections() {
        ComicApi.getSections(mangaId, new MHRCallbackListener<GetSectionsBean>() {
            String version = "";
            boolean isNet = true;

            @Override
            public GetSectionsBean onAsyncPreRequest() {
                //没有本地明细时不请求网络, 返回占位数据
                GetDetailBean savedDetail = (GetDetailBean) ConfigStore.readSerializable("detailactivity_mangadetail" + mangaId);
                if (savedDetail == null) {
                    isNet = false;
                    GetSectionsBean bean = new GetSectionsBean();
                    bean.setMangaDetailVersion("\u7248\u672c");
                    return bean;
                }
                // The cached sections are handed back as the first result; the network request
                // still runs because isNet stays true.
                GetSectionsBean cacheSections = SectionCache.getSectionsBean(mangaId);
                if (cacheSections != null) {
                    version = CommonUtils.safeString(cacheSections.getMangaDetailVersion());
                }
                return cacheSections;
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNet;
            }

            @Override
            public void onAsyncPreOriginal(String originalResult) {
                //缓存
                SectionCache.saveSectionsJson(mangaId, originalResult);
                ConfigStore.setSectionUpdateTime(mangaId, System.currentTimeMillis());
            }

            @Override
            public Object onAsyncCustomData(GetSectionsBean bean, boolean fromNetwork) {
                // Runs off the main thread; the merge reads SectionCache again rather than the
                // given bean and copies only non-empty lists into detailEntity.
                GetSectionsEntity entity = null;
                if (bean != null && !" \u7248\u672c".equals(bean.getMangaDetailVersion())) {
                    // Returns null when the detail has not loaded yet, which makes onCustomData
                    // skip the update.
                    if (detailEntity == null) {
                        return null;
                    }
                    GetSectionsBean cachedSections = SectionCache.getSectionsBean(mangaId);
                    entity = new GetSectionsEntity(cachedSections);
                    if (!CommonUtils.isEmptyList(entity.getMangaWords())) {
                        detailEntity.setMangaWords(entity.getMangaWords());
                    }
                    if (!CommonUtils.isEmptyList(entity.getMangaRolls())) {
                        detailEntity.setMangaRolls(entity.getMangaRolls());
                    }
                    if (!CommonUtils.isEmptyList(entity.getMangaEpisode())) {
                        detailEntity.setMangaEpisode(entity.getMangaEpisode());
                    }
                    detailEntity.setMangaNewestTime(CommonUtils.safeString(entity.getMangaNewestTime()));
                }
                return entity;
            }

            @Override
            public void onCustomData(Object customDatas, boolean fromNetwork) {
                GetSectionsEntity entity = customDatas instanceof GetSectionsEntity ? (GetSectionsEntity) customDatas : null;
                if (entity == null) {
                    return;
                }

                // On the main thread: update text first, then the grid, unless the comic is locked
                // (types 2 and 3).
                showUpdateStatus(detailEntity);

                if (detailEntity.getMangaSectionType() != 2 && detailEntity.getMangaSectionType() != 3) {
                    showSections();
                }

            }

            @Override
            public void onSuccess(GetSectionsBean data, boolean fromNetwork) {
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                LogUtils.log(CommonUtils.safeString(msg));
            }

            @Override
            public void onOver() {
            }
        });
    }

    /**
     * Builds one tab per non-empty list (words, rolls, episodes) with a grid of sections each,
     * then sizes the view to the tallest grid.
     */
    private synchronized void showSections() {
        GetSectionsEntity entity = SectionCache.getSectionsWithHistory(UserSession.getUserId(), mangaId);

        // With no cached sections the block is shown only if the detail holds sections.
        if (entity == null) {
            if (detailEntity != null && !CommonUtils.isEmptyList(detailEntity.getMangaWords()) || !CommonUtils.isEmptyList(detailEntity.getMangaRolls()) || !CommonUtils.isEmptyList(detailEntity.getMangaEpisode())) {
                setSectionsVisible(true);
            } else {
                setSectionsVisible(false);
            }
            return;
        }
        updateTimeText.setText(getString(R.string.str_d_section_update_time) + DateUtils.toDateOnly(entity.getMangaNewestTime()));
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        SelectableListData data = sectionClassifyView.getDescriptor();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        int maxLines = 1;
        int count = 0;
        View tempView;
        GridView gridView;
        BaseListAdapter gridAdapter;
        if (entity.getMangaWords() != null && entity.getMangaWords().size() > 0) {
            labels.add(getString(R.string.str_d_word));
            tempView = inflater.inflate(R.layout.gv_single_layout, null);
            gridView = (GridView) tempView.findViewById(R.id.my_gridview);
            gridAdapter = new SectionGridAdapter(1);
            gridAdapter.replaceItems(entity.getMangaWords());
            gridView.setAdapter(gridAdapter);
            views.add(tempView);
            // Rows in a four-column grid: 10 words give 10 / 4 + 1 = 3 rows.
            maxLines = entity.getMangaWords().size() / 4 + (entity.getMangaWords().size() % 4 > 0 ? 1 : 0);
            count = entity.getMangaWords().size();
            if (detailEntity == null || CommonUtils.isEmptyList(detailEntity.getMangaWords())) {
                ids.add(0);
            } else {
                // A tab gets the update icon when any section in the detail's matching list is
                // flagged newest.
                ids.add(hasNewestSection(detailEntity.getMangaWords()) ? R.mipmap.icon_d_update : 0);
            }
        }

        if (entity.getMangaRolls() != null && entity.getMangaRolls().size() > 0) {
            labels.add(getString(R.string.str_d_roll));
            tempView = inflater.inflate(R.layout.gv_single_layout, null);
            gridView = (GridView) tempView.findViewById(R.id.my_gridview);
            gridAdapter = new SectionGridAdapter(0);
            gridAdapter.replaceItems(entity.getMangaRolls());
            gridView.setAdapter(gridAdapter);
            views.add(tempView);
            // Later lists raise the row count only while it is under three, and the item count
            // only while it is under twelve.
            if (maxLines < 3) {
                int gvMaxLines = 0;
                gvMaxLines = entity.getMangaRolls().size() / 4 + (entity.getMangaRolls().size() % 4 > 0 ? 1 : 0);
                if (gvMaxLines > maxLines) {
                    maxLines = gvMaxLines;
                }
            }
            if (count < 12) {
                int gvCount = entity.getMangaRolls().size();
                if (gvCount > count) {
                    count = gvCount;
                }
            }

            if (detailEntity == null || CommonUtils.isEmptyList(detailEntity.getMangaRolls())) {
                ids.add(0);
            } else {
                ids.add(hasNewestSection(detailEntity.getMangaRolls()) ? R.mipmap.icon_d_update : 0);
            }

        }

        if (entity.getMangaEpisode() != null && entity.getMangaEpisode().size() > 0) {
            labels.add(getString(R.string.str_d_episode));
            tempView = inflater.inflate(R.layout.gv_single_layout, null);
            gridView = (GridView) tempView.findViewById(R.id.my_gridview);
            gridAdapter = new SectionGridAdapter(2);
            gridAdapter.replaceItems(entity.getMangaEpisode());
            gridView.setAdapter(gridAdapter);
            views.add(tempView);
            if (maxLines < 3) {
                int gvMaxLines = 0;
                gvMaxLines = entity.getMangaEpisode().size() / 4 + (entity.getMangaEpisode().size() % 4 > 0 ? 1 : 0);
                if (gvMaxLines > maxLines) {
                    maxLines = gvMaxLines;
                }
            }
            if (count < 12) {
                int gvCount = entity.getMangaEpisode().size();
                if (gvCount > count) {
                    count = gvCount;
                }
            }
            if (detailEntity == null || CommonUtils.isEmptyList(detailEntity.getMangaEpisode())) {
                ids.add(0);
            } else {
                ids.add(hasNewestSection(detailEntity.getMangaEpisode()) ? R.mipmap.icon_d_update : 0);
            }
        }

        data.setLabels(labels);
        data.setViews(views);
        // Restores selectedPage, so a rebuild from onResume keeps the user's tab.
        data.setPosition(1);
        data.setSelectedIndex(selectedPage);
        data.setIds(ids);
        sectionClassifyView.setDescriptor(data);
        sectionClassifyView.isReady();

        float divMargin = getResources().getDimension(com.mangax.pay.R.dimen.space_5);
        float itemHeight = getResources().getDimension(com.mangax.pay.R.dimen.space_45);
        float tabHeight = getResources().getDimension(com.mangax.pay.R.dimen.space_71);

        // Height is tab area plus each row plus the gaps between rows: three rows give tab + 3
        // items + 2 gaps.
        int totalHeight = (int) (tabHeight + (itemHeight * maxLines) + ((maxLines - 1) * divMargin));
        RelativeLayout.LayoutParams classifyParams = (RelativeLayout.LayoutParams) sectionClassifyView.getLayoutParams();
        classifyParams.height = totalHeight;
        sectionClassifyView.setLayoutParams(classifyParams);
        setSectionsVisible(true);
        // Twelve or more sections in the largest list show the arrow that opens the full section
        // dialog.
        if (count >= 12) {
            sectionMoreView.setVisibility(View.VISIBLE);
        } else {
            sectionMoreView.setVisibility(View.INVISIBLE);
        }

        sectionClassifyView.setOnPageSelectedListener(new ClassifyViewNotHoldView.PageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
            }
        });
    }

    /**
     * True as soon as one section has getSectionIsNewest() equal to 1; null or empty gives false.
     */
    private boolean hasNewestSection(ArrayList<MangaSectionEntity> entities) {
        if (CommonUtils.isEmptyList(entities)) {
            return false;
        }

        for (MangaSectionEntity item : entities) {
            if (item.getSectionIsNewest() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows or hides the section block and its dividers, and swaps the read button between a
     * clickable read state and a no-section state with its children hidden.
     */
    private void setSectionsVisible(boolean isShow) {
        sectionClassifyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        layout2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        line2.setVisibility(isShow  ? View.VISIBLE : View.GONE);
        line3.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow ) {
            readButton.setBackgroundResource(R.mipmap.btn_d_no_section);
            readButton.setOnClickListener(null);

        } else {
            readButton.setBackgroundResource(R.mipmap.btn_d_read);
            readButton.setOnClickListener(createClickListener());
        }

        int childCount = readButton.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = readButton.getChildAt(index);
            child.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * getMangaIsOver() of 0 shows "update to" plus the newest section name, 1 shows finished; any
     * other value leaves the text as it was.
     */
    private void showUpdateStatus(GetDetailEntity entity) {
        if (entity == null) {
            updateText.setText("");
            return;
        }

        if (entity.getMangaIsOver() == 0) {
            updateText.setText(getString(R.string.str_update_to) + CommonUtils.safeString(entity.getMangaNewsectionName()));
        } else if (entity.getMangaIsOver() == 1) {
            updateText.setText(getString(R.string.str_over));
        }
    }

    private void showReadHistory() {
        // With no history nothing is changed, so an existing tag and label stay.
        final ReadhistoryInfoEntity history = ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(), mangaId);
        if (history != null) {
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(rx.Subscriber<? super Void> subscriber) {
                    // Runs on a computation thread: the cached section URL is copied into the
                    // history before the main thread stores it.
                    MangaSectionBean sectionBean = SectionCache.getMangaSection(mangaId, history.getSectionId());
                    if (sectionBean != null) {
                        history.setMangaSectionUrl(sectionBean.getSectionUrl());
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {
                    // The tag is what the read button and section dialog read to resume reading.
                    readButton.setTag(history);
                    if (history != null) {
                        hadReadText.setText("(" + getString(R.string.str_d_hadread) + history.getSectionName() + ")");
                    } else {
                        hadReadText.setText("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Void aVoid) {

                }
            });
        }

    }

    /**
     * Loads the detail with a cache-first rule: the saved detail is shown first and the network is
     * asked only when no detail is saved or its version differs from the cached sections.
     */
    private void loadDetail(final int mangaId) {
        ComicApi.getMangaDetail(mangaId, new MHRCallbackListener<GetDetailBean>() {
            String version = "";
            boolean isNetWork = true;
            boolean isLocal = false;

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                // The version found in onAsyncPreRequest is sent so the server can tell whether
                // the local copy is current.
                map.put("mangaDetailVersion", version);
                return map;
            }

            @Override
            public GetDetailBean onAsyncPreRequest() {
                GetDetailBean localDetail = (GetDetailBean) ConfigStore.readSerializable("detailactivity_mangadetail" + mangaId);
                GetSectionsBean cacheSections = SectionCache.getSectionsBean(mangaId);
                if (cacheSections != null && localDetail != null) {
                    version = CommonUtils.safeString(localDetail.getMangaDetailVersion());
                }
                // Saved detail without cached sections is shown from disk alone and no network
                // request is made.
                if (cacheSections == null && localDetail != null) {
                    isNetWork = false;
                    isLocal = true;
                    return localDetail;
                }

                // Nothing saved: only the network result is shown, and failures will close the
                // page.
                if (localDetail == null) {
                    isNetWork = true;
                    isLocal = false;
                    return null;
                }

                if (cacheSections != null) {
                    if (!CommonUtils.isEmptyList(cacheSections.getMangaWords())) {
                        localDetail.setMangaWords(cacheSections.getMangaWords());
                    }
                    if (!CommonUtils.isEmptyList(cacheSections.getMangaRolls())) {
                        localDetail.setMangaRolls(cacheSections.getMangaRolls());
                    }
                    if (!CommonUtils.isEmptyList(cacheSections.getMangaEpisode())) {
                        localDetail.setMangaEpisode(cacheSections.getMangaEpisode());
                    }
                    //version
                    if (CommonUtils.isSameVersion(cacheSections.getMangaDetailVersion(), localDetail.getMangaDetailVersion())) {
                        isNetWork = false;
                        isLocal = true;
                        return localDetail;
                    }
                    isNetWork = true;
                    isLocal = true;
                    return localDetail;
                }

                isNetWork = false;
                isLocal = true;
                return localDetail;
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return isNetWork;
            }

            @Override
            public void onAsyncPreSuccess(GetDetailBean originalResult) {
                if (originalResult != null) {
                    // The saved copy omits the section lists; those go to SectionCache in a
                    // separate bean with the version, so both caches agree on version next time.
                    GetDetailBean copy = copyDetailBean(originalResult);
                    ConfigStore.saveSerializable(copy, "detailactivity_mangadetail" + mangaId);

                    //cache sections
                    GetSectionsBean sections = new GetSectionsBean();
                    sections.setMangaNewestTime(originalResult.getMangaNewestTime());
                    sections.setMangaNewestContent(originalResult.getMangaNewsectionName());
                    sections.setMangaEpisode(originalResult.getMangaEpisode());
                    sections.setMangaRolls(originalResult.getMangaRolls());
                    sections.setMangaWords(originalResult.getMangaWords());
                    sections.setMangaDetailVersion(originalResult.getMangaDetailVersion());

                    SectionCache.saveSectionsBean(mangaId, sections);
                    ConfigStore.setSectionUpdateTime(mangaId, System.currentTimeMillis());
                }

                super.onAsyncPreSuccess(originalResult);
            }

            private GetDetailBean copyDetailBean(GetDetailBean src) {
                GetDetailBean bean = new GetDetailBean();
                //base info
                bean.setMangaName(src.getMangaName());
                bean.setMangaCoverimageUrl(src.getMangaCoverimageUrl());
                bean.setMangaId(src.getMangaId());
                bean.setMangaAuthor(src.getMangaAuthor());
                bean.setMangaGrade(src.getMangaGrade());
                bean.setMangaTheme(src.getMangaTheme());
                bean.setMangaHot(src.getMangaHot());
                bean.setMangaIntro(src.getMangaIntro());
                bean.setMangaIsNewest(src.getMangaIsNewest());
                bean.setMangaIsOver(src.getMangaIsOver());
                bean.setMangaNewsectionName(src.getMangaNewsectionName());
                bean.setMangaNewsectionTitle(src.getMangaNewsectionTitle());
                bean.setMangaNewestTime(src.getMangaNewestTime());
                bean.setMangaIsVulgar(src.getMangaIsVulgar());
                bean.setMangaSectionType(src.getMangaSectionType());
                bean.setMangaHideReason(src.getMangaHideReason());

                bean.setMangaStyle(src.getMangaStyle());
                bean.setMangaDrama(src.getMangaDrama());
                bean.setMangaWhoset(src.getMangaWhoset());
                bean.setMangaConnotation(src.getMangaConnotation());

                bean.setShareUrl(src.getShareUrl());
                bean.setShareContent(src.getShareContent());
                bean.setMangaDetailVersion(src.getMangaDetailVersion());
                bean.setIsShowRelateClub(src.getIsShowRelateClub());
                bean.setRelateClubId(src.getRelateClubId());
                bean.setReadSectionId(src.getReadSectionId());
                bean.setReadSectionApppage(src.getReadSectionApppage());
                bean.setReadSectionPage(src.getReadSectionPage());

                //frame
                bean.setFrameAppUrl(src.getFrameAppUrl());
                bean.setIsFrame(src.getIsFrame());
                bean.setIsFrameApp(src.getIsFrameApp());
                bean.setFrameSource(src.getFrameSource());
                bean.setFrameSourceLogo(src.getFrameSourceLogo());
                return bean;
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();

                super.onPreExecute();
            }

            @Override
            public void onSuccess(GetDetailBean bean, boolean fromNetwork) {
                loadingView.hideLoading();
                if (bean != null) {
                    // Wraps the bean, fills the header and starts the hot-comment load for the
                    // current mangaId field.
                    detailEntity = new GetDetailEntity(bean);
                    bindDetail(detailEntity);
                    loadHotComments(DetailActivityOld.this.mangaId, UserSession.getUserId());
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException error) {
                hideCircularProgress();
                if (loadingView.isLoading()) {
                    loadingView.stopLoading();
                }
                // With cached data already shown, a network failure keeps the page open instead of
                // closing it.
                if (isLocal){
                    return;
                }
                if(error==null){
                    return;
                }
                showTipAndFinish(CommonUtils.safeString(error.getErrorMessage()),DetailActivityOld.this);
            }

            @Override
            public void onCustomException(String resultCode, String msg) {


                // Result code "00002" and any failure while local data is shown are ignored; other
                // codes show the message and close the page.
                if(!"00002".equals(resultCode)&&!isLocal){
                    hideCircularProgress();
                    if (loadingView.isLoading()) {
                        loadingView.stopLoading();
                    }
                    showTipAndFinish(CommonUtils.safeString(msg),DetailActivityOld.this);
                }
            }

            @Override
            public void onOver() {
                // Runs after success or failure alike, so the rest of the chain always continues.
                loadRecommend(DetailActivityOld.this.mangaId,0);

            }
        });
    }

    /**
     * Caches the recommendations under a per-manga key and sends the cached version so the server
     * can skip unchanged data.
     */
    private void loadRecommend(final int mangaId,int recommendVersion){
        final String recommendKey="detailactivity_recommend"+mangaId;

        ComicApi.recommendManga(mangaId, recommendVersion, new MHRCallbackListener<GetRecommendBean>() {

            String version = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                map.put("version", version);
                return map;
            }

            @Override
            public GetRecommendBean onAsyncPreRequest() {
                GetRecommendBean cachedRecommend = (GetRecommendBean) ConfigStore.readSerializable(recommendKey);
                if (cachedRecommend != null) {
                    version = cachedRecommend.getVersion();
                }
                return cachedRecommend;
            }

            @Override
            public void onAsyncPreSuccess(GetRecommendBean originalResult) {
                if (originalResult != null) {
                    // A result is written only when its version differs from the cached one.
                    if(!version.equals(originalResult.getVersion())) {
                        ConfigStore.saveSerializable(originalResult, recommendKey);
                    }
                }
                super.onAsyncPreSuccess(originalResult);
            }
            @Override
            public void onSuccess(GetRecommendBean bean) {
                if (bean != null && !CommonUtils.isEmptyList(bean.getMangas())) {
                    GetRecommendEntity recommendEntity = new GetRecommendEntity(bean);
                    showRecommend(recommendEntity);
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                LogUtils.log(CommonUtils.safeString(msg));
            }

            @Override
            public void onOver() {
                // Continues the chain with the watchers block whatever the outcome.
                loadWatchers(DetailActivityOld.this.mangaId);
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

    /**
     * The adapter is created on the first non-empty result and reused; later results replace its
     * items.
     */
    private void showRecommend(GetRecommendEntity entity) {
        if (entity == null) {
            return;
        }
        if (!CommonUtils.isEmptyList(entity.getMangas())) {
            if (recommendAdapter == null) {
                recommendAdapter = new RecommendAdapter2();
                recommendList.setAdapter(recommendAdapter);
            }
            recommendAdapter.replaceItems(entity.getMangas());
        }
    }

    /**
     * Caches the watcher list per manga, then continues the chain with the ad request.
     */
    private void loadWatchers(final int mangaId) {
        final String watchersKey = "detailactivity_looking" + mangaId;
        ComicApi.getWatchers(mangaId, new MHRCallbackListener<WatchersBean>() {
            @Override
            public WatchersBean onAsyncPreRequest() {
                return (WatchersBean) ConfigStore.readSerializable(watchersKey);
            }

            @Override
            public void onAsyncPreSuccess(WatchersBean originalResult) {
                if (originalResult != null) {
                    ConfigStore.saveSerializable(originalResult, watchersKey);
                }
                super.onAsyncPreSuccess(originalResult);
            }

            @Override
            public void onSuccess(WatchersBean result) {
                if (result == null) {
                    return;
                }
                WatchersEntity entity = new WatchersEntity(result);
                showWatchers(entity, result.getWatchingCount());
            }

            @Override
            public void onCustomException(String code, String msg) {
                LogUtils.log(CommonUtils.safeString(msg));
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onOver() {
                loadAds(mangaId);
            }
        });
    }

    /**
     * An empty list shows a spacer in place of the watchers view.
     */
    private void showWatchers(WatchersEntity entity, int watchingCount) {
        if (CommonUtils.isEmptyList(entity.getWatchers())) {
            emptySpaceLayout.setVisibility(View.VISIBLE);
            lookingView.setVisibility(View.GONE);
            return;
        }

        emptySpaceLayout.setVisibility(View.GONE);
        lookingView.setVisibility(View.VISIBLE);

        GameDescriptor descriptor = lookingView.getDescriptor();
        descriptor.setWatchers(entity);
        descriptor.setWatcherCount(watchingCount);
        lookingView.setDescriptor(descriptor);
        lookingView.isReady();
    }


    /**
     * Last request of the chain started by loadDetail.
     */
    private void loadAds(final int mangaId) {
        ComicApi.getComicAds(mangaId, new MHRCallbackListener<AdstrategyBean>() {
            @Override
            public void onSuccess(AdstrategyBean result) {
                if (result == null) {
                    return;
                }
                MangaDetailAdBean adBean = result.getDetailAd();
                if (adBean == null) {
                    return;
                }
                adBean.getAds();
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
            }

        });
    }


    /**
     * Replaces the hot comments only when the response has some; an empty or null result keeps the
     * old items, and refreshHotComments runs in both cases.
     */
    private void loadHotComments(final int mangaId, int userId) {
        ComicApi.getHotComment(mangaId, userId, new MHRCallbackListener<GetHotCommentBean>() {
            @Override
            public void onSuccess(GetHotCommentBean result) {
                if (result != null && !CommonUtils.isEmptyList(result.getComments())) {
                    // Cleared silently so the list is notified once, by appendItems.
                    hotCommentAdapter.clearItemsSilently();
                    GetHotCommentEntity recommendEntity = new GetHotCommentEntity(result);
                    hotCommentAdapter.appendItems(recommendEntity.getComments());
                }
                refreshHotComments();
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                LogUtils.log(CommonUtils.safeString(msg));
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onOver() {
                hideCircularProgress();
            }
        });
    }

    /**
     * Enters reply mode for a comment and scrolls it above the keyboard; position is the item
     * index in the adapter.
     */
    public void replyTo(HotCommentEntity comment, int position) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (comment != null) {
            replyComment = comment;
            sendEditText.setFocusable(true);
            sendEditText.setFocusableInTouchMode(true);
            sendEditText.requestFocus();

            // A comment without a user name sends as a plain comment, yet replyComment is still
            // set.
            if (!CommonUtils.isBlank(comment.getUserName())) {
                sendEditText.setText(null);
                sendEditText.setHint(getResources().getString(R.string.str_reply) + ":" + comment.getUserName());
                sendEditText.setTag(R.id.tag_detail_comment, comment.getUserName());
            } else {
                sendEditText.setHint(getString(R.string.str_c_publish_topic_detail_remakes));
                sendEditText.setTag(R.id.tag_detail_comment, null);
            }
        }

        // The keyboard height is copied into the title bar tag on the first reply only and reused
        // after that.
        if (titleLayout.getTag() == null) {
            titleLayout.setTag(keyboardHeight);
        }

        //把被回复的评论滚动到键盘上方
        int top = ManhuarenApplication.getScreenHeight() - ReadScreenUtil.getStatusBarHeight(this) - (titleLayout.getLayoutParams().height - ManhuarenApplication.toPixelSize(14)) - Integer.parseInt(titleLayout.getTag().toString());
        commentList.setSelectionFromTop(position + 2, top);
        showKeyboard(sendEditText);
        EventTracker.trackReplyInput(this);
    }

    /**
     * Posts a new comment; every callback restores the send label, which ends the in-flight state
     * checked by the send button.
     */
    private void sendComment(int mangaId, String authorName, String content) {
        ComicApi.commentManga(mangaId, authorName, content, new MHRCallbackListener<SendCommentBean>() {
            @Override
            public void onAsyncPreOriginal(String original) {
                LogUtils.log(original);
            }
            @Override
            public void onSuccess(SendCommentBean result) {
                sendTextView.setText(getString(R.string.str_d_send));
                if (result != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    SendCommentEntity entity = new SendCommentEntity(result);
                    ToastUtils.showAppTypedToast(entity.getMessage(), ToastUtils.ToastPersonType.SUCCEED);

                    resetCommentInput();

                    // With more than nine hot comments the full comment page is opened; otherwise
                    // the hot list is reloaded so the new comment can appear.
                    if (hotCommentAdapter != null) {
                        if (hotCommentAdapter.getItems().size() > 9) {
                            Intent footIntent = new Intent(DetailActivityOld.this, CommentMangaActivity.class);
                            footIntent.putExtra("mangaId", DetailActivityOld.this.mangaId);
                            DetailActivityOld.this.startActivity(footIntent);
                        } else {
                            //重新刷新热门
                            loadHotComments(mangaId, UserSession.getUserIdValue());
                        }
                    }
                } else {
                    LogUtils.log("result is null");
                }
            }
            @Override
            public void onFailure(HttpException error) {
                sendTextView.setText(getString(R.string.str_d_send));
                if (error != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
            @Override
            public void onCustomException(String resultCode, String msg) {
                sendTextView.setText(getString(R.string.str_d_send));
                if (sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }
                ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }

    /**
     * Posts a reply to a comment; on success with more than nine hot comments the full comment
     * page opens, and the hot list is not reloaded.
     */
    public void sendReply(int mangaId, int topicId, int commentId, String replierName, String userId, String userName, String content) {
        ComicApi.replyComment(mangaId, topicId, commentId, replierName, userId, userName, content, new MHRCallbackListener<SendCommentBean>() {
            @Override
            public void onAsyncPreOriginal(String original) {
                LogUtils.log(original);
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                sendTextView.setText(getString(R.string.str_d_send));

                if (sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }

                ToastUtils.showAppTypedToast(CommonUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(SendCommentBean result) {
                sendTextView.setText(getString(R.string.str_d_send));

                if (result != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }

                    SendCommentEntity entity = new SendCommentEntity(result);
                    ToastUtils.showAppTypedToast(entity.getMessage(), ToastUtils.ToastPersonType.SUCCEED);

                    //输入框
                    resetCommentInput();

                    //打开评论列表
                    if (hotCommentAdapter != null && hotCommentAdapter.getItems().size() > 9) {
                        Intent footIntent = new Intent(DetailActivityOld.this, CommentMangaActivity.class);
                        footIntent.putExtra("mangaId", DetailActivityOld.this.mangaId);
                        DetailActivityOld.this.startActivity(footIntent);
                    }
                } else {
                    LogUtils.log("result is null");
                }
            }

            @Override
            public void onFailure(HttpException error) {
                sendTextView.setText(getString(R.string.str_d_send));

                if (error != null) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * Opens the reader for a tapped section; source records whether the tap came from the inline
     * grid or the dialog for tracking.
     */
    private class SectionItemClickListener implements SectionView.SectionClickListener {
        String source = "";

        public SectionItemClickListener(String source) {
            this.source = source;
        }

        @Override
        public void onSectionClick(MangaSectionEntity section, int itemPosition, int sectionType) {
            if (section == null) {
                return;
            }

            // Closes the section dialog first so it does not remain on screen behind the reader.
            if (sectionDialog != null) {
                sectionDialog.dismiss();
            }

            if (detailEntity != null && detailEntity.getMangaIsVulgar() == 1) {
                if (ReadRouter.showLockDialog(DetailActivityOld.this, mangaId, section.getSectionId(), CommonUtils.safeString(nameText.getText()), detailEntity.getMangaSectionType(), section.getSectionUrl(), 0, 0,
                        detailEntity.getIsFrameApp() == 1, detailEntity.getFrameAppUrl(), detailEntity.getMangaIsOver(), detailEntity.getMangaVulgarDescription(), detailEntity.getMangaVulgarImage(), detailEntity.getMangaVulgarTitle())) {
                    return;
                }
            }
            Intent intent = new Intent(DetailActivityOld.this, ReadActivity.class);
            intent.putExtra("mangaId", mangaId);
            intent.putExtra("mangaName", CommonUtils.safeString(nameText.getText()));
            intent.putExtra("appReadPage", 0);
            intent.putExtra("remoteReadPage", 0);

            intent.putExtra("sectionId", section.getSectionId());

            // Reading restarts at page 0 unless the section has getIsRead() equal to 0 and a
            // history entry, in which case the stored pages are used.
            if (section.getIsRead() == 0 && section.getReadHistoryEntity() != null) {
                intent.putExtra("appReadPage", section.getReadHistoryEntity().getSectionApppage());
                intent.putExtra("remoteReadPage", section.getReadHistoryEntity().getSectionPage());
            }
            DetailActivityOld.this.startActivity(intent);

            if (DetailActivityOld.class.getSimpleName().equals(source)) {
                EventTracker.trackSectionItemClick(DetailActivityOld.this);
            } else if (DetailSectionDialog.class.getSimpleName().equals(source)) {
                EventTracker.trackSectionDialogItemClick(DetailActivityOld.this);
            }

            EventTracker.trackSectionClick(DetailActivityOld.this, CommonUtils.safeString(nameText.getText()), section.getSectionName());
        }

        @Override
        public void onSectionLongClick(MangaSectionEntity entity, int itemPosition, int sectionType) {
        }
    }

    /**
     * Grid adapter for one section tab; sectionType is given by showSections as 1 words, 0 rolls,
     * 2 episodes.
     */
    private class SectionGridAdapter extends BaseListAdapter<MangaSectionEntity> {
        private int sectionType;

        public SectionGridAdapter(int sectionType) {
            this.sectionType = sectionType;
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            SectionViewHolder holder;
            if (convertView == null) {
                // Standard view holder: the view is inflated once and its SectionView reused on
                // scroll.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_item_d_dialog_section, null);
                holder = new SectionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }

            MangaSectionEntity section = getItem(position);
            SectionItemData descriptor = holder.sectionView.getDescriptor();
            descriptor.setSection(section);
            descriptor.setThemeMode(0);
            descriptor.setSectionState(10);
            // The section type: 1 words, 0 rolls, 2 episodes, as passed by showSections.
            descriptor.setSectionType(sectionType);//章节类型
            descriptor.setItemPosition(position);
            holder.sectionView.setDescriptor(descriptor);
            holder.sectionView.isReady();
            // A new click listener is attached on every bind, tagged with this activity's name as
            // the source.
            holder.sectionView.setSectionViewClick(new SectionItemClickListener(DetailActivityOld.class.getSimpleName()));

            // The exposure event is sent once per section object; the isShow flag stops repeats
            // while scrolling.
            if (!section.isShow() && detailEntity != null) {//添加统计数据
                EventTracker.trackSectionExpose(DetailActivityOld.this, detailEntity.getMangaName(), section.getSectionName());
                section.setIsShow(true);
            }

            return convertView;
        }

        private class SectionViewHolder {
            private SectionView sectionView;

            public SectionViewHolder(View convertView) {
                sectionView = (SectionView) convertView.findViewById(R.id.sectionview);
            }
        }
    }

    /**
     * Replaces the HTML URLSpans on author names: url holds the author name, and a tap searches
     * for it in the app.
     */
    private class MangaLinkSpan extends ClickableSpan {

        private String url;

        public MangaLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent searchIntent = new Intent(DetailActivityOld.this, SearchActivity.class);
            searchIntent.putExtra("topicDetailSearchManga", CommonUtils.safeString(url));
            DetailActivityOld.this.startActivity(searchIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links use the app color without underline so they look like plain author text.
            ds.setColor(getResources().getColor(R.color.color_3));
            ds.setUnderlineText(false);
        }
    }


}
