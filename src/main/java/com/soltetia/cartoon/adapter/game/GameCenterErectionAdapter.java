/*
 * Binds one game row per list item and drives its download, install and launch actions.
 * convertItem fills the row's views and calls bindDownloadState, which picks visible widgets from
 * the install-state string stored on the item. The button and the progress area get click
 * listeners that call startDownload or pause a running download. startDownload asks installHelper
 * for the current state, built from the package name and the local APK path, then launches the
 * app, starts a download through applyDownloadState, or installs the file. installHelper and
 * activity are created lazily from the first bound holder's context, so startDownload relies on
 * convertItem having run at least once.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.SimpleItemAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.bean.GameProgressHolderBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.manga.mangaxan.R;

import java.io.File;

public class GameCenterErectionAdapter extends SimpleItemAdapter<GameCenterErectionItemEntity> {

    /* 安装辅助工具 */
    private AppLauncher installHelper;
    /**
     * Set once, in convertItem, from the first bound holder's context; that context must be a
     * BaseActivity or the cast throws.
     */
    private BaseActivity activity;

    /**
     * @param entity         列表项实体类
     * @param holder         holder
     * @param downloadEntity 下载实体类
     * @param downloadBean   下载辅助类
     */
    private void applyDownloadState(GameCenterErectionItemEntity entity, CommonViewHolder holder, GameDownloadEntity downloadEntity, GameProgressHolderBean downloadBean) {
        // A non-empty download path starts a download. The list entity and downloadEntity are both
        // marked as downloading and not stopped, both get state "4", the row switches to the
        // progress area, and the notifier starts the APK download. An empty path resets the row to
        // the idle button, zeroes the progress and stores state "8" instead.
        if (!CommonUtils.isEmpty(downloadEntity.getDownPath())) {
            // The notification bean is built from this name, so an empty name is replaced before
            // it is used.
            if (CommonUtils.isEmpty(downloadEntity.getGameName())) {
                downloadEntity.setGameName("game");
            }
            entity.setIsDownload(true);
            entity.setIsDownloadStop(false);
            entity.setApkIsInstalled("4");
            downloadBean.getGameErection().setVisibility(View.INVISIBLE);
            downloadBean.getGamePeopleNum().setVisibility(View.GONE);
            downloadBean.getGameDownloadRl().setVisibility(View.VISIBLE);
            downloadBean.getDownloadState().setVisibility(View.GONE);
            downloadEntity.setIsDownload(true);
            downloadEntity.setIsDownloadStop(false);
            downloadEntity.setApkIsInstalled("4");
            // Stored before the download starts, so the saved record already carries state "4"
            // when progress updates begin.
            GameDownloadManager.updateBean(GameDownloadManager.toBean(downloadEntity));
            DownloadNotifier.startApkDownloadWithBean(holder.getContext(), downloadEntity.getGameId(), downloadEntity.getDownPath(), new GameDownloadNotificationBean(downloadEntity.getGameName()));
        } else {
            entity.setIsDownload(false);
            // Zeroing keeps a later bindDownloadState from drawing a stale value on the ring.
            entity.setDownloadProgress(0);
            downloadBean.getGameErection().setVisibility(View.VISIBLE);
            downloadBean.getGamePeopleNum().setVisibility(View.VISIBLE);
            downloadBean.getGameDownloadRl().setVisibility(View.GONE);
            downloadBean.getDownloadState().setVisibility(View.GONE);
            downloadBean.getGameErection().setText(CommonUtils.nullToEmpty(holder.getContext().getResources().getString(R.string.str_g_erection)));
            downloadEntity.setApkIsInstalled("8");
            GameDownloadManager.updateBean(GameDownloadManager.toBean(downloadEntity));
        }
    }

    /**
     * 绑定下载状态，将所有传导入的详细实体类进行数据初始化
     */
    private void bindDownloadState(CommonViewHolder holder, GameCenterErectionItemEntity entity) {
        // The five row widgets are gathered into a fresh holder bean on each call. A null state is
        // treated as an empty string and falls through to the last branch. "4" shows the ring with
        // its number, "3" shows the ring without text plus the pause icon, "0" shows the button
        // with the open text, and any other value shows the install text.
        GameProgressHolderBean downloadBean = new GameProgressHolderBean();
        downloadBean.setGameErection((Button) holder.findView(R.id.btn_game_erection));
        downloadBean.setGamePeopleNum((TextView) holder.findView(R.id.add_people_num));
        downloadBean.setGameDownloadRl((RelativeLayout) holder.findView(R.id.rl_game_download));
        downloadBean.setGameProgress((RoundProgressBarWidthNumber) holder.findView(R.id.rpb_game_progress));
        downloadBean.setDownloadState((ImageView) holder.findView(R.id.iv_download_state));
        String installedState = CommonUtils.nullToEmpty(entity.getApkIsInstalled());
        // Progress is set before branching, so the ring holds the stored value even in states
        // where it is hidden.
        downloadBean.getGameProgress().setProgress(entity.getDownloadProgress());
        if (installedState.equals("4")) {
            downloadBean.getDownloadState().setVisibility(View.GONE);
            downloadBean.getGameProgress().setShowText(true);
            downloadBean.getGameErection().setVisibility(View.INVISIBLE);
            downloadBean.getGamePeopleNum().setVisibility(View.GONE);
            downloadBean.getGameDownloadRl().setVisibility(View.VISIBLE);
        } else if (installedState.equals("3")) {
            downloadBean.getDownloadState().setVisibility(View.VISIBLE);
            downloadBean.getGameProgress().setShowText(false);
            downloadBean.getGameErection().setVisibility(View.INVISIBLE);
            downloadBean.getGamePeopleNum().setVisibility(View.GONE);
            downloadBean.getGameDownloadRl().setVisibility(View.VISIBLE);
        } else if (installedState.equals("0")) {
            downloadBean.getGameErection().setText(CommonUtils.nullToEmpty(holder.getContext().getString(R.string.str_g_open)));
            downloadBean.getGameErection().setBackgroundDrawable(holder.getContext().getResources().getDrawable(R.drawable.bg_storage_btn));
            downloadBean.getGameErection().setVisibility(View.VISIBLE);
            downloadBean.getGamePeopleNum().setVisibility(View.VISIBLE);
            downloadBean.getGameDownloadRl().setVisibility(View.GONE);
        } else {
            downloadBean.getGameErection().setText(CommonUtils.nullToEmpty(holder.getContext().getString(R.string.str_g_erection)));
            // The local file path comes from the item's download path. Whether that file already
            // exists decides which of the two backgrounds the install button gets.
            String apkPath = DownloadManager2.getInstance(holder.getContext()).getDownloadPath(entity.getDownPath());
            File file = new File(apkPath);
            if (file.exists()) {
                downloadBean.getGameErection().setBackgroundDrawable(holder.getContext().getResources().getDrawable(R.drawable.bg_erection_btn));
            } else {
                downloadBean.getGameErection().setBackgroundDrawable(holder.getContext().getResources().getDrawable(R.drawable.bg_storage_btn));
            }
            downloadBean.getGameErection().setVisibility(View.VISIBLE);
            downloadBean.getGamePeopleNum().setVisibility(View.VISIBLE);
            downloadBean.getGameDownloadRl().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_game_marquee_item;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, final GameCenterErectionItemEntity entity, final int position) {
        // A ClassCastException is thrown here if the adapter is used with a context that is not a
        // BaseActivity.
        if (installHelper == null) {
            installHelper = new AppLauncher((BaseActivity) holder.getContext());
        }
        if (activity == null) {
            activity = (BaseActivity) holder.getContext();
        }
        //获取控件
        RelativeLayout rlItem = (RelativeLayout) holder.findView(R.id.rl_game_item);
        SimpleDraweeView ivLeftHead = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_game_title);
        TextView tvContent = (TextView) holder.findView(R.id.tv_game_content);
        LinearLayout layoutLl = (LinearLayout) holder.findView(R.id.layout_game_ll);
        BaseLabelledLayout labelLayout = (BaseLabelledLayout) holder.findView(R.id.layout_game_label);
        labelLayout.setIsLineFeed(true);
        // The label row may wrap and gets the screen width minus the space_200 dimension. For
        // example, a 1080 px screen with space_200 at 400 px gives 680 px.
        labelLayout.setOccupyWidth(ManhuarenApplication.getScreenWidth() - (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_200));
        View vlLine = holder.findView(R.id.v_line);
        TextView tvNum = (TextView) holder.findView(R.id.add_people_num);
        final Button btnErection = (Button) holder.findView(R.id.btn_game_erection);
        RelativeLayout rlDownload = (RelativeLayout) holder.findView(R.id.rl_game_download);
        final RoundProgressBarWidthNumber rpbProgress = (RoundProgressBarWidthNumber) holder.findView(R.id.rpb_game_progress);
        // This reads whatever visibility a previous bind left on a recycled row, before
        // bindDownloadState changes it below.
        if (rlDownload.getVisibility() != View.VISIBLE) {
            rpbProgress.setShowText(true);
        }
        final ImageView ivPause = (ImageView) holder.findView(R.id.iv_download_state);
        // With a null item the method returns after the widget lookups, leaving the recycled views
        // as they were.
        if (entity == null) {
            return;
        }
        vlLine.setVisibility(View.VISIBLE);
        // Only the last position takes this branch. With 5 items, position 4 matches (4 >= 4). The
        // start padding moves from the container onto each child, while the other rows pad only
        // the container and the icon's right side.
        if (position >= getItems().size() - 1) {
            rlItem.setPadding(0, 0, 0, 0);
            ivLeftHead.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            tvTitle.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            tvContent.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            layoutLl.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        } else {
            rlItem.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            ivLeftHead.setPadding(0, 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0);
            tvTitle.setPadding(0, 0, 0, 0);
            tvContent.setPadding(0, 0, 0, 0);
            layoutLl.setPadding(0, 0, 0, 0);
        }
        //设置下载状态
        bindDownloadState(holder, entity);
        ivLeftHead.setImageURI(Uri.parse(CommonUtils.nullToEmpty(entity.getGameHeadIcon())));
        // A TextView only scrolls a marquee-ellipsized title while selected, so this enables the
        // scrolling title if the layout uses it.
        tvTitle.setSelected(true);
        tvTitle.setText(CommonUtils.nullToEmpty(entity.getGameName()));
        // Label "1" and "2" each pick a right-hand drawable. Any other value clears it, which
        // matters when a row is reused. setBounds is needed because setCompoundDrawables draws
        // with the bounds exactly as given.
        if (entity.getLabel().equals("1")) {
            Drawable drawableRight = holder.getContext().getResources().getDrawable(R.mipmap.icon_game_hot);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tvTitle.setCompoundDrawables(null, null, drawableRight, null);
        } else if (entity.getLabel().equals("2")) {
            Drawable drawableRight = holder.getContext().getResources().getDrawable(R.mipmap.icon_game_new);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tvTitle.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
        tvTitle.setCompoundDrawablePadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_8));
        // The formatted count is joined directly to a localized suffix string.
        tvNum.setText(CommonUtils.formatCount(entity.getGamePeopleNum()) + holder.getContext().getResources().getString(R.string.str_g_added_people));
        //文案介绍
        tvContent.setText(entity.getGameIntroduction());
        //分类标签
        labelLayout.removeAllViews();
        // Labels are rebuilt from scratch after removeAllViews, so reused rows do not collect
        // duplicates. Null or empty type strings are skipped, and an empty or null list adds
        // nothing.
        if (!CommonUtils.isEmptyList(entity.getGameType())) {
            for (int i = 0; i < entity.getGameType().size(); i++) {
                if (entity.getGameType().get(i) == null || CommonUtils.isEmpty(entity.getGameType().get(i))) {
                    continue;
                }
                // Inflating with a null parent leaves the view without layout params, so the
                // fallback below is normally what gets used.
                TextView view = (TextView) LayoutInflater.from(holder.getContext()).inflate(R.layout.view_game_center_text, null);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (mlp == null) {
                    mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mlp.setMargins(0, 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);
                view.setLayoutParams(mlp);
                view.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0,
                        (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0);
                view.setText(entity.getGameType().get(i));
                labelLayout.addView(view);
            }
        }
        //设置按钮监听
        btnErection.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (holder != null) {
                    // The button's current text decides the flag. Only a button showing the
                    // install text marks the item as downloading. startDownload still chooses the
                    // action from the installed state, not from this flag.
                    if (btnErection.getText().equals(CommonUtils.nullToEmpty(holder.getContext().getResources().getString(R.string.str_g_erection)))) {
                        entity.setIsDownload(true);
                    } else {
                        entity.setIsDownload(false);
                    }
                    startDownload(entity, holder);
                }
            }
        });
        rlDownload.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (holder != null) {
                    // The progress area toggles between two actions. A stopped download restarts
                    // through startDownload. A running one is paused: state "3" is set and stored,
                    // the ring hides its number, the pause icon appears, and the notifier task is
                    // refreshed under the same game id.
                    if (entity.isDownloadStop()) {
                        startDownload(entity, holder);
                    } else {
                        entity.setIsDownloadStop(true);
                        rpbProgress.setShowText(false);
                        ivPause.setVisibility(View.VISIBLE);
                        entity.setApkIsInstalled("3");
                        // A new GameDownloadEntity is built from the item here, so the stored
                        // record reflects the item's current fields plus the paused state.
                        GameDownloadEntity downloadEntity = new GameDownloadEntity(entity);
                        downloadEntity.setApkIsInstalled("3");
                        GameDownloadManager.updateBean(GameDownloadManager.toBean(downloadEntity));
                        DownloadNotifier.refreshTaskWithBean(holder.getContext(), entity.getGameId(), new GameDownloadNotificationBean(entity.getGameName()));
                    }
                }
            }
        });
    }

    /**
     * 按安装状态打开游戏、开始下载或安装安装包
     *
     * @param entity
     * @param viewHolder
     */
    public void startDownload(final GameCenterErectionItemEntity entity, CommonViewHolder viewHolder) {
        // The widgets are gathered again from the holder on every call, because the listeners only
        // keep the holder. The state from installHelper picks the branch. "0" launches the
        // installed package, "1" downloads, and any other value tries to install the local APK.
        Context context = viewHolder.getContext();
        final GameDownloadEntity downloadEntity = new GameDownloadEntity(entity);
        final GameProgressHolderBean downloadBean = new GameProgressHolderBean();
        downloadBean.setGameErection((Button) viewHolder.findView(R.id.btn_game_erection));
        downloadBean.setGamePeopleNum((TextView) viewHolder.findView(R.id.add_people_num));
        downloadBean.setGameDownloadRl((RelativeLayout) viewHolder.findView(R.id.rl_game_download));
        downloadBean.setGameProgress((RoundProgressBarWidthNumber) viewHolder.findView(R.id.rpb_game_progress));
        downloadBean.setDownloadState((ImageView) viewHolder.findView(R.id.iv_download_state));
        // This one path is used both to query the installed state and, in the last branch, as the
        // file to install.
        final String targetFileName = DownloadManager2.getInstance(viewHolder.getContext()).getDownloadPath(downloadEntity.getDownPath());
        String state = installHelper.getInstalledState(downloadEntity.getPackageName(), targetFileName);
        // isDownload is cleared because launching needs no download.
        if (state.equals("0")) {
            entity.setIsDownload(false);
            installHelper.launchApp(downloadEntity.getPackageName());
        } else if (state.equals("1")) {
            // With no network available, a toast is shown and nothing else changes.
            if (!AppUtils.isNetworkAvailable(context)) {
                ToastUtils.showDefaultToast(context, CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_download_isnetwork_remind)));
                return;
            }
            // WiFi and no network start the download at once. Any other connected type first
            // asks for confirmation in a DownloadDialog.
            if (AppUtils.NETWORK_WIFI == AppUtils.getNetworkType(context) || AppUtils.NETWORK_NONE == AppUtils.getNetworkType(context)) {
                applyDownloadState(entity, viewHolder, downloadEntity, downloadBean);
            } else {
                // Cancel only closes the dialog. Confirm closes it and then runs the same
                // applyDownloadState call as the direct branch, using the entities captured when
                // this method ran.
                final DownloadDialog dialog = new DownloadDialog(context);
                dialog.setInfoText(context.getResources().getString(R.string.str_g_download_remind));
                dialog.setLeftButton(context.getResources().getString(R.string.str_cancel), context.getResources().getColor(R.color.color_4), new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(context.getResources().getString(R.string.str_confirm), context.getResources().getColor(R.color.color_8), new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        applyDownloadState(entity, viewHolder, downloadEntity, downloadBean);
                    }
                });
                dialog.show();
            }
        } else {
            // The button switches to the in-progress install text before the file check. If the
            // file is missing, only a warning is logged, and the button keeps that text until the
            // row is bound again.
            entity.setIsDownload(false);
            downloadBean.getGameErection().setText(CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_erection_ing)));
            downloadBean.getGameErection().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_storage_btn));
            File file = new File(CommonUtils.nullToEmpty(targetFileName));
            // 判断安装包是否存在
            if (file.exists()) {
                // The item is flagged only when the APK file exists and the install call is
                // actually made.
                entity.setIsInstalledRefresh(true);
                // The install is started through the application context rather than the row's
                // context.
                DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(file.getPath());
            } else {
                LogUtils.warn("file is null!");
            }
        }
    }
}
