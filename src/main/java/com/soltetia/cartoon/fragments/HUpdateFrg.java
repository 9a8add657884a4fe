/*
 * Shows a paged list of updated manga, ten items per request through ComicApi.getUpdate. A request
 * with start 0 replaces the list, and any other start appends at the adapter's current size. The
 * footer view's loading and end states, together with hasRefreshed, decide whether a new request
 * may start. loadDataLayout wraps three placeholders: progress, no data, and the error-message
 * layout. The handlers switch among them depending on whether any items are on screen. Page-one
 * results are also stored through ConfigStore under "home_update_mangas".
 */
package com.soltetia.cartoon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaUpdateAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.HomeMangaMoreBean;
import com.soltetia.cartoon.bean.HomeMangaMoreResultBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.HRefreshHeaderView;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 更新页
 */
public class HUpdateFrg extends HBaseFragment {
    private View loadDataLayout;//加载数据占位布局
    private View progressLayout;//加载进度布局
    private View noDataLayout;//无数据占位布局
    private View errorRefreshIcon;//刷新图标
    private View noDataErrorLayout;//接口错误时占位布局

    private TextView contentText;//接口错误时的文字描述
    private TextView errorRefreshText;//重新刷新

    private ListView listView;//列表
    private SwipeToLoadLayout refreshLayout;//刷新布局
    private FootView footView;
    private HRefreshHeaderView refreshHeaderView;//刷新头布局
    private MangaUpdateAdapter mangaAdapter;//数据适配器
    private ArrayList<HomeMangaMoreResultEntity> mangaList = new ArrayList<>();//数据
    /**
     * Set true only after a successful, non-empty page-one load; while true, start-0 loads return
     * early. Pull-to-refresh and showNoDataWithMessage reset it.
     */
    private boolean hasRefreshed = false;
    /**
     * Set in onAsyncPreRequest; once true, later pre-requests return null instead of reading the
     * stored copy.
     */
    private boolean isRequesting = false;

    protected int getLayoutId() {
        return R.layout.hfrg_update;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first because bindListeners uses refreshLayout, mangaAdapter,
        // footView and errorRefreshText, which are assigned there.
        initViews(view);
        bindListeners();
    }

    protected void onPostLoad() {

    }

    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //只有页面上没数据才占位的，所以这里不清除数据

                hasRefreshed = false;
                // Clearing the flag lets this start-0 request pass the hasRefreshed guard in
                // loadMangas.
                loadMangas(0, 10);
            }
        });

        mangaAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                if (mangaAdapter != null) {
                    loadMoreMangas();
                }
            }
        });
        footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
                if (mangaAdapter == null) {
                    return;
                }
                // Retry from the footer repeats the right request: page one when nothing is
                // listed, otherwise the next page after the shown items.
                if (mangaAdapter.getItems().size() <= 0) {
                    loadMangas(0, 10);
                } else {
                    loadMoreMangas();
                }
            }
        });
        errorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the error placeholder for the spinner before reloading page one;
                // showNoDataWithMessage already reset hasRefreshed, so the reload is not blocked.
                HUpdateFrg.this.noDataErrorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                loadMangas(0, 10);
            }
        });
    }

    protected void initViews(View view) {
        loadDataLayout = view.findViewById(R.id.ll_load_data);
        progressLayout = view.findViewById(R.id.ll_progress);
        noDataLayout = view.findViewById(R.id.ll_no_data);
        errorRefreshIcon = view.findViewById(R.id.iv_error_refresh);
        noDataErrorLayout = view.findViewById(R.id.ll_no_data_40013);
        contentText = view.findViewById(R.id.tv_content);
        errorRefreshText = view.findViewById(R.id.tv_error_refresh);

        listView = view.findViewById(R.id.swipe_target);
        refreshHeaderView = view.findViewById(R.id.swipe_refresh_header);
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);

        mangaAdapter = new MangaUpdateAdapter();
        // mangaList is a field, so if the view is created again it refills the new adapter with
        // the items already loaded; in that case hasRefreshed may still be true and the loadMangas
        // call below returns early.
        mangaAdapter.appendItems(mangaList);
        footView = new FootView(getContext());
        //底部必须先addview在setadapter
        listView.addFooterView(footView);
        listView.setAdapter(mangaAdapter);

        // With an empty list this shows the no-data placeholder before the first request answers.
        updateEmptyView();
        loadMangas(0, 10);
    }

    /**
     * Returns when the views are not yet bound. A non-empty list hides the whole placeholder
     * container. An empty list shows the no-data state and sets a new reload listener on the
     * refresh icon, replacing any earlier one.
     */
    public void updateEmptyView() {
        if (noDataLayout == null) {
            return;
        }
        if (!CommonUtils.isEmpty(mangaList)) {
            loadDataLayout.setVisibility(View.GONE);

        } else {
            loadDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            noDataErrorLayout.setVisibility(View.GONE);

            errorRefreshIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noDataLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    loadMangas(0, 10);
                }
            });
        }
    }

    /**
     * Clears both mangaList and the adapter so their sizes stay equal, and resets hasRefreshed so
     * the next page-one request is allowed.
     */
    private void showNoDataWithMessage(String message) {
        loadDataLayout.setVisibility(View.VISIBLE);
        noDataErrorLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        mangaList = new ArrayList<>();
        hasRefreshed = false;
        mangaAdapter.clearItems();
        contentText.setText(CommonUtils.formatText(message));
    }

    @Override
    public void clearState() {

    }

    //加载更多更新漫画
    private void loadMoreMangas() {
        // The adapter count is the next offset: with 20 items shown, this requests start 20, limit
        // 10.
        int start = mangaAdapter.getItems().size();
        loadMangas(start, 10);
    }

    private void loadMangas(final int start, int limit) {
        // While the footer is loading, no request starts; in its end state only start-0 reloads
        // run.
        if (footView == null || footView.isLoadingState() || (start > 0 && footView.isEndState())) {
            return;
        }
        // A start of 0 or below means page one. Page one is skipped once it has loaded, and the
        // footer is hidden for it because there is no list to follow.
        if (start <= 0) {
            if (hasRefreshed) {
                return;
            }
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }

        // Putting the footer into loading state makes the guard above refuse further requests
        // while isLoadingState reports it.
        footView.showLoading();
        ComicApi.getUpdate(start, limit, new MHRCallbackListener<HomeMangaMoreBean>() {

            @Override
            public void onCustomException(String code, String message) {

                if (footView != null) {
                    footView.showRetry();
                }
                // The code string "40013" gets the message-only placeholder; every other custom
                // error code is handled like a network failure.
                if ("40013".equals(code)) {
                    //隐藏掉界面上的所有内容，仅显示提示
                    handleCustomFailure(start, message);
                } else {
                    handleLoadFailure(start);
                }
                stopRefreshing();
            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                handleLoadFailure(start);
                stopRefreshing();
            }

            @Override
            public void onPreExecute() {
                // The spinner replaces the no-data view only for page one and only when the
                // placeholder is on screen, so a refresh over existing items shows no spinner.
                if (start <= 0) {
                    //刷新的时候，如果页面上本来就没有数据，则转圈圈
                    if (loadDataLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public HomeMangaMoreBean onAsyncPreRequest() {
                // For a page-one load, returns the copy stored under "home_update_mangas" unless
                // refreshLayout.isRefreshing() is true. Null means there is nothing to return.
                if (isRequesting) {
                    return null;
                }
                isRequesting = true;
                HomeMangaMoreBean bean = null;
                if (start <= 0) {
                    //非下拉刷新
                    if (!refreshLayout.isRefreshing()) {
                        bean = (HomeMangaMoreBean) ConfigStore.readSerializable("home_update_mangas");
                    }
                }
                return bean;
            }

            @Override
            public void onAsyncPreSuccess(HomeMangaMoreBean result) {
                // Only page-one results are saved, so the stored copy under this key only ever
                // holds a first page.
                if (start <= 0 && result != null) {
                    ConfigStore.saveSerializable(result, "home_update_mangas");
                }
            }

            @Override
            public void onSuccess(HomeMangaMoreBean result) {
                if (refreshLayout != null) {
                    // The pull-to-refresh indicator is stopped before any result check, so it also
                    // stops for null or empty results.
                    refreshLayout.setRefreshing(false);
                }
                if (result == null) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    return;
                }
                // An empty page ends paging. For page one it also shows the empty state. The
                // no-more footer becomes visible only if items are already listed.
                if (CommonUtils.isEmpty(result.getMangas())) {
                    if (start <= 0) {
                        updateEmptyView();
                    }
                    if (footView != null) {
                        footView.showNoMore();
                        if (!CommonUtils.isEmpty(mangaList)) {
                            footView.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }

                if (start <= 0) {
                    // hasRefreshed is set only here, after page one returned at least one item.
                    hasRefreshed = true;
                }
                stopRefreshing();

                ArrayList<HomeMangaMoreResultEntity> tempList = new ArrayList<>();
                for (HomeMangaMoreResultBean element : result.getMangas()) {
                    tempList.add(new HomeMangaMoreResultEntity(element));
                }
                // Page one clears both the list and the adapter before appending, so
                // loadMoreMangas's offset (the adapter size) matches the data held.
                if (start <= 0) {
                    mangaList.clear();
                    mangaAdapter.clearItems();
                }
                mangaList.addAll(tempList);
                mangaAdapter.appendItems(tempList);

                //更改页面内容对应的layout
                updateEmptyView();
                if (footView != null) {
                    footView.showError();
                }
            }
        });

    }

    /**
     * On page one with nothing shown, the no-data placeholder appears; otherwise the loaded items
     * stay and only a toast reports the error.
     */
    private void handleLoadFailure(int start) {
        if (start <= 0 && CommonUtils.isEmpty(mangaList)) {
            //容错,显示无数据布局
            loadDataLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataErrorLayout.setVisibility(View.GONE);
        } else {
            //请求失败处理
            ToastUtils.showStringRes(R.string.str_media_error);
        }
    }

    /**
     * With nothing shown on page one, only the message placeholder appears. Otherwise, if the host
     * is a BaseActivity, the list is cleared to the placeholder and a dialog also shows the
     * message. With any other host nothing changes.
     */
    private void handleCustomFailure(int start, String message) {
        if (start <= 0 && CommonUtils.isEmpty(mangaList)) {
            //容错,显示无数据布局
            showNoDataWithMessage(message);
        } else {
            //请求失败处理
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                showNoDataWithMessage(message);
                ((BaseActivity) getActivity()).showMessageDialog(message);
            }
        }
    }

    /**
     * Null-safe so callbacks arriving before views are bound do not fail.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
