/*
 * Holds process-wide ad and pay switches as public static fields that any screen reads and writes
 * directly, and decides from a stored close time whether a closed ad should stay hidden.
 */
package adconfig;

import com.soltetia.cartoon.common.utils.StringUtils;

/**
 * Process-wide switches of the reading screen's ads and pay state. They start on (ads shown) and
 * are turned off for the rest of the process when the reader closes an ad.
 */
public class AppRuntimeFlags {
    /** Whether the chapter-end ad pages are shown. */
    public static boolean showAfterLastPageAd = true;
    /** Whether the ad of the recommend page is shown. */
    public static boolean showRecommendAd = true;
    /**
     * Whether the reader's close of the chapter-end ad is still in effect (see resolveCloseState).
     */
    public static boolean afterLastPageCloseState = false;
    /**
     * Whether the reader's close of the recommend ad is still in effect (see resolveCloseState).
     */
    public static boolean recommendCloseState = false;
    /** Set while a purchase is under way, so the chapter is reloaded once it is paid. */
    public static boolean pendingPayRefresh = false;

    private AppRuntimeFlags() {
    }

    /**
     * Whether a close of an ad is still in effect: the ad was closed (closeTime, the stored
     * milliseconds of the close) less than effectiveMinutes ago. No stored close, or a duration of
     * 0, means not closed.
     */
    public static boolean resolveCloseState(String closeTime, int effectiveMinutes) {
        long closedAt = StringUtils.toLong(closeTime);
        // Zero or negative on either side means no close is in effect.
        if (closedAt <= 0 || effectiveMinutes <= 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - closedAt;
        // 60L makes the limit a long, so a large minute count cannot overflow int. An ad closed 10
        // minutes ago with 30 minutes gives 600000 < 1800000, so the close still holds. A close
        // time ahead of the clock gives a negative elapsed time and counts as not closed.
        return elapsed >= 0 && elapsed < effectiveMinutes * 60L * 1000L;
    }
}
