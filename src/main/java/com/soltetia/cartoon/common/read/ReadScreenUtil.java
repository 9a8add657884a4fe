/*
 * Screen helpers for the reader. Orientation changes also record landscape or portrait in
 * ReadConfig. applyMaskAlpha darkens a BaseActivity's mask view and saves the brightness value.
 * The remaining methods toggle full-screen or immersive flags and measure the display and status
 * bar through reflection, falling back to stored sizes or zero when that fails.
 */
package com.soltetia.cartoon.common.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 阅读页屏幕 / 沉浸式 / 横竖屏工具
 */
public class ReadScreenUtil {

    /**
     * Base alpha of the night-mode mask; the brightness percent is subtracted from it.
     */
    public static final int MASK_ALPHA = 220;

    /**
     * ReadConfig is also written inside setLandscape and setPortrait, so both paths leave the same
     * value.
     */
    public static void setOrientation(boolean isLandScape, Activity context) {
        if (isLandScape) {
            ReadConfig.setReadModeScreen(true);
            setLandscape(context);
        } else {
            ReadConfig.setReadModeScreen(false);
            setPortrait(context);
        }
    }

    /**
     * In night mode alpha = 220 - percent, so 20 gives 200. Otherwise alpha = 120 - percent * 3,
     * so 20 gives 60 and 40 gives 0. A null activity or a missing mask view returns before
     * ReadConfig is updated.
     */
    public static void applyMaskAlpha(final BaseActivity context, int percentValue) {
        if (context == null) {
            return;
        }
        final View view = context.getDarkMask();
        if (view == null) {
            return;
        }
        if (ReadConfig.isShowNightMode()) {
            int alpha = MASK_ALPHA - percentValue;
            view.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            int alpha = 120 - percentValue * 3;
            view.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
        ReadConfig.setLightVolume(percentValue);
    }

    /**
     * hasFullScreen describes the current state, so true exits full screen and false enters it.
     */
    public static void setFullScreen(Activity context, boolean hasFullScreen) {
        if (hasFullScreen) {
            exitFullScreen(context);
        } else {
            enterFullScreen(context);
        }
    }

    /**
     * Starts from the application's stored width and height and overwrites them with
     * Display.getRealMetrics, called by reflection, which counts system bars. If that call fails,
     * the stored sizes are returned.
     */
    public static int[] getScreenSize(Activity context) {
        int[] result = new int[]{ManhuarenApplication.getScreenWidth(), ManhuarenApplication.getScreenHeight()};
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> displayClass;
        try {
            displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            result[0] = dm.widthPixels;
            result[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection and converts it
     * to pixels. Any failure returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimen = null;
        Field field = null;
        int heightResId = 0, statusBarHeight = 0;
        try {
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

    @SuppressLint({"InlinedApi", "NewApi"})
    public static void enableImmersiveMode(Activity context) {
        System.out.println("Turning immersive mode mode on. ");
        context.getWindow().getDecorView().setSystemUiVisibility(
                // Hide the toolbars.
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void enterFullScreen(Activity context) {
        context.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only the requested orientation is compared, so a sensor-based or unspecified request reports
     * false even when the screen is upright.
     */
    public static boolean isPortrait(Activity context) {
        return context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void setLandscape(Activity context) {
        ReadConfig.setReadModeScreen(true);
        // When this check holds, the sensor landscape mode lets either landscape direction be
        // used. Otherwise a fixed landscape is requested.
        if (AppUtils.isGingerbreadOrLater()) {
            setLandscapeSensor(context);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressLint("InlinedApi")
    private static void setLandscapeSensor(Activity context) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void setPortrait(Activity context) {
        ReadConfig.setReadModeScreen(false);
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void exitFullScreen(Activity context) {
        context.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
