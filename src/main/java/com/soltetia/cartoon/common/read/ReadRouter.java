/*
 * Decides whether the reader may open a manga and, when it may not, routes the user elsewhere.
 * showPayDialog and showLockDialog show a ConfirmDialog only when ReadStatusChecker reports the
 * manga as not updated and readLimit is neither 2 nor 3. Confirming records a read time for the
 * current user and then either continues through handleReadJump or opens the target directly.
 * handleReadJump maps readLimit to an outcome: 0 and 1 allow reading, 2 and 3 show a lock toast, 4
 * opens a web page and 5 an external URL.
 */
package com.soltetia.cartoon.common.read;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.common.dialog.ConfirmDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.save.ReadStatusChecker;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

/**
 * 阅读跳转 / 拦截规则
 */
public class ReadRouter {

    /**
     * Returns true when the caller should not proceed because a dialog is shown or already
     * showing, and false when no dialog applies. activity.isFirstLaunch is set while the dialog is
     * up and cleared on dismiss, so a second call in that time returns true without opening
     * another dialog.
     */
    public static boolean showPayDialog(final ReadActivity activity, final int mangaId, int isShowCoin, final int readLimit, final String freeCoinMessage, final String androidUrl, final String webUrl, final boolean isJumpNative, final boolean errorJumpFlag, final String errorJumpUrl, String title, String content, String rightButtonText) {
        if (activity.isFirstLaunch) {
            return true;
        }
        // All conditions must hold. For example, isShowCoin 1 with readLimit 3 returns false and
        // shows no dialog.
        if (!ReadStatusChecker.isMangaUpdated(mangaId) && isShowCoin == 1 && readLimit != 2 && readLimit != 3) {
            activity.isFirstLaunch = true;
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    activity.isFirstLaunch = false;
                    // Any dismissal that did not go through the confirm button closes the reader
                    // activity.
                    if (!dialog.isConfirmed()) {
                        activity.finish();
                    }
                }
            });
            dialog.setContentText(title, content, rightButtonText);// 标题, 内容,按钮文字
            dialog.setFalseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (isJumpNative) {
                        activity.finish();
                    }
                }
            });
            dialog.setTrueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmed is set before dismiss() so that the dismiss listener sees it and
                    // leaves the activity open.
                    dialog.setConfirmed(true);
                    ReadStatusChecker.saveReadTime(UserSession.getUserId(), mangaId);
                    ReadRouter.handleReadJump(activity, readLimit, freeCoinMessage, androidUrl, webUrl, isJumpNative, errorJumpFlag, errorJumpUrl);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like showPayDialog but has no isShowCoin check and no reentry guard, and returns true
     * whenever it shows the dialog. On confirm, readLimit picks the target: 0 or 1 start
     * ReadActivity, 4 a web page, 5 an external URL, and any other value does nothing.
     */
    public static boolean showLockDialog(final Context context, final int mangaId, final int sectionId, final String name, final int readLimit, final String androidUrl, final int appReadPage, final int remoteReadPage, final boolean isAd, final String targetUrl, int appPage, String title, String content, String rightButtonText) {
        if (!ReadStatusChecker.isMangaUpdated(mangaId) && readLimit != 2 && readLimit != 3) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setContentText(title, content, rightButtonText);// 标题, 内容,按钮文字
            dialog.setFalseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setTrueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ReadStatusChecker.saveReadTime(UserSession.getUserId(), mangaId);
                    switch (readLimit) {
                        case 0:
                        case 1:
                            Intent intent = new Intent(context, ReadActivity.class);
                            intent.putExtra("mangaId", mangaId);
                            intent.putExtra("mangaName", name);
                            intent.putExtra("appReadPage", appReadPage);
                            intent.putExtra("remoteReadPage", remoteReadPage);
                            intent.putExtra("sectionId", sectionId);
                            intent.putExtra("isMustPay", mangaId);
                            context.startActivity(intent);
                            break;
                        case 4:
                            openWebWithFallback(context, name, androidUrl, isAd, targetUrl);
                            break;
                        case 5:
                            openUrlWithFallback(context, androidUrl, isAd, targetUrl);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    // ===== 外链 =====
    public static void openUrl(Context context, String androidUrl) {
        // There is no catch here, so if no installed app can view the URI, startActivity throws to
        // the caller.
        Uri uri = Uri.parse(androidUrl);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * When isAd is set, targetUrl is tried first and any launch exception falls back to
     * androidUrl. Otherwise androidUrl is opened directly.
     */
    public static void openUrlWithFallback(Context context, String androidUrl, boolean isAd, String targetUrl) {
        if (isAd) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
            } catch (Exception e) {
                openUrl(context, androidUrl);
            }
        } else {
            openUrl(context, androidUrl);
        }
    }

    /**
     * 处理阅读限制跳转
     */
    public static boolean handleReadJump(Context context, int readLimit, String freeCoinMessage, String androidUrl,
                                         String webUrl, boolean isJumpNative, boolean errorJumpFlag, String errorJumpUrl) {
        // Returns true only for readLimit 2 and 3, meaning reading is blocked. Every other value,
        // including unknown ones, returns false.
        switch (readLimit) {
            case 0:
            case 1:
                return false;

            case 2:
            case 3:
                // The toast appears only on the main thread. On other threads this case still
                // returns true and may still finish the activity.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (!CommonUtils.isEmpty(freeCoinMessage)) {
                        ToastUtils.showToastMessage(freeCoinMessage);
                    } else {
                        ToastUtils.showStringRes(R.string.str_lock);
                    }
                }
                // Finishing casts context to Activity, so isJumpNative may be true only when
                // context is an Activity.
                if (isJumpNative) {
                    ((Activity) context).finish();
                }
                return true;

            case 4:
                // errorJumpFlag decides whether errorJumpUrl is tried as an external view before
                // the in-app page, which loads webUrl.
                openWebWithFallback(context, androidUrl, webUrl, errorJumpFlag, errorJumpUrl);
                if (isJumpNative) {
                    ((Activity) context).finish();
                }
                break;

            case 5:
                // Here webUrl is the fallback, and errorJumpUrl is the URL tried first when
                // errorJumpFlag is set.
                openUrlWithFallback(context, webUrl, errorJumpFlag, errorJumpUrl);
                if (isJumpNative) {
                    ((Activity) context).finish();
                }
                break;
        }
        return false;
    }

    public static void openWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, MHRWebActivity.class);
        intent.putExtra("webType", MHRWebActivity.WEB_TYPE_WEB_URL);
        intent.putExtra("webUrl", url);
        intent.putExtra("webTitle", title);
        context.startActivity(intent);
    }

    /**
     * Here isJumpNative only selects whether errorJumpUrl is tried first as an ACTION_VIEW intent.
     * A launch exception drops back to the in-app page for url.
     */
    public static void openWebWithFallback(Context context, String title, String url, boolean isJumpNative, String errorJumpUrl) {
        if (isJumpNative) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(errorJumpUrl)));
            } catch (Exception e) {
                openWebPage(context, title, url);
            }
        } else {
            openWebPage(context, title, url);
        }
    }
}
