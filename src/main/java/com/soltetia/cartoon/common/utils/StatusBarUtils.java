/*
 * Reads the status bar height through reflection on the platform's internal dimension resources.
 * It also styles an activity's status bar: it turns on the translucent status flag, then tints the
 * bar black or with the app color. applyStatusBarStyle is an instance method and uses the static
 * flag helper. Activities are told apart only by their simple class name.
 */
package com.soltetia.cartoon.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.soltetia.cartoon.base.BaseActivity;
import com.manga.mangaxan.R;

import java.lang.reflect.Field;

public   class StatusBarUtils {

    /**
     * 获取状态栏高度
     *
     * @param context the context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimen = null;
        Field field = null;
        int  heightResId ;
        int statusBarHeight = -1;
        try {
            // Reflection on the internal R$dimen class gives the resource id, which is then turned
            // into pixels. Any failure along the way is caught, and -1 is returned instead.
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimen = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            heightResId = Integer.parseInt(field.get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(heightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }



    @TargetApi(19)
    private static void setTranslucentFlag(Activity activity, boolean on){
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The flag is set or cleared with a bit mask, so the other window flags are kept. The
        // params take effect only once they are written back with setAttributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }



    public void applyStatusBarStyle(BaseActivity activity, boolean nightMode) {
        String name = activity.getClass().getSimpleName();
        // Matching is by simple class name, so a renamed activity no longer matches. ReadActivity
        // keeps its status bar untouched.
        if ("ReadActivity".equals(name)) {
            return;
        }

        // 开启透明状态栏
        if (AppUtils.isKitKatOrLater()) {
            setTranslucentFlag(activity, true);
        }

        StatusBarTintHelper tintManager = new  StatusBarTintHelper(activity);
        // 开启Tint功能
        tintManager.setTintEnabled(true);

        // These three screens always get black whatever nightMode is. All other screens use black
        // at night and color_1 by day.
        if ("LogoActivity".equals(name) || "DetailActivityOld".equals(name)
                || "CircleContentsActivity".equals(name)) {
            tintManager.setTintColorResource(android.R.color.black);
        } else {
            if (nightMode) {
                tintManager.setTintColorResource(android.R.color.black);
            } else {
                tintManager.setTintColorResource(R.color.color_1);
            }
        }
    }


}
