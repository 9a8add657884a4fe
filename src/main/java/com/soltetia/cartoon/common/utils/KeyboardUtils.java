/*
 * Infers the soft keyboard state from layout changes. A global layout listener on the decor view
 * compares the window's visible frame with the root view's height after every layout pass. The
 * listener is told only when the inferred height changes, so repeated layouts with the same result
 * stay quiet.
 */
package com.soltetia.cartoon.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘监听
 * <p>
 * Watches the window's visible area: when the part hidden at the bottom grows past a sixth of
 * the screen the soft keyboard is taken as shown, with that hidden part as its height.
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        /**
         * Called each time the keyboard opens, closes or changes height.
         *
         * @param keyboardHeight the keyboard's height in pixels, 0 when it is hidden
         * @param visible        whether the keyboard is shown
         */
        void onKeyboardChanged(int keyboardHeight, boolean visible);
    }

    private KeyboardUtils() {
    }

    /**
     * Starts reporting keyboard changes of the activity's window to the listener, for as long as
     * the window's views exist.
     */
    public static void registerKeyboardListener(Activity activity,
            final KeyboardListener listener) {
        if (activity == null || listener == null || activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 differs from any height computed below, so the first layout pass always reports,
            // even when the keyboard is hidden and the height is 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = decorView.getRootView().getHeight();
                // Before the root view is measured its height is 0; skipping that pass avoids
                // reporting without a real size.
                if (screenHeight <= 0) {
                    return;
                }
                int hidden = screenHeight - visible.bottom;
                // The one-sixth threshold keeps smaller strips hidden at the bottom from counting
                // as a keyboard. E.g. on a 1920 px screen the threshold is 320, so a 126 px hidden
                // strip reports 0 and a 900 px one reports 900.
                int keyboardHeight = hidden > screenHeight / 6 ? hidden : 0;
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    listener.onKeyboardChanged(keyboardHeight, keyboardHeight > 0);
                }
            }
        });
    }

    public static void observeKeyboard(Activity activity, KeyboardListener listener) {
        // Same as registerKeyboardListener; calling it twice for one activity adds two listeners,
        // and both fire.
        registerKeyboardListener(activity, listener);
    }

    public static void addKeyboardListener(Activity activity, KeyboardListener listener) {
        registerKeyboardListener(activity, listener);
    }
}
