/*
 * Android Service that starts, resumes and installs downloads in response to start intents,
 * choosing the action from the actionDownload extra. A download is looked up in DownloadManager2
 * by id and configured with its URL as the task id and its stored file path. It is then passed to
 * DownloadEngine with a DownloadStateListener that reads this service's package-private
 * notification and store fields. onCreate must run before any command, since it creates the
 * notification manager, store, engine and launcher these paths use. All downloads share
 * notification id 1000, so they update a single notification.
 */
package com.soltetia.cartoon.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.ApkInstaller;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.download.DownloadLogger;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.brinotor.download.core.DownloadEngine;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.entities.DownloadEntity;
import com.manga.mangaxan.R;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MHRDownloadService extends Service {

    private DownloadEngine downloader;
    DownloadManager2 downloadInfoStore;
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent pendingIntent;
    int notificationId = 1000;
    private AppLauncher appLauncher;

    /**
     * When ApkInstaller.resetStatus() returns true, the install is skipped if
     * appLauncher.isAvailable reports the path as available. Otherwise the install always runs.
     */
    final void installApk(final String apkPath) {
        if (ApkInstaller.resetStatus()) {
            if (!appLauncher.isAvailable(apkPath)) {
                appLauncher.installApk(apkPath);
            }
        } else {
            appLauncher.installApk(apkPath);
        }
    }

    private void startDownload(final String downloadId, final String downloadUrl) {
        MHRDownloadFileChanger.DownFileInfo info = downloadInfoStore.getDownloadInfo(downloadId);
        // A missing stored record for the id means there is nothing to download, so the request is
        // dropped silently.
        if (info == null) {
            return;
        }
        DownloadFileConfiguration configuration = new DownloadFileConfiguration();
        DownloadEntity entity = new DownloadEntity();
        // The id and the URL are both the download URL, which is why the pause branch addresses
        // the task by the record's URL.
        entity.setId(StringUtils.toStringValue(downloadUrl));
        entity.setUrl(StringUtils.toStringValue(downloadUrl));
        entity.setPath(info.getDownFile());
        configuration.setDownloadEntity(entity);
        configuration.setResume(true);
        configuration.setDownloadListener(new DownloadStateListener(this, info, downloadId));
        downloader.download(configuration);
        // The progress notification is posted only when DownloadManager2.enabled is set; the
        // download itself runs regardless.
        if (!DownloadManager2.enabled) {
            return;
        }
        createNotification();
        notificationManager.notify(notificationId, notification);
    }

    public void createNotification() {
        Intent intent = new Intent(this, this.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("MangaX");
        builder.setContentText("正在下載");
        builder.setSmallIcon(R.mipmap.ic_launcher_48);
        notification = builder.build();
        // Assigning flags replaces whatever flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = contentIntent;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        createNotification();
        downloadInfoStore = DownloadManager2.getInstance(ManhuarenApplication.getInstance());
        downloader = DownloadEngine.getInstance();
        downloader.init(ManhuarenApplication.getInstance());
        appLauncher = new AppLauncher(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent comes from the system restarting a sticky service. There is no command
            // to run, so START_STICKY just keeps the service restartable.
            return START_STICKY;
        }
        String action = intent.getStringExtra("actionDownload");
        if ("downloadAdd".equals(action)) {
            final String downloadId = intent.getStringExtra("downloadId");
            final String downloadUrl = intent.getStringExtra("downloadUrl");
            if (StringUtils.isNullOrEmpty(downloadUrl)) {
                DownloadLogger.debug("下载地址不能为null");
                return super.onStartCommand(intent, flags, startId);
            }
            startDownload(downloadId, downloadUrl);
        } else if ("downloadPause".equals(action)) {
            String downloadPauseId = intent.getStringExtra("downloadId");
            if (StringUtils.isNullOrEmpty(downloadPauseId)) {
                DownloadLogger.debug("暂停ID不能为null");
                return super.onStartCommand(intent, flags, startId);
            }
            MHRDownloadFileChanger.DownFileInfo pauseModel = downloadInfoStore.getDownloadInfo(downloadPauseId);
            if (pauseModel != null) {
                // The record's URL is the engine task id set in startDownload.
                downloader.startTask(StringUtils.toStringValue(pauseModel.getUrl()));
            }
        } else if ("downloadInstall".equals(action)) {
            final String installPath = intent.getStringExtra("downloadInstallPath");
            // The file check and the install run on a new thread, off the main thread that
            // delivers onStartCommand.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    if (new File(installPath).exists()) {
                        installApk(installPath);
                    }
                }
            }).subscribeOn(Schedulers.newThread()).subscribe();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
