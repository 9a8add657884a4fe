/*
 * Runs chapter downloads as an Android service. A start command either queues chapters of one
 * manga or asks the service to move the queue on. One chapter at a time is the current task held
 * by DownloadManager, and the others wait in its pending map. For the current chapter the service
 * gets the image list from a recent local config file or from ComicApi, reuses images already on
 * disk or in the image loader's disk cache, and hands the rest to DownloadEngine one image per
 * call. Engine callbacks count finished images and retry across hosts; when a chapter completes or
 * fails the current task is cleared and processDownloadQueue promotes the next pending one,
 * stopping the service when none is left.
 */
package com.soltetia.cartoon.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.DownUrlBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.DownloadUriStore;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.StorageSizeUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.download.DownloadLogger;
import com.soltetia.cartoon.module.download.DownloadManager;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.manga.MangaSafHelper;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.SectionManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.R;
import com.brinotor.download.core.DownloadEngine;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.DownloadListener2;
import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;
import com.brinotor.http.exception.HttpException;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 下載函數
 */
public class DownloadService extends Service {
    /** 通知管理 */
    private static NotificationManager notificationManager;
    private static final int threadCount = 3;
    /**
     * Static, so it is shared by every instance: the time in milliseconds of the last progress
     * refresh, which updateNotification uses to drop refreshes that come less than 500 ms apart.
     */
    private static long lastProgressTime = 0;
    /**
     * The image download engine, not the chapter queue held by the DownloadManager singleton. Its
     * task count and thread count decide how many images run at once.
     */
    private DownloadEngine downloadManager;
    /**
     * Progress notification built by showDownloadNotification. It stays null until an add request
     * arrives, and updateNotification does nothing while it is null.
     */
    private Notification notification;

    /**
     * Tops up the engine with queued image ids so that at most threadCount minus one images run at
     * once. It is called after each finished image, and it starts only ids that belong to the
     * current chapter task.
     */
    private synchronized void fillDownloadQueue() {
        // Example: with an engine thread count of 3 and 0 running tasks, needed is 3 - 1 - 0 = 2,
        // so up to two ids are polled.
        if (downloadManager.getTaskCount() < downloadManager.getThreadCount() - 1) {
            int needed = downloadManager.getThreadCount() - 1 - downloadManager.getTaskCount();
            for (int i = 0; i < needed; i++) {
                // Each poll removes the id from the queue. An id without the current task prefix,
                // or a poll made when no task is current, is dropped here without being started.
                String id = DownloadManager.getInstance().getQueue().poll();
                String key = DownloadManager.getInstance().getCurrentTaskId();
                if (key != null && id != null && id.startsWith(key)) {
                    DownloadManager.DownloadSectionInfo bean = DownloadManager.getInstance()
                                                                              .getSectionInfo(id);
                    startDownload(bean);
                }
            }
        }
    }

    /**
     * Promotes the first pending chapter to the current task and requests its image list. When
     * nothing is pending and nothing is current, it ends the whole download session instead. It
     * does nothing while a task is still current.
     */
    private synchronized void processDownloadQueue() {
        if (!DownloadManager.getInstance().hasCurrentTask()) {
            String currentId = null;
            Iterator<Map.Entry<String, DownloadManager.DownloadQueueBean>> iter = DownloadManager.getInstance()
                                                                                              .getPendingTasks()
                                                                                              .entrySet()
                                                                                              .iterator();
            if (iter.hasNext()) {
                Map.Entry<String, DownloadManager.DownloadQueueBean> entry = iter.next();
                DownloadManager.DownloadQueueBean bean = entry.getValue();
                // State 4 is the downloading state, the same value getStateText shows as
                // downloading. It is set before the network call so listeners see the chapter as
                // active at once.
                bean.downloadState = 4;
                DownloadManager.getInstance()
                               .notifyTaskChanged(bean);
                DownloadManager.getInstance()
                               .setCurrentTask(bean);
                currentId = entry.getKey();
                DownloadLogger.debug("开始添加" + currentId);
                int mangaId = bean.mangaId;
                int sectionId = bean.sectionId;
                // The callback is bound to this manga and section, so its replies are checked
                // against the current task before they act.
                ComicApi.getSectionDownloadInfo(mangaId, sectionId, createDownUrlCallback(mangaId, sectionId));
            }
            // currentId stays null when the pending map was empty, and that null is passed on
            // unchanged.
            DownloadManager.getInstance()
                           .removePendingTask(currentId);
            // The finishing branch runs only when no chapter is pending and none is current: it
            // removes the progress notification, clears all downloads, posts a finished message
            // and stops the service.
            if (DownloadManager.getInstance()
                               .getPendingTasks()
                               .isEmpty() && !DownloadManager.getInstance()
                                                             .hasCurrentTask()) {
                notificationManager.cancel(R.string.app_name);
                DownloadHelper.getInstance(ManhuarenApplication.getInstance())
                              .clearAllDownloads();
                // On Android 6 and later a missing write-storage permission gets a warning toast
                // here, since images could not have been written.
                if (AppUtils.isMarshmallowOrLater() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                 != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showFailureToast(this, getString(com.manga.mangaxan.R.string.str_sdcard_permission_verify), Toast.LENGTH_LONG);
                }
                showNotification(this, "下載結束", new Intent(this, HomeActivity.class));
                stopService(new Intent(this, DownloadService.class));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine must be initialised before startDownload queues any image into it.
        // notificationManager is set here, and several paths check it for null before they use it.
        downloadManager = DownloadEngine.getInstance();
        downloadManager.init(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves no download running in the helper once the service is destroyed.
        DownloadHelper.getInstance(ManhuarenApplication.getInstance())
                      .clearAllDownloads();
    }

    /**
     * Handles the two request actions, "downloadAdd" and "downloadDetection". When the network is
     * blocked, both are ignored; isNetworkBlocked has already cleared downloads and posted its
     * message by then.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reaches this method when the system restarts the sticky service. There is
        // nothing to act on, so the service stays sticky and waits.
        if (intent == null) {
            return START_STICKY;
        }
        if (isNetworkBlocked()) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getStringExtra("actionDownload");
        // An add request first shows the progress notification so that later updateNotification
        // calls have a view to fill. A detection request moves the queue on only when no chapter
        // is current.
        if ("downloadAdd".equals(action)) {
            showDownloadPage();
            return handleAddDownload(intent, flags, startId);
        } else if ("downloadDetection".equals(action) && !DownloadManager.getInstance()
                                                                         .hasCurrentTask()) {
            processDownloadQueue();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 創建下載回調
     */
    @NonNull
    private MHRCallbackListener<DownUrlBean> createDownUrlCallback(
            int mangaId, int sectionId) {
        // The callback handles the reply to a chapter-info request. Custom error codes choose
        // between aborting everything, only showing a message, failing this chapter, or retrying
        // the request.
        return new MHRCallbackListener<DownUrlBean>() {
            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                // Code "00002" aborts the whole session: the progress notification is removed and
                // all downloads are cleared, while the pending map is left as it is.
                if ("00002".equals(errorCode)) {
                    if (notificationManager != null) {
                        notificationManager.cancel(R.string.app_name);
                    }
                    ToastUtils.showToastMessage(CommonUtils.safeText(errorMessage));
                    DownloadHelper.getInstance(ManhuarenApplication.getInstance())
                                  .clearAllDownloads();
                    DownloadLogger.debug("00002========errorMessage:" + errorMessage);
                    showNotification(DownloadService.this, CommonUtils.safeText(errorMessage), new Intent(DownloadService.this, HomeActivity.class));
                } else if ("00001".equals(errorCode)) {
                    ToastUtils.showToastMessage(CommonUtils.safeText(errorMessage));
                    DownloadLogger.debug("00001===" + errorMessage);
                } else if ("ServerCodeException".equals(errorCode)) {
                    handleDownloadError(mangaId, sectionId, CommonUtils.safeText(errorMessage));
                    DownloadLogger.debug("ServerCodeException===" + errorMessage);
                } else {
                    DownloadLogger.debug("===errorCode:" + errorCode + "========errorMessage:" + errorMessage);
                    // For any other code the request is retried only if this chapter is still the
                    // current task.
                    String key = DownloadManager.taskKey(mangaId, sectionId);
                    if (CommonUtils.isSameTask(DownloadManager.getInstance()
                                                              .getCurrentTaskId(), key)) {
                        DownloadManager.DownloadQueueBean bean = DownloadManager.getInstance()
                                                                                .getCurrentTask();
                        if (bean != null && bean.mangaId == mangaId && bean.sectionId == sectionId) {
                            // failureCount on the chapter bean limits re-requests. From 0 it
                            // allows three retries, counting 1, 2 and 3, and the fourth error
                            // fails the chapter.
                            if (bean.failureCount < 3) {
                                bean.failureCount++;
                                ComicApi.getSectionDownloadInfo(mangaId, sectionId, createDownUrlCallback(mangaId, sectionId));
                            } else {
                                handleDownloadError(mangaId, sectionId, getString(com.manga.mangaxan.R.string.str_download_failure));
                            }
                        }
                    }
                }
            }

            @Override
            public DownUrlBean onAsyncPreRequest() {
                // Checks for a saved chapter description, first at the download config path and
                // then in the chapter save dir. Each file counts only if getDownUrlBean finds it
                // recently modified and readable; otherwise this returns null.
                DownUrlBean downUrlBean = getDownUrlBean(MangaPathUtils.getDownloadConfigPath(mangaId, sectionId));
                if (downUrlBean != null) {
                    return downUrlBean;
                }
                downUrlBean = getDownUrlBean(MangaPathUtils.getChapterSaveDir(mangaId, sectionId));
                if (downUrlBean != null) {
                    return downUrlBean;
                }
                return null;
            }

            @Override
            public void onAsyncPreSuccess(DownUrlBean bean) {
                if (bean != null) {
                    ReadChapterBean entity = bean.getSectionItem();
                    if (entity != null) {
                        Uri docUri = DownloadUriStore.getDownloadUri(ManhuarenApplication.getInstance());
                        // When a SAF tree URI is set on Android 6 or later but
                        // write-external-storage is not granted, only a permission toast is posted
                        // on the main thread and nothing is stored.
                        if (AppUtils.isMarshmallowOrLater() && docUri != null) {
                            if (ContextCompat.checkSelfPermission(DownloadService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                Observable.create(new Observable.OnSubscribe<String>() {
                                    @Override
                                    public void call(Subscriber<? super String> subscriber) {
                                        ToastUtils.showFailureToast(DownloadService.this, getString(com.manga.mangaxan.R.string.str_sdcard_permission_verify), Toast.LENGTH_LONG);
                                    }
                                }).subscribeOn(AndroidSchedulers.mainThread())
                                          .subscribe();
                                return;
                            }
                        }
                        DownloadLogger.debug(entity.toString());
                        // Stores the download info and the chapter description so that a later
                        // request can find them.
                        ConfigStore.saveDownInfo(bean.getMdi());
                        ConfigStore.saveReadChapter(entity, mangaId, sectionId);
                    }
                }
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return false;
            }

            @Override
            public void onSuccess(DownUrlBean bean) {
                // A null reply fails the chapter. A reply without a section item is dropped
                // silently, which leaves the current task in place.
                if (bean == null) {
                    handleDownloadError(mangaId, sectionId, getString(com.manga.mangaxan.R.string.str_download_failure));
                    return;
                }
                ReadChapterBean entity = bean.getSectionItem();
                if (entity == null) {
                    return;
                }
                String key = DownloadManager.taskKey(mangaId, sectionId);
                boolean isCurr = CommonUtils.isSameTask(key, DownloadManager.getInstance()
                                                                            .getCurrentTaskId());
                // The chapter is prepared only if it is still the current task, so late replies
                // for a chapter that is no longer current are ignored.
                if (isCurr) {
                    DownloadManager.DownloadQueueBean currentTask = DownloadManager.getInstance()
                                                                             .getCurrentTask();
                    if (currentTask != null) {
                        currentTask.downloadState = 4;
                        DownloadManager.getInstance()
                                       .notifyTaskChanged(currentTask);
                        prepareChapterDownload(mangaId, sectionId, entity);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // A transport failure fails the chapter at once; unlike the custom-error path, it
                // makes no retry.
                handleDownloadError(mangaId, sectionId, getString(com.manga.mangaxan.R.string.str_download_failure));
            }

        };
    }

    /**
     * 處理下載失敗
     */
    private void handleDownloadError(int mangaId, int sectionId, String message) {
        // Fails one chapter. The progress notification is removed, the current task is cleared,
        // the chapter's stored sections are deleted through the helper, and the next pending
        // chapter is started. processDownloadQueue runs before the message is shown, so a final
        // "finished" notice may be replaced by this error message, since both use notification id
        // 1010.
        if (notificationManager != null) {
            notificationManager.cancel(R.string.app_name);
        }
        DownloadManager.getInstance()
                       .clearCurrentTask();
        DownloadHelper.getInstance(ManhuarenApplication.getInstance())
                      .deleteSections(mangaId, sectionId);
        processDownloadQueue();
        showNotification(this, message, new Intent(this, HomeActivity.class));
        ToastUtils.showToastMessage(message);
    }

    /**
     * 從本地配置讀取下載連接
     */
    @Nullable
    private DownUrlBean getDownUrlBean(String configPath) {
        // Rebuilds a reply from a local file. A file that is not recently modified, or that cannot
        // be read, gives null, and the caller then tries its next path.
        if (MangaPathUtils.isRecentlyModified(configPath)) {
            ReadChapterBean entity = MangaPathUtils.readChapterBean(configPath);
            if (entity != null) {
                DownUrlBean downUrlBean = new DownUrlBean();
                downUrlBean.setSectionItem(entity);
                return downUrlBean;
            }
        }
        return null;
    }

    /**
     * 准备下载队列
     */
    private synchronized void prepareChapterDownload(
            int mangaId, int sectionId, ReadChapterBean entity) {
        // Resets the per-image bookkeeping for a newly current chapter and starts the scan of its
        // images. Synchronized on the service, like the other queue methods, so it cannot run
        // alongside fillDownloadQueue or checkDownloadComplete.
        String currentKey = DownloadManager.getInstance()
                                           .getCurrentTaskId();
        String key = DownloadManager.taskKey(mangaId, sectionId);
        if (!CommonUtils.isSameTask(currentKey, key)) {
            return;
        }
        // Image entries and queued ids from an earlier chapter are cleared first, so the
        // completion check and the queue see only this chapter's images.
        DownloadManager.getInstance()
                       .clearSectionInfos();
        DownloadManager.getInstance()
                       .clearQueue();
        // Missing image lists give a size of 0. The scan loop then does nothing, and the check
        // sectionSize == doneSize marks the chapter finished at once.
        int sectionSize = entity.getMangaSectionImages() != null ? entity.getMangaSectionImages()
                                                                         .size() : 0;
        SectionManager.saveTotalCount(mangaId, sectionId, sectionSize);
        DownloadManager.DownloadQueueBean bean = DownloadManager.getInstance()
                                                                .getCurrentTask();
        bean.mangaTitle = entity.getMangaName();
        bean.sectionTitle = entity.getMangaSectionName();
        // Titles are copied onto the current bean before the id check, but sizes are only reset
        // when the bean really is this chapter.
        if (bean.mangaId != mangaId || bean.sectionId != sectionId) {
            return;
        }
        bean.downloadSize = sectionSize;
        bean.doneSize = 0;
        downloadImages(mangaId, sectionId, entity, sectionSize, bean);
    }

    /**
     * 下载图片列表
     */
    private void downloadImages(
            int mangaId, int sectionId, ReadChapterBean entity,
            int sectionSize, DownloadManager.DownloadQueueBean queueBean) {
        // Receives progress on the main thread. onNext refreshes the notification and listeners,
        // and onCompleted is signalled only when every image already existed, after which the
        // queue moves on. onError only logs, so the queue does not move on after an error.
        Subscriber<DownloadManager.DownloadQueueBean> resultSubscriber = new Subscriber<DownloadManager.DownloadQueueBean>() {
            @Override
            public void onCompleted() {
                processDownloadQueue();
            }

            @Override
            public void onError(Throwable e) {
                DownloadLogger.debug("copyNewCache====onFailure");
                e.printStackTrace();
            }

            @Override
            public void onNext(DownloadManager.DownloadQueueBean bean) {
                updateNotification();
                DownloadManager.getInstance()
                               .notifyTaskChanged(bean);
            }
        };
        // Runs on an io thread. Each image index is either counted as done, from the finished
        // file, a reusable copy or an existing destination file, or registered with
        // addSectionInfo. The engine is then filled from the queue.
        Observable.create(new Observable.OnSubscribe<DownloadManager.DownloadQueueBean>() {
            @Override
            public void call(Subscriber<? super DownloadManager.DownloadQueueBean> subscriber) {
                Uri docUri = DownloadUriStore.getDownloadUri(ManhuarenApplication.getInstance());
                String saveDir = MangaPathUtils.getMangaDownloadDir(mangaId, sectionId);
                DocumentFile docFile = null;
                // With a SAF tree URI, reusable images are copied into the chapter's document
                // folder; without one, docFile stays null and files are moved on the local file
                // system.
                if (docUri != null) {
                    String path = MangaSafHelper.getSdCardDownloadPath(docUri);
                    docFile = MangaSafHelper.getDownloadChapterFromTree(saveDir, path, docUri, mangaId, sectionId);
                }
                // Example: a chapter of 20 images where indexes 0 to 4 already exist as .mangax
                // files counts doneSize up to 5 and registers 15 entries.
                for (int k = 0; k < sectionSize; k++) {
                    if (!MangaPathUtils.mangaxFileExists(mangaId, sectionId, k)) {
                        // The entry's fields are reused: downloadSize holds the image index k,
                        // doneSize the chapter size, savePath the query suffix, mangaTitle the
                        // host key (sent as the referer) and sectionTitle the image name.
                        // startDownload builds its id, path and URL from these.
                        DownloadManager.DownloadSectionInfo bean = DownloadManager.getInstance().new DownloadSectionInfo();
                        bean.downloadSize = k;
                        bean.failureCount = 0;
                        bean.doneSize = sectionSize;
                        bean.mangaId = mangaId;
                        bean.sectionId = sectionId;
                        bean.savePath = entity.getQuery();
                        bean.mangaTitle = entity.getHostKey();
                        bean.imageUrls = entity.getHostList();
                        bean.sectionTitle = entity.getMangaSectionImages()
                                                  .get(k);
                        String exportPath = MangaPathUtils.getExportPath(sectionId, bean.sectionTitle);
                        // If no export file exists, the image loader's disk cache is checked under
                        // the URL built from the first host, the image name and the query. A
                        // cached file found there becomes the source to reuse.
                        if (!FileUtils2.isExistingFile(exportPath)) {
                            if (entity.getHostList() !=  null && entity.getHostList()
                                                                       .size() > 0) {
                                String url = entity.getHostList().get(0) + bean.sectionTitle + entity.getQuery();
                                File imageFile = ManhuarenApplication.getInstance().imageLoader.getDiskCache().get(url);
                                if (imageFile != null && imageFile.exists()) {
                                    exportPath = imageFile.getAbsolutePath();
                                }
                            }
                        }
                        if (FileUtils2.isExistingFile(exportPath)) {
                            if (docFile != null) {
                                // The SAF copy uses the name k.mangax, while startDownload names
                                // engine files with a leading dot.
                                String fileName = "" + k + ".mangax";
                                boolean copied = MangaSafHelper.copyFileToDocument(exportPath, docFile, fileName);
                                if (copied) {
                                    queueBean.doneSize++;
                                    subscriber.onNext(queueBean);
                                } else {
                                    moveDownloadedFile(mangaId, sectionId, bean, queueBean, k, exportPath);
                                }
                            } else {
                                moveDownloadedFile(mangaId, sectionId, bean, queueBean, k, exportPath);
                            }
                        } else {
                            // Without any reusable copy, an image already present at the download
                            // destination counts as done; any other image is registered for
                            // download.
                            String destPath = MangaPathUtils.buildCartoonFilePath(saveDir, mangaId, sectionId, k);
                            boolean isExists = FileUtils2.isExistingFile(destPath);
                            if (isExists) {
                                queueBean.doneSize++;
                                subscriber.onNext(queueBean);
                            } else {
                                DownloadManager.getInstance().addSectionInfo(mangaId, sectionId, k, bean);
                            }
                        }
                    } else {
                        // The clamp keeps doneSize from passing downloadSize. Example: with
                        // downloadSize 20 and doneSize already 20, another existing file leaves it
                        // at 20.
                        queueBean.doneSize++;
                        if (queueBean.doneSize > queueBean.downloadSize) {
                            queueBean.doneSize = queueBean.downloadSize;
                        }
                    }
                }
                // A final emission carries counts that the loop changed without emitting, such as
                // files moved by moveDownloadedFile.
                subscriber.onNext(queueBean);

                SectionManager.saveDownloadedCount(mangaId, sectionId, queueBean.doneSize);
                // The chapter is finished here only when every image was reusable or already
                // present. Downloaded images are counted later in the engine callback and checked
                // by checkDownloadComplete.
                if (sectionSize == queueBean.doneSize) {
                    queueBean.downloadState = 6;
                    SectionManager.markSectionFinished(mangaId, sectionId);
                    DownloadManager.getInstance()
                                   .clearCurrentTask();
                    subscriber.onCompleted();
                }

                // Unlike fillDownloadQueue, this refill does not filter ids by the current task
                // prefix and stops once the queue is empty. It runs even after the chapter was
                // just completed above.
                if (downloadManager.getTaskCount() < downloadManager.getThreadCount() - 1) {
                    int needed = downloadManager.getThreadCount() - 1 - downloadManager.getTaskCount();
                    for (int i = 0; i < needed && !DownloadManager.getInstance()
                                                                  .isQueueEmpty(); i++) {
                        String id = DownloadManager.getInstance()
                                                   .getQueue()
                                                   .poll();
                        if (id != null) {
                            DownloadManager.DownloadSectionInfo downloadInfo = DownloadManager.getInstance()
                                                                                              .getSectionInfo(id);
                            startDownload(downloadInfo);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(resultSubscriber);
    }

    /**
     * 将已缓存的图片移入章节目录，失败时加入待下载列表
     */
    private void moveDownloadedFile(
            int mangaId, int sectionId, DownloadManager.DownloadSectionInfo downloadInfo,
            DownloadManager.DownloadQueueBean queueBean, int position, String exportPath) {
        // Reuses a local copy by renaming it into the chapter file for its index, with a byte copy
        // as fallback. Success raises the chapter's done count; if both fail, the image is
        // registered for download at position.
        String destPath = MangaPathUtils.getMangaxFilePath(mangaId, sectionId, downloadInfo.downloadSize);
        // renameTo can fail, for example across storage volumes, so copyFile is tried before the
        // image is sent for download.
        boolean isCompleted = new File(exportPath).renameTo(new File(destPath));
        if (!isCompleted) {
            isCompleted = FileUtils2.copyFile(exportPath, destPath);
        }
        if (isCompleted) {
            queueBean.doneSize++;
        } else {
            DownloadManager.getInstance().addSectionInfo(mangaId, sectionId, position, downloadInfo);
        }
    }

    /**
     * 檢查下載完成
     */
    private synchronized void checkDownloadComplete(String taskId) {
        // Marks the current chapter finished once every registered image entry is in state 6.
        // taskId is the current task key, obtained by cutting the image suffix off an engine id.
        if (!CommonUtils.isSameTask(DownloadManager.getInstance()
                                                   .getCurrentTaskId(), taskId)) {
            return;
        }
        boolean allComplete = false;
        // With no registered entries, allComplete stays false, so a chapter whose images all came
        // from disk is finished only by downloadImages.
        if (DownloadManager.getInstance()
                           .getSectionInfos()
                           .size() != 0) {
            allComplete = true;
            for (Map.Entry<String, DownloadManager.DownloadSectionInfo> entry : DownloadManager.getInstance()
                                                                                               .getSectionInfos()
                                                                                               .entrySet()) {
                if (taskId != null) {
                    // An entry from another chapter, or one in state 7, ends the check at once
                    // without finishing anything.
                    if (!entry.getKey()
                              .startsWith(taskId)) {
                        return;
                    }
                }
                if (entry.getValue().downloadState == 7) return;
                if (entry.getValue().downloadState == 6) continue;
                allComplete = false;
                break;
            }
        }
        // On completion the done count is forced to the chapter size, the chapter is stored as
        // finished, listeners and the notification are refreshed, and the next pending chapter is
        // promoted.
        if (allComplete) {
            DownloadManager.DownloadQueueBean bean = DownloadManager.getInstance()
                                                                    .getCurrentTask();
            if (bean != null) {
                bean.downloadState = 6;
                if (bean.doneSize != bean.downloadSize) {
                    bean.doneSize = bean.downloadSize;
                }
                if (bean.doneSize == bean.downloadSize) {
                    SectionManager.markSectionFinished(bean.mangaId, bean.sectionId);
                } else if (bean.doneSize > bean.downloadSize) {
                    bean.doneSize = bean.downloadSize;
                    SectionManager.saveDownloadedCount(bean.mangaId, bean.sectionId, bean.doneSize);
                }
                DownloadManager.getInstance()
                               .notifyTaskChanged(bean);
            }
            updateNotification();
            DownloadLogger.debug("完成=======" + DownloadManager.getInstance()
                                                              .getCurrentTaskId());
            DownloadManager.getInstance()
                           .clearCurrentTask();
            processDownloadQueue();
        }
    }

    /**
     * 处理添加下载请求
     */
    private int handleAddDownload(Intent intent, int flags, int startId) {
        // Queues the chapters named in the intent. The first one becomes current and is requested
        // at once if no chapter is current; the others go to the pending map in state 5, the
        // waiting state. Requests are refused when storage is missing or nearly full, or when the
        // extras are missing.
        if (!StorageSizeUtils.isExternalStorageMounted()) {
            ToastUtils.showToastMessage(getString(com.manga.mangaxan.R.string.str_sdcard_null));
            return super.onStartCommand(intent, flags, startId);
        }
        long availableSize = StorageSizeUtils.getExternalAvailableSize();
        // 409600 is the lowest free size from getExternalAvailableSize accepted before any chapter
        // is queued.
        if (availableSize < 409600L) {
            ToastUtils.showToastMessage(getString(com.manga.mangaxan.R.string.str_sdcard_insufficient));
            return super.onStartCommand(intent, flags, startId);
        }
        // -1 marks a missing manga id. A missing sectionId array also ends the request with
        // nothing queued.
        int mangaId = intent.getIntExtra("mangaId", -1);
        int[] sectionIds = intent.getIntArrayExtra("sectionId");
        if (sectionIds == null || mangaId == -1) {
            return super.onStartCommand(intent, flags, startId);
        }
        for (int i = 0; i < sectionIds.length; i++) {
            int sectionId = sectionIds[i];
            // 獲取索引章節的資訊
            DownloadManager.DownloadQueueBean bean = DownloadManager.getInstance().new DownloadQueueBean();
            bean.mangaId = mangaId;
            bean.sectionId = sectionId;
            String key = DownloadManager.taskKey(mangaId, sectionId);
            // Once the first chapter in the array has been made current, the rest of the loop sees
            // a current task and sends later sections to the pending map.
            if (!DownloadManager.getInstance()
                                .hasCurrentTask()) {
                bean.downloadState = 4;
                DownloadLogger.debug("下载===========" + mangaId + "_" + sectionId);
                DownloadManager.getInstance()
                               .setCurrentTask(bean);
                DownloadManager.getInstance()
                               .notifyTaskChanged(bean);
                ComicApi.getSectionDownloadInfo(mangaId, sectionId, createDownUrlCallback(mangaId, sectionId));
            } else if (!DownloadManager.getInstance()
                                       .hasPendingTask(key) && !CommonUtils.isSameTask(DownloadManager.getInstance()
                                                                                                      .getCurrentTaskId(), key)) {
                // Sections already pending or already current are skipped, so repeating a request
                // adds no duplicates.
                bean.downloadState = 5;
                DownloadLogger.debug("添加===========" + mangaId + "_" + sectionId);
                DownloadManager.getInstance()
                               .putPendingTask(key, bean);
            }
        }
        // flags is passed as 0 here, unlike the other return paths, which pass the flags they
        // received.
        return super.onStartCommand(intent, 0, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is driven only by start commands.
        return null;
    }

    // 下载状态对应的显示文字
    private String getStateText(int state) {
        // State 4 maps to the downloading label, 5 to waiting, 3 to paused and 6 to finished. Any
        // other value, including the failure state 8, falls back to the default pause label.
        String text = "暫停";
        if (state == 4) {
            text = "正在下载";
        } else if (state == 5) {
            text = "等待";
        } else if (state == 3) {
            text = "已暫停";
        } else if (state == 6) {
            text = "已完成";
        }
        return text;
    }

    /**
     * 更新通知栏信息
     */
    private void updateNotification() {
        // Refreshes the custom progress view from the current task. Calls closer than 500 ms apart
        // return before the null check, so a skipped refresh is not done later.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastProgressTime < 500) return;
        lastProgressTime = currentTime;
        if (notification == null) return;
        try {
            DownloadManager.DownloadQueueBean bean = DownloadManager.getInstance()
                                                                    .getCurrentTask();
            if (bean != null) {
                // Example: downloadSize 20 and doneSize 5 give a bar at 5 of 20 and the texts "5"
                // and "/20". A chapter of size 0 shows an empty bar out of 100 instead.
                if (bean.downloadSize != 0) {
                    notification.contentView.setProgressBar(com.manga.mangaxan.R.id.pb_progress, bean.downloadSize, bean.doneSize, false);
                } else {
                    notification.contentView.setProgressBar(com.manga.mangaxan.R.id.pb_progress, 100, 0, false);
                }
                notification.contentView.setTextViewText(com.manga.mangaxan.R.id.tv_state, (CharSequence) getStateText(bean.downloadState));
                notification.contentView.setTextViewText(com.manga.mangaxan.R.id.tv_size, "/" + bean.downloadSize);
                notification.contentView.setTextViewText(com.manga.mangaxan.R.id.tv_progress, "" + bean.doneSize);
                notification.contentView.setTextViewText(com.manga.mangaxan.R.id.tv_name, bean.mangaTitle);
                notification.contentView.setTextViewText(com.manga.mangaxan.R.id.tv_section, bean.sectionTitle);
                notification.contentView.setTextViewText(com.manga.mangaxan.R.id.tv_show_time, (CharSequence) DateUtils.formatHourMinute(new Date()));
                // Flags are reset to ongoing on each refresh, and the same id R.string.app_name is
                // posted, so the existing progress notification is updated in place.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(R.string.app_name, notification);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 构建通知
     */
    private Notification buildNotification(Context context, String title, String content, PendingIntent pendingIntent) {
        // Builds a plain notification with the download icon. Null title or content are passed
        // through safeText first. Auto-cancel is off here, but callers overwrite flags afterwards.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(com.manga.mangaxan.R.mipmap.icon_down_sign);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setContentTitle(CommonUtils.safeText(title));
        builder.setContentText(CommonUtils.safeText(content));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        return builder.build();
    }

    /**
     * On a connectivity broadcast, stores the new network type in AppConfig and runs the block
     * check. The result is not used here, but a blocked state still clears downloads and posts its
     * message.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                int networkType = AppUtils.getNetworkType(context);
                AppConfig.currentNetworkType = networkType;
                isNetworkBlocked();
            }
        }
    }

    /**
     * Returns true when onStartCommand must ignore the request.
     */
    private boolean isNetworkBlocked() {
        // With AppConfig.wifiOnlyDownload set, any state other than 1 or -1 blocks downloads and
        // shows the str_limit_wifi message. State -1 always blocks and shows the no-network
        // message. Either block clears all downloads and removes the progress notification.
        if (AppConfig.wifiOnlyDownload) {
            if (AppConfig.currentNetworkType != AppUtils.NETWORK_WIFI && AppConfig.currentNetworkType != AppUtils.NETWORK_NONE) {
                String msg = getString(com.manga.mangaxan.R.string.str_limit_wifi);
                ToastUtils.showToastMessage(msg);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("actionHome", "actionSelf");
                showNotification(this, msg, intent);
                DownloadHelper downloadManager = DownloadHelper.getInstance(ManhuarenApplication.getInstance());
                downloadManager.clearAllDownloads();
                if (notificationManager != null) {
                    notificationManager.cancel(R.string.app_name);
                }
                return true;
            }
        }
        if (AppConfig.currentNetworkType == AppUtils.NETWORK_NONE) {
            String msg = getString(com.manga.mangaxan.R.string.str_nonetworker);
            ToastUtils.showToastMessage(msg);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("actionHome", "actionSelf");
            showNotification(this, msg, intent);
            DownloadHelper downloadManager = DownloadHelper.getInstance(ManhuarenApplication.getInstance());
            downloadManager.clearAllDownloads();
            if (notificationManager != null) {
                notificationManager.cancel(R.string.app_name);
            }
            return true;
        }
        return false;
    }

    /**
     * 显示通知
     */
    private void showNotification(Context context, String content, Intent intent) {
        // Posts a one-off message under id 1010, separate from the progress notification id, so a
        // message does not replace the progress view. A new message replaces an earlier one, and
        // FLAG_CANCEL_CURRENT gives its tap intent the latest extras.
        String title = getResources().getString(R.string.app_name);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1010, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notifyMessage = buildNotification(context, title, content, pendingIntent);
        // Assigning the flags replaces any flags set by the builder, leaving only auto-cancel, so
        // a tap removes the message.
        notifyMessage.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(1010, notifyMessage);
    }

    /**
     * 显示下载进度通知
     */
    private void showDownloadNotification(Intent showDownIntent) {
        // Creates the ongoing progress notification whose custom layout updateNotification later
        // fills. It is posted under R.string.app_name, the id that the error and finish paths
        // cancel.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, showDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), com.manga.mangaxan.R.layout.notifi_download);
        // When isFeatureN is true the compat builder is used; otherwise the older Notification
        // constructor is used. Either way the custom view and the tap intent are set just below.
        if (AppUtils.isFeatureN()) {
            notification = buildNotification(this, "漫畫", "正在下載漫畫", pendingIntent);
        } else {
            notification = new Notification(com.manga.mangaxan.R.mipmap.icon_down_sign, "漫畫",
                                            System.currentTimeMillis());
        }
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(R.string.app_name, notification);
    }

    /**
     * 启动单张图片下载
     */
    private void startDownload(DownloadManager.DownloadSectionInfo downloadInfo) {
        // Hands one image to the engine. The entry id comes from manga, section and image index;
        // it is the key used to look the entry up again in every callback. The target file is
        // named with a leading dot and the .mangax extension.
        if (downloadInfo == null) return;
        DownloadFileConfiguration configuration = new DownloadFileConfiguration();
        configuration.setReferer(downloadInfo.mangaTitle);
        DownloadEntity downloadEntity = new DownloadEntity();
        downloadEntity.setUserId("" + UserSession.getUserId());
        String fileName = DownloadManager.buildSectionKey(downloadInfo.mangaId, downloadInfo.sectionId, downloadInfo.downloadSize);
        downloadEntity.setId(fileName);
        String fileSavePath = MangaPathUtils.getMangaDownloadDir(downloadInfo.mangaId, downloadInfo.sectionId);
        String filePath = MangaPathUtils.buildMangaxFilePath(fileSavePath, downloadInfo.mangaId, downloadInfo.sectionId, downloadInfo.downloadSize);
        downloadEntity.setPath(filePath);
        downloadEntity.setSdcardDown(fileSavePath);
        downloadEntity.setMangaId(downloadInfo.mangaId);
        downloadEntity.setSectionId(downloadInfo.sectionId);
        downloadEntity.setUri(DownloadUriStore.getDownloadUri(ManhuarenApplication.getInstance()));
        downloadEntity.setName("." + downloadInfo.downloadSize + ".mangax");
        // failureCount selects the host. Example: with hosts [h0, h1] and failureCount 1, the URL
        // is h1 + image name + query; retryDownload moves this index on each retry.
        downloadEntity.setUrl(downloadInfo.imageUrls.get(downloadInfo.failureCount) + downloadInfo.sectionTitle + downloadInfo.savePath);
        configuration.setDownloadEntity(downloadEntity);
        configuration.setDownloadListener(new DownloadListener2() {
            @Override
            public void onStarted(DownloadFileConfiguration configuration, long entity) {
            }

            @Override
            public void onProgress(DownloadFileConfiguration configuration, long downloadAllSize, long newSize) {
            }

            @Override
            public void onError(DownloadFileConfiguration configuration, DownloadException entity) {
                // Errors are handled per image. A missing-file error fails the chapter at once;
                // other errors retry up to three times through retryDownload before the chapter
                // fails.
                String id = configuration.getDownloadEntity()
                                         .getId();
                DownloadManager.DownloadSectionInfo bean = DownloadManager.getInstance()
                                                                         .getSectionInfo(id);
                // Setting retryCount to 3 uses up the retries, so this image gets no further
                // attempts.
                if (entity != null && entity.getExceptionType() == DownloadException.TYPE_FILE_NOT_FOUND) {
                    if (bean != null) {
                        bean.retryCount = 3;
                        handleFailure(downloadInfo);
                    }
                    // The extra toast appears only on Android 4.4 (KitKat), which is at least
                    // KitKat but below Lollipop.
                    if (AppUtils.isKitKatOrLater() && !AppUtils.isLollipopOrLater()) {
                        ToastUtils.showToastMessage(getString(com.manga.mangaxan.R.string.str_d_download_failure));
                    }
                } else if (bean != null) {
                    // Example: retryCount 0 allows retries at 1, 2 and 3; the fourth error reaches
                    // handleFailure.
                    if (bean.retryCount < 3) {
                        bean.retryCount++;
                        DownloadLogger.debug("onException====" + id + "=========" + (entity != null ? entity.getExceptionType() + "===" + entity.getLocalizedMessage() : null));
                        bean.downloadState = 4;
                        retryDownload(id);
                    } else {
                        handleFailure(downloadInfo);
                    }
                }
            }

            // Fails the whole chapter when the failing image belongs to the current task. State 8
            // is shown to listeners, a failure message is posted, and the queue moves on. Errors
            // from images of other chapters are ignored.
            private void handleFailure(DownloadManager.DownloadSectionInfo bean) {
                String key = DownloadManager.taskKey(bean.mangaId, bean.sectionId);
                if (CommonUtils.isSameTask(DownloadManager.getInstance()
                                                          .getCurrentTaskId(), key)) {
                    DownloadManager.DownloadQueueBean queueBean = DownloadManager.getInstance()
                                                                                 .getCurrentTask();
                    queueBean.downloadState = 8;
                    DownloadManager.getInstance()
                                   .notifyTaskChanged(queueBean);
                    showNotification(DownloadService.this, "下載圖片失敗", new Intent(DownloadService.this, HomeActivity.class));
                    DownloadManager.getInstance()
                                   .clearCurrentTask();
                    processDownloadQueue();
                }
            }

            @Override
            public void onStopped(DownloadFileConfiguration configuration, int status) {
                DownloadLogger.error(status + "======================");
            }

            @Override
            public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
            }

            @Override
            public void onStatusUpdate(DownloadFileConfiguration configuration, int status) {
                // Status 4 is treated as one image finished. The entry is marked 6, the chapter's
                // done count is raised and stored, and completion is checked on the main thread. A
                // free engine slot is then refilled whether or not the entry was found.
                if (status == 4) {
                    final String key = configuration.getDownloadEntity()
                                                    .getId();
                    DownloadManager.DownloadSectionInfo bean = DownloadManager.getInstance()
                                                                             .getSectionInfo(key);
                    DownloadLogger.debug("onAsyncFinish=======" + key);
                    if (bean != null) {
                        DownloadLogger.debug("onAsyncFinish=======null!=bean===" + key);
                        bean.downloadState = 6;
                        String taskKey = DownloadManager.taskKey(downloadInfo.mangaId, downloadInfo.sectionId);
                        boolean isSameTask = CommonUtils.isSameTask(DownloadManager.getInstance()
                                                                                   .getCurrentTaskId(), taskKey);
                        if (isSameTask) {
                            final DownloadManager.DownloadQueueBean queueBean = DownloadManager.getInstance()
                                                                                               .getCurrentTask();
                            if (queueBean != null) {
                                DownloadLogger.debug("onAsyncFinish=======queueBean" + key);
                                // Images finish on several engine threads: the count and the stored
                                // progress move together, so the last write holds the full count.
                                synchronized (queueBean) {
                                    queueBean.doneSize++;
                                    updateNotification();
                                    SectionManager.saveDownloadedCount(queueBean.mangaId, queueBean.sectionId, queueBean.doneSize);
                                }
                                Observable.create(new Observable.OnSubscribe<String>() {
                                    @Override
                                    public void call(Subscriber<? super String> subscriber) {
                                        DownloadLogger.debug("是UI么=======queueBean" + key);
                                        synchronized (queueBean) {
                                            DownloadManager.getInstance()
                                                           .notifyTaskChanged(queueBean);
                                        }
                                        // Cutting the last six characters off the image id yields
                                        // the task id that checkDownloadComplete compares with the
                                        // current task.
                                        checkDownloadComplete(key.substring(0, key.length() - 6));
                                    }
                                }).subscribeOn(AndroidSchedulers.mainThread())
                                          .subscribe();
                            }
                        }
                    }
                    fillDownloadQueue();
                }
            }

            @Override
            public void onDownloading(DownloadFileConfiguration configuration, long downloadAllSize, long newSize) {
            }
        });
        downloadManager.download(configuration);
    }

    /**
     * 重试下载连接
     */
    private synchronized void retryDownload(String id) {
        // Moves an image on to its next host and starts it again if an engine slot is free;
        // otherwise it queues the id once, so fillDownloadQueue can start it later. Only entries
        // still in the downloading state 4 are retried.
        final DownloadManager.DownloadSectionInfo bean = DownloadManager.getInstance()
                                                                        .getSectionInfo(id);
        // 设置下一个下载地址游标
        if (bean.failureCount < bean.imageUrls.size() - 1) {
            // The host index wraps around. Example: with three hosts, failureCount goes 0, 1, 2,
            // then back to 0.
            bean.failureCount++;
        } else {
            bean.failureCount = 0;
        }
        DownloadLogger.debug("重新下载======" + (bean.downloadState == 4));
        if (bean.downloadState == 4) {
            if (downloadManager.getTaskCount() < downloadManager.getThreadCount() - 1) {
                startDownload(bean);
            } else {
                // isQueued prevents the same image id from entering the queue twice when several
                // errors arrive.
                if (!DownloadManager.getInstance()
                                    .isQueued(id)) {
                    DownloadManager.getInstance()
                                   .enqueue(id);
                }
            }
        } else {
            DownloadLogger.debug("重======不等于" + true);
        }
    }

    /**
     * 显示下载页面
     */
    private void showDownloadPage() {
        // The extra "actionDownload" goes with the progress notification's tap intent, so tapping
        // opens the home screen with the download action.
        Intent showDownIntent = new Intent(this, HomeActivity.class);
        showDownIntent.putExtra("actionHome", "actionDownload");
        showDownloadNotification(showDownIntent);
    }
}
