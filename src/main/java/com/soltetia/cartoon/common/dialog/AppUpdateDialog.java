/*
 * Bottom-anchored dialog that offers an app update: the caller sets the title, message, download
 * URL and force flag, and the update button starts one background download of the APK into the
 * app's external download folder. Progress callbacks from the download listener drive the dialog's
 * progress bar and, unless the update is forced, a custom notification posted under one fixed
 * notification ID. When the download finishes, the APK is opened with an install intent. In
 * optional mode the dialog then closes and the notification is replaced with a tap-to-install one.
 * A failure clears the downloading flag so the button can try again.
 */
package com.soltetia.cartoon.common.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.brinotor.download.core.DownloadEngine;
import com.brinotor.download.core.DownloadListener2;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;
import com.manga.mangaxan.R;

import java.io.File;

/**
 * App 升级弹窗
 */

public class AppUpdateDialog extends BaseDialog {
    /**
     * 弹窗背景
     */
    private ImageView background;
    /**
     * 关闭弹窗
     */
    private ImageView closeButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 内容
     */
    private TextView contentView;
    /**
     * 立即更新
     */
    private TextView updateButton;
    /**
     * 下载进度条
     */
    private ProgressBar progressBar;
    /**
     * 是否强制安装
     */
    private boolean forceUpdate;
    /**
     * apk下载地址
     */
    private String downloadUrl;

    /**
     * 是否正在下载中
     */
    private boolean downloading = false;
    /**
     * 通知栏
     */
    private android.app.Notification notification;
    /**
     * 通知视图
     */
    private RemoteViews notificationView;
    /**
     * 通知管理
     */
    private NotificationManager notificationManager;
    /**
     * 通知ID
     */
    private int notificationId = 0x64;
    /**
     * intent
     */
    private PendingIntent installIntent;

    /**
     * setContent and setTitleText use views that initData assigns, so they must be called only
     * after initData has run.
     */
    public AppUpdateDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * Relies on initData having already found the close and update buttons; each button gets a
     * listener that branches on the clicked view's id.
     */
    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(createClickListener());
        updateButton.setOnClickListener(createClickListener());
    }

    @Override
    protected void initData() {
        background = (ImageView) findViewById(R.id.iv_bg);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        updateButton = (TextView) findViewById(R.id.tv_update);
        progressBar = (ProgressBar) findViewById(R.id.pb_update_info);
        // The bar starts empty and only moves forward through download progress callbacks.
        progressBar.setProgress(0);

        // The header image is scaled to a fixed 1125:366 aspect ratio based on the shorter screen
        // side, e.g. 1080 px gives 1080*366/1125 = 351 px high; multiplying before dividing keeps
        // integer precision.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
        params.width = ManhuarenApplication.getMinScreenSize();
        params.height = ManhuarenApplication.getMinScreenSize() * 366 / 1125;
        background.setLayoutParams(params);

        // The window is pinned to the bottom with the slide animation and sized 375:423 from the
        // shorter screen side, e.g. 1080 px wide gives 1218 px high; any exception here leaves the
        // default window layout.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams attParams = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            attParams.width = ManhuarenApplication.getMinScreenSize();
            attParams.height = ManhuarenApplication.getMinScreenSize() * 423 / 375;
            getWindow().setAttributes(attParams);
        } catch (Exception e) {

        }

    }

    /**
     * Called at the start of every download, so each download gets fresh notification and
     * RemoteViews objects, which onProgress then changes and reposts under notificationId.
     */
    public void initNotification(){
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getContext(), getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent, 0);
        notification = new android.app.Notification(R.mipmap.ic_launcher_48, "MangaX", System.currentTimeMillis());
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;

        notificationView = new RemoteViews(getContext().getPackageName(), R.layout.notification);
        notificationView.setTextViewText(R.id.notification_title, "正在下载");
        // The custom layout supplies the title, percentage text and progress bar that onProgress
        // fills in.
        notification.contentView = notificationView;
        notification.contentIntent = contentIntent;
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Without a URL there is nothing to fetch, so the tap is ignored with no feedback.
        if (StringUtils.isEmpty(downloadUrl)){
            return;
        }
        // Stops a second download of the same file from starting while one is running; only
        // onError clears the flag.
        if (downloading){
            ToastUtils.showAppTypedToast("正在下载请等待", ToastUtils.ToastPersonType.SUCCEED);
            return;
        }

        // Set before any engine call so that a quick second tap hits the guard above.
        downloading = true;
        initNotification();
        String fileName = getContext().getString(R.string.download_app_name);
        DownloadEngine engine = DownloadEngine.getInstance();
        engine.init(ManhuarenApplication.getInstance());
        DownloadFileConfiguration configuration = new DownloadFileConfiguration();
        DownloadEntity entity = new DownloadEntity();
        // The URL also serves as the entity id, so a given address always maps to the same
        // download record in the engine.
        entity.setId(downloadUrl);
        entity.setUrl(downloadUrl);
        entity.setName(fileName);
        // The APK is saved in the app-specific external download directory under the
        // download_app_name string; onStatusChanged reads this same path back.
        entity.setPath(context.getExternalFilesDir("download").getAbsolutePath() + File.separatorChar + fileName);
        configuration.setDownloadEntity(entity);
        configuration.setDownloadListener(new DownloadListener2() {
            // Starts at -1 so the very first report, even 0%, counts as a change.
            int lastPercent = -1;
            // Turns byte counts into a whole percentage and only redraws when it changes, e.g.
            // 2,500,000 of 10,000,000 bytes gives 25; a zero or negative total is skipped so
            // nothing divides by zero.
            @Override
            public void onProgress(DownloadFileConfiguration configuration, long totalSize, long downloadedSize) {
                if (totalSize <= 0){
                    return;
                }
                int progress = (int) (downloadedSize * 100 / totalSize);
                if (progress != lastPercent) {
                    lastPercent = progress;
                    // The dialog's views are only updated while it is showing, and 0% is left to
                    // the text that startDownload already set.
                    if (AppUpdateDialog.this.isShowing() && lastPercent != 0){
                        progressBar.setProgress(lastPercent);
                        updateButton.setText("升级中("+lastPercent+"%)");
                    }
                    // Forced updates keep the user inside the dialog, so the notification is only
                    // updated for optional ones.
                    if (!forceUpdate) {
                        notificationView.setTextViewText(R.id.progress, progress + "%");
                        notificationView.setProgressBar(R.id.notification_progressbar, 100, progress, false);
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }

            @Override
            public void onStarted(DownloadFileConfiguration configuration, long totalSize) {

            }

            // Acts only when the download has finished and the file exists on disk; any other
            // status, or a missing file, leaves the dialog and notification as they are.
            @Override
            public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
                // 4 表示下载完成
                if (4 == status) {
                    File file = new File(configuration.getDownloadEntity().getPath());
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
                            // The FileProvider content URI and its read grant let the installer,
                            // which runs in another process, open the app's private file.
                            uri = FileProvider.getUriForFile(context, "com.manga.mangaxan.fileprovider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, AppConfig.decodedText);
                        // In optional mode the progress notification is swapped for one whose tap
                        // fires the same install intent; it uses the same id, so it replaces the
                        // old one.
                        if (!forceUpdate) {
                            installIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
                            notification = NotificationHelper.buildNotification(getContext(), getContext().getString(com.brinotor.R.string.app_name), getContext().getString(R.string.str_download_install), installIntent);
                            notificationManager.notify(notificationId, notification);
                        }
                        // The installer is launched right away in both modes; only an optional
                        // update closes the dialog afterwards, while a forced one stays on screen.
                        getContext().startActivity(intent);
                        if (!forceUpdate) {
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onStatusUpdate(DownloadFileConfiguration configuration, int newStatus) {

            }

            @Override
            public void onStopped(DownloadFileConfiguration configuration, int status) {

            }

            @Override
            public void onDownloading(DownloadFileConfiguration configuration, long md5VerifyProgress, long totalSize) {

            }

            // Returns the dialog to its idle state so the update button can start a new download;
            // the notification stays as it was last posted.
            @Override
            public void onError(DownloadFileConfiguration configuration, DownloadException downloadException) {
                downloading = false;
                ToastUtils.showAppTypedToast("升级失败,请重新下载",ToastUtils.ToastPersonType.SUCCEED);
                updateButton.setText(R.string.str_update_rightnow);
                progressBar.setProgress(0);
            }
        });
        // The download runs asynchronously; the button text and toast change at once, without
        // waiting for the first progress callback.
        engine.download(configuration);
        updateButton.setText("升级中(0%)");
        ToastUtils.showStringResWithType(R.string.str_download_repeat, ToastUtils.ToastPersonType.SUCCEED);
    }

    /**
     * 处理内容
     *
     * @param content
     */
    public void setContent(String content) {
        // A null message keeps whatever text the layout already shows.
        if (content == null) {
            return;
        }
        // Turns the two-character sequences backslash-t and backslash-n in the received text into
        // a real tab and line break, so a literal "a\nb" is shown on two lines.
        content = content.replace("\\t", "\t");
        content = content.replace("\\n", "\n");
        contentView.setText(content);
    }

    /**
     * The flag also controls the close button, notification updates, and whether the dialog closes
     * after the installer starts.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        if (forceUpdate) {
            //强制进行安装，取消，返回按钮都不可用
            setCanCancel(false);
        }else {
            //不是强制安装
            setCanCancel(true);
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_close:
                        // In forced mode, closing is refused with a hint toast instead of
                        // dismissing the dialog.
                        if (forceUpdate){
                            ToastUtils.showStringResWithType(R.string.str_upgrade_force, ToastUtils.ToastPersonType.SUCCEED);
                            return;
                        }
                        dismiss();
                        break;
                    case R.id.tv_update:
                        startDownload();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_app_update;
    }

    /**
     * 是否允许点击dialog外部
     *
     * @param able
     */
    public void setCanCancel(boolean able) {
        // Passing false blocks cancelling with the back key or an outside touch; passing true
        // allows back-key cancelling again.
        setCancelable(able);
    }

    /**
     * 设置下载地址
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * A null title is shown as empty text.
     */
    public void setTitleText(String title) {
        titleView.setText(StringUtils.emptyIfNull(title));
    }

}
