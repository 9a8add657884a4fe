/*
 * Background service that polls the server on a Timer. In-app messages and base-URL configuration
 * are first fetched 500 ms after start, and each request then schedules the next one. Start
 * intents trigger read-history and collection syncs or queue consume-report URLs five seconds
 * ahead. Timer tasks run on the timer thread and only post a what code to MessageHandler, so the
 * requests start on the thread that created the handler in onCreate. A home-key press reported by
 * the system-dialog broadcast uploads all pending logs.
 */
package com.soltetia.cartoon.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.api.ApiEndpoints;

import com.soltetia.cartoon.bean.GetMessageBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.common.utils.ServiceUtil;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.log.LogManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.exception.HttpException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主动请求后台站内信、检查更新配置、消费统计
 *
 */
public class HttpService extends Service {

    // poll变量
    private TimerTask timerTask;
    /**
     * Recreated by rescheduleTimers and nulled in onDestroy; the polling methods check it for null
     * so nothing is scheduled after destroy.
     */
    private Timer timer;
    /**
     * Handler what codes, kept separate from the UPLOAD_ values below even where the numbers
     * match.
     */
    private static final int MSG_POLL_MESSAGES = 1;// 轮询获取站内信
    private static final int MSG_FETCH_CONFIG = 2;// 轮询获取配置
    private static final int MSG_XF_CONSUME = 3;// 轮询消费XF统计
    private static final int MSG_MANY_PLATFORM_CONSUME = 4;// 轮询多平台上报
    /**
     * Values of the "uploadData" extra read in onStartCommand.
     */
    public static final int UPLOAD_READ_HISTORY = 0;
    public static final int UPLOAD_COLLECTS = 1;
    public static final int UPLOAD_BOTH = 2;
    public static final int UPLOAD_XF = 3; //XF的消费
    public static final int UPLOAD_MANY_PLATFORM = 4;// 多平台上报统计
    public static final int STOP_CONFIG_TIMER = 5;// 停止请求配置
    private MessageHandler messageHandler;

    /**
     * The "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS is "homekey" when the home button closed
     * the dialogs, and only that case uploads logs; "recentapps" is matched but does nothing.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKey = "homekey";
        String recentAppsKey = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKey)) {
                    LogManager.getInstance().uploadAll();
                } else if (TextUtils.equals(reason, recentAppsKey)) {
                }
            }
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 延时任务，获取更新配置
     */
    private void scheduleConfigFetch() {
        // Cancels any pending config task before scheduling a new one 300000 ms (5 minutes) out,
        // so at most one config fetch waits in timerTask.
        if (timer == null) {
            return;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new ScheduledTask(MSG_FETCH_CONFIG);
        timer.schedule(timerTask, 300000);
    }

    /**
     * 定时获取站内信
     */
    private void fetchMessages(int userId) {
        // The stored message bean for userId supplies the version sent to the server, or an empty
        // version when none is stored; the request itself uses the current session user id.
        if (timer == null) {
            return;
        }
        // 未登录时不请求，5分钟后再检查
        if (UserSession.getUserId() == -1) {
            timer.schedule(new ScheduledTask(MSG_POLL_MESSAGES), 300000);
            return;
        }
        GetMessageBean messageBean = ConfigStore.getMessageBean(userId);
        if (messageBean == null) {
            fetchMessage(UserSession.getUserId(), "");
        } else {
            fetchMessage(UserSession.getUserId(), CommonUtils.asString(messageBean.getVersion()));
        }
    }

    /**
     * 计时任务
     */
    class ScheduledTask extends TimerTask {

        /**
         * Handler what code posted when the task fires.
         */
        private int what;

        private ScheduledTask(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            // Posting to the handler keeps the request off the timer thread, and cancelling after
            // one run makes each task one-shot.
            messageHandler.sendEmptyMessage(what);
            cancel();
        }
    }

    /**
     * Screen state from PowerManager decides the message poll interval.
     */
    private final boolean isScreenOn() {
        PowerManager pm = (PowerManager) HttpService.this.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    private void scheduleManyPlatformConsume(String url, int connectTimes) {
        //延迟5s请求
        if (connectTimes > 0 && !CommonUtils.isEmpty(url)) {
            // Creates the handler if it has not been set yet.
            if (messageHandler == null)
                messageHandler = new MessageHandler(this);
            Message message = messageHandler.obtainMessage();
            message.obj = url;
            message.arg1 = connectTimes;
            message.what = MSG_MANY_PLATFORM_CONSUME;
            messageHandler.sendMessageDelayed(message, 5 * 1000);
        }
    }

    /**
     * Same as the many-platform path, but posts MSG_XF_CONSUME, which XFConsumeUtil handles.
     */
    private void scheduleXfConsume(String url, int connectTimes) {
        //延迟5s请求
        if (connectTimes > 0 && !CommonUtils.isEmpty(url)) {
            if (messageHandler == null)
                messageHandler = new MessageHandler(this);
            Message message = messageHandler.obtainMessage();
            message.obj = url;
            message.arg1 = connectTimes;
            message.what = MSG_XF_CONSUME;
            messageHandler.sendMessageDelayed(message, 5 * 1000);
        }
    }


    /**
     * Discards the old timer with all its tasks and starts both the message poll and the config
     * fetch 500 ms later on a new timer; each fetch afterwards reschedules itself.
     */
    private void rescheduleTimers() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timer.schedule(new ScheduledTask(MSG_POLL_MESSAGES), 500);
        if (timerTask != null)
            timerTask.cancel();
        timerTask = new ScheduledTask(MSG_FETCH_CONFIG);
        timer.schedule(timerTask, 500);
    }

    /**
     * Handler，做延时任务用
     */
    static class MessageHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep a destroyed service reachable; messages
         * arriving after it is collected are dropped.
         */
        private WeakReference<HttpService> serviceRef;

        private MessageHandler(HttpService httpService) {
            serviceRef = new WeakReference<HttpService>(httpService);
        }

        @Override
        public void handleMessage(Message msg) {
            HttpService httpService = serviceRef.get();
            if (httpService == null) {
                return;
            }
            switch (msg.what) {
                case MSG_POLL_MESSAGES:
                    httpService.fetchMessages(UserSession.getUserId());
                    break;
                case MSG_FETCH_CONFIG:
                    httpService.fetchConfig();
                    break;
                case MSG_MANY_PLATFORM_CONSUME:
                    if (msg.obj != null) {
                        String url = CommonUtils.asString(msg.obj);
                        ManyPlatformConsumeUtil.sendUrl(url, msg.arg1);
                    }
                    break;
                case MSG_XF_CONSUME:
                    if (msg.obj != null) {
                        String url = CommonUtils.asString(msg.obj);
                        XFConsumeUtil.sendUrl(url, msg.arg1);
                    }
                    break;
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler must exist before rescheduleTimers, because the first timer tasks post to
        // it.
        messageHandler = new MessageHandler(this);
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        rescheduleTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because unregistering throws if the receiver is not registered.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception ignored) {
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending message and callback, including queued consume
        // reports.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing extra gives -1, which matches no branch but still restarts the timers below.
        int type = intent.getIntExtra("uploadData", -1);
        if (type == UPLOAD_READ_HISTORY) {
            ServiceUtil.syncReadHistory(null);
        } else if (type == UPLOAD_COLLECTS) {
            ServiceUtil.syncCollects(null);
        } else if (type == UPLOAD_BOTH) {
            ServiceUtil.syncReadHistory(null);
            ServiceUtil.syncCollects(null);
        } else if (type == UPLOAD_XF) {
            String xfUrl = intent.getStringExtra("xfUrl");
            int xfConnectTimes = intent.getIntExtra("xfConnectTimes", -1);
            scheduleXfConsume(xfUrl, xfConnectTimes);
        } else if (type == UPLOAD_MANY_PLATFORM) {
            // The many-platform report reads the same "xfUrl" and "xfConnectTimes" extras as the
            // XF report.
            String manyPlatformUrl = intent.getStringExtra("xfUrl");
            int manyPlatformTimes = intent.getIntExtra("xfConnectTimes", -1);
            scheduleManyPlatformConsume(manyPlatformUrl, manyPlatformTimes);
        } else if (type == STOP_CONFIG_TIMER) {
            // Cancels only the pending config task; the message poll keeps running.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
        // Every other type, including the sync requests and unknown values, restarts both polls
        // through rescheduleTimers.
        if (type != UPLOAD_XF && type != UPLOAD_MANY_PLATFORM && type != STOP_CONFIG_TIMER) {
            rescheduleTimers();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 刷新请求Url接口
     */
    private void fetchConfig() {
        // Each non-empty URL in the response is saved under its own preference key, and the
        // endpoints are reloaded once afterwards; success, failure and custom errors all schedule
        // the next fetch 5 minutes later.
        ComicApi.getBaseUrl(new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onSuccess(HashMap<String, String> map) {
                if(map==null){
                    return;
                }
                String url;
                // A missing or empty key keeps the value saved earlier.
                if (!CommonUtils.isNullOrEmpty(map.get("baseurl"))) {
                    ConfigStore.setStringPref("base_url_config", map.get("baseurl"));
                }
                url = map.get("mangaBaseurl");
                if (!CommonUtils.isNullOrEmpty(url)) {
                    ConfigStore.setStringPref("manga_baseurl_config", url);
                }
                url = map.get("clubBaseurl");
                if (!CommonUtils.isNullOrEmpty(url)) {
                    ConfigStore.setStringPref("club_baseurl_config", url);
                }
                url = map.get("adsBaseurl");
                if (!CommonUtils.isNullOrEmpty(url)) {
                    ConfigStore.setStringPref("ads_baseurl_config", url);
                }
                url = map.get("logBaseurl");
                if (!CommonUtils.isNullOrEmpty(url)) {
                    ConfigStore.setStringPref("log_baseurl_config", url);
                }
                url = map.get("subAccountBaseurl");
                if (!CommonUtils.isNullOrEmpty(url)) {
                    ConfigStore.setStringPref("sub_account_baseurl_config", url);
                }
                url = map.get("payBaseurl");
                if (!CommonUtils.isNullOrEmpty(url)) {
                    ConfigStore.setStringPref("pay_baseurl_config", url);
                }
                ApiEndpoints.reloadBaseUrls();
                scheduleConfigFetch();
            }

            @Override
            public void onFailure(HttpException e) {
                scheduleConfigFetch();
            }

            @Override
            public void onCustomException(String code, String message) {
                scheduleConfigFetch();
            }
        });
    }

    /**
     * 获取站内信接口
     */
    private void fetchMessage(final int userId, String version) {
        ComicApi.getMessage(version, new MHRCallbackListener<GetMessageBean>() {

            @Override
            public void onSuccess(GetMessageBean data, boolean fromNetwork) {
                if (data == null) {
                    return;
                }
                // 保存站内信
                ConfigStore.saveMessageBean(data, userId);
                /** 可能存在的批量站内信消息处理 */
                if (data.getMessages() != null) {
                    int count = data.getMessages().size();
                    for (int i = 0; i < count; i++) {
                        NotificationHelper.showMessageIfEnabled(data.getMessages().get(i));
                    }
                }
            }

            @Override
            public void onCustomException(String code, String message) {

            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onOver() {
                // Once onDestroy has nulled the timer, no further poll is scheduled.
                if (timer == null) {
                    return;
                }
                if (isScreenOn()) {
                    // 亮屏时每隔5分钟请求一次，否则每隔10分钟
                    timer.schedule(new ScheduledTask(MSG_POLL_MESSAGES), 300000);
                } else {
                    timer.schedule(new ScheduledTask(MSG_POLL_MESSAGES), 600000);
                }
            }

        });
    }
}
