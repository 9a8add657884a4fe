/*
 * Covers the area under a translucent status bar with a plain coloured view. The constructor adds
 * a hidden view, as tall as the status bar, to the top of the decor view. setTintEnabled shows or
 * hides that view and setTintColorResource colours it. Each helper adds its own view, so building
 * two for one activity stacks two tints.
 */
package com.soltetia.cartoon.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 状态栏着色
 * <p>
 * For windows whose status bar is translucent: puts a coloured view of the status bar's height
 * behind it, at the top of the window's decor view.
 */
public class StatusBarTintHelper {
    private final Activity activity;
    private View tintView;
    private boolean tintEnabled;

    public StatusBarTintHelper(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Starts GONE, so nothing shows until setTintEnabled(true) is called.
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decorView.addView(tintView);
    }

    private static int getStatusBarHeight(Resources res) {
        // Reads the platform's own status bar height. If that resource is missing, it falls back
        // to 24 dp rounded to pixels, e.g. density 2.75 gives 66.5, cast to 66.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) (24 * res.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows or hides the tint behind the status bar.
     */
    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours the tint with a colour resource.
     */
    public void setTintColorResource(int colorRes) {
        int color;
        // The theme-aware getColor exists from Android 6; older systems use the overload without a
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = activity.getResources().getColor(colorRes, activity.getTheme());
        } else {
            color = activity.getResources().getColor(colorRes);
        }
        tintView.setBackgroundColor(color);
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }
}
