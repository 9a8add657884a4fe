/*
 * Shows a full-screen upgrade prompt whose button fetches upgrade info, downloads the installer it
 * points to, and hands the finished file to the system installer. A click calls requestUpgradeInfo
 * and dismisses the dialog at once. The request's success callback passes the URL to downloadApk,
 * which builds the progress notification with initNotification and then starts the engine. The
 * download listener updates that notification as data arrives and, on completion, replaces it and
 * launches the install screen. The notification, its views and the manager are fields shared
 * between initNotification and the listener, so initNotification has to run before the first
 * callback.
 */
package com.soltetia.cartoon.common.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetUpgradeInfoBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.download.core.DownloadEngine;
import com.brinotor.download.core.DownloadListener2;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.File;

public class ChargeUpdateDialog extends BaseDialog {
    private TextView titleView;
    private TextView updateButton;
    private ImageView logoView;
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    /**
     * The same id is used for the progress notification and for the install notification that
     * follows, so the second replaces the first instead of adding a new entry.
     */
    private int notificationId = 100;

    public ChargeUpdateDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    protected int getLayoutRes(int defaultLayout) {
        return R.layout.dialog_charge_update;
    }

    @Override
    protected void initData() {
        titleView = findViewById(R.id.tv_title);
        updateButton = findViewById(R.id.tv_update_btn);
        logoView = findViewById(R.id.iv_logo);
        setCanceledOnTouchOutside(true);
        /***************** 设置屏幕宽高 *************************/
        try {
            // Stretches the dialog's window to the full screen size reported by the application.
            // If anything here throws, the window keeps its default size.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ManhuarenApplication.getScreenWidth();
            params.height = ManhuarenApplication.getScreenHeight();
            getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initListeners() {
        updateButton.setOnClickListener(createClickListener());
    }

    /**
     * Creates a new notification and new custom RemoteViews on every call. downloadApk calls it
     * before starting the engine, so the progress callbacks always have a notification and a
     * manager to post to.
     */
    public void initNotification() {
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        /* 创建一个启动下载界面 */
        Intent launchIntent = new Intent(getContext(), getClass());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, launchIntent, 0);
        notification = new Notification(R.mipmap.ic_launcher_48, "MangaX", System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.notification_title, "正在下載");
        notification.contentView = remoteViews;
        notification.contentIntent = contentIntent;
    }

    /**
     * Does nothing when the URL is empty. Otherwise it shows a start toast and queues one
     * download, using the given URL as both its id and its url.
     */
    public void downloadApk(String downloadUrl) {
        if (StringUtils.isEmpty(downloadUrl)) {
            return;
        }
        ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_xf_donwload_begin));
        initNotification();
        String appApkName = getContext().getString(R.string.download_app_name);
        DownloadEngine engine = DownloadEngine.getInstance();
        engine.init(ManhuarenApplication.getInstance());
        DownloadFileConfiguration configuration = new DownloadFileConfiguration();
        DownloadEntity downloadEntity = new DownloadEntity();
        downloadEntity.setId(downloadUrl);
        downloadEntity.setUrl(downloadUrl);
        downloadEntity.setName(appApkName);
        // The name is appended directly to mangaxDirPath, so that path must already end with a
        // separator for the file to land inside the directory.
        downloadEntity.setPath(AppConfig.mangaxDirPath + appApkName);
        configuration.setDownloadEntity(downloadEntity);
        configuration.setDownloadListener(new DownloadListener2() {

            // Starts at -1 so that the first callback always posts the notification, even when it
            // reports 0%.
            int lastProgress = -1;

            @Override
            public void onProgress(DownloadFileConfiguration downloadConfig, long totalSize, long downloadSize) {
                // Skips callbacks that arrive before the total size is known, which also keeps the
                // division below from dividing by zero.
                if (totalSize <= 0) {
                    return;
                }
                // Multiplies before dividing so that fractions are not lost: 500 of 2000 bytes
                // gives 50000 / 2000 = 25. The notification is then posted only when this whole
                // percentage changes, not on every chunk.
                int progress = (int) (downloadSize * 100 / totalSize);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    remoteViews.setTextViewText(R.id.progress, progress + "%");
                    remoteViews.setProgressBar(R.id.notification_progressbar, 100, progress, false);
                    notificationManager.notify(notificationId, notification);
                }
            }


            @Override
            public void onStopped(DownloadFileConfiguration configuration, int errorCode) {
                // 4：下载完成
                if (4 == errorCode) {
                    // Reads the path back from the configuration that finished, and does nothing
                    // if that file is missing.
                    File apkFile = new File(configuration.getDownloadEntity().getPath());
                    if (apkFile.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri apkUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
                            // The authority string must match a FileProvider declared for the app;
                            // otherwise getUriForFile fails.
                            apkUri = FileProvider.getUriForFile(context, "com.manga.mangaxan.fileprovider", apkFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        } else {
                            apkUri = Uri.fromFile(apkFile);
                        }
                        // AppConfig.decodedText is set as the intent's MIME type, which decides
                        // which app the system offers to open the file.
                        intent.setDataAndType(apkUri, AppConfig.decodedText);
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        // Replaces the progress notification with one that fires the same install
                        // intent when tapped, posted under the same id. The install screen is also
                        // opened right away below.
                        notification = NotificationHelper.buildNotification(getContext(),
                                getContext().getString(com.brinotor.R.string.app_name),
                                getContext().getString(R.string.str_download_install),
                                pendingIntent);
                        notificationManager.notify(notificationId, notification);
                        //跳转安装界面
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onStatusChanged(DownloadFileConfiguration configuration, int status) {

            }

            @Override
            public void onStarted(DownloadFileConfiguration configuration, long totalSize) {

            }

            @Override
            public void onDownloading(DownloadFileConfiguration configuration, long totalSize, long downloadSize) {

            }

            @Override
            public void onStatusUpdate(DownloadFileConfiguration downloadFileConfiguration, int status) {

            }

            @Override
            public void onError(DownloadFileConfiguration downloadFileConfiguration, DownloadException e) {

            }
        });
        engine.download(configuration);
    }


    @Override
    public void show() {
        super.show();
        // logoView is set only once initData has found the views; while it is still null there is
        // nothing to adjust.
        if (logoView == null) {
            return;
        }
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        // Uses the space_82 dimension as the logo's top and bottom margin in portrait and space_51
        // in landscape. The orientation is read on every show, so a rotation between shows is
        // picked up.
        if (ManhuarenApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int logo_height = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_82);
            logoParams.setMargins(0, logo_height, 0, logo_height);
        } else {
            int logo_height = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_51);
            logoParams.setMargins(0, logo_height, 0, logo_height);
        }
        logoView.setLayoutParams(logoParams);
    }

    private void requestUpgradeInfo() {
        ComicApi.getUpgradeInfo(2, new MHRCallbackListener<GetUpgradeInfoBean>() {
            @Override
            public void onSuccess(GetUpgradeInfoBean dataBean) {
                // A null result or an empty download URL ends the flow without any message.
                // Failures and custom errors are ignored as well, so the user sees nothing when
                // the request fails.
                if (dataBean == null) {
                    return;
                }
                if (StringUtils.isEmpty(dataBean.getDownloadUrl())) {
                    return;
                }
                downloadApk(dataBean.getDownloadUrl());
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String code, String msg) {
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUpgradeInfo();
                // The dialog is dismissed right after the request is sent. The callback, the
                // download and the notifications still run afterwards and use this dialog's fields
                // and context.
                dismiss();
            }
        };
    }

    public void setTitleText(String msg) {
        // Requires initData to have run first, because titleView is null until then. The message
        // passes through StringUtils.toDisplayText before it is shown.
        titleView.setText(StringUtils.toDisplayText(msg));
    }

}
