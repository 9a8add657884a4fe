/*
 * Singleton facade for the download library. Task control calls go straight to the
 * DownloadStateManager singleton, while download() hands each DownloadFileConfiguration to a
 * DownloadTaskExecutor built by init or initWithConfig. The executor posts MSG_* messages to a
 * Handler, by default one on the main looper. Its handleMessage calls the configuration's listener
 * and then pushes the configuration back into the state manager so observers hear about it. init
 * or initWithConfig must run before download, which throws otherwise. The throttled methods share
 * one timestamp, so in a burst of calls across different tasks only the first gets through.
 */
package com.brinotor.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinotor.download.core.config.DownloadConfig;

/**
 * 下载引擎
 *
 */
public class DownloadEngine {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed engine
     * to other threads.
     */
    private static volatile DownloadEngine instance = null;

    private DownloadEngine() {
    }

    public static DownloadEngine getInstance() {
        if (instance == null) {
            synchronized (DownloadEngine.class) {
                if (instance == null) {
                    instance = new DownloadEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Time of the last call that allowNotify let through, shared by all three throttled methods
     * and every task id; it starts at 0, so the first call passes.
     */
    private long lastNotifyTime;
    private static final int MIN_INTERVAL_MS = 500; // 500ms

    /**
     * Passes only when more than MIN_INTERVAL_MS have elapsed since the last pass, e.g. a call at
     * 1000 passes, one at 1400 is rejected (400 ms), and one at 1501 passes; a rejected call is
     * dropped, not queued or retried.
     */
    private boolean allowNotify() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastNotifyTime > MIN_INTERVAL_MS) {
            lastNotifyTime = nowTime;
            return true;
        }
        return false;
    }

    public void pauseTaskThrottled(String nId) {
        if (allowNotify()) {
            DownloadStateManager.getInstance().pauseTask(nId);
        }
    }

    public void resumeTaskThrottled(String nId) {
        if (allowNotify()) {
            DownloadStateManager.getInstance().resumeTask(nId);
        }
    }

    public void startTaskThrottled(String nId) {
        if (allowNotify()) {
            DownloadStateManager.getInstance().startTask(nId);
        }
    }

    /**
     * The what codes posted by DownloadTaskExecutor and dispatched in getHandler; the executor
     * sets msg.obj to the DownloadFileConfiguration.
     */
    protected static final int MSG_PROGRESS = 2;
    protected static final int MSG_STATUS = 1;
    protected static final int MSG_START = 3;
    protected static final int MSG_ERROR = 4;

    private DownloadTaskExecutor taskExecutor;
    private DownloadConfig config;

    private Handler handler;

    /**
     * Lazily creates a Handler on the main looper, so listener callbacks and state-manager updates
     * run on the UI thread whichever thread posted the message; an existing handler, including one
     * taken from the config, is returned unchanged.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int what = msg.what;
                    DownloadFileConfiguration dfc = (DownloadFileConfiguration) msg.obj;
                    switch (what) {
                        //状态改变
                        case MSG_STATUS:
                            if (dfc == null) {
                                return;
                            }
                            if (dfc.getDownloadListener() != null) {
                                dfc.getDownloadListener().onStopped(dfc, dfc.getDownloadEntity().getStatus());
                            }
                            // updateConfiguration stores the configuration and notifies observers,
                            // so a message reaches both the per-download listener and each
                            // DownloadObserver.
                            DownloadStateManager.getInstance().updateConfiguration(dfc);
                            break;
                        //进度更新
                        case MSG_PROGRESS:
                            if (dfc == null) {
                                return;
                            }
                            if (dfc.getDownloadListener() != null) {
                                dfc.getDownloadListener().onProgress(dfc, dfc.getDownloadEntity().getSize(), dfc.getDownloadEntity().getCurrent());
                            }
                            DownloadStateManager.getInstance().updateConfiguration(dfc);
                            break;
                        //开始
                        case MSG_START:
                            // MSG_START only informs the listener; unlike the other cases it skips
                            // updateConfiguration, so observers hear nothing.
                            if (dfc.getDownloadListener() == null) {
                                return;
                            }
                            dfc.getDownloadListener().onStarted(dfc, dfc.getDownloadEntity().getSize());
                            break;
                        //出错
                        case MSG_ERROR:
                            if (dfc == null) {
                                return;
                            }
                            if (dfc.getDownloadListener() != null) {
                                dfc.getDownloadListener().onError(dfc, dfc.getDownloadException());
                            }
                            DownloadStateManager.getInstance().updateConfiguration(dfc);
                            break;
                    }

                }
            };
        }
        return handler;
    }


    public void addObserver(DownloadObserver observer) {
        DownloadStateManager.getInstance().addObserver(observer);
    }

    /**
     * Precondition: init or initWithConfig has run; otherwise taskExecutor is null and this
     * throws. A non-null handler from the config takes priority, and a null one leaves getHandler
     * to build the main-looper handler. The handler is passed to the executor on every call,
     * replacing the one it held.
     */
    public void download(DownloadFileConfiguration configuration) {
        if (taskExecutor == null) {
            throw new IllegalArgumentException("初始化下载引擎失败");
        }
        if (config != null) {
            handler = config.getHandler();
        }
        handler = getHandler();
        taskExecutor.startDownload(configuration, handler);
    }

    /**
     * Falls back to 4 while no config has been set, i.e. before init.
     */
    public int getThreadCount() {
        if (config != null) {
            return config.getThreadCount();
        }
        return 4;
    }

    /**
     * A null config is replaced by a default built from the context. Each call replaces the config
     * and creates a new executor with its own thread pool sized from that config.
     */
    public void initWithConfig(DownloadConfig config, Context context) {
        if (config == null) {
            config = new DownloadConfig.Builder().setContext(context).build();
        }
        this.config = config;
        taskExecutor = new DownloadTaskExecutor(config);
    }

    public int getStatus(String id) {
        return DownloadStateManager.getInstance().getStatus(id);
    }

    public DownloadTask getTask(String key) {
        return DownloadStateManager.getInstance().getTask(key);
    }

    public int getTaskCount() {
        return DownloadStateManager.getInstance().getTaskCount();
    }

    public void init(Context context) {
        initWithConfig(null, context);
    }

    public void pauseAll() {
        DownloadStateManager.getInstance().pauseAll();
    }

    /**
     * 根据前缀停止相应下载任务
     */
    public void pauseByPrefix(String prefix){
        DownloadStateManager.getInstance().pauseByPrefix(prefix);
    }

    public void removeObserver(DownloadObserver observer) {
        DownloadStateManager.getInstance().deleteObserver(observer);
    }

    public void startAll() {
        DownloadStateManager.getInstance().startAll();
    }

    public void startTask(String nId) {
        DownloadStateManager.getInstance().startTask(nId);
    }

}
