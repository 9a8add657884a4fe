/*
 * Posts and updates one status-bar notification for game downloads, using the status value as the
 * notification id. The two negative DownloadStatus codes identify the ongoing downloading and
 * paused notifications, and any positive value identifies a dismissable completed one. Each
 * download path first acts on DownloadManager2 to add or pause a download. It then fills a
 * GameDownloadNotificationBean with title, content and status and ends in showNotification, which
 * fills a RemoteViews layout and posts or cancels through NotificationManager. The number of
 * downloads GameDownloadManager stores under key "4" decides whether the text names one game or
 * sums up several.
 */
package com.soltetia.cartoon.common.factory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.soltetia.cartoon.activities.game.GameDownloadManageActivity;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.download.GameDownloadQueue;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.manga.mangaxan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DownloadNotifier {
    /**
     * These codes double as notification ids. Being negative keeps them apart from the positive
     * ids that showCompleted draws.
     */
    public abstract static class DownloadStatus {
        public static final int DOWNLOADING = -11;
        public static final int PAUSED = -22;
    }

    private static HashMap<String, String> cache;
    private static final String defaultTitle = "下載任務";
    /**
     * Both fields are static, so the three-second throttle in showCompleted spans every caller and
     * every completed download in the process.
     */
    private static long currentTime;
    private static long lastNotifyTime;

    /**
     * Creates the map on the first call and returns that same instance afterwards.
     */
    public static HashMap<String, String> getCache() {
        if (cache == null) {
            cache = new HashMap<String, String>();
        }
        return cache;
    }

    public static void startApkDownload(Context context, String url,
                                        String fileName) {
        startDownload(context, url, fileName, "apk", null);
    }

    public static void startApkDownloadWithBean(Context context, String url,
                                                String fileName, GameDownloadNotificationBean bean) {
        startDownload(context, url, fileName, "apk", bean);
    }

    /**
     * Queues the file with DownloadManager2 before anything is posted. With a bean, its incoming
     * content becomes both the ticker suffix and the title (the default title if empty). Only
     * after that is the content overwritten with the downloading text, so the order of these
     * setters matters.
     */
    private static void startDownload(Context context, String url,
                                      String fileName, String fileType, GameDownloadNotificationBean bean) {
        DownloadManager2.getInstance(context).addDownload(url, fileName, fileType);
        if (bean == null) {
            bean = new GameDownloadNotificationBean();
            bean.setTickerContent("下載");
            bean.setNotificationTitle(defaultTitle);
        } else {
            bean.setTickerContent("下載" + CommonUtils.nullToEmpty(bean.getNotificationContent()));
            bean.setNotificationTitle(
                    CommonUtils.defaultIfEmpty(bean.getNotificationContent(), defaultTitle));
        }
        bean.setDownloadStatus(DownloadStatus.DOWNLOADING);
        bean.setNotificationContent("正在下載...");
        showDefaultNotification(context, bean);
    }

    /**
     * Asks DownloadManager2 to pause the game (a null id is passed as empty), then redraws the
     * notification from the stored download list.
     */
    public static void toggleDownloadState(Context context, GameDownloadBean bean) {
        if (bean == null) {
            return;
        }
        DownloadManager2.getInstance(context).pauseDownload(CommonUtils.nullToEmpty(bean.getGameId()));
        refreshDownloadState(context, bean);
    }

    public static void refreshDownloadState(Context context, GameDownloadBean bean) {
        showDownloadState(context, bean, false);
    }

    /**
     * Rebuilds the ongoing notification from what GameDownloadManager holds rather than from the
     * passed bean alone. With no downloads under key "4", it looks the game up by id and shows it
     * paused. With downloads present, a single stored one replaces bean, and
     * DownloadManager2.isDownloadExist chooses between downloading and paused. isCancel only
     * matters in the empty case.
     */
    public static void showDownloadState(Context context, GameDownloadBean bean, boolean isCancel) {
        if (bean == null) {
            return;
        }
        GameDownloadNotificationBean notificationBean = new GameDownloadNotificationBean();
        List<GameDownloadBean> downloads = GameDownloadManager.getBeansByKey("4");
        if (downloads.size() == 0) {
            GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(CommonUtils.nullToEmpty(bean.getGameId()));
            if (gameDownloadBean != null) {
                // When the display queue holds more than two entries, one game is added to
                // downloads so the final count is 1 and the single-game text shows. After a cancel
                // that game is the queue's second entry; otherwise it is the looked-up game. With
                // two or fewer entries the count stays 0 and showNotification cancels both ongoing
                // notices.
                if (GameDownloadQueue.getInstance().getDisplayList().size() > 2 && isCancel) {
                    gameDownloadBean = GameDownloadQueue.getInstance().getDisplayList().get(1);
                    downloads.add(gameDownloadBean);
                } else if (GameDownloadQueue.getInstance().getDisplayList().size() > 2) {
                    downloads.add(gameDownloadBean);
                }
                notificationBean.setDownloadStatus(DownloadStatus.PAUSED);
                notificationBean.setNotificationTitle(CommonUtils.defaultIfEmpty(gameDownloadBean.getGameName(), defaultTitle));
                notificationBean.setNotificationContent("已暫停");
            }
        } else {
            // With several downloads, bean stays the caller's game, and because the count is above
            // 1, bindViews shows the summary text instead of this name.
            if (downloads.size() == 1 && downloads.get(0) != null) {
                bean = new GameDownloadBean();
                bean.setGameId(CommonUtils.nullToEmpty(downloads.get(0).getGameId()));
                bean.setGameName(CommonUtils.nullToEmpty(downloads.get(0).getGameName()));
            }
            if (DownloadManager2.getInstance(context).isDownloadExist(CommonUtils.nullToEmpty(bean.getGameId()))) {
                notificationBean.setDownloadStatus(DownloadStatus.DOWNLOADING);
                notificationBean.setNotificationTitle(CommonUtils.defaultIfEmpty(bean.getGameName(), defaultTitle));
                notificationBean.setNotificationContent("正在下載...");
            }
            //暫停
            else {
                notificationBean.setDownloadStatus(DownloadStatus.PAUSED);
                notificationBean.setNotificationTitle(CommonUtils.defaultIfEmpty(bean.getGameName(), defaultTitle));
                notificationBean.setNotificationContent("已暫停");
            }
        }

        // Passing the list size keeps showNotification from re-querying, since a game may have
        // been added to the list above.
        showNotification(context, notificationBean, GameDownloadManageActivity.class, downloads.size());
    }

    /**
     * Random.nextInt throws unless size is positive, so callers need a positive bound.
     */
    private static int randomBelow(int size) {
        return new Random().nextInt(size);
    }

    /**
     * The result runs from `from` inclusive to `to` exclusive; for example, (1, 9999) yields 1 to
     * 9998.
     */
    private static int randomInRange(int from, int to) {
        return randomBelow(to - from) + from;
    }

    public static void refreshTask(Context context, String url) {
        refreshTaskWithBean(context, url, null);
    }

    /**
     * isPaused is passed as false, so with one active download its shown state comes from
     * DownloadManager2 rather than being forced to paused.
     */
    public static void refreshTaskWithBean(Context context, String url, GameDownloadNotificationBean bean) {
        refreshTaskNotification(context, url, bean, false);
    }

    /**
     * 下載完成
     *
     * @param context
     * @param bean
     */
    public static void showCompleted(Context context, GameDownloadNotificationBean bean) {
        // A positive status is what makes this a dismissable completed notification posted under
        // that status as its id. With no bean, or a status of 0, a random id from 1 to 9998 is
        // drawn, so separate completions usually get separate notifications.
        if (bean == null) {
            bean = new GameDownloadNotificationBean();
            bean.setDownloadStatus(randomInRange(1, 9999));
            bean.setNotificationTitle(defaultTitle);
        } else {
            if (bean.getDownloadStatus() == 0) {
                bean.setDownloadStatus(randomInRange(1, 9999));
            } else {
                bean.setDownloadStatus(bean.getDownloadStatus());
            }
            // The incoming content becomes the title (the default title if empty) before the
            // content is replaced with the completed text.
            bean.setNotificationTitle(
                    CommonUtils.defaultIfEmpty(bean.getNotificationContent(), defaultTitle));
        }
        bean.setNotificationContent("已完成");

        // Completions within 3000 ms of the previous call are not shown, and lastNotifyTime moves
        // even when one is skipped. For calls at t=0, 2000 and 4000 ms, only the first posts: 2000
        // - 0 and 4000 - 2000 are both under 3000.
        currentTime = System.currentTimeMillis();
        if (currentTime - lastNotifyTime > 3000) {
            showDefaultNotification(context, bean);
        }
        lastNotifyTime = System.currentTimeMillis();
    }

    private static void showDefaultNotification(Context context, GameDownloadNotificationBean bean) {
        showNotificationForActivity(context, bean, GameDownloadManageActivity.class);
    }

    private static void showNotificationWithCount(Context context, GameDownloadNotificationBean bean, int count) {
        showNotification(context, bean, GameDownloadManageActivity.class, count);
    }

    /**
     * A count of -1 makes showNotification count the stored downloads itself.
     */
    private static void showNotificationForActivity(
            Context context,
            GameDownloadNotificationBean bean, Class<?> cls) {
        showNotification(context, bean, cls, -1);
    }


    /**
     * Builds a custom-layout notification and posts it with the bean's status as its id, so each
     * status value has at most one notification showing. The two ongoing statuses are sticky and
     * not auto-cancelled. Any other status, such as a positive completion id, becomes dismissable
     * and shows the bean's own title and content, with no count logic.
     */
    private static void showNotification(
            Context context,
            GameDownloadNotificationBean bean, Class<?> cls, int count) {
        if (bean == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        int downloadStatus = bean.getDownloadStatus();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(com.mangax.pay.R.mipmap.ic_launcher);
        builder.setTicker(bean.getTickerContent());
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setShowWhen(false);

        // A negative count is replaced by the number of downloads in state "4".
        if (count < 0) {
            count = GameDownloadManager.getBeansByKey("4").size();
        }

        // The spinner starts hidden for every status; only the downloading case with at most one
        // download shows it.
        view.setViewVisibility(R.id.pb_loading_circle, View.INVISIBLE);
        switch (downloadStatus) {
            // Posting paused removes the downloading notice, and posting downloading removes the
            // paused one, so the two never show together.
            case DownloadStatus.PAUSED:
                notificationManager.cancel(DownloadStatus.DOWNLOADING);
                bindViews(context, bean, view, count);
                break;
            case DownloadStatus.DOWNLOADING:
                notificationManager.cancel(DownloadStatus.PAUSED);
                if (count <= 1) {
                    view.setViewVisibility(R.id.pb_loading_circle, View.VISIBLE);
                }
                bindViews(context, bean, view, count);
                break;
            default:
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                view.setTextViewText(R.id.notification_title, bean.getNotificationTitle());
                view.setTextViewText(R.id.notification_content, bean.getNotificationContent());
                break;
        }



        // build notification
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        // Tapping the notification launches cls like a launcher entry, in a new task or by
        // resetting the existing one if needed.
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(context, cls);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);
        Notification notification = builder.build();
        // These views replace the builder's content layout, so the text set on them is what the
        // user sees.
        notification.contentView = view;
        notification.contentIntent = contentIntent;
        // No active downloads means both ongoing notifications are removed, and only a completed
        // one (a positive status) is still posted.
        if (count == 0) {
            notificationManager.cancel(DownloadStatus.DOWNLOADING);
            notificationManager.cancel(DownloadStatus.PAUSED);
        }
        // For example, count 0 with status -11 posts nothing after both cancels, while count 0
        // with completion id 42 still posts under id 42.
        if (count != 0 || downloadStatus > 0) {
            notificationManager.notify(downloadStatus, notification);
        }
    }

    /**
     * Above one download, the title becomes the count followed by a localized suffix (3 downloads
     * give "3" plus that string) and the content becomes a localized prompt. Otherwise the bean's
     * own title and content are shown.
     */
    private static void bindViews(Context context, GameDownloadNotificationBean bean, RemoteViews view, int count) {
        if (count > 1) {
            view.setTextViewText(R.id.notification_title, count + CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_downloading_task)));
            view.setTextViewText(R.id.notification_content, CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_onclik_look)));

        } else {
            view.setTextViewText(R.id.notification_title, bean.getNotificationTitle());
            view.setTextViewText(R.id.notification_content, bean.getNotificationContent());
        }
    }


    /**
     * 刷新所有任务並通知
     *
     * @param context
     * @param url
     * @param isPaused 當前操作是否是暫停
     */
    public static void refreshTaskNotification(Context context, String url, GameDownloadNotificationBean taskBean, boolean isPaused) {
        // Pauses url first, then rebuilds from the stored downloads. With none under key "4",
        // url's stored game, if any, is added so the count becomes 1 and shown as paused. With no
        // stored game either, the count is 0, so both ongoing notices are cancelled and the bean
        // is posted only if its status is positive. With more than one, the bean keeps its
        // incoming status.
        DownloadManager2.getInstance(context).pauseDownload(url);
        GameDownloadNotificationBean bean = taskBean;
        if (bean == null) {
            bean = new GameDownloadNotificationBean();
            bean.setNotificationTitle(defaultTitle);
        } else {
            // The incoming content becomes the title, as in startDownload.
            bean.setNotificationTitle(
                    CommonUtils.defaultIfEmpty(bean.getNotificationContent(), defaultTitle));
        }
        List<GameDownloadBean> gameDownload = GameDownloadManager.getBeansByKey("4");
        if (gameDownload.size() == 0) {
            GameDownloadBean gameDownloadBean = GameDownloadManager.getBeanById(CommonUtils.nullToEmpty(url));
            if (gameDownloadBean != null) {
                gameDownload.add(gameDownloadBean);
                bean = new GameDownloadNotificationBean();
                bean.setNotificationTitle(CommonUtils.defaultIfEmpty(gameDownloadBean.getGameName(), defaultTitle));
                bean.setDownloadStatus(DownloadStatus.PAUSED);
                bean.setNotificationContent("已暫停");
            }
        } else if (gameDownload.size() == 1) {
            // The one active game names the notification and gives its state; isPaused is url's.
            String activeId = url;
            if (gameDownload.get(0) != null) {
                bean = new GameDownloadNotificationBean();
                bean.setNotificationTitle(CommonUtils.defaultIfEmpty(gameDownload.get(0).getGameName(), defaultTitle));
                activeId = gameDownload.get(0).getGameId();
            }
            // Example: pausing "a" while "a" is the only active download shows it paused even if
            // DownloadManager2 still reports it. If the active one is "b", b's state comes from
            // isDownloadExist.
            if (isPaused && CommonUtils.nullToEmpty(url).equals(activeId)) {
                bean.setDownloadStatus(DownloadStatus.PAUSED);
                bean.setNotificationContent("已暫停");
            } else if (DownloadManager2.getInstance(context).isDownloadExist(CommonUtils.nullToEmpty(activeId))) {
                bean.setDownloadStatus(DownloadStatus.DOWNLOADING);
                bean.setNotificationContent("正在下載...");
            } else {
                bean.setDownloadStatus(DownloadStatus.PAUSED);
                bean.setNotificationContent("已暫停");
            }
        }
        showNotificationWithCount(context, bean, gameDownload.size());
    }
}
