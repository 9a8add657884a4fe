/*
 * Runs the game center screen: a list whose header holds an ad carousel, one featured game with an
 * install button and progress ring, and a gift banner, followed by club and game rows built from
 * the getGameCenter response. initViews finds the views and, through setupUi, starts the banner
 * and game center requests; it also registers a DownloadObserver2, which onDestroy removes. Each
 * game's download and install state is held in three places kept in step by hand: the adapter
 * rows, the featured game entity stored as the install button's tag, and the GameDownloadBean
 * records of GameDownloadManager.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.ui.HomeAdsDescriptor;
import com.soltetia.cartoon.activities.ui.HomeAdsView;
import com.soltetia.cartoon.adapter.game.GameCenterAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GetGameCenterBean;
import com.soltetia.cartoon.bean.GetHomeBean;
import com.soltetia.cartoon.bean.HomeBannerBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.common.view.game.GameBannerView;
import com.soltetia.cartoon.entity.GameBannerEntity;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.entity.GameCommonItemEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.entity.GameHomeThemeEntity;
import com.soltetia.cartoon.entity.GameHotClubEntity;
import com.soltetia.cartoon.entity.GameHotGiftItemEntity;
import com.soltetia.cartoon.entity.HomeBannerEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 游戏中心
 */
public class GameCenterHomeActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivLeft;
    private TextView tvRight;
    private TextView tvRedPoint;
    private ListView listView;
    private GameCenterAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Inflated in initViews and added as the list header, so every list position is one more than
     * the row's index in the adapter. Most featured-game and banner views below are looked up
     * inside it.
     */
    private View headerView;
    /**
     * Holds the progress ring and the pause icon. It is shown in place of btnGameErection while
     * the featured game downloads or is paused. The observer and the click handler read its
     * visibility to tell whether that swap is in effect.
     */
    private RelativeLayout downloadLayout;
    private RoundProgressBarWidthNumber progressBar;
    /**
     * When visible, the featured download is drawn as paused. The download layout click reads this
     * to choose between resuming and pausing.
     */
    private ImageView ivDownloadState;

    private HomeAdsView adsView;// 首页广告轮播控件
    /**
     * Gift banner. Its tag holds the List<GameBannerEntity> last passed to setBannerData, and the
     * item click handler indexes that list by position.
     */
    private GameBannerView packsBannerView;
    private TextView tvHotCircle;
    private TextView tvMore;
    private RelativeLayout packsBarLayout;
    private TextView tvGamePack;
    private TextView tvPackMore;
    private SimpleDraweeView ivGameIcon;
    private TextView tvGameTitle;
    private TextView tvGameContent;
    private ImageView ivGameType;
    private LinearLayout gameInfoLayout;
    private BaseLabelledLayout gameLabelLayout;
    /**
     * Its tag holds the featured game's GameDownloadEntity, set in onSuccess.
     * confirmAndStartDownload, the download layout click, updateHeadDownloadProgress and onResume
     * all read it, and each of them does nothing while it is null.
     */
    private Button btnGameErection;
    private TextView tvAddPeopleNum;
    private View lineView;
    /**
     * Its tag is the featured game's id as a string. updateHeadDownloadButton only changes the
     * header when the entity's id equals it, and the header click uses it to find the game.
     */
    private RelativeLayout gameItemLayout;
    private View gameMajorBar;
    /**
     * Created in setupUi. It reports install states as strings, where this class treats "0" as
     * installed. It also launches packages and is handed beans for file cleanup.
     */
    private AppLauncher appLauncher;

    /**
     * Theme type codes matching the literal values onSuccess branches on: 0 fills the featured
     * game, 1 the gift banner, 2 the club rows and 3 the game rows.
     */
    private final int themeTypeMajorGame = 0;
    private final int themeTypeHotGift = 1;
    private final int themeTypeHotClub = 2;
    private final int themeTypeGameList = 3;
    /**
     * Set in onOver once a game center request finishes, so onResume only runs
     * refreshItemStates(true) after rows have been built.
     */
    private boolean isDataLoaded = false;
    /**
     * Receives download progress and state changes from DownloadManager2. Both callbacks update
     * the featured header and the matching list row.
     */
    private DownloadObserver2 downloadObserver = new DownloadObserver2() {

        // Any positive percent first moves the header ring and the matching row, and then the
        // state code adds more. State 6 sends the row code -5 (downloaded, not installed) and
        // restores the install button. State 3 repeats the row update with isStop true. State 8
        // shows an error toast, restores the button and sends -1 (failed). Example: percent 40
        // with state 3 sets the ring to 40 and marks the row downloading ("4"), then marks it
        // paused ("3").
        @Override
        public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
            if (downFileInfo != null) {
                int progress = downFileInfo.getPercent();
                if (progress > 0) {
                    updateHeadDownloadProgress(downFileInfo, progress);//更新头部条目的进度
                    if (adapter != null) {
                        updateItemDownloadState(CommonUtils.nullToEmpty(downFileInfo.getId()), downFileInfo.getCurrent(), downFileInfo.getCount(), false, progress);
                    }
                }
                if (downFileInfo.getDownloadState() == 6) {
                    updateItemDownloadState(CommonUtils.nullToEmpty(downFileInfo.getId()), downFileInfo.getCurrent(), downFileInfo.getCount(), false, -5);
                    // The button is only restored if the ring was showing. downloadLayout is then
                    // tagged true, and onDownloadIdChanged clears that tag.
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        btnGameErection.setVisibility(View.VISIBLE);
                        tvAddPeopleNum.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        downloadLayout.setTag(true);
                    }
                } else if (downFileInfo.getDownloadState() == 3) {
                    updateItemDownloadState(CommonUtils.nullToEmpty(downFileInfo.getId()), downFileInfo.getCurrent(), downFileInfo.getCount(), true, progress);
                } else if (downFileInfo.getDownloadState() == 8) {
                    // The error toast is shown for any game, but the header views are only reset
                    // if the ring is currently visible.
                    ToastUtils.showToastMessage(CommonUtils.nullToEmpty(getString(R.string.str_g_download_error)));
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        btnGameErection.setVisibility(View.VISIBLE);
                        tvAddPeopleNum.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                    }
                    updateItemDownloadState(CommonUtils.nullToEmpty(downFileInfo.getId()), downFileInfo.getCurrent(), downFileInfo.getCount(), false, -1);
                }
            }

        }

        // The id here is used as a package name. Passing -2 makes updateItemDownloadState map it
        // to the row's game id, mark that row installed and show a completion notification. The
        // saved bean found by that package redraws the header as installed ("0"). Because first is
        // false, the header is drawn without merging saved beans again.
        @Override
        public void onDownloadIdChanged(String id) {
            if (adapter != null) {
                updateItemDownloadState(id, 0, 0, false, -2);
            }
            GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanByPackage(id);
            if (gameDownloadBean != null) {
                GameDownloadEntity gameDownloadEntity = new GameDownloadEntity(gameDownloadBean);
                gameDownloadEntity.setApkIsInstalled("0");
                updateHeadDownloadButton(gameDownloadEntity, false);
            }
            downloadLayout.setTag(null);
        }

    };

    /* 游戏列表的最新状态信息
     * */
    private void refreshLocalGameStates(GetGameCenterBean getGameCenterBean) {

        // Recomputes the saved install state of each game in the response that has a
        // GameDownloadBean with the same game id. A running task gives "4" and a stopped download
        // gives "3". Otherwise the launcher's answer for the package and APK path decides: "0" for
        // installed, "1" if the APK is missing and "6" if it is on disk. Example: not installed,
        // not stopped, no task, APK present gives "6". Only saved beans are written here; rows are
        // left unchanged.
        if (!CommonUtils.isEmptyList(getGameCenterBean.getThemes())) {
            for (GetGameCenterBean.GameHomeThemeBean gameHomeThemeBean : getGameCenterBean.getThemes()) {
                if (!CommonUtils.isEmptyList(gameHomeThemeBean.getGameItems())) {
                    for (GameCommonItemBean gameCommonItemBean : gameHomeThemeBean.getGameItems()) {
                        List<GameDownloadBean> lists = GameDownloadManager.getAllBeans();
                        if (!CommonUtils.isEmptyList(lists)) {
                            for (GameDownloadBean gameDownloadBean : lists) {
                                if (!CommonUtils.isEmptyText(gameDownloadBean.getGameId()) && gameDownloadBean.getGameId().equals(gameCommonItemBean.getId())) {
                                    if (DownloadManager2.getInstance(this).isDownloadExist(gameDownloadBean.getGameId())) {
                                        gameDownloadBean.setApkIsInstalled("4");
                                    } else if (gameDownloadBean.getIsDownloadStop()) {
                                        gameDownloadBean.setApkIsInstalled("3");
                                    } else {
                                        String downFileName = DownloadManager2.getInstance(this).getDownloadPath(CommonUtils.nullToEmpty(gameCommonItemBean.getDownPath()));
                                        if (appLauncher.getInstalledState(gameCommonItemBean.getPackageName(), downFileName).equals("0")) {
                                            gameDownloadBean.setApkIsInstalled("0");
                                        } else {
                                            if (!FileUtils2.isFileExists(downFileName)) {
                                                gameDownloadBean.setApkIsInstalled("1");
                                            } else {
                                                gameDownloadBean.setApkIsInstalled("6");
                                            }
                                        }

                                        // This override only applies in the no-task, not-stopped
                                        // branch, so a running or paused download keeps "4" or "3"
                                        // even when the server reports "0".
                                        if (gameCommonItemBean.getApkIsInstalled() != null && gameCommonItemBean.getApkIsInstalled().equals("0")) {
                                            gameDownloadBean.setApkIsInstalled(gameCommonItemBean.getApkIsInstalled());
                                        }
                                    }

                                    gameDownloadBean.setPackName(gameCommonItemBean.getPackageName());
                                    // A reset to "1" also clears the downloading and stopped flags
                                    // and zeroes the progress, so the game starts over from the
                                    // install button.
                                    if (gameDownloadBean.getApkIsInstalled().equals("1")) {
                                        gameDownloadBean.setIsDownload(false);
                                        gameDownloadBean.setIsDownloadStop(false);
                                        gameDownloadBean.setProgress(0);
                                    }
                                    GameDownloadManager.updateBean(gameDownloadBean);
                                }
                            }
                        }

                    }
                }
            }
        }

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_center_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
    }

    /**
     * Header views must be found before setupUi, because the load callbacks it triggers write into
     * them. The download observer is registered only after both requests have started.
     */
    @Override
    protected void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRedPoint = (TextView) findViewById(R.id.tv_red_point);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        listView = (ListView) findViewById(R.id.lv_game_home);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_game_home);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_8);
        headerView = LayoutInflater.from(this).inflate(R.layout.view_game_center_home_head, null);
        downloadLayout = (RelativeLayout) headerView.findViewById(R.id.rl_game_download);
        progressBar = (RoundProgressBarWidthNumber) headerView.findViewById(R.id.rpb_game_progress);
        progressBar.setShowText(true);
        ivDownloadState = (ImageView) headerView.findViewById(R.id.iv_download_state);
        adsView = (HomeAdsView) headerView.findViewById(R.id.vp_banner);
        adsView.setSwipeRefreshLayout(swipeRefreshLayout);
        adsView.setParentClassName(GameCenterHomeActivity.class.getSimpleName());

        packsBannerView = (GameBannerView) headerView.findViewById(R.id.vp_packs);
        packsBannerView.setSwipeRefreshLayout(swipeRefreshLayout);

        gameItemLayout = (RelativeLayout) headerView.findViewById(R.id.layout_game_item);
        gameMajorBar = headerView.findViewById(R.id.layout_game_major_bar);
        tvHotCircle = (TextView) headerView.findViewById(R.id.tv_hot_circle);
        tvMore = (TextView) headerView.findViewById(R.id.tv_more);
        packsBarLayout = (RelativeLayout) headerView.findViewById(R.id.layout_game_bar_packs);
        tvGamePack = (TextView) headerView.findViewById(R.id.tv_game_pack);
        tvPackMore = (TextView) headerView.findViewById(R.id.tv_pack_more);

        ivGameIcon = (SimpleDraweeView) headerView.findViewById(R.id.iv_left_head);
        tvGameTitle = (TextView) headerView.findViewById(R.id.tv_game_title);
        tvGameContent = (TextView) headerView.findViewById(R.id.tv_game_content);
        ivGameType = (ImageView) headerView.findViewById(R.id.iv_game_type);
        gameInfoLayout = (LinearLayout) headerView.findViewById(R.id.layout_game_ll);
        gameLabelLayout = (BaseLabelledLayout) headerView.findViewById(R.id.layout_game_label);
        gameLabelLayout.setIsLineFeed(true);
        // Labels wrap to new lines within the screen width minus the space_200 dimension.
        gameLabelLayout.setOccupyWidth(ManhuarenApplication.getScreenWidth() - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_200));
        btnGameErection = (Button) headerView.findViewById(R.id.btn_game_erection);
        // Hidden until updateHeadDownloadButton picks the featured game's state after the first
        // successful load.
        btnGameErection.setVisibility(View.GONE);
        tvAddPeopleNum = (TextView) headerView.findViewById(R.id.add_people_num);
        lineView = headerView.findViewById(R.id.v_line);
        lineView.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        setupUi();
        DownloadManager2.getInstance(this).addObserver(downloadObserver);
        EventTracker.onGameCenterEvent(this, "进入");
    }


    /**
     * The header is added before the adapter is set, which places it at list position 0.
     * updateItemDownloadState and the item click handler both account for that offset. The banner
     * and game center requests start here, and again on pull-to-refresh.
     */
    private void setupUi() {
        tvTitle.setText(CommonUtils.nullToEmpty(getString(R.string.str_game_center)));
        ivLeft.setImageResource(R.mipmap.icon_black_back);
        tvRight.setText(CommonUtils.nullToEmpty(getString(R.string.str_game_download_manage)));
        appLauncher = new AppLauncher(this);
        // getAdapter creates the adapter lazily, and assigning its result keeps one instance for
        // the activity.
        adapter = getAdapter();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadHotBanners(2);// 加载热门圈子区Banner
        loadGameCenterData();
    }

    /*重新显示列表数据,包括进度条等刷新*/
    private void refreshItemStates(boolean autoUpdate) {
        // For each row with a game id, copies the downloading flag, stopped flag, progress and
        // install state from each saved bean with the same id, then notifies the adapter once.
        // With autoUpdate, rows flagged by a -5 or -4 update have their install state checked
        // again against the APK file and the launcher. The result is written to both the row and
        // the saved bean.
        if (!CommonUtils.isEmptyList(adapter.getItems())) {
            for (GameCenterErectionItemEntity gameCenterErectionItemEntity : adapter.getItems()) {
                if (!CommonUtils.isEmptyText(gameCenterErectionItemEntity.getGameId())) {
                    for (GameDownloadBean gameDownloadBean : GameDownloadManager.getAllBeans()) {
                        if (!CommonUtils.isEmptyText(gameDownloadBean.getGameId()) && gameDownloadBean.getGameId().equals(gameCenterErectionItemEntity.getGameId())) {
                            gameCenterErectionItemEntity.setIsDownload(gameDownloadBean.getIsDownload());//是否在下载
                            gameCenterErectionItemEntity.setIsDownloadStop(gameDownloadBean.getIsDownloadStop());//是否暂停下载
                            gameCenterErectionItemEntity.setDownloadProgress((int) gameDownloadBean.getProgress());//进度
                            gameCenterErectionItemEntity.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());//下载状态

                            if (autoUpdate) {
                                // Example: a finished download set this flag through -5. On
                                // resume, if the APK exists and the launcher reports "0", the row
                                // and bean become "0"; if the APK exists otherwise, they become
                                // "6". Clearing the flag makes the check run once per flagging.
                                if (gameCenterErectionItemEntity.isInstalledRefresh()) {
                                    gameCenterErectionItemEntity.setIsInstalledRefresh(false);
                                    String sName = DownloadManager2.getInstance(this).getDownloadPath(gameCenterErectionItemEntity.getDownPath());
                                    if (new File(sName).exists()) {
                                        if (appLauncher.getInstalledState(gameCenterErectionItemEntity.getPackName(), sName).equals("0")) {
                                            gameDownloadBean.setApkIsInstalled("0");
                                        } else {
                                            gameDownloadBean.setApkIsInstalled("6");
                                        }
                                    } else {
                                        //不做处理
                                        gameDownloadBean.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());
                                    }

                                }
                                gameCenterErectionItemEntity.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());//下载状态
                                GameDownloadManager.updateBean(gameDownloadBean);
                            }
                        }
                    }
                }
            }
            // Reached only when the adapter has rows, so an empty list skips the redraw.
            adapter.notifyDataSetChanged();
        }
    }


    /*打开游戏详情页或跳转网页*/
    private void openGameItem(GameCenterErectionItemEntity gameCenterErectionItemEntity) {
        // A jump type of zero or less opens GameDetailActivity with the row's id, name, progress
        // and a pause flag of 1 or 0. Any positive jump type opens the row's jump URL in
        // MHRWebActivity as an ad page titled with the game name. The click is tracked after the
        // activity starts.
        if(gameCenterErectionItemEntity==null){
            return;
        }
        Intent intent;
        if (gameCenterErectionItemEntity.getJumpType() <= 0) {
            intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("gameId", gameCenterErectionItemEntity.getGameId());
            intent.putExtra("gameName", gameCenterErectionItemEntity.getGameName());
            intent.putExtra("gameDownloadProgress", gameCenterErectionItemEntity.getDownloadProgress());
            if (gameCenterErectionItemEntity.isDownloadStop()) {
                intent.putExtra("gameDownloadPause", 1);
            } else {
                intent.putExtra("gameDownloadPause", 0);
            }
        } else {
            intent = new Intent(this, MHRWebActivity.class);
            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
            intent.putExtra("webAdUrl", gameCenterErectionItemEntity.getJumpUrl());
            intent.putExtra("webTitle", gameCenterErectionItemEntity.getGameName());
        }
        startActivity(intent);
        EventTracker.onGameItemClick(this, CommonUtils.nullToEmpty(gameCenterErectionItemEntity.getGameName()));
    }

    /**
     * Acts on the featured game stored as the install button's tag. The install state is computed
     * before any dialog, so a later confirm acts on the state seen at the tap. On a connection
     * that is neither Wi-Fi nor none, a confirmation dialog comes first and only its confirm
     * button calls handleDownloadAction. Otherwise the action runs at once.
     */
    private void confirmAndStartDownload() {
        if (btnGameErection.getTag() != null) {
            final GameDownloadEntity gameDownloadEntity = (GameDownloadEntity) btnGameErection.getTag();
            String sName = DownloadManager2.getInstance(GameCenterHomeActivity.this).getDownloadPath(gameDownloadEntity.getDownPath());
            final String installedState = appLauncher.getInstalledState(gameDownloadEntity.getPackageName(), sName);
            if (AppUtils.NETWORK_WIFI != AppUtils.getNetworkType(GameCenterHomeActivity.this) && AppUtils.getNetworkType(GameCenterHomeActivity.this) != AppUtils.NETWORK_NONE) {
                final DownloadDialog dialog = new DownloadDialog(this);
                dialog.setInfoText(getString(R.string.str_g_download_remind));
                dialog.setLeftButton(getString(R.string.str_cancel), this.getResources().getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(getString(R.string.str_confirm), this.getResources().getColor(R.color.color_8), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        handleDownloadAction(gameDownloadEntity, installedState);
                    }
                });
                dialog.show();
            } else {
                handleDownloadAction(gameDownloadEntity, installedState);
            }
        }
    }


    /**
     * Only touches the header when the event's id equals the featured game's id. The install
     * button is swapped for the ring. While DownloadManager2 still has a task for the id, the
     * pause icon is hidden and the percent is shown; otherwise the icon replaces the percent. The
     * progress is also stored as the ring's tag.
     */
    private void updateHeadDownloadProgress(MHRDownloadFileChanger.DownFileInfo downFileInfo, int progress) {
        if (btnGameErection.getTag() != null && CommonUtils.safeEquals(((GameDownloadEntity) btnGameErection.getTag()).getGameId(), (downFileInfo.getId()))) {
            btnGameErection.setVisibility(View.INVISIBLE);
            tvAddPeopleNum.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            if (DownloadManager2.getInstance(GameCenterHomeActivity.this).isDownloadExist(downFileInfo.getId())) {
                if (ivDownloadState.getVisibility() == View.VISIBLE) {
                    ivDownloadState.setVisibility(View.GONE);
                    progressBar.setShowText(true);
                }

            } else {
                ivDownloadState.setVisibility(View.VISIBLE);
                progressBar.setShowText(false);
            }
            progressBar.setProgress(progress);
            progressBar.setTag(progress);
        }


    }

    //更新列表条目的下载进度或下载状态
    private void updateItemDownloadState(String sPackage, long currentBytes, long totalBytes, boolean isStop, int nProgress) {
        // Applies a download event to the matching row and, if that row is on screen, redraws its
        // button. nProgress doubles as a code: -1 is failed ("8"), -2 is installed ("0") with a
        // completion notification, -5 is downloaded ("6"), -4 is installing ("2"), above 99 ends
        // downloading and leaves the state unchanged, and anything else means downloading ("4"). A
        // true isStop then overrides the state with "3". The code itself is stored as the row's
        // progress.
        if (listView != null && adapter != null && adapter.getItems() != null) {
            // For -2 the first argument is a package name. It is replaced by the game id of the
            // row with that package, so the search below can match by game id.
            if (nProgress == -2) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    GameCenterErectionItemEntity mComicGameEntity = adapter.getItems().get(i);
                    if (mComicGameEntity != null && CommonUtils.safeEquals(sPackage, mComicGameEntity.getPackName())) {
                        sPackage = mComicGameEntity.getGameId();
                    }
                }
            }
            int position;
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (CommonUtils.safeEquals(sPackage, adapter.getItems().get(i).getGameId())) {
                        GameCenterErectionItemEntity mMangaDownloadEntity = adapter.getItems().get(i);
                        if (nProgress == -1) {
                            mMangaDownloadEntity.setIsDownload(false);
                            mMangaDownloadEntity.setApkIsInstalled("8");//下载失败
                        } else if (nProgress == -2) {
                            mMangaDownloadEntity.setIsDownload(false);
                            mMangaDownloadEntity.setApkIsInstalled("0");//已安装
                            DownloadNotifier.showCompleted(this, new GameDownloadNotificationBean(mMangaDownloadEntity.getGameId(), mMangaDownloadEntity.getGameName()));
                        } else if (nProgress == -5) {
                            mMangaDownloadEntity.setIsDownload(false);
                            mMangaDownloadEntity.setIsInstalledRefresh(true);
                            mMangaDownloadEntity.setApkIsInstalled("6");//已下载,未安装
                        } else if (nProgress == -4) {
                            mMangaDownloadEntity.setIsDownload(false);
                            mMangaDownloadEntity.setIsInstalledRefresh(true);
                            mMangaDownloadEntity.setApkIsInstalled("2");//安装中

                        } else if (nProgress > 99) {
                            mMangaDownloadEntity.setIsDownload(false);
                        } else {
                            mMangaDownloadEntity.setIsDownload(true);
                            mMangaDownloadEntity.setApkIsInstalled("4");//下载中
                        }

                        if (isStop) {
                            mMangaDownloadEntity.setApkIsInstalled("3");//暂停下载
                        }
                        // Byte counts are stored only when a total is known, so calls made with 0
                        // and 0 keep the previous sizes.
                        if (totalBytes > 0) {
                            mMangaDownloadEntity.setDownloadFileLength(currentBytes);//已下载大小
                            mMangaDownloadEntity.setFileLength(totalBytes);//文件总大小
                        }
                        mMangaDownloadEntity.setIsDownloadStop(isStop);
                        mMangaDownloadEntity.setDownloadProgress(nProgress);
                        // One is added for the list header. Example: adapter index 4 with first
                        // visible position 2 gives child 3. A result outside 0 to childCount-1
                        // means the row is off screen, so only the entity changes.
                        position = i + 1 - listView.getFirstVisiblePosition();
                        if (position >= 0 && position < listView.getChildCount()) {
                            View view = listView.getChildAt(position);
                            if (view.getTag() instanceof GameCenterAdapter.MarqueeViewHolder) {
                                GameCenterAdapter.MarqueeViewHolder holder = (GameCenterAdapter.MarqueeViewHolder) view.getTag();
                                adapter.updateButtonState(holder, mMangaDownloadEntity);
                                // Once a row is no longer downloading, its state is saved through
                                // GameDownloadManager, and an installed ("0") bean is also passed
                                // to appLauncher.deleteGameFiles. This saving happens only for
                                // rows that are on screen.
                                if (!mMangaDownloadEntity.isDownload()) {
                                    GameDownloadEntity mGameDownloadEntity = new GameDownloadEntity(mMangaDownloadEntity);
                                    GameDownloadBean gameDownloadBean = GameDownloadManager.toBean(mGameDownloadEntity);

                                    if (gameDownloadBean.getApkIsInstalled().equals("0")) {
                                        appLauncher.deleteGameFiles(gameDownloadBean, true);
                                    }
                                    GameDownloadManager.updateBean(gameDownloadBean);
                                }
                            }
                        }
                        // Stops at the first row with the id, so if game ids repeat, only the
                        // first matching row is updated.
                        break;
                    }

                }

            }

        }
    }

    /**
     * The lazy creation is synchronized, so only one GameCenterAdapter is ever made for the
     * activity.
     */
    private synchronized GameCenterAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GameCenterAdapter(GameCenterHomeActivity.this);
        }
        return adapter;
    }

    /**
     * Clears the pull-to-refresh spinner right away; the circular progress shown in onPreExecute
     * takes its place. onSuccess rebuilds the header and all list rows from the themes. onOver
     * then copies saved bean state into the new rows and marks the data as loaded.
     */
    private void loadGameCenterData() {
        stopRefreshing();
        ComicApi.getGameCenter(new MHRCallbackListener<GetGameCenterBean>() {
            @Override
            public void onCustomException(String errorCode, String message) {
                hideCircularProgress();
                ToastUtils.showToastMessage(CommonUtils.nullToEmpty(message));
                EventTracker.onGameCenterEvent(GameCenterHomeActivity.this, "失败");
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showToastMessage(CommonUtils.nullToEmpty(e.getErrorMessage()));
                }
                EventTracker.onGameCenterEvent(GameCenterHomeActivity.this, "失败");
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
            }

            @Override
            public void onOver() {
                refreshItemStates(false);
                isDataLoaded = true;
            }

            @Override
            public GetGameCenterBean onAsyncPreRequest() {
                // Returns the copy cached under game_home, or null when none is stored.
                GetGameCenterBean bean = (GetGameCenterBean) ConfigStore.readSerializable("game_home");
                if (bean != null) {
                    return bean;
                }
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetGameCenterBean bean) {
                // Stores the bean under game_home for the next cached read, then recomputes the
                // saved install states of its games.
                if (bean != null) {
                    ConfigStore.saveSerializable(bean, "game_home");
                    refreshLocalGameStates(bean);
                }
            }

            @Override
            public void onSuccess(GetGameCenterBean bean) {
                if (bean != null) {

                    // The response is wrapped once to get theme entities. Types 0 and 1 fill
                    // header views, while types 2 and 3 append a title row and item rows to one
                    // list, in theme order.
                    GameCenterErectionItemEntity gameCenterErectionItemEntity = new GameCenterErectionItemEntity(bean);
                    if (gameCenterErectionItemEntity.getGameHomeThemeEntityList() != null && gameCenterErectionItemEntity.getGameHomeThemeEntityList().size() > 0) {
                        List<GameBannerEntity> mGameBannerEntityList = new ArrayList<GameBannerEntity>();
                        List<GameCenterErectionItemEntity> mGameCenterErectionItemEntityList = new ArrayList<GameCenterErectionItemEntity>();

                        // The left padding for the featured game text is set on each load that has
                        // themes, before any theme is read.
                        tvGameTitle.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                        tvGameContent.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                        gameInfoLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                        for (GameHomeThemeEntity gameHomeThemeEntity : gameCenterErectionItemEntity.getGameHomeThemeEntityList()) {


                            // Featured game. Each item overwrites the header views and tags, so
                            // with several items the last one is what the header shows and what
                            // the install button acts on. An empty item list hides the featured
                            // block and its bar.
                            if (gameHomeThemeEntity.getType() == 0) {
                                if (!CommonUtils.isEmptyList(gameHomeThemeEntity.getGameItems())) {
                                    gameItemLayout.setVisibility(View.VISIBLE);
                                    gameMajorBar.setVisibility(View.VISIBLE);
                                    tvHotCircle.setText(CommonUtils.nullToEmpty(gameHomeThemeEntity.getTheme()));
                                    if (gameHomeThemeEntity.getIsMore() == 0) {
                                        tvMore.setVisibility(View.INVISIBLE);
                                    } else {
                                        tvMore.setVisibility(View.VISIBLE);
                                    }
                                    for (GameCommonItemEntity gameCommonItemEntity : gameHomeThemeEntity.getGameItems()) {
                                        gameItemLayout.setVisibility(View.VISIBLE);

                                        gameItemLayout.setTag(gameCommonItemEntity.getId());
                                        tvGameTitle.setTag(gameCommonItemEntity);
                                        GameDownloadEntity gameDownloadEntity = new GameDownloadEntity(gameCommonItemEntity);
                                        // The button's tag is the entity that
                                        // confirmAndStartDownload, the download layout click and
                                        // onResume read later. It is set before
                                        // updateHeadDownloadButton, which reads the game id from it.
                                        btnGameErection.setTag(gameDownloadEntity);
                                        // Passing first as true merges saved bean state into the
                                        // entity before the header is drawn.
                                        updateHeadDownloadButton(gameDownloadEntity, true);//更新头部条目状态

                                        ivGameIcon.setImageURI(Uri.parse(CommonUtils.nullToEmpty(gameCommonItemEntity.getIcon())));
                                        tvGameTitle.setText(CommonUtils.nullToEmpty(gameCommonItemEntity.getName()));
                                        tvGameContent.setText(CommonUtils.nullToEmpty(gameCommonItemEntity.getIntro()));
                                        // Only the hot and new labels set a type icon; any other
                                        // label leaves the previous image.
                                        if (gameCommonItemEntity.getLabel().equals(getString(R.string.str_g_hot_game))) {
                                            ivGameType.setImageResource(R.mipmap.icon_game_hot);
                                        } else if (gameCommonItemEntity.getLabel().equals(getString(R.string.str_g_new_game))) {
                                            ivGameType.setImageResource(R.mipmap.icon_game_new);
                                        }
                                        // The labels are rebuilt: the layout is emptied, then one
                                        // inflated text view is added for each non-empty tag, with
                                        // a right margin of space_5 and side padding of space_2.
                                        if (!CommonUtils.isEmptyList(gameCommonItemEntity.getTag())) {
                                            gameLabelLayout.removeAllViews();
                                            for (int j = 0; j < gameCommonItemEntity.getTag().size(); j++) {
                                                if (gameCommonItemEntity.getTag().get(j) != null && !CommonUtils.isEmptyText(gameCommonItemEntity.getTag().get(j))) {
                                                    TextView labelView = (TextView) LayoutInflater.from(GameCenterHomeActivity.this).inflate(R.layout.view_game_center_text, null);
                                                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
                                                    // A view inflated without a parent has no layout
                                                    // params, so new wrap-content margin params are
                                                    // created in that case.
                                                    if (marginLayoutParams == null) {
                                                        marginLayoutParams = new ViewGroup.MarginLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                    }
                                                    marginLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                                    marginLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                                    marginLayoutParams.setMargins(0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);

                                                    labelView.setLayoutParams(marginLayoutParams);
                                                    labelView.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0);
                                                    labelView.setText(gameCommonItemEntity.getTag().get(j));
                                                    gameLabelLayout.addView(labelView);

                                                }
                                            }

                                        }
                                        // The join count is formatted by CommonUtils.formatCount
                                        // and followed by the added-people string.
                                        tvAddPeopleNum.setText(CommonUtils.formatCount(gameCommonItemEntity.getJoinNum()) + getString(R.string.str_g_added_people));


                                    }
                                } else {
                                    gameMajorBar.setVisibility(View.GONE);
                                    gameItemLayout.setVisibility(View.GONE);
                                }
                            } else if (gameHomeThemeEntity.getType() == 1) {
                                // Gift theme. An empty list hides the banner and its bar.
                                // Otherwise each gift becomes a banner entity, and the list is
                                // passed to the banner and also kept as its tag for the click
                                // handler.
                                if (CommonUtils.isEmptyList(gameHomeThemeEntity.getHotGiftItems())) {
                                    packsBannerView.setVisibility(View.GONE);
                                    packsBarLayout.setVisibility(View.GONE);
                                } else {
                                    packsBannerView.setVisibility(View.VISIBLE);
                                    packsBarLayout.setVisibility(View.VISIBLE);
                                    tvGamePack.setText(CommonUtils.nullToEmpty(gameHomeThemeEntity.getTheme()));
                                    if (gameHomeThemeEntity.getIsMore() == 0) {
                                        tvPackMore.setVisibility(View.INVISIBLE);
                                    } else {
                                        tvPackMore.setVisibility(View.VISIBLE);
                                    }
                                    for (GameHotGiftItemEntity gameHotGiftItemEntity : gameHomeThemeEntity.getHotGiftItems()) {
                                        mGameBannerEntityList.add(new GameBannerEntity(gameHotGiftItemEntity));
                                    }
                                    packsBannerView.setRollingTime(7000);
                                    packsBannerView.setBannerData(mGameBannerEntityList, 1);
                                    packsBannerView.setTag(mGameBannerEntityList);
                                }

                            } else if (gameHomeThemeEntity.getType() == 2) {
                                // Club theme. One type "0" row carries the theme title and the
                                // more flag, followed by one type "2" row for each non-null club,
                                // holding its id, name, icon, intro and message count. The last
                                // club gets line control 2 and the rest get 0. Example: three
                                // clubs give four rows, whose item rows have line controls 0, 0
                                // and 2.
                                if (!CommonUtils.isEmptyList(gameHomeThemeEntity.getHotClubItems())) {
                                    GameCenterErectionItemEntity nGameCenterErectionItemEntity = new GameCenterErectionItemEntity();
                                    nGameCenterErectionItemEntity.setType("0");
                                    nGameCenterErectionItemEntity.setItemName((gameHomeThemeEntity.getTheme()));
                                    String sItemName = nGameCenterErectionItemEntity.getItemName();
                                    if (gameHomeThemeEntity.getIsMore() == 0) {
                                        nGameCenterErectionItemEntity.setIsItemMore(false);
                                    } else {
                                        nGameCenterErectionItemEntity.setIsItemMore(true);
                                    }
                                    mGameCenterErectionItemEntityList.add(nGameCenterErectionItemEntity);
                                    for (int k = 0; k < gameHomeThemeEntity.getHotClubItems().size(); k++) {
                                        GameHotClubEntity gameHotClubEntity = gameHomeThemeEntity.getHotClubItems().get(k);
                                        if (gameHotClubEntity != null) {
                                            GameCenterErectionItemEntity gameCenterErectionItemEntityItem = new GameCenterErectionItemEntity();
                                            if (k == gameHomeThemeEntity.getHotClubItems().size() - 1) {
                                                gameCenterErectionItemEntityItem.setLineControl(2);
                                            } else {
                                                gameCenterErectionItemEntityItem.setLineControl(0);
                                            }
                                            gameCenterErectionItemEntityItem.setType("2");
                                            gameCenterErectionItemEntityItem.setItemName(CommonUtils.nullToEmpty(sItemName));
                                            gameCenterErectionItemEntityItem.setGameName(CommonUtils.nullToEmpty(gameHotClubEntity.getName()));
                                            gameCenterErectionItemEntityItem.setGameId(CommonUtils.nullToEmpty(gameHotClubEntity.getId()));
                                            gameCenterErectionItemEntityItem.setGameHeadIcon(CommonUtils.nullToEmpty(gameHotClubEntity.getIcon()));
                                            gameCenterErectionItemEntityItem.setGameIntroduction(CommonUtils.nullToEmpty(gameHotClubEntity.getIntro()));
                                            gameCenterErectionItemEntityItem.setGameCircleNum(gameHotClubEntity.getMessageNum());
                                            mGameCenterErectionItemEntityList.add(gameCenterErectionItemEntityItem);

                                        }
                                    }
                                }
                            } else if (gameHomeThemeEntity.getType() == 3) {

                                // Game theme. A type "0" title row comes first, then one type "1"
                                // row per game. Line control is 2 for the last game and 1 for the
                                // others. Example: three games give line controls 1, 1 and 2.
                                if (!CommonUtils.isEmptyList(gameHomeThemeEntity.getGameItems())) {
                                    GameCenterErectionItemEntity nGameCenterErectionItemEntity = new GameCenterErectionItemEntity();
                                    nGameCenterErectionItemEntity.setType("0");//头部
                                    nGameCenterErectionItemEntity.setItemName((gameHomeThemeEntity.getTheme()));
                                    String sItemName = nGameCenterErectionItemEntity.getItemName();
                                    if (gameHomeThemeEntity.getIsMore() == 0) {
                                        nGameCenterErectionItemEntity.setIsItemMore(false);
                                    } else {
                                        nGameCenterErectionItemEntity.setIsItemMore(true);
                                    }
                                    mGameCenterErectionItemEntityList.add(nGameCenterErectionItemEntity);
                                    for (int k = 0; k < gameHomeThemeEntity.getGameItems().size(); k++) {
                                        GameCommonItemEntity gameCommonItemEntity = gameHomeThemeEntity.getGameItems().get(k);
                                        GameCenterErectionItemEntity gameErectionEntity = new GameCenterErectionItemEntity(gameCommonItemEntity);
                                        if (k == gameHomeThemeEntity.getGameItems().size() - 1) {
                                            gameErectionEntity.setLineControl(2);
                                        } else {
                                            gameErectionEntity.setLineControl(1);
                                        }
                                        gameErectionEntity.setType("1");//子条目
                                        gameErectionEntity.setItemName(CommonUtils.nullToEmpty(sItemName));

                                        // A game with a running task is shown as downloading.
                                        // Otherwise its saved bean decides. A saved "0" is copied
                                        // as installed. Any other state, with neither the
                                        // apk.downloading nor the apk file on disk, is reset to
                                        // "1" with zero progress and saved.
                                        if (DownloadManager2.getInstance(GameCenterHomeActivity.this).isDownloadExist(gameErectionEntity.getGameId())) {
                                            gameErectionEntity.setIsDownload(true);
                                        } else {

                                            gameErectionEntity.setIsDownload(false);
                                            GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(CommonUtils.nullToEmpty(gameErectionEntity.getGameId()));
                                            if (gameDownloadBean != null) {
                                                if (gameDownloadBean.getApkIsInstalled().equals("0")) {
                                                    gameErectionEntity.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());

                                                } else {
                                                    String downFileName = DownloadManager2.getInstance(GameCenterHomeActivity.this).getFilePath(CommonUtils.nullToEmpty(gameDownloadBean.getDownloadUrl()), "apk.downloading");
                                                    String dFileName = DownloadManager2.getInstance(GameCenterHomeActivity.this).getFilePath(CommonUtils.nullToEmpty(gameDownloadBean.getDownloadUrl()), "apk");
                                                    if (!FileUtils2.isFileExists(downFileName) && !FileUtils2.isFileExists(dFileName)) {
                                                        gameErectionEntity.setDownloadProgress(0);
                                                        gameErectionEntity.setApkIsInstalled("1");//初始
                                                        gameErectionEntity.setIsDownloadStop(false);
                                                        gameErectionEntity.setIsDownload(false);
                                                        GameDownloadEntity mGameDownloadEntity = new GameDownloadEntity(gameErectionEntity);
                                                        GameDownloadManager.updateBean(GameDownloadManager.toBean(mGameDownloadEntity));
                                                    }

                                                }

                                            }

                                        }
                                        mGameCenterErectionItemEntityList.add(gameErectionEntity);
                                    }

                                }
                            }

                        }

                        // Replaces all rows at once. The header-area views were already updated in
                        // the loop above.
                        adapter.setItems(mGameCenterErectionItemEntityList);


                    }
                }
                // Runs even when the bean is null or has no themes, so a successful response
                // always hides the progress indicator.
                hideCircularProgress();
                EventTracker.onGameCenterEvent(GameCenterHomeActivity.this, "成功");
            }

        });

    }

    /**
     * Estimates how far the list has scrolled, assuming each row is as tall as the first visible
     * one. Example: first visible position 3, row height 100 and top -40 give 3*100 + 40 = 340.
     * Returns 0 when the list has no child views.
     */
    public int getListScrollOffset() {
        View firstRow = listView.getChildAt(0); //this is the first visible row
        if (firstRow == null) {
            return 0;
        }
        int scrollY = -firstRow.getTop();
        int sumY = listView.getFirstVisiblePosition();
        sumY = sumY * firstRow.getHeight();
        sumY += scrollY;
        return sumY;
    }

    /**
     * Shows the count from GameDownloadManager.getDownloadCount on the red dot, and hides the dot
     * when the count is zero or less.
     */
    public void refreshRedPoint() {
        if (tvRedPoint != null) {
            int number = GameDownloadManager.getDownloadCount();
            if (number > 0) {
                tvRedPoint.setText(number + "");
                tvRedPoint.setVisibility(View.VISIBLE);
            } else {
                tvRedPoint.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Pairs with the addObserver call in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager2.getInstance(GameCenterHomeActivity.this).removeObserver(downloadObserver);
    }

    /**
     * The carousel stops scrolling while the screen is paused; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adsView != null) {
            adsView.cancelAutoScroll();
        }
    }

    /**
     * After the first load, rows are refreshed from saved beans with the install rechecks enabled,
     * so changes made elsewhere, such as a finished install, show up here. The featured header is
     * redrawn from its tagged entity, and the download count is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && isDataLoaded) {
            refreshItemStates(true);
        }

        if (btnGameErection.getTag() != null) {
            updateHeadDownloadButton((GameDownloadEntity) btnGameErection.getTag(), true);
        }
        if (adsView != null) {
            adsView.scheduleAutoScroll(0);
        }
        refreshRedPoint();
    }

    /**
     * Writes each row's current download state back through GameDownloadManager, so the saved
     * beans match what the list showed when the screen stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null && !CommonUtils.isEmptyList(adapter.getItems())) {
            if (!CommonUtils.isEmptyList(adapter.getItems())) {
                for (GameCenterErectionItemEntity nGameCenterErectionItemEntity : adapter.getItems()) {
                    GameDownloadEntity nGameDownloadEntity = new GameDownloadEntity(nGameCenterErectionItemEntity);
                    GameDownloadManager.updateBean(GameDownloadManager.toBean(nGameDownloadEntity));
                }
            }
        }
    }

    /**
     * Sets a row's download widgets from its entity. A downloading row shows the progress ring,
     * with the percent text unless it is stopped or in state "3", in which case the state icon
     * shows instead. Otherwise the install button and people count show. State "0" gets the open
     * label. When the APK file exists, "2" gets the installing label and any other state gets the
     * install label and background. Without an APK file, the label text is left as it was.
     */
    public void bindItemView(GameCenterAdapter.MarqueeViewHolder gameViewHolder, GameCenterErectionItemEntity
            gameErectionEntity) {
        GameDownloadEntity gameDownloadEntity = new GameDownloadEntity(gameErectionEntity);
        if (gameDownloadEntity.isDownload()) {
            if (!gameErectionEntity.isDownloadStop() && !gameErectionEntity.getApkIsInstalled().equals("3")) {
                gameViewHolder.stateIcon.setVisibility(View.GONE);
                gameViewHolder.progressBar.setShowText(true);
            } else {
                gameViewHolder.stateIcon.setVisibility(View.VISIBLE);
                gameViewHolder.progressBar.setShowText(false);
            }
            gameViewHolder.progressBar.setProgress(gameErectionEntity.getDownloadProgress());
            gameViewHolder.erectionButton.setVisibility(View.INVISIBLE);
            gameViewHolder.peopleNum.setVisibility(View.GONE);
            gameViewHolder.downloadLayout.setVisibility(View.VISIBLE);

        } else {
            String installedState = CommonUtils.nullToEmpty(gameErectionEntity.getApkIsInstalled());
            gameViewHolder.erectionButton.setVisibility(View.VISIBLE);
            gameViewHolder.peopleNum.setVisibility(View.VISIBLE);
            gameViewHolder.downloadLayout.setVisibility(View.GONE);
            if (installedState.equals("0")) {
                gameViewHolder.erectionButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_open)));
                gameViewHolder.erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
            } else {
                gameViewHolder.erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                String sName = DownloadManager2.getInstance(GameCenterHomeActivity.this).getDownloadPath(gameDownloadEntity.getDownPath());
                if (new File(sName).exists()) {
                    if (installedState.equals("2")) {
                        gameViewHolder.erectionButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection_ing)));
                    } else {
                        gameViewHolder.erectionButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection)));
                        gameViewHolder.erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_erection_btn));
                    }
                }
            }
        }

    }

    //更新下载按钮状态及进度条
    public void updateHeadDownloadButton(GameDownloadEntity gameDownloadEntity, boolean first) {
        // With first set, merges saved bean state for the same game id into the entity, except
        // that a saved "2" is not copied. Nothing is drawn unless the entity's id equals the
        // featured id in gameItemLayout's tag. After that, "2" shows the installing label, an
        // installed package shows open, a running task shows the ring, a stopped or "3" entity
        // shows the ring with the pause icon, and anything else shows install.
        if (adapter != null && first) {
            List<GameDownloadBean> lists = GameDownloadManager.getAllBeans();
            if (!CommonUtils.isEmptyList(lists)) {
                for (GameDownloadBean gameDownloadBean : lists) {
                    if (gameDownloadBean != null && gameDownloadEntity != null && CommonUtils.nullToEmpty(gameDownloadBean.getGameId()).equals(gameDownloadEntity.getGameId())) {
                        gameDownloadEntity.setIsDownloadStop(gameDownloadBean.getIsDownloadStop());
                        gameDownloadEntity.setIsDownload(gameDownloadBean.getIsDownload());
                        gameDownloadEntity.setDownloadProgress((int) gameDownloadBean.getProgress());
                        if (!"2".equals(gameDownloadBean.getApkIsInstalled()))
                            gameDownloadEntity.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());
                    }
                }
            }
        }

        if (gameDownloadEntity != null && gameItemLayout.getTag() != null && gameDownloadEntity.getGameId().equals(gameItemLayout.getTag().toString())) {
            //安装中
            if ("2".equals(CommonUtils.nullToEmpty(gameDownloadEntity.getApkIsInstalled()))) {
                ivDownloadState.setVisibility(View.GONE);
                progressBar.setShowText(true);
                btnGameErection.setVisibility(View.VISIBLE);
                tvAddPeopleNum.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                btnGameErection.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection_ing)));
                btnGameErection.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
            } else {
                // The install state is asked of the launcher directly rather than read from the
                // entity's stored state.
                String sName = DownloadManager2.getInstance(this).getDownloadPath(gameDownloadEntity.getDownPath());
                if (appLauncher.getInstalledState(gameDownloadEntity.getPackageName(), sName).equals("0")) {
                    //打开
                    btnGameErection.setVisibility(View.VISIBLE);
                    tvAddPeopleNum.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    btnGameErection.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_open)));
                    btnGameErection.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));

                } else {
                    //状态
                    if (btnGameErection.getTag() != null) {
                        // Before the task lookup, the id is replaced with the id of the entity
                        // tagged on the install button.
                        GameDownloadEntity taggedEntity = (GameDownloadEntity) btnGameErection.getTag();
                        gameDownloadEntity.setGameId(taggedEntity.getGameId());
                    }
                    if (DownloadManager2.getInstance(this).isDownloadExist(gameDownloadEntity.getGameId())) {
                        //下载中
                        btnGameErection.setVisibility(View.INVISIBLE);
                        tvAddPeopleNum.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        // A progress of zero leaves the ring where it was, but the tag still
                        // records the value.
                        if (gameDownloadEntity.getDownloadProgress() > 0) {
                            progressBar.setProgress(gameDownloadEntity.getDownloadProgress());
                        }
                        progressBar.setTag(gameDownloadEntity.getDownloadProgress());
                    } else {
                        //未下载
                        if (gameDownloadEntity.isDownloadStop() || CommonUtils.nullToEmpty(gameDownloadEntity.getApkIsInstalled()).equals("3")) {
                            //暂停下载
                            ivDownloadState.setVisibility(View.VISIBLE);
                            progressBar.setShowText(false);
                            btnGameErection.setVisibility(View.INVISIBLE);
                            tvAddPeopleNum.setVisibility(View.GONE);
                            downloadLayout.setVisibility(View.VISIBLE);

                            if (gameDownloadEntity.getDownloadProgress() > 0) {
                                progressBar.setProgress(gameDownloadEntity.getDownloadProgress());
                            }
                            progressBar.setTag(gameDownloadEntity.getDownloadProgress());

                        } else {
                            //未下载
                            ivDownloadState.setVisibility(View.GONE);
                            progressBar.setShowText(true);
                            btnGameErection.setVisibility(View.VISIBLE);
                            tvAddPeopleNum.setVisibility(View.VISIBLE);
                            downloadLayout.setVisibility(View.GONE);
                            btnGameErection.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection)));
                            // The button gets the erection background when the APK is already on
                            // disk, and the storage background otherwise.
                            String apkPath = DownloadManager2.getInstance(this).getDownloadPath(gameDownloadEntity.getDownPath());
                            if (new File(apkPath).exists()) {
                                btnGameErection.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_erection_btn));
                            } else {
                                btnGameErection.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                            }
                        }


                    }
                }

            }

        }
    }

    /**
     * Each clickable view gets its own listener from createClickListener, and every listener
     * dispatches on view id. Pull-to-refresh turns carousel autoplay back on and repeats both
     * requests.
     */
    @Override
    protected void initListeners() {
        ivLeft.setOnClickListener(createClickListener());
        tvRight.setOnClickListener(createClickListener());
        gameItemLayout.setOnClickListener(createClickListener());
        btnGameErection.setOnClickListener(createClickListener());
        tvPackMore.setOnClickListener(createClickListener());
        downloadLayout.setOnClickListener(createClickListener());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HomeAdsView.AdsAdapter mAdsAdapter = adsView.getAdsAdapter();
                if (mAdsAdapter != null) {
                    mAdsAdapter.setAutoPlay(true);
                }
                loadHotBanners(2);
                loadGameCenterData();
            }
        });

        packsBannerView.setOnBannerItemClickListener(new GameBannerView.OnBannerItemClickListener() {

            @Override
            public void onItemClick(int position) {

                // The position indexes the entity list stored as the banner's tag, and the gift
                // opens GamePacketDetailActivity by its id.
                if (packsBannerView.getTag() != null) {
                    List<GameBannerEntity> mComicGameEntity = (List<GameBannerEntity>) packsBannerView.getTag();
                    if (!CommonUtils.isEmptyList(mComicGameEntity)) {
                        GameBannerEntity gameBannerEntity = mComicGameEntity.get(position);
                        if (gameBannerEntity != null) {
                            Intent intent = new Intent(GameCenterHomeActivity.this, GamePacketDetailActivity.class);
                            intent.putExtra("giftId", gameBannerEntity.getId());
                            startActivity(intent);
                            EventTracker.onGameItemClick(GameCenterHomeActivity.this, CommonUtils.nullToEmpty(gameBannerEntity.getPackName()));
                        }
                    }
                }
            }
        });


        // The wrapped adapter counts the header, so position 0 returns the header's data, which is
        // null for a header added with addHeaderView(view); the null check skips it. Title rows of
        // type "0" do nothing. Club rows open CircleContentsActivity. Game rows first refresh
        // their progress and pause flag from the saved bean, then open the game.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GameCenterErectionItemEntity gameCenterErectionItemEntity = (GameCenterErectionItemEntity) adapterView.getAdapter().getItem(position);
                if (gameCenterErectionItemEntity != null) {
                    if (gameCenterErectionItemEntity.getType().equals("2")) {
                        Intent intent = new Intent(GameCenterHomeActivity.this, CircleContentsActivity.class);
                        intent.putExtra("clubId", gameCenterErectionItemEntity.getGameId());
                        startActivity(intent);
                        EventTracker.onGameItemClick(GameCenterHomeActivity.this, CommonUtils.nullToEmpty(gameCenterErectionItemEntity.getGameName()));
                    } else if (gameCenterErectionItemEntity.getType().equals("1")) {
                        GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(CommonUtils.nullToEmpty(gameCenterErectionItemEntity.getGameId()));
                        if (gameDownloadBean != null) {
                            gameCenterErectionItemEntity.setDownloadProgress((int) gameDownloadBean.getProgress());
                            gameCenterErectionItemEntity.setIsDownloadStop(gameDownloadBean.getIsDownloadStop());
                        }
                        openGameItem(gameCenterErectionItemEntity);
                    }

                }
            }
        });


        // Records the first visible position on each scroll. When scrolling stops, the carousel is
        // restarted if that position is above 0 or the estimated offset is within the carousel's
        // height, and stopped otherwise.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int visibleFirstIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (visibleFirstIndex > 0
                                || getListScrollOffset() <= adsView
                                .getHeight()) {
                            adsView.scheduleAutoScroll(0);
                        } else {
                            adsView.cancelAutoScroll();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleFirstIndex = firstVisibleItem;
            }
        });
    }

    /**
     * A new listener instance is made for each view, but each instance handles every id.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.iv_left: {
                        finish();
                        break;
                    }
                    case R.id.tv_right: {
                        Intent intent = new Intent(GameCenterHomeActivity.this, GameDownloadManageActivity.class);
                        startActivity(intent);
                        break;
                    }

                    // Prefers the list row whose game id matches the featured id, so its full
                    // state is passed on. Failing that, it builds a row from the saved bean, or a
                    // row holding only the id.
                    case R.id.layout_game_item: {
                        if (gameItemLayout.getTag() != null) {
                            if (!CommonUtils.isEmptyList(adapter.getItems())) {
                                for (GameCenterErectionItemEntity mGameCenterErectionItemEntity : adapter.getItems()) {
                                    if (mGameCenterErectionItemEntity != null && CommonUtils.nullToEmpty(mGameCenterErectionItemEntity.getGameId()).equals(gameItemLayout.getTag().toString())) {
                                        openGameItem(mGameCenterErectionItemEntity);
                                        return;
                                    }
                                }
                            }
                            GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(gameItemLayout.getTag().toString());
                            GameCenterErectionItemEntity gameCenterErectionItemEntity;
                            if (gameDownloadBean != null) {
                                gameCenterErectionItemEntity = new GameCenterErectionItemEntity();
                                gameCenterErectionItemEntity.setGameId(gameDownloadBean.getGameId());
                                gameCenterErectionItemEntity.setGameName(gameDownloadBean.getGameName());
                                gameCenterErectionItemEntity.setJumpType(gameDownloadBean.getJumpType());
                                gameCenterErectionItemEntity.setDownloadProgress((int) gameDownloadBean.getProgress());
                                gameCenterErectionItemEntity.setIsDownloadStop(gameDownloadBean.getIsDownloadStop());
                            } else {
                                gameCenterErectionItemEntity = new GameCenterErectionItemEntity();//没有就传个id
                                gameCenterErectionItemEntity.setGameId(gameItemLayout.getTag().toString());
                            }
                            openGameItem(gameCenterErectionItemEntity);
                        }
                        break;
                    }

                    case R.id.btn_game_erection: {
                        confirmAndStartDownload();
                        // Tracking errors are caught and ignored, so they cannot interrupt the
                        // click.
                        try {
                            EventTracker.onGameButtonClick(GameCenterHomeActivity.this, CommonUtils.nullToEmpty(tvHotCircle.getText()), "安装", CommonUtils.nullToEmpty(tvGameTitle.getText()));
                        } catch (Exception e) {

                        }

                        break;
                    }
                    case R.id.tv_pack_more: {
                        Intent intent = new Intent(GameCenterHomeActivity.this, GamePacketCenterActivity.class);
                        startActivity(intent);
                        try {
                            EventTracker.onPacketMoreClick(GameCenterHomeActivity.this, CommonUtils.nullToEmpty(tvGamePack.getText()));
                        } catch (Exception e) {

                        }
                        break;
                    }

                    case R.id.rl_game_download: {
                        // Acts only while the ring is shown. A visible pause icon means the
                        // download is paused, so the tap resumes it, with the same network dialog
                        // used for installing. Otherwise the tap pauses: the entity is marked
                        // stopped with state "3", saved with the ring's current progress, and its
                        // id is passed to DownloadNotifier.refreshTaskWithBean.
                        if(downloadLayout.getVisibility()== View.VISIBLE) {
                            {
                                if (btnGameErection.getTag() != null) {
                                        final GameDownloadEntity gameDownloadEntity = (GameDownloadEntity) btnGameErection.getTag();
                                        if (ivDownloadState.getVisibility() == View.VISIBLE) {
                                            if (AppUtils.NETWORK_WIFI != AppUtils.getNetworkType(GameCenterHomeActivity.this) && AppUtils.getNetworkType(GameCenterHomeActivity.this) != AppUtils.NETWORK_NONE) {
                                                final DownloadDialog dialog = new DownloadDialog(GameCenterHomeActivity.this);
                                                dialog.setInfoText(getString(R.string.str_g_download_remind));
                                                dialog.setLeftButton(getString(R.string.str_cancel), GameCenterHomeActivity.this.getResources().getColor(R.color.color_4), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View button) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.setRightButton(getString(R.string.str_confirm), GameCenterHomeActivity.this.getResources().getColor(R.color.color_8), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View button) {
                                                        dialog.dismiss();
                                                        ivDownloadState.setVisibility(View.GONE);
                                                        progressBar.setShowText(true);
                                                        DownloadNotifier.startApkDownloadWithBean(GameCenterHomeActivity.this, gameDownloadEntity.getGameId(), gameDownloadEntity.getDownPath(), new GameDownloadNotificationBean(gameDownloadEntity.getGameName()));
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                ivDownloadState.setVisibility(View.GONE);
                                                progressBar.setShowText(true);
                                                DownloadNotifier.startApkDownloadWithBean(GameCenterHomeActivity.this, gameDownloadEntity.getGameId(), gameDownloadEntity.getDownPath(), new GameDownloadNotificationBean(gameDownloadEntity.getGameName()));
                                            }
                                            try {
                                                EventTracker.onGameButtonClick(GameCenterHomeActivity.this, CommonUtils.nullToEmpty(tvHotCircle.getText()), "继续", CommonUtils.nullToEmpty(tvGameTitle.getText()));
                                            } catch (Exception e) {

                                            }
                                        } else {
                                            gameDownloadEntity.setIsDownloadStop(true);
                                            progressBar.setShowText(false);
                                            ivDownloadState.setVisibility(View.VISIBLE);
                                            gameDownloadEntity.setApkIsInstalled("3");

                                            // The progress is read from the ring, so the saved
                                            // bean keeps the percent that was on screen at the
                                            // pause.
                                            gameDownloadEntity.setDownloadProgress(progressBar.getProgress());
                                            GameDownloadManager.updateBean(GameDownloadManager.toBean(gameDownloadEntity));
                                            DownloadNotifier.refreshTaskWithBean(GameCenterHomeActivity.this, gameDownloadEntity.getGameId(), new GameDownloadNotificationBean(gameDownloadEntity.getGameName()));
                                            try {
                                                EventTracker.onGameButtonClick(GameCenterHomeActivity.this, CommonUtils.nullToEmpty(tvHotCircle.getText()), "暂停", CommonUtils.nullToEmpty(tvGameTitle.getText()));
                                            } catch (Exception e) {

                                            }
                                        }

                                        }

                                }
                                break;

                            }
                        }
                    }
            }

        };

    }

    /**
     * Goes through runOnUiThread so it can be called from any thread; on the main thread it runs
     * immediately.
     */
    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 获取广告列表
     */
    private void loadHotBanners(int type) {
        // Uses the same cache pattern as the game center request, under the hot_circle_banner key.
        // On success with banners, each one is wrapped as a HomeBannerEntity, set on the
        // carousel's descriptor, and the descriptor is assigned back. A null or empty response
        // leaves the carousel unchanged, and errors show a failure toast.
        ComicApi.getBanner(type, new MHRCallbackListener<GetHomeBean>() {
            @Override
            public GetHomeBean onAsyncPreRequest() {
                return (GetHomeBean) ConfigStore.readSerializable("hot_circle_banner");
            }


            @Override
            public void onAsyncPreSuccess(GetHomeBean bean) {
                if (null != bean) {
                    ConfigStore.saveSerializable(bean, "hot_circle_banner");
                }
            }

            @Override
            public void onSuccess(GetHomeBean getHomeBean) {
                if (null == getHomeBean) {
                    return;
                }
                if (!CommonUtils.isEmptyList(getHomeBean.getBanners())) {
                    ArrayList<HomeBannerEntity> hBannerEntityList = new ArrayList<HomeBannerEntity>();
                    for (HomeBannerBean mHomeBannerBean : getHomeBean.getBanners()) {
                        hBannerEntityList.add(new HomeBannerEntity(mHomeBannerBean));
                    }
                    HomeAdsDescriptor hAdsDescriptor = adsView.getDescriptor();
                    hAdsDescriptor.setBanners(hBannerEntityList);
                    adsView.setDescriptor(hAdsDescriptor);
                    adsView.isReady();
                }
            }

            @Override
            public void onCustomException(String errorCode, String message) {
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 根据安装状态打开、下载或安装游戏
     */
    public void handleDownloadAction(GameDownloadEntity gameDownloadEntity, String installedState) {
        // Dispatches on the state string: "0" launches the package, "1" starts a download, and any
        // other value installs the APK at the download path if the file exists, or logs an error
        // if it does not. Example: "6" with the APK on disk goes to installApk; "1" with an empty
        // download path only restores the install button. A null entity does nothing.
        if (gameDownloadEntity != null) {
            if (installedState.equals("0")) {
                appLauncher.launchApp(gameDownloadEntity.getPackageName());
            } else if (installedState.equals("1")) {
                if (!CommonUtils.isEmptyText(gameDownloadEntity.getDownPath())) {
                    // With no network, a toast is shown and neither the views nor the saved state
                    // change.
                    if (!AppUtils.isNetworkAvailable(GameCenterHomeActivity.this)) {
                        ToastUtils.showDefaultToast(this, CommonUtils.nullToEmpty(getResources().getString(R.string.str_g_download_isnetwork_remind)));
                        return;
                    }
                    btnGameErection.setVisibility(View.INVISIBLE);
                    tvAddPeopleNum.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    startDownloadTask(gameDownloadEntity);
                } else {
                    btnGameErection.setVisibility(View.VISIBLE);
                    tvAddPeopleNum.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    btnGameErection.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection)));
                }
            } else {
                String sName = DownloadManager2.getInstance(GameCenterHomeActivity.this).getDownloadPath(gameDownloadEntity.getDownPath());
                File mDownFile = new File(CommonUtils.nullToEmpty(sName));
                if (mDownFile.exists()) {
                    DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(mDownFile.getPath());
                } else {
                    LogUtils.error("file is null!");
                }
            }

        }
    }


    /**
     * 开始下载游戏
     */

    public void startDownloadTask(GameDownloadEntity gameDownloadEntity) {
        // Saves the bean as "4" before starting the download, so the saved state reads as
        // downloading even before the first progress event. Then each row with the game id is
        // redrawn from the entity's current progress, and the download count is refreshed.
        if (gameDownloadEntity == null) {
            return;
        }
        GameDownloadBean gameDownloadBean = GameDownloadManager.toBean(gameDownloadEntity);
        gameDownloadBean.setApkIsInstalled("4");
        GameDownloadManager.updateBean(gameDownloadBean);

        DownloadNotifier.startApkDownloadWithBean(GameCenterHomeActivity.this, gameDownloadEntity.getGameId(), gameDownloadEntity.getDownPath(), new GameDownloadNotificationBean(gameDownloadEntity.getGameName()));
        if (adapter != null && !CommonUtils.isEmptyList(adapter.getItems())) {
            for (GameCenterErectionItemEntity gameCenterErectionItemEntity : adapter.getItems()) {
                if (gameCenterErectionItemEntity != null && CommonUtils.nullToEmpty(gameCenterErectionItemEntity.getGameId()).equals(CommonUtils.nullToEmpty(gameDownloadEntity.getGameId()))) {
                    if (adapter != null) {
                        updateItemDownloadState(CommonUtils.nullToEmpty(gameDownloadEntity.getGameId()), 0, 0, false, gameDownloadEntity.getDownloadProgress());
                    }
                }
            }
        }
        refreshRedPoint();
    }

}
