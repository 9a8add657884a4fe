package com.soltetia.cartoon.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.common.utils.AppSettingsUtil;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadLog;
import com.soltetia.cartoon.module.download.DownloadManager3;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.brinotor.R;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.listener.BaseDownloadListener;
import com.brinotor.download.exception.DownloadException;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

class ApkDownloadListener extends BaseDownloadListener {
    public static final String URI_FILE_PROVIDER = "com.manga.mangaxan.fileprovider";

    final MHRDownloadService service;
    final MHRDownloadFileChanger.DownFileInfo info;
    final String downloadId;
    int lastProgress = -1;

    ApkDownloadListener(MHRDownloadService service, MHRDownloadFileChanger.DownFileInfo downloadFileInfo, String downloadId) {
        this.service = service;
        info = downloadFileInfo;
        this.downloadId = downloadId;
    }

    @Override
    public void onProgressChanged(DownloadFileConfiguration configuration, long fileSizeTotal, long downloadPosition) {
        if (fileSizeTotal <= 0) {
            return;
        }
        int currentProgress = (int) (100 * downloadPosition / fileSizeTotal);
        if (null == info) {
            return;
        }
        DownloadLog.i("onProgressChanged=========" + fileSizeTotal + "===" + downloadPosition);
        if (currentProgress != lastProgress) {
            info.setProgress(currentProgress);
        }
        info.setTotalSize(fileSizeTotal);
        info.setDownloadedSize(downloadPosition);
        service.downloadFileStore.update(info);
    }

    @Override
    public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
        int downloadStatus = 6;
        if (status == 1) {
            downloadStatus = 3;
        } else if (status == 2) {
            downloadStatus = 7;
        } else if (status == 6) {
            downloadStatus = 8;
        } else if (status != 4) {
            downloadStatus = 4;
        }
        if (null != info) {
            info.setStatus(downloadStatus);
        }
        if (status != 4) {
            service.downloadFileStore.update(info);
        }
        if (null != info && info.getPath().endsWith(".apk") && status == 4) {
            if (null != info) {
                info.setStatus(9);
            }
            service.downloadFileStore.update(info);
            Observable.create(new ApkInstallSubscriber(this)).subscribeOn(Schedulers.newThread()).subscribe();
        }
    }

    @Override
    public void onTaskStateChanged(DownloadFileConfiguration configuration, int status) {
        int downloadStatus = 6;
        if (status == 1) {
            downloadStatus = 3;
            service.notificationManager.cancel(service.NOTIFICATION_ID);
            service.downloadFileStore.remove(downloadId);
        } else if (status == 2) {
            downloadStatus = 7;
            service.notificationManager.cancel(service.NOTIFICATION_ID);
            service.downloadFileStore.remove(downloadId);
        } else if (status == 4) {
            if (DownloadManager3.notifyEnabled) {
                File apkFile = new File(configuration.getDownloadEntity().getPath());
                if (apkFile.exists()) {
                    service.buildForegroundNotification();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(service, URI_FILE_PROVIDER, apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }
                    intent.setDataAndType(uri, AppConfig.APK_MIME_TYPE);
                    service.contentPendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
                    service.notification = AppSettingsUtil.buildNotification(service.getApplicationContext(), service.getString(R.string.app_name), service.getString(com.manga.mangaxan.R.string.str_download_install), service.contentPendingIntent);
                    service.notificationManager.notify(service.NOTIFICATION_ID, service.notification);
                } else {
                    service.notificationManager.cancel(service.NOTIFICATION_ID);
                }
            }
            service.downloadFileStore.remove(downloadId);
        } else if (status == 6) {
            downloadStatus = 8;
            service.notificationManager.cancel(service.NOTIFICATION_ID);
            service.downloadFileStore.remove(downloadId);
        } else {
            downloadStatus = 4;
        }
        if (null != info) {
            info.setStatus(downloadStatus);
        }
        service.downloadFileStore.update(info);
    }

    @Override
    public void onError(DownloadFileConfiguration configuration, DownloadException e) {
        DownloadLog.d(e);
        info.setStatus(8);
        service.notificationManager.cancel(service.NOTIFICATION_ID);
        service.downloadFileStore.remove(downloadId);
        service.downloadFileStore.update(info);
    }
}
