/*
 * Shows the signed-in user's own comments and liked posts as two swipeable tabs, each a
 * pull-to-refresh ListView with a footer and an empty-state layout. setupTabs inflates both pages,
 * creates their adapters and footers, starts each tab's first load and hands the pages to the
 * classify view. initListeners then connects tab switches, bottom-reached paging, pull-to-refresh
 * and footer retry to loadComments and loadLikes. Those loaders page by the last item's time plus
 * the ids that share that time (built by buildIdListFromAdapter), cache the first page per user
 * id, and use the footer's loading state to refuse overlapping requests. Like, unlike and delete
 * actions go through CommentActionHandler to the API and update the affected adapter in place.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.TopicAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetMyCommentBean;
import com.soltetia.cartoon.bean.MyPostsBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.view.BookClassifyView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GalleryDescriptor;
import com.soltetia.cartoon.entity.HotTopicEntity;
import com.soltetia.cartoon.entity.TopicEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen class whose views are built in initViews; setupTabs calls initListeners itself once the
 * network is up, and the retry button calls setupTabs again, so adapters, footers and listeners
 * can be recreated while the screen is open.
 */
public class SelfDailyActivity extends BaseActivity {

    /** 返回按钮 */
    private ImageView backButton;
    /** 分类导航 */
    private BookClassifyView classifyView;
    /** 网络异常页面跟布局 */
    private View errorView;

    /** 重试按钮 */
    private Button retryButton;

    private RelativeLayout promptLayout;

    private ImageView emptyIcon;

    /**
     * Created in initViews before setupTabs runs, because setupTabs inflates every tab page
     * through it.
     */
    private LayoutInflater inflater;
    /**
     * ViewPager指示标签
     **/
    private ArrayList<String> pageTitles;
    /**
     * ViewPager数据源
     **/
    private ArrayList<View> pageViews;

    /** tab打开方式 */
    private final int commentTab = 0;
    private final int likeTab = 1;
    /**
     * No page is built for this index; buildIdListFromAdapter uses it only to choose the reply
     * time as the paging key.
     */
    private final int replyTab = 2;

    /** 我的评论-布局控件对象 */
    private ListView commentList;
    /**
     * Replaced on every setupTabs call; the listener closures read this field when they fire, so
     * they always act on the current adapter.
     */
    private TopicAdapter commentAdapter;
    /**
     * Footer at the bottom of the comment list; while it is null or in its loading state,
     * loadComments sends no request.
     */
    private FootView commentFoot = null;
    private SwipeRefreshLayout commentRefresh;
    /**
     * Shown in place of the list when the comment adapter holds no items after a load or a delete.
     */
    private RelativeLayout commentEmptyLayout;
    private ImageView commentPromptIcon;

    /** 我的赞- 布局控件对象 */
    private ListView likeList;
    /**
     * Filled by loadLikes and also shrunk by cancelPraisePost, which drops a post from this list
     * once it has been unliked.
     */
    private TopicAdapter likeAdapter;
    private RelativeLayout likeEmptyLayout;
    private ImageView likePromptIcon;
    /**
     * Footer of the like list; it gates loadLikes the same way commentFoot gates loadComments.
     */
    private FootView likeFoot = null;
    private SwipeRefreshLayout likeRefresh;

    private SwipeRefreshLayout pageRefresh;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_self_daily;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setSwipeBackEnable(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one the
        // screen was first opened with.
        this.setIntent(intent);

        // When the screen is brought back to the front while the like tab is selected, likes are
        // reloaded from the first page; the comment tab is left as it is.
        if (classifyView.getCurSelect() == likeTab) {
            loadLikes("", "", true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {

        // Selecting a tab starts a first-page load for it (empty time and id list), and that path
        // first offers the cached first page.
        classifyView.setOnPageSelectedListener(new BookClassifyView.PageSelectedListener() {

            @Override
            public void onPageChanged(int previousPage, int currentPage) {

                if (currentPage == commentTab) {
                    loadComments("", "", false);
                } else if (currentPage == likeTab) {
                    loadLikes("", "", false);
                }
            }
        });

        // Both buttons share one dispatch listener that tells them apart by view id.
        backButton.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());

        // Fires when the list reaches its last row; position 0 or below is ignored, so an empty
        // list never asks for a next page.
        commentAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                if (position <= 0) {
                    return;
                }
                if (commentAdapter == null) {
                    return;
                }

                // 获取我的评论列表最后一条数据的回复时间
                String lastTime = CommonUtils.nullToEmpty(commentAdapter.getItem(commentAdapter.getCount() - 1)
                        .getReplyTime());

                // An item without a reply time gives no cursor, so paging stops instead of asking
                // the server for the first page again.
                if (CommonUtils.isEmpty(lastTime)) {
                    return;
                }

                // replyTab makes the id group follow reply times, the same key read for lastTime
                // above, so the server receives a time and the ids of the items that carry it.
                loadComments(lastTime, buildIdListFromAdapter(commentAdapter, replyTab), false);
            }
        });

        // Same paging as the comment list, keyed on the time a post was liked; likeTab falls into
        // the like-time branch of buildIdListFromAdapter.
        likeAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                if (position <= 0) {
                    return;
                }
                if (likeAdapter == null) {
                    return;
                }

                // 获取我的赞列表最后一条数据的点赞时间
                String lastTime = CommonUtils.nullToEmpty(likeAdapter.getItem(likeAdapter.getCount() - 1)
                        .getPostLikeTime());
                if (CommonUtils.isEmpty(lastTime)) {
                    return;
                }
                loadLikes(lastTime, buildIdListFromAdapter(likeAdapter, likeTab), false);
            }
        });

        // Pull-to-refresh reloads the first page; if a load is already running, loadComments only
        // stops the spinner.
        commentRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadComments("", "", true);
            }
        });

        likeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadLikes("", "", true);
            }
        });

        // The footer exists only after setupTabs has built the tabs.
        if (commentFoot != null) {
            commentFoot.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Does nothing while the adapter is missing or holds no items.
                    if (commentAdapter == null || CommonUtils.isListEmpty(commentAdapter.getItems())) {
                        return;
                    }

                    // 如果是空布局点击重新加载，则调用不传id的加载方式
                    if (commentAdapter.getItems().size() <= 0) {
                        loadComments("", "", true);
                    } else {
                        // Rebuilds the next-page cursor the same way as bottom-reached paging, so
                        // while the list is unchanged a failed page is retried with the same time
                        // and ids.
                        String lastTime = CommonUtils.nullToEmpty(commentAdapter.getItem(commentAdapter.getCount() - 1)
                                .getReplyTime());
                        if (CommonUtils.isEmpty(lastTime)) {
                            return;
                        }

                        loadComments(lastTime, buildIdListFromAdapter(commentAdapter, replyTab), false);
                    }
                }
            });
        }

        // Same retry handling for the like list, keyed on the like time.
        if (likeFoot != null) {
            likeFoot.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    if (likeAdapter == null || CommonUtils.isListEmpty(likeAdapter.getItems())) {
                        return;
                    }

                    // 如果是空布局点击重新加载，则调用不传时间戳的加载方式
                    if (likeAdapter.getItems().size() <= 0) {
                        loadLikes("", "", true);
                    } else {
                        String lastTime = CommonUtils.nullToEmpty(likeAdapter.getItem(likeAdapter.getCount() - 1)
                                .getPostLikeTime());
                        if (CommonUtils.isEmpty(lastTime)) {
                            return;
                        }

                        loadLikes(lastTime, buildIdListFromAdapter(likeAdapter, likeTab), false);
                    }
                }
            });
        }

    }

    @Override
    protected void initViews() {

        // Must be set before setupTabs runs below, which inflates both pages through it.
        inflater = LayoutInflater.from(this);

        backButton = (ImageView) findViewById(R.id.iv_left);
        classifyView = (BookClassifyView) findViewById(R.id.cfv_self_daily);

        backButton.setVisibility(View.VISIBLE);

        backButton.setImageResource(R.mipmap.icon_black_back);

        errorView = findViewById(R.id.view_request_error);
        // The error page starts hidden; setupTabs shows it when no network is available.
        errorView.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_again_request);

        setupTabs();

    }

    /**
     * Returns a new listener on each call; back closes the screen and logs the back event, while
     * retry rebuilds every tab.
     */
    private View.OnClickListener createClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                    EventTracker.trackBack(SelfDailyActivity.this);
                } else if (id == R.id.btn_again_request) {
                    // Retry rebuilds both pages, adapters and footers, sends fresh first-page
                    // loads, and wires listeners to the new objects if the network is now
                    // available.
                    setupTabs();
                }
            }

        };
    }

    /**
     * 动态初始化ViewPager滑动组建
     */
    private void setupTabs() {

        // Both lists are recreated so that a retry starts with exactly two pages instead of adding
        // to the old ones.
        pageTitles = new ArrayList<String>();
        pageViews = new ArrayList<View>();
        // The descriptor is taken from the view, filled with the new pages and titles, and set
        // back below.
        GalleryDescriptor descriptor = classifyView.getDescriptor();
        // Holds the page built in the current loop pass; it is added to pageViews after the
        // branch.
        View views = null;

        pageTitles.add(CommonUtils.nullToEmpty(getResources().getString(R.string.str_self_daily_commentary))); // 评论
        pageTitles.add(CommonUtils.nullToEmpty(getResources().getString(R.string.str_self_daily_praise))); // 赞

        // The loop index is compared with the tab constants, so page i is the tab with that index.
        for (int i = 0; i < pageTitles.size(); i++) {
            if (i == commentTab) {
                // 我的评论
                commentFoot = new FootView(SelfDailyActivity.this);
                views = inflater.inflate(R.layout.view_circles_hot, null);
                commentList = (ListView) views.findViewById(R.id.lv_content);
                commentRefresh = (SwipeRefreshLayout) views.findViewById(R.id.srl_content);
                commentRefresh.setColorSchemeResources(R.color.color_8);
                commentEmptyLayout = (RelativeLayout) views.findViewById(R.id.rl_login_prompt);
                commentPromptIcon = (ImageView) views.findViewById(R.id.iv_login_prompt);
                commentPromptIcon.setImageResource(R.mipmap.str_not_comments);
                // Each adapter gets its own action handler that carries its tab index, which
                // decides which analytics events fire.
                commentAdapter = new TopicAdapter(this, 5);
                commentAdapter.setListener(new CommentActionHandler(i));
                // The first request is sent before the footer and adapter are attached to the
                // list; its callbacks only use objects that already exist by this point.
                loadComments("", "", true);
                // The footer is added before setAdapter, which older ListView versions require.
                commentList.addFooterView(commentFoot);
                commentList.setAdapter(commentAdapter);
            } else if (i == likeTab) {
                likeFoot = new FootView(SelfDailyActivity.this);
                views = inflater.inflate(R.layout.view_circles_hot, null);
                likeList = (ListView) views.findViewById(R.id.lv_content);
                likeRefresh = (SwipeRefreshLayout) views.findViewById(R.id.srl_content);
                likeRefresh.setColorSchemeResources(R.color.color_8);
                likeEmptyLayout = (RelativeLayout) views.findViewById(R.id.rl_login_prompt);
                likePromptIcon = (ImageView) views.findViewById(R.id.iv_login_prompt);
                likePromptIcon.setImageResource(R.mipmap.str_not_likes);
                likeAdapter = new TopicAdapter(this, 6);
                likeAdapter.setListener(new CommentActionHandler(i));
                // First load for the like tab, sent the same way as for the comment tab.
                loadLikes("", "", true);
                likeList.addFooterView(likeFoot);
                likeList.setAdapter(likeAdapter);
            }

            this.pageViews.add(views);
        }

        // Hands both pages and their titles to the classify view in tab-index order.
        descriptor.setViews(pageViews);
        descriptor.setTitles(pageTitles);
        classifyView.setDescriptor(descriptor);
        classifyView.isReady();
        // With no network the error page covers the tabs and listeners are not wired from here,
        // although both first loads above were already sent.
        if (!AppUtils.isNetworkAvailable(this)) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            initListeners();
        }
    }

    /**
     * 获取我的评论列表
     *
     * @param lastTime      最后一条数据的时间，为空时从头加载
     * @param postOrReplyId 与最后一条数据时间相同的id列表
     */
    private void loadComments(final String lastTime, final String postOrReplyId, boolean isRefresh) {
        // Stops here when the footer is missing or already loading, so overlapping requests are
        // never sent; the spinner is still stopped so a pull-to-refresh does not hang.
        if (commentFoot == null || commentFoot.isLoadingState()) {
            if (commentList != null) {
                stopRefresh(commentRefresh);
            }
            return;
        }
        // Puts the footer into its loading state, which blocks further loadComments calls until a
        // callback changes the footer state.
        commentFoot.showLoading();
        // The call sends lastTime as the paging cursor (empty for the first page) and
        // postOrReplyId as the bracketed list of ids that share that time.
        ComicApi.getMyComments(lastTime, postOrReplyId, new MHRCallbackListener<GetMyCommentBean>() {
            @Override
            public GetMyCommentBean onAsyncPreRequest() {
                // Only the first page is read from the cache; later pages return null here.
                if (!CommonUtils.isEmpty(lastTime)) {
                    return null;
                }
                // The cache key includes the user id, so each account gets its own cached comment
                // page.
                return (GetMyCommentBean) loadCache("selfDailyActivity_getMyComments_" + UserSession.getUserId());
            }

            @Override
            public void onAsyncPreSuccess(GetMyCommentBean data) {
                // Only a first-page response is written to the cache, so the cache always holds
                // the newest page rather than a later one.
                if (CommonUtils.isEmpty(lastTime)) {
                    saveCache(data, "selfDailyActivity_getMyComments_" + UserSession.getUserId());
                }
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                // The toast is skipped while the error page is showing, so messages do not stack
                // on the no-network screen.
                if (errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(resultMsg), ToastUtils.ToastPersonType.FAILURE);
                }
                if (commentFoot != null) {
                    commentFoot.showRetry();
                }
                if (commentList != null) {
                    stopRefresh(commentRefresh);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                if (commentFoot != null) {
                    commentFoot.showRetry();
                }

                // error can be null; a toast is shown only when there is an error object and the
                // error page is hidden.
                if (error != null && errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
                if (commentList != null) {
                    stopRefresh(commentRefresh);
                }
            }

            @Override
            public void onSuccess(GetMyCommentBean data) {
                // The spinner stops before the data is checked, so it also stops on a null
                // response.
                if (commentList != null) {
                    stopRefresh(commentRefresh);
                }

                if (data == null)
                    return;
                // An empty result means there is nothing more to load; on a first-page load it
                // also clears the list, for example after the user's last comment is gone.
                if (data.getResult().size() <= 0) {
                    if (commentFoot != null) {
                        commentFoot.showNoMore();
                    }
                    if (CommonUtils.isEmpty(lastTime)) {
                        commentAdapter.clearItems();
                    }

                } else {
                    // HotTopicEntity turns the response bean into list items; a first page
                    // replaces the list and a later page appends to it.
                    HotTopicEntity hotTopicEntity = new HotTopicEntity(data);
                    if (CommonUtils.isEmpty(lastTime)) {
                        commentAdapter.replaceItems(hotTopicEntity.getResult());
                    } else {
                        commentAdapter.appendItems(hotTopicEntity.getResult());
                    }
                    commentFoot.showError();
                }
            }

            @Override
            public void onOver() {

                // Switches between the empty layout and the list according to how many items the
                // adapter holds after this request.
                if (commentAdapter == null) {
                    return;
                }

                if (commentAdapter.getItems().size() <= 0) {
                    commentEmptyLayout.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.GONE);
                } else {
                    commentEmptyLayout.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 获取我的赞列表
     *
     * @param lastTime      最后一条数据的时间，为空时从头加载
     * @param postOrReplyId 与最后一条数据时间相同的id列表
     */
    private void loadLikes(final String lastTime, final String postOrReplyId, boolean isRefresh) {
        // Same guard as loadComments: no request while the like footer is missing or already
        // loading.
        if (likeFoot == null || likeFoot.isLoadingState()) {
            if (likeList != null) {
                stopRefresh(likeRefresh);
            }
            return;
        }

        likeFoot.showLoading();

        // Like-list request using the same cursor contract as loadComments, keyed on like time.
        ComicApi.getLikes(lastTime, postOrReplyId, new MHRCallbackListener<MyPostsBean>() {
            @Override
            public MyPostsBean onAsyncPreRequest() {
                // Only the first page comes from the cache, stored under a separate like key for
                // each user id.
                if (!CommonUtils.isEmpty(lastTime)) {
                    return null;
                }
                return (MyPostsBean) loadCache("selfDailyActivity_getMyLikes_" + UserSession.getUserId());
            }

            @Override
            public void onAsyncPreSuccess(MyPostsBean data) {
                // Only first-page responses are cached.
                if (CommonUtils.isEmpty(lastTime)) {
                    saveCache(data, "selfDailyActivity_getMyLikes_" + UserSession.getUserId());
                }
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                // Toast only while the error page is hidden.
                if (errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(resultMsg), ToastUtils.ToastPersonType.FAILURE);
                }
                if (likeFoot != null) {
                    likeFoot.showRetry();
                }
                if (likeList != null) {
                    stopRefresh(likeRefresh);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                if (likeFoot != null) {
                    likeFoot.showRetry();
                }

                // Shows a toast only when an error object exists and the error page is hidden.
                if (error != null && errorView.getVisibility() == View.GONE) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }

                if (likeList != null) {
                    stopRefresh(likeRefresh);
                }
            }

            @Override
            public void onSuccess(MyPostsBean data) {

                // Spinner stops before the response is checked.
                if (likeList != null) {
                    stopRefresh(likeRefresh);
                }

                if (data == null)
                    return;
                // No results: the footer shows no more, and on a first-page load the list is
                // cleared.
                if (data.getResult().size() <= 0) {
                    if (likeFoot != null) {
                        likeFoot.showNoMore();
                    }

                    if (CommonUtils.isEmpty(lastTime)) {
                        likeAdapter.clearItems();
                    }

                } else {
                    // First page replaces the like list; later pages append to it.
                    HotTopicEntity hotTopicEntity = new HotTopicEntity(data);
                    if (CommonUtils.isEmpty(lastTime)) {
                        likeAdapter.replaceItems(hotTopicEntity.getResult());
                    } else {
                        likeAdapter.appendItems(hotTopicEntity.getResult());
                    }
                    likeFoot.showError();
                }
            }

            @Override
            public void onOver() {
                if (likeAdapter == null) {
                    return;
                }

                // Shows the empty prompt when no liked posts remain, otherwise shows the list.
                if (likeAdapter.getItems().size() <= 0) {
                    likeEmptyLayout.setVisibility(View.VISIBLE);
                    likeList.setVisibility(View.GONE);
                } else {
                    likeEmptyLayout.setVisibility(View.GONE);
                    likeList.setVisibility(View.VISIBLE);
                }

            }

        });

    }

    /**
     * 根据条件获取对应的id列表
     */
    private String buildIdListFromAdapter(TopicAdapter adapter, int tabId) {
        // 获取ID与时间戳列表
        List<String> array = new ArrayList<>();
        // The time of the last item, kept so that earlier items can be compared with it.
        String timeStamp = "";
        String timeStampTemp = "";

        // With count 0 the loop does not run and the result is "[]".
        int count = adapter.getItems().size();

        // Walks backward from the last item and collects the ids of the trailing items that share
        // its time. Example: items a at 10:00, b at 10:05, c at 10:05 give c, then b, then a
        // breaks the run, so the result is ["c", "b"].
        for (int i = count - 1; i >= 0; i--) {

            // 如果还没有拿到时间戳
            if (CommonUtils.isEmpty(timeStamp)) {

                // 如果是我的评论
                if (tabId == commentTab) {
                    // commentTab uses post time, replyTab uses reply time, and any other tab uses
                    // like time.
                    timeStamp = adapter.getItem(i).getPostTime();
                    // 如果是我的回复
                } else if (tabId == replyTab) {
                    timeStamp = adapter.getItem(i).getReplyTime();

                } else {
                    // 如果是我的喜欢
                    timeStamp = adapter.getItem(i).getPostLikeTime();
                }
                // 把它的第一个id加进去
                array.add("\"" + adapter.getItem(i).getId() + "\"");
            } else {

                // The same key choice as above, applied to the earlier item being compared.
                if (tabId == commentTab) {

                    // 如果是我的评论
                    timeStampTemp = adapter.getItem(i).getPostTime();
                } else if (tabId == replyTab) {

                    // 如果是我的回复
                    timeStampTemp = adapter.getItem(i).getReplyTime();
                } else {

                    // 如果是我的喜欢
                    timeStampTemp = adapter.getItem(i).getPostLikeTime();
                }

                // 如果不是同一组的，则退出循环
                if (DateUtils.compareDateTime(timeStamp, timeStampTemp) != 0) {
                    // Stops at the first item whose time differs from the last item's time, so
                    // only the trailing run of equal times is sent.
                    break;
                }

                // 如果是同一组的，就加进去
                array.add("\"" + adapter.getItem(i).getId() + "\"");
            }
        }

        // ArrayList.toString joins the quoted ids with ", " inside brackets, which is the form
        // passed to the API as postOrReplyId.
        return array.toString();
    }

    /**
     * 刷新bindingCell
     *
     * @param listView
     */
    private void refreshItemView(ListView listView, String topicId, TopicAdapter adapter) {

        // Redraws only the row showing topicId, and only when it is on screen.
        if (listView == null) {
            return;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {

            // Rows with no data item, such as the footer added with null data, are skipped.
            if (listView.getItemAtPosition(i) == null) {
                continue;
            }
            if (topicId.equals(((TopicEntity) listView.getItemAtPosition(i)).getId())) {
                // The child index is counted from the first visible row, so position i maps to
                // child i minus firstVisiblePosition.
                View view = listView.getChildAt(i - firstVisiblePosition);
                if (adapter != null) {
                    // Rebinds the existing row view in place through the adapter instead of
                    // redrawing the whole list.
                    adapter.getView(i, view, listView);
                }
                break;
            }
        }
    }

    /**
     * 赞某个论坛
     */
    private void praisePost(final TopicEntity cellBean, String postId, RelativeLayout layoutPraise) {

        // No request is sent for an empty post id.
        if (CommonUtils.isEmpty(postId)) {
            return;
        }

        ComicApi.likePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onFailure(HttpException error) {
                // The caller disabled the like button before the request; it is enabled again here
                // so the user can try once more.
                layoutPraise.setEnabled(true);
                if (error != null)
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                layoutPraise.setEnabled(true);
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(resultMsg),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(HashMap<String, String> data) {
                if (data == null)
                    return;
                // The bean is the adapter's own list item, so setting the liked flag and count
                // here changes what the row shows the next time it is drawn.
                layoutPraise.setEnabled(true);

                cellBean.setAlreadyLiked(true);
                // The like count goes up by one in place; no server count is read.
                cellBean.setZanTotal(cellBean.getZanTotal() + 1);

                if (classifyView != null && classifyView.getCurSelect() == 2 && likeAdapter != null) {
                    likeAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 取消赞某个论坛
     */
    private void cancelPraisePost(final TopicEntity cellBean, String postId, RelativeLayout layoutPraise) {

        // No request is sent for an empty post id.
        if (CommonUtils.isEmpty(postId)) {
            return;
        }

        ComicApi.unlikePost(postId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onFailure(HttpException error) {
                layoutPraise.setEnabled(true);
                if (error != null)
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                layoutPraise.setEnabled(true);
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(resultMsg),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(HashMap<String, String> data) {
                // The button is enabled again before the response is checked.
                layoutPraise.setEnabled(true);

                if (data == null)
                    return;

                cellBean.setAlreadyLiked(false);
                // The like count goes down by one in place.
                cellBean.setZanTotal(cellBean.getZanTotal() - 1);

                // On the like tab the unliked post leaves the list, removed at the position stored
                // in the bean.
                if (classifyView != null && classifyView.getCurSelect() == likeTab && likeAdapter != null) {
                    likeAdapter.removeItem(cellBean.getPosition());
                    likeAdapter.notifyDataSetChanged();
                }

            }

            // Shows the empty prompt when the last liked post has been removed.
            @Override
            public void onOver() {
                if (likeAdapter == null) {
                    return;
                }
                if (likeAdapter.getItems().size() <= 0) {
                    likeEmptyLayout.setVisibility(View.VISIBLE);
                    likeList.setVisibility(View.GONE);
                } else {
                    likeEmptyLayout.setVisibility(View.GONE);
                    likeList.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 动作监听
     */
    private class CommentActionHandler implements TopicAdapter.TopicActionListener {
        /**
         * Tab index of the adapter that owns this handler; only likeTab triggers the analytics
         * calls below.
         */
        int tabIndex;

        public CommentActionHandler(int index) {
            this.tabIndex = index;
        }

        @Override
        public void onCommentClick(final TopicEntity item) {
            if (item == null) {
                return;
            }

            // Opens the detail screen only for items whose source is a manga, passing its id as
            // the int extra "mangaId".
            if (item.getSourceClubBean() != null && item.getSourceClubBean().isManga()) {
                Intent intent = new Intent(SelfDailyActivity.this, DetailActivity.class);
                intent.putExtra("mangaId", item.getSourceClubBean().getIntMangaId());
                startActivity(intent);
            }

            if (tabIndex == likeTab) {
                EventTracker.trackOpenSource(SelfDailyActivity.this);
            }
        }

        /**
         * 赞
         */
        @Override
        public void onPraise(final TopicEntity item, RelativeLayout layoutPraise) {
            if (item == null) {
                return;
            }
            // The button stays disabled until the like request calls back, so repeated taps do not
            // send duplicate requests.
            layoutPraise.setEnabled(false);
            praisePost(item, item.getId(), layoutPraise);

            if (tabIndex == likeTab) {
                EventTracker.trackPraise(SelfDailyActivity.this);
            }
        }

        /**
         * 取消赞
         */
        @Override
        public void onCancelPraise(final TopicEntity item, RelativeLayout layoutPraise) {
            if (item == null) {
                return;
            }
            // Disabled the same way until the unlike request calls back.
            layoutPraise.setEnabled(false);
            cancelPraisePost(item, item.getId(), layoutPraise);

            if (tabIndex == likeTab) {
                EventTracker.trackPraise(SelfDailyActivity.this);
            }
        }

        /**
         * 删除帖子
         */
        @Override
        public void onRightFromCircleClick(final TopicEntity item, final int position) {
            if (item == null) {
                return;
            }
            // Asks the user to confirm; nothing is deleted unless the right-hand button is
            // pressed.
            final DownloadDialog dialog = new DownloadDialog(SelfDailyActivity.this);
            dialog.setInfoText(getString(R.string.str_comment_delete));

            dialog.setLeftButtonText(getString(R.string.str_cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setRightButtonText(getString(R.string.str_confirm_d), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed first, then the delete request is sent with the row
                    // position that was tapped.
                    deleteComment(item.getId(), position);
                }
            });

            // Guard against showing the same dialog twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }

        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(String commentId, final int position) {
        // The progress indicator is hidden again in the failure, error and success callbacks.
        showCircularProgress();
        ComicApi.deletePost(commentId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onFailure(HttpException error) {
                hideCircularProgress();
                if (error != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(error.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(resultMsg),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(HashMap<String, String> data) {
                hideCircularProgress();
                if (data == null)
                    return;

                // 显示服务器返回的删除成功提示信息
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(data.get("message")),
                        ToastUtils.ToastPersonType.SUCCEED);
                // The removed row always comes from the comment adapter, at the position passed in
                // from the dialog.
                if (commentAdapter != null) {
                    commentAdapter.removeItem(position);
                }
                commentAdapter.notifyDataSetChanged();

            }

            @Override
            public void onOver() {
                // Shows the empty prompt once the last comment has been deleted.
                if (commentAdapter == null) {
                    return;
                }

                if (commentAdapter.getItems().size() <= 0) {
                    commentEmptyLayout.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.GONE);
                } else {
                    commentEmptyLayout.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Posts the change to the UI thread, so this can be called from any request callback whatever
     * thread it runs on.
     */
    private void stopRefresh(final SwipeRefreshLayout refreshLayout) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

    }
}
