/*
 * Static helpers that send reading-screen analytics through EventTracker: five pass to its
 * recommend-page tracking methods, and four send a named event with no extra value.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;

import analytics.EventTracker;

/**
 * The analytics events of the reading screen (left-right mode and its recommend page, and the
 * reading toolbar).
 */
public class ReadStatsReporter {

    /**
     * Only static methods; the class is never instantiated.
     */
    private ReadStatsReporter() {
    }

    public static void reportRecommendMangaClick(Context context) {
        EventTracker.trackRecommendManga(context);
    }

    public static void reportBackClick(Context context) {
        EventTracker.trackRecommendBack(context);
    }

    public static void reportCollectClick(Context context) {
        EventTracker.trackRecommendCollect(context);
    }

    public static void reportCommentClick(Context context) {
        EventTracker.trackRecommendComment(context);
    }

    public static void reportShareClick(Context context) {
        EventTracker.trackRecommendShare(context);
    }

    /**
     * Reported when the auto-read speed is raised; the down event mirrors it, and neither carries
     * the new speed.
     */
    public static void reportAutoSpeedUp(Context context) {
        EventTracker.event(context, "read_auto_speed_up");
    }

    public static void reportAutoSpeedDown(Context context) {
        EventTracker.event(context, "read_auto_speed_down");
    }

    /**
     * Sends only the event name; AdStatsReporter.setScreenOrientation separately sends
     * read_screen_orientation with a value and stores the orientation.
     */
    public static void reportVerticalScreen(Context context) {
        EventTracker.event(context, "read_vertical_screen");
    }

    public static void reportHorizontalScreen(Context context) {
        EventTracker.event(context, "read_horizontal_screen");
    }
}
