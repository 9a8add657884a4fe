/*
 * Shows a pull-to-refresh list of game clubs: `loadCircles` asks `ComicApi.getGameClubInfo` for
 * data, turns the reply into header and club rows, and either replaces (offset 0) or extends the
 * `CircleListAdapter` contents. `initViews` finds the views and calls `setupList`, which creates
 * the `FootView` footer, attaches the adapter and starts the first load. `initListeners` hooks up
 * the refresh gesture, the row clicks that open `CircleContentsActivity`, the scroll-to-bottom
 * paging and the footer retry. The footer doubles as the paging state, since `loadCircles` checks
 * `isLoadingState` to avoid overlapping requests.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.adapter.game.CircleListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GameCircleBeans;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class GameCircleListActivity extends BaseActivity {

    private TextView titleTextView;
    private ImageView leftImageView;
    private ListView circleListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created lazily by `ensureAdapter`; `setupList` and every listener read the adapter through
     * that method.
     */
    private CircleListAdapter circleListAdapter;
    private FootView footView;

    /**
     * Synchronized so concurrent first calls cannot build two adapters; every later call returns
     * the same instance.
     */
    private synchronized CircleListAdapter ensureAdapter() {
        if (circleListAdapter == null) {
            circleListAdapter = new CircleListAdapter(this);
        }
        return circleListAdapter;
    }

    /**
     * `status` is the paging offset: 0 means first load or refresh, and otherwise it carries the
     * adapter's current item count. `isHadJoin` and `userId` are passed straight to
     * `ComicApi.getGameClubInfo`.
     */
    private void loadCircles(final int status, int isHadJoin, int userId) {
        // The swipe spinner is cleared as soon as a load starts, so it never waits for the network
        // reply.
        stopRefreshing();
        // A follow-up page is requested only while the footer is not already loading, which keeps
        // scroll events from stacking requests; an offset of 0 or less always goes ahead, so a
        // refresh is never blocked by a pending page.
        if (footView != null && !footView.isLoadingState() || status <= 0) {
            footView.showLoading();
            ComicApi.getGameClubInfo(status, isHadJoin, userId, new MHRCallbackListener<GameCircleBeans>() {

                @Override
                public void onCustomException(String code, String message) {
                    // Both failure paths drop the progress indicator and switch the footer to
                    // retry mode, which triggers `onRetryClick` below.
                    hideCircularProgress();
                    ToastUtils.showToastMessage(CommonUtils.safeString(message));
                    if (footView != null) {
                        footView.showRetry();
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    hideCircularProgress();
                    if (e != null) {
                        ToastUtils.showToastMessage(CommonUtils.safeString(e.getErrorMessage()));
                    }
                    if (footView != null) {
                        footView.showRetry();
                    }
                }

                @Override
                public void onPreExecute() {
                    // A first load shows the full-screen progress and hides the footer; paging
                    // keeps the footer visible instead.
                    if (status == 0) {
                        showCircularProgress();
                        footView.setVisibility(View.GONE);
                    } else {
                        footView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(GameCircleBeans response) {
                    hideCircularProgress();
                    if (response != null) {
                        List<GameCenterErectionItemEntity> list = new ArrayList<>();
                        GameCenterErectionItemEntity mItemEntity;
                        // The joined section appears only on the first page, led by a type "0"
                        // header row that the click listener ignores.
                        if (!CommonUtils.isEmptyList(response.getJoinedClub()) && status == 0) {
                            mItemEntity = new GameCenterErectionItemEntity();
                            mItemEntity.setType("0");
                            mItemEntity.setItemName(getString(R.string.str_had_join));
                            mItemEntity.setIsItemMore(false);
                            list.add(mItemEntity);
                            for (int i = 0; i < response.getJoinedClub().size(); i++) {
                                mItemEntity = new GameCenterErectionItemEntity(response.getJoinedClub().get(i));
                                // The last joined row gets line control 2 and the others 1; for
                                // example, three joined clubs give 1, 1, 2.
                                if (i == response.getJoinedClub().size() - 1) {
                                    mItemEntity.setLineControl(2);
                                } else {
                                    mItemEntity.setLineControl(1);
                                }
                                list.add(mItemEntity);
                            }
                        }
                        if (!CommonUtils.isEmptyList(response.getHotClub())) {
                            // Later pages append hot clubs without a second header.
                            if (status == 0) {
                                mItemEntity = new GameCenterErectionItemEntity();
                                mItemEntity.setType("0");
                                mItemEntity.setItemName(getString(R.string.str_g_hot_circle));
                                mItemEntity.setIsItemMore(false);
                                list.add(mItemEntity);
                            }
                            for (int i = 0; i < response.getHotClub().size(); i++) {
                                mItemEntity = new GameCenterErectionItemEntity(response.getHotClub().get(i));
                                if (i == response.getHotClub().size() - 1) {
                                    // The last hot row gets line control 0, which differs from the
                                    // value used for the joined section.
                                    mItemEntity.setLineControl(0);
                                } else {
                                    mItemEntity.setLineControl(1);
                                }
                                list.add(mItemEntity);
                            }
                        } else {
                            // An empty hot list means the server has no more clubs, so the footer
                            // switches to its end state.
                            if (footView != null) {
                                footView.showNoMore();
                            }
                        }

                        // 新数据更新到adapter当中
                        if (status == 0) {
                            // Offset 0 replaces the whole list, which makes a refresh discard old
                            // pages. Every branch of this success handler ends with the footer in
                            // its no-more state.
                            circleListAdapter.setItems(list);
                            if (footView != null) {
                                footView.showNoMore();
                            }
                        } else {
                            // An empty follow-up page leaves the adapter untouched.
                            if (list.size() > 0) {
                                circleListAdapter.addItems(list); // 加载数据
                                if (footView != null) {
                                    footView.showNoMore();
                                }
                            } else {
                                if (footView != null) {
                                    footView.showNoMore();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the footer and adapter once and starts the first request; it runs from `initViews`.
     */
    private void setupList() {
        titleTextView.setText(CommonUtils.safeString(getString(R.string.str_game_circle_list)));
        leftImageView.setImageResource(R.mipmap.icon_black_back);
        footView = new FootView(this);
        circleListAdapter = ensureAdapter();
        // The footer is added before `setAdapter`, which older `ListView` versions require.
        circleListView.addFooterView(footView);
        circleListView.setAdapter(circleListAdapter);
        //底部加载更多item    滑动过界不显示
        circleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadCircles(0, 0, UserSession.getUserId());
    }


    @Override
    protected void initListeners() {
        leftImageView.setOnClickListener(createBackListener());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always reloads from offset 0, so the joined and hot headers
                // are rebuilt.
                loadCircles(0, 0, UserSession.getUserId());
            }
        });
        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read through the list's own adapter, which wraps the footer; the
                // footer row yields no entity and is skipped.
                GameCenterErectionItemEntity itemEntity = (GameCenterErectionItemEntity) parent.getAdapter().getItem(position);
                // Type "0" header rows are not clickable.
                if (itemEntity != null && !itemEntity.getType().equals("0")) {
                    Intent intent = new Intent(GameCircleListActivity.this, CircleContentsActivity.class);
                    // The club id is carried in the entity's game id field.
                    intent.putExtra("clubId", itemEntity.getGameId());
                    startActivity(intent);
                }
            }
        });
        circleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //如果最后一个可以看见的item是最后一行
                        if (view.getLastVisiblePosition() != view.getCount() - 1 || ensureAdapter().getCount() <= 9) {
                            if (footView != null) {
                                footView.showNoMore();
                                // Tag 0 is set on the footer here but is not read anywhere in this
                                // class.
                                footView.setTag(0);
                            }
                        } else {
                            if (footView != null && footView.getVisibility() == View.GONE) {
                                // The footer is made visible again before paging, because a first
                                // load hides it in `onPreExecute`.
                                footView.setVisibility(View.VISIBLE);
                            }
                            loadCircles(ensureAdapter().getCount(), 0, UserSession.getUserId());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The retry callback is attached only if `setupList` has already created the footer.
        if (footView != null) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // A retry re-requests from the current item count; with an empty list nothing
                    // is requested, so a failed first load is recovered by pull-to-refresh
                    // instead.
                    if (ensureAdapter() != null && !CommonUtils.isEmptyList(ensureAdapter().getItems())) {
                        if (ensureAdapter().getItems().size() <= 0) {
                            loadCircles(0, 0, UserSession.getUserId());
                        } else {
                            loadCircles(ensureAdapter().getCount(), 0, UserSession.getUserId());
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.tv_title);
        leftImageView = (ImageView) findViewById(R.id.iv_left);
        circleListView = (ListView) findViewById(R.id.lv_game_circle_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_game_circle_list);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        titleTextView.setVisibility(View.VISIBLE);
        leftImageView.setVisibility(View.VISIBLE);
        // `setupList` runs last because it dereferences the title, back icon and list views found
        // above.
        setupList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_circle_list;
    }

    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check keeps this listener inert if it is attached to any view other than
                // the back icon.
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        };
    }

    private void stopRefreshing() {
        // Posted to the UI thread because `setRefreshing` touches the view hierarchy, whichever
        // thread `loadCircles` is called on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }


}
