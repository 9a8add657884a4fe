/*
 * Runs a club page: a header with the club's cover, post and member counts, introduction and join,
 * sign-in and reading buttons, above a paged list of the club's posts with ad rows spliced in.
 * initViews builds the views and calls initViews2, which attaches the adapter, reads the club id
 * from the intent and starts loadClubDetail and loadClubAds. loadClubAds chains into loadPosts
 * from its onOver callback, and loadPosts passes each page through insertAds before the adapter is
 * redrawn. The isLoading flag is shared by these two loaders, while isJoined, isSigned and
 * clubDetail are filled by the detail response and then updated by the join, exit and sign-in
 * callbacks that the click handlers start. A scroll listener fades the title bar from transparent
 * over the cover to opaque once the header scrolls away.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.TopicAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.ClubDetailBean;
import com.soltetia.cartoon.bean.GetPostsByClubBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.RotateLoading;
import com.soltetia.cartoon.common.view.adview.HotTopicAdView;
import com.soltetia.cartoon.common.view.adview.AdDescriptor3;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.ClubDetailEntity;
import com.soltetia.cartoon.entity.ClubInfoEntity;
import com.soltetia.cartoon.entity.HotTopicEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.entity.TopicEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.AdHelper;
import analytics.EventTracker;

/**
 * initViews must run before initListeners: the bottom listener is attached to the adapter that
 * initViews2 creates, and the scroll listener captures headerHeight, which initViews computes, at
 * the moment it is built.
 */
public class CircleContentsActivity extends BaseActivity {

    /**
     * Besides showing the posts, the list's tag_post_reload tag is set to 1 each time a topic
     * detail or publish screen is opened from here.
     */
    private ListView listView;
    private TopicAdapter adapter;
    private FootView footView;
    /**
     * Set to true when loadClubAds starts and cleared only by loadPosts callbacks, so an
     * ads-then-posts chain started by refresh, onNewIntent or startup is dropped while another is
     * still running.
     */
    private boolean isLoading = false;

    //head
    private RelativeLayout headerLayout;
    private FrameLayout titleFrame;
    private SimpleDraweeView coverImage;
    private RotateLoading loadingView;
    private TextView postNumberText, memberNumberText;
    private RelativeLayout descriptionLayout;
    private TextView descriptionText;
    private ImageView descriptionArrow, introLine;

    //option
    private LinearLayout clubOptionLayout;
    private View readingLine;
    private RelativeLayout readingLayout, addLayout, signLayout;
    private TextView addText, signText, readingText;

    //title
    private RelativeLayout titleLayout;
    private ImageView titleBgImage;
    private View titleLine, titleView;
    private ImageView leftButton, rightButton;
    private TextView titleText;

    private ImageView publishButton;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Mirror the joined and signed state from the last club detail and are then changed by the
     * join, exit and sign-in callbacks; the click handlers read them to decide between joining and
     * the exit dialog, and between signing in and the join prompt.
     */
    private boolean isJoined = false, isSigned = false;

    /**
     * Read from the intent extra "circleInformation"; when present its id overrides the plain
     * "clubId" extra.
     */
    private ClubInfoEntity clubInfo;
    /**
     * Starts empty so a missing id stays a non-null empty string; initViews2 skips both loads when
     * it is empty.
     */
    private String clubId = "";
    /**
     * Height of the cover frame in pixels, set in initViews; half of it is the scroll distance
     * over which the title bar fades in.
     */
    private int headerHeight = 0;
    /**
     * Null until the first successful detail response; the reading button, share button tag and
     * member-count updates after join or exit all read it.
     */
    private ClubDetailEntity clubDetail;
    /**
     * Ad strategy for the post list. loadClubAds clears it before each request and sets it on
     * success, and loadPosts hands it to insertAds; pages loaded from the bottom listener reuse
     * whatever the last ad request left here.
     */
    private AdEntity adEntity = null;

    /**
     * Receives button taps from TopicAdapter rows. Praise and cancel disable the tapped layout so
     * repeated taps send no second request; the request callbacks enable it again.
     */
    private class TopicActionListener implements TopicAdapter.TopicActionListener {

        @Override
        public void onPraise(TopicEntity item, RelativeLayout helpLayout) {
            helpLayout.setEnabled(false);
            praise(item, item.getId(), helpLayout);
            EventTracker.trackPraiseClick(CircleContentsActivity.this);
        }

        @Override
        public void onCancelPraise(TopicEntity item, RelativeLayout helpLayout) {
            helpLayout.setEnabled(false);
            cancelPraise(item, item.getId(), helpLayout);
            EventTracker.trackPraiseClick(CircleContentsActivity.this);
        }

        @Override
        public void onCommentClick(TopicEntity item) {
            if (item == null) return;
            Intent intent = new Intent(CircleContentsActivity.this, TopicDetailActivity.class);
            // Type 2 marks an entry through the comment button, while a tap on the row itself
            // opens the same screen with type 1.
            intent.putExtra("topicDetailAtyType", 2);
            intent.putExtra("topicDetailAtyId", StringUtils.nonNull(item.getId()));
            intent.putExtra("topicDetailDelPost", 2);
            startActivity(intent);
            listView.setTag(R.id.tag_post_reload, 1);
            EventTracker.trackTopicContentClick(CircleContentsActivity.this);
        }

        @Override
        public void onRightFromCircleClick(TopicEntity item, int index) {
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_circle_contents;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        this.titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
        this.titleBgImage = (ImageView) this.findViewById(R.id.iv_title_bg);
        this.titleView = this.findViewById(R.id.rl_title);
        this.titleLine = this.findViewById(R.id.v_line);
        this.rightButton = (ImageView) this.findViewById(R.id.iv_right);
        this.titleText = (TextView) this.findViewById(R.id.tv_title);
        this.leftButton = (ImageView) this.findViewById(R.id.iv_left);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_two_circle_topic);
        this.refreshLayout.setColorSchemeResources(R.color.color_8);
        this.listView = (ListView) this.findViewById(R.id.lv_two_circle_topic);
        this.publishButton = (ImageView) this.findViewById(R.id.iv_suspended_club);
        // Inflated without a parent so it can be added as the ListView header in initViews2.
        this.headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.lv_head_circle_contents, null);
        this.titleFrame = (FrameLayout) this.headerLayout.findViewById(R.id.fl_title);
        this.coverImage = (SimpleDraweeView) this.headerLayout.findViewById(R.id.sdv_image);
        this.loadingView = (RotateLoading) this.headerLayout.findViewById(R.id.loading_circle);
        this.postNumberText = (TextView) this.headerLayout.findViewById(R.id.tv_left_number);
        this.memberNumberText = (TextView) this.headerLayout.findViewById(R.id.tv_right_number);
        this.descriptionLayout = (RelativeLayout) this.headerLayout.findViewById(R.id.rl_club_description);
        this.descriptionLayout.setVisibility(View.GONE);
        this.descriptionText = (TextView) this.headerLayout.findViewById(R.id.tv_club_description);
        this.descriptionArrow = (ImageView) this.headerLayout.findViewById(R.id.iv_club_description_down);
        this.introLine = (ImageView) this.headerLayout.findViewById(R.id.v_lines);

        this.clubOptionLayout = (LinearLayout) this.headerLayout.findViewById(R.id.ll_club_option);
        this.readingLine = this.headerLayout.findViewById(R.id.v_reading_lines);
        this.readingLayout = (RelativeLayout) this.headerLayout.findViewById(R.id.rl_club_reading);
        this.addLayout = (RelativeLayout) this.headerLayout.findViewById(R.id.rl_club_add);
        this.signLayout = (RelativeLayout) this.headerLayout.findViewById(R.id.rl_club_sign);
        this.addText = (TextView) this.headerLayout.findViewById(R.id.tv_club_add);
        this.signText = (TextView) this.headerLayout.findViewById(R.id.tv_club_sign);
        this.readingText = (TextView) this.headerLayout.findViewById(R.id.tv_club_reading);

        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) this.titleFrame.getLayoutParams();
        layoutparams.width = ManhuarenApplication.getScreenWidth();
        // The cover keeps a width-to-height ratio of 0.75 to 0.38; on a 1080-pixel-wide screen
        // that is 1080 × 0.5067 ≈ 547 pixels, which is also stored in headerHeight.
        layoutparams.height = this.headerHeight = (int) (ManhuarenApplication.getScreenWidth() * (0.38f / 0.75f));
        this.titleFrame.setLayoutParams(layoutparams);
        // Setting even a null listener marks the view clickable in Android, so taps on the cover
        // are consumed by it and do nothing.
        this.titleFrame.setOnClickListener(null);

        // Created here and added as the list footer in initViews2; loadPosts reads its state to
        // decide whether a next page may load.
        this.footView = new FootView(this);

        this.titleText.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.INVISIBLE);

        // The refresh spinner travels from offset 0 down to the space_60 dimension.
        this.refreshLayout.setProgressViewOffset(false, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_60));
        // Called last because it adds headerLayout and footView, both created above, to the list.
        this.initViews2();
    }

    @Override
    protected void initListeners() {

        // Each view gets its own listener instance, but every instance dispatches on the id of the
        // clicked view, so one handler serves all of them.
        this.descriptionLayout.setOnClickListener(this.createClickListener());
        this.publishButton.setOnClickListener(this.createClickListener());
        this.readingLayout.setOnClickListener(this.createClickListener());
        this.addLayout.setOnClickListener(this.createClickListener());
        this.signLayout.setOnClickListener(this.createClickListener());
        this.leftButton.setOnClickListener(this.createClickListener());
        this.rightButton.setOnClickListener(this.createClickListener());
        this.memberNumberText.setOnClickListener(this.createClickListener());
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header and footer, so the adapter seen here wraps TopicAdapter
                // and position counts the header; the header and footer rows carry no data and
                // give null, which returns early.
                TopicEntity item = (TopicEntity) parent.getAdapter().getItem(position);
                if (item == null) return;
                // Type 0 is a post from the server and type 1 is an ad row created by insertAds.
                switch (item.getViewType()) {
                    case 0:
                        Intent intent = new Intent(CircleContentsActivity.this, TopicDetailActivity.class);
                        intent.putExtra("topicDetailAtyId", StringUtils.nonNull(item.getId()));
                        intent.putExtra("topicDetailAtyType", 1);
                        intent.putExtra("topicDetailDelPost", 2);
                        startActivity(intent);
                        listView.setTag(R.id.tag_post_reload, 1);
                        EventTracker.trackTopicItemClick(CircleContentsActivity.this);
                        break;
                    case 1:
                        // Ad rows are drawn as HotTopicAdView, whose descriptor tells which ad in
                        // the slot is currently shown.
                        if (view instanceof HotTopicAdView) {
                            AdDescriptor3 adDescriptor = ((HotTopicAdView) view).getDescriptor();
                            AdEntity.Ad.Ads ads = adDescriptor.getCurrentAd();
                            if (ads == null) return;
                            // Integrated ads only report the click here; a non-integrated ad from
                            // vendor 1 is also routed to its target before the click is reported.
                            // Any other ad does nothing.
                            if (ads.getIsIntergrated() == 1) {
                                AdHelper.reportAdClick(CircleContentsActivity.this, AdHelper.getPid(AdHelper.parseAdData(adDescriptor.getAdData())),position, "manyPlatformAd", "api");
                            } else if (ads.getIsIntergrated() == 0 && ads.getVendor() == 1) {
                                // Without an item there is no route or title, so neither routing
                                // nor reporting happens.
                                if (ads.getGetAditem() == null) return;
                                // The route label records the list position, for example "top-5"
                                // for the row at position 5.
                                RouteUtils.routeTo(CircleContentsActivity.this,
                                        ads.getAdId()+"",
                                        ads.getGetAditem().getAdRouteUrl(),
                                        ads.getGetAditem().getAdRouteParams(),
                                        "top-"+position,
                                        ads.getVendorName());
                                AdHelper.reportAdClick(
                                        CircleContentsActivity.this,
                                        ads.getVendorPid(),
                                        position,
                                        ads.getGetAditem().getAdTitle(),
                                        ads.getVendorName());
                            }
                        }
                        break;
                }
            }
        });
        this.adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int btnId) {
                // Only positive button ids ask for another page.
                if (btnId <= 0) return;

                if (CircleContentsActivity.this.adapter != null) {
                    // insertAds only inserts at an index below the current size, so the last
                    // adapter item is a server post and its activate time is the paging cursor; an
                    // empty time stops paging.
                    final String lastTime = StringUtils.nonNull(CircleContentsActivity.this.adapter.getItem(CircleContentsActivity.this.adapter.getCount() - 1).getActivateTime());
                    if (StringUtils.isEmpty(lastTime)) return;
                    // The ids of all trailing posts that share the cursor's timestamp go with the
                    // request, and mode 2 makes loadPosts append rather than replace.
                    CircleContentsActivity.this.loadPosts(StringUtils.nonNull(clubId), lastTime, collectTopicIds(CircleContentsActivity.this.adapter), 2);
                }
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the detail without the circular progress, then the
                // ads, which chain into a first-page post load with an empty cursor.
                if (!StringUtils.isEmpty(clubId)) {
                    loadClubDetail(clubId, false);
                    loadClubAds(clubId, "", "", 1);
                } else {
                    LogUtils.log("clubId is null");
                }
            }
        });
        // mDistance is taken from headerHeight when this listener is built; if that is still 0,
        // the height of the second child is used, then 150 as a last resort. mAlpha is the
        // background opacity after which the title icons turn black.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // 滚动的高度临界值
            int mDistance = headerHeight / 2;

            // 标题切换为深色的透明度临界值
            int mAlpha = 127;

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fading is worked out only while position 0, the header, is the first visible
                // item.
                if (listView.getChildAt(0) != null && firstVisibleItem >= 0 && firstVisibleItem < 1) {

                    if (mDistance == 0) {
                        // Child 1 is the first row below the header, used as the fade distance
                        // when no header height was known.
                        mDistance = listView.getChildAt(1).getHeight();
                        if (mDistance == 0) {
                            mDistance = 150;
                        }
                    }

                    // The opacity grows in proportion to how far the header has scrolled up; with
                    // mDistance 273 and the header top at -136, 136 / 273 × 255 gives 127.
                    int top = (int) ((float) (-listView.getChildAt(0).getTop()) / mDistance * 255);

                    // 透明度最大255
                    if (top > 255) {
                        top = 255;
                    }
                    // The title bar takes on the yellow color with the computed opacity, from
                    // clear over the cover to opaque once the fade distance is scrolled.
                    titleLayout.setBackgroundColor(Color.argb(top, 255, 220, 82));

                    // The title background image fades the opposite way, so at opacity 127 the
                    // image is at 128.
                    setBackgroundAlpha(255 - top);

                    // 标题渐变颜色和滚动渐变一致
                    int alpha = 255 - (top * 2 > 255 ? 255 : top * 2);

                    // Alpha falls twice as fast as the background rises: at top 100 it is 255 −
                    // 200 = 55 with white icons, and from top 128 on, top × 2 passes 255 and it
                    // reaches 0.
                    if(alpha > 0) {
                        // 标题栏白色图标与文字
                        setDarkTitleBar();
                    }
                    setTitleAlpha(alpha);

                    // In the second half the icons switch to black and fade back in at twice the
                    // rate past mAlpha: top 200 gives 2 × (200 − 127) = 146, and top 255 gives
                    // 256, capped to 255.
                    if (alpha <= 0) {
                        // 标题栏黑色图标与文字
                        setLightTitleBar();
                        alpha =  2 * (top - mAlpha);
                        alpha = alpha > 255 ? 255 : alpha;
                        setTitleAlpha(alpha);
                    }


                }
                // Past position 1 the header is off screen, so the bar is set fully opaque without
                // computing a fade.
                if (firstVisibleItem > 1) {
                    titleLayout.setBackgroundColor(Color.argb(255, 255, 220, 82));

                }
            }
        });

        if (null != footView) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {

                    // An empty or missing list gives nothing to page from, so retry does nothing.
                    if (adapter == null || StringUtils.isEmptyList(adapter.getItems())) {
                        return;
                    }
                    if (adapter.getItems().size() <= 0) {
                        loadClubAds(clubId, "", "", 1);
                    } else {
                        final String lastTime = StringUtils.nonNull(CircleContentsActivity.this.adapter.getItem(CircleContentsActivity.this.adapter.getCount() - 1).getActivateTime());
                        if (StringUtils.isEmpty(lastTime)) return;
                        // loadPosts refuses a page-2 load while the foot is loading, ended or in
                        // its retry state, so the foot's state is changed before the call.
                        footView.showError();
                        CircleContentsActivity.this.loadPosts(StringUtils.nonNull(clubId), lastTime, collectTopicIds(CircleContentsActivity.this.adapter), 2);
                    }
                }
            });
        }

    }

    //标题栏黑色图标与文字
    private void setLightTitleBar() {
        leftButton.setImageResource(R.mipmap.icon_black_back);
        rightButton.setImageResource(R.mipmap.btn_black_share);
        titleLine.setBackgroundResource(R.color.color_title_down_line);
        // Only the red, green and blue channels change; the current text alpha from the scroll
        // fade is kept.
        int argb = titleText.getCurrentTextColor();
        int color = Color.parseColor("#000000");

        titleText.setTextColor(Color.argb(Color.alpha(argb),Color.red(color),Color.green(color),Color.blue(color)));
    }

    //标题栏白色图标与文字
    private void setDarkTitleBar() {
        leftButton.setImageResource(R.mipmap.icon_white_back);
        rightButton.setImageResource(R.mipmap.btn_white_share);
        titleLine.setBackgroundResource(android.R.color.transparent);
        // Like setLightTitleBar, this keeps the fade alpha and swaps the color to white.
        int argb = titleText.getCurrentTextColor();
        int color = Color.parseColor("#ffffff");

        titleText.setTextColor(Color.argb(Color.alpha(argb),Color.red(color),Color.green(color),Color.blue(color)));
    }

    //设置标题透明度渐变
    private void setTitleAlpha(int alpha) {
        // Values of 10 or less are ignored, so the icons and title keep their previous alpha
        // instead of vanishing fully at the point where the color switches.
        if(alpha <= 10) return;

        leftButton.setImageAlpha(alpha);
        rightButton.setImageAlpha(alpha);
        ColorStateList textColors = titleText.getTextColors();
        titleText.setTextColor(textColors.withAlpha(alpha));

    }

    //设置背景渐变
    private void setBackgroundAlpha(int top) {
        // Used with 255 minus the title opacity, so the image and the solid bar cross-fade.
        titleBgImage.setImageAlpha(top);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored, but the reload uses the clubId already held; its extras are
        // not parsed here.
        setIntent(intent);
        loadClubDetail(StringUtils.nonNull(clubId), false);
        loadClubAds(StringUtils.nonNull(clubId), "", "",1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detail is reloaded on every resume, and the reading button is checked against the local
        // read history, which the reading screen may have changed meanwhile.
        loadClubDetail(clubId, false);
        if (clubDetail != null && clubDetail.getMangaInfoEntity() != null) {
            int mangaId = clubDetail.getMangaInfoEntity().getIntId();
            updateReadButton(mangaId);
        }

    }

    /**
     * When a history entry exists it is stored as the reading layout's tag, which the click
     * handler uses to resume at the saved page instead of opening the manga detail.
     */
    private void updateReadButton(int mangaId) {
        ReadhistoryInfoEntity entity = ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(), mangaId);
        if (entity != null) {
            this.readingLayout.setTag(entity);
            this.readingText.setText(getResources().getString(R.string.str_reading_managa));
        } else {
            this.readingText.setText(getResources().getString(R.string.str_read_managa));
        }
    }

    private void initViews2() {
        this.titleLine.setBackgroundResource(android.R.color.transparent);
        this.titleView.setBackgroundColor(android.R.color.transparent);
        this.leftButton.setImageResource(R.mipmap.icon_white_back);
        this.rightButton.setImageResource(R.mipmap.btn_black_share);
        this.titleText.setTextColor(Color.WHITE);
        //set adapter
        this.adapter = new TopicAdapter(this, 2);
        // Adapter type 2 is the one this club page uses; the listener above handles praise and
        // comment taps.
        this.adapter.setListener(new TopicActionListener());
        // Header and footer are added before setAdapter so the list wraps the adapter with them;
        // positions seen by list listeners and refreshPostItem are therefore shifted by one for
        // the header.
        this.listView.addHeaderView(this.headerLayout);
        this.listView.addFooterView(this.footView);
        this.listView.setAdapter(adapter);

        Intent intent = getIntent();
        // A club object in the intent wins over the plain id extra; both end up as a non-null
        // string through nonNull.
        this.clubInfo = (ClubInfoEntity) intent.getSerializableExtra("circleInformation");
        this.clubId = StringUtils.nonNull(intent.getStringExtra("clubId"));
        if (this.clubInfo != null) {
            this.clubId = StringUtils.nonNull(clubInfo.getId());
        }

        // The first load passes true so the circular progress shows while the detail is fetched.
        if (!StringUtils.isEmpty(this.clubId)) {
            this.loadClubDetail(this.clubId, true);
            this.loadClubAds(this.clubId, "", "", 1);
        }
    }

    /**
     * Fetches the club's post-list ad strategy and then loads posts with the given cursor, ids and
     * mode. Every caller in this class passes an empty cursor and mode 1, so this path always
     * requests the first page.
     */
    private void loadClubAds(String clubId, String lastTime, String lastIds, int localRefresh) {
        if (this.isLoading) return;
        this.isLoading = true;
        // Cleared first so a failed ad request leaves no ads from an earlier strategy for
        // insertAds.
        this.adEntity = null;
        ComicApi.getClubPostListAds(clubId, new MHRCallbackListener<AdstrategyBean>() {

            @Override
            public void onCustomException(String code, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onSuccess(AdstrategyBean bean) {
                if (bean == null) return;

                // The strategy is wrapped into an AdEntity that holds the ad list and their list
                // positions read by insertAds.
                adEntity = new AdEntity(bean.getClubPostListAd());
            }

            @Override
            public void onOver() {
                // The post load is chained here so that, when onSuccess has already run, adEntity
                // is set before loadPosts.onSuccess calls insertAds.
                CircleContentsActivity.this.loadPosts(clubId, lastTime, lastIds, localRefresh);
            }
        });
    }

    /**
     * Likes a post. Every outcome re-enables helpLayout; only a non-null success result updates
     * the row.
     */
    private void praise(final TopicEntity item, final String postId, final RelativeLayout helpLayout) {
        if (StringUtils.isEmpty(postId)) {
            return;
        }
        ComicApi.likePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String code, String msg) {
                helpLayout.setEnabled(true);
                ToastUtils.showToastMessage(StringUtils.nonNull(msg));
            }

            @Override
            public void onFailure(HttpException e) {
                helpLayout.setEnabled(true);
                if (e != null) {
                    ToastUtils.showToastMessage(StringUtils.nonNull(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> entity) {
                helpLayout.setEnabled(true);
                if (entity == null) {
                    return;
                }
                // The like flag and count change only on the local item, with no refetch;
                // cancelPraise undoes this by decrementing the count.
                item.setAlreadyLiked(true);
                item.setZanTotal(item.getZanTotal() + 1);
                // Only the visible row for this post is redrawn, without notifying the whole
                // adapter.
                refreshPostItem(listView, postId, adapter);
            }
        });
    }

    private void cancelPraise(final TopicEntity item, final String postId, final RelativeLayout helpLayout) {
        if (StringUtils.isEmpty(postId)) return;
        ComicApi.unlikePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String code, String msg) {
                helpLayout.setEnabled(true);
                ToastUtils.showToastMessage(StringUtils.nonNull(msg));
            }

            @Override
            public void onFailure(HttpException e) {
                helpLayout.setEnabled(true);
                if (e != null) {
                    ToastUtils.showToastMessage(StringUtils.nonNull(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                helpLayout.setEnabled(true);
                if (result == null) return;
                item.setAlreadyLiked(false);
                item.setZanTotal(item.getZanTotal() - 1);
                refreshPostItem(listView, postId, adapter);
            }
        });
    }

    /**
     * Sets the text, its color from a color resource and a left drawable on the given button text.
     * Both branches of addCan do the same work, so the passed content, color and drawable alone
     * decide the look.
     */
    public void setStatusButton(boolean addCan, TextView text, String content, int color, int drawableId) {
        Drawable drawableStatus = null;
        if (addCan) {
            text.setText(content);
            text.setTextColor(getResources().getColor(color));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableStatus = getResources().getDrawable(drawableId, getTheme());
            } else {
                drawableStatus = getResources().getDrawable(drawableId);
            }
        } else {
            text.setText(content);
            text.setTextColor(getResources().getColor(color));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableStatus = getResources().getDrawable(drawableId, getTheme());
            } else {
                drawableStatus = getResources().getDrawable(drawableId);
            }
        }
        // setCompoundDrawables draws with the drawable's bounds as they are, so bounds are set to
        // its minimum size first or the icon would not show.
        drawableStatus.setBounds(0, 0, drawableStatus.getMinimumWidth(), drawableStatus.getMinimumHeight());
        text.setCompoundDrawables(drawableStatus, null, null, null);
    }

    /**
     * Loads the club detail and fills the header. The response is cached under
     * "circleContentsActivity_" plus the club id, and isRefrsh chooses whether the circular
     * progress is shown while loading.
     */
    private void loadClubDetail(final String clubId, final boolean isRefrsh) {
        ComicApi.getClub(clubId, new MHRCallbackListener<ClubDetailBean>() {

            @Override
            public void onPreExecute() {
                // Only the first load shows the progress; refresh, resume and new-intent reloads
                // pass false.
                if (isRefrsh) {
                    showCircularProgress();
                }
                super.onPreExecute();
            }

            @Override
            public ClubDetailBean onAsyncPreRequest() {
                // Returns the cached response for this club, if any, before the network answer.
                return (ClubDetailBean) loadCache("circleContentsActivity_" + clubId);
            }

            @Override
            public void onAsyncPreSuccess(ClubDetailBean entity) {
                // Each received response replaces the cached one for this club.
                saveCache(entity, "circleContentsActivity_" + clubId);
            }

            @Override
            public void onCustomException(String code, String msg) {
                // Parsing an empty string clears the cover image, and the loading spinner stops.
                coverImage.setImageURI(Uri.parse(""));
                if (loadingView.isRunning()) {
                    loadingView.stop();
                }
                hideCircularProgress();
                showToastMessage(StringUtils.nonNull(msg));
            }

            @Override
            public void onFailure(HttpException e) {

                if (e != null)  {
                    coverImage.setImageURI(Uri.parse(""));
                    showToastMessage(StringUtils.nonNull(e.getErrorMessage()));
                }
                if (loadingView.isRunning()) {
                    loadingView.stop();
                }
                hideCircularProgress();
            }

            @Override
            public void onSuccess(ClubDetailBean entity) {
                // The spinner runs while Fresco fetches the cover and is stopped by the controller
                // listener below when the image is set or fails.
                loadingView.start();
                hideCircularProgress();
                if (entity != null) {
                    titleLine.setVisibility(View.VISIBLE);
                    introLine.setVisibility(View.VISIBLE);
                    readingLine.setVisibility(View.VISIBLE);
                    memberNumberText.setVisibility(View.VISIBLE);
                    postNumberText.setVisibility(View.VISIBLE);
                    clubOptionLayout.setVisibility(View.VISIBLE);

                    // The detail entity is kept for the reading, join and exit handlers, and its
                    // tag on the share button supplies the share text and link.
                    clubDetail = new ClubDetailEntity(entity);
                    rightButton.setTag(clubDetail);
                    BaseControllerListener controllerListener = new BaseControllerListener() {

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (loadingView.isRunning()) {
                                loadingView.stop();
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            if (loadingView.isRunning()) {
                                loadingView.stop();
                            }
                        }
                    };
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                    AbstractDraweeController mDraweeController = builder.setAutoPlayAnimations(true).setControllerListener(controllerListener)
                            .setUri(Uri.parse(StringUtils.nonNull(clubDetail.getCover()))).build();
                    coverImage.setController(mDraweeController);
                    titleText.setText(clubDetail.getName());
                    // Counts are shown as a prefix string, the number and a suffix string from
                    // resources.
                    postNumberText.setText(getResources().getString(R.string.str_circle_post_number) + clubDetail.getPostTotal() + getResources().getString(R.string.str_bar));
                    memberNumberText.setText(getResources().getString(R.string.str_circle_vip_number) + clubDetail.getMemberTotal() + getResources().getString(R.string.str_d_people));
                    if (!StringUtils.isEmpty(clubDetail.getIntroduction())) {
                        descriptionLayout.setVisibility(View.VISIBLE);
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setSingleLine(true);
                        introLine.setVisibility(View.VISIBLE);
                        // The arrow appears only for introductions over 30 characters, the ones
                        // likely cut off by the single-line display; tapping expands the text.
                        if (clubDetail.getIntroduction().length() > 30) {
                            descriptionArrow.setVisibility(View.VISIBLE);
                        } else {
                            descriptionArrow.setVisibility(View.INVISIBLE);
                        }
                        descriptionText.setBackgroundColor(Color.WHITE);
                        introLine.setBackgroundColor(Color.WHITE);
                        descriptionText.setText(RichTextUtils.buildRichTextWithNavigation(CircleContentsActivity.this, clubDetail.getIntroduction()));
                    } else {
                        descriptionText.setVisibility(View.GONE);
                        introLine.setVisibility(View.GONE);
                    }

                    // Joined clubs show the exit label in color_8 with the "on" icon, and the
                    // others show the join label in color_2.
                    if (clubDetail.isJoin()) {
                        setStatusButton(true, addText, getString(R.string.str_exit), R.color.color_8, R.mipmap.icon_circle_addend_on);
                        isJoined = true;
                    } else {
                        setStatusButton(false, addText, getString(R.string.str_added), R.color.color_2, R.mipmap.icon_circle_addend_off);
                        isJoined = false;
                    }
                    // Sign-in keeps the same label in both states and differs only in color and
                    // icon.
                    if (clubDetail.isRegistration()) {
                        setStatusButton(true, signText, getString(R.string.str_sign), R.color.color_9, R.mipmap.icon_circle_sign_on);
                        isSigned = true;
                    } else {
                        setStatusButton(true, signText, getString(R.string.str_sign), R.color.color_2, R.mipmap.icon_circle_sign_off);
                        isSigned = false;
                    }
                    // Clubs without a linked manga hide the reading button; otherwise its label
                    // depends on the local read history.
                    if (clubDetail.getMangaInfoEntity() == null) {
                        readingLayout.setVisibility(View.GONE);
                    } else {
                        readingLayout.setVisibility(View.VISIBLE);
                        int mangaId = clubDetail.getMangaInfoEntity().getIntId();
                        updateReadButton(mangaId);
                    }
                }
            }
        });
    }

    /**
     * Builds the single click handler shared by the header, title and publish buttons; it branches
     * on the clicked view's id.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Resources resources = getResources();
                int viewId = v.getId();
                // Expanding turns off single-line mode and enables link movement so links built by
                // RichTextUtils in the introduction respond to taps.
                if (viewId == R.id.rl_club_description) {
                    descriptionText.setSingleLine(false);
                    descriptionArrow.setVisibility(View.GONE);
                    descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
                    EventTracker.trackDescriptionClick(CircleContentsActivity.this);

                } else if (viewId == R.id.iv_suspended_club) {
                    // A user id of -1 means no one is signed in; a dialog then offers to open the
                    // login screen instead of publishing.
                    if (UserSession.getUserIdValue() == -1) {
                        final DownloadDialog dialog = new DownloadDialog(CircleContentsActivity.this);
                        dialog.setInfoText(resources.getString(R.string.str_login_publish_topic));
                        dialog.setLeftButton(resources.getString(R.string.str_not_ed), resources.getColor(R.color.color_4), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                EventTracker.trackLoginDialogCancel(CircleContentsActivity.this);
                            }
                        });

                        dialog.setRightButton(resources.getString(R.string.str_go_login), resources.getColor(R.color.color_8), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(CircleContentsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                EventTracker.trackLoginDialogConfirm(CircleContentsActivity.this);
                            }
                        });
                        dialog.show();
                        EventTracker.trackLoginDialogShow(CircleContentsActivity.this);
                    } else {
                        Intent intent = new Intent(CircleContentsActivity.this, PublishTopicActivity.class);
                        intent.putExtra("circleSendpost", clubId);
                        listView.setTag(R.id.tag_post_reload, 1);
                        startActivity(intent);
                        EventTracker.trackPublishClick(CircleContentsActivity.this);
                    }
                } else if (viewId == R.id.rl_club_reading) {
                    // Nothing happens until the club detail has loaded.
                    if (clubDetail != null) {
                        // No tag means no read history for the linked manga, so its detail screen
                        // opens.
                        if (v.getTag() == null) {
                            if (clubDetail.getMangaInfoEntity() != null) {
                                Intent intent = new Intent(CircleContentsActivity.this, DetailActivity.class);
                                intent.putExtra("mangaId", clubDetail.getMangaInfoEntity().getIntId());
                                startActivity(intent);
                            }
                        } else if(v.getTag() instanceof ReadhistoryInfoEntity) {
                            // A history entry resumes reading at the saved section and pages, with
                            // the pay requirement worked out for that manga.
                            ReadhistoryInfoEntity entity = (ReadhistoryInfoEntity) v.getTag();
                            Intent intent = new Intent(CircleContentsActivity.this, ReadActivity.class);
                            intent.putExtra("mangaId", entity.getMangaId());
                            intent.putExtra("mangaName", StringUtils.nonNull(entity.getMangaName()));
                            intent.putExtra("appReadPage", entity.getSectionApppage());
                            intent.putExtra("remoteReadPage", entity.getSectionPage());
                            intent.putExtra("sectionId", entity.getSectionId());
                            intent.putExtra("isMustPay", PayUtils.isMustPay(entity.getMangaId()));
                            startActivity(intent);
                        }
                    }
                    EventTracker.trackReadingClick(CircleContentsActivity.this);
                } else if (viewId == R.id.rl_club_add) {
                    // Joining or exiting needs a signed-in user; otherwise the login screen opens.
                    if (UserSession.getUserIdValue() == -1) {
                        Intent intent = new Intent(CircleContentsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Joining starts directly; exiting asks for confirmation first.
                        if (!isJoined) {
                            joinCircle(clubId);
                        } else {
                            final DownloadDialog dialog = new DownloadDialog(CircleContentsActivity.this);
                            dialog.setInfoText(resources.getString(R.string.str_ok_exit_circle));
                            dialog.setLeftButton(resources.getString(R.string.str_cancel), resources.getColor(R.color.color_4), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setRightButton(resources.getString(R.string.str_confirm), resources.getColor(R.color.color_8), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The sign-in button is reset to its unsigned look and flag
                                    // right away, before the exit request answers.
                                    exitCircle(clubId);
                                    setStatusButton(true, signText, getString(R.string.str_sign), R.color.color_2, R.mipmap.icon_circle_sign_off);
                                    isSigned = false;
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        EventTracker.trackJoinClick(CircleContentsActivity.this);
                    }
                } else if (viewId == R.id.rl_club_sign) {
                    // Already signed-in clubs ignore the tap apart from tracking.
                    if (!isSigned) {
                        if (!isJoined) {
                            final DownloadDialog dialog = new DownloadDialog(CircleContentsActivity.this);
                            dialog.setInfoText(resources.getString(R.string.str_is_added_circle));
                            dialog.setLeftButton(resources.getString(R.string.str_not_join), resources.getColor(R.color.color_4), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setRightButton(resources.getString(R.string.str_join), resources.getColor(R.color.color_8), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (UserSession.getUserIdValue() == -1) {
                                        Intent intent = new Intent(CircleContentsActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } else {
                                        // Join and sign-in are sent one after another without
                                        // waiting for the join result.
                                        joinCircle(clubId);
                                        signIn(clubId);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // Members sign in directly.
                            signIn(clubId);
                        }
                    }
                    EventTracker.trackSignClick(CircleContentsActivity.this);
                } else if (viewId == R.id.iv_left) {
                    finish();
                    EventTracker.trackBackClick(CircleContentsActivity.this);
                } else if (viewId == R.id.iv_right) {
                    // The tag is set only once the club detail has loaded, so share does nothing
                    // before then.
                    if (v.getTag() == null) return;
                    ClubDetailEntity clubEntity = (ClubDetailEntity) v.getTag();
                    Intent intent = new Intent(CircleContentsActivity.this, ContentShareActivity.class);
                    intent.putExtra("shareContent", StringUtils.nonNull(clubEntity.getShareContent()));
                    intent.putExtra("shareUrl", StringUtils.nonNull(clubEntity.getShareUrl()));
                    startActivity(intent);
                    EventTracker.trackShareClick(CircleContentsActivity.this);
                } else if (viewId == R.id.tv_right_number) {
                    Intent intent = new Intent(CircleContentsActivity.this, MembersActivity.class);
                    intent.putExtra("fansAttentionMember", 3);
                    intent.putExtra("clubId", StringUtils.nonNull(clubId));
                    startActivity(intent);
                    EventTracker.trackMembersClick(CircleContentsActivity.this);
                }
            }
        };
    }

    /**
     * Collects the ids of the trailing posts that share the newest cursor's timestamp and returns
     * them as a bracketed, comma-separated list of quoted ids. For items with times t1, t2, t2 and
     * ids a, b, c, the walk adds c, then b, stops at a, and returns ["c", "b"].
     */
    private String collectTopicIds(final TopicAdapter adapter) {

        List<String> topicIdList = new ArrayList<>();
        if (adapter.getItems().size() == 1) {
            topicIdList.add("\"" + adapter.getItem(0).getId() + "\"");
        }
        String lastTimestamp = "";
        // The walk runs backward from the last item, which holds the paging cursor.
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            //首次循环时记录时间戳
            if (StringUtils.isEmpty(lastTimestamp)) {
                lastTimestamp = adapter.getItem(i).getActivateTime();
                topicIdList.add("\"" + adapter.getItem(i).getId() + "\"");
            } else {
                // Collection stops at the first item whose time differs from the last item's.
                if (0 == DateUtils.compareDateTime(lastTimestamp, adapter.getItem(i).getActivateTime())) {
                    topicIdList.add("\"" + adapter.getItem(i).getId() + "\"");
                } else {
                    break;
                }
            }
        }
        // Quoting each id first makes List.toString produce a string shaped like a JSON array of
        // strings.
        return topicIdList.toString();
    }

    /**
     * Loads one page of the club's posts. localRefresh 1 is a first-page load that may show a
     * cached page; 2 appends the page after lastActivateTime, with topicIds naming posts already
     * shown at that time.
     */
    private void loadPosts(final String clubId, final String lastActivateTime, final String topicIds, int localRefresh) {

        // Append loads are refused while the foot is loading, has reached the end or shows retry,
        // which stops duplicate pages from repeated bottom events.
        if (localRefresh != 1) {
            if (this.footView == null) return;
            if (this.footView.isLoadingState()
                    || this.footView.isEndState()
                    || this.footView.isRetryState()) {
                return;
            }
        }

        // The foot stays hidden for a first-page load and shows only when paging.
        if (StringUtils.isEmpty(lastActivateTime)) {
            this.footView.setVisibility(View.GONE);
        } else {
            this.footView.setVisibility(View.VISIBLE);
        }
        this.footView.showLoading();

        ComicApi.getClubPosts(clubId, topicIds, lastActivateTime, new MHRCallbackListener<GetPostsByClubBean>() {

            // True while the cached page is what the user sees; the error callbacks then stay
            // quiet.
            boolean isLocal = true;

            @Override
            public GetPostsByClubBean onAsyncPreRequest() {
                // For mode 1 the cached first page of this club is returned if one exists and the
                // refresh spinner stops; append loads never use the cache.
                if (localRefresh == 1) {
                    GetPostsByClubBean bean = (GetPostsByClubBean) ConfigStore.readSerializable("circlecontent_postsbyclub" + clubId);
                    if (bean != null) {
                        if (listView != null) {
                            stopRefreshing();
                        }
                        isLocal = true;
                        return bean;
                    } else {
                        isLocal = false;
                    }
                } else {
                    isLocal = false;
                }

                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetPostsByClubBean entity) {
                // Only responses for the first page, with an empty cursor, are cached, so the
                // cache holds page one of this club.
                if (entity != null && StringUtils.isEmpty(lastActivateTime)) {
                    ConfigStore.saveSerializable(entity, "circlecontent_postsbyclub" + clubId);
                }
                super.onAsyncPreSuccess(entity);
            }

            @Override
            public void onCustomException(String code, String msg) {
                isLoading = false;
                // A cached page is on screen, so the error is not shown.
                if (isLocal) {
                    //本地成功时就不再提醒
                    return;
                }
                // With no cached page either, the message goes to showTipAndFinish together with
                // this activity.
                if (adapter != null && ConfigStore.readSerializable("circlecontent_postsbyclub" + clubId) == null) {
                    CircleContentsActivity.this.showTipAndFinish(StringUtils.nonNull(msg), CircleContentsActivity.this);
                }
                if (footView != null) {
                    footView.showRetry();
                }
                if (listView != null) {
                    stopRefreshing();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                isLoading = false;
                if (isLocal) {
                    return;
                }
                if (e == null) {
                    return;
                }
                if (adapter != null && ConfigStore.readSerializable("circlecontent_postsbyclub" + clubId) == null) {
                    CircleContentsActivity.this.showTipAndFinish(StringUtils.nonNull(e.getErrorMessage()), CircleContentsActivity.this);
                }
                if (footView != null) {
                    footView.showRetry();
                }
                if (listView != null) {
                    stopRefreshing();
                }
            }

            @Override
            public void onSuccess(GetPostsByClubBean entity) {
                if (entity != null) {
                    // A page with posts replaces the list when the cursor is empty and is appended
                    // in mode 2; a non-empty cursor with mode 1 adds nothing.
                    if (entity.getResult().size() > 0) {
                        final HotTopicEntity hotTopicEntity = new HotTopicEntity(entity);
                        if (StringUtils.isEmpty(lastActivateTime)) {
                            if (!StringUtils.isEmptyList(hotTopicEntity.getResult())) {
                                adapter.replaceItemsSilently(hotTopicEntity.getResult());
                            }
                        } else if (localRefresh == 2) {
                            // appendItemsSilently adds the page without a redraw, which waits
                            // until ads are inserted and notifyDataSetChanged runs below.
                            if (!StringUtils.isEmptyList(hotTopicEntity.getResult())) {
                                adapter.appendItemsSilently(hotTopicEntity.getResult());
                            }
                        }

                        // Ads are spliced into the adapter's own list in place before the single
                        // redraw.
                        insertAds(adEntity, (ArrayList<TopicEntity>) adapter.getItems());
                        adapter.notifyDataSetChanged();
                        footView.showError();
                        if (listView != null) {
                            stopRefreshing();
                        }

                    } else {
                        if (footView != null) {
                            footView.showNoMore();
                            footView.setVisibility(View.VISIBLE);
                        }
                        if (listView != null) {
                            stopRefreshing();
                        }

                        // An empty first page clears a list holding at most one item, which drops
                        // an entry left from before.
                        if (StringUtils.isEmpty(lastActivateTime)) {
                            if (adapter.getItems().size() <= 1) {
                                adapter.clearItems();
                            }
                        }
                    }
                }
                // Cleared after any success, including a null body, so the next ads-and-posts
                // chain may start.
                isLoading = false;
            }

            @Override
            public void onOver() {
            }
        });
    }

    /**
     * Splices ad rows into the list in place. It returns early when there is no strategy, no
     * positions, no ads or no items. A position p places its ad just ahead of the p-th post: with
     * positions {3, 8} and ten posts, ad A goes to index 2 and ad B to index 8, past the seven
     * posts and A before it.
     */
    private void insertAds(AdEntity adEntity, ArrayList<TopicEntity> items) {
        if (adEntity == null) return;
        if (adEntity.getAdIndexPosition() == null)return;
        if (adEntity.getAdIndexPosition().length <= 0) return;
        if (StringUtils.isEmptyList(adEntity.getAds())) return;
        if (StringUtils.isEmptyList(items)) return;

        // Positions are sorted ascending with their ads moved alongside, so inserting in order
        // keeps the earlier index shifts predictable.
        sortAds(adEntity.getAdIndexPosition() , adEntity.getAds());

        // Ad rows already in the list, from earlier pages, are counted so the matching ads are not
        // inserted twice; with two present, insertion resumes at the third position.
        int adIndex = 0;
        for (TopicEntity entity : items) {
            if (entity.getViewType() == 1) {
                adIndex++;
            }
        }
        // Each ad row already in or just added to the list pushes later indexes back by one, so
        // base starts at the existing ad count and grows with each ad handled.
        int base = adIndex;

        for (int i = adIndex; i < adEntity.getAdIndexPosition().length; i++) {
            if (adEntity.getAds().size() > i) {
                AdEntity.Ad ad = adEntity.getAds().get(i);
                TopicEntity topicEntity = new TopicEntity();
                topicEntity.setAd(ad);
                topicEntity.setViewType(1);
                // Positions are one-based; 0 or negative values are clamped to index 0, the top of
                // the list.
                int index = adEntity.getAdIndexPosition()[i] - 1;
                index = index < 0 ? 0 : index;
                index += base;
                // An index at or past the end is skipped, so an ad never becomes the last row;
                // base still grows for it, and because it was not counted, a later page can place
                // it once enough posts exist.
                if (index < items.size()) {
                    items.add(index, topicEntity);
                }
                base++;
            }
        }
    }

    /**
     * Sorts the positions ascending by exchanging pairs, and swaps the ads at the same two indexes
     * when both exist, keeping each ad with its position. For {8, 3} with [A, B] the result is {3,
     * 8} with [B, A]; a sorted array is left unchanged, so repeated calls on the same strategy do
     * nothing.
     */
    private void sortAds(int[] adIndexPosition, ArrayList<AdEntity.Ad> ads) {
        for (int i = 0; i < adIndexPosition.length; i++) {
            for (int j = i + 1; j < adIndexPosition.length; j++) {
                if (adIndexPosition[i] > adIndexPosition[j]) {
                    int temp = adIndexPosition[i];
                    adIndexPosition[i] = adIndexPosition[j];
                    adIndexPosition[j] = temp;

                    // Positions beyond the ad list are moved without a matching ad swap.
                    if (i < ads.size() && j < ads.size()) {
                        AdEntity.Ad ad = ads.get(i);
                        ads.set(i, ads.get(j));
                        ads.set(j, ad);
                    }


                }
            }
        }
    }

    /**
     * Posted through runOnUiThread so any request callback can call it, including
     * onAsyncPreRequest, whatever thread that callback runs on.
     */
    private void stopRefreshing() {
        // 结束刷新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Signs in to the club; success shows the server's message and the signed look, and every
     * failure falls back to the unsigned look.
     */
    private void signIn(final String clubId) {
        ComicApi.signClub(clubId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String code, String msg) {
                ToastUtils.showToastMessage(StringUtils.nonNull(msg));
                // Resetting here also undoes the unsigned look set by the exit dialog or a failed
                // join prompt.
                setStatusButton(true, signText, getString(R.string.str_sign), R.color.color_2, R.mipmap.icon_circle_sign_off);
                isSigned = false;
            }

            @Override
            public void onFailure(HttpException e) {
                setStatusButton(true, signText, getString(R.string.str_sign), R.color.color_2, R.mipmap.icon_circle_sign_off);
                isSigned = false;
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(result.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                    setStatusButton(true, signText, getString(R.string.str_sign), R.color.color_9, R.mipmap.icon_circle_sign_on);
                    isSigned = true;
                }
            }
        });
    }

    /**
     * Leaves the club; on failure the joined look and flag are restored, on success they switch to
     * unjoined and the shown member count drops by one.
     */
    private void exitCircle(final String clubId) {
        ComicApi.exitClub(clubId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String code, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                setStatusButton(true, addText, getString(R.string.str_exit), R.color.color_8, R.mipmap.icon_circle_addend_on);
                isJoined = true;
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                setStatusButton(true, addText, getString(R.string.str_exit), R.color.color_8, R.mipmap.icon_circle_addend_on);
                isJoined = true;
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(result.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                    setStatusButton(false, addText, getString(R.string.str_added), R.color.color_2, R.mipmap.icon_circle_addend_off);
                    isJoined = false;
                    if (clubDetail != null) {
                        // The count is changed only locally; the next detail load replaces it with
                        // the server's value.
                        int memberTotal = clubDetail.getMemberTotal();
                        clubDetail.setMemberTotal(--memberTotal);
                        memberNumberText.setText(getResources().getString(R.string.str_circle_vip_number) + clubDetail.getMemberTotal() + getResources().getString(R.string.str_d_people));
                    }
                }
            }
        });
    }

    /**
     * Joins the club; mirrors exitCircle with the states swapped, raising the local member count
     * by one on success.
     */
    private void joinCircle(final String clubId) {
        ComicApi.joinClub(clubId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String code, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                setStatusButton(false, addText, getString(R.string.str_added), R.color.color_2, R.mipmap.icon_circle_addend_off);
                isJoined = false;
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                setStatusButton(false, addText, getString(R.string.str_added), R.color.color_2, R.mipmap.icon_circle_addend_off);
                isJoined = false;
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result != null) {
                    setStatusButton(true, addText, getString(R.string.str_exit), R.color.color_8, R.mipmap.icon_circle_addend_on);
                    isJoined = true;
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(result.get("message")), ToastUtils.ToastPersonType.SUCCEED);

                    if(clubDetail != null) {
                       int memberTotal =  clubDetail.getMemberTotal();
                       clubDetail.setMemberTotal(++memberTotal);
                        memberNumberText.setText(getResources().getString(R.string.str_circle_vip_number) + clubDetail.getMemberTotal() + getResources().getString(R.string.str_d_people));
                    }
                }
            }
        });
    }

    /**
     * Redraws the visible row holding postId by asking the adapter to rebind that row's existing
     * view. For first visible position 3 and a match at 5, child 2 is rebound as adapter item 4,
     * since list positions count the header.
     */
    private void refreshPostItem(ListView listView, String postId, TopicAdapter topicAdapter) {
        if (listView != null) {
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                // The header and footer rows have no item and are skipped.
                if (listView.getItemAtPosition(i) == null) continue;
                TopicEntity item = (TopicEntity) listView.getItemAtPosition(i);
                if (postId.equals(item.getId())) {
                    final View view = listView.getChildAt(i - firstPosition);
                    if (topicAdapter != null) {
                        // Passing the current child as the recycled view makes the adapter update
                        // it in place; the index drops by one for the header.
                        topicAdapter.getView(i - 1, view, listView);
                    }
                    break;
                }
            }
        }
    }


}
