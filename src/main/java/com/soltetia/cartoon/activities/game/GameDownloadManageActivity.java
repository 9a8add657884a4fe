/*
 * Manages game downloads: lists the queued and finished games from `GameDownloadQueue`, shows live
 * progress, and shows up to three recommended games. A `DownloadObserver2` registered in
 * `initViews` feeds each download event into `updateTaskState`, which maps a progress value or
 * negative code onto the matching `GameDownloadBean`. It then repaints only that row's visible
 * holder, or finishes the download by persisting it, moving it to the end and posting a
 * notification. `onResume` checks whether downloaded files still exist and fetches names for
 * unnamed games, and `onStop` persists beans of type "2". The observer is removed in `onDestroy`.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.adapter.game.GameDownloadAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GameInfosBean;
import com.soltetia.cartoon.bean.GameRecommendAdBean;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.entity.GameRecommendEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.GameDownloadQueue;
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

import analytics.EventTracker;

/**
 * 游戏下载管理
 */

public class GameDownloadManageActivity extends BaseActivity {

    private TextView titleTextView;
    private ImageView leftImageView;
    private ListView manageListView;
    private LinearLayout llGameReommend;
    private TextView tvBar;
    private ImageView ivAdReommendReplace;
    /**
     * Built in `initList`; the observer callbacks can arrive before it exists, so every use checks
     * it for null.
     */
    private GameDownloadAdapter adapter;
    private List<GameDownloadBean> mList;
    /**
     * Used to check install state and delete game files.
     */
    private AppLauncher appConsole;
    /**
     * Receives progress and state changes from `DownloadManager2` and turns them into
     * `updateTaskState` codes.
     */
    private DownloadObserver2 downloadListener = new DownloadObserver2() {

        @Override
        public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downState) {

            if (downState != null) {
                int progress = downState.getPercent();
                // Any positive percentage is first passed through as a plain progress update.
                if (progress > 0) {
                    updateTaskState(downState, false, progress, "");
                }
                // State 6 triggers no extra update. States 3 and 8 repeat the update with the stop
                // flag set, which marks the bean "3". State 9 sends code -4.
                if (downState.getDownloadState() != 6) {
                    if (downState.getDownloadState() == 3) {
                        updateTaskState(downState, true, progress, "");
                    } else if (downState.getDownloadState() == 8) {
                        updateTaskState(downState, true, progress, "");
                    } else if (downState.getDownloadState() == 9) {
                        updateTaskState(downState, false, -4, "");
                    }
                }
            }
        }

        @Override
        public void onDownloadIdChanged(String id) {
            if (adapter != null) {
                updateTaskState(null, false, -2, id);
            }
        }
    };


    /**
     * Text fields are refreshed only for beans in state "4"; the button state is always rebound.
     */
    private void updateDownloadItem(GameDownloadAdapter.DownloadItemHolder itemHolder, GameDownloadBean downloadBean) {
        if (downloadBean == null) {
            return;
        }
        if (downloadBean.getApkIsInstalled().equals("4")) {
            try {
                // The file-length balance is the byte growth since the previous event, as computed
                // in `updateTaskState`. For example, 1,000,000 then 1,500,000 bytes shows 500,000
                // formatted with "/S".
                itemHolder.speedText.setText(FileUtils2.formatFileSize(downloadBean.getFileLengthBalance()) + "/S");
            } catch (Exception e) {
                LogUtils.e(e);
            }
            itemHolder.progressText.setText(downloadBean.getProgress() + "%");
            itemHolder.progressBar.setProgress((int) downloadBean.getProgress());
            try {
                itemHolder.sizeText.setText(FileUtils2.formatFileSize(downloadBean.getDownloadFileLength()) + "/" + FileUtils2.formatFileSize(downloadBean.getFileLength()));
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        if (adapter != null) {
            adapter.bindButtonState(downloadBean, getResources(), itemHolder, false);
        }
    }

    /**
     * Runs from `onResume`. Each bean still flagged for an install refresh has the flag cleared.
     * If its install state is not "0" and the downloaded file is gone, it is set to "6". Beans
     * with an id but no name are collected for `fetchGameInfos`.
     */
    private void refreshInstallStates(boolean isInstalledRefresh) {
        List<String> gameIdStack = null;
        if (isInstalledRefresh && !CommonUtils.isEmptyList(adapter.getItems())) {
            gameIdStack = new ArrayList<>();
            for (GameDownloadBean downloadBean : adapter.getItems()) {
                if (!CommonUtils.isEmptyString(downloadBean.getGameId())) {
                    if (downloadBean.getIsInstalledRefresh()) {
                        downloadBean.setIsInstalledRefresh(false);
                        //文件是否被删除
                        if (!appConsole.getInstalledState(downloadBean.getPackName(), downloadBean.getFilePath()).equals("0")) {
                            // The file path comes from the download manager's mapping of the URL,
                            // not from the bean's stored file path.
                            File file = new File(DownloadManager2.getInstance(this).getDownloadPath(downloadBean.getDownloadUrl()));
                            if (!file.exists()) {
                                downloadBean.setApkIsInstalled("6");
                            }
                        }
                    }
                    if (CommonUtils.isEmptyString(downloadBean.getGameName())) {
                        gameIdStack.add(downloadBean.getGameId());
                    }
                }
            }
            //对本地游戏进行在线获取游戏名称处理
            if (!CommonUtils.isEmptyList(gameIdStack)) {
                // The names arrive asynchronously; `fetchGameInfos` repaints the list again when
                // they do.
                fetchGameInfos(gameIdStack);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the recommendation strip from scratch each call, so repeated refreshes never stack
     * views.
     */
    private void showRecommendations(List<GameRecommendEntity> entityList) {
        llGameReommend.removeAllViews();
        if (!CommonUtils.isEmptyList(entityList)) {
            tvBar.setVisibility(View.VISIBLE);
            ivAdReommendReplace.setVisibility(View.VISIBLE);
            llGameReommend.setVisibility(View.VISIBLE);
            int count = entityList.size();
            // At most three tiles are shown; each is a square one count-th of the screen width
            // wide, for example 360×360 on a 1080-pixel screen with three tiles.
            if (count > 3) {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_game_recommend, null);
                SimpleDraweeView sdvGameRecommend = (SimpleDraweeView) view.findViewById(R.id.sdv_game_recommend_cover);
                TextView tvGameName = (TextView) view.findViewById(R.id.tv_game_name);
                TextView tvGameType = (TextView) view.findViewById(R.id.tv_game_type);
                RelativeLayout rlGameRecommend = (RelativeLayout) view.findViewById(R.id.rl_game_recommend);
                View lineView = view.findViewById(R.id.line);
                final GameRecommendEntity entity = entityList.get(i);
                if (entity != null) {
                    // The divider is hidden only on the entry with the list's last index. When
                    // more than three entries arrive, that entry is never drawn, so all three
                    // shown tiles keep their divider.
                    if (i >= entityList.size() - 1) {
                        lineView.setVisibility(View.INVISIBLE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    sdvGameRecommend.setImageURI(Uri.parse(entity.getGameHeadIcon()));
                    tvGameName.setText(entity.getGameName());
                    // The player count string must be a decimal integer, since `Integer.parseInt`
                    // throws otherwise.
                    tvGameType.setText(entity.getGameType() + " | " + CommonUtils.formatNumber(Integer.parseInt(entity.getGamePalyingPeople())) + getString(R.string.str_g_playing_people));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ManhuarenApplication.getScreenWidth() / count, ManhuarenApplication.getScreenWidth() / count);
                    rlGameRecommend.setLayoutParams(layoutParams);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // A jump type of 0 or below opens the in-app game detail; any positive
                            // value opens the entry's URL in the web activity as an ad page.
                            if (entity.getJumpType() <= 0) {
                                intent = new Intent(GameDownloadManageActivity.this, GameDetailActivity.class);
                                intent.putExtra("gameId", entity.getGameId());
                            } else {
                                intent = new Intent(GameDownloadManageActivity.this, MHRWebActivity.class);
                                intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                                intent.putExtra("webAdUrl", entity.getJumpUrl());
                                intent.putExtra("webTitle", entity.getGameName());
                            }
                            startActivity(intent);
                            EventTracker.onGameRecommendClick(GameDownloadManageActivity.this, entity.getGameName());
                        }
                    });
                    llGameReommend.addView(view);
                }
            }
        } else {
            llGameReommend.setVisibility(View.GONE);
            tvBar.setVisibility(View.GONE);
            ivAdReommendReplace.setVisibility(View.GONE);
        }
    }

    /**
     * 将该项移到列表末尾，并以列表副本重新设置到Adapter中。
     */
    private void replaceItem(int position, GameDownloadBean downloadBean) {
        // The move happens on the adapter's own list, and a copy is then handed to `replaceItems`.
        // For example, [A, B, C] with position 0 becomes [B, C, A].
        List<GameDownloadBean> items = adapter.getItems();
        if (!CommonUtils.isEmptyList(items)) {
            items.remove(position);
            items.add(items.size(), downloadBean);
        }
        if (adapter != null) {
            List<GameDownloadBean> cloneBeen = new ArrayList<>();
            cloneBeen.addAll(items);
            adapter.replaceItems(cloneBeen);
        }
    }

    /**
     * @param code 进度数值，负数表示状态
     */
    private void updateTaskState(MHRDownloadFileChanger.DownFileInfo downState, boolean isStop, int code, String url) {
        // Nothing is applied until the list view and adapter exist, since observer events can
        // arrive first.
        if (manageListView == null || adapter == null || adapter.getItems() == null) {
            return;
        }
        String gameId = "";
        // 下载完成
        if (code == -2 && !CommonUtils.isEmptyString(url)) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                GameDownloadBean downloadBean = adapter.getItems().get(i);
                if (downloadBean != null && CommonUtils.isEqual(url, downloadBean.getPackName())) {
                    gameId = downloadBean.getGameId();
                }
            }
        }

        if (downState != null) {
            gameId = downState.getId();
        }

        if (!CommonUtils.isEmptyList(adapter.getItems())) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (CommonUtils.isEqual(gameId, adapter.getItems().get(i).getGameId())) {
                    GameDownloadBean mDownloadBean = adapter.getItems().get(i);
                    // Codes map to install-state strings: -1 gives "8", -2 gives "0", -5 gives "6"
                    // and -4 gives "2". Values above 99 are clamped to 100 and leave the state
                    // unchanged. Any other value counts as live progress in state "4".
                    if (code == -1) {
                        mDownloadBean.setIsDownload(false);
                        mDownloadBean.setApkIsInstalled("8");
                    } else if (code == -2) {
                        // 进度完成
                        mDownloadBean.setApkIsInstalled("0");
                        // The done flag makes completion handling run once per bean. It drops the
                        // bean from the pending queue, persists it, moves it to the end, calls
                        // `deleteGameFiles` and posts a completion notification.
                        if (!mDownloadBean.getIsDownloadDone()) {
                            mDownloadBean.setIsDownloadDone(true);
                            GameDownloadQueue.getInstance().removeFromPending(mDownloadBean);
                            GameDownloadManager.updateBean(mDownloadBean);
                            replaceItem(i, mDownloadBean);
                            appConsole.deleteGameFiles(mDownloadBean, true);
                            //下载完成通知
                            DownloadNotifier.showCompleted(this,
                                    new GameDownloadNotificationBean(mDownloadBean.getGameId(),
                                            mDownloadBean.getGameName()));
                        }
                    } else if (code == -5) {
                        mDownloadBean.setApkIsInstalled("6");
                    } else if (code == -4) {
                        mDownloadBean.setIsDownload(false);
                        mDownloadBean.setApkIsInstalled("2");
                    } else if (code > 99) {
                        code = 100;
                        mDownloadBean.setIsDownload(false);
                    } else {
                        mDownloadBean.setIsDownload(true);
                        mDownloadBean.setApkIsInstalled("4");
                    }

                    // The stop flag overrides whatever state the code branch chose.
                    if (isStop) {
                        mDownloadBean.setApkIsInstalled("3");
                    }

                    mDownloadBean.setIsDownloadStop(isStop);
                    mDownloadBean.setProgress(code);

                    if (downState != null) {
                        // The speed delta is computed before the downloaded length is overwritten;
                        // reversing these lines would always give zero.
                        mDownloadBean.setFileLengthBalance(downState.getCurrent()
                                - mDownloadBean.getDownloadFileLength());
                        mDownloadBean.setFilePath(downState.getDownFile());
                        mDownloadBean.setDownloadFileLength(downState.getCurrent());
                        mDownloadBean.setFileLength(downState.getCount());
                    }
                    // Completed beans ("0") are not repainted here because `replaceItem` has
                    // already refreshed the adapter.
                    if (!mDownloadBean.getApkIsInstalled().equals("0")) {
                        // Converts the data index to a child index: item 7 with first visible
                        // position 5 is child 2. Rows off screen are skipped and pick up the new
                        // bean values when next bound.
                        int position = i - manageListView.getFirstVisiblePosition(); // 获取可视区域位置
                        if (position >= 0 && position < manageListView.getChildCount()) {
                            View view = manageListView.getChildAt(position);
                            if (view.getTag() instanceof GameDownloadAdapter.DownloadItemHolder) {
                                GameDownloadAdapter.DownloadItemHolder itemHolder = (GameDownloadAdapter.DownloadItemHolder) view.getTag();
                                updateDownloadItem(itemHolder, mDownloadBean);
                                if (!mDownloadBean.getIsDownload()) {
                                    // Beans are persisted only when not actively downloading,
                                    // which avoids a database write on every progress tick.
                                    GameDownloadManager.updateBean(mDownloadBean);
                                }
                            }
                        }
                        // Stops after the first matching bean that is not complete.
                        return;
                    }
                }
            }
        }
    }

    protected void initList() {
        titleTextView.setText(CommonUtils.safeString(getString(R.string.str_game_download_manage)));
        leftImageView.setImageResource(R.mipmap.icon_black_back);

        // Recommendations load asynchronously while the download list is built from the queue.
        loadRecommendAds();

        mList = GameDownloadQueue.getInstance().loadDisplayList();
        adapter = new GameDownloadAdapter(this, mList);
        manageListView.setAdapter(adapter);
        manageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Re-checks install and file state each time the user returns, for instance after
            // installing or deleting a game outside the app.
            refreshInstallStates(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            for (GameDownloadBean downloadBean : adapter.getItems()) {
                // Only beans of type "2" are saved when the screen stops.
                if (downloadBean != null && downloadBean.getType().equals("2")) {
                    GameDownloadManager.updateBean(downloadBean);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops download events from reaching this finished activity.
        DownloadManager2.getInstance(this).removeObserver(downloadListener);
    }

    @Override
    protected void initListeners() {
        leftImageView.setOnClickListener(createClickListener());
        ivAdReommendReplace.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {

        titleTextView = (TextView) findViewById(R.id.tv_title);
        leftImageView = (ImageView) findViewById(R.id.iv_left);
        manageListView = (ListView) findViewById(R.id.lv_game);
        ivAdReommendReplace = (ImageView) findViewById(R.id.iv_ad_replace);
        tvBar = (TextView) findViewById(R.id.tv_bar);
        llGameReommend = (LinearLayout) findViewById(R.id.ll_game_recommend);
        titleTextView.setVisibility(View.VISIBLE);
        leftImageView.setVisibility(View.VISIBLE);

        // The observer is registered before `initList`, which is why the callbacks check `adapter`
        // for null.
        DownloadManager2.getInstance(this).addObserver(downloadListener);
        appConsole = new AppLauncher(this);

        initList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_download_manage;
    }

    /**
     * An empty reply or a failure leaves the current recommendations on screen.
     */
    private void loadRecommendAds() {
        ComicApi.getMyGame(new MHRCallbackListener<List<GameRecommendAdBean>>() {
            @Override
            public void onSuccess(List<GameRecommendAdBean> response) {
                if (!CommonUtils.isEmptyList(response)) {
                    List<GameRecommendEntity> recommendEntities = new ArrayList<GameRecommendEntity>();
                    for (GameRecommendAdBean bean : response) {
                        recommendEntities.add(new GameRecommendEntity(bean));
                    }
                    showRecommendations(recommendEntities);
                }
            }

            @Override
            public void onCustomException(String code, String message) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_ad_replace:
                        // 刷新推荐区域
                        loadRecommendAds();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 获取游戏信息
     *
     * @param gameIdList 游戏id列表
     */
    private void fetchGameInfos(final List<String> gameIdList) {
        // Matches each returned info to beans by game id, fills in name and icon, persists each
        // match, then repaints the list once.
        ComicApi.getMyGameInfos(gameIdList, new MHRCallbackListener<List<GameInfosBean>>() {
            @Override
            public void onSuccess(List<GameInfosBean> response) {
                if (CommonUtils.isEmptyList(response) || adapter == null) {
                    return;
                }
                for (GameInfosBean gameInfosBean : response) {
                    if (gameInfosBean != null && !CommonUtils.isEmptyString(gameInfosBean.getId())) {
                        for (GameDownloadBean downloadBean : adapter.getItems()) {
                            if (downloadBean == null || CommonUtils.isEmptyString(downloadBean.getGameId()))
                                continue;
                            // 设置游戏名称
                            if (gameInfosBean.getId().equals(downloadBean.getGameId())) {
                                downloadBean.setGameName(CommonUtils.safeString(gameInfosBean.getName()));
                                // 设置游戏图标
                                downloadBean.setGameIcon(CommonUtils.safeString(gameInfosBean.getIcon()));
                                GameDownloadManager.updateBean(downloadBean);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCustomException(String code, String message) {
            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }


}
