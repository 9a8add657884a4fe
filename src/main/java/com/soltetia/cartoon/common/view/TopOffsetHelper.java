/*
 * Looks up the platform's status bar height dimension by name in the system resources and returns
 * it in pixels, or 0 when there is no such resource.
 */
package com.soltetia.cartoon.common.view;

import android.content.res.Resources;

/**
 * Height of the area above the content that a pinned tab strip must stay below: the system status
 * bar, in pixels.
 */
public class TopOffsetHelper {

    /**
     * Returns 0 when the platform does not report a status bar height.
     */
    public static int getTopOffset() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
