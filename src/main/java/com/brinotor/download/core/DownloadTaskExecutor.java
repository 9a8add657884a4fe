/*
 * Receives DownloadCallback events from DownloadTask jobs run on a fixed thread pool and turns
 * them into state updates and handler messages. Each callback writes status or progress into the
 * DownloadEntity and calls the listener's synchronous hooks on the reporting thread. It then posts
 * the same configuration to the handler, where DownloadEngine's handleMessage consumes it. The
 * handler field is set by startDownload and shared by all downloads, so startDownload must run
 * before any callback, and each later call replaces it.
 */
package com.brinotor.download.core;

import android.os.Handler;
import android.os.Message;

import com.brinotor.download.core.config.DownloadConfig;
import com.brinotor.download.exception.DownloadException;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.brinotor.download.core.DownloadListeners.DownloadCallback;

public class DownloadTaskExecutor implements DownloadCallback {

    private DownloadConfig config;
    private Handler handler;
    private ExecutorService executor;

    protected DownloadTaskExecutor(DownloadConfig config) {
        this.config = config;
        initExecutor();
    }

    @Override
    public void onError(DownloadFileConfiguration configuration, DownloadException exception) {
        configuration.getDownloadEntity().setStatus(6);
        configuration.setDownloadException(exception);
        if (configuration.getDownloadListener() != null) {
            configuration.getDownloadListener().onStatusChanged(configuration, 6);
        }
        Message message = handler.obtainMessage();
        message.what = DownloadEngine.MSG_ERROR;
        message.obj=configuration;
        handler.sendMessage(message);
    }


    /**
     * Kept for compatibility. A progress message is only posted when the percent differs from the
     * last one posted for the same download, tracked in lastPercents.
     */
    int lastPercent=0;

    private final Map<DownloadFileConfiguration, Integer> lastPercents =
            Collections.synchronizedMap(new WeakHashMap<DownloadFileConfiguration, Integer>());

    @Override
    public void onProgress(DownloadFileConfiguration configuration, long totalSize, long current) {
        // A non-positive total becomes 1 so the division is safe; e.g. total 2000 and current 500
        // give 25 percent, and total 0 with current 0 gives 0.
        long size=totalSize<=0?1:totalSize;
        int percent = (int) (current * 100 / size);
        configuration.getDownloadEntity().setStatus(0);
        configuration.getDownloadEntity().setSize(size);
        configuration.getDownloadEntity().setPercent(percent);
        configuration.getDownloadEntity().setCurrent(current);
        if (configuration.getDownloadListener() != null) {
            configuration.getDownloadListener().onDownloading(configuration, size, current);
        }
        // done is true while updateConfiguration notifies observers, so they get onCompleted for
        // this report; it is reset only when a message is posted, so a report with an unchanged
        // percent leaves it true.
        configuration.setDone(true);
        DownloadStateManager.getInstance().updateConfiguration(configuration);
        Integer previous = lastPercents.put(configuration, percent);
        // A download with no recorded percent counts as 0, so a first report at 0 percent posts
        // nothing while one at 1 percent posts MSG_PROGRESS; the weak keys let entries disappear
        // once a configuration is no longer referenced.
        if((previous == null ? 0 : previous.intValue())!=percent){
            Message message =handler.obtainMessage();
            message.what=DownloadEngine.MSG_PROGRESS;
            configuration.setDone(false);
            message.obj=configuration;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onStarted(DownloadFileConfiguration configuration, long size) {
        Message message =handler.obtainMessage();
        message.what=DownloadEngine.MSG_START;
        message.obj=configuration;
        handler.sendMessage(message);
    }

    @Override
    public void onStopped(DownloadFileConfiguration configuration, int status) {
        configuration.getDownloadEntity().setStatus(status);
        if (configuration.getDownloadListener() != null) {
            configuration.getDownloadListener().onStatusChanged(configuration, status);
        }
        // As in onProgress, observers see done as true in this notification and as false in the
        // later one from the handler.
        configuration.setDone(true);
        DownloadStateManager.getInstance().updateConfiguration(configuration);
        Message message =handler.obtainMessage();
        message.what=DownloadEngine.MSG_STATUS;
        configuration.setDone(false);
        message.obj=configuration;
        handler.sendMessage(message);
    }

    @Override
    public void onStatusChanged(DownloadFileConfiguration configuration, int status) {
        if (configuration.getDownloadListener() != null) {
            configuration.getDownloadListener().onStatusUpdate(configuration, status);
        }
    }

    protected void startDownload(DownloadFileConfiguration configuration, Handler handler) {
        this.handler = handler;
        // A new DownloadTask for each call; it waits in the pool's queue while all threads are
        // busy.
        executor.execute(new DownloadTask(config, configuration, this));
    }

    public void initExecutor() {
        // The pool size comes from config.getThreadCount(). newFixedThreadPool throws
        // IllegalArgumentException if it is 0 or less.
        executor = Executors.newFixedThreadPool(config.getThreadCount(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread ret = new Thread(r);
                // Workers run one step below normal priority.
                ret.setPriority(Thread.NORM_PRIORITY - 1);
                return ret;
            }
        });
    }
}
