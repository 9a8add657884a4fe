/*
 * Classifies a tap as the left, center or right third of the touch width and reports that to the
 * listener. A null listener ignores the tap.
 */
package com.soltetia.cartoon.common.read;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.utils.AppUtils;

/**
 * 点击区域判定
 */
public class ReadTouchDispatcher {
    public static void dispatchTouch(float startX, float startY, boolean isLandscape, IReadMangaTouchListener listener) {
        int screenWidth = ManhuarenApplication.getScreenWidth();
        int screenHeight = ManhuarenApplication.getScreenHeight();
        // In landscape on a non-large screen whose stored height exceeds its width, this equals
        // screenHeight, the longer side. Otherwise it is screenWidth.
        int touchWidth = isLandscape && !AppUtils.isLargeScreen(ManhuarenApplication.getInstance()) && screenHeight > screenWidth
                ? screenHeight + screenWidth - screenWidth
                : screenWidth;
        // With a width of 1080 this is 360: x below 360 is left, x above 720 is right, and
        // anything else is center.
        int leftTouchRange = touchWidth / 3;
        if (startX < leftTouchRange) {
            if (listener != null) {
                listener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
            }
        } else if (startX > leftTouchRange * 2) {
            if (listener != null) {
                listener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
            }
        } else {
            if (listener != null) {
                listener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_CENTER);
            }
        }
    }
}
