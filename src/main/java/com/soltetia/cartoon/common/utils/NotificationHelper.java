/*
 * Posts system notifications for in-app messages and push payloads. On API 26+,
 * createNotificationChannels must run before anything is posted, because buildNotification always
 * targets the "manga_message" channel. showMessageNotification and showMessageIfEnabled filter a
 * message and hand it to showMessage, while showPushNotification does the same mapping for a
 * PushBean. Both paths map the action code to an Intent aimed at LogoActivity or HomeActivity,
 * with extras naming the screen to open. They wrap that Intent in a PendingIntent and post it
 * under the next value of the shared notificationId counter, so each notification gets its own
 * slot instead of replacing the last.
 */
package com.soltetia.cartoon.common.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LogoActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.SettingActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetMessageBean;
import com.soltetia.cartoon.bean.PushBean;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.brinotor.R;

/**
 * 通知栏信息展示类。
 */

public class NotificationHelper {

    /**
     * Incremented before each notify, so the first notification posted uses id 2.
     */
    public static int notificationId = 1;

    /**
     * Same string as the literal in buildNotification; the two must stay equal, or notifications
     * would target a channel that was never created.
     */
    public static final String CHANNEL_ID = "manga_message";

    /**
     * Called only under the SDK check in createNotificationChannels, since NotificationChannel
     * exists from API 26.
     */
    @TargetApi(26)
    private static void createChannel(Context context, String channelId,
                                      String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createNotificationChannels(Context context) {
        // Calling this again with the same channel id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            String channelPush = "漫画更新";
            createChannel(context, CHANNEL_ID, channelPush,
                    NotificationManager.IMPORTANCE_HIGH);
        }
    }

    public static void showMessageNotification(GetMessageBean.Messages messages) {
        // Action -1 marks a message with nothing to show.
        if (messages == null || messages.getAction() == -1) {
            return;
        }
        showMessage(messages);
    }

    public static void showPushNotification(PushBean messages) {
        try {
            NotificationManager manager = (NotificationManager)
                    ManhuarenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            // MAIN plus the LAUNCHER category makes the intent look like a launcher start of the
            // target activity.
            Intent intent = new Intent("android.intent.action.MAIN");
            // A mid of -1 means no manga, so the extra is added only for a real id.
            if (messages.getMid() != -1) {
                intent.putExtra("mangaId", messages.getMid());
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Action 1 opens LogoActivity. Actions 2, 3, 4, 5 and 7 open HomeActivity with extras
            // naming the next screen: settings, actionHome=homeCollect, a web page with
            // feedbackUrl, detail, or a route url with params. Any other code falls through to the
            // activity-class branch. Example: action 4 with url "u" yields activityName
            // "MHRWebActivity" and feedbackUrl "u".
            if (messages.getAction() == 1) {
                intent.setClass(ManhuarenApplication.getInstance(), LogoActivity.class);
            } else if (messages.getAction() == 2) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("activityName", SettingActivity.class.getSimpleName());
            } else if (messages.getAction() == 3) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("actionHome", "homeCollect");
            } else if (messages.getAction() == 4) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("activityName", MHRWebActivity.class.getSimpleName());
                intent.putExtra("feedbackUrl", StringUtil.safeString(messages.getUrl()));
            } else if (messages.getAction() == 5) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("activityName", DetailActivity.class.getSimpleName());
            } else if (messages.getAction() == 7) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("pushAction", messages.getAction());
                intent.putExtra("routeUrl", messages.getRouteUrl());
                intent.putExtra("routeParams", messages.getRouteParams());
            } else if (!TextUtils.isEmpty(messages.getActivity())) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                String name = Class.forName(messages.getActivity()).getSimpleName();
                intent.putExtra("activityName", name);
                intent.putExtra("className", messages.getActivity());
            }
            // The action code doubles as the request code. FLAG_CANCEL_CURRENT cancels any
            // matching existing PendingIntent before creating this one, so each post carries its
            // own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(ManhuarenApplication.getInstance(), messages.getAction(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = NotificationHelper.buildNotification(ManhuarenApplication.getInstance().getApplicationContext(),
                    ManhuarenApplication.getInstance().getApplicationContext().getString(R.string.app_name), messages.getDescription(), pendingIntent);
            // Assigning flags replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (manager != null) {
                manager.notify(++notificationId, notification);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.logError(e);
        }
    }

    public static void showMessageIfEnabled(GetMessageBean.Messages messages) {
        if (messages == null || messages.getAction() == -1) {
            return;
        }
        // When the update alert setting is off, only action 3 messages are dropped; other actions
        // still show.
        if (!ReadConfig.isUpdateAlert() && messages.getAction() == 3) {
            return;
        }
        showMessage(messages);
    }

    public static Notification buildNotification(Context context, String title, String content, PendingIntent pendingIntent) {
        // NotificationCompat ignores the channel id below API 26.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "manga_message");
        //设置状态栏的通知图标
        builder.setSmallIcon(com.mangax.pay.R.mipmap.ic_launcher);
        builder.setTicker(context.getString(R.string.app_name));
        // Priority governs how prominent the notification is before API 26; from API 26 on, the
        // channel importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        //上下拉状态栏的标题
        builder.setContentTitle(StringUtil.safeString(title));
        //上下拉状态栏的内容
        builder.setContentText(StringUtil.safeString(content));
        //状态栏接收消息的事件
        builder.setWhen(System.currentTimeMillis());
        //通知携带的意图，点击后弹出
        builder.setContentIntent(pendingIntent);
        //这个参数是表示当用户点击此消息后该消息自动消失
        builder.setAutoCancel(true);
        //生成notification对象
        return builder.build();
    }

    /**
     * Shared by both message entry points and maps actions exactly as showPushNotification does.
     * It repeats the null check so it does not depend on its callers' filtering.
     */
    private static void showMessage(GetMessageBean.Messages messages) {
        if (messages == null) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager)
                    ManhuarenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent("android.intent.action.MAIN");
            if (messages.getMid() != -1) {
                intent.putExtra("mangaId", messages.getMid());
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            if (messages.getAction() == 1) {
                intent.setClass(ManhuarenApplication.getInstance(), LogoActivity.class);
            } else if (messages.getAction() == 2) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("activityName", SettingActivity.class.getSimpleName());
            } else if (messages.getAction() == 3) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("actionHome", "homeCollect");
            } else if (messages.getAction() == 4) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("activityName", MHRWebActivity.class.getSimpleName());
                intent.putExtra("feedbackUrl", StringUtil.safeString(messages.getUrl()));
            } else if (messages.getAction() == 5) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("activityName", DetailActivity.class.getSimpleName());
            } else if (messages.getAction() == 7) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                intent.putExtra("pushAction", messages.getAction());
                intent.putExtra("routeUrl", messages.getRouteUrl());
                intent.putExtra("routeParams", messages.getRouteParams());
            } else if (!TextUtils.isEmpty(messages.getActivity())) {
                intent.setClass(ManhuarenApplication.getInstance(), HomeActivity.class);
                String name = Class.forName(messages.getActivity()).getSimpleName();
                intent.putExtra("activityName", name);
                intent.putExtra("className", messages.getActivity());
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(ManhuarenApplication.getInstance(), messages.getAction(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = NotificationHelper.buildNotification(ManhuarenApplication.getInstance().getApplicationContext(),
                    ManhuarenApplication.getInstance().getApplicationContext().getString(R.string.app_name), messages.getDescription(), pendingIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (manager != null) {
                manager.notify(++notificationId, notification);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.logError(e);
        }
    }
}
