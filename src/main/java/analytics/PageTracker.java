/*
 * Reports page views to the MobclickAgent analytics: screens mark a page and their session on
 * resume and close both on pause, while fragments and views mark only their page. Every call
 * swallows its exception after logging it, so tracking never breaks the caller.
 */
package analytics;

import android.app.Activity;

import com.soltetia.cartoon.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计
 * <p>
 * Page views for the analytics: screens report resume and pause (session and page), fragments
 * their start and end. A failure to record is logged and dropped.
 */
public class PageTracker {

    private PageTracker() {
    }

    public static void onActivityResume(Activity activity, String pageName) {
        // The page is opened before the session resumes, and onActivityPause closes them in the
        // reverse order.
        try {
            MobclickAgent.onPageStart(pageName);
            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void onActivityPause(Activity activity, String pageName) {
        try {
            MobclickAgent.onPageEnd(pageName);
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Page-only pairing for fragments, with no session call, to be matched by onPageEnd with the
     * same name.
     */
    public static void onPageStart(String pageName) {
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void onPageEnd(String pageName) {
        try {
            MobclickAgent.onPageEnd(pageName);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
