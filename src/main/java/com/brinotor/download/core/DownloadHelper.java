/*
 * Singleton entry point to the download engine. init builds a DownloadDispatcher from a
 * DownloadConfig, and startDownload hands each configuration to it together with a Handler. The
 * pause, resume, stop, count and observer calls forward to the DownloadManager singleton. The
 * default handler runs on the main looper and turns dispatcher messages into listener callbacks
 * and manager updates, so listeners get onStarted, onProgress, onError and onStatusChanged on the
 * main thread. pauseTask, resumeTask and stopTask share one 500 ms click gate, and init must run
 * before startDownload.
 */
package com.brinotor.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinotor.download.core.config.DownloadConfig;

/**
 * 下载处理
 */
public class DownloadHelper {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadHelper instance;
    /**
     * Message codes set by DownloadDispatcher and switched on by the handler built in getHandler.
     */
    protected static final int MSG_STATUS = 0x1;
    protected static final int MSG_PROGRESS = 0x2;
    protected static final int MSG_SIZE = 0x3;
    protected static final int MSG_ERROR = 0x4;
    private DownloadConfig options;
    private DownloadDispatcher dispatcher;
    /**
     * Cached after the first startDownload and never cleared by init, so later downloads reuse it.
     */
    private Handler handler;
    private static final int CLICK_INTERVAL = 500; // 设置点击间隔时间
    /**
     * One timestamp for pause, resume and stop, so a resume within 500 ms of an allowed pause is
     * dropped.
     */
    private long lastClickTime; // 上次点击时间

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null)
                    instance = new DownloadHelper();
            }
        }
        return instance;
    }

    /**
     * 停止指定前缀key的下载任务
     * 
     * @param prefixKey
     *            前缀key
     */
    public void stopTasksByPrefix(String prefixKey) {
        DownloadManager.getInstance().stopTasksByPrefix(prefixKey);
    }

    /**
     * 当前未完成任务数
     * 
     * @return 未完成任务数
     */
    public int getTaskCount() {
        return DownloadManager.getInstance().getTaskCount();
    }

    /**
     * 暂停所有任务
     */
    public void pauseAllTasks() {
        DownloadManager.getInstance().pauseAllTasks();
    }

    /**
     * 点击暂停任务
     * 
     * @param url
     *            下载任务链接
     */
    public void pauseTask(String url) {
        // 判断是否允许点击操作
        if (isClickAllowed()) {
            DownloadManager.getInstance().pauseTask(url);
        }
    }

    /**
     * 立即暂停任务，不判断点击间隔
     * 
     * @param url
     *            下载任务链接
     */
    public void pauseTaskImmediately(String url) {
        // Skips the click gate and leaves lastClickTime unchanged.
        DownloadManager.getInstance().pauseTask(url);
    }

    /**
     * 获取handler， 拿到UI线程分发的消息
     * 
     * @return Handler对象
     */
    private Handler getHandler() {
        // A new handler is built only if none is set yet, and that includes one taken from
        // DownloadConfig in startDownload. A handler supplied that way gets the raw messages
        // instead of this switch.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    int what = msg.what;
                    // Every message from DownloadDispatcher carries its DownloadFileConfiguration
                    // in obj.
                    DownloadFileConfiguration configuration = (DownloadFileConfiguration) msg.obj;
                    switch (what) {
                    case MSG_SIZE:
                        if (configuration.getDownloadListener() == null) {
                            return;
                        }
                        // The size is read from the entity, not from the message.
                        configuration.getDownloadListener().onStarted(configuration, configuration.getDownloadEntity().getSize());
                        break;
                    case MSG_PROGRESS:
                        if (configuration == null)
                            return;
                        if (configuration.getDownloadListener() != null) {
                            configuration.getDownloadListener().onProgress(configuration, configuration.getDownloadEntity().getSize(),
                                    configuration.getDownloadEntity().getCurrent());
                        }
                        // Stores the configuration again and notifies DownloadManager observers,
                        // this time from the main thread.
                        DownloadManager.getInstance().updateConfiguration(configuration);
                        break;
                    case MSG_ERROR:
                        if (configuration == null)
                            return;
                        if (configuration.getDownloadListener() != null) {
                            configuration.getDownloadListener().onError(configuration, configuration.getDownloadException());
                        }
                        DownloadManager.getInstance().updateConfiguration(configuration);
                        break;
                    case MSG_STATUS:
                        if (configuration == null)
                            return;
                        if (configuration.getDownloadListener() != null) {
                            configuration.getDownloadListener().onStatusChanged(configuration, configuration.getDownloadEntity().getStatus());
                        }
                        DownloadManager.getInstance().updateConfiguration(configuration);
                        break;

                    default:
                        break;
                    }

                }

            };
        }

        return handler;
    }

    public void init(Context context) {
        // A null config makes the overload build a default one.
        init(null, context);
    }

    /**
     * 初始化
     * 
     * @param context
     *            ApplicationContext
     */
    public void init(DownloadConfig options, Context context) {
        if (options == null) {
            // Default config built from the context alone.
            options = new DownloadConfig.Builder().setContext(context).build();
        }

        this.options = options;
        this.dispatcher = new DownloadDispatcher(options);
    }

    public int getMaxThreads() {
        if (options != null) {
            return options.getThreadCount();
        }
        // Fallback used before init, when no config exists yet.
        return 4;
    }

    /**
     * 从内存获取DownloadFileConfiguration 状态flag
     * 
     * @param url
     *            下载链接
     * @return 下载状态
     */
    public int getStatus(String url) {
        return DownloadManager.getInstance().getStatus(url);
    }

    /**
     * 获取正在运行的DownloadTask对象
     * 
     * @param url
     *            下载链接
     * @return DownloadTask
     */

    public DownloadTask getTask(String url) {
        return DownloadManager.getInstance().getTask(url);
    }

    /**
     * Returns true only if more than 500 ms have passed since the last allowed call, and then
     * records the current time. With lastClickTime at 1000, a call at 1400 is refused and leaves
     * it at 1000, while a call at 1501 passes and sets it to 1501. Because the field starts at 0,
     * the first call always passes.
     */
    private boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public void removeObserver(DownloadObserver observer) {
        DownloadManager.getInstance().deleteObserver(observer);
    }

    /**
     * 开放下载的执行函数，支持下载的最小配置
     * 
     * @param configuration
     *            下载配置
     */
    public void startDownload(DownloadFileConfiguration configuration) {
        // init has not run, so there is no dispatcher or thread pool to run the task on.
        if (dispatcher == null) {
            throw new IllegalArgumentException("初始化下载引擎失败");
        }

        // A handler from the config wins: getHandler keeps it and creates the main-looper handler
        // only when none is set.
        if (options != null) {
            this.handler = options.getHandler();
        }
        this.handler = this.getHandler();
        // Passing the handler on each call also replaces the dispatcher's handler for tasks that
        // are already running.
        this.dispatcher.execute(configuration, this.handler);
    }

    /**
     * 恢复下载
     * 
     * @param url
     *            下载链接
     */
    public void resumeTask(String url) {
        // 判断是否允许点击操作
        if (isClickAllowed()) {
            DownloadManager.getInstance().resumeTask(url);
        }
    }

    /**
     * 终止下载
     * 
     * @param url
     *            下载链接
     */
    public void stopTask(String url) {
        // 判断是否允许点击操作
        if (isClickAllowed()) {
            DownloadManager.getInstance().stopTask(url);
        }
    }

    /**
     * 停止下载管理器所拥有的所下载任务
     */
    public void stopAllTasks() {

        DownloadManager.getInstance().stopAllTasks();
    }

    /**
     * 添加下载观察者
     * 
     * @param observer
     *            DownloadObserver
     */
    public void addObserver(DownloadObserver observer) {
        DownloadManager.getInstance().addObserver(observer);
    }

}
