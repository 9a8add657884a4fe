/*
 * Runs each download on a fixed-size thread pool and turns the task's callbacks into updates. It
 * writes size, percent and status onto the configuration's entity and calls the configuration's
 * listener directly. It stores the configuration in DownloadManager and posts a message carrying
 * the configuration to the handler from the latest execute call. execute must run before any
 * callback, because every callback except onStatusNotify posts through that handler. Progress
 * messages are posted only when the whole percent changes.
 */
package com.brinotor.download.core;

import android.os.Handler;
import android.os.Message;

import com.brinotor.common.listener.TaskProgressListener;
import com.brinotor.download.core.config.DownloadConfig;
import com.brinotor.download.exception.DownloadException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Description:下载分发器
 */
public class DownloadDispatcher implements TaskProgressListener {

    private ExecutorService executor;
    private DownloadConfig options;
    /** 发送datas所对应handler */
    private Handler handler;
    /**
     * Last percent posted. There is one field for all tasks this dispatcher runs, so progress from
     * tasks running at the same time is compared against each other's values.
     */
    int lastPercent = 0;

    protected DownloadDispatcher(DownloadConfig options) {

        this.options = options;
        this.createExecutor();
    }

    public void createExecutor() {

        // Pool size comes from DownloadConfig, and threads run one step below normal priority.
        executor = Executors.newFixedThreadPool(options.getThreadCount(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {

                Thread thread = new Thread(r);
                thread.setPriority(Thread.NORM_PRIORITY - 1);

                return thread;
            }
        });
    }

    /**
     * 状态变化通知
     */
    @Override
    public void onStatusNotify(DownloadFileConfiguration configuration, int status) {

        // 回调监听
        if (null != configuration.getDownloadListener()) {
            configuration.getDownloadListener().onStatusUpdate(configuration, status);
        }
    }

    protected void execute(final DownloadFileConfiguration configuration, Handler h) {

        // Replaces the handler used by every later callback, including callbacks from tasks that
        // are already running.
        this.handler = h;
        executor.execute(new DownloadTask(options, configuration, this));
    }

    /**
     * 任务大小通知
     */
    @Override
    public void onSizeKnown(DownloadFileConfiguration configuration, long size) {

        // Only the configuration travels in the message; DownloadHelper's MSG_SIZE branch reads
        // the size from the entity, not from this size argument.
        Message datas = handler.obtainMessage();
        datas.what = DownloadHelper.MSG_SIZE;
        datas.obj = configuration;
        handler.sendMessage(datas);
    }

    /**
     * 任务进度刷新通知
     */
    @Override
    public void onProgress(DownloadFileConfiguration configuration, long size, long current) {

        // Clamps an unknown or zero size to 1 so the division below cannot throw; for example,
        // size 0 and current 300 give a rate of 30000.
        size = size <= 0 ? 1 : size;

        // Whole percent, truncated: current 512 of size 2048 gives 25. Multiplying before dividing
        // keeps precision, and the long result is cast to int.
        int rate = (int) (current * 100 / size);

        // 0 为下载中状态
        configuration.getDownloadEntity().setStatus(0);
        configuration.getDownloadEntity().setSize(size);
        configuration.getDownloadEntity().setPercent(rate);
        configuration.getDownloadEntity().setCurrent(current);

        // 回调监听
        if (null != configuration.getDownloadListener()) {
            configuration.getDownloadListener().onDownloading(configuration, size, current);
        }

        // 新数据同步到下载管理器
        configuration.setDone(true);
        DownloadManager.getInstance().updateConfiguration(configuration);

        // The entity, listener and manager are updated on every call, but an unchanged percent
        // returns here. A 2048-byte file reported byte by byte therefore posts about 100 messages,
        // not 2048.
        if (lastPercent == rate) {
            return;
        } else {
            this.lastPercent = rate;
        }

        // 回调UI或其它后端操作
        Message datas = handler.obtainMessage();
        datas.what = DownloadHelper.MSG_PROGRESS;
        // 发送项目数据
        configuration.setDone(false);
        datas.obj = configuration;
        handler.sendMessage(datas);
    }

    /**
     * 状态发生变化
     */
    @Override
    public void onStatus(DownloadFileConfiguration configuration, int status) {

        configuration.getDownloadEntity().setStatus(status);

        // 回调监听
        if (null != configuration.getDownloadListener()) {
            configuration.getDownloadListener().onStatusChanged(configuration, status);
        }

        // 新数据同步到下载管理器
        configuration.setDone(true);
        DownloadManager.getInstance().updateConfiguration(configuration);

        // 回调UI或其它后端操作
        Message datas = handler.obtainMessage();
        datas.what = DownloadHelper.MSG_STATUS;
        configuration.setDone(false);
        // 发送项目数据
        datas.obj = configuration;
        handler.sendMessage(datas);
    }

    /**
     * Unlike onStatus, this does not update the manager; DownloadHelper's MSG_ERROR branch does
     * that on the main thread. The exception is stored first so that branch can pass it to
     * onError.
     */
    @Override
    public void onFailure(DownloadFileConfiguration configuration, DownloadException e) {
        // 设置下载异常，6 为出错状态
        configuration.getDownloadEntity().setStatus(6);
        configuration.setDownloadException(e);

        // 回调监听
        if (null != configuration.getDownloadListener()) {
            configuration.getDownloadListener().onStatusChanged(configuration, 6);
        }

        // 回调UI或其它后端操作
        Message datas = handler.obtainMessage();
        datas.what = DownloadHelper.MSG_ERROR;
        datas.obj = configuration;
        handler.sendMessage(datas);
    }

}
