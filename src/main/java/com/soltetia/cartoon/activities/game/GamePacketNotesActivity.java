/*
 * Shows the current user's gift records in a paged, pull-to-refresh list and, under it, one
 * recommended game whose button starts, pauses, resumes, installs or opens that game's APK
 * download. Every page request goes through loadGiftRecords: page one replaces the list and a
 * positive offset appends, while the footer's state keeps paging requests from overlapping. Each
 * successful response rebuilds the recommended-game card and stores its entities in view tags. The
 * click handlers, the DownloadManager2 observer, onResume and onStop all read and write the
 * GameDownloadEntity held in the download button's tag. They keep it in step with the copy
 * persisted through GameDownloadManager.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.game.GamePacketNotesAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GameGiftItemBean;
import com.soltetia.cartoon.bean.GameGiftRecordBean;
import com.soltetia.cartoon.bean.RecommendedGiftBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.GameCommonItemEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.entity.GamePacketNotesEntity;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 礼包记录页
 */
public class GamePacketNotesActivity extends BaseActivity{
    /**
     * Progress area that takes the download button's place while a task exists or is paused. Its
     * visibility gates both the pause/resume click and the observer's progress updates.
     */
    private RelativeLayout downloadLayout;
    private ImageView backButton;
    /**
     * Created in initData. It gives the installed-state code ('0', '1', ...) for a package and APK
     * path, launches apps and deletes game files.
     */
    private AppLauncher apkInstallHelper;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Created in initData and used directly by initListeners, so initViews, which calls initData,
     * must run before initListeners.
     */
    private GamePacketNotesAdapter adapter;
    /**
     * List footer whose loading state blocks paging requests in loadGiftRecords. It is also the
     * retry target.
     */
    private FootView footView;
    private View dividerLine;
    private TextView hotCircleText;
    private SimpleDraweeView recommendedIcon;
    private TextView recommendedTitle;
    private ImageView gameTypeIcon;
    private TextView recommendedContent;
    private BaseLabelledLayout labelLayout;
    /**
     * Its tag holds the recommended game's GameDownloadEntity, the download state shared by the
     * click handlers, the observer, onResume and onStop. The tag stays null until a response with
     * a recommended game arrives.
     */
    private Button downloadButton;
    private TextView addPeopleNum;
    private RoundProgressBarWidthNumber downloadProgressBar;
    /**
     * When visible, the download counts as paused. A click on the progress area then resumes
     * instead of pausing, and onStop persists '3' instead of '1'.
     */
    private ImageView downloadStateIcon;
    private LinearLayout gameInfoLayout;
    private LinearLayout recommendedLayout;
    /**
     * Its tag holds the GameCommonItemEntity that decides, on click, between the game detail page
     * and a web page.
     */
    private View recommendedView;

    @Override
    protected void initViews() {
        titleView=findViewById(R.id.tv_title);
        backButton=findViewById(R.id.iv_left);
        refreshLayout=findViewById(R.id.srl_game_packet_notes);
        refreshLayout.setColorSchemeResources(R.color.color_8);
        listView=findViewById(R.id.lv_game_packet_notes);
        dividerLine = findViewById(R.id.v_line1);
        hotCircleText = (TextView) findViewById(R.id.tv_hot_circle);
        recommendedLayout = (LinearLayout) findViewById(R.id.ll_bottom_item);
        recommendedView = findViewById(R.id.include_notes_game);
        recommendedIcon = (SimpleDraweeView) findViewById(R.id.iv_left_head);

        downloadButton = (Button) findViewById(R.id.btn_game_erection);
        // Hidden until a response carries a recommended game, so it cannot be clicked before its
        // tag is set.
        downloadButton.setVisibility(View.INVISIBLE);
        recommendedContent = (TextView) findViewById(R.id.tv_game_content);
        labelLayout = (BaseLabelledLayout) findViewById(R.id.layout_game_label);
        labelLayout.setIsLineFeed(true);
        // Labels wrap onto new lines within the screen width minus the space_200 dimension.
        labelLayout.setOccupyWidth(ManhuarenApplication.getScreenWidth() -(int) getResources().getDimension(com.mangax.pay.R.dimen.space_200));
        recommendedTitle = (TextView) findViewById(R.id.tv_game_title);
        addPeopleNum = (TextView) findViewById(R.id.add_people_num);
        gameTypeIcon = (ImageView) findViewById(R.id.iv_game_type);
        gameInfoLayout = (LinearLayout) findViewById(R.id.layout_game_ll);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_game_download);
        downloadProgressBar = (RoundProgressBarWidthNumber) findViewById(R.id.rpb_game_progress);
        downloadProgressBar.setShowText(true);
        downloadStateIcon = (ImageView) findViewById(R.id.iv_download_state);

        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        dividerLine.setVisibility(View.GONE);
        recommendedIcon.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        recommendedContent.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        recommendedTitle.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        gameInfoLayout.setPadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        // Builds the footer and adapter and fires the first page request. It must come before
        // initListeners, which uses both.
        initData();

        // Registered here and removed in onDestroy. The observer ignores events for any game other
        // than the recommended one.
        DownloadManager2.getInstance(this).addObserver(downloadListener);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        recommendedView.setOnClickListener(createClickListener());
        downloadButton.setOnClickListener(createClickListener());
        downloadLayout.setOnClickListener(createClickListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as a row too, and addFooterView with no data object makes
                // getItem return null there, so the null check keeps footer clicks from opening a
                // detail page.
                GamePacketNotesEntity entity=(GamePacketNotesEntity)parent.getAdapter().getItem(position);
                if (entity!=null){
                    Intent intent=new Intent(GamePacketNotesActivity.this,GamePacketDetailActivity.class);
                    intent.putExtra("giftId",entity.getGiftId());
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(footView!=null){
                    // Resets the footer and reloads from offset 0, which replaces the list on
                    // success.
                    footView.showError();
                }
                loadGiftRecords(0,0,UserSession.getUserId());
            }
        });
        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                // A position of 0 or less is ignored, so an empty list never asks for a next page.
                if(position<=0){
                    return;
                }
                if(adapter!=null){
                    // The offset is the current item count. With 20 records shown, the call is
                    // loadGiftRecords(20, 0, ...) and the result is appended.
                    loadGiftRecords(adapter.getCount(),0,UserSession.getUserId());
                }
            }
        });
        if (footView != null) {
            footView.setFootClickCallback(new FootView.OnFootClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry only fires when the list already holds records, and it continues from
                    // the current count.
                    if(adapter!=null&&!CommonUtils.isEmptyList(adapter.getItems())){
                        if(adapter.getItems().size()<=0){
                            loadGiftRecords(0,0,UserSession.getUserId());
                        }else{
                            loadGiftRecords(adapter.getCount(),0,UserSession.getUserId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Left empty. Setup happens in the private initData() that initViews calls.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_game_packet_notes;
    }
    private void initData(){
        titleView.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_packet_notes)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        apkInstallHelper = new AppLauncher(this);
        footView = new FootView(this);
        adapter=new GamePacketNotesAdapter();
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Callers pass the user id from UserSession as the third argument in every call.
        loadGiftRecords(0,0,UserSession.getUserId());
    }

    /**
     * Requests one page starting at offset and fills both the list and the recommended-game card
     * from the response. Offset 0 shows the full-screen progress and hides the footer, while a
     * positive offset shows the footer. A paging request is dropped while the footer is already
     * loading, so repeated bottom-reached callbacks cannot send overlapping requests.
     */
    private void loadGiftRecords(int offset,int type,int loadSize){
        // Clears the swipe spinner at once for every load. Page-one loads show the circular
        // progress instead.
        stopRefreshing();
        // later pages only load while the footer is not already loading
        if((footView==null||footView.isLoadingState())&&offset>0){
            return;
        }
        // Marks the footer as loading before the request, so the guard above rejects further pages
        // until a callback changes the footer's state.
        footView.showLoading();
        ComicApi.getGiftRecord(offset, type, loadSize, new MHRCallbackListener<GameGiftRecordBean>() {

            @Override
            public void onFailure(HttpException e) {
                // On failure the progress is hidden, any server message is toasted and the footer
                // offers a retry. The list stays as it was.
                hideCircularProgress();
                if(e!=null){
                    ToastUtils.showToastMessage(CommonUtils.nullToEmpty(e.getErrorMessage()));
                }
                if (footView != null) {
                    footView.showRetry();
                }
            }
            @Override
            public void onPreExecute() {
                // Runs before the request. Offset 0 hides the footer behind the circular progress,
                // and later pages show the footer with its loading state.
                if(offset==0){
                    showCircularProgress();
                    footView.setVisibility(View.GONE);
                }else{
                    footView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(GameGiftRecordBean entity) {
                hideCircularProgress();
                if(entity!=null){
                    // An empty or missing record list leaves the adapter untouched and marks the
                    // footer as having no more records, even at offset 0.
                    if(!CommonUtils.isEmptyList(entity.getGiftRecord())){
                        List<GamePacketNotesEntity> gamePacketNotesEntities=new ArrayList<>();
                        for (GameGiftItemBean itemBean:entity.getGiftRecord()) {
                            // Each GameGiftItemBean is wrapped one-to-one, in response order.
                            gamePacketNotesEntities.add(new GamePacketNotesEntity(itemBean));
                        }
                        // Positive offsets append to the list. Offset 0 replaces it, so a
                        // pull-to-refresh discards the earlier pages.
                        if(offset>0){
                            adapter.appendItems(gamePacketNotesEntities);
                        }else{
                            adapter.replaceItems(gamePacketNotesEntities);
                        }
                        if(footView!=null){
                            // After a non-empty page the footer is put in its showError state, the
                            // same state onRefresh sets before reloading.
                            footView.showError();
                        }
                    }else{
                        if(footView!=null){
                            footView.showNoMore();
                        }
                    }
                    // The recommended game is rebuilt on every successful response, appended pages
                    // included, and a missing one leaves the card as it was.
                    if(entity.getRecommendedGame()!=null){
                        recommendedLayout.setVisibility(View.VISIBLE);
                        RecommendedGiftBean recommendedBean=entity.getRecommendedGame();
                        GameCommonItemEntity itemBean = new GameCommonItemEntity(recommendedBean);
                        downloadButton.setVisibility(View.VISIBLE);
                        recommendedView.setTag(itemBean);
                        GameDownloadEntity downloadItemBean = new GameDownloadEntity(itemBean);
                        // The download UI is computed for the new entity before it is stored in
                        // the tag, so the tag still holds any previous entity during that call.
                        refreshDownloadState(downloadItemBean);
                        downloadButton.setTag(downloadItemBean);
                        hotCircleText.setText(getString(R.string.str_g_recommend_erection));
                        // A null icon string would fail in Uri.parse, so the bean is expected to
                        // carry one.
                        recommendedIcon.setImageURI(Uri.parse(itemBean.getIcon()));
                        recommendedTitle.setText(itemBean.getName());
                        recommendedContent.setText(itemBean.getIntro());
                        addPeopleNum.setText(CommonUtils.formatNumber(itemBean.getJoinNum()) +
                                GamePacketNotesActivity.this.getString(R.string.str_g_added_people));

                        // Chips are cleared first so that a refresh or a new page does not
                        // duplicate them. Null and empty tag strings are skipped.
                        labelLayout.removeAllViews();
                        if (!CommonUtils.isEmptyList(itemBean.getTag())) {
                            for (int i = 0; i < itemBean.getTag().size(); i++) {
                                if (itemBean.getTag().get(i) != null && !CommonUtils.isEmptyString(itemBean.getTag().get(i))) {
                                    // Inflated without a parent, it usually has no layout params,
                                    // so the fallback below creates MarginLayoutParams. Width and
                                    // height are forced to wrap content either way.
                                    TextView tv = (TextView) LayoutInflater.from(GamePacketNotesActivity.this).inflate(R.layout.view_game_center_text,
                                            null);
                                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                                    if (margin == null) {
                                        margin = new ViewGroup.MarginLayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                    }
                                    margin.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    margin.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    // Only a right margin of space_5 separates chips. The padding
                                    // below adds space_2 on each side of the text.
                                    margin.setMargins(0, 0, (int) getResources().getDimension(
                                            com.mangax.pay.R.dimen.space_5), 0);
                                    tv.setLayoutParams(margin);
                                    tv.setPadding((int) getResources().getDimension(
                                            com.mangax.pay.R.dimen.space_2), 0, (int) getResources().getDimension(
                                            com.mangax.pay.R.dimen.space_2), 0);
                                    tv.setText(itemBean.getTag().get(i));
                                    labelLayout.addView(tv);
                                }
                            }
                        }
                    }
                }else{
                    // A null response body is treated like a failure, with no toast.
                    if(footView!=null){
                        footView.showRetry();
                    }
                }
            }

            @Override
            public void onCustomException(String code, String content) {
                // Server-defined errors toast their content and leave the footer offering a retry.
                hideCircularProgress();
                ToastUtils.showToastMessage(CommonUtils.nullToEmpty(content));
                if (footView != null) {
                    footView.showRetry();
                }
            }
        });
    }

    private void stopRefreshing() {
        // runOnUiThread runs the Runnable at once on the main thread and posts it from any other
        // thread, so the spinner can be stopped from either.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each call returns a new listener. All four instances behave the same and dispatch on the
     * clicked view's id.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_left) {
                    finish();

                } else if (id == R.id.include_notes_game) {
                    // The tag is null until a response with a recommended game arrives, so earlier
                    // clicks do nothing.
                    if (recommendedView.getTag() != null) {
                        GameCommonItemEntity entity = (GameCommonItemEntity)recommendedView.getTag();
                        Intent intent;
                        // Jump type 0 opens the in-app game detail page. Any other value opens the
                        // entity's jump URL as an ad-type web page.
                        if (entity.getJumpType() == 0) {
                            intent = new Intent(GamePacketNotesActivity.this, GameDetailActivity.class);
                            intent.putExtra("gameId", entity.getId());
                            // The name comes from the displayed title text, not from the entity.
                            intent.putExtra("gameName", recommendedTitle.getText().toString());
                        } else {
                            intent = new Intent(GamePacketNotesActivity.this, MHRWebActivity.class);
                            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                            intent.putExtra("webAdUrl", entity.getJumpUrl());
                            intent.putExtra("webTitle", recommendedTitle.getText().toString());
                        }
                        startActivity(intent);
                    }

                } else if (id == R.id.btn_game_erection) {
                    startDownload();

                } else if (id == R.id.rl_game_download) {
                    // The progress area toggles between pause and resume, and only while it is
                    // visible and a download entity is set.
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        if (downloadButton.getTag() != null) {
                            GameDownloadEntity tag = (GameDownloadEntity ) downloadButton.getTag();
                            // A visible state icon means paused, so the click resumes through
                            // startDownload.
                            if (downloadStateIcon.getVisibility() == View.VISIBLE) {
                                startDownload();
                            } else {
                                // Otherwise the click pauses: the icon replaces the percentage,
                                // the entity is marked stopped with code '3', it is saved through
                                // GameDownloadManager, and the task notification is refreshed with
                                // true.
                                downloadProgressBar.setShowText(false);
                                downloadStateIcon.setVisibility(View.VISIBLE);
                                tag.setIsDownload(false);
                                tag.setIsDownloadStop(true);
                                tag.setApkIsInstalled("3");
                                downloadButton.setTag(tag);
                                GameDownloadManager.updateBean(GameDownloadManager.toBean(tag));
                                DownloadNotifier.refreshTaskNotification(GamePacketNotesActivity.this, tag.getGameId(),
                                        new GameDownloadNotificationBean(tag.getGameName()), true);
                            }
                        }
                    }
                }
            }

        };
    }

    /**
     * Acts on the download button's entity. It works out the APK path and the installed state,
     * then asks for confirmation before acting on networks other than Wi‑Fi.
     */
    private void startDownload() {
        if (downloadButton.getTag() != null) {
            final GameDownloadEntity gameUtil = (GameDownloadEntity) downloadButton.getTag();
            final String filePath = DownloadManager2.getInstance(this).getDownloadPath(gameUtil.getDownPath());
            // The installed state is read before any dialog, so a later confirmation acts on the
            // state from the time of the click.
            final String apkInstalled = apkInstallHelper.getInstalledState(gameUtil.getPackageName(), filePath);
            // Wi‑Fi and no network skip the dialog. With no network, code '1' then reaches the
            // no-network toast in handleDownloadAction.
            if (AppUtils.NETWORK_WIFI == AppUtils.getNetworkType(this) || AppUtils.getNetworkType(this) == AppUtils.NETWORK_NONE) {
                handleDownloadAction(gameUtil, apkInstalled);
            } else {
                final DownloadDialog dialog = new DownloadDialog(this);
                dialog.setInfoText(getString(R.string.str_g_download_remind));
                dialog.setLeftButton(getString(R.string.str_cancel), getResources().getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(getString(R.string.str_confirm), getResources().getColor(R.color.color_8), new View.OnClickListener() {

                    @Override
                    public void onClick(View button) {
                        dialog.dismiss();
                        handleDownloadAction(gameUtil, apkInstalled);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Sets which of the button or the progress area shows for the game, and with what text and
     * background. It merges the persisted GameDownloadBean into the item first and saves the
     * result back, except when a live task exists.
     */
    public void refreshDownloadState(GameDownloadEntity item) {
        // When DownloadManager2 already has a task for the game, only the progress area is shown
        // and nothing is merged or saved.
        final boolean downloadExists = DownloadManager2.getInstance(this).isDownloadExist(CommonUtils.nullToEmpty(item.getGameId()));
        if (downloadExists) {
            downloadButton.setVisibility(View.INVISIBLE);
            addPeopleNum.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            final GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(CommonUtils.nullToEmpty(item.getGameId()));
            // Persisted stop flag, download flag, progress and code overwrite the item's fields. A
            // bean without a game id is ignored.
            if (gameDownloadBean != null && !CommonUtils.isEmptyString(gameDownloadBean.getGameId())) {
                item.setIsDownloadStop(gameDownloadBean.getIsDownloadStop());
                item.setIsDownload(gameDownloadBean.getIsDownload());
                item.setDownloadProgress((int) gameDownloadBean.getProgress());
                item.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());
            }

            final String filePath = DownloadManager2.getInstance(this).getDownloadPath(item.getDownPath());

            // Both the helper's fresh check and the item's code must differ from '0' to stay in
            // this branch. If either is '0', the button offers to open the app.
            if (!apkInstallHelper.getInstalledState(item.getPackageName(), filePath).equals("0") && !CommonUtils.nullToEmpty(item.getApkIsInstalled()).equals("0")) {
                // Code '2' shows the button with the erection text and the bg_erection_btn
                // background.
                if (CommonUtils.nullToEmpty(item.getApkIsInstalled()).equals("2")) {
                    downloadStateIcon.setVisibility(View.GONE);
                    downloadProgressBar.setShowText(true);
                    downloadButton.setVisibility(View.VISIBLE);
                    addPeopleNum.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    downloadButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection)));
                    downloadButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_erection_btn));
                } else {

                    if (DownloadManager2.getInstance(this).isDownloadExist(item.getGameId())) {
                        downloadButton.setVisibility(View.INVISIBLE);
                        addPeopleNum.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        downloadProgressBar.setProgress(item.getDownloadProgress());
                        downloadProgressBar.setTag(item.getDownloadProgress());
                    } else if (item.isDownloadStop() || CommonUtils.nullToEmpty(item.getApkIsInstalled()).equals("3")) {
                        downloadStateIcon.setVisibility(View.VISIBLE);
                        downloadProgressBar.setShowText(false);
                        downloadButton.setVisibility(View.INVISIBLE);
                        addPeopleNum.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        downloadProgressBar.setProgress(item.getDownloadProgress());
                        downloadProgressBar.setTag(item.getDownloadProgress());

                    } else {
                        downloadStateIcon.setVisibility(View.GONE);
                        downloadProgressBar.setShowText(true);
                        downloadButton.setVisibility(View.VISIBLE);
                        addPeopleNum.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        downloadButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection)));

                        final String apkFilePath = DownloadManager2.getInstance(this).getDownloadPath(item.getDownPath());
                        final File apkFile = new File(apkFilePath);
                        // The background depends on whether the APK file already exists at the
                        // download path.
                        if (apkFile.exists())
                            downloadButton.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.bg_erection_btn));
                        else
                            downloadButton.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.bg_storage_btn));
                    }
                    // Whatever was rendered above, the item leaves with code '1'. For example, a
                    // stored bean with isDownloadStop true and progress 42 shows the paused layout
                    // at 42 and is then saved as '1'.
                    item.setApkIsInstalled("1");
                }
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                addPeopleNum.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_open)));
                downloadButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_storage_btn));
                // The open state is saved as '0', which makes later clicks launch the app.
                item.setApkIsInstalled("0");
            }
            // The merged and updated item is written back through GameDownloadManager.
            final GameDownloadBean gameUtil = GameDownloadManager.toBean(item);
            GameDownloadManager.updateBean(gameUtil);
        }
    }

    /**
     * Carries out a click for the given installed-state code. '0' launches the app, '1' starts a
     * download if there is a download path, and any other code installs the APK file if it exists.
     * A null entity does nothing.
     */
    public void handleDownloadAction(GameDownloadEntity info, String installedState) {
        if (info != null) {
            if (installedState.equals("0")) {
                apkInstallHelper.launchApp(info.getPackageName());

            } else if (installedState.equals("1")) {
                // With no download path, the button is restored with the erection text and nothing
                // starts.
                if (!CommonUtils.isEmptyString(info.getDownPath())) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        ToastUtils.showDefaultToast(this, CommonUtils.nullToEmpty(getResources().getString(
                                R.string.str_g_download_isnetwork_remind)));
                    } else {
                        // The UI switches to progress before the task starts, and the item is
                        // saved as downloading with code '4', so a page reopened during the
                        // download finds that state.
                        downloadButton.setVisibility(View.INVISIBLE);
                        addPeopleNum.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        downloadStateIcon.setVisibility(View.GONE);
                        downloadProgressBar.setShowText(true);
                        info.setIsDownload(true);
                        info.setApkIsInstalled("4");
                        GameDownloadManager.updateBean(GameDownloadManager.toBean(info));
                        DownloadNotifier.startApkDownloadWithBean(this, info.getGameId(), info.getDownPath(),
                                new GameDownloadNotificationBean(info.getGameName()));
                    }
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                    addPeopleNum.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    downloadButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection)));
                }
            } else {
                // Installation reads the file from the same download path that startDownload
                // checked. A missing file is only logged and the UI is not changed.
                final File apkFile = new File(DownloadManager2.getInstance(this).getDownloadPath(info.getDownPath()));
                if (apkFile.exists()) {
                    downloadButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection_ing)));
                    downloadButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_storage_btn));
                    DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(apkFile.getPath());
                } else {
                    LogUtils.log("file is null!");
                }
            }
        }
    }
    /**
     * Receives progress and state changes for every download task and applies only those whose id
     * matches the tagged game.
     */
    private DownloadObserver2 downloadListener = new DownloadObserver2() {
        @Override
        public void onDownloadInfoChanged(final MHRDownloadFileChanger.DownFileInfo info) {
            if (info != null) {

                int downloadProgress = info.getPercent();
                // Progress is drawn only for a positive percent, while the progress area is
                // visible and the ids match. The percent is also stored on the tagged entity.
                if (downloadProgress > 0) {
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        if (downloadButton.getTag() != null) {
                            GameDownloadEntity item = (GameDownloadEntity) downloadButton.getTag();
                            if (CommonUtils.isEqual(item.getGameId(), info.getId())) {
                                // A paused item ('3') keeps its icon, so late progress events only
                                // move the bar.
                                if (!CommonUtils.nullToEmpty(item.getApkIsInstalled()).equals("3")) {
                                    downloadStateIcon.setVisibility(View.GONE);
                                    downloadProgressBar.setVisibility(View.VISIBLE);
                                    downloadProgressBar.setShowText(true);
                                }
                                item.setDownloadProgress(downloadProgress);
                                downloadProgressBar.setProgress(downloadProgress);
                                downloadButton.setTag(item);
                            }
                        }
                    }
                }
                // State codes are handled whether or not the progress update above applied, but
                // only for this page's game.
                if (downloadButton.getTag() == null || !CommonUtils.isEqual(((GameDownloadEntity) downloadButton.getTag()).getGameId(), info.getId())) {
                    return;
                }
                // State 6 hides the progress area and shows the button with the bg_erection_btn
                // background. State 8 toasts an error and restores the button. State 9 shows the
                // in-progress install text.
                if (info.getDownloadState() == 6) {
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        downloadLayout.setVisibility(View.GONE);
                    }
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_erection_btn));
                } else if (info.getDownloadState() == 8) {
                    ToastUtils.showToastMessage(CommonUtils.nullToEmpty(getString(R.string.str_g_download_error)));
                    downloadButton.setVisibility(View.VISIBLE);
                    addPeopleNum.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);

                } else if (info.getDownloadState() == 9) {
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setText(CommonUtils.nullToEmpty(getString(R.string.str_g_erection_ing)));
                    downloadButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_storage_btn));
                }
            }
        }

        @Override
        public void onDownloadIdChanged(String taskId) {
            // The task id is compared with the package name, not the game id.
            GameDownloadEntity item = (GameDownloadEntity) downloadButton.getTag();
            if (item != null && CommonUtils.isEqual(item.getPackageName(), taskId)) {
                // On a match, the item is marked '0', its files are deleted through the helper,
                // the state is saved and redrawn, and a completed notification is shown.
                item.setApkIsInstalled("0");
                GameDownloadBean gameDownloadBean = GameDownloadManager.toBean(item);
                apkInstallHelper.deleteGameFiles(gameDownloadBean, true);
                GameDownloadManager.updateBean(gameDownloadBean);
                refreshDownloadState(item);
                DownloadNotifier.showCompleted(GamePacketNotesActivity.this, new GameDownloadNotificationBean(item
                        .getGameId(), item.getGameName()));
            }
            // The progress area's tag is cleared on every call, matched or not.
            downloadLayout.setTag(null);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer that initViews added, so the singleton manager stops calling
        // this activity after it is destroyed.
        DownloadManager2.getInstance(this).removeObserver(downloadListener);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On return to the page, the persisted code replaces the in-memory one before redrawing,
        // so changes made elsewhere are picked up.
        if (downloadButton.getTag() != null) {
            GameDownloadEntity item = (GameDownloadEntity) downloadButton.getTag();
            GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(item.getGameId());
            if (gameDownloadBean != null) {
                item.setApkIsInstalled(gameDownloadBean.getApkIsInstalled());
            }
            refreshDownloadState(item);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (downloadButton.getTag() != null) {
            GameDownloadEntity item = (GameDownloadEntity) downloadButton.getTag();
            // On leaving the page, a hidden state icon saves code '1' and a visible one saves '3'.
            // A paused download is therefore restored as paused.
            if (downloadStateIcon != null && downloadStateIcon.getVisibility() == View.GONE) {
                item.setApkIsInstalled("1");
            } else {
                item.setApkIsInstalled("3");
            }
            GameDownloadManager.updateBean(GameDownloadManager.toBean(item));
        }
    }
}
