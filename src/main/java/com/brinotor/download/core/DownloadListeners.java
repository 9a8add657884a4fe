/*
 * Declares the two callback levels of a download run. Segment threads report per-index progress,
 * status and errors to their task, and the task reports whole-file start, progress, state changes,
 * errors and final state to its executor. The file contains declarations only, with no state or
 * behavior.
 */
package com.brinotor.download.core;

import com.brinotor.download.exception.DownloadException;

/**
 * DownloadTask 内部使用的两个回调：
 * DownloadListener2 由分段下载线程回报给所属任务，DownloadCallback 由任务回报给执行器。
 */
public final class DownloadListeners {

    /**
     * Private, so the class serves only as a namespace for the two interfaces.
     */
    private DownloadListeners() {
    }

    /**
     * 分段下载线程（DownloadThread）的回调，index 为分段序号。
     */
    public interface DownloadListener2 {

        /**
         * @param index    分段序号
         * @param progress 该分段累计已下载的字节数
         */
        void onSubTaskProgress(int index, long progress);

        /**
         * @param index  分段序号
         * @param status 分段的新状态，4 为完成
         */
        void onSubTaskStatusChanged(int index, int status);

        /**
         * Reports a failure of the segment with the given index; the task receives it through this
         * interface.
         */
        void onSubTaskError(int index, DownloadException e);
    }

    /**
     * 下载任务（DownloadTask）的回调，由执行器实现，再转给 DownloadFileConfiguration 的监听。
     */
    public interface DownloadCallback {

        /**
         * 已连上服务器，size 为预计的文件大小
         */
        void onStarted(DownloadFileConfiguration configuration, long size);

        void onProgress(DownloadFileConfiguration configuration, long size, long current);

        /**
         * 任务状态变为 status（3 等待、0 下载中、1 暂停、2 停止、4 完成、6 出错）
         */
        void onStopped(DownloadFileConfiguration configuration, int status);

        void onError(DownloadFileConfiguration configuration, DownloadException e);

        /**
         * 任务结束（run 退出）时的最终状态
         */
        void onStatusChanged(DownloadFileConfiguration configuration, int status);
    }
}
