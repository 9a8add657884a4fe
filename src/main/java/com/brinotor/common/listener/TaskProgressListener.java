/*
 * Adapts the executor-facing DownloadCallback into four plainer events. The default methods
 * forward onStarted, onStopped, onError and onStatusChanged to onSizeKnown, onStatus, onFailure
 * and onStatusNotify, and onProgress passes through as it is. An implementer overrides only the
 * five abstract methods.
 */
package com.brinotor.common.listener;

import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.DownloadListeners;
import com.brinotor.download.exception.DownloadException;

/**
 * 任务进度监听：以大小、进度、状态、失败四类事件接收 DownloadTask 的回调。
 * DownloadCallback 的各个回调按含义转到这里的方法。
 */
public interface TaskProgressListener extends DownloadListeners.DownloadCallback {

    /**
     * 任务结束时的最终状态
     */
    void onStatusNotify(DownloadFileConfiguration configuration, int status);

    /**
     * 已得到文件大小
     */
    void onSizeKnown(DownloadFileConfiguration configuration, long size);

    /**
     * Redeclared unchanged, since it has no renamed counterpart.
     */
    @Override
    void onProgress(DownloadFileConfiguration configuration, long size, long current);

    /**
     * 任务状态改变
     */
    void onStatus(DownloadFileConfiguration configuration, int status);

    void onFailure(DownloadFileConfiguration configuration, DownloadException e);

    @Override
    default void onStarted(DownloadFileConfiguration configuration, long size) {
        onSizeKnown(configuration, size);
    }

    @Override
    default void onStopped(DownloadFileConfiguration configuration, int status) {
        onStatus(configuration, status);
    }

    @Override
    default void onError(DownloadFileConfiguration configuration, DownloadException e) {
        onFailure(configuration, e);
    }

    @Override
    default void onStatusChanged(DownloadFileConfiguration configuration, int status) {
        onStatusNotify(configuration, status);
    }
}
