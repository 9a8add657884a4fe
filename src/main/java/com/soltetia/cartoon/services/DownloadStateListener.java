/*
 * Translates download-engine callbacks for one download into updates of its DownFileInfo record,
 * the owning MHRDownloadService's notification and its download store. The service creates one
 * instance per download in startDownload. This listener reads and writes the service's
 * package-private fields directly, so it shares notificationManager, notificationId, notification,
 * pendingIntent and downloadInfoStore with the service. Every callback path ends by passing the
 * record to notifyDownloadInfo, so observers of the store see the new state. A completed .apk is
 * marked state 9 and handed to InstallFileSubscriber on a new thread, which calls back into the
 * service to install it.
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
import com.brinotor.download.exception.DownloadException;

import com.brinotor.download.core.listener.SimpleDownloadListener;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

class DownloadStateListener extends SimpleDownloadListener {

    /**
     * Owning service; its package-private fields are read and written from the callbacks below and
     * from InstallFileSubscriber.
     */
    final MHRDownloadService downloadService;
    final MHRDownloadFileChanger.DownFileInfo downFileInfo;
    /**
     * Key under which the record is held in downloadInfoStore; it is used to remove the record
     * once the download ends.
     */
    final String downloadId;
    int lastProgress = -1;

    DownloadStateListener(MHRDownloadService downloadService, MHRDownloadFileChanger.DownFileInfo downFileInfo, String downloadId) {
        this.downloadService = downloadService;
        this.downFileInfo = downFileInfo;
        this.downloadId = downloadId;
    }

    @Override
    public void onError(DownloadFileConfiguration configuration, DownloadException e) {
        DownloadLogger.errorException(e);
        // An engine error ends in state 8, the same state that event 6 maps to below. The
        // notification and the stored record are dropped before observers are told.
        downFileInfo.setDownloadState(8);
        downloadService.notificationManager.cancel(downloadService.notificationId);
        downloadService.downloadInfoStore.removeDownloadInfo(downloadId);
        downloadService.downloadInfoStore.notifyDownloadInfo(downFileInfo);
    }

    @Override
    public void onProgress(DownloadFileConfiguration configuration, long total, long downloaded) {
        //文件计算错误
        if (total <= 0) {
            return;
        }
        // Multiplying in long before dividing keeps the fractional part until the end. For
        // example, total 2,000,000 and downloaded 500,000 give 50,000,000 / 2,000,000 = 25. The
        // total <= 0 guard above prevents division by zero.
        int current = (int) (downloaded * 100 / total);
        MHRDownloadFileChanger.DownFileInfo downFileInfo = this.downFileInfo;
        if (downFileInfo == null) {
            return;
        }
        DownloadLogger.debug("onProgressChanged=========" + total + "===" + downloaded);
        if (current != lastProgress) {
            downFileInfo.setPercent(current);
        }
        //文件大小
        downFileInfo.setCount(total);
        //已下载多大
        downFileInfo.setCurrent(downloaded);
        // Observers are notified on every progress callback, even when the percent is unchanged,
        // because the count and current byte values still change.
        downloadService.downloadInfoStore.notifyDownloadInfo(downFileInfo);
    }

    @Override
    public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
        // 下载事件 1、2、4、6 分别对应下载状态 3、7、6、8，其余为 4
        int downState = 6;
        if (status == 1) {
            downState = 3;
            downloadService.notificationManager.cancel(downloadService.notificationId);
            downloadService.downloadInfoStore.removeDownloadInfo(downloadId);
        } else if (status == 2) {
            downState = 7;
            downloadService.notificationManager.cancel(downloadService.notificationId);
            downloadService.downloadInfoStore.removeDownloadInfo(downloadId);
        } else if (status == 4) {
            // Completion (event 4) keeps the default state 6. When DownloadManager2.enabled is set
            // and the file is on disk, the ongoing notification is replaced with one whose tap
            // opens the file; if the file is missing, the notification is just cancelled.
            if (DownloadManager2.enabled) {
                File apkFile = new File(configuration.getDownloadEntity().getPath());
                if (apkFile.exists()) {
                    downloadService.createNotification();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri apkUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        apkUri = FileProvider.getUriForFile(downloadService, "com.manga.mangaxan.fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        apkUri = Uri.fromFile(apkFile);
                    }
                    intent.setDataAndType(apkUri, AppConfig.decodedText);
                    downloadService.pendingIntent = android.app.PendingIntent.getActivity(downloadService, 0, intent, 0);

                    downloadService.notification = NotificationHelper.buildNotification(downloadService.getApplicationContext(),
                            downloadService.getString(R.string.app_name),
                            downloadService.getString(com.manga.mangaxan.R.string.str_download_install), downloadService.pendingIntent);
                    downloadService.notificationManager.notify(downloadService.notificationId, downloadService.notification);
                } else {
                    downloadService.notificationManager.cancel(downloadService.notificationId);
                }
            }
            downloadService.downloadInfoStore.removeDownloadInfo(downloadId);
        } else if (status == 6) {
            downState = 8;
            downloadService.notificationManager.cancel(downloadService.notificationId);
            downloadService.downloadInfoStore.removeDownloadInfo(downloadId);
        } else {
            downState = 4;
        }
        if (downFileInfo != null) {
            downFileInfo.setDownloadState(downState);
        }
        // Every branch above reaches this call, even when downFileInfo is null, so the store is
        // told after each status event.
        downloadService.downloadInfoStore.notifyDownloadInfo(downFileInfo);
    }

    @Override
    public void onStateChanged(DownloadFileConfiguration configuration, int status) {
        // Uses the same event-to-state mapping as onStatusChanged, but does not touch the
        // notification or the stored record.
        int downState = 6;
        if (status == 1) {
            downState = 3;
        } else if (status == 2) {
            downState = 7;
        } else if (status == 4) {
            downState = 6;
        } else if (status == 6) {
            downState = 8;
        } else {
            downState = 4;
        }
        if (downFileInfo != null) {
            downFileInfo.setDownloadState(downState);
        }
        // Event 4 is not broadcast here. An .apk goes straight to state 9 below, and any other
        // file keeps state 6 without a notify from this method.
        if (status != 4) {
            downloadService.downloadInfoStore.notifyDownloadInfo(downFileInfo);
        }
        //apk文件下载完成后安装
        if (null != downFileInfo
                && downFileInfo.getDownFile().endsWith(".apk") && status == 4) {
            //安装中
            if (downFileInfo != null) {
                downFileInfo.setDownloadState(9);
            }
            downloadService.downloadInfoStore.notifyDownloadInfo(downFileInfo);
            // Installation runs on a fresh thread, so the engine's callback thread is not held by
            // the file check and the install.
            Observable.create(new InstallFileSubscriber(this)).subscribeOn(Schedulers.newThread()).subscribe();
        }

    }
}
