package com.soltetia.cartoon.common.view.read;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.AdHelper;
import analytics.EventTracker;

/**
 * The ad statistics of the reading screens: the reports of AdHelper (reached under this name,
 * e.g. reportRecommendClick, reportAfterLastPageShow), plus the reading orientation.
 */
public class AdStatsReporter extends AdHelper {
    /** The reading orientation: 1 portrait (vertical screen), 0 landscape. */
    private static int screenOrientation = 1;

    private AdStatsReporter() {
    }

    /**
     * Records that the reader switched to portrait (1) or landscape (0).
     */
    public static void setScreenOrientation(Context context, int orientation) {
        screenOrientation = orientation;
        EventTracker.event(context, "read_screen_orientation",
                orientation == 1 ? "vertical" : "horizontal");
    }

    public static int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * The id reported for a run of aggregated ads: their ad platform parameters as JSON.
     */
    public static String buildPidFromParams(ArrayList<HashMap<String, Object>> params) {
        return toJson(params);
    }

    /**
     * A click on the recommend slot while it shows no ad of its own.
     */
    public static void reportUnfilledRecommend(Context context, String adId, String desc,
            String vendor) {
        report(context, "click", adId, desc, "", "unfilled", vendor);
    }
}
