/*
 * Relays download-library callbacks for one file into the service. Progress and status codes are
 * mapped onto the shared DownFileInfo and pushed through the service's downloadInfoStore. Terminal
 * states cancel the service notification and drop the entry keyed by downloadId. On status 4,
 * onStateChanged may post an install notification for the finished file, and onStatusChanged hands
 * .apk files to ApkInstallSubscriber on a new thread.
 */
package com.soltetia.cartoon.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadLogger;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.brinotor.R;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.listener.SimpleDownloadListener;
import com.brinotor.download.exception.DownloadException;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

class ApkDownloadListener extends SimpleDownloadListener {
    public static final String URI_FILE_PROVIDER = "com.manga.mangaxan.fileprovider";

    final MHRDownloadService service;
    final MHRDownloadFileChanger.DownFileInfo info;
    final String downloadId;
    /**
     * Starts at -1 so the first computed percent, including 0, differs from it and is written.
     */
    int lastProgress = -1;

    ApkDownloadListener(MHRDownloadService service, MHRDownloadFileChanger.DownFileInfo downloadFileInfo, String downloadId) {
        this.service = service;
        info = downloadFileInfo;
        this.downloadId = downloadId;
    }

    @Override
    public void onProgress(DownloadFileConfiguration configuration, long fileSizeTotal, long downloadPosition) {
        // Guards the division below; an unknown or zero total skips the update entirely.
        if (fileSizeTotal <= 0) {
            return;
        }
        // Multiplies before dividing so integer division keeps precision, e.g. 100 * 350 / 1400 =
        // 25, then narrows the long result to int.
        int currentProgress = (int) (100 * downloadPosition / fileSizeTotal);
        if (null == info) {
            return;
        }
        DownloadLogger.info("onProgressChanged=========" + fileSizeTotal + "===" + downloadPosition);
        if (currentProgress != lastProgress) {
            info.setPercent(currentProgress);
        }
        info.setCount(fileSizeTotal);
        info.setCurrent(downloadPosition);
        // Publishes the info on every callback, even when the percent has not changed.
        service.downloadInfoStore.notifyDownloadInfo(info);
    }

    @Override
    public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
        // Maps library status to the info's state: 1 becomes 3, 2 becomes 7, 6 becomes 8, 4 keeps
        // 6, and anything else becomes 4.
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
            info.setDownloadState(downloadStatus);
        }
        // Status 4 is not published here; for .apk files it is published below as state 9 instead.
        if (status != 4) {
            service.downloadInfoStore.notifyDownloadInfo(info);
        }
        if (null != info && info.getDownFile().endsWith(".apk") && status == 4) {
            if (null != info) {
                info.setDownloadState(9);
            }
            service.downloadInfoStore.notifyDownloadInfo(info);
            // The existence check and install run on a fresh thread; subscribe() is given no
            // observer, so nothing emitted is consumed.
            Observable.create(new ApkInstallSubscriber(this)).subscribeOn(Schedulers.newThread()).subscribe();
        }
    }

    @Override
    public void onStateChanged(DownloadFileConfiguration configuration, int status) {
        // Uses the same status-to-state mapping as onStatusChanged, but statuses 1, 2, 4 and 6
        // also end tracking: the notification is cancelled (or replaced for 4) and the downloadId
        // entry is removed.
        int downloadStatus = 6;
        if (status == 1) {
            downloadStatus = 3;
            service.notificationManager.cancel(service.notificationId);
            service.downloadInfoStore.removeDownloadInfo(downloadId);
        } else if (status == 2) {
            downloadStatus = 7;
            service.notificationManager.cancel(service.notificationId);
            service.downloadInfoStore.removeDownloadInfo(downloadId);
        } else if (status == 4) {
            // The install notification is built only when DownloadManager2.enabled is set;
            // otherwise status 4 just removes the entry.
            if (DownloadManager2.enabled) {
                File apkFile = new File(configuration.getDownloadEntity().getPath());
                if (apkFile.exists()) {
                    service.createNotification();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(service, URI_FILE_PROVIDER, apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }
                    intent.setDataAndType(uri, AppConfig.decodedText);
                    service.pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
                    service.notification = NotificationHelper.buildNotification(service.getApplicationContext(), service.getString(R.string.app_name), service.getString(com.manga.mangaxan.R.string.str_download_install), service.pendingIntent);
                    service.notificationManager.notify(service.notificationId, service.notification);
                } else {
                    // With no file on disk there is nothing to install, so the service
                    // notification is simply removed.
                    service.notificationManager.cancel(service.notificationId);
                }
            }
            service.downloadInfoStore.removeDownloadInfo(downloadId);
        } else if (status == 6) {
            downloadStatus = 8;
            service.notificationManager.cancel(service.notificationId);
            service.downloadInfoStore.removeDownloadInfo(downloadId);
        } else {
            downloadStatus = 4;
        }
        if (null != info) {
            info.setDownloadState(downloadStatus);
        }
        // Publishes the final state whichever branch ran, including status 4, which
        // onStatusChanged does not publish.
        service.downloadInfoStore.notifyDownloadInfo(info);
    }

    @Override
    public void onError(DownloadFileConfiguration configuration, DownloadException e) {
        DownloadLogger.debugException(e);
        // Any error sets state 8, the same as status 6, then clears the notification and the
        // tracked entry before publishing.
        info.setDownloadState(8);
        service.notificationManager.cancel(service.notificationId);
        service.downloadInfoStore.removeDownloadInfo(downloadId);
        service.downloadInfoStore.notifyDownloadInfo(info);
    }
}
