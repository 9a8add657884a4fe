/*
 * Shows one game gift package, chosen by the "giftId" intent extra, along with its game and a list
 * of hot gifts, and lets the user claim a gift code and download, install or open the game.
 * loadGiftDetails fetches the data through ComicApi and fills the list header. On success it puts
 * a GameDownloadEntity on the install button's tag, which the click, observer and lifecycle
 * handlers read and update, and they do nothing until it is set. Download progress comes from a
 * DownloadObserver2 registered with DownloadManager2 and removed in onDestroy. The entity's
 * apkIsInstalled string is written to GameDownloadManager when a download starts or pauses, when
 * the view is refreshed, and in onStop.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.adapter.game.GameHotGiftAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GameGiftCodeBean;
import com.soltetia.cartoon.bean.GameGiftDetailsBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.GameCodeDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.entity.GameCodeEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.entity.GameHotGiftItemEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.File;

/**
 * 礼包详情
 */
public class GamePacketDetailActivity extends BaseActivity {
    /**
     * 页面标题
     */
    private TextView titleText;
    /**
     * 返回
     */
    private ImageView backImage;
    /**
     * 礼包详情所有的view
     */
    private ListView gameListView;
    /**
     * 整个页面头部的View
     */
    private View headView;
    /**
     * 游戏描述头部
     */
    private View gameItemView;
    /**
     * 游戏头像
     */
    private SimpleDraweeView headIcon;
    /**
     * 游戏名称
     */
    private TextView gameTitle;
    /**
     * 游戏类型
     */
    private ImageView gameTypeImage;
    /**
     * 游戏描述
     */
    private TextView gameContent;
    /**
     * 游戏描述小头部
     */
    private LinearLayout gameInfoLayout;
    /**
     * 游戏类型标签
     */
    private BaseLabelledLayout labelLayout;
    /**
     * 游戏下载按钮
     */
    private Button erectionButton;
    /**
     * 游戏参与人数
     */
    private TextView peopleNumText;
    /**
     * 分割线
     */
    private View divider;
    /**
     * 下载进度
     */
    private RelativeLayout downloadLayout;
    /**
     * 下载进度
     */
    private RoundProgressBarWidthNumber downloadProgress;
    /**
     * 下载状态
     */
    private ImageView downloadStateImage;
    /**
     * 礼包详情
     */
    private RelativeLayout packetLayout;
    /**
     * 礼包名称
     */
    private TextView packetName;
    /**
     * 礼包有效时间
     */
    private TextView packetTime;
    /**
     * 礼包剩余百分百
     */
    private TextView packetSurplus;
    /**
     * 礼包可用
     */
    private ProgressBar packsProgress;
    /**
     * 领取工具
     */
    private TextView toolsText;
    /**
     * 礼包描述
     */
    private TextView packetExplain;
    /**
     * 领取礼包按钮
     */
    private Button packetDoleButton;
    /**
     * 查看领包须知
     */
    private TextView loadDoleText;
    /**
     * 超多人领取
     */
    private TextView peopleDoleText;
    private LinearLayout gameLayout;
    /**
     * 热门礼包
     */
    private GameHotGiftAdapter listAdapter;
    /**
     * 礼包Id，用于重刷页面
     */
    private String giftId;
    /**
     * 下载的帮助类
     */
    private AppLauncher apkHelper;
    /**
     * 下载的监听
     */
    private DownloadObserver2 downloadListener = new DownloadObserver2() {
        // Events for other games are dropped by comparing the event id with the game id of the
        // entity on the install button's tag, and progress is drawn only while the download layout
        // is visible.
        @Override
        public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo info) {
            if (info != null) {
                int percent = info.getPercent();
                // A percent of zero is skipped, so the ring keeps its previous value until real
                // progress arrives.
                if (percent > 0 && downloadLayout.getVisibility() == View.VISIBLE) {
                    if (erectionButton.getTag() != null) {
                        GameDownloadEntity entity = (GameDownloadEntity) erectionButton.getTag();

                        if (CommonUtils.isSameString(entity.getGameId(), info.getId())) {
                            // A stored "3" is written when the user pauses, and in that case the
                            // state icon stays up and only the ring value behind it moves.
                            if (!CommonUtils.nonNull(entity.getApkIsInstalled()).equals("3")) {
                                downloadStateImage.setVisibility(View.GONE);
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadProgress.setShowText(true);
                            }
                            // The entity on the tag now carries the latest percent, so a later
                            // pause or onStop stores that percent with the bean.
                            entity.setDownloadProgress(percent);
                            downloadProgress.setProgress(percent);
                            erectionButton.setTag(entity);
                        }
                    }
                }
                // 6：下载完成，8：下载失败，9：安装中
                if (erectionButton.getTag() == null || !CommonUtils.isSameString(((GameDownloadEntity) erectionButton.getTag()).getGameId(), info.getId())) {
                    return;
                }
                // On completion the ring is hidden and the button is shown again with the install
                // background, but its text is not changed here.
                if (info.getDownloadState() == 6) {
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        downloadLayout.setVisibility(View.GONE);
                    }
                    erectionButton.setVisibility(View.VISIBLE);
                    erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_erection_btn));
                } else {
                    if (info.getDownloadState() == 8) {
                        // A failed download brings back the button and player count, so the user
                        // can start again from the button.
                        ToastUtils.showToastMessage(CommonUtils.nonNull(getString(R.string.str_g_download_error)));
                        erectionButton.setVisibility(View.VISIBLE);
                        peopleNumText.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                    } else if (info.getDownloadState() == 9) {
                        // While installing, the button shows the installing label, and the
                        // download layout's visibility is left as it is.
                        erectionButton.setVisibility(View.VISIBLE);
                        erectionButton.setText(CommonUtils.nonNull(getString(R.string.str_g_erection_ing)));
                        erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                    }
                }
            }
        }

        @Override
        public void onDownloadIdChanged(String id) {
            // id is the package name of the game that was installed. When it is this page's game,
            // the game is marked installed ("0") and that state is written to the database. The
            // view is then refreshed and a completion notice is posted. Nothing is done while the
            // button has no tag, which is the case until the gift details have loaded.
            if (erectionButton.getTag() !=null && CommonUtils.isSameString(((GameDownloadEntity) erectionButton.getTag()).getPackageName(), id)){
                GameDownloadEntity entity = (GameDownloadEntity) erectionButton.getTag();
                entity.setApkIsInstalled("0");
                GameDownloadBean bean =GameDownloadManager.toBean(entity);
                // The bean is passed to AppLauncher.deleteGameFiles with the flag true before it
                // is written back, so the database ends up holding the installed state.
                apkHelper.deleteGameFiles(bean,true);
                GameDownloadManager.updateBean(bean);
                refreshDownloadState(entity);
                DownloadNotifier.showCompleted(GamePacketDetailActivity.this, new GameDownloadNotificationBean(entity.getGameId(), entity.getGameName()));
            }
            // This runs for every id change, whether it matches this game or not.
            downloadLayout.setTag(null);
        }
    };

    @Override
    protected int getContentLayout() {
        // The title bar views and the list are found in this layout, and every other view is found
        // in the inflated header.
        return R.layout.activity_game_packet_detail;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        backImage = (ImageView) findViewById(R.id.iv_left);
        gameListView = (ListView) findViewById(R.id.lv_game_packet_detail);

        // The header is inflated with no parent and its child views are looked up on it, not on
        // the activity, because it only joins the window once it is added to the list.
        headView = LayoutInflater.from(this).inflate(R.layout.view_game_packet_detail_head, null);
        gameItemView = headView.findViewById(R.id.include_game_item);
        headIcon = (SimpleDraweeView) headView.findViewById(R.id.iv_left_head);
        gameTitle = (TextView) headView.findViewById(R.id.tv_game_title);
        gameTypeImage = (ImageView) headView.findViewById(R.id.iv_game_type);
        gameContent = (TextView) headView.findViewById(R.id.tv_game_content);
        gameInfoLayout = (LinearLayout) headView.findViewById(R.id.layout_game_ll);
        labelLayout = (BaseLabelledLayout) headView.findViewById(R.id.layout_game_label);
        labelLayout.setIsLineFeed(true);
        // Labels wrap onto new lines within the screen width minus the space_200 dimension. For
        // example, a 1080 px screen with a 400 px dimension leaves 680 px.
        labelLayout.setOccupyWidth(ManhuarenApplication.getScreenWidth() - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_200));
        erectionButton = (Button) headView.findViewById(R.id.btn_game_erection);
        peopleNumText = (TextView) headView.findViewById(R.id.add_people_num);
        divider = headView.findViewById(R.id.v_line);
        downloadLayout = (RelativeLayout) headView.findViewById(R.id.rl_game_download);
        downloadProgress = (RoundProgressBarWidthNumber) headView.findViewById(R.id.rpb_game_progress);
        downloadProgress.setShowText(true);
        downloadStateImage = (ImageView) headView.findViewById(R.id.iv_download_state);
        divider.setVisibility(View.VISIBLE);

        packetLayout = (RelativeLayout) headView.findViewById(R.id.rl_packet_detail);
        packetName = (TextView) headView.findViewById(R.id.tv_packet_name);
        packetTime = (TextView) headView.findViewById(R.id.tv_packet_time);
        packetSurplus = (TextView) headView.findViewById(R.id.tv_packet_surplus);
        packsProgress = (ProgressBar) headView.findViewById(R.id.pb_game_packs);
        //可用
        toolsText = (TextView) headView.findViewById(R.id.tv_tools);
        packetExplain = (TextView) headView.findViewById(R.id.tv_packet_explain);
        packetDoleButton = (Button) headView.findViewById(R.id.btn_packet_dole);
        loadDoleText = (TextView) headView.findViewById(R.id.tv_load_dole);
        peopleDoleText = (TextView) headView.findViewById(R.id.tv_people_dole);
        titleText.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        // initPage uses the header and list fields found above, so it has to follow the lookups.
        initPage();
        DownloadManager2.getInstance(this).addObserver(downloadListener);
    }

    /**
     * 初始化页面
     */
    private void initPage() {
        titleText.setText(CommonUtils.nonNull(getString(R.string.str_game_packet_content)));
        backImage.setImageResource(R.mipmap.icon_black_back);
        // AppLauncher is needed by every installed-state check and launch, so it must exist before
        // the first refreshDownloadState in the load callback.
        apkHelper = new AppLauncher(this);
        listAdapter = new GameHotGiftAdapter();
        // The header is added before setAdapter, the order older Android versions require for
        // ListView headers. List position 0 is then the header.
        gameListView.addHeaderView(headView);
        gameListView.setAdapter(listAdapter);
        gameListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        giftId = getIntent().getStringExtra("giftId");
        // An empty or absent id shows an error toast and loads nothing. The install button then
        // never gets a tag, so every download handler stays inactive.
        if (!CommonUtils.isEmpty(giftId)) {
            DownloadManager2.getInstance(this).addObserver(downloadListener);
            loadGiftDetails(giftId);
        } else {
            ToastUtils.showToastMessage(getString(R.string.str_http_error_out));
        }
    }

    @Override
    protected void initListeners() {
        // Each view gets its own listener from createClickListener, and each listener chooses its
        // action by view id.
        backImage.setOnClickListener(createClickListener());
        erectionButton.setOnClickListener(createClickListener());
        packetDoleButton.setOnClickListener(createClickListener());
        loadDoleText.setOnClickListener(createClickListener());
        downloadLayout.setOnClickListener(createClickListener());
        gameItemView.setOnClickListener(createClickListener());
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, and for a header added without data the list's
                // wrapping adapter returns null. The null check therefore ignores taps on the
                // header.
                GameHotGiftItemEntity entity = (GameHotGiftItemEntity) parent.getAdapter().getItem(position);
                if (entity != null) {
                    // A hot gift opens a new instance of this same screen for that gift id, on top
                    // of the current one.
                    Intent intent = new Intent(GamePacketDetailActivity.this, GamePacketDetailActivity.class);
                    intent.putExtra("giftId", entity.getGiftId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.btn_game_erection) {
                    startDownload();
                } else if (id == R.id.include_game_item) {
                    // The tag holds the game entity built from the loaded details, and before
                    // loading finishes it is null and the tap does nothing.
                    if (gameItemView.getTag() != null) {
                        GameCenterErectionItemEntity entity = (GameCenterErectionItemEntity) gameItemView.getTag();
                        Intent intent = null;
                        // A jump type of 0 opens the in-app game detail screen. Any other value
                        // opens the web screen on the entity's jump URL, titled with the game
                        // name.
                        if (entity.getJumpType() == 0) {
                            intent = new Intent(GamePacketDetailActivity.this, GameDetailActivity.class);
                            intent.putExtra("gameId", entity.getGameId());
                            intent.putExtra("gameName", entity.getGameName());
                        } else {
                            intent = new Intent(GamePacketDetailActivity.this, MHRWebActivity.class);
                            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                            intent.putExtra("webAdUrl", entity.getJumpUrl());
                            intent.putExtra("webTitle", entity.getGameName());
                        }
                        startActivity(intent);
                    }
                } else if (id == R.id.btn_packet_dole) {
                    // The current user id from UserSession is sent with the gift id of this
                    // screen.
                    int userId = UserSession.getUserId();
                    requestGiftCode(giftId, userId);
                } else if (id == R.id.tv_load_dole) {
                    Intent intent = new Intent(GamePacketDetailActivity.this, GamePacketNotesActivity.class);
                    startActivity(intent);
                } else if (id == R.id.rl_game_download) {
                    // Tapping the download layout toggles pause and resume. A visible state icon
                    // means the download is shown as paused.
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        if (erectionButton.getTag() != null) {
                            GameDownloadEntity entity = (GameDownloadEntity) erectionButton.getTag();
                            if (downloadStateImage.getVisibility() == View.VISIBLE) {
                                // Resuming goes through startDownload, so the network prompt and
                                // installed-state check run again.
                                startDownload();
                            } else {
                                // Pausing hides the percent, shows the state icon and marks the
                                // entity stopped with state "3". The entity is stored, and its
                                // game id is handed to DownloadNotifier.refreshTaskWithBean.
                                downloadProgress.setShowText(false);
                                downloadStateImage.setVisibility(View.VISIBLE);
                                entity.setIsDownload(false);
                                entity.setIsDownloadStop(true);
                                entity.setApkIsInstalled("3");
                                GameDownloadManager.updateBean(GameDownloadManager.toBean(entity));
                                erectionButton.setTag(entity);
                                DownloadNotifier.refreshTaskWithBean(GamePacketDetailActivity.this, entity.getGameId(), new GameDownloadNotificationBean(entity.getGameName()));
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // No tag means the gift details have not loaded, so there is nothing to download yet.
        if (erectionButton.getTag() != null) {
            final GameDownloadEntity entity = (GameDownloadEntity) erectionButton.getTag();
            String downPath = DownloadManager2.getInstance(this).getDownloadPath(entity.getDownPath());
            // The installed state is computed once, from the package name and the resolved
            // download path, before any dialog is shown, and it is passed to handleDownloadState
            // unchanged.
            final String erectionState = apkHelper.getInstalledState(entity.getPackageName(), downPath);
            //除wifi网络外，给个提示
            if (AppUtils.NETWORK_WIFI != AppUtils.getNetworkType(this) && AppUtils.getNetworkType(this) != AppUtils.NETWORK_NONE) {
                //其他网络
                final DownloadDialog dialog = new DownloadDialog(this);
                // The confirmation is asked only on a connection that is neither Wi-Fi nor none.
                // With no connection the dialog is skipped, and handleDownloadState shows its own
                // no-network toast when a download is needed.
                dialog.setInfoText(getString(R.string.str_g_download_remind));
                dialog.setLeftButton(getString(R.string.str_cancel), getResources().getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(getString(R.string.str_confirm), getResources().getColor(R.color.color_8), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Only confirming continues, while cancelling closes the dialog and starts
                        // nothing.
                        handleDownloadState(entity, erectionState);
                    }
                });
                dialog.show();
            } else {
                handleDownloadState(entity, erectionState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops progress callbacks from reaching the views of a destroyed
        // screen.
        DownloadManager2.getInstance(this).removeObserver(downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the screen, the stored installed state is reloaded from the database
        // before the view is rebuilt, so state written elsewhere is shown.
        if (erectionButton.getTag() != null) {
            GameDownloadEntity entity = (GameDownloadEntity) erectionButton.getTag();
            GameDownloadBean bean = GameDownloadManager.getBeanById(entity.getGameId());
            if (bean != null) {
                entity.setApkIsInstalled(bean.getApkIsInstalled());
            }
            refreshDownloadState(entity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (erectionButton.getTag() != null) {
            GameDownloadEntity entity = (GameDownloadEntity) erectionButton.getTag();
            // A hidden state icon is stored as "1", and a visible one, the paused look, as "3".
            // refreshDownloadState then shows the paused ring again for "3".
            if (downloadStateImage != null && downloadStateImage.getVisibility() == View.GONE) {
                entity.setApkIsInstalled("1");
            } else {
                entity.setApkIsInstalled("3");
            }
            GameDownloadManager.updateBean(GameDownloadManager.toBean(entity));
        }
    }

    /**
     * Chooses between the button and the download ring. A download known to DownloadManager2 shows
     * the ring and skips the database. Otherwise a stored bean with a game id overrides the
     * entity's flags, progress and state, and the AppLauncher check chooses among the open,
     * install, paused and download views. In that second case the result is written back to the
     * database.
     */
    public void refreshDownloadState(GameDownloadEntity entity) {
        if (DownloadManager2.getInstance(this).isDownloadExist(CommonUtils.nonNull(entity.getGameId()))) {
            erectionButton.setVisibility(View.INVISIBLE);
            peopleNumText.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            GameDownloadBean bean = GameDownloadManager.getBeanById(CommonUtils.nonNull(entity.getGameId()));
            if (bean != null && !CommonUtils.isEmpty(bean.getGameId())) {
                entity.setIsDownloadStop(bean.getIsDownloadStop());
                entity.setIsDownload(bean.getIsDownload());
                entity.setDownloadProgress((int) bean.getProgress());
                entity.setApkIsInstalled(bean.getApkIsInstalled());
            }

            String downPath = DownloadManager2.getInstance(this).getDownloadPath(entity.getDownPath());
            String erectionState = apkHelper.getInstalledState(entity.getPackageName(), downPath);

            // Either the package check or a stored "0" counts as installed, and the button then
            // shows the open label.
            if (erectionState.equals("0") || CommonUtils.nonNull(entity.getApkIsInstalled()).equals("0"))//已安装
            {
                erectionButton.setVisibility(View.VISIBLE);
                peopleNumText.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                erectionButton.setText(CommonUtils.nonNull(getString(R.string.str_g_open)));
                erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                entity.setApkIsInstalled("0");
            } else if (CommonUtils.nonNull(entity.getApkIsInstalled()).equals("2")) {
                downloadStateImage.setVisibility(View.GONE);
                downloadProgress.setShowText(true);
                erectionButton.setVisibility(View.VISIBLE);
                peopleNumText.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                erectionButton.setText(CommonUtils.nonNull(getString(R.string.str_g_erection)));
                erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_erection_btn));
            } else {
                //是否正在下载
                if (DownloadManager2.getInstance(this).isDownloadExist(entity.getGameId())) {
                    erectionButton.setVisibility(View.INVISIBLE);
                    peopleNumText.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(entity.getDownloadProgress());
                    downloadProgress.setTag(entity.getDownloadProgress());
                } else {
                    //是否暂停下载
                    if (entity.isDownloadStop() || CommonUtils.nonNull(entity.getApkIsInstalled()).equals("3")) {
                        downloadStateImage.setVisibility(View.VISIBLE);
                        downloadProgress.setShowText(false);
                        erectionButton.setVisibility(View.INVISIBLE);
                        peopleNumText.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(entity.getDownloadProgress());
                        downloadProgress.setTag(entity.getDownloadProgress());
                    } else {
                        downloadStateImage.setVisibility(View.GONE);
                        downloadProgress.setShowText(true);
                        erectionButton.setVisibility(View.VISIBLE);
                        peopleNumText.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        erectionButton.setText(CommonUtils.nonNull(getString(R.string.str_g_erection)));
                        // The background depends on the file at the resolved download path. If the
                        // file is present the button gets the install background, and if it is
                        // absent the other one.
                        String apkPath = DownloadManager2.getInstance(this).getDownloadPath(entity.getDownPath());
                        File file = new File(apkPath);
                        if (file.exists()) {
                            erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_erection_btn));
                        } else {
                            erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                        }
                    }
                }
                // Every outcome in this branch stores "1", the paused view included, and onStop
                // may later write "3" again.
                entity.setApkIsInstalled("1");
            }
            //刷新数据库
            GameDownloadManager.updateBean(GameDownloadManager.toBean(entity));
        }
    }

    /**
     * 根据安装状态打开、下载或安装游戏
     *
     * @param entity        下载实体
     * @param erectionState 安装状态
     */
    public void handleDownloadState(GameDownloadEntity entity, String erectionState) {
        if (entity != null) {
            // erectionState comes from AppLauncher.getInstalledState. "0" launches the app, "1"
            // starts a download, and any other value tries to install the file already on disk.
            if (erectionState.equals("0"))//已安装
            {
                apkHelper.launchApp(entity.getPackageName());
            } else if (erectionState.equals("1")) {
                //判断是否有下载地址
                if (!CommonUtils.isEmpty(entity.getDownPath())) {
                    //判断是否有网络
                    if (!AppUtils.isNetworkAvailable(this)) {
                        // With no connection only a toast is shown, and the view and stored state
                        // stay unchanged.
                        ToastUtils.showDefaultToast(GamePacketDetailActivity.this, CommonUtils.nonNull(getResources().getString(R.string.str_g_download_isnetwork_remind)));
                        return;
                    }

                    if (CommonUtils.isEmpty(entity.getGameName()))   //游戏名称为空的时候
                    {
                        // A missing name is replaced before it goes into the notification bean and
                        // the stored entity.
                        entity.setGameName("game");
                    }

                    // The view switches to the running ring, and state "4" with the download flag
                    // is stored before the download request is made.
                    erectionButton.setVisibility(View.INVISIBLE);
                    peopleNumText.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadStateImage.setVisibility(View.GONE);
                    downloadProgress.setShowText(true);
                    entity.setIsDownload(true);
                    entity.setApkIsInstalled("4");
                    GameDownloadManager.updateBean(GameDownloadManager.toBean(entity));
                    //下载
                    DownloadNotifier.startApkDownloadWithBean(this, entity.getGameId(), entity.getDownPath(), new GameDownloadNotificationBean(entity.getGameName()));
                } else {
                    // Without a download path the button stays on the install label and nothing is
                    // started.
                    erectionButton.setVisibility(View.VISIBLE);
                    peopleNumText.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    erectionButton.setText(CommonUtils.nonNull(getString(R.string.str_g_erection)));
                }
            } else {
                //正在安装
                String downPah = entity.getDownPath();
                downPah = DownloadManager2.getInstance(this).getDownloadPath(downPah);
                // The install branch needs the file at the resolved download path. When it is
                // absent only an error is logged, and the button is left as it is.
                File file = new File(downPah);
                if (file.exists()) {
                    erectionButton.setText(CommonUtils.nonNull(getString(R.string.str_g_erection_ing)));
                    erectionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_storage_btn));
                    // Installation runs through the DownloadManager2 instance of the application
                    // rather than the one for this activity.
                    DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(file.getPath());
                } else {
                    LogUtils.error("file is null!");
                }
            }
        }
    }

    /**
     * 领取礼包点击事件
     *
     * @param giftId 礼包ID
     * @param userId 用户id
     */
    private void requestGiftCode(String giftId, int userId) {
        // Each callback hides the circular progress shown in onPreExecute. Server errors and
        // failures are shown as toasts.
        ComicApi.getGiftKey(giftId, userId, new MHRCallbackListener<GameGiftCodeBean>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
            }

            @Override
            public void onCustomException(String status, String message) {
                hideCircularProgress();
                ToastUtils.showToastMessage(CommonUtils.nonNull(message));
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showToastMessage(CommonUtils.nonNull(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(GameGiftCodeBean data) {
                hideCircularProgress();
                if (data != null) {
                    // A non-empty secret key means a code was issued. Otherwise the server message
                    // is shown instead.
                    if (!CommonUtils.isEmpty(data.getSecretKey())) {
                        GameCodeEntity entity = new GameCodeEntity(data);
                        GameCodeDialog dialog = new GameCodeDialog(GamePacketDetailActivity.this);
                        dialog.showGameCode(entity);
                        dialog.show();
                        //刷新剩余可用
                        loadGiftDetails(giftId);
                    } else {
                        ToastUtils.showToastMessage(CommonUtils.nonNull(data.getMessage()));
                    }
                } else {
                    ToastUtils.showToastMessage(getString(R.string.str_g_packet_error));
                }
            }
        });
    }

    /**
     * 获取礼包详情
     *
     * @param giftId 礼包id
     */
    private void loadGiftDetails(String giftId) {
        // Fetches the gift and its game. On success every header section is filled and the install
        // button's tag is set, which turns on the download handlers. This is called again after a
        // code is claimed.
        ComicApi.getGiftDetails(giftId, new MHRCallbackListener<GameGiftDetailsBean>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
            }

            @Override
            public void onCustomException(String status, String message) {
                hideCircularProgress();
                ToastUtils.showToastMessage(CommonUtils.nonNull(message));
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showToastMessage(CommonUtils.nonNull(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(GameGiftDetailsBean data) {
                hideCircularProgress();
                if (data != null) {
                    // One entity built from the response feeds both the game header and the gift
                    // section, and it also becomes the game item's tag for the jump on tap.
                    GameCenterErectionItemEntity entity = new GameCenterErectionItemEntity(data);
                    gameItemView.setVisibility(View.VISIBLE);
                    packetDoleButton.setVisibility(View.VISIBLE);
                    packetDoleButton.setTag(entity);
                    loadDoleText.setVisibility(View.VISIBLE);
                    packetLayout.setVisibility(View.VISIBLE);

                    // The four game views get the same left padding of the space_10 dimension.
                    headIcon.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                    gameTitle.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                    gameContent.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                    gameInfoLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);

                    GameDownloadEntity gameDownEntity = new GameDownloadEntity(entity);
                    // The download view is set from the stored state first, and then the entity
                    // goes on the tag, where the click, observer and lifecycle handlers find it.
                    refreshDownloadState(gameDownEntity);
                    erectionButton.setTag(gameDownEntity);

                    gameItemView.setTag(entity);
                    headIcon.setImageURI(Uri.parse(entity.getGameHeadIcon()));
                    gameTitle.setText(entity.getGameName());
                    gameContent.setText(entity.getGameIntroduction());
                    if (!CommonUtils.isListEmpty(entity.getGameType())) {
                        // Old labels are removed first, so a reload after claiming a code does not
                        // add them twice.
                        labelLayout.removeAllViews();
                        for (int i = 0; i < entity.getGameType().size(); i++) {
                            TextView typeTextView = (TextView) LayoutInflater.from(GamePacketDetailActivity.this).inflate(R.layout.view_game_center_text, null);
                            // A view inflated with no parent has no layout params, so wrap-content
                            // margin params are created. Each label gets a space_5 right margin
                            // and space_2 padding on both sides.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) typeTextView.getLayoutParams();
                            if (params == null) {
                                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.setMargins(0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);
                            typeTextView.setLayoutParams(params);
                            typeTextView.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0);
                            typeTextView.setText(entity.getGameType().get(i));
                            labelLayout.addView(typeTextView);
                        }
                    }

                    // The player count is formatted by CommonUtils.formatNumber and followed by
                    // the playing-people label.
                    peopleNumText.setText(CommonUtils.formatNumber((entity.getGamePeopleNum())) + getString(R.string.str_g_playing_people));

                    packetName.setText(entity.getGiftName());
                    // The time reads as the start date, the "to" label, then the end date, each
                    // cut to its date part by DateUtils.toDateOnly.
                    packetTime.setText(DateUtils.toDateOnly(entity.getGiftStartDate()) + " " + getString(R.string.str_g_to) + " " + DateUtils.toDateOnly(entity.getGiftPeriod()));
                    packsProgress.setVisibility(View.VISIBLE);
                    // A bare number is taken as the percent left. For example, "35" sets the bar
                    // to 35 and shows "35%". Text that already has "%" or contains the
                    // str_read_dialog_download_last string is shown as it is, with the bar at 50.
                    if (!entity.getGiftSurplus().contains(CommonUtils.nonNull(getString(R.string.str_read_dialog_download_last))) && !entity.getGiftSurplus().contains("%")) {
                        packsProgress.setProgress(Integer.parseInt(entity.getGiftSurplus()));
                        packetSurplus.setText(entity.getGiftSurplus() + "%");
                    } else {
                        packsProgress.setProgress(50);
                        packetSurplus.setText(entity.getGiftSurplus());
                    }
                    StringBuilder builder = new StringBuilder();
                    if (!CommonUtils.isListEmpty(entity.getGiftContent())) {
                        // Each content line is followed by a newline, so ["A", "B"] becomes
                        // "A\nB\n".
                        for (String content : entity.getGiftContent()) {
                            builder.append(content + "\n");
                        }
                    }
                    toolsText.setText(CommonUtils.nonNull(builder.toString()));
                    packetExplain.setText(entity.getGiftInstructions());

                    // The heading is shown and the adapter's items replaced only when the response
                    // has hot gifts.
                    if (!CommonUtils.isListEmpty(entity.getHotGiftItems())) {
                        peopleDoleText.setVisibility(View.VISIBLE);
                        listAdapter.replaceItems(entity.getHotGiftItems());
                    } else {
                        peopleDoleText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
