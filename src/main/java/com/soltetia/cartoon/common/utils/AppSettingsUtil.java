/*
 * Builds one kind of notification: it uses the message channel, carries a title and a text, is
 * stamped with the current time, and removes itself when tapped.
 */
package com.soltetia.cartoon.common.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * 通知构建
 */
public class AppSettingsUtil {

    private AppSettingsUtil() {
    }

    /**
     * A notification on the app's message channel that opens the given intent when tapped and
     * then goes away.
     */
    public static Notification buildNotification(Context context, String title, String text,
            PendingIntent contentIntent) {
        // Creates the channels before the builder uses the channel id; from Android 8 on, a
        // notification posted to a channel that does not exist is not shown.
        NotificationHelper.createNotificationChannels(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationHelper.CHANNEL_ID);
        builder.setSmallIcon(com.manga.mangaxan.R.mipmap.icon_down_sign);
        builder.setContentTitle(StringUtils.nullToEmpty(title));
        builder.setContentText(StringUtils.nullToEmpty(text));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        // Without an intent, the built notification has no tap action.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        return builder.build();
    }
}
