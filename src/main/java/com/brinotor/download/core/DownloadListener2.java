/*
 * Per-download callbacks stored on a DownloadFileConfiguration. DownloadTaskExecutor calls
 * onDownloading, onStatusChanged and onStatusUpdate directly on the thread reporting the event.
 * onStarted, onProgress, onStopped and onError arrive later through the engine's handler, which
 * runs on the main looper by default.
 */
package com.brinotor.download.core;

import com.brinotor.download.exception.DownloadException;

/**
 * 下载监听
 */
public interface DownloadListener2 {
    /**
     * 进度更新
     *
     * @param configuration 当前下载配置
     * @param totalSize     文件总大小
     * @param completedSize 已完成的大小
     */
    void onProgress(DownloadFileConfiguration configuration, long totalSize, long completedSize);

    /**
     * 错误发生
     */
    void onError(DownloadFileConfiguration downloadFileConfiguration, DownloadException e);

    /**
     * 状态改变
     *
     * @param code 新的下载状态
     */
    void onStatusChanged(DownloadFileConfiguration configuration,int code);

    void onStatusUpdate(DownloadFileConfiguration configuration,int code);


    void onStarted(DownloadFileConfiguration downloadFileConfiguration,long totalSize);

    void onStopped(DownloadFileConfiguration downloadFileConfiguration,int status);

    void onDownloading(DownloadFileConfiguration downloadFileConfiguration,long totalSize,long currentSize);
}
