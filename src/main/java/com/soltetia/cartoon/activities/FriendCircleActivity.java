/*
 * Shows a paged feed of friends' activity, mixing posts, manga saves and manga reads, in a
 * pull-to-refresh list whose footer shows loading, retry and no-more states. initViews builds the
 * views and adapter and starts the first load; initListeners then wires paging, refresh, retry,
 * clicks and like actions, and it dereferences the fields initViews assigns, so it needs initViews
 * to have run first. Every request goes through loadFriendCircle: an empty lastCreateTime asks for
 * the first page and replaces the rows, and a non-empty one appends the next page. loadMore builds
 * that cursor from the tail of the adapter, and like or unlike changes a post in place and rebinds
 * only its visible row.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.FriendCircleAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.FriendCircleBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.FriendCircleEntity;
import com.soltetia.cartoon.entity.MangaInfoEntity;
import com.soltetia.cartoon.entity.PostActionEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友圈动态
 */
public class FriendCircleActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    /**
     * Shown only when a network first page comes back with no rows.
     */
    private ImageView noDataView;
    private ListView friendListView;
    private SwipeRefreshLayout refreshLayout;
    private View requestErrorView;
    private Button retryButton;
    /**
     * Footer added to the list; its end and loading states gate every next-page request.
     */
    private FootView footView;
    /**
     * Holds the rows in display order; loadMore reads its tail to build the paging cursor.
     */
    private FriendCircleAdapter friendAdapter;

    /**
     * Picks the ID from the sub-action that matches the row type: 2 read, 1 save, 0 post. An
     * unknown type or a null sub-action gives an empty string.
     */
    private String getActionId(FriendCircleEntity item) {
        if (item.getType() == 2) {
            if (item.getReadMangaAction() != null) {
                return item.getReadMangaAction().getId();
            }
        } else if (item.getType() == 1) {
            if (item.getSaveMangaAction() != null) {
                return item.getSaveMangaAction().getId();
            }
        } else if (item.getType() == 0) {
            if (item.getPostAction() != null) {
                return item.getPostAction().getId();
            }
        }
        return "";
    }

    /**
     * Same type-to-sub-action choice as getActionId, but returns the action time. loadMore uses it
     * as the paging cursor, and an empty result there means no cursor.
     */
    private String getActionTime(FriendCircleEntity item) {
        if (item.getType() == 2) {
            if (item.getReadMangaAction() != null) {
                return item.getReadMangaAction().getActionTime();
            }
        } else if (item.getType() == 1) {
            if (item.getSaveMangaAction() != null) {
                return item.getSaveMangaAction().getActionTime();
            }
        } else if (item.getType() == 0) {
            if (item.getPostAction() != null) {
                return item.getPostAction().getActionTime();
            }
        }
        return "";
    }

    /**
     * An empty lastCreateTime means first page. idList is the quoted ID list built by loadMore.
     * isShowProgress turns on the progress indicator and the read and write of the cached page
     * under the key friendCircleActivity; only first-page callers pass true.
     */
    private void loadFriendCircle(final String lastCreateTime, String idList, final boolean isShowProgress) {
        // Once the footer is in end state, no later page is requested; only the refresh spinner
        // is stopped. A first-page load, such as a pull to refresh, still goes out.
        if (footView == null || (footView.isEndState() && !CommonUtils.isEmpty(lastCreateTime))) {
            if (friendListView != null) {
                stopRefreshing();
            }
            return;
        }
        // A first page hides the footer, while a next page shows it below the rows already loaded.
        if (CommonUtils.isEmpty(lastCreateTime)) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getFollowingMoments(lastCreateTime, idList, new MHRCallbackListener<FriendCircleBean>() {

            // The server reported an error: the footer switches to retry so a tap can resend, and
            // both spinners stop.
            @Override
            public void onCustomException(String code, String msg) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (friendListView != null) {
                    stopRefreshing();
                }
                hideCircularProgress();
            }

            // Network failure is handled the same way as a server error.
            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (friendListView != null) {
                    stopRefreshing();
                }
                hideCircularProgress();
            }

            // The centered progress shows only for a first-page load that asked for it. Paging
            // relies on the footer's loading state instead.
            @Override
            public void onPreExecute() {
                if (CommonUtils.isEmpty(lastCreateTime) && isShowProgress) {
                    showCircularProgress();
                }
            }

            // Loads the cached bean only for progress loads. Pull to refresh and paging return
            // null here and never read the cache.
            @Override
            public FriendCircleBean onAsyncPreRequest() {
                return isShowProgress ? (FriendCircleBean) loadCache("friendCircleActivity") : null;
            }

            @Override
            public void onAsyncPreSuccess(FriendCircleBean object) {
                // Only progress loads save, and they always ask for the first page, so the cache
                // only ever holds a first page.
                if (isShowProgress) {
                    saveCache(object, "friendCircleActivity");
                }
            }

            @Override
            public void onSuccess(FriendCircleBean entity, boolean fromNetwork) {
                // Centered progress is hidden for cached and network results alike. The pull
                // spinner stops only once network data arrives.
                hideCircularProgress();
                if (fromNetwork) {
                    if (friendListView != null) {
                        stopRefreshing();
                    }
                }
                if (entity == null) {
                    return;
                }
                // An empty network page marks the end with the no-more footer. On a first page the
                // footer is hidden again and the no-data image shows instead.
                if (fromNetwork
                    && CommonUtils.isEmptyList(entity
                        .getResult())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    if (CommonUtils.isEmpty(lastCreateTime)) {
                        footView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // The page has rows, so any error or empty-state view from an earlier attempt is
                // cleared.
                requestErrorView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                friendListView.setVisibility(View.VISIBLE);
                List<FriendCircleEntity> friendList = new ArrayList<>();
                // Each server result is wrapped in a FriendCircleEntity, keeping the server order.
                for (FriendCircleBean.Result item : entity.getResult()) {
                    FriendCircleEntity friendCircleEntity = new FriendCircleEntity(item);
                    friendList.add(friendCircleEntity);
                }
                if (friendAdapter != null) {
                    // Same first-page test as the request: replace on refresh, append when paging.
                    if (CommonUtils.isEmpty(lastCreateTime)) {
                        friendAdapter.replaceItems(friendList);
                    } else {
                        friendAdapter.appendItems(friendList);
                    }
                }
                // After a network page with rows the footer is back in its normal state, so the
                // next page may load.
                if (footView != null && fromNetwork) {
                    footView.showNormal();
                }
            }
        });
    }

    /**
     * Walks the adapter from the last row backwards. The last row's action time becomes the
     * cursor, and the IDs of all trailing rows with the same time are collected until a different
     * time is met. Example: rows a at 10:00, b at 10:05 and c at 10:05 give cursor 10:05 and the
     * list c, b, sent as ["c", "b"].
     */
    private void loadMore() {
        String actionTime = "";
        List<String> idList = new ArrayList<>();
        for (int i = friendAdapter.getItems().size() - 1; i >= 0; i--) {
            FriendCircleEntity friendCircleEntity = friendAdapter.getItem(i);
            // A row whose time comes back empty still adds its ID, and the next row is again
            // treated as the first one.
            if (CommonUtils.isEmpty(actionTime)) {
                actionTime = getActionTime(friendCircleEntity);
                // IDs are wrapped in double quotes, so ArrayList.toString produces a bracketed
                // list of quoted strings.
                idList.add("\"" + getActionId(friendCircleEntity) + "\"");
            } else {
                if (DateUtils.compareDateTime(actionTime, getActionTime(friendCircleEntity)) == 0) {
                    idList.add("\"" + getActionId(friendCircleEntity) + "\"");
                } else {
                    break;
                }
            }
        }
        // An empty adapter, or rows with no time, send no request.
        if (!CommonUtils.isEmpty(actionTime)
            && idList.size() > 0) {
            loadFriendCircle(actionTime, idList.toString(), false);
        }
    }

    /**
     * 刷新某一项
     */
    private void refreshItemView(int position, PostActionEntity entity) {
        // Rebinds only the like button of a row that is on screen. The entity has already been
        // changed by the caller.
        if (friendListView == null
            || friendAdapter == null) {
            return;
        }
        int visibleFirstPosi = friendListView.getFirstVisiblePosition();
        // Visible range example: first visible position 4 with 6 children covers 4 to 9, so
        // position 7 maps to child index 3.
        int visibleLastPosi = visibleFirstPosi + friendListView.getChildCount() - 1;
        if (position < visibleFirstPosi
            || position > visibleLastPosi) {
            return;
        }
        View view = friendListView.getChildAt(position - visibleFirstPosi);
        if (view == null) {
            return;
        }
        // Only post rows carry a PostViewHolder tag, so save and read rows are left alone.
        if (view.getTag() instanceof FriendCircleAdapter.PostViewHolder) {
            FriendCircleAdapter.PostViewHolder holder = (FriendCircleAdapter.PostViewHolder) view.getTag();
            friendAdapter.bindPraiseButton(this, holder, entity);
        }
    }

    /**
     * 点赞
     */
    private void likePost(final int position, final RelativeLayout likeRl) {
        // Like path: returns early unless the row is a post with a non-empty post ID.
        if (friendAdapter == null) {
            return;
        }
        FriendCircleEntity friendCircleEntity = friendAdapter
            .getItem(position);
        if (friendCircleEntity == null) {
            return;
        }
        if (friendCircleEntity.getPostAction() == null) {
            return;
        }
        final PostActionEntity actionEntity = friendCircleEntity.getPostAction();
        if (actionEntity == null) {
            return;
        }
        if (actionEntity.getPostInfo() == null) {
            return;
        }
        if (CommonUtils.isEmpty(actionEntity.getPostInfo().getId())) {
            return;
        }
        // Each callback re-enables the like view that onLike disabled before this call.
        ComicApi.likePost(
            actionEntity
                .getPostInfo()
                .getId(), new MHRCallbackListener<HashMap<String, String>>() {

                @Override
                public void onCustomException(String code, String msg) {
                    // Server error: the server's message is shown as a failure toast, with
                    // CommonUtils.safeString applied first.
                    likeRl.setEnabled(true);
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(msg),
                        ToastUtils.ToastPersonType.FAILURE);
                }

                @Override
                public void onFailure(HttpException e) {
                    // Network failure only re-enables the view and dismisses loading; no toast is
                    // shown.
                    likeRl.setEnabled(true);
                    dismissLoading();
                }

                @Override
                public void onSuccess(HashMap<String, String> entity) {
                    likeRl.setEnabled(true);
                    if (entity != null
                        && actionEntity.getPostInfo() != null) {
                        // Updates the local post: marks it liked and adds one to the count, never
                        // below 1. Example: a count of 0 becomes 1.
                        actionEntity.getPostInfo().setAlreadyLiked(true);
                        int likeCount = actionEntity.getPostInfo().getLikeTotal() + 1;
                        actionEntity.getPostInfo().setLikeTotal(likeCount > 0 ? likeCount : 1);
                        refreshItemView(position, actionEntity);
                    }
                }
            }
        );
    }

    /**
     * 取消点赞
     */
    private void unlikePost(final int position, final RelativeLayout likeRl) {
        // Same guards as likePost, on the unlike path.
        if (friendAdapter == null) {
            return;
        }
        FriendCircleEntity friendCircleEntity = friendAdapter
            .getItem(position);
        if (friendCircleEntity == null) {
            return;
        }
        if (friendCircleEntity.getPostAction() == null) {
            return;
        }
        final PostActionEntity actionEntity = friendCircleEntity.getPostAction();
        if (actionEntity == null) {
            return;
        }
        if (actionEntity.getPostInfo() == null) {
            return;
        }
        if (CommonUtils.isEmpty(actionEntity.getPostInfo().getId())) {
            return;
        }
        // Same callback pattern as likePost, with the opposite change on success.
        ComicApi.unlikePost(
            actionEntity
                .getPostInfo()
                .getId(), new MHRCallbackListener<HashMap<String, String>>() {

                @Override
                public void onCustomException(String code, String msg) {
                    likeRl.setEnabled(true);
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(msg),
                        ToastUtils.ToastPersonType.FAILURE);
                }

                @Override
                public void onFailure(HttpException e) {
                    likeRl.setEnabled(true);
                    dismissLoading();
                }

                @Override
                public void onSuccess(HashMap<String, String> entity) {
                    likeRl.setEnabled(true);
                    if (entity != null
                        && actionEntity.getPostInfo() != null) {
                        // Marks the post not liked and subtracts one from the count, clamped at 0.
                        // Example: 0 becomes -1, which is stored as 0.
                        actionEntity.getPostInfo().setAlreadyLiked(false);
                        int likeCount = actionEntity.getPostInfo().getLikeTotal() - 1;
                        actionEntity.getPostInfo().setLikeTotal(likeCount >= 0 ? likeCount : 0);
                        refreshItemView(position, actionEntity);
                    }
                }
            }
        );
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_friend_circle;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        // On every return to this screen, sets isRead to -1 on the manga info of save and read
        // rows, then redraws the list. Post rows are left unchanged.
        super.onResume();
        if (friendAdapter != null) {
            for (FriendCircleEntity item : friendAdapter.getItems()) {
                if (item.getType() == 1) {// 追漫
                    if (item.getSaveMangaAction() != null) {
                        if (item.getSaveMangaAction().getMangaInfo() != null) {
                            item.getSaveMangaAction().getMangaInfo().setIsRead(-1);
                        }
                    }
                } else if (item.getType() == 2) {// 读漫画
                    if (item.getReadMangaAction() != null) {
                        if (item.getReadMangaAction().getMangaInfo() != null) {
                            item.getReadMangaAction().getMangaInfo().setIsRead(-1);
                        }
                    }
                }
            }
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());
        // Pages only when the adapter reports a positive count and the footer is in neither its
        // end nor its loading state, so a page already in flight is not requested again.
        friendAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {

            @Override
            public void onReached(int count) {
                if (count <= 0) {
                    return;
                }
                if (friendAdapter == null
                    || footView == null
                    || footView.isEndState()
                    || footView.isLoadingState()) {
                    return;
                }
                loadMore();
            }
        });
        friendAdapter.setItemClickListener(createClickListener());
        // A tap opens topic detail only on a post row with post info. Save and read rows react
        // through their own tagged views.
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                if (position < 0) {
                    return;
                }
                if (friendAdapter == null) {
                    return;
                }
                FriendCircleEntity friendCircleEntity = friendAdapter.getItem(position);
                if (friendCircleEntity == null) {
                    return;
                }
                if (friendCircleEntity.getType() == 0
                    && friendCircleEntity.getPostAction() != null
                    && friendCircleEntity.getPostAction().getPostInfo() != null) {// 打开话题详情
                    Intent intent = new Intent(FriendCircleActivity.this, TopicDetailActivity.class);
                    intent.putExtra("topicDetailAtyId", friendCircleEntity.getPostAction().getPostInfo().getId());
                    startActivity(intent);
                }
            }
        });
        // Pull to refresh reloads the first page with no centered progress and no cache read.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                loadFriendCircle("", "", false);
                EventTracker.onFriendCircleRefresh(FriendCircleActivity.this);
            }
        });
        // Footer retry: an empty list retries the first page, otherwise it retries the next page.
        footView.setFootClickCallback(new FootView.OnFootClickListener() {

            @Override
            public void onRetryClick() {
                if (friendAdapter == null) {
                    return;
                }
                if (friendAdapter.getItems().size() <= 0) {
                    loadFriendCircle("", "", false);
                } else {
                    loadMore();
                }
            }
        });
        // Disables the like view before the request, so taps cannot queue a second request while
        // one is pending.
        friendAdapter.setActionListener(new FriendCircleAdapter.PostActionListener() {
            @Override
            public void onLike(PostActionEntity entity, int position, RelativeLayout likeRl) {
                likeRl.setEnabled(false);
                likePost(position, likeRl);
                EventTracker.onFriendCircleLikeClick(FriendCircleActivity.this);
            }

            @Override
            public void onUnlike(PostActionEntity entity, int position, RelativeLayout likeRl) {
                likeRl.setEnabled(false);
                unlikePost(position, likeRl);
                EventTracker.onFriendCircleLikeClick(FriendCircleActivity.this);
            }
        });
    }

    @Override
    protected void initViews() {
        friendListView = (ListView) findViewById(R.id.lv_friend);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_friend);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_friend_title));
        backButton.setImageResource(R.mipmap.icon_black_back);
        noDataView = (ImageView) findViewById(R.id.iv_no_data);
        noDataView.setVisibility(View.GONE);
        // 网络错误
        requestErrorView = findViewById(R.id.view_request_error);
        requestErrorView.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_again_request);

        // The footer is added before setAdapter because ListView wraps the adapter to show
        // footers, and older platform versions accept footers only before an adapter is set.
        footView = new FootView(this);
        friendAdapter = new FriendCircleAdapter();
        friendListView.addFooterView(footView);
        friendListView.setAdapter(friendAdapter);

        // The first load reads and saves the cache and shows the centered progress.
        loadFriendCircle("", "", true);

        // The error view shows only when offline with no cached page. With a cached page, the
        // cached rows are expected to fill the list instead.
        if(!AppUtils.isNetworkAvailable(this)) {
            if(loadCache("friendCircleActivity") == null) {
                requestErrorView.setVisibility(View.VISIBLE);
            } else {
                requestErrorView.setVisibility(View.GONE);
            }
        } else {
            requestErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends each click by view ID. The comment button's tag carries a PostActionEntity, while the
     * manga card and read button carry a MangaInfoEntity.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                    EventTracker.onFriendCircleBackClick(FriendCircleActivity.this);

                } else if (id == R.id.rl_bottom_commentary) {
                    PostActionEntity actionEntity = (PostActionEntity) v.getTag();
                    if (actionEntity == null
                            || actionEntity.getPostInfo() == null) {
                        return;
                    }
                    Intent intent = new Intent(FriendCircleActivity.this, TopicDetailActivity.class);
                    // The comment button adds type 2 to the topic-detail intent, which the row tap
                    // at item click does not pass.
                    intent.putExtra("topicDetailAtyType", 2);
                    intent.putExtra("topicDetailAtyId", actionEntity.getPostInfo().getId());
                    startActivity(intent);
                    EventTracker.onFriendCircleCommentClick(FriendCircleActivity.this);
                } else if (id == R.id.ic_manga_info) {
                    if(v.getTag() == null) {
                        return;
                    }
                    MangaInfoEntity entity = (MangaInfoEntity) v.getTag();
                    if (entity == null) {
                        return;
                    }
                    Intent intent = new Intent(FriendCircleActivity.this, DetailActivity.class);
                    intent.putExtra("mangaId", entity.getIntId());
                    startActivity(intent);
                    // Sets isRead to -1 after launching detail, the same value onResume applies to
                    // every manga row.
                    entity.setIsRead(-1);
                    EventTracker.onFriendCircleMangaClick(FriendCircleActivity.this);
                } else if (id == R.id.iv_read_btn) {
                    if(v.getTag() == null) {
                        return;
                    }
                    MangaInfoEntity entity = (MangaInfoEntity) v.getTag();
                    if (entity == null) {
                        return;
                    }
                    Intent intent = new Intent(FriendCircleActivity.this, ReadActivity.class);
                    intent.putExtra("mangaId", entity.getIntId());
                    intent.putExtra("mangaName", entity.getName());
                    intent.putExtra("appReadPage", entity.getReadSectionAppPage());
                    intent.putExtra("remoteReadPage", entity.getReadSectionPage());
                    intent.putExtra("sectionId", entity.getSectionId());
                    // Read launches carry the saved app and remote page, the section ID and a pay
                    // flag from PayUtils.
                    intent.putExtra("isMustPay", PayUtils.isMustPay(entity.getIntId()));
                    startActivity(intent);
                    entity.setIsRead(-1);
                    EventTracker.onFriendCircleReadClick(FriendCircleActivity.this);
                } else if (id == R.id.btn_again_request) {
                    // The error-view retry button repeats the initial cached load with progress.
                    loadFriendCircle("", "", true);
                }
            }
        };
    }

    /**
     * Posts the spinner stop through runOnUiThread, so the refresh layout is changed on the UI
     * thread whichever thread the callback uses.
     */
    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
