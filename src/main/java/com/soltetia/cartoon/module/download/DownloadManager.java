/*
 * Process-wide bookkeeping for chapter downloads held in static collections. pendingTasks maps
 * "mangaId_sectionId" to waiting sections, activeTasks holds at most one current section under a
 * fixed key, and sectionInfos plus taskQueue hold per-page keys of the form
 * "mangaId_sectionId_current". Observers added through Observable receive the DownloadQueueBean
 * passed to notifyTaskChanged. removeManga and removeSections drop pending and current entries.
 * When the page queue belongs to the removed item, they also clear that queue, pause engine
 * transfers by key prefix and ask DownloadHelper for a new detection pass.
 */
package com.soltetia.cartoon.module.download;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.brinotor.download.core.DownloadEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 所有待下载任务都用pendingTasks记录下来，key为 mangaId_sectionId 字符串
 */
public class DownloadManager extends Observable {

    private static DownloadManager instance;

    /**
     * 所有待下载的任务
     */
    private static LinkedHashMap<String, DownloadQueueBean> pendingTasks;
    /**
     * 正在下载中的任务
     */
    private static LinkedHashMap<String, DownloadQueueBean> activeTasks;

    /**
     * key 是mangaId_sectionId_current
     */
    private static LinkedHashMap<String, DownloadSectionInfo> sectionInfos;
    /**
     * 下载队列，元素为 mangaId_sectionId_current
     */
    private static PriorityBlockingQueue<String> taskQueue;

    /**
     * Prefix checks always append the separator so ids don't collide: manga 1 tests "1_", which
     * does not match the keys of manga 12 ("12_...").
     */
    public static final String SEPARATOR = "_";

    /**
     * 当前下载的key 保持唯一
     */
    private static final String KEY_DOWNLOADING = "downloading";

    /**
     * The constructor is public and reassigns the static collections, so any new DownloadManager
     * replaces the shared state; getInstance builds it only once.
     */
    public DownloadManager() {
        pendingTasks = new LinkedHashMap<>();
        activeTasks = new LinkedHashMap<>();
        sectionInfos = new LinkedHashMap<>();
        taskQueue = new PriorityBlockingQueue<>();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The key is fixed, so setting a task replaces whatever was current; there is never more than
     * one current task.
     */
    public void setCurrentTask(DownloadQueueBean queueBean) {
        synchronized (activeTasks) {
            activeTasks.put(KEY_DOWNLOADING, queueBean);
        }
    }

    public void clearSectionInfos() {
        synchronized (sectionInfos) {
            sectionInfos.clear();
        }
    }

    public void clearCurrentTask() {
        synchronized (activeTasks) {
            activeTasks.clear();
        }
    }

    /**
     * Example: a current task with mangaId 12 and sectionId 7 gives "12_7". The result is null
     * when nothing is current.
     */
    public String getCurrentTaskId() {
        DownloadQueueBean task = activeTasks.get(KEY_DOWNLOADING);
        if (null == task) {
            return null;
        }
        return DownloadManager.taskKey(task.mangaId, task.sectionId);
    }

    public DownloadQueueBean getCurrentTask() {
        synchronized (activeTasks) {
            return activeTasks.get(KEY_DOWNLOADING);
        }
    }

    /**
     * setChanged is required first; without it, Observable.notifyObservers does nothing. Observers
     * run synchronously on the caller's thread.
     */
    public void notifyTaskChanged(DownloadQueueBean queueBean) {
        setChanged();
        notifyObservers(queueBean);
    }

    protected void clearAll() {
        pendingTasks.clear();
        synchronized (sectionInfos) {
            sectionInfos.clear();
        }
        clearCurrentTask();
        taskQueue.clear();
        DownloadEngine.getInstance().startAll();
    }

    protected void removeManga(int mangaId) {
        // 1、从缓存中只删除 mangaId 对应的下载任务
        for (String key : ((LinkedHashMap<String, DownloadQueueBean>) pendingTasks.clone()).keySet()) {
            if (key.startsWith(mangaId + SEPARATOR)) {
                pendingTasks.remove(key);
            }
        }

        if (hasCurrentTask()) {
            if (getCurrentTaskId().startsWith(mangaId + SEPARATOR)) {
                clearCurrentTask();
            }
        }

        // 仅判断第一个分段任务是否属于该漫画
        boolean isAllTask = false;
        // The loop always breaks after the first key, so only the oldest-inserted page key
        // decides. If the queue holds another manga's pages first, nothing below runs.
        for (String key : sectionInfos.keySet()) {
            if (key.startsWith(mangaId + SEPARATOR)) {
                isAllTask = true;
            }
            break;
        }

        if (isAllTask) {
            // On a match, the whole page map and queue are emptied, not only this manga's entries;
            // detectDownloads then lets the service rebuild the remaining work.
            synchronized (sectionInfos) {
                sectionInfos.clear();
            }
            taskQueue.clear();
            DownloadEngine.getInstance().pauseByPrefix(mangaId + SEPARATOR);
            DownloadHelper.getInstance(ManhuarenApplication.getInstance()).detectDownloads();
        }
    }

    protected void removeSections(int mangaId, int... sectionIds) {
        // 1、从缓存中只删除 mangaId 对应的下载任务
        for (int sectionId : sectionIds) {
            // Example: manga 12, section 7 gives key "12_7", and the page prefix tested below is
            // "12_7_", so section 70 ("12_70_") does not match.
            String key = DownloadManager.taskKey(mangaId, sectionId);
            pendingTasks.remove(key);

            // isEqual is used because getCurrentTaskId returns null when no task is current.
            if (CommonUtils.isEqual(getCurrentTaskId(), key)) {
                clearCurrentTask();
            }

            // 仅判断第一个分段任务是否属于该章节
            boolean isAllTask = false;
            for (String infoKey : sectionInfos.keySet()) {
                if (infoKey.startsWith(key + SEPARATOR)) {
                    isAllTask = true;
                }
                break;
            }

            if (isAllTask) {
                synchronized (sectionInfos) {
                    sectionInfos.clear();
                }
                taskQueue.clear();
                DownloadEngine.getInstance().pauseByPrefix(key + SEPARATOR);
                DownloadHelper.getInstance(ManhuarenApplication.getInstance()).detectDownloads();
            }
        }
    }

    /**
     * Storing the info and queueing its key both happen under the sectionInfos lock, so removal
     * code that clears the map under that lock cannot run between the two steps.
     */
    public void addSectionInfo(int mangaId, int sectionId, int current, DownloadSectionInfo sectionInfo) {
        synchronized (sectionInfos) {
            String key = buildSectionKey(mangaId, sectionId, current);
            sectionInfos.put(key, sectionInfo);
            enqueue(key);
        }
    }

    public static String taskKey(int mangaId, int sectionId) {
        return mangaId + SEPARATOR + sectionId;
    }

    /**
     * Builds the page key from taskKey, the separator and the page index padded by
     * CommonUtils.padNumber to width 5.
     */
    public static String buildSectionKey(int mangaId, int sectionId, int current) {
        return DownloadManager.taskKey(mangaId, sectionId)
                + SEPARATOR + padIndex(current);
    }

    private static String padIndex(int id) {
        return CommonUtils.padNumber(5, id);
    }

    public void removePendingTask(String key) {
        pendingTasks.remove(key);
    }

    /**
     * taskQueue is a PriorityBlockingQueue of strings, so keys come out in natural string order,
     * not in the order they were added.
     */
    public void enqueue(String key) {
        taskQueue.add(key);
    }

    public void clearPendingTasks() {
        pendingTasks.clear();
    }

    public void clearQueue() {
        taskQueue.clear();
    }

    public boolean hasPendingTask(String key) {
        return pendingTasks.containsKey(key);
    }

    public boolean isQueued(String key) {
        return taskQueue.contains(key);
    }

    public boolean isQueueEmpty() {
        return taskQueue.isEmpty();
    }

    public DownloadQueueBean getPendingTask(String key) {
        return pendingTasks.get(key);
    }

    /**
     * Returns the live map, not a copy; changes made by the caller alter the shared pending state.
     */
    public LinkedHashMap<String, DownloadQueueBean> getPendingTasks() {
        return pendingTasks;
    }

    public DownloadSectionInfo getSectionInfo(String key) {
        return sectionInfos.get(key);
    }

    /**
     * Live map; callers that iterate it while other threads add pages should take the sectionInfos
     * lock as this class does.
     */
    public LinkedHashMap<String, DownloadSectionInfo> getSectionInfos() {
        return sectionInfos;
    }

    public PriorityBlockingQueue<String> getQueue() {
        return taskQueue;
    }

    public boolean hasCurrentTask() {
        return activeTasks.get(KEY_DOWNLOADING) != null;
    }

    public void putPendingTask(String key, DownloadQueueBean queueBean) {
        pendingTasks.put(key, queueBean);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing DownloadManager, e.g.
     * DownloadManager.getInstance().new DownloadSectionInfo().
     */
    public class DownloadSectionInfo {
        public int mangaId = -1;
        public int sectionId = -1;
        public int doneSize = 0;
        public int downloadSize = 0;
        public int failureCount = 0;
        public int retryCount = 0;
        public String mangaTitle;// 漫画名
        public String sectionTitle;// 漫画话
        public String savePath;
        public ArrayList<String> imageUrls;
        public int downloadState = 5;
    }


    /**
     * The payload handed to observers through notifyTaskChanged. The title fields start as generic
     * placeholder strings until a caller sets them.
     */
    public class DownloadQueueBean {
        public String mangaTitle = "漫畫";
        public String sectionTitle = "章節";
        public int mangaId = -1;
        public int sectionId = -1;
        public int doneSize = 0;
        public int downloadSize = 0;
        public int failureCount = 0;
        public int downloadState = 5;

        @Override
        public String toString() {
            return "DownQueueBean [mangaId=" + mangaId + ", sectionId=" + sectionId + ", doneSize=" + doneSize + ", downloadSize=" + downloadSize
                    + ", failureCount=" + failureCount + ", downloadState=" + downloadState + "]";
        }
    }
}
