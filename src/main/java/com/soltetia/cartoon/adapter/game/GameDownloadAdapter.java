/*
 * Feeds a ListView of game downloads from GameDownloadBean rows, where each row's type picks one
 * of three layouts: a download-management header, a download item, or a completed/install-record
 * header. Each item's apkIsInstalled string drives both its look in bindButtonState and what its
 * action button does in handleStatusAction; the button listener runs the action, redraws the
 * button and saves the bean. Deleting goes from DeleteClickListener through a dialog to
 * removeItem, which deletes files, updates the download queue, resets and saves the bean and drops
 * the row. Both header counts read GameDownloadQueue's downloading list, a shared queue outside
 * the rows.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.image.ImagePipelineConfigs;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.GameDownloadQueue;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.manga.mangaxan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for game downloads
 */
public class GameDownloadAdapter extends BaseAdapter {
    /**
     * Package-visible because the delete and confirm listeners read it to build the dialog and
     * call the notifier.
     */
    Context context;
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_DOWNLOAD = 1;
    private static final int VIEW_TYPE_HISTORY = 2;
    private static final int VIEW_TYPE_COUNT = 3;
    /**
     * Set on every getView call and read only within that call.
     */
    private int currentViewType;
    /**
     * Starts empty; replaceItems and the two-argument constructor swap in the caller's list object
     * itself, so caller and adapter then share one list.
     */
    private List<GameDownloadBean> downloadList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Launches installed games and deletes their downloaded files.
     */
    private AppLauncher apkHelper;

    public GameDownloadAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.apkHelper = new AppLauncher(this.context);
    }

    /**
     * Moves an item one step through its states based on apkIsInstalled. The stop button's
     * listener saves the bean and redraws the row after this returns, so branches that don't call
     * GameDownloadManager.updateBean themselves are still persisted. Example: an item in "3" on
     * WiFi becomes "4" with isDownload true and isDownloadStop false, and the notifier restarts
     * its download.
     */
    private void handleStatusAction(GameDownloadBean item, int position) {
        if (item.getApkIsInstalled().equals("4")) {//now downloading: pause
            item.setIsDownload(false);
            item.setIsDownloadStop(true);
            item.setApkIsInstalled("3");
            GameDownloadManager.updateBean(item);
            DownloadNotifier.toggleDownloadState(this.context, item);
        } else if (item.getApkIsInstalled().equals("3")) {//paused: resume download
            // Without a network the item stays paused and only a toast is shown.
            if (!AppUtils.isNetworkAvailable(context)) {
                ToastUtils.showDefaultToast(context, CommonUtils.safeString(context.getResources().getString(R.string.str_g_download_isnetwork_remind)));
                return;
            }
            // WiFi resumes at once; any other network type asks for confirmation first, and
            // nothing changes unless the user confirms.
            if (AppUtils.getNetworkType(context) == AppUtils.NETWORK_WIFI) {
                item.setIsDownload(true);
                item.setIsDownloadStop(false);
                item.setApkIsInstalled("4");
                GameDownloadManager.updateBean(item);
                DownloadNotifier.startApkDownloadWithBean(this.context, item.getGameId(), item.getDownloadUrl(), new GameDownloadNotificationBean(item.getGameName()));
            } else {
                final DownloadDialog dialog = new DownloadDialog(context);
                final Resources resources = context.getResources();
                dialog.setInfoText(CommonUtils.safeString(resources.getString(R.string.str_g_download_network_remind)));
                dialog.setLeftButton(CommonUtils.safeString(resources.getString(R.string.str_cancel)), resources.getColor(R.color.color_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Confirm runs later than the caller's own updateBean, which has already saved the
                // bean still in "3"; this then sets "4", saves again and restarts the download as
                // the WiFi path does.
                dialog.setRightButton(CommonUtils.safeString(resources.getString(R.string.str_download)), resources.getColor(R.color.color_8), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        item.setIsDownload(true);
                        item.setIsDownloadStop(false);
                        item.setApkIsInstalled("4");
                        GameDownloadManager.updateBean(item);
                        DownloadNotifier.startApkDownloadWithBean(GameDownloadAdapter.this.context, item.getGameId(), item.getDownloadUrl(), new GameDownloadNotificationBean(item.getGameName()));
                    }
                });
                dialog.show();
            }

        } else if (item.getApkIsInstalled().equals("6")) {//completed: install
            // The state moves to "2" before the install starts, so the row shows the installing
            // look; the caller saves these flags.
            item.setIsDownload(false);
            item.setIsDownloadStop(false);
            item.setApkIsInstalled("2");
            item.setIsInstalledRefresh(true);

            // The APK path comes from DownloadManager2, keyed by the download URL; if no file
            // exists there, only a log entry is written and no install starts.
            String downloadDirPath = DownloadManager2.getInstance(context).getDownloadPath(item.getDownloadUrl());
            File newApk = new File(CommonUtils.safeString(downloadDirPath));
            if (newApk.exists()) {
                DownloadManager2.getInstance(ManhuarenApplication.getInstance())
                        .installApk(newApk.getPath());
            } else {
                LogUtils.log("file is null!");
            }
        } else if (item.getApkIsInstalled().equals("2")) {//installation in progress: disabled
            // Tapping while installing only clears flags; apkIsInstalled stays "2".
            item.setIsDownload(false);
            item.setIsDownloadStop(false);
            item.setIsDownloadDone(false);
        } else if (item.getApkIsInstalled().equals("0")) {//installed: open app
            item.setIsDownload(false);
            item.setIsDownloadStop(false);
            item.setApkIsInstalled("0");
            // If the app can't be launched, the row is removed with isInstall true, which takes
            // the item out of the queue's downloading list instead of pausing a download, and
            // resets it to "1".
            boolean open = apkHelper.launchApp(item.getPackName());
            if (!open) {
                ToastUtils.showDefaultToast(context, CommonUtils.safeString(context.getResources().getString(R.string.str_g_again_download)));
                removeItem(item, position, true);
            }
        } else {//other cases: start download
            // Any other value, such as the "1" set by removeItem, starts a new download through
            // DownloadManager2 rather than the notifier used on resume.
            item.setIsDownload(true);
            item.setIsDownloadStop(false);
            item.setApkIsInstalled("4");
            GameDownloadManager.updateBean(item);
            DownloadManager2.getInstance(this.context).addApkDownload(item.getGameId(), item.getDownloadUrl());
        }
    }

    /**
     * Appends each bean in order; when CommonUtils.isEmpty reports the list empty nothing is
     * added, yet the data-set change is still announced.
     */
    public void addItems(List<GameDownloadBean> list) {
        if (downloadList != null && !CommonUtils.isEmpty(list)) {
            for (GameDownloadBean item : list) {
                downloadList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Resets an item to state "1" and drops its row by position, not by identity, so position must
     * still index this item. isInstall false pauses the download and removes the item from the
     * pending queue; true removes it from the downloading list instead. Files are deleted first in
     * both cases.
     */
    public void removeItem(GameDownloadBean item, int position, boolean isInstall) {
        apkHelper.deleteGameFiles(item, false);
        if (!isInstall) {
            DownloadManager2.getInstance(context).pauseDownload(item.getGameId());
            GameDownloadQueue.getInstance().removeFromPending(item);
        } else {
            GameDownloadQueue.getInstance().removeFromDownloading(item);
        }
        // Zero progress, cleared flags and "1" are saved, so a later handleStatusAction on this
        // bean takes the start-download branch.
        item.setProgress(0L);
        item.setIsDownload(false);
        item.setIsDownloadStop(false);
        item.setIsInstalledRefresh(true);
        item.setApkIsInstalled("1");
        GameDownloadManager.updateBean(item);
        downloadList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (downloadList != null) ? downloadList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return downloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when earlier rows are removed.
        return position;
    }

    /**
     * Type "0" is the management header, "2" a download item, and any other value, null included,
     * the completed header; results 0 to 2 stay below getViewTypeCount, as ListView requires.
     */
    @Override
    public int getItemViewType(int position) {
        if ("0".equals(downloadList.get(position).getType())) {
            return VIEW_TYPE_TITLE;
        } else {
            if ("2".equals(downloadList.get(position).getType())) {
                return VIEW_TYPE_DOWNLOAD;
            } else {
                return VIEW_TYPE_HISTORY;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Returns the live list, not a copy; changes made through it show after notifyDataSetChanged.
     */
    public List<GameDownloadBean> getItems() {
        return downloadList;
    }


    /**
     * Builds or reuses a row view per view type, caching its child views in a holder kept as the
     * view's tag. ListView passes back only a convertView of the same view type, which keeps each
     * tag cast matching its holder; the title and history rows share lv_game_item_bar but differ
     * in holder and type. A null bean returns convertView unchanged.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GameDownloadBean downloadBean = downloadList.get(position);
        final Resources resources = context.getResources();

        if (downloadBean != null) {
            DownloadItemHolder downloadItemHolder;
            TitleBarHolder titleBarHolder;
            HistoryBarHolder historyBarHolder;
            currentViewType = getItemViewType(position);
            int cachedCount, completedCount;
            if (currentViewType == VIEW_TYPE_TITLE) {//download cached title bar
                if (convertView == null) {
                    titleBarHolder = new TitleBarHolder();
                    convertView = inflater.inflate(R.layout.lv_game_item_bar, null);
                    titleBarHolder.titleBar = (RelativeLayout) convertView.findViewById(R.id.rl_bar_title);
                    titleBarHolder.hotCircleText = (TextView) convertView.findViewById(R.id.tv_hot_circle);
                    titleBarHolder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
                    convertView.setTag(titleBarHolder);
                } else {
                    titleBarHolder = (TitleBarHolder) convertView.getTag();
                }

                // Total rows minus the queue's downloading list minus 2, e.g. 10 rows with 3 in
                // that list give 5; at 0 or below the bar becomes INVISIBLE, which still keeps its
                // space.
                cachedCount = getCount() - GameDownloadQueue.getInstance().getDownloadingList().size() - 2;
                if (cachedCount > 0) {
                    titleBarHolder.titleBar.setVisibility(View.VISIBLE);
                    titleBarHolder.hotCircleText.setText("下載管理（" + cachedCount + "）");
                } else {
                    titleBarHolder.titleBar.setVisibility(View.INVISIBLE);
                    titleBarHolder.hotCircleText.setText("下載管理");
                }
                titleBarHolder.moreText.setVisibility(View.INVISIBLE);

            } else if (currentViewType == VIEW_TYPE_DOWNLOAD) {//downloading
                if (convertView == null) {
                    downloadItemHolder = new DownloadItemHolder();
                    convertView = inflater.inflate(R.layout.lv_game_download_item, null);
                    downloadItemHolder.headIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_head);
                    downloadItemHolder.progressImage = (SimpleDraweeView) convertView.findViewById(R.id.sdv_game_download_progress);
                    downloadItemHolder.titleText = (TextView) convertView.findViewById(R.id.tv_game_title);
                    downloadItemHolder.speedText = (TextView) convertView.findViewById(R.id.tv_download_internet_speed);
                    downloadItemHolder.progressText = (TextView) convertView.findViewById(R.id.tv_download_progress);
                    downloadItemHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_download_size);
                    downloadItemHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_game_download_progress);
                    downloadItemHolder.stopButton = (Button) convertView.findViewById(R.id.btn_download_stop);
                    downloadItemHolder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_download_del);
                    downloadItemHolder.divider = convertView.findViewById(R.id.v_line);
                    downloadItemHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_progress);
                    convertView.setTag(downloadItemHolder);
                } else {
                    downloadItemHolder = (DownloadItemHolder) convertView.getTag();
                }

                downloadItemHolder.headIcon.setImageURI(Uri.parse(CommonUtils.safeString(downloadBean.getGameIcon())));
                downloadItemHolder.titleText.setText(downloadBean.getGameName());
                // Negative progress is clamped to 0 and written back to the bean before the text
                // and bar use it.
                if (downloadBean.getProgress() < 0L) {
                    downloadBean.setProgress(0L);
                }
                downloadItemHolder.progressText.setText(downloadBean.getProgress() + "%");

                try {
                    // In state "6" the downloaded length is set to the full length, so both sides
                    // of the size text show the total; any exception from formatting is logged and
                    // the row still draws.
                    if (downloadBean.getApkIsInstalled().equals("6")) {
                        downloadBean.setDownloadFileLength(downloadBean.getFileLength());
                    }
                    downloadItemHolder.sizeText.setText(FileUtils2.formatFileSize(downloadBean.getDownloadFileLength())
                            + "/" + FileUtils2.formatFileSize(downloadBean.getFileLength()));
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                // The bar takes progress as an int percentage; bindButtonState overrides it to 100
                // in state "6".
                downloadItemHolder.progressBar.setProgress((int) (downloadBean.getProgress()));

                //install use image
                Uri uri = Uri.parse(ImagePipelineConfigs.RES_PREFIX + "2131231024");
                // Animated image for the installing state, with autoplay on; bindButtonState shows
                // this view only in state "2".
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                downloadItemHolder.progressImage.setController(controller);
                // isFrash false here, so a downloading row keeps whatever speed text it had.
                bindButtonState(downloadBean, resources, downloadItemHolder, false);
                final DownloadItemHolder finalDownloadItemHolder = downloadItemHolder;
                // Captures this row's bean and position; after the action runs, the button is
                // redrawn at once with isFrash true and the bean is saved.
                downloadItemHolder.stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleStatusAction(downloadBean, position);
                        bindButtonState(downloadBean, resources, finalDownloadItemHolder, true);
                        GameDownloadManager.updateBean(downloadBean);
                    }
                });
                // A new delete listener on each bind carries the current position through to
                // removeItem.
                downloadItemHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, resources, downloadBean, position));
            } else if (currentViewType == VIEW_TYPE_HISTORY) {//download completed title

                if (convertView == null) {
                    historyBarHolder = new HistoryBarHolder();
                    convertView = inflater.inflate(R.layout.lv_game_item_bar, null);
                    historyBarHolder.titleBar = (RelativeLayout) convertView.findViewById(R.id.rl_bar_title);
                    historyBarHolder.hotCircleText = (TextView) convertView.findViewById(R.id.tv_hot_circle);
                    historyBarHolder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
                    historyBarHolder.historyText = (TextView) convertView.findViewById(R.id.tv_history);
                    historyBarHolder.installNoteIcon = (ImageView) convertView.findViewById(R.id.iv_game_install_note);
                    convertView.setTag(historyBarHolder);
                } else {
                    historyBarHolder = (HistoryBarHolder) convertView.getTag();
                }

                // The completed count is the size of the queue's downloading list; at 0 the bar
                // shows the install note instead of the clear link.
                completedCount = GameDownloadQueue.getInstance().getDownloadingList().size();
                if (completedCount > 0) {
                    historyBarHolder.installNoteIcon.setVisibility(View.GONE);
                    historyBarHolder.hotCircleText.setVisibility(View.VISIBLE);
                    historyBarHolder.hotCircleText.setText("已完成（" + completedCount + "）");
                    historyBarHolder.historyText.setVisibility(View.VISIBLE);
                    historyBarHolder.historyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes that many rows from the end of the list, so it relies on the
                            // completed rows being last; the size is read again at click time.
                            // Each row is flagged isInstalledNoteClean and saved before removal.
                            int completedSize = GameDownloadQueue.getInstance().getDownloadingList().size();
                            for (int i = 0; i < completedSize; i++) {
                                GameDownloadBean item = downloadList.get(downloadList.size() - 1);
                                if (item != null) {
                                    item.setIsInstalledNoteClean(true);
                                    GameDownloadManager.updateBean(item);
                                }
                                downloadList.remove(downloadList.size() - 1);
                            }
                            notifyDataSetChanged();
                            // The queue's list is emptied after the rows, so the next bind shows
                            // the install-note state.
                            GameDownloadQueue.getInstance().clearDownloadingList();
                        }
                    });
                } else {
                    historyBarHolder.installNoteIcon.setVisibility(View.VISIBLE);
                    historyBarHolder.hotCircleText.setText("安裝記錄");
                    historyBarHolder.hotCircleText.setVisibility(View.INVISIBLE);
                    historyBarHolder.historyText.setVisibility(View.INVISIBLE);
                }
                historyBarHolder.moreText.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 绑定按钮状态
     *
     * @param holder
     */
    public void bindButtonState(GameDownloadBean downloadBean, Resources resources, DownloadItemHolder holder, boolean isFrash) {
        // Sets the stop button's text, background and color and which progress views show, all
        // from apkIsInstalled. Visibilities are reset to the default first because a recycled row
        // keeps whatever an earlier state hid, e.g. a row that was "0" with its delete button
        // gone.
        if (holder == null || downloadBean == null)
            return;
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressImage.setVisibility(View.GONE);

        if (downloadBean.getApkIsInstalled().equals("4")) {
            // isFrash is true only from the button listener, so "0 kb/s" appears on a tap and a
            // plain bind leaves the speed text as it was.
            if (isFrash)
                holder.speedText.setText("0 kb/s");
            holder.stopButton.setText(CommonUtils.safeString(resources.getString(R.string.str_g_stop)));
            holder.stopButton.setBackgroundResource(R.mipmap.bg_g_download_stop);
            holder.stopButton.setTextColor(resources.getColor(R.color.color_8));
        } else if (downloadBean.getApkIsInstalled().equals("3")) {
            holder.speedText.setText(CommonUtils.safeString(resources.getString(R.string.str_download_pause)));
            holder.stopButton.setText(CommonUtils.safeString(resources.getString(R.string.str_g_go_on)));
            holder.stopButton.setBackgroundResource(R.mipmap.bg_g_download_open);
            holder.stopButton.setTextColor(Color.WHITE);
        } else if (downloadBean.getApkIsInstalled().equals("6")) {
            holder.progressText.setText("100%");
            holder.progressBar.setProgress(100);
            holder.speedText.setText(CommonUtils.safeString(resources.getString(R.string.str_g_download_already)));
            holder.stopButton.setText(CommonUtils.safeString(resources.getString(R.string.str_g_erection)));
            holder.stopButton.setBackgroundResource(R.mipmap.bg_g_download_install);
            holder.stopButton.setTextColor(Color.WHITE);
        } else if (downloadBean.getApkIsInstalled().equals("2")) {
            // Installing hides the percentage and bar and shows the animated image in their place.
            holder.progressText.setVisibility(View.GONE);
            holder.speedText.setText(CommonUtils.safeString(resources.getString(R.string.str_g_installations)));
            holder.stopButton.setText(CommonUtils.safeString(resources.getString(R.string.str_g_erection_ing_fit)));
            holder.stopButton.setBackgroundResource(R.mipmap.bg_g_download_install);
            holder.stopButton.setTextColor(Color.WHITE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressImage.setVisibility(View.VISIBLE);
        } else if (downloadBean.getApkIsInstalled().equals("0")) {
            // Installed rows hide delete and progress, leaving only the open button.
            holder.deleteButton.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.stopButton.setText(CommonUtils.safeString(resources.getString(R.string.str_g_open)));
            holder.stopButton.setBackgroundResource(R.mipmap.bg_g_download_open);
            holder.stopButton.setTextColor(Color.WHITE);
        } else {
            // Any other state, such as "1", shows the paused text and resume label but with the
            // stop-style background.
            holder.speedText.setText(CommonUtils.safeString(resources.getString(R.string.str_download_pause)));
            holder.stopButton.setText(CommonUtils.safeString(resources.getString(R.string.str_g_go_on)));
            holder.stopButton.setBackgroundResource(R.mipmap.bg_g_download_stop);
            holder.stopButton.setTextColor(resources.getColor(R.color.color_8));
        }
    }

    /**
     * Removes a row only when position is below the size; otherwise nothing changes and no change
     * is announced.
     */
    public void removeItemAt(int position) {
        if (downloadList != null) {
            if (downloadList.size() == 0) {
                return;
            }
            if (downloadList.size() > position) {
                downloadList.remove(position);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Adopts the given list object itself; the old list is cleared first, so any outside reference
     * to it, such as one from getItems, ends up empty.
     */
    public void replaceItems(List<GameDownloadBean> list) {
        if (downloadList != null) {
            downloadList.clear();
        }
        downloadList = list;
        notifyDataSetChanged();
    }

    class TitleBarHolder {
        RelativeLayout titleBar;
        TextView hotCircleText, moreText;
    }

    class HistoryBarHolder {
        TextView hotCircleText, moreText;
        TextView historyText;
        ImageView installNoteIcon;
        RelativeLayout titleBar;
    }

    /**
     * Public because the public bindButtonState takes it as a parameter.
     */
    public class DownloadItemHolder {
        public SimpleDraweeView headIcon, progressImage;
        public TextView titleText, speedText, progressText, sizeText;
        public ProgressBar progressBar;
        public Button stopButton;
        public ImageView deleteButton;
        public View divider;
        public RelativeLayout progressLayout;
    }

    /**
     * Uses the given list as the adapter's own, without copying; if it is null, getCount returns
     * 0.
     */
    public GameDownloadAdapter(Context context, List<GameDownloadBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.downloadList = list;
        this.apkHelper = new AppLauncher(this.context);
    }

}
