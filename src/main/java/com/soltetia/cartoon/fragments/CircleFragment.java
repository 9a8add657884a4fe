/*
 * Drives the circle tab of the home screen, which holds three pages (hot circles, hot posts and
 * joined circles) that initTabs builds into a BookClassifyView, each page with its own ListView,
 * SwipeRefreshLayout, adapter and FootView. initTabs must run before bindListeners and before any
 * load method, because they use the views and adapters it creates, and every rebuild replaces
 * them. All loads go through ComicApi callbacks. The footers' loading, end and retry states gate
 * paging, and the two hot lists can read and store cached responses under ConfigStore keys. A
 * first page of hot posts is always requested after an ad strategy request, guarded by the loading
 * flag, and the returned ads are spliced into the post list. A broadcast receiver registered in
 * checkAndMarkLoaded and login results arriving in onActivityResult rebuild the tabs and reload
 * data.
 */
package com.soltetia.cartoon.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AdHelper;
import analytics.EventTracker;

import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.activities.ui.HomeAdsDescriptor;
import com.soltetia.cartoon.activities.ui.HomeAdsView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.CircleAdapter;
import com.soltetia.cartoon.adapter.ClubInfoAdapter;
import com.soltetia.cartoon.adapter.TopicAdapter;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.GetAddedClubBean;
import com.soltetia.cartoon.bean.GetHomeBean;
import com.soltetia.cartoon.bean.GetHotClubBean;
import com.soltetia.cartoon.bean.HomeBannerBean;
import com.soltetia.cartoon.bean.MyPostsBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BookClassifyView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GalleryDescriptor;
import com.soltetia.cartoon.common.view.adview.AdDescriptor3;
import com.soltetia.cartoon.common.view.adview.HotTopicAdView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.AddedClubInfoEntity;
import com.soltetia.cartoon.entity.ClubInfoEntity;
import com.soltetia.cartoon.entity.GetClubInfoEntity;
import com.soltetia.cartoon.entity.HomeBannerEntity;
import com.soltetia.cartoon.entity.HotTopicEntity;
import com.soltetia.cartoon.entity.TopicEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 首页中圈子标签内容的页面逻辑
 */
public class CircleFragment extends BaseFragment {

    /*---------- 主页标签 ----------*/

    private HomeActivity homeActivity;
    /**
     * Full-page error view. onInvisible shows it when the device is offline and neither hot list
     * has a cached response, and most error toasts are suppressed while it is visible.
     */
    private View errorView;
    /**
     * Routed through createClickListener, where a click calls reloadAll.
     */
    private Button requestAgainButton;
    /**
     * Tab container holding the three pages. The code treats getCurSelect() index 1 as hot posts
     * and index 2 as joined circles, which follows the title order used in initTabs.
     */
    private BookClassifyView classifyView;
    /**
     * Taken from the root view's context in initViews and used by initTabs to inflate each page.
     */
    private LayoutInflater inflater;
    private ImageView searchIcon;
    /**
     * Rebuilt on every initTabs call and handed to the gallery descriptor together with
     * pageTitles, so the two lists must stay index-aligned.
     */
    private ArrayList<View> pageViews;
    private ArrayList<String> pageTitles;
    /**
     * Banner header of the hot-circles list. It is recreated by each initTabs, filled by
     * loadBanners, and has its auto-scroll scheduled or cancelled by the lifecycle and scroll
     * callbacks.
     */
    private HomeAdsView adsView;
    // 热门圈子的页面
    private ListView hotCirclesList;
    private SwipeRefreshLayout hotCirclesRefresh;
    private ClubInfoAdapter hotCirclesAdapter;
    /**
     * Footer whose loading and end states decide in loadHotClubs whether another page may be
     * requested.
     */
    private FootView hotCirclesFoot;
    // 热门帖子的页面
    private ListView hotPostsList;
    private SwipeRefreshLayout hotPostsRefresh;
    private TopicAdapter hotPostsAdapter;
    /**
     * Footer for the hot-posts page. Its loading and end states gate loadHotPosts.
     */
    private FootView hotPostsFoot;
    // 已加入圈子的页面
    private ListView addedCirclesList;
    private SwipeRefreshLayout addedCirclesRefresh;
    private CircleAdapter addedCirclesAdapter;
    /**
     * Shown in place of the joined list when the user is logged out or has joined no circles.
     */
    private RelativeLayout loginPrompt;
    /**
     * Assigned on both the hot-circles page and the joined page in initTabs. The joined page is
     * processed last, so after a rebuild this refers to that page's icon.
     */
    private ImageView loginPromptIcon;
    private FootView addedCirclesFoot;
    private final String likeRepeatMsg = "重复点赞";
    private final String cancelLikeMsg = "无法取消点赞";
    /**
     * Ad strategy for the hot-posts list. loadAdStrategy resets it to null before each request and
     * sets it on success, and loadHotPosts passes it to insertAds. When the strategy returns
     * nothing, the posts are shown without ads.
     */
    private AdEntity hotPostAd;
    /**
     * Set when a strategy request starts, and cleared when the chained hot-posts request ends or is skipped.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_circle;
    }


    @Override
    protected void initViews(View rootView) {
        // Only the shared views are found here. The three pages are built later by initTabs, which
        // reloadAll, the login receiver or onActivityResult call.
        classifyView = ((BookClassifyView) rootView.findViewById(R.id.cfv_circle));
        inflater = LayoutInflater.from(rootView.getContext());
        searchIcon = ((ImageView) rootView.findViewById(R.id.iv_right));
        errorView = rootView.findViewById(R.id.view_request_error);
        // Hidden at start; onInvisible decides later whether the offline error applies.
        errorView.setVisibility(View.GONE);
        requestAgainButton = ((Button) rootView.findViewById(R.id.btn_again_request));
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setImageResource(R.mipmap.h_icon_search_black);
    }

    /**
     * 收到广播后重新请求页面数据
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the hot-posts page only that page is reloaded, through the strategy chain, with
            // cached data allowed.
            if (classifyView.getCurSelect() == 1) {
                loadAdStrategy(0, 0, true);
            } else {
                if (UserSession.getUserIdValue() == -1) {
                    // A logged-out rebuild gives the joined page the login prompt instead of an
                    // adapter and footer.
                    initTabs(false);
                } else {
                    initTabs(true);
                    // Empty ids and join time request the first page, which replaces the joined
                    // list.
                    loadAddedClubs("", "", false);
                }
                loadBanners(1);
                loadAdStrategy(0, 0, false);
                // start 0 passes loadHotClubs' footer gate even if the footer is loading or at its
                // end. No cache is used, and the progress indicator is shown.
                loadHotClubs(0, 0, false, true);
            }
        }
    };

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Any progress indicator left by a first-page hot-circles load is cleared whenever this
        // callback runs.
        getHomeActivity().hideCircularProgress();
        // The error page is shown only if the network is down and neither cache key yields a
        // stored response.
        if (!AppUtils.isNetworkAvailable(getHomeActivity())
                && ConfigStore.readSerializable("circlefragment_gethotposts") == null
                && ConfigStore.readSerializable("circlefragment_gethotcircles") == null) {
            errorView.setVisibility(View.VISIBLE);
        }
        // If either hot adapter exists, the tabs were already built, so only a redraw is needed.
        // Otherwise this is the first pass, and reloadAll builds the tabs and starts every load.
        if (hotPostsAdapter != null || hotCirclesAdapter != null) {
            if (hotPostsAdapter != null) {
                hotPostsAdapter.notifyDataSetChanged();
            }
            if (hotCirclesAdapter != null) {
                hotCirclesAdapter.notifyDataSetChanged();
            }
            if (addedCirclesAdapter != null) {
                addedCirclesAdapter.notifyDataSetChanged();
            }
        } else {
            reloadAll();
        }
        // Banner auto-scroll is scheduled only while getUserVisible() reports false, matching
        // onResume; setUserVisible(true) cancels it.
        if (!getUserVisible()) {
            if (adsView != null) {
                adsView.scheduleAutoScroll(0);
            }
        }
    }

    @Override
    public boolean checkAndMarkLoaded() {
        // The receiver is registered only when the superclass reports that the fragment was not
        // yet marked as loaded, which keeps it from being registered twice.
        boolean loaded = super.checkAndMarkLoaded();
        if (!loaded) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.soltetia.cartoon.fragments.SelfFragment");
            getHomeActivity().registerReceiver(loginReceiver, intentFilter);
        }
        // Returns false in every case, whatever the superclass reported.
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        // Only a true value acts here: it stops the banner auto-scroll. Scheduling happens in
        // onResume and onInvisible.
        if (isVisibleToUser) {
            if (adsView != null) {
                adsView.cancelAutoScroll();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code only. 302 is the one code handled, and it rebuilds the pages
        // as logged in. The request comes from the login prompt click in createClickListener.
        switch (resultCode) {
            case 302:
                initTabs(true);
                loadBanners(1);
                loadAdStrategy(0, 0, false);
                loadHotClubs(0, 0, false, true);
                // Another page of joined circles is requested only when the adapter has items and
                // the last one carries a join time. That join time and the ids from
                // buildJoinedIdList form the paging key.
                if (addedCirclesAdapter != null && addedCirclesAdapter.getCount() > 0
                        && !StringUtils.isEmpty(StringUtils.nonNull(addedCirclesAdapter.getItem(addedCirclesAdapter.getCount() - 1).getJoinTime()))) {
                    loadAddedClubs(buildJoinedIdList(addedCirclesAdapter),
                            addedCirclesAdapter.getItem(addedCirclesAdapter.getCount() - 1).getJoinTime(), false);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when checkAndMarkLoaded never registered it, so the exception is
        // swallowed.
        try {
            if (loginReceiver != null) {
                getHomeActivity().unregisterReceiver(loginReceiver);
            }
        } catch (IllegalArgumentException iae) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner from scrolling while the fragment is paused; onResume can schedule it
        // again.
        if (adsView != null) {
            adsView.cancelAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user on the joined page gets a fresh first page each time the fragment
        // resumes.
        if (UserSession.getUserIdValue() != -1) {
            if (classifyView.getCurSelect() == 2) {
                loadAddedClubs("", "", true);
            }
        } else {
            // A non-null joined adapter means initTabs has run, so loginPrompt, loginPromptIcon
            // and addedCirclesList are set. The list is swapped for the login prompt once the user
            // has logged out.
            if (addedCirclesAdapter != null) {
                loginPrompt.setVisibility(View.VISIBLE);
                loginPromptIcon.setImageResource(R.mipmap.icon_login_prompt);
                loginPromptIcon.setOnClickListener(createClickListener());
                addedCirclesList.setVisibility(View.GONE);
            }
        }
        if (!getUserVisible()) {
            if (adsView != null) {
                adsView.scheduleAutoScroll(0);
            }
        }
    }

    /**
     * 初始化三个页签内容
     *
     * @param isLogin 参数传递的登录状态
     */
    private void initTabs(boolean isLogin) {
        // Each call replaces every page, list, adapter and footer field. Data loaded into the old
        // adapters is dropped, so callers start the loads again afterwards.
        pageTitles = new ArrayList<>();
        pageViews = new ArrayList<>();
        // The descriptor is read, given the new views and titles, and set back at the end of this
        // method.
        GalleryDescriptor galleryDescriptor = classifyView.getDescriptor();
        // 添加页头
        pageTitles.add(StringUtils.nonNull(ManhuarenApplication
                .getInstance().getResources().getString(R.string.str_circles_hot)));
        pageTitles.add(StringUtils.nonNull(ManhuarenApplication
                .getInstance().getResources().getString(R.string.str_posts_hot)));
        pageTitles.add(StringUtils.nonNull(ManhuarenApplication
                .getInstance().getResources().getString(R.string.str_circle_addend)));

        // 添加页头内容
        for (int i = 0; i < pageTitles.size(); i++) {
            // Each title is matched against the same resource strings that built it, so the pages
            // are added in title order: hot circles, hot posts, joined circles.
            if (pageTitles.get(i).equals(ManhuarenApplication.getInstance().getResources().getString(R.string.str_circles_hot))) {
                // Reuses the rootView field as the page variable. After the loop it holds the last
                // inflated page rather than the view passed to initViews, and createClickListener
                // takes its context from it.
                rootView = inflater.inflate(R.layout.view_circles_hot, null);
                hotCirclesList = ((ListView) rootView.findViewById(R.id.lv_content));
                hotCirclesRefresh = ((SwipeRefreshLayout) rootView.findViewById(R.id.srl_content));
                hotCirclesRefresh.setColorSchemeResources(R.color.color_8);
                loginPromptIcon = (ImageView) rootView.findViewById(R.id.iv_login_prompt);
                adsView = new HomeAdsView(getHomeActivity());
                adsView.setSwipeRefreshLayout(hotCirclesRefresh);
                adsView.setParentClassName(CircleFragment.class.getSimpleName());
                hotCirclesFoot = new FootView(getHomeActivity());
                hotCirclesFoot.setOnClickListener(null);
                hotCirclesAdapter = new ClubInfoAdapter();
                // The banner is a non-selectable header with null data, so it takes list position
                // 0 and the adapter's items start at position 1. Header and footer are added
                // before setAdapter, which older Android versions require.
                hotCirclesList.addHeaderView(adsView, null, false);
                hotCirclesList.addFooterView(hotCirclesFoot);
                hotCirclesList.setAdapter(hotCirclesAdapter);
                pageViews.add(rootView);
            }
            if (pageTitles.get(i).equals(ManhuarenApplication.getInstance().getResources().getString(R.string.str_posts_hot))) {
                // All three pages inflate the same layout but get their own ListView and
                // SwipeRefreshLayout instances.
                rootView = inflater.inflate(R.layout.view_circles_hot, null);
                hotPostsList = ((ListView) rootView.findViewById(R.id.lv_content));
                hotPostsRefresh = ((SwipeRefreshLayout) rootView.findViewById(R.id.srl_content));
                hotPostsRefresh.setColorSchemeResources(R.color.color_8);
                hotPostsFoot = new FootView(getHomeActivity());
                hotPostsFoot.setOnClickListener(null);
                // Like, unlike and comment actions from post rows arrive through
                // PostActionHandler.
                hotPostsAdapter = new TopicAdapter(activity, 1);
                hotPostsAdapter.setListener(new PostActionHandler());
                hotPostsList.addFooterView(hotPostsFoot);
                hotPostsList.setAdapter(hotPostsAdapter);
                pageViews.add(rootView);
            }
            if (pageTitles.get(i).equals(ManhuarenApplication.getInstance().getResources().getString(R.string.str_circle_addend))) {
                rootView = inflater.inflate(R.layout.view_circles_hot, null);
                addedCirclesList = ((ListView) rootView.findViewById(R.id.lv_content));
                addedCirclesRefresh = ((SwipeRefreshLayout) rootView.findViewById(R.id.srl_content));
                addedCirclesRefresh.setColorSchemeResources(R.color.color_8);
                loginPrompt = ((RelativeLayout) rootView.findViewById(R.id.rl_login_prompt));
                loginPromptIcon = (ImageView) rootView.findViewById(R.id.iv_login_prompt);
                // When logged out, the joined page gets no adapter or footer in this build. The
                // prompt icon opens login, and loadAddedClubs returns early while the footer is
                // missing.
                if (isLogin) {
                    addedCirclesFoot = new FootView(getHomeActivity());
                    addedCirclesFoot.setOnClickListener(null);
                    addedCirclesAdapter = new CircleAdapter();
                    addedCirclesList.addFooterView(addedCirclesFoot);
                    addedCirclesList.setAdapter(addedCirclesAdapter);
                } else {
                    loginPrompt.setVisibility(View.VISIBLE);
                    loginPromptIcon.setImageResource(R.mipmap.icon_login_prompt);
                    loginPromptIcon.setOnClickListener(createClickListener());
                }
                pageViews.add(rootView);
            }
        }
        galleryDescriptor.setViews(pageViews);
        galleryDescriptor.setTitles(pageTitles);
        galleryDescriptor.setRatio(0.7f);
        classifyView.setDescriptor(galleryDescriptor);
        classifyView.isReady();
        // Listeners are bound last because they attach to the lists, adapters and footers created
        // above.
        bindListeners();
    }

    /********bind listeners***********/

    /**
     * 绑定各种监听器。
     */
    private void bindListeners() {
        // When the listener reports state 2 and the user is logged in, the joined list reloads its
        // first page. The selected page index is not checked here.
        classifyView.setOnPageSelectedListener(new BookClassifyView.PageSelectedListener() {
            @Override
            public void onPageChanged(int pageSelected, int state) {
                if (state == 2) {
                    if (UserSession.getUserIdValue() != -1
                            && addedCirclesList != null) {
                        loadAddedClubs("", "", true);
                    }
                }
            }
        });

        // The same listener kind serves the search icon, the retry button and the login prompt; it
        // dispatches on the view id.
        searchIcon.setOnClickListener(createClickListener());

        requestAgainButton.setOnClickListener(createClickListener());

        if (hotCirclesList != null) {
            hotCirclesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent.getAdapter() wraps the header and footer, so position counts the
                    // banner header. The header and footer return null and are ignored.
                    ClubInfoEntity clubInfoEntity = (ClubInfoEntity) parent.getAdapter().getItem(position);
                    if (clubInfoEntity != null) {
                        Intent gotopath = new Intent(getHomeActivity(), CircleContentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("circleInformation", clubInfoEntity);
                        gotopath.putExtras(bundle);
                        startActivity(gotopath);
                        EventTracker.trackHotCircleClick(getHomeActivity());
                        // position - 1 turns the list position into the circle's index, because
                        // the banner header occupies position 0.
                        EventTracker.trackHotCircleNameClick(getHomeActivity(), clubInfoEntity.getName(), position - 1);
                    }
                }
            });

            hotCirclesList.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Latest first visible position recorded by onScroll. Position 0 is the banner
                // header.
                int firstVisible;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // On coming to rest, the banner stops cycling once it has scrolled out of
                        // view and resumes when the header is at the top again.
                        if (firstVisible > 0) {
                            adsView.cancelAutoScroll();
                        } else {
                            adsView.scheduleAutoScroll(0);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    firstVisible = firstVisibleItem;
                }
            });
            hotCirclesAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
                @Override
                public void onReached(int total) {
                    // A report with no items is ignored, so an empty list does not trigger paging.
                    if (total <= 0) {
                        return;
                    }
                    // 通过各个标签的数据是否为空来判断是否继续加载下一页
                    if (hotCirclesAdapter != null) {
                        // Offset paging: the next page starts at the current item count, so with
                        // 20 circles shown the request uses start 20, and loadHotClubs appends the
                        // result.
                        loadHotClubs(hotCirclesAdapter.getCount(), 0, false, false);
                    }
                }
            });
        }
        if (hotPostsList != null) {
            hotPostsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Footer rows yield null and are ignored.
                    TopicEntity topicEntity = (TopicEntity) parent.getAdapter().getItem(position);
                    if (topicEntity == null) {
                        return;
                    }
                    // View type 0 is a post. View type 1 is an ad row, which insertAds creates.
                    if (topicEntity.getViewType() == 0) {
                        // 进入帖子详情
                        Intent gotopath = new Intent(getHomeActivity(), TopicDetailActivity.class);
                        gotopath.putExtra("topicDetailAtyId", StringUtils.nonNull(topicEntity.getId()));
                        gotopath.putExtra("topicDetailAtyType", 1);
                        gotopath.putExtra("topicDetailDelPost", 1);
                        startActivity(gotopath);
                        // Marks the list with the tag_post_reload tag set to 1 after opening a
                        // post.
                        hotPostsList.setTag(R.id.tag_post_reload, 1);
                        EventTracker.trackHotPostClick(getHomeActivity());
                    } else if (topicEntity.getViewType() == 1) {
                        if (view instanceof HotTopicAdView) {
                            AdDescriptor3 descriptor = ((HotTopicAdView) view).getDescriptor();
                            AdEntity.Ad.Ads currentAd = descriptor.getCurrentAd();
                            if (currentAd == null) {
                                return;
                            }
                            // An integrated ad (value 1) only reports the click through AdHelper.
                            // A value of 0 routes and reports only when the vendor is 1 and an ad
                            // item is present. Any other value does nothing.
                            if (currentAd.getIsIntergrated() == 1) {
                                AdHelper.reportAdClick(getHomeActivity(),
                                        AdHelper.toReportInfo(AdHelper.toAdInfo(descriptor.getAdInfo())), position,
                                        "manyPlatformAd", "api");
                            } else if (currentAd.getIsIntergrated() == 0) {
                                if (currentAd.getVendor() == 1 && currentAd.getGetAditem() != null) {
                                    RouteUtils.routeTo(getHomeActivity()
                                            , currentAd.getAdId() + ""
                                            , currentAd.getGetAditem().getAdRouteUrl()
                                            , currentAd.getGetAditem().getAdRouteParams()
                                            , "hotPosts-" + position
                                            , StringUtils.nonNull(currentAd.getVendorName()));

                                    AdHelper.reportAdClick(getHomeActivity(), currentAd.getVendorPid(), position,
                                            currentAd.getGetAditem().getAdTitle(), currentAd.getVendorName());
                                }
                            }
                        }
                    }
                }
            });
            // Paging calls loadHotPosts directly, without a new strategy request, so the ads from
            // the last strategy are reused and insertAds continues after the ads already in the
            // list.
            hotPostsAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
                @Override
                public void onReached(int total) {
                    if (total <= 0) {
                        return;
                    }
                    if (hotPostsAdapter != null) {
                        loadHotPosts(hotPostsAdapter.getCount(), 0, false);
                    }
                }
            });
        }
        // Joined-page listeners are attached only if the user is logged in when binding runs. They
        // also need the adapter and footer that exist after initTabs(true).
        if (UserSession.getUserIdValue() != -1) {
            if (addedCirclesList != null) {
                addedCirclesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                        // Footer rows yield null through the wrapping adapter and are skipped.
                        AddedClubInfoEntity addedClubInfoEntity = (AddedClubInfoEntity) parent.getAdapter().getItem(position);

                        if (addedClubInfoEntity != null) {
                            // The joined-club entity is turned into a ClubInfoEntity so the circle
                            // page receives the same extra type as when opened from hot circles.
                            ClubInfoEntity clubInfoEntity = new ClubInfoEntity(addedClubInfoEntity);
                            Intent gotopath = new Intent(getHomeActivity(), CircleContentsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("circleInformation", clubInfoEntity);
                            gotopath.putExtras(bundle);
                            startActivity(gotopath);
                            EventTracker.trackAddedCircleClick(getHomeActivity());
                        }
                    }
                });

                addedCirclesRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The footer is put back to its normal state before the first page is
                        // requested again.
                        if (addedCirclesFoot != null) {
                            addedCirclesFoot.showNormal();
                        }
                        loadAddedClubs("", "", true);
                        EventTracker.trackAddedCirclesRefresh(getHomeActivity());
                    }
                });

                addedCirclesAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
                    @Override
                    public void onReached(int total) {
                        if (total <= 0) {
                            return;
                        }
                        // 通过各个标签的数据是否为空来判断是否继续加载下一页
                        if (addedCirclesAdapter != null
                                && !StringUtils.isEmpty(StringUtils.nonNull(addedCirclesAdapter.getItem(addedCirclesAdapter.getCount() - 1).getJoinTime()))) {
                            loadAddedClubs(buildJoinedIdList(addedCirclesAdapter), addedCirclesAdapter.getItem(addedCirclesAdapter.getCount() - 1).getJoinTime(), false);
                        }
                    }
                });

                addedCirclesFoot.setFootClickCallback(new FootView.OnFootClickListener() {
                    @Override
                    public void onRetryClick() {
                        if (addedCirclesAdapter != null) {
                            // Retry requests the first page when nothing is loaded yet, and
                            // otherwise the page after the last join time.
                            if (StringUtils.isEmptyCollection(addedCirclesAdapter.getItems())) {
                                loadAddedClubs("", "", true);
                            } else {
                                // 通过各个标签的数据是否为空来判断是否继续加载下一页
                                if (!StringUtils.isEmpty(StringUtils.nonNull(addedCirclesAdapter.getItem(addedCirclesAdapter.getCount() - 1).getJoinTime()))) {
                                    loadAddedClubs(buildJoinedIdList(addedCirclesAdapter), addedCirclesAdapter.getItem(addedCirclesAdapter.getCount() - 1).getJoinTime(), false);
                                }
                            }
                        }
                    }
                });
            }
        }
        hotCirclesRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the hot-circles page turns banner auto-play back on and reloads the
                // banners together with the list.
                HomeAdsView.AdsAdapter adsAdapter = adsView.getAdsAdapter();
                if (adsAdapter != null) {
                    adsAdapter.setAutoPlay(true);
                }
                loadBanners(1);
                if (hotCirclesFoot != null) {
                    hotCirclesFoot.showNormal();
                }
                // Refresh reads and stores the cached response but skips the progress indicator,
                // since the swipe spinner is already showing.
                loadHotClubs(0, 0, true, false);
                EventTracker.trackHotCirclesRefresh(getHomeActivity());
            }
        });
        hotPostsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (hotPostsFoot != null) {
                    hotPostsFoot.showNormal();
                }
                // Refresh goes through the strategy so the ads are reloaded as well. If a strategy
                // chain is already running, the loading flag drops this call.
                loadAdStrategy(0, 0, true);
                EventTracker.trackHotPostsRefresh(getHomeActivity());
            }
        });
        if (hotCirclesFoot != null) {
            hotCirclesFoot.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry acts only when the list already has items, and then requests the next
                    // page from the current count.
                    if (hotCirclesAdapter != null
                            && !StringUtils.isEmptyCollection(hotCirclesAdapter.getItems())) {
                        if (hotCirclesAdapter.getItems().size() <= 0) {
                            loadHotClubs(0, 0, true, false);
                        } else {
                            loadHotClubs(hotCirclesAdapter.getCount(), 0, false, false);
                        }
                    }
                }
            });
        }
        if (hotPostsFoot != null) {
            hotPostsFoot.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    if (hotPostsAdapter != null) {
                        // With no posts yet, retry reruns the whole strategy-then-posts chain with
                        // cache. Otherwise it requests the next page from the current count.
                        if (StringUtils.isEmptyCollection(hotPostsAdapter.getItems())) {
                            loadAdStrategy(0, 0, true);
                        } else {
                            loadHotPosts(hotPostsAdapter.getCount(), 0, false);
                        }
                    }
                }
            });
        }
    }


    /********load data**************/

    /**
     * 获取相关策略
     */
    private void loadAdStrategy(final int start, final int limit, final boolean needLocalData) {
        // The flag makes a strategy request and the hot-posts request chained from it one unit.
        // Calls made while it is set are dropped, and loadHotPosts clears it when the chain ends.
        if (loading) {
            // Each caller passes start 0, so only first-page post loads pass through here.
            return;
        }
        loading = true;
        // Cleared before the request, so a strategy that returns nothing leaves no earlier ads to
        // insert.
        hotPostAd = null;
        ComicApi.getHotPostAds(new MHRCallbackListener<AdstrategyBean>() {
            @Override
            public void onSuccess(AdstrategyBean adstrategyBean) {
                // A null bean leaves hotPostAd null, and the posts then load without ads.
                if (adstrategyBean == null) return;
                hotPostAd = new AdEntity(adstrategyBean.getHotPostAd());
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public void onOver() {
                // The posts are requested from onOver rather than onSuccess. The failure callbacks
                // are empty, so the post request depends only on onOver being reached.
                loadHotPosts(start, limit, needLocalData);
            }
        });
    }

    /**
     * Caches the activity on first use. The cast requires the fragment to be hosted by
     * HomeActivity.
     */
    private HomeActivity getHomeActivity() {
        if (homeActivity == null) {
            homeActivity = (HomeActivity) getActivity();
        }
        return homeActivity;
    }

    /**
     * 为帖子点赞
     */
    private void likeTopic(final TopicEntity entity, final String postId, final RelativeLayout mPraiseRl) {
        // An empty post id is ignored before any view state changes.
        if (StringUtils.isEmpty(postId)) {
            return;
        }
        // The praise view is disabled for the duration of the request so repeated taps cannot send
        // a second like. Every callback re-enables it.
        mPraiseRl.setEnabled(false);
        ComicApi.likePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onFailure(HttpException e) {
                mPraiseRl.setEnabled(true);
                if (e != null && errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                mPraiseRl.setEnabled(true);
                if (result == null)
                    return;
                // On success the entity is updated in place (liked, count plus one), and only its
                // visible row is redrawn, not the whole list.
                entity.setAlreadyLiked(true);
                entity.setZanTotal(entity.getZanTotal() + 1);
                refreshPostView(hotPostsList, postId, hotPostsAdapter);
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
                mPraiseRl.setEnabled(true);
                if (errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 取消帖子的赞
     */
    private void unlikeTopic(final TopicEntity entity, final String postId, final RelativeLayout mPraiseRl) {
        // Mirrors likeTopic, except that error toasts are shown even while the error view is
        // visible.
        if (StringUtils.isEmpty(postId)) {
            return;
        }
        mPraiseRl.setEnabled(false);
        ComicApi.unlikePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onFailure(HttpException e) {
                mPraiseRl.setEnabled(true);
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                mPraiseRl.setEnabled(true);
                if (result == null)
                    return;
                entity.setAlreadyLiked(false);
                // Lowers the like count by one on the same entity object the adapter holds, then
                // rebinds the visible row.
                entity.setZanTotal(entity.getZanTotal() - 1);
                refreshPostView(hotPostsList, postId, hotPostsAdapter);
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
                mPraiseRl.setEnabled(true);
                ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }

    /**
     * 请求已加入圈子
     */
    private void loadAddedClubs(String ids, String joinTime, final boolean isFlash) {
        // Skips the request when the joined page has no footer (built while logged out) or a
        // joined request is already running. The pull spinner is still stopped so it does not spin
        // forever.
        if (addedCirclesFoot == null || addedCirclesFoot.isLoadingState()) {
            if (addedCirclesList != null) {
                stopRefresh(addedCirclesRefresh);
            }
            return;
        }
        // The footer has no padding while loading; a successful response restores the bottom
        // spacing.
        addedCirclesFoot.setPadding(0, 0, 0, 0);
        addedCirclesFoot.showLoading();
        ComicApi.getFollowingUserClubs(joinTime, ids, new MHRCallbackListener<GetAddedClubBean>() {

            @Override
            public void onFailure(HttpException e) {
                if (addedCirclesFoot != null) {
                    addedCirclesFoot.showRetry();
                }
                if (e != null && errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
                if (addedCirclesList != null) {
                    stopRefresh(addedCirclesRefresh);
                }
            }

            @Override
            public void onSuccess(GetAddedClubBean result) {
                if (addedCirclesList != null) {
                    stopRefresh(addedCirclesRefresh);
                }
                if (addedCirclesFoot != null) {
                    addedCirclesFoot.setPadding(0, 0, 0, (int)ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_20));
                }
                if (result != null) {
                    // An empty result marks the end. The list is cleared only on a first-page call
                    // (empty join time), so a last empty page keeps what was already shown.
                    if (result.getResult() == null || result.getResult().size() <= 0) {
                        if (addedCirclesFoot != null) {
                            addedCirclesFoot.showNoMore();
                        }
                        //清空列表，显示加圈子的界面
                        if (StringUtils.isEmpty(joinTime)) {
                            addedCirclesAdapter.clearItems();
                        }
                    } else {
                        GetClubInfoEntity getClubInfoEntity = new GetClubInfoEntity(result);
                        // An empty join time marks a first page, which replaces the list; a paged
                        // call appends to it.
                        if (StringUtils.isEmpty(joinTime)) {
                            addedCirclesAdapter.replaceItems(getClubInfoEntity.getAddedClubInfoEntityList());
                        } else {
                            addedCirclesAdapter.appendItems(getClubInfoEntity.getAddedClubInfoEntityList());
                        }
                        if (addedCirclesFoot != null) {
                            addedCirclesFoot.showNormal();
                        }
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
                if (errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                }
                if (addedCirclesFoot != null) {
                    addedCirclesFoot.showRetry();
                }
                if (addedCirclesList != null) {
                    stopRefresh(addedCirclesRefresh);
                }

            }

            @Override
            public void onOver() {
                // After any outcome, this callback decides between list and prompt. Logged out
                // shows the login prompt, and logged in with no items shows the not-joined icon
                // with no click action.
                if (UserSession.getUserIdValue() == -1) {
                    loginPrompt.setVisibility(View.VISIBLE);
                    loginPromptIcon.setImageResource(R.mipmap.icon_login_prompt);
                    loginPromptIcon.setOnClickListener(createClickListener());
                    addedCirclesList.setVisibility(View.GONE);
                } else {
                    if (addedCirclesAdapter != null) {
                        if (addedCirclesAdapter.getItems().size() < 1) {
                            loginPrompt.setVisibility(View.VISIBLE);
                            loginPromptIcon.setImageResource(R.mipmap.icon_circle_not_added);
                            loginPromptIcon.setOnClickListener(null);
                            addedCirclesList.setVisibility(View.GONE);
                        } else {
                            addedCirclesList.setVisibility(View.VISIBLE);
                            loginPrompt.setVisibility(View.GONE);
                        }
                    }
                }
            }


        });
    }

    /**
     * 加载完整热门圈子列表
     */
    private void loadHotClubs(final int start, int limit, final boolean needLocalData, final boolean isShowProgress) {
        // && binds tighter than ||, so the test reads: footer present, idle and not ended, or
        // start == 0. A first-page call therefore always proceeds, even past an end state.
        if (hotCirclesFoot != null && !hotCirclesFoot.isLoadingState() && !hotCirclesFoot.isEndState() || start == 0) {
            hotCirclesFoot.setPadding(0, 0, 0, (int)ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_20));
            hotCirclesFoot.showLoading();
            // The footer is hidden during a first-page load and shown while later pages load.
            if (start <= 0) {
                hotCirclesFoot.setVisibility(View.GONE);
            } else {
                hotCirclesFoot.setVisibility(View.VISIBLE);
            }
            // limit is passed through unchanged, and every caller here passes 0.
            ComicApi.getHotClubs(start, limit, new MHRCallbackListener<GetHotClubBean>() {

                @Override
                public void onFailure(HttpException e) {
                    if (hotCirclesFoot != null) {
                        hotCirclesFoot.showRetry();
                    }
                    if (e != null && errorView.getVisibility() == View.GONE) {
                        ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                    }
                    if (hotCirclesList != null) {
                        stopRefresh(hotCirclesRefresh);
                    }
                    getHomeActivity().hideCircularProgress();
                }

                @Override
                public void onSuccess(GetHotClubBean result) {
                    getHomeActivity().hideCircularProgress();
                    if (hotCirclesList != null) {
                        stopRefresh(hotCirclesRefresh);
                    }
                    if (result != null) {
                        errorView.setVisibility(View.GONE);
                        GetClubInfoEntity getClubInfoEntity = new GetClubInfoEntity(result);
                        // An empty page marks the end and shows the footer. The list is cleared
                        // only when start is 0, so a last empty page keeps earlier items.
                        if (getClubInfoEntity.getClubInfoEntityList() == null || getClubInfoEntity.getClubInfoEntityList().size() <= 0) {
                            if (hotCirclesFoot != null) {
                                hotCirclesFoot.showNoMore();
                                hotCirclesFoot.setVisibility(View.VISIBLE);
                            }
                            //清空列表
                            if (start == 0) {
                                hotCirclesAdapter.clearItems();
                            }
                        } else {
                            // start 0 replaces the list, and any other start appends. With 20
                            // items shown, a call with start 20 adds the next page after them.
                            if (start == 0) {
                                hotCirclesAdapter.replaceItems(getClubInfoEntity.getClubInfoEntityList());
                            } else {
                                hotCirclesAdapter.appendItems(getClubInfoEntity.getClubInfoEntityList());
                            }
                            if (hotCirclesFoot != null) {
                                hotCirclesFoot.showNormal();
                            }
                        }
                    }
                }

                @Override
                public void onPreExecute() {
                    // The progress indicator is shown only for a first page requested with
                    // isShowProgress and while the error view is hidden. Every outcome hides it
                    // again.
                    if (start <= 0 && isShowProgress) {
                        if (errorView.getVisibility() == View.GONE) {
                            getHomeActivity().showCircularProgress();
                        }
                    }
                }

                @Override
                public void onCustomException(String errorCode, String msg) {
                    if (errorView.getVisibility() == View.GONE) {
                        ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                    }
                    if (hotCirclesFoot != null) {
                        hotCirclesFoot.showRetry();
                    }
                    if (hotCirclesList != null) {
                        stopRefresh(hotCirclesRefresh);
                    }
                    getHomeActivity().hideCircularProgress();
                }

                @Override
                public GetHotClubBean onAsyncPreRequest() {
                    // Supplies the bean stored under this key when needLocalData is set, and null
                    // otherwise.
                    if (needLocalData) {
                        GetHotClubBean bean = (GetHotClubBean) ConfigStore.readSerializable("circlefragment_gethotcircles");
                        if (bean != null) {
                            return bean;
                        }
                    }
                    return null;
                }

                @Override
                public void onAsyncPreSuccess(GetHotClubBean result) {
                    // Stores a response under the same key that onAsyncPreRequest reads, but only
                    // when needLocalData is set.
                    if (result != null && needLocalData) {
                        ConfigStore.saveSerializable(result, "circlefragment_gethotcircles");
                    }
                }

            });
        } else {

            if (hotCirclesList != null) {
                stopRefresh(hotCirclesRefresh);
            }
        }
    }

    /**
     * 加载完整热门帖子列表
     */
    private void loadHotPosts(final int start, int limit, final boolean needLocalData) {
        // Unlike loadHotClubs, there is no start == 0 override: while the footer is loading or
        // ended, a first-page call is skipped too. The refresh handler resets the footer before
        // starting the chain.
        if (hotPostsFoot != null && !hotPostsFoot.isLoadingState() && !hotPostsFoot.isEndState()) {
            hotPostsFoot.setPadding(0, 0, 0, (int)ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_20));
            hotPostsFoot.showLoading();
            ComicApi.getHotPosts(start, limit, new MHRCallbackListener<MyPostsBean>() {


                @Override
                public void onFailure(HttpException e) {
                    if (hotPostsFoot != null) {
                        hotPostsFoot.showRetry();
                    }
                    if (e != null && errorView.getVisibility() == View.GONE) {
                        ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                    }
                    if (hotPostsList != null) {
                        stopRefresh(hotPostsRefresh);
                    }
                    // Every outcome clears the loading flag so a later strategy request can start.
                    loading = false;
                }

                @Override
                public MyPostsBean onAsyncPreRequest() {
                    if (needLocalData) {
                        MyPostsBean bean = (MyPostsBean) ConfigStore.readSerializable("circlefragment_gethotposts");
                        if (bean != null) {
                            return bean;
                        }
                    }
                    return null;
                }

                @Override
                public void onAsyncPreSuccess(MyPostsBean result) {
                    if (result != null && needLocalData) {
                        ConfigStore.saveSerializable(result, "circlefragment_gethotposts");
                    }
                }

                @Override
                public void onSuccess(MyPostsBean result) {
                    loading = false;
                    if (hotPostsList != null) {
                        stopRefresh(hotPostsRefresh);
                    }
                    if (result == null) {
                        return;
                    }
                    errorView.setVisibility(View.GONE);
                    HotTopicEntity hotTopicEntity = new HotTopicEntity(result);
                    if (hotPostsAdapter != null) {
                        if (result.getResult() == null || result.getResult().size() <= 0) {
                            if (hotPostsFoot != null) {
                                hotPostsFoot.showNoMore();
                            }
                            //清空列表
                            if (start == 0) {
                                hotPostsAdapter.clearItems();
                            }
                        } else {
                            if (start == 0) {
                                // The silent replace and append leave the adapter un-notified
                                // until the ads are spliced in, and then a single
                                // notifyDataSetChanged redraws the list.
                                hotPostsAdapter.replaceItemsSilently(hotTopicEntity.getResult());
                            } else {
                                hotPostsAdapter.appendItemsSilently(hotTopicEntity.getResult());
                            }
                            // The adapter's items are cast to ArrayList, so getItems must return
                            // one. On a first page, insertAds places every ad. On later pages, it
                            // continues from the number of ad rows already present.
                            insertAds(hotPostAd, (ArrayList<TopicEntity>) hotPostsAdapter.getItems());
                            hotPostsAdapter.notifyDataSetChanged();
                            if (hotPostsFoot != null) {
                                hotPostsFoot.showNormal();
                            }
                        }
                    }
                }

                @Override
                public void onCustomException(String errorCode, String msg) {
                    if (errorView.getVisibility() == View.GONE) {
                        ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                    }
                    if (hotPostsFoot != null) {
                        hotPostsFoot.showRetry();
                    }
                    if (hotPostsList != null) {
                        stopRefresh(hotPostsRefresh);
                    }
                    loading = false;
                }

            });
        } else {
            // Only a first-page call can belong to a strategy chain, since loadAdStrategy always
            // passes start 0. A skipped paging call must leave the flag set because a chain may
            // still be running.
            if (start == 0) {
                loading = false;
            }
            if (hotPostsList != null) {
                stopRefresh(hotPostsRefresh);
            }
        }
    }

    /********utils methods***********/

    /**
     * 创建基本的ClickListener
     *
     * @return 返回一个固定的事件对象
     */
    private View.OnClickListener createClickListener() {
        // A new listener is created per call and dispatches on the clicked view's id.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_right:
                        Intent gotoPath = new Intent(rootView.getContext(), SearchActivity.class);
                        // searchType 1 is the value this page passes to the search screen.
                        gotoPath.putExtra("searchType", 1);
                        startActivity(gotoPath);
                        EventTracker.trackSearchClick(getHomeActivity());
                        break;
                    case R.id.iv_login_prompt:
                        Intent pathToLogin = new Intent(getHomeActivity(), LoginActivity.class);
                        // Request code 0. The login screen's result comes back to
                        // onActivityResult, where result code 302 rebuilds the pages as logged in.
                        startActivityForResult(pathToLogin, 0);
                        EventTracker.trackLoginPromptClick(getHomeActivity());
                        break;
                    case R.id.btn_again_request:
                        reloadAll();
                }
            }
        };
    }

    /**
     * runOnUiThread runs the call at once when already on the UI thread and posts it otherwise, so
     * callbacks on any thread can stop the spinner.
     */
    private void stopRefresh(final SwipeRefreshLayout mRefresh) {
        getHomeActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * 根据{@link AddedClubInfoEntity}对象生成一个Request中的用于替换通配符的参数字符串
     *
     * @param adapter AddedClubInfoEntity的适配器对象
     * @return 一个符合格式要求的字符串
     */
    private String buildJoinedIdList(CircleAdapter adapter) {
        ArrayList<String> idAdapterList = new ArrayList<String>();
        String lastTime = "";
        if (adapter.getItems().size() == 1) {
            idAdapterList.add("\"" + adapter.getItem(0).getId() + "\"");
        }
        for (int i = adapter.getItems().size() - 1; i > 0; i--) {
            // The first item visited sets the reference time. Callers check beforehand that the
            // last item's join time is not empty.
            if (StringUtils.isEmpty(lastTime)) {
                lastTime = adapter.getItem(i).getJoinTime();
                idAdapterList.add("\"" + adapter.getItem(i).getId() + "\"");
            } else {
                if (DateUtils.compareDateTime(lastTime, adapter.getItem(i).getJoinTime()) == 0) {
                    idAdapterList.add("\"" + adapter.getItem(i).getId() + "\"");
                } else {
                    break;
                }
            }
        }
        return idAdapterList.toString();
    }

    /**
     * 重新加载所有类型
     */
    private void reloadAll() {
        initTabs(true);
        loadBanners(1);
        // The first page of hot circles may come from the cache, with the progress indicator
        // shown.
        loadHotClubs(0, 0, true, true);
        loadAdStrategy(0, 0, true);
        loadAddedClubs("", "", true);
    }


    /**
     * Exchange sort in ascending order of position. Each position swap is mirrored in the ads list
     * when both indices are in range, so ads[i] stays paired with positions[i]. Example: positions
     * [8, 3] with ads [A, B] become [3, 8] and [B, A]. Both structures are changed in place on the
     * AdEntity.
     */
    private void sortAdsByPosition(int[] adIndexPositions, ArrayList<AdEntity.Ad> ads) {
        for (int i = 0; i < adIndexPositions.length; i++) {
            for (int j = i + 1; j < adIndexPositions.length; j++) {
                if (adIndexPositions[i] > adIndexPositions[j]) {
                    int indexTemp = adIndexPositions[i];
                    adIndexPositions[i] = adIndexPositions[j];
                    adIndexPositions[j] = indexTemp;
                    if ((i < ads.size()) && (j < ads.size())) {
                        AdEntity.Ad adTemp = ads.get(i);
                        ads.set(i, ads.get(j));
                        ads.set(j, adTemp);
                    }
                }
            }
        }
    }

    /**
     * Positions are 1-based (the value minus one, clamped to 0) and are offset by the number of
     * ads already counted. Example: positions [3, 8] and five posts. The ad for 3 goes to index 2,
     * and count becomes 1. The ad for 8 needs 7 + 1 = 8 < 6, so it is skipped. After the next page
     * brings the list to 11 rows with one ad, the loop starts at index 1, and 8 < 11 puts that ad
     * at index 8.
     */
    private void insertAds(AdEntity adEntity, ArrayList<TopicEntity> list) {
        if (adEntity == null || adEntity.getAdIndexPosition() == null) {
            return;
        }

        if (adEntity.getAdIndexPosition().length > 0
                && !StringUtils.isEmptyCollection(adEntity.getAds())
                && !StringUtils.isEmptyCollection(list)) {
            sortAdsByPosition(adEntity.getAdIndexPosition(), adEntity.getAds());

            int count = 0;

            // Ad rows already in the list (view type 1) are counted so ads placed on an earlier
            // page are not inserted again.
            for (TopicEntity topic : list) {
                if (topic.getViewType() == 1) {
                    count++;
                }
            }

            for (int i = count; i < adEntity.getAdIndexPosition().length; i++) {
                if (adEntity.getAds().size() > i) {
                    AdEntity.Ad ad = adEntity.getAds().get(i);
                    TopicEntity entity = new TopicEntity();
                    entity.setAd(ad);
                    entity.setViewType(1);
                    int position = 0;
                    position = adEntity.getAdIndexPosition()[i] - 1;
                    if (position < 0) {
                        position = 0;
                    }
                    // An ad whose position lies beyond the current list is not inserted. count
                    // still grows, so later ads in the same pass shift as if it had been placed.
                    if (position + count < list.size()) {
                        list.add(position + count, entity);
                    }
                    count++;
                }
            }
        }
    }

    /**
     * Rebinds a single visible row in place: it scans the visible positions for the post id and
     * calls getView with that row's existing child view. Rows that are off screen pick up the
     * entity change when they are next bound.
     */
    private void refreshPostView(ListView mPostList, String topicId,
                                 TopicAdapter mTopicAdapter) {
        if (mPostList != null) {
            int firstVisiblePosition = mPostList.getFirstVisiblePosition();
            int lastVisiblePosition = mPostList.getLastVisiblePosition();
            for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
                // getItemAtPosition yields null for the footer, so that row is skipped before the
                // id comparison.
                if (((TopicEntity) mPostList
                        .getItemAtPosition(index)) != null
                        && topicId.equals(((TopicEntity) mPostList
                        .getItemAtPosition(index)).getId())) {
                    // Child views are indexed from the first visible position, so the list
                    // position minus firstVisiblePosition selects the row's view.
                    View view = mPostList.getChildAt(index
                            - firstVisiblePosition);
                    if (mTopicAdapter != null) {
                        mTopicAdapter
                                .getView(index, view, mPostList);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Get the banner data
     */
    private void loadBanners(int areaType) {
        // Fills the banner header of the hot-circles page, so adsView must already exist from
        // initTabs.
        ComicApi.getBanner(areaType, new MHRCallbackListener<GetHomeBean>() {

            @Override
            public void onSuccess(GetHomeBean getHomeBean) {
                if (getHomeBean == null) {
                    return;
                }
                // Home page banner list
                ArrayList<HomeBannerEntity> banners = new ArrayList<HomeBannerEntity>();
                // The header is updated only when banners are present, so an empty response keeps
                // the banners already shown.
                if (!StringUtils.isEmptyCollection(getHomeBean
                        .getBanners())) {
                    for (HomeBannerBean homeBannerBean : getHomeBean
                            .getBanners()) {
                        banners.add(new HomeBannerEntity(homeBannerBean));
                    }
                    HomeAdsDescriptor homeAdsDescriptor = adsView.getDescriptor();
                    homeAdsDescriptor.setBanners(banners);
                    adsView.setDescriptor(homeAdsDescriptor);
                    adsView.isReady();
                }
            }

            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    if (errorView.getVisibility() == View.GONE) {
                        ToastUtils.showAppTypedToast(StringUtils.nonNull(error.getErrorMessage()),
                                ToastUtils.ToastPersonType.FAILURE);
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
                if (errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(msg), ToastUtils.ToastPersonType.FAILURE);
                }
            }

        });
    }

    /**
     * Receives row actions from the hot-posts adapter. Likes and unlikes go to the request methods
     * above, and comments open the post detail.
     */
    private class PostActionHandler implements TopicAdapter.TopicActionListener {

        @Override
        public void onRightFromCircleClick(TopicEntity topicEntity, int position) {

        }

        @Override
        public void onPraise(TopicEntity topicEntity, RelativeLayout praise) {
            likeTopic(topicEntity, topicEntity.getId(), praise);
            EventTracker.trackPostLike(getHomeActivity());
        }

        @Override
        public void onCancelPraise(TopicEntity topicEntity, RelativeLayout praise) {
            // Unlikes are tracked with the same event as likes.
            unlikeTopic(topicEntity, topicEntity.getId(), praise);
            EventTracker.trackPostLike(getHomeActivity());
        }

        @Override
        public void onCommentClick(TopicEntity topicEntity) {
            if (topicEntity == null) {
                return;
            }
            Intent gotopath = new Intent(getHomeActivity(),
                    TopicDetailActivity.class);
            // Type 2 here opens the detail from the comment action, while a row click in
            // bindListeners passes type 1.
            gotopath.putExtra("topicDetailAtyType", 2);
            gotopath.putExtra("topicDetailAtyId", topicEntity.getId());
            gotopath.putExtra("topicDetailDelPost", 1);
            getHomeActivity().startActivity(gotopath);
            hotPostsList.setTag(R.id.tag_post_reload, 1);
            EventTracker.trackPostDetailClick(getHomeActivity());
        }
    }

}
