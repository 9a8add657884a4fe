/*
 * Gives the reading screen one call for a recommend-page ad click, which passes every field
 * unchanged into AdHelper's shared ad report.
 */
package ad.stats;

import android.content.Context;

import analytics.AdHelper;

/**
 * Ad statistics of the reading screen's ad materials.
 */
public class AdEventReporter {

    private AdEventReporter() {
    }

    /**
     * A click on the ad of the reading recommend page (same report as
     * AdHelper.reportRecommendClick).
     */
    public static void clickReadingRecommendAd(Context context, String adId, String desc,
            String vendor) {
        AdHelper.reportRecommendClick(context, adId, desc, vendor);
    }
}
