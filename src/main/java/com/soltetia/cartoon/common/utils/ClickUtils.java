/*
 * Two independent debounce checks that share only the system clock. isClickAllowed throttles on
 * its own timestamp. isFastClickWithin and isFastClick share a second timestamp and report whether
 * a tap came too soon after the last accepted one.
 */
package com.soltetia.cartoon.common.utils;

public class ClickUtils {
    /**
     * Time of the last tap that isFastClickWithin accepted as not fast; a rejected fast tap leaves
     * it unchanged, so the interval always counts from the last accepted tap.
     */
    private static long lastClickTime;
    private static final int CLICK_INTERVAL_MS = 500;
    private static long lastTapTime;

    /**
     * Returns true and records the time only when more than 500 ms have passed since the last
     * allowed tap. Math.abs also lets a tap through when the clock has moved back by more than 500
     * ms.
     */
    public static boolean isClickAllowed() {
        if (Math.abs(System.currentTimeMillis() - lastTapTime) > CLICK_INTERVAL_MS) {
            lastTapTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    public static boolean isFastClickWithin(int intervalMs) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        // A difference of zero or less (same millisecond, or the clock moved back) counts as not
        // fast and resets the timestamp. For example, with an interval of 800, a tap 300 ms after
        // an accepted one returns true.
        if (0 < timeDiff && timeDiff < intervalMs) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClickWithin(800);
    }
}
