/*
 * Lets a caller follow a download through three callbacks: percent done, error and completion.
 * DownloadProgressCallback implements both DownloadListener2 and this interface. It turns raw byte
 * counts into a whole percentage and status code 4 into onComplete. onError has the same signature
 * in both interfaces, so it stays abstract for the subclass. Every other DownloadListener2
 * callback is ignored.
 */
package com.brinotor.download.core.listener;

import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.DownloadListener2;
import com.brinotor.download.exception.DownloadException;

/**
 * 只关心进度、出错和完成的下载监听
 */
public interface DownloadProgressListener {

    /**
     * @param progress 已完成的百分比，0 到 100
     */
    void onProgress(DownloadFileConfiguration configuration, int progress);

    void onError(DownloadFileConfiguration configuration, DownloadException e);

    /**
     * 下载完成（在下载线程回调）
     *
     * @param length 文件大小（字节）
     */
    void onComplete(DownloadFileConfiguration configuration, int length);

    /**
     * 把 DownloadListener2 的回调转成上面三个
     */
    abstract class DownloadProgressCallback implements DownloadListener2, DownloadProgressListener {

        @Override
        public void onProgress(DownloadFileConfiguration configuration, long totalSize, long completedSize) {
            // An unknown or zero total sends nothing, which also keeps the division below from
            // dividing by zero. Example: 300 of 1200 bytes gives 300 * 100 / 1200 = 25.
            // Multiplying first, in long, keeps whole percents and rounds down.
            if (totalSize > 0) {
                onProgress(configuration, (int) (completedSize * 100 / totalSize));
            }
        }

        @Override
        public void onStatusChanged(DownloadFileConfiguration configuration, int code) {
            // 4 为下载完成
            if (code == 4) {
                // The length comes from the download entity's recorded size, narrowed to int, not
                // from the bytes counted in onProgress. Every other status code is dropped.
                onComplete(configuration, (int) configuration.getDownloadEntity().getSize());
            }
        }

        @Override
        public void onStatusUpdate(DownloadFileConfiguration configuration, int code) {
        }

        @Override
        public void onStarted(DownloadFileConfiguration configuration, long totalSize) {
        }

        @Override
        public void onStopped(DownloadFileConfiguration configuration, int status) {
        }

        @Override
        public void onDownloading(DownloadFileConfiguration configuration, long totalSize, long currentSize) {
        }
    }
}
