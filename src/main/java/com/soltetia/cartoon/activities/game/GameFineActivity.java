/*
 * Shows a paged list of games and keeps each row's download and install state in step with locally
 * stored download records and with live download events. Loading goes loadGameList →
 * updateDownloadStates (which rewrites the stored records against what is on disk) → adapter fill
 * → refreshItemStates (which copies the stored records back onto the adapter items). The download
 * observer registered in initViews sends events to updateDownloadProgress, which changes the
 * matching item and redraws only that row if it is on screen. onResume re-checks install state,
 * onStop writes every item back to storage, and onDestroy unregisters the observer.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.game.GameCenterErectionAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.bean.GameCommonItemBeans;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GameProgressHolderBean;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品游戏
 */
public class GameFineActivity extends BaseActivity {
    /**
     * Reports installed state as a string code and deletes game files; updateDownloadStates,
     * refreshItemStates and updateDownloadProgress all use it.
     */
    private AppLauncher apkChecker;
    /**
     * Footer row whose loading, end and retry states also decide whether another page may be
     * requested.
     */
    private FootView footView;

    private ImageView backButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    private GameCenterErectionAdapter adapter;

    /**
     * The page argument is an item offset, not a page index, because paging callers pass
     * adapter.getCount(); 0 means a first load or a refresh, which replaces the list.
     */
    private void loadGameList(final int page, int showType) {
        stopRefreshing();
        // Only follow-up pages are gated: with 20 items loaded and the footer still loading, a
        // bottom-reached call for offset 20 returns here, so the same page is not appended twice.
        // Offset 0 always goes ahead.
        if ((footView == null || footView.isLoadingState() || footView.isEndState()) && page > 0) {
            return;
        }
        footView.showLoading();
        ComicApi.getGiftsGame(page, showType, new MHRCallbackListener<GameCommonItemBeans>() {
            @Override
            public void onPreExecute() {
                // A first load uses the full-screen progress and hides the footer; a follow-up
                // page shows the footer's own loading state instead.
                if (page == 0) {
                    showCircularProgress();
                    footView.setVisibility(View.GONE);
                } else {
                    footView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAsyncPreSuccess(GameCommonItemBeans response) {
                if (response != null) {
                    // Stored download records are brought up to date before the items are built,
                    // so that refreshItemStates in onOver reads fresh values.
                    updateDownloadStates(response);
                }
            }

            @Override
            public void onSuccess(GameCommonItemBeans response) {
                hideCircularProgress();
                if (response != null) {
                    // An empty result switches the footer to its no-more state, and isEndState
                    // then blocks later follow-up loads until a refresh calls showNormal.
                    if (!CommonUtils.isEmptyList(response.getResult())) {
                        List<GameCenterErectionItemEntity> listEntity = new ArrayList<>();
                        for (GameCommonItemBean bean : response.getResult()) {
                            listEntity.add(new GameCenterErectionItemEntity(bean));
                        }
                        // Follow-up pages are added after the current rows, and offset 0 replaces
                        // all rows.
                        if (page > 0) {
                            adapter.appendItems(listEntity);
                        } else {
                            adapter.replaceItems(listEntity);
                        }
                        if (footView != null)
                            footView.showNormal();
                    } else {
                        if (footView != null)
                            footView.showNoMore();
                    }
                } else {
                    // A null body is handled like a failure: the footer offers a retry.
                    if (footView != null)
                        footView.showRetry();
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                hideCircularProgress();
                ToastUtils.showToastMessage(CommonUtils.safeString(msg));
                if (footView != null)
                    footView.showRetry();
            }

            @Override
            public void onFailure(HttpException httpException) {
                hideCircularProgress();
                if (httpException != null)
                    ToastUtils.showToastMessage(CommonUtils.safeString(httpException.getErrorMessage()));
                if (footView != null)
                    footView.showRetry();
            }

            @Override
            public void onOver() {
                super.onOver();
                // Passing false copies the stored state onto the items without re-checking
                // installation and without writing the records back.
                refreshItemStates(false);
                if (footView != null)
                    footView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 刷新本地下载包状态
     * 预加载过程中 刷新
     */
    private void updateDownloadStates(GameCommonItemBeans entity) {
        // Matches each returned game to stored records by game id and recalculates the stored
        // install code. A paused record keeps code "3". Otherwise the code is "0" when the checker
        // reports "0", "1" when the APK is absent at the download path, and "6" when the file
        // exists. For example, a record that is not paused, whose checker result is not "0" and
        // whose file is missing, ends as "1" with its download flags cleared and its progress
        // reset to 0.
        if (!CommonUtils.isEmptyList(entity.getResult())) {
            for (GameCommonItemBean bean : entity.getResult()) {
                // The full list of stored records is read again for each returned game.
                List<GameDownloadBean> list = GameDownloadManager.getAllBeans();
                if (!CommonUtils.isEmptyList(list)) {
                    for (GameDownloadBean downloadBean : list) {
                        if (!CommonUtils.isEmptyString(downloadBean.getGameId())) {
                            if (downloadBean.getGameId().equals(bean.getId())) {
                                if (downloadBean.getIsDownloadStop()) {
                                    //暂停
                                    downloadBean.setApkIsInstalled("3");
                                } else {
                                    String path = DownloadManager2.getInstance(this).getDownloadPath(CommonUtils.safeString(bean.getDownPath()));
                                    if (apkChecker.getInstalledState(bean.getPackageName(), path).equals("0")) {
                                        downloadBean.setApkIsInstalled("0");
                                    } else {
                                        if (!FileUtils2.isFileExists(path)) {
                                            downloadBean.setApkIsInstalled("1");
                                        } else {
                                            downloadBean.setApkIsInstalled("6");
                                        }
                                    }
                                    // A server-side "0" overrides the value worked out locally.
                                    if (null != bean.getApkIsInstalled()) {
                                        if (bean.getApkIsInstalled().equals("0")) {
                                            downloadBean.setApkIsInstalled(bean.getApkIsInstalled());
                                        }
                                    }
                                }
                                // This runs for paused records as well, so every matched record
                                // carries the package name from the server.
                                downloadBean.setPackName(bean.getPackageName());
                                // Code "1" has no file to resume from, so the download flags and
                                // progress are reset before the record is saved.
                                if (downloadBean.getApkIsInstalled().equals("1")) {
                                    downloadBean.setIsDownload(false);
                                    downloadBean.setIsDownloadStop(false);
                                    downloadBean.setProgress(0L);
                                }
                                GameDownloadManager.updateBean(downloadBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * initViews3 starts the first load. The observer added here is removed in onDestroy.
     */
    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_left);
        refreshLayout = findViewById(R.id.srl_game_fine);
        listView = findViewById(R.id.lv_game_fine);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        initViews3();
        DownloadManager2.getInstance(this).addObserver(downloadListener);
    }

    /**
     * Builds the list: a header view, the footer, then the adapter. Adding the header puts every
     * data row one position later in the ListView.
     */
    private void initViews3() {
        titleView.setText(CommonUtils.safeString(getString(R.string.str_game_fine)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        apkChecker = new AppLauncher(this);
        footView = new FootView(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_game_fine_head, null);
        adapter = new GameCenterErectionAdapter();
        listView.addHeaderView(view);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The first load runs with offset 0 as soon as the views exist.
        loadGameList(0, 0);

    }

    /**
     * 重置游戏状态
     *
     * @param extension 是否判断包在调用方法之后是否出现已经安装的情况
     */
    private void refreshItemStates(boolean extension) {
        if (!CommonUtils.isEmptyList(adapter.getItems())) {
            for (GameCenterErectionItemEntity entity : adapter.getItems()) {
                if (!CommonUtils.isEmptyString(entity.getGameId())) {
                    for (GameDownloadBean bean : GameDownloadManager.getAllBeans()) {
                        if (!CommonUtils.isEmptyString(bean.getGameId())) {
                            if (bean.getGameId().equals(entity.getGameId())) {
                                entity.setIsDownload(bean.getIsDownload());
                                entity.setIsDownloadStop(bean.getIsDownloadStop());
                                // The stored progress is a long and is narrowed to int for the
                                // item.
                                entity.setDownloadProgress((int) bean.getProgress());
                                entity.setApkIsInstalled(bean.getApkIsInstalled());
                                if (extension) {
                                    if (entity.isInstalledRefresh()) {
                                        entity.setIsInstalledRefresh(false);
                                        String apkPath = DownloadManager2.getInstance(this).getDownloadPath(entity.getDownPath());
                                        if (new File(apkPath).exists()) {
                                            if (apkChecker.getInstalledState(entity.getPackName(), apkPath).equals("0")) {
                                                bean.setApkIsInstalled("0");
                                            } else {
                                                bean.setApkIsInstalled("6");
                                            }
                                        } else bean.setApkIsInstalled(bean.getApkIsInstalled());
                                    }
                                    // Only the extension path writes records back; a false pass
                                    // only reads them.
                                    entity.setApkIsInstalled(bean.getApkIsInstalled());
                                    GameDownloadManager.updateBean(bean);
                                }
                            }
                        }
                    }
                }
            }
            // One redraw for the whole pass, and only when the list has items.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A jumpType of 0 or less opens the native detail screen and passes the current progress and
     * pause flag (1 or 0). Any positive value opens the web screen with the item's jump URL.
     */
    private void openGameDetail(GameCenterErectionItemEntity entity) {
        Intent intent;
        if (entity.getJumpType() <= 0) {
            intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("gameId", entity.getGameId());
            intent.putExtra("gameName", entity.getGameName());
            intent.putExtra("gameDownloadProgress", entity.getDownloadProgress());
            if (entity.isDownloadStop()) {
                intent.putExtra("gameDownloadPause", 1);
            } else {
                intent.putExtra("gameDownloadPause", 0);
            }
        } else {
            intent = new Intent(this, MHRWebActivity.class);
            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
            intent.putExtra("webAdUrl", entity.getJumpUrl());
            intent.putExtra("webTitle", entity.getGameName());
        }
        startActivity(intent);
    }

    /**
     * Turns download events into updateDownloadProgress calls, using the sentinel values listed on
     * that method.
     */
    private DownloadObserver2 downloadListener = new DownloadObserver2() {
        @Override
        public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
            if (downFileInfo != null) {
                // A positive percent is first sent as ordinary progress, and the state branches
                // below may send a second update. For example, state 3 at 40% first records 40 as
                // running, then records it again as paused, which leaves code "3".
                int progress = downFileInfo.getPercent();
                if (progress > 0) {
                    if (adapter != null) {
                        updateDownloadProgress(CommonUtils.safeString(downFileInfo.getId()), false, progress);
                    }
                }
                if (downFileInfo.getDownloadState() == 6) {
                    //下载完成
                    updateDownloadProgress(CommonUtils.safeString(downFileInfo.getId()), false, -5);
                } else if (downFileInfo.getDownloadState() == 3) {
                    //下载停止
                    updateDownloadProgress(CommonUtils.safeString(downFileInfo.getId()), true, progress);
                } else if (downFileInfo.getDownloadState() == 8) {
                    //下载出错
                    ToastUtils.showToastMessage(CommonUtils.safeString(getString(R.string.str_g_download_error)));
                    // The error sentinel marks the item with code "8" and clears its downloading
                    // flag.
                    updateDownloadProgress(CommonUtils.safeString(downFileInfo.getId()), false, -1);
                } else {
                    downFileInfo.getDownloadState();
                }
            }
        }

        @Override
        public void onDownloadIdChanged(String packageName) {
            if (adapter != null) {
                // This event carries a package name, which updateDownloadProgress turns into a
                // game id.
                updateDownloadProgress(packageName, false, -2);
            }
        }
    };

    /**
     * @param packageName   更新使用包名|游戏ID
     * @param isDownStop    是否停止下载
     * @param downloadState -1 下载失败，-2 下载包名刷新，-5下载完成，其他正在下载进度百分比
     */
    private void updateDownloadProgress(String packageName, boolean isDownStop, int downloadState) {
        // For -2, the package name is first mapped to the game id of the last item whose package
        // name matches; if none matches, the name is used as it is and matches no id. The first
        // item whose id matches is then updated. Sentinel values are stored as progress too, so -5
        // is kept as the item's progress after completion. A paused call always ends with code
        // "3".
        if (listView == null) return;
        if (downloadState == -2) {
            //更新包名|内部ID
            for (int i = 0; i < adapter.getItems().size(); i++) {
                GameCenterErectionItemEntity entity = adapter.getItems().get(i);
                if (entity != null && CommonUtils.isEquals(packageName, entity.getPackName())) {
                    packageName = entity.getGameId();
                }
            }
        }
        item:
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (CommonUtils.isEquals(packageName, adapter.getItems().get(i).getGameId())) {
                GameCenterErectionItemEntity entity = adapter.getItems().get(i);
                if (downloadState == -1) {
                    entity.setIsDownload(false);
                    entity.setApkIsInstalled("8");
                } else if (downloadState == -2) {
                    entity.setIsDownload(false);
                    entity.setIsInstalledRefresh(true);
                    entity.setApkIsInstalled("0");
                    //显示完成
                    DownloadNotifier.showCompleted(this, new GameDownloadNotificationBean(entity.getGameId(), entity.getGameName()));
                } else if (downloadState == -5) {
                    entity.setApkIsInstalled("6");
                } else if (downloadState == -4) {
                    entity.setIsDownload(false);
                    entity.setIsInstalledRefresh(true);
                    entity.setApkIsInstalled("2");
                } else if (downloadState > 99) {
                    //安装
                    entity.setIsDownload(false);
                } else {
                    entity.setIsDownload(true);//下载
                    entity.setApkIsInstalled("4");
                }
                if (isDownStop) {
                    //暂停下载
                    entity.setApkIsInstalled("3");
                }
                entity.setIsDownloadStop(isDownStop);
                entity.setDownloadProgress(downloadState);
                // The +1 skips the header row. For example, item 4 with first visible position 2
                // gives child offset 3, which is redrawn only if the list has more than 3
                // children.
                int position = i + 1;
                int visiblePos = listView.getFirstVisiblePosition();
                int offset = position - visiblePos;
                // A row that is off screen only has its in-memory item changed; onStop or the next
                // refreshItemStates stores it.
                if (offset < 0 || offset >= listView.getChildCount()) {
                    return;
                }
                View view = listView.getChildAt(offset);
                // The row is redrawn in place through its view holder, without notifying the whole
                // adapter.
                if (view.getTag() instanceof CommonViewHolder) {
                    bindItemView((CommonViewHolder) view.getTag(), entity);
                    // Once the item is no longer downloading, it is saved as a record; with code
                    // "0" the downloaded game files are deleted first.
                    if (!entity.isDownload()) {
                        GameDownloadBean bean = GameDownloadManager.toBean(new GameDownloadEntity(entity));
                        if (bean.getApkIsInstalled().equals("0")) {
                            apkChecker.deleteGameFiles(bean, true);
                        }
                        GameDownloadManager.updateBean(bean);
                    }
                }
                break item;
            }
        }
    }

    /**
     * Sets up the download widgets of a row from one item. While downloading, the progress ring
     * replaces the button and player count, and the pause icon shows (with the percent text
     * hidden) when the download is stopped. Otherwise the button shows: code "0" gets the open
     * text. Other codes change the text only when the APK file exists: "2" gets the installing
     * text, anything else gets the install text and style. If the file is missing, the button text
     * is left as it was.
     */
    public void bindItemView(CommonViewHolder holder, GameCenterErectionItemEntity entity) {
        GameDownloadEntity gameEntity = new GameDownloadEntity(entity);
        GameProgressHolderBean mProgressHoldBean = new GameProgressHolderBean();
        mProgressHoldBean.setGameErection((Button) holder.findView(R.id.btn_game_erection));
        mProgressHoldBean.setGamePeopleNum((TextView) holder.findView(R.id.add_people_num));
        mProgressHoldBean.setGameDownloadRl((RelativeLayout) holder.findView(R.id.rl_game_download));
        mProgressHoldBean.setGameProgress((RoundProgressBarWidthNumber) holder.findView(R.id.rpb_game_progress));
        mProgressHoldBean.setDownloadState((ImageView) holder.findView(R.id.iv_download_state));
        if (gameEntity.isDownload()) {
            if (entity.isDownloadStop()) {
                mProgressHoldBean.getDownloadState().setVisibility(View.VISIBLE);
                mProgressHoldBean.getGameProgress().setShowText(false);
            } else {
                mProgressHoldBean.getDownloadState().setVisibility(View.GONE);
                mProgressHoldBean.getGameProgress().setShowText(true);
            }
            mProgressHoldBean.getGameProgress().setProgress(entity.getDownloadProgress());
            mProgressHoldBean.getGameErection().setVisibility(View.INVISIBLE);
            mProgressHoldBean.getGamePeopleNum().setVisibility(View.GONE);
            mProgressHoldBean.getGameDownloadRl().setVisibility(View.VISIBLE);
        } else {
            String state = CommonUtils.safeString(entity.getApkIsInstalled());
            mProgressHoldBean.getGameErection().setVisibility(View.VISIBLE);
            mProgressHoldBean.getGamePeopleNum().setVisibility(View.VISIBLE);
            mProgressHoldBean.getGameDownloadRl().setVisibility(View.GONE);
            if (state.equals("0")) {
                mProgressHoldBean.getGameErection().setText(CommonUtils.safeString(getString(R.string.str_g_open)));
                mProgressHoldBean.getGameErection().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
            } else {
                mProgressHoldBean.getGameErection().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                String path = DownloadManager2.getInstance(this).getDownloadPath(gameEntity.getDownPath());
                if (new File(path).exists()) {
                    if (state.equals("2")) {
                        mProgressHoldBean.getGameErection().setText(CommonUtils.safeString(getString(R.string.str_g_erection_ing)));
                    } else {
                        mProgressHoldBean.getGameErection().setText(CommonUtils.safeString(getString(R.string.str_g_erection)));
                        mProgressHoldBean.getGameErection().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_erection_btn));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops download events from reaching this screen's views after it
        // is destroyed.
        DownloadManager2.getInstance(this).removeObserver(downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The true flag re-checks items whose package may have been installed while the screen was
        // away.
        refreshItemStates(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the state of every listed item, so progress from rows that were off screen is not
        // lost.
        if (adapter != null && !CommonUtils.isEmptyList(adapter.getItems())) {
            if (!CommonUtils.isEmptyList(adapter.getItems())) {
                for (GameCenterErectionItemEntity entity : adapter.getItems()) {
                    GameDownloadManager.updateBean(GameDownloadManager.toBean(new GameDownloadEntity(entity)));
                }
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_fine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // The back listener acts only for the iv_left view id.
        backButton.setOnClickListener(createBackClickListener());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (footView != null) {
                    // Resetting the footer clears its no-more or retry state, so paging works
                    // again after a refresh.
                    footView.showNormal();
                }
                loadGameList(0, 0);
            }
        });
        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int threshold) {
                // Non-positive thresholds are ignored; otherwise the next page starts at the
                // current item count.
                if (threshold <= 0)
                    return;
                if (adapter != null) {
                    loadGameList(adapter.getCount(), 0);
                }
            }
        });
        if (footView != null)
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry does nothing while the list is empty, so a failed first load is
                    // reloaded by pulling to refresh.
                    if (adapter == null || CommonUtils.isEmptyList(adapter.getItems())) {
                        return;
                    }
                    if (adapter.getItems().size() <= 0) {
                        loadGameList(0, 0);
                    } else {
                        loadGameList(adapter.getCount(), 0);
                    }
                }
            });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through the parent's adapter gives header and footer rows null items,
                // which the check below skips.
                GameCenterErectionItemEntity entity = (GameCenterErectionItemEntity) parent.getAdapter().getItem(position);
                if (entity != null) {
                    openGameDetail(entity);
                }
            }
        });

    }

    private View.OnClickListener createBackClickListener() {
        return v -> {
            int viewId = v.getId();
            if (viewId == R.id.iv_left) {
                finish();
            }
        };
    }

    public void onEvent(String tag, String position) {
    }


    /**
     * Posted to the UI thread. It runs at the start of every load, so the pull-to-refresh spinner
     * stops at once and the full-screen progress or the footer shows loading instead.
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
