/*
 * Shows one game's detail page and drives the download, install and launch of its package from the
 * same screen. On startup the game id from the launching intent is sent to ComicApi.getGameHome;
 * the reply is wrapped in a GameDetailEntity that fills the header, labels, watchers, packets,
 * manga strip, intro, circle posts and recommendations. A GameDownloadEntity built from that
 * detail and merged with the saved GameDownloadBean is kept as the tag of erectionButton, and
 * every download path (clicks, the DownloadObserver2 callbacks, onResume, onDestroy) reads that
 * one tag. refreshDownloadState picks which of the two widget sets is visible: the install/open
 * buttons or the round progress panels. The observer is registered in initViews and removed in
 * onDestroy.
 */
package com.soltetia.cartoon.activities.game;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.ImagePagerActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.adapter.game.GameMangaAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GameHomeBean;
import com.soltetia.cartoon.bean.ImagePagerBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.common.view.game.PlayingGameView;
import com.soltetia.cartoon.common.view.GameDescriptor;
import com.soltetia.cartoon.entity.GameDetailEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.entity.GamePacketEntity;
import com.soltetia.cartoon.entity.GameRecommendEntity;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.soltetia.cartoon.entity.PostBeanEntity;
import com.soltetia.cartoon.entity.WatcherEntity;
import com.soltetia.cartoon.entity.WatchersEntity;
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

import analytics.EventTracker;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseActivity {

    /**
     * Read from the "gameId" intent extra in initPage; stays empty if the extra is missing, and
     * then no request is made.
     */
    private String gameId = "";
    /**
     * Taken from the "gameName" extra and only passed to the event tracker, so it can differ from
     * the name the server returns.
     */
    private String gameName = "";
    private RelativeLayout titleBar;
    private ImageView backImage;
    private View titleLine;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView detailCoverImage;
    private TextView titleText;
    private TextView contentText;
    private TextView playPeopleText;
    private BaseLabelledLayout labelLayout;
    /**
     * Its tag holds the current GameDownloadEntity once the detail has loaded; until then the tag
     * is null and the download handlers return early.
     */
    private Button erectionButton;
    private ImageButton erectionIconButton;
    /**
     * Shown together with downloadDownLayout while a download runs or is paused; install/open
     * buttons are hidden whenever these are visible, and onResume/onDestroy use its visibility to
     * tell whether a download is in progress.
     */
    private RelativeLayout downloadLayout;
    private RoundProgressBarWidthNumber downloadProgress;
    /**
     * When visible it marks the paused state: a click on the download layout then resumes instead
     * of pausing.
     */
    private ImageView downloadStateImage;
    private ImageButton floatErectionButton;
    private RelativeLayout downloadDownLayout;
    private RoundProgressBarWidthNumber downloadDownProgress;
    private ImageView downloadStateDownImage;
    /**
     * Shows the "downloading" caption with a stop icon while progress is running; hidden when
     * paused.
     */
    private TextView progressDownText;
    private PlayingGameView playingView;
    private View packItemBar;
    private View line1View;
    private LinearLayout packsLayout;
    private TextView moreText;
    private View packDownLine;
    private HorizontalListView mangaListView;
    /**
     * Created only when manga recommendations exist; the item click listener reads its items, so
     * it is null when that list was empty.
     */
    private GameMangaAdapter mangaAdapter;
    private TextView introText;
    private ImageView introArrow;
    private LinearLayout otherLayout;
    /**
     * Tag holds the customer service number from the detail; the click handler passes it to
     * AppLauncher.openQqChat.
     */
    private LinearLayout qqChatLayout;
    /**
     * Tag holds the group number from the detail, passed to AppLauncher.openQqQrScan on click.
     */
    private LinearLayout qvotersChatLayout;
    /**
     * Tag holds the club id from the detail, sent as the "clubId" extra to CircleContentsActivity.
     */
    private LinearLayout gameCirclesLayout;
    private LinearLayout gameCircleLayout;
    private LinearLayout gameRecommendLayout;
    private TextView barText;
    /**
     * Built in initPage before the detail request starts, because refreshDownloadState and
     * handleErectionClick query install state through it.
     */
    private AppLauncher appLauncher;

    /**
     * Receives download updates for all tasks from DownloadManager2; each callback first matches
     * the id against the entity in erectionButton's tag so updates for other games leave this page
     * alone.
     */
    private DownloadObserver2 downloadObserver = new DownloadObserver2() {
        @Override
        public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo info) {

            // A null info carries no id or percent, so nothing can be matched.
            if (info == null) {
                return;
            }
            int processProgress = info.getPercent();
            // Progress is only drawn when the percent is positive, the panel is already visible
            // and the detail has loaded; an update arriving before the user starts a download does
            // not switch the panels on.
            if (processProgress > 0 && downloadLayout.getVisibility() == View.VISIBLE && erectionButton.getTag() != null) {
                if (CommonUtils.isEqual(((GameDownloadEntity) erectionButton.getTag()).getGameId(), info.getId())) {
                    downloadProgress.setProgress(processProgress);
                    // When the paused icon is visible the caption stays hidden, so a late progress
                    // tick does not show "downloading" over a paused task.
                    if (downloadStateDownImage.getVisibility() != View.VISIBLE) {
                        progressDownText.setVisibility(View.VISIBLE);
                        // The drawable and caption are rebuilt only when the text differs,
                        // avoiding a resource load and relayout on every tick.
                        if (!progressDownText.getText().toString().equals(CommonUtils.toSafeString(getString(R.string.str_game_download_ing)))) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_game_download_stop);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            progressDownText.setCompoundDrawables(drawable, null, null, null);
                            progressDownText.setCompoundDrawablePadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
                            progressDownText.setText(CommonUtils.toSafeString(getString(R.string.str_game_download_ing)));
                        }
                    }
                }
            }

            // From here on only state changes for this page's game are handled; progress for other
            // ids has already been ignored above.
            if (erectionButton.getTag() == null || !CommonUtils.isEqual(((GameDownloadEntity) erectionButton.getTag()).getGameId(), info.getId())) {
                return;
            }
            // State 6 hides both progress panels; state 3 falls through with no change; states 8
            // and 9 are handled below; any other state leaves the views as they are.
            if (info.getDownloadState() == 6) {
                if (downloadLayout.getVisibility() == View.VISIBLE) {
                    downloadLayout.setVisibility(View.GONE);
                    downloadDownLayout.setVisibility(View.GONE);
                }
            } else if (info.getDownloadState() != 3) {
                // State 8 shows the error toast and restores the install buttons so the user can
                // start again.
                if (info.getDownloadState() == 8) {
                    ToastUtils.showToastMessage(CommonUtils.toSafeString(getString(R.string.str_g_download_error)));
                    erectionIconButton.setVisibility(View.VISIBLE);
                    erectionIconButton.setImageResource(R.mipmap.icon_game_erection);
                    downloadLayout.setVisibility(View.GONE);
                    floatErectionButton.setVisibility(View.VISIBLE);
                    downloadDownLayout.setVisibility(View.GONE);
                    erectionButton.setText(CommonUtils.toSafeString(getString(R.string.str_g_erection)));
                    floatErectionButton.setImageResource(R.mipmap.icon_erection_down);
                } else if (info.getDownloadState() == 9) {
                    erectionIconButton.setVisibility(View.VISIBLE);
                    floatErectionButton.setVisibility(View.VISIBLE);
                    erectionButton.setText(CommonUtils.toSafeString(getString(R.string.str_g_erection_ing)));
                    erectionIconButton.setImageResource(R.mipmap.icon_game_installations);
                    floatErectionButton.setImageResource(R.mipmap.icon_installations_down);
                    erectionButton.setBackgroundColor(getResources().getColor(R.color.color_8));
                }
            }
        }

        // Called with a package name; when it matches this game's package the entity is marked
        // "0", which refreshDownloadState then shows as the open button, and a completion
        // notification is posted.
        @Override
        public void onDownloadIdChanged(String downState) {
            GameDownloadEntity tag = (GameDownloadEntity) erectionButton.getTag();
            if (tag != null && CommonUtils.isEqual(tag.getPackageName(), downState)) {
                // Setting "0" before refreshDownloadState makes the later install check and saved
                // bean agree on the launchable state.
                tag.setApkIsInstalled("0");
                refreshDownloadState(tag);
                DownloadNotifier.showCompleted(GameDetailActivity.this,
                        new GameDownloadNotificationBean(tag.getGameName()));
            }
            // Cleared for every call, whether or not the package matched this game.
            downloadLayout.setTag(null);
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected void initViews() {

        titleBar = (RelativeLayout) findViewById(R.id.ic_title);
        backImage = (ImageView) findViewById(R.id.iv_left);
        backImage.setVisibility(View.VISIBLE);
        titleLine = findViewById(R.id.v_line);
        titleLine.setVisibility(View.GONE);
        coverImage = (SimpleDraweeView) findViewById(R.id.sdv_game_cover);
        detailCoverImage = (SimpleDraweeView) findViewById(R.id.sdv_game_detail_cover);
        titleText = (TextView) findViewById(R.id.tv_game_title);
        contentText = (TextView) findViewById(R.id.tv_game_content);
        playPeopleText = (TextView) findViewById(R.id.tv_game_play_people);
        labelLayout = (BaseLabelledLayout) findViewById(R.id.layout_game_label);
        labelLayout.setIsLineFeed(true);
        // Width left for the labels is the screen width minus the space_105 dimension, e.g. 1080
        // px minus 315 px gives 765 px before a label wraps.
        labelLayout.setOccupyWidth(ManhuarenApplication.getScreenWidth() - (int) getResources().getDimension(com.mangax.pay.R.dimen.space_105));
        erectionButton = (Button) findViewById(R.id.btn_game_erection);
        erectionIconButton = (ImageButton) findViewById(R.id.ib_game_erection);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_game_download);
        downloadProgress = (RoundProgressBarWidthNumber) findViewById(R.id.rpb_game_progress);
        // Both progress rings start with their number showing; the pause path turns it off and the
        // download start turns it back on.
        downloadProgress.setShowText(true);
        downloadStateImage = (ImageView) findViewById(R.id.iv_download_state);
        floatErectionButton = (ImageButton) findViewById(R.id.btn_game_fl_erection);
        downloadDownLayout = (RelativeLayout) findViewById(R.id.rl_game_download_down);
        downloadDownProgress = (RoundProgressBarWidthNumber) findViewById(R.id.rpb_game_progress_down);
        downloadDownProgress.setShowText(true);
        downloadStateDownImage = (ImageView) findViewById(R.id.iv_download_state_down);
        progressDownText = (TextView) findViewById(R.id.tv_game_progress_down);
        playingView = (PlayingGameView) findViewById(R.id.pgv_playing_people);
        // Called once before any data arrives; bindWatchers calls it again after replacing the
        // descriptor.
        playingView.isReady();
        packItemBar = findViewById(R.id.lv_game_item_bar);
        line1View = findViewById(R.id.v_line1);
        // The packet header and its divider stay hidden until bindGamePackets finds more than five
        // packets.
        packItemBar.setVisibility(View.GONE);
        line1View.setVisibility(View.GONE);
        packDownLine = findViewById(R.id.view_pack_down_line);
        moreText = (TextView) findViewById(R.id.tv_more);
        packsLayout = (LinearLayout) findViewById(R.id.ll_packs);
        mangaListView = (HorizontalListView) findViewById(R.id.hlv_cartoon_arr);
        introText = (TextView) findViewById(R.id.tv_intro);
        introArrow = (ImageView) findViewById(R.id.iv_arrow_down);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        qqChatLayout = (LinearLayout) findViewById(R.id.ll_qq_chat);
        qvotersChatLayout = (LinearLayout) findViewById(R.id.ll_qvoters_chat);
        gameCirclesLayout = (LinearLayout) findViewById(R.id.ll_game_circles);
        gameCircleLayout = (LinearLayout) findViewById(R.id.ll_game_circle);
        barText = (TextView) findViewById(R.id.tv_bar);
        gameRecommendLayout = (LinearLayout) findViewById(R.id.ll_game_recommend);

        // Must run after every view is found, because the request callbacks write straight into
        // these fields.
        initPage();

        // Registered on the manager singleton; onDestroy removes it, otherwise the manager would
        // keep calling into a finished activity.
        DownloadManager2.getInstance(this).addObserver(downloadObserver);
        // Records the page entry event with the id and name from the intent.
        EventTracker.trackGameDetail(this, "进入", gameName, gameId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Sets the title bar look, creates the launcher, reads the intent extras and either starts the
     * detail request or shows an error toast when no id was given.
     */
    private void initPage() {

        backImage.setImageResource(R.mipmap.icon_white_back);
        titleBar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_d_title));
        appLauncher = new AppLauncher(this);
        gameId = getIntent().getStringExtra("gameId");
        gameName = getIntent().getStringExtra("gameName");
        // With no id the page stays empty: no request is sent and erectionButton never gets a tag.
        if (!CommonUtils.isEmpty(gameId)) {
            loadGameDetail(gameId);
        } else {
            ToastUtils.showToastMessage(getString(R.string.str_http_error_out));
        }
    }

    /**
     * Fetches the game home data; onPreExecute shows the spinner and every other callback hides
     * it, so the spinner is cleared on success, failure and custom error alike.
     */
    private void loadGameDetail(String gameId) {

        ComicApi.getGameHome(gameId, new MHRCallbackListener<GameHomeBean>() {
            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                // A null exception still records the failure event, only the toast is skipped.
                if (e != null) {
                    ToastUtils.showToastMessage(CommonUtils.toSafeString(e.getErrorMessage()));
                }
                EventTracker.trackGameDetail(GameDetailActivity.this, "失败", gameName, GameDetailActivity.this.gameId);
            }

            @Override
            public void onCustomException(String exceptionCode, String exceptionMessage) {
                hideCircularProgress();
                ToastUtils.showToastMessage(CommonUtils.toSafeString(exceptionMessage));
                EventTracker.trackGameDetail(GameDetailActivity.this, "失败", gameName, GameDetailActivity.this.gameId);
            }

            @Override
            public void onSuccess(GameHomeBean bean) {
                hideCircularProgress();
                // A null bean ends the load with the spinner hidden and nothing bound, and no
                // success or failure event is recorded.
                if (bean != null) {

                    // Progress passed in by the launching screen, 0 when absent.
                    int gameDownloadProgress = getIntent().getIntExtra("gameDownloadProgress", 0);
                    final GameDetailEntity detail = new GameDetailEntity(bean);
                    // The three tags are set before the click handlers can fire on visible
                    // content, since those handlers read only the tags.
                    qqChatLayout.setTag(detail.getCustomerServiceQQ());
                    qvotersChatLayout.setTag(detail.getGroupQQ());
                    gameCirclesLayout.setTag(detail.getClubId());
                    otherLayout.setVisibility(View.VISIBLE);
                    barText.setVisibility(View.VISIBLE);
                    // The header uses two images: the large cover and the small head icon.
                    coverImage.setImageURI(Uri.parse(detail.getGameConver()));
                    detailCoverImage.setImageURI(Uri.parse(detail.getGameHead()));
                    titleText.setText(detail.getGameName());
                    titleText.setSelected(true);
                    contentText.setText(detail.getGameIntroduction());
                    // Join count is followed directly by the "playing people" text, e.g. 1200 and
                    // the resource string.
                    playPeopleText.setText(detail.getGameJoinNum() + getResources().getString(R.string.str_g_playing_people));

                    GameDownloadEntity gameDownloadEntity = new GameDownloadEntity(detail);
                    // Saved download state for this game id; null when the game was never
                    // downloaded, leaving the entity with its defaults.
                    GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(CommonUtils.toSafeString(gameDownloadEntity.getGameId()));
                    if (gameDownloadBean != null) {
                        // A positive progress from the intent wins over the saved one, e.g. extra
                        // 42 and saved 30 gives 42, while extra 0 falls back to 30.
                        if (gameDownloadProgress <= 0) {
                            gameDownloadEntity.setDownloadProgress((int) gameDownloadBean.getProgress());
                        } else {
                            gameDownloadEntity.setDownloadProgress(gameDownloadProgress);
                        }
                        gameDownloadEntity.setIsDownload(gameDownloadBean.getIsDownload());
                        gameDownloadEntity.setIsDownloadStop(gameDownloadBean.getIsDownloadStop());
                        gameDownloadEntity.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());
                    }

                    // The tag must be in place before refreshDownloadState and before any observer
                    // or click path reads it.
                    erectionButton.setTag(gameDownloadEntity);
                    // Chooses between the progress panels and the install/open buttons from the
                    // merged entity.
                    refreshDownloadState(gameDownloadEntity);
                    List<String> types = detail.getGameTypeList();
                    // Old labels are removed so a repeated load does not duplicate them.
                    labelLayout.removeAllViews();
                    for (int i = 0; i < types.size(); i++) {
                        TextView childView = (TextView) LayoutInflater.from(GameDetailActivity.this).inflate(R.layout.view_game_center_text, null);
                        // An inflated view with a null parent has no layout params, so fresh
                        // wrap-content params are made, then given a right margin of space_5.
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                        if (mlp == null) {
                            mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mlp.setMargins(0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);
                        childView.setLayoutParams(mlp);
                        childView.setText(types.get(i));
                        labelLayout.addView(childView);
                    }

                    // A new container is handed to bindWatchers, which fills it only when the list
                    // is non-empty.
                    WatchersEntity watchersEntity = new WatchersEntity();
                    List<WatcherEntity> watchers = detail.getWatcherList();
                    bindWatchers(watchersEntity, watchers);
                    List<GamePacketEntity> gamePackets = detail.getGamePacketList();
                    bindGamePackets(gamePackets);
                    List<MangaRecommendEntity> mangaRecommends = detail.getMangaRecommendList();
                    bindMangaRecommend(detail, mangaRecommends);
                    List<PostBeanEntity> gameCirclePost = detail.getGameCirclePost();
                    bindGameCircle(detail, gameCirclePost);
                    List<GameRecommendEntity> gameRecommends = detail.getGameRecommendList();
                    bindGameRecommend(gameRecommends);
                    // The success event is sent only after every section is bound.
                    EventTracker.trackGameDetail(GameDetailActivity.this, "成功", gameName, GameDetailActivity.this.gameId);
                }
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
            }
        });
    }

    /**
     * Puts the watcher list into the playing view's descriptor and re-applies it; an empty or null
     * list leaves the view with the descriptor it had.
     */
    private void bindWatchers(WatchersEntity watchersEntity, List<WatcherEntity> watchers) {

        if (!CommonUtils.isEmptyList(watchers)) {
            watchersEntity.setWatchers(watchers);
            GameDescriptor descriptor = playingView.getDescriptor();
            descriptor.setWatchers(watchersEntity);
            descriptor.setWatcherCount(0);
            playingView.setDescriptor(descriptor);
            playingView.isReady();
        }
    }

    /**
     * Builds one row per packet from the shared lv_item_self layout, at most five; more than five
     * also reveals the header bar and the "more" link and hides the divider under the rows.
     */
    private void bindGamePackets(List<GamePacketEntity> gamePackets) {

        // Cleared first so repeated binding starts from an empty list.
        packsLayout.removeAllViews();
        if (!CommonUtils.isEmptyList(gamePackets)) {
            packsLayout.setVisibility(View.VISIBLE);
            int packSize = gamePackets.size();
            // E.g. seven packets: five rows are built, the bar and "more" link are shown, and the
            // bottom divider is hidden.
            if (packSize > 5) {
                packItemBar.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.VISIBLE);
                packDownLine.setVisibility(View.GONE);
                packSize = 5;
            } else {
                packItemBar.setVisibility(View.GONE);
                moreText.setVisibility(View.GONE);
                packDownLine.setVisibility(View.VISIBLE);
            }
            // Rows are built from the first packSize entries only; later packets reach the user
            // through the packet centre screen.
            for (int i = 0; i < packSize; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.lv_item_self, null);
                ImageView iconImage = (ImageView) view.findViewById(R.id.iv_icon);
                TextView redPointText = (TextView) view.findViewById(R.id.tv_red_point);
                ImageView arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
                TextView titleText = (TextView) view.findViewById(R.id.tv_content);
                TextView contentText = (TextView) view.findViewById(R.id.tv_sub_content);
                TextView rightText = (TextView) view.findViewById(R.id.tv_context_right);
                final ProgressBar packsBar = (ProgressBar) view.findViewById(R.id.pb_game_packs);
                View spaceLine = view.findViewById(R.id.line_space);
                LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
                RelativeLayout selfLayout = (RelativeLayout) view.findViewById(R.id.rl_self);
                RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);

                final GamePacketEntity packet = gamePackets.get(i);
                // Null entries are skipped, so fewer than packSize rows may be added.
                if (packet != null) {
                    iconImage.setVisibility(View.GONE);
                    redPointText.setVisibility(View.GONE);
                    // Every row but the last in the full list gets its left inset on the inner
                    // layout; the last one moves the inset to the outer layout and shows the
                    // spacer line.
                    if (i < gamePackets.size() - 1) {
                        spaceLine.setVisibility(View.GONE);
                        selfLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                        rowLayout.setPadding(0, 0, 0, 0);
                    } else {
                        spaceLine.setVisibility(View.VISIBLE);
                        selfLayout.setPadding(0, 0, 0, 0);
                        rowLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                    }
                    contentLayout.setPadding(0, 0, 0, 0);
                    rightText.setPadding(0, 0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
                    arrowImage.setVisibility(View.INVISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                    titleText.setText(gamePackets.get(i).getPacketName());
                    titleText.setTextColor(getResources().getColor(R.color.color_2));
                    titleText.setPadding(0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0, 0);
                    contentText.setText(gamePackets.get(i).getPacketContent());
                    contentText.setPadding(0, 0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
                    packsBar.setVisibility(View.VISIBLE);
                    // Intensity containing the resource string or a "%" is shown as given with the
                    // bar fixed at 50; otherwise it is read as a number, e.g. "80" gives a bar at
                    // 80 and the text "80%".
                    if (gamePackets.get(i).getPacketIntensity().contains(CommonUtils.toSafeString(getString(R.string.str_read_dialog_download_last)))
                            || gamePackets.get(i).getPacketIntensity().contains("%")) {
                        packsBar.setProgress(50);
                        rightText.setText(gamePackets.get(i).getPacketIntensity());
                    } else {
                        packsBar.setProgress(Integer.parseInt(gamePackets.get(i).getPacketIntensity()));
                        rightText.setText(gamePackets.get(i).getPacketIntensity() + "%");
                    }
                    rightText.setTextColor(getResources().getColor(R.color.color_8));

                    // The packet is captured per row, so each click opens the detail for its own
                    // giftId and tracks its own name.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GameDetailActivity.this, GamePacketDetailActivity.class);
                            intent.putExtra("giftId", packet.getPacketId());
                            startActivity(intent);
                            EventTracker.trackGamePacket(GameDetailActivity.this, packet.getPacketName());
                        }
                    });
                    packsLayout.addView(view);
                }
            }
        } else {
            packsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the horizontal manga strip and the intro text, then decides whether the intro can be
     * expanded by a tap.
     */
    private void bindMangaRecommend(final GameDetailEntity detail, final List<MangaRecommendEntity> mangaRecommends) {

        if (!CommonUtils.isEmptyList(mangaRecommends)) {
            mangaListView.setVisibility(View.VISIBLE);
            // A new adapter is made each time, so the item click listener always sees the latest
            // list.
            mangaAdapter = new GameMangaAdapter(GameDetailActivity.this);
            mangaListView.setAdapter(mangaAdapter);
            mangaAdapter.setItems(mangaRecommends);
        } else {
            mangaListView.setVisibility(View.GONE);
        }

        // Newlines are removed so the width measurement and the later collapse both deal with a
        // single run of text.
        String gameIntro = CommonUtils.toSafeString(detail.getGameIntro()).replace("\n", "");
        introText.setText(gameIntro);
        if (CommonUtils.isEmpty(gameIntro)) {
            introArrow.setVisibility(View.GONE);
        } else {
            introArrow.setVisibility(View.VISIBLE);
        }
        // Measured before layout, against the screen width rather than the view's own width.
        boolean isOverflow = isTextOverflow(introText, gameIntro);
        // Stored on the arrow; the expand toggle itself keeps its state in introText's tag.
        introArrow.setTag(isOverflow);
        if (isOverflow) {
            // Even when the text is wider than the screen, intros of 40 characters or fewer get no
            // arrow and no click handler.
            if (introText.getText().length() > 40) {
                introArrow.setVisibility(View.VISIBLE);
                introText.setOnClickListener(createClickListener());
                introArrow.setOnClickListener(createClickListener());
            } else {
                introArrow.setVisibility(View.INVISIBLE);
                introArrow.setOnClickListener(null);
                introText.setOnClickListener(null);
            }
        } else {
            introArrow.setVisibility(View.INVISIBLE);
            introArrow.setOnClickListener(null);
            introText.setOnClickListener(null);
        }
    }

    /**
     * Builds a header row for the game circle followed by one row per post; an empty or null list
     * hides the whole section.
     */
    private void bindGameCircle(final GameDetailEntity detail, final List<PostBeanEntity> posts) {

        gameCircleLayout.removeAllViews();
        if (!CommonUtils.isEmptyList(posts)) {
            gameCircleLayout.setVisibility(View.VISIBLE);
            // Loop runs size+1 times because row 0 is the header, e.g. three posts give rows 0 to
            // 3 with posts read at i-1.
            for (int i = 0; i < posts.size() + 1; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.lv_item_self, null);
                ImageView iconImage = (ImageView) view.findViewById(R.id.iv_icon);
                TextView redPointText = (TextView) view.findViewById(R.id.tv_red_point);
                ImageView arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
                TextView nameText = (TextView) view.findViewById(R.id.tv_name);
                TextView rightText = (TextView) view.findViewById(R.id.tv_context_right);
                View spaceLine = view.findViewById(R.id.line_space);
                View lineBottom = view.findViewById(R.id.line_bottom);
                ImageView lineSpaceImage = (ImageView) view.findViewById(R.id.iv_line_space);
                RelativeLayout selfLayout = (RelativeLayout) view.findViewById(R.id.rl_self);
                RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);

                iconImage.setVisibility(View.GONE);
                redPointText.setVisibility(View.GONE);
                spaceLine.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                nameText.setPadding(0, 0, 0, 0);
                nameText.setSingleLine(true);
                nameText.setMaxLines(1);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                nameText.setPadding(0, 0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0);
                // The header row shows the circle name and member count with its own divider image
                // instead of the bottom line.
                if (i == 0) {
                    nameText.setText(detail.getGameCircleName());
                    nameText.setTextColor(getResources().getColor(R.color.color_2));
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText(CommonUtils.formatCount(detail.getGameCircleAddedPeople())
                            + CommonUtils.toSafeString(getString(R.string.str_g_add_people)));
                    rightText.setTextColor(getResources().getColor(R.color.color_4));
                    lineSpaceImage.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.GONE);
                } else {

                    // Post id is stored on the row's name view; the click handler reads it back to
                    // open the topic.
                    nameText.setText(posts.get(i - 1).getContent());
                    nameText.setTag(posts.get(i - 1).getId());
                    nameText.setTextColor(getResources().getColor(R.color.color_3));
                    rightText.setVisibility(View.GONE);
                    lineSpaceImage.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.VISIBLE);

                    // With three posts, rows 1 and 2 take the left inset on the inner layout and
                    // row 3, the last, moves it to the outer layout.
                    if (i < posts.size()) {
                        selfLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                        rowLayout.setPadding(0, 0, 0, 0);
                    } else {
                        selfLayout.setPadding(0, 0, 0, 0);
                        rowLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
                    }
                }
                // The row index decides in the click handler whether the header or a post was
                // tapped.
                view.setTag(i);
                arrowImage.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 opens the circle by club id; any other index opens the topic
                        // stored in that row's name view.
                        if ((int) v.getTag() == 0) {
                            Intent intent = new Intent(GameDetailActivity.this, CircleContentsActivity.class);
                            intent.putExtra("clubId", detail.getClubId());
                            startActivity(intent);
                            EventTracker.trackGameCircle(GameDetailActivity.this);
                        } else {
                            // A post without an id leaves the click doing nothing.
                            if (nameText.getTag() != null) {
                                Intent intent = new Intent(GameDetailActivity.this, TopicDetailActivity.class);
                                intent.putExtra("topicDetailAtyId", CommonUtils.toSafeString(nameText.getTag().toString()));
                                intent.putExtra("topicDetailAtyType", 1);
                                intent.putExtra("topicDetailDelPost", 2);
                                startActivity(intent);
                                EventTracker.trackGameCirclePost(GameDetailActivity.this);
                            }
                        }
                    }
                });
                gameCircleLayout.addView(view);
            }
        } else {
            gameCircleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows up to three recommended games side by side, each in a square cell; an empty or null
     * list hides both the section and its heading.
     */
    private void bindGameRecommend(final List<GameRecommendEntity> recommends) {

        gameRecommendLayout.removeAllViews();
        if (!CommonUtils.isEmptyList(recommends)) {
            barText.setVisibility(View.VISIBLE);
            gameRecommendLayout.setVisibility(View.VISIBLE);
            int len = recommends.size();
            // Capping at three also sets the cell size below.
            if (len > 3) {
                len = 3;
            }
            for (int i = 0; i < len; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_game_recommend, null);
                SimpleDraweeView coverImage = (SimpleDraweeView) view.findViewById(R.id.sdv_game_recommend_cover);
                TextView titleText = (TextView) view.findViewById(R.id.tv_game_name);
                TextView contentText = (TextView) view.findViewById(R.id.tv_game_type);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_game_recommend);
                View lineView = view.findViewById(R.id.line);

                final GameRecommendEntity recommend = recommends.get(i);
                if (recommend != null) {
                    // The last entry of the full list hides its divider.
                    if (i >= recommends.size() - 1) {
                        lineView.setVisibility(View.INVISIBLE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    coverImage.setImageURI(Uri.parse(recommend.getGameHeadIcon()));
                    titleText.setText(recommend.getGameName());
                    // Playing count arrives as a string, is parsed and formatted, then follows the
                    // game type after a bar.
                    contentText.setText(recommend.getGameType() + " | " + CommonUtils.formatCount(Integer.parseInt(recommend.getGamePalyingPeople())) + getString(R.string.str_g_playing_people));
                    // Cells are squares of screen width divided by the shown count, e.g. 1080 px
                    // and three games give 360 by 360 px.
                    layout.setLayoutParams(new RelativeLayout.LayoutParams(ManhuarenApplication.getScreenWidth() / len, ManhuarenApplication.getScreenWidth() / len));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // Zero or negative jump type opens this same activity for the other
                            // game; a positive one opens the web page with the recommend's link.
                            if (recommend.getJumpType() <= 0) {
                                intent = new Intent(GameDetailActivity.this, GameDetailActivity.class);
                                intent.putExtra("gameId", recommend.getGameId());
                            } else {
                                intent = new Intent(GameDetailActivity.this, MHRWebActivity.class);
                                intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                                intent.putExtra("webAdUrl", recommend.getJumpUrl());
                                intent.putExtra("webTitle", recommend.getGameName());
                            }
                            startActivity(intent);
                            EventTracker.trackGameRecommend(GameDetailActivity.this, recommend.getGameName());
                        }
                    });
                    gameRecommendLayout.addView(view);
                }
            }
        } else {
            gameRecommendLayout.setVisibility(View.GONE);
            barText.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the text's pixel width with the view's paint and compares it with the screen width
     * minus 20 dp, e.g. at density 3 the limit on a 1080 px screen is 1020 px.
     */
    private boolean isTextOverflow(TextView textView, String text) {
        Rect bounds = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        int textWidth = (int) (ManhuarenApplication.getScreenWidth() - ManhuarenApplication.dipToPx(20));
        return bounds.width() > textWidth;
    }

    @Override
    protected void initListeners() {

        // Each view gets its own listener instance, but all of them share one switch on the view
        // id.
        backImage.setOnClickListener(createClickListener());
        erectionButton.setOnClickListener(createClickListener());
        erectionIconButton.setOnClickListener(createClickListener());
        floatErectionButton.setOnClickListener(createClickListener());
        downloadLayout.setOnClickListener(createClickListener());
        downloadDownLayout.setOnClickListener(createClickListener());
        moreText.setOnClickListener(createClickListener());
        qqChatLayout.setOnClickListener(createClickListener());
        qvotersChatLayout.setOnClickListener(createClickListener());
        gameCirclesLayout.setOnClickListener(createClickListener());
        // Opens the image pager with every manga picture and the tapped position; nothing happens
        // if the adapter has no items.
        mangaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<MangaRecommendEntity> mangas = mangaAdapter.getItems();
                if (!CommonUtils.isEmptyList(mangas)) {
                    List<String> mangaPics = new ArrayList<>();
                    ImagePagerBean bean = new ImagePagerBean();
                    for (MangaRecommendEntity entity : mangas) {
                        mangaPics.add(entity.getPic());
                    }
                    bean.setP(position);
                    bean.setUl(mangaPics);
                    bean.setAcronymsUrls(mangaPics);
                    bean.setIsGamePage(true);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imagePager", bean);
                    Intent intent = new Intent(GameDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles back, intro toggle, install/open, pause/resume, packet centre, chats and circle; the
     * action is chosen only by the clicked view's id.
     */
    private View.OnClickListener createClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;

                    // Toggles the intro; introText's tag holds true when expanded, and a null tag
                    // counts as collapsed, so the first tap expands.
                    case R.id.tv_intro:
                    case R.id.iv_arrow_down:
                        String gameIntro = introText.getText().toString().replace("\n", "");
                        introText.setText(gameIntro);
                        if (introText.getTag() == null) {
                            introText.setTag(false);
                        }
                        // Collapsing returns to two lines with an end ellipsis and shows the arrow
                        // again only for text longer than 40 characters.
                        if ((boolean) introText.getTag()) {
                            introText.setLines(2);
                            introText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            introText.setTag(false);
                            if (introText.getText().length() > 40) {
                                introArrow.setVisibility(View.VISIBLE);
                            } else {
                                introArrow.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            introText.setSingleLine(false);
                            introText.setEllipsize(null);
                            introText.setTag(true);
                            introArrow.setVisibility(View.INVISIBLE);
                        }
                        break;

                    // Both install buttons share the same flow, which first checks the network.
                    case R.id.ib_game_erection:
                    case R.id.btn_game_fl_erection:
                        handleErectionClick();
                        break;

                    // Acts only while the progress panel is shown and the entity exists; the
                    // paused icon's visibility picks resume versus pause.
                    case R.id.rl_game_download:
                    case R.id.rl_game_download_down:
                        if (downloadLayout.getVisibility() == View.VISIBLE && erectionButton.getTag() != null) {
                            GameDownloadEntity tag = (GameDownloadEntity) erectionButton.getTag();
                            // Paused icon visible means the task is paused, so the tap goes
                            // through the same path as a first install.
                            if (downloadStateImage.getVisibility() == View.VISIBLE) {
                                handleErectionClick();
                                try {
                                    EventTracker.trackGameDownload(GameDetailActivity.this, "继续", CommonUtils.toSafeString(titleText.getText()));
                                } catch (Exception e) {
                                }
                            } else {

                                // Pause shows the paused icons, hides the numbers, marks the
                                // entity stopped with state "3" and saves it, so
                                // refreshDownloadState later shows the paused panels again.
                                progressDownText.setVisibility(View.GONE);
                                downloadStateImage.setVisibility(View.VISIBLE);
                                downloadStateDownImage.setVisibility(View.VISIBLE);
                                downloadProgress.setShowText(false);
                                downloadDownProgress.setShowText(false);
                                tag.setDownloadProgress(downloadProgress.getProgress());
                                tag.setIsDownload(false);
                                tag.setIsDownloadStop(true);
                                tag.setApkIsInstalled("3");
                                GameDownloadManager.updateBean(GameDownloadManager.toBean(tag));
                                // The final true is passed to DownloadNotifier for this game's
                                // task notification.
                                DownloadNotifier.refreshTaskNotification(GameDetailActivity.this, tag.getGameId(),
                                        new GameDownloadNotificationBean(tag.getGameName()), true);
                                try {
                                    EventTracker.trackGameDownload(GameDetailActivity.this, "暂停", CommonUtils.toSafeString(titleText.getText()));
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;

                    case R.id.tv_more:
                        Intent intent = new Intent(GameDetailActivity.this, GamePacketCenterActivity.class);
                        startActivity(intent);
                        EventTracker.trackGamePacket(GameDetailActivity.this, "礼包中心更多");
                        break;

                    // The tag is null only when the detail never loaded.
                    case R.id.ll_qq_chat:
                        if (qqChatLayout.getTag() != null) {
                            AppLauncher launcher = new AppLauncher(GameDetailActivity.this);
                            launcher.openQqChat(CommonUtils.toSafeString(qqChatLayout.getTag().toString()));
                        }
                        break;

                    case R.id.ll_qvoters_chat:
                        if (qvotersChatLayout.getTag() != null) {
                            AppLauncher launcher = new AppLauncher(GameDetailActivity.this);
                            launcher.openQqQrScan(CommonUtils.toSafeString(qvotersChatLayout.getTag().toString()));
                        }
                        break;

                    case R.id.ll_game_circles:
                        if (gameCirclesLayout.getTag() != null) {
                            Intent circleIntent = new Intent(GameDetailActivity.this, CircleContentsActivity.class);
                            circleIntent.putExtra("clubId", CommonUtils.toSafeString(gameCirclesLayout.getTag().toString()));
                            startActivity(circleIntent);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Checks the network, reads the install state of the saved file, and on a network that is
     * neither Wi-Fi nor none asks for confirmation before handleDownloadAction.
     */
    private void handleErectionClick() {

        if (erectionButton.getTag() != null) {
            // Without a network a toast is shown and no state changes.
            if (!AppUtils.isNetworkAvailable(GameDetailActivity.this)) {
                ToastUtils.showDefaultToast(GameDetailActivity.this,
                        CommonUtils.toSafeString(getResources().getString(R.string.str_g_download_isnetwork_remind)));
                return;
            }
            final GameDownloadEntity tag = (GameDownloadEntity) erectionButton.getTag();
            String path = DownloadManager2.getInstance(GameDetailActivity.this).getDownloadPath(tag.getDownPath());
            // Install state and path are computed before the dialog, so a confirmed download uses
            // the state seen at click time.
            final String isInstalled = appLauncher.getInstalledState(tag.getPackageName(), path);
            // On a non-Wi-Fi network the action waits for the confirm button; cancel only closes
            // the dialog.
            if (AppUtils.NETWORK_WIFI != AppUtils.getNetworkType(GameDetailActivity.this) && AppUtils.getNetworkType(GameDetailActivity.this) != AppUtils.NETWORK_NONE) {
                final DownloadDialog dialog = new DownloadDialog(this);
                dialog.setInfoText(getString(R.string.str_g_download_remind));
                dialog.setLeftButton(getString(R.string.str_cancel), getResources().getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(getString(R.string.str_confirm), getResources().getColor(R.color.color_8), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        handleDownloadAction(tag, isInstalled);
                    }
                });
                dialog.show();
            } else {
                handleDownloadAction(tag, isInstalled);
            }
        }
    }

    /**
     * Places the page in one of three states: download task running, download paused, or idle with
     * an open or install button, and then copies the entity's progress to both rings.
     */
    public void refreshDownloadState(GameDownloadEntity tag) {

        // A task known to the download manager shows the progress panels and hides every install
        // button.
        if (DownloadManager2.getInstance(GameDetailActivity.this).isDownloadExist(CommonUtils.toSafeString(tag.getGameId()))) {
            tag.setIsDownload(true);
            erectionButton.setVisibility(View.INVISIBLE);
            erectionIconButton.setVisibility(View.INVISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
            floatErectionButton.setVisibility(View.INVISIBLE);
            downloadDownLayout.setVisibility(View.VISIBLE);
        } else {
            tag.setIsDownload(false);
            // Paused is taken from either the intent extra or state "3" saved by the pause click;
            // both show the panels with the paused icons and no numbers.
            if (getIntent().getIntExtra("gameDownloadPause", 0) == 1 || CommonUtils.toSafeString(tag.getApkIsInstalled()).equals("3")) {
                downloadLayout.setVisibility(View.VISIBLE);
                downloadDownLayout.setVisibility(View.VISIBLE);
                erectionButton.setVisibility(View.INVISIBLE);
                erectionIconButton.setVisibility(View.INVISIBLE);
                floatErectionButton.setVisibility(View.INVISIBLE);
                downloadStateImage.setVisibility(View.VISIBLE);
                downloadStateDownImage.setVisibility(View.VISIBLE);
                progressDownText.setVisibility(View.GONE);
                downloadProgress.setShowText(false);
                downloadDownProgress.setShowText(false);
            } else {
                // Idle case: the launcher decides whether the package is installed.
                String isInstalled = appLauncher.getInstalledState(tag.getPackageName(), tag.getGameId());
                erectionIconButton.setVisibility(View.VISIBLE);
                floatErectionButton.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                downloadDownLayout.setVisibility(View.GONE);
                // "0" shows the open button, and handleDownloadAction then launches the package.
                if (isInstalled.equals("0")) {
                    erectionIconButton.setImageResource(R.mipmap.icon_game_open);
                    erectionButton.setText(CommonUtils.toSafeString(getString(R.string.str_g_open)));
                    floatErectionButton.setImageResource(R.mipmap.icon_game_open_down);
                    erectionButton.setBackgroundColor(getResources().getColor(R.color.color_8));
                    tag.setApkIsInstalled("0");
                } else {
                    // A file already at the download path gives "6", which handleDownloadAction
                    // sends to the install branch; no file gives "1", which starts a fresh
                    // download.
                    String path = DownloadManager2.getInstance(GameDetailActivity.this).getDownloadPath(tag.getDownPath());
                    File file = new File(path);
                    if (file.exists()) {
                        tag.setApkIsInstalled("6");
                    } else {
                        tag.setApkIsInstalled("1");
                    }
                    erectionIconButton.setImageResource(R.mipmap.icon_game_erection);
                    erectionButton.setText(CommonUtils.toSafeString(getString(R.string.str_g_erection)));
                    floatErectionButton.setImageResource(R.mipmap.icon_erection_down);
                }
                GameDownloadBean gameDownloadBean = GameDownloadManager.toBean(tag);
                if (gameDownloadBean.equals("0")) {
                    appLauncher.deleteGameFiles(gameDownloadBean, true);
                }
                // Only the idle branch saves the entity; the running and paused branches leave the
                // stored bean unchanged.
                GameDownloadManager.updateBean(gameDownloadBean);
            }
        }
        // 下载进度
        downloadProgress.setProgress(tag.getDownloadProgress());
        // Both rings show the same value, e.g. a saved progress of 30 sets each to 30.
        downloadDownProgress.setProgress(tag.getDownloadProgress());
    }

    /**
     * Acts on the install state: "0" launches the package, "1" starts a download when a URL
     * exists, and any other value installs the file already on disk.
     */
    public void handleDownloadAction(GameDownloadEntity downloadEntity, String isInstalled) {
        if (downloadEntity == null) {
            return;
        }

        if (isInstalled.equals("0")) {
            // 启动应用
            appLauncher.launchApp(downloadEntity.getPackageName());
        } else if (isInstalled.equals("1")) {
            // 开始下载
            if (!CommonUtils.isEmpty(downloadEntity.getDownPath())) {
                // A missing name falls back to "game" so the notification always has a title.
                String gameName = downloadEntity.getGameName();
                if (CommonUtils.isEmpty(gameName)) {
                    downloadEntity.setGameName("game");
                }
                // UI switches to the running panels before the download is queued so the first
                // progress tick finds them visible.
                erectionButton.setVisibility(View.INVISIBLE);
                erectionIconButton.setVisibility(View.INVISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
                floatErectionButton.setVisibility(View.INVISIBLE);
                downloadDownLayout.setVisibility(View.VISIBLE);
                progressDownText.setVisibility(View.VISIBLE);
                // Same caption rebuild as the observer uses, skipped when already showing.
                if (!progressDownText.getText().toString().equals(CommonUtils.toSafeString(getString(R.string.str_game_download_ing)))) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_game_download_stop);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    progressDownText.setCompoundDrawables(drawable, null, null, null);
                    progressDownText.setCompoundDrawablePadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
                    progressDownText.setText(CommonUtils.toSafeString(getString(R.string.str_game_download_ing)));
                }
                downloadStateImage.setVisibility(View.GONE);
                downloadStateDownImage.setVisibility(View.GONE);

                downloadProgress.setShowText(true);
                downloadDownProgress.setShowText(true);
                downloadEntity.setIsDownload(true);
                // State "4" is saved along with the running flag.
                downloadEntity.setApkIsInstalled("4");
                GameDownloadManager.updateBean(GameDownloadManager.toBean(downloadEntity));

                try {
                    EventTracker.trackGameDownload(GameDetailActivity.this, "安装", CommonUtils.toSafeString(titleText.getText()));
                } catch (Exception e) {
                }
                // The download itself is started through DownloadNotifier with the game id, URL
                // and a notification bean.
                DownloadNotifier.startApkDownloadWithBean(GameDetailActivity.this, downloadEntity.getGameId(),
                        downloadEntity.getDownPath(), new GameDownloadNotificationBean(downloadEntity.getGameName()));

            } else {
                // With no URL the install buttons are restored and nothing is queued.
                erectionIconButton.setVisibility(View.VISIBLE);
                erectionIconButton.setImageResource(R.mipmap.icon_game_erection);
                downloadLayout.setVisibility(View.GONE);
                floatErectionButton.setVisibility(View.VISIBLE);
                downloadDownLayout.setVisibility(View.GONE);
                erectionButton.setText(CommonUtils.toSafeString(getString(R.string.str_g_erection)));
                floatErectionButton.setImageResource(R.mipmap.icon_erection_down);
            }
        } else {
            // While the button already shows the installing text, another tap does nothing, so the
            // installer is not opened twice.
            if (erectionButton.getText().toString().equals(CommonUtils.toSafeString(getString(R.string.str_g_erection_ing)))) {
                return;
            }
            // Install reads the local file built from the download URL; e.g. state "6" from
            // refreshDownloadState means this file was found.
            String path = DownloadManager2.getInstance(GameDetailActivity.this).getDownloadPath(downloadEntity.getDownPath());
            File file = new File(path);
            if (file.exists()) {
                erectionIconButton.setVisibility(View.VISIBLE);
                floatErectionButton.setVisibility(View.VISIBLE);
                erectionButton.setText(CommonUtils.toSafeString(getString(R.string.str_g_erection_ing)));
                erectionIconButton.setImageResource(R.mipmap.icon_game_installations);
                floatErectionButton.setImageResource(R.mipmap.icon_installations_down);
                erectionButton.setBackgroundColor(getResources().getColor(R.color.color_8));
                // Uses the application context for the manager, not this activity.
                DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(file.getPath());
            } else {
                // A missing file only writes a log line; the buttons stay as they were.
                LogUtils.log("file is null!");
            }
        }
    }

    /**
     * Returning to the page re-checks install state, e.g. after the system installer, unless a
     * download panel is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Skipped before the detail loads, since the tag is still null.
        if (downloadLayout.getVisibility() != View.VISIBLE && erectionButton.getTag() != null) {
            refreshDownloadState((GameDownloadEntity) erectionButton.getTag());
        }
    }

    /**
     * Saves the entity when no download panel is visible, then detaches the observer so the
     * download manager stops calling this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A running or paused task is not saved here; the pause and start paths save it
        // themselves.
        if (downloadLayout.getVisibility() != View.VISIBLE && erectionButton.getTag() != null) {
            GameDownloadManager.updateBean(GameDownloadManager.toBean((GameDownloadEntity) erectionButton.getTag()));
        }
        DownloadManager2.getInstance(this).removeObserver(downloadObserver);
    }
}
