/*
 * Every DownloadListener2 callback is empty here except onStopped, which passes its status on
 * unchanged to the empty onStateChanged. A subclass therefore overrides either onStopped or
 * onStateChanged to learn of stops.
 */
package com.brinotor.download.core.listener;

import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.DownloadListener2;
import com.brinotor.download.exception.DownloadException;

/**
 * DownloadListener2 的空实现，子类只覆盖关心的回调。
 * 主线程上的状态通知（onStopped）转到 onStateChanged。
 */
public abstract class SimpleDownloadListener implements DownloadListener2 {

    @Override
    public void onProgress(DownloadFileConfiguration configuration, long totalSize, long completedSize) {
    }

    @Override
    public void onError(DownloadFileConfiguration configuration, DownloadException e) {
    }

    @Override
    public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
    }

    @Override
    public void onStatusUpdate(DownloadFileConfiguration configuration, int status) {
    }

    @Override
    public void onStarted(DownloadFileConfiguration configuration, long totalSize) {
    }

    @Override
    public void onStopped(DownloadFileConfiguration configuration, int status) {
        // A subclass that overrides onStopped without calling super no longer receives
        // onStateChanged.
        onStateChanged(configuration, status);
    }

    @Override
    public void onDownloading(DownloadFileConfiguration configuration, long totalSize, long currentSize) {
    }

    /**
     * 任务状态改变，在主线程回调
     */
    public void onStateChanged(DownloadFileConfiguration configuration, int status) {
    }
}
