/*
 * Every ad reporting method funnels into report, which writes one entry to the ad request log and
 * sends one analytics event through EventTracker. The overloads differ only in which of their
 * arguments fill the description, position, source and vendor slots, and in the fixed text they
 * put there. The ad list helpers are separate and keep no state. toClickParams collects the
 * platform parameters of the leading aggregated ads, and toJson and its aliases turn them into the
 * id text that is reported. getClickedAd and its aliases pick the one ad to report, and prepareAds
 * sorts ad positions in place.
 */
package analytics;

import android.content.Context;

import com.brinotor.http.util.FastJsonTools;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.module.log.AdsRequestLogger;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告统计
 * <p>
 * Reports what happens to the ads (request, load, show, click, download, landing page) in two
 * places: the app's own ad log (AdsRequestLogger, uploaded to the log server by LogManager) with
 * the ad's id, position, description and vendor, and the analytics events ("ad_" + event).
 * Also turns ad lists into the ad ids reported: the vendor's placement id of one ad, or the ad
 * platform parameters of a run of aggregated ads as JSON.
 */
public class AdHelper {
    /** Key of the stored install state of the payment plug-in offered by the market dialog. */
    private static final String PAYMENT_PLUG_STATE_KEY = "payment_plug_install_state";

    /**
     * Protected rather than private, so a subclass can call the protected report directly.
     */
    protected AdHelper() {
    }

    // ------------------------------------------------------------------ reporting

    /**
     * One ad event in the ad log and in the analytics.
     *
     * @param event    what happened: request, load, show, click...
     * @param adId     the ad's id or placement id (JSON of the platform parameters for aggregated
     * ads)
     * @param desc     the ad's title or the place it is shown in
     * @param position the ad's position (slot index or position id)
     * @param source   the ad source (for example "manyPlatformAd", "xunfei", "直投")
     * @param vendor   the vendor's name
     */
    protected static void report(Context context, String event, String adId, String desc,
            String position,
                                 String source, String vendor) {
        // A fresh map is built for each report; each text value passes through nullToEmpty before
        // it is logged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("adId", StringUtils.nullToEmpty(adId));
        params.put("adPosition", StringUtils.nullToEmpty(position));
        // The source travels as a suffix of the description: desc "banner" with source "xunfei" is
        // logged as "banner|xunfei", while an empty source leaves just "banner".
        params.put("adDesc", StringUtils.isEmpty(source) ? StringUtils.nullToEmpty(desc)
                : StringUtils.nullToEmpty(desc) + "|" + source);
        params.put("vendorName", StringUtils.nullToEmpty(vendor));
        // The time comes from ServerTimeUtils rather than from the device clock.
        params.put("date", ServerTimeUtils.getTimestamp());
        // Only the log write is guarded here, so a logging failure still lets the analytics event
        // below go out.
        try {
            AdsRequestLogger.report(event, params);
        } catch (Exception e) {
            com.soltetia.cartoon.common.utils.LogUtils.e(e);
        }
        // The analytics side gets only the bare desc, the id and the vendor; the position and the
        // source reach the log alone. Because eight texts follow the id, this call takes
        // EventTracker's varargs overload, so the three values go out as the label, value and
        // extra attributes of "ad_request", "ad_show", "ad_click" and so on.
        EventTracker.event(context, "ad_" + event, "label", StringUtils.nullToEmpty(desc),
                "value", StringUtils.nullToEmpty(adId), "extra", StringUtils.nullToEmpty(vendor));
    }

    // ------------------------------------------------------------------ request

    public static void onAdRequest(Context context, String adId, String desc, String vendor) {
        // There is no position or source here, so both slots are empty and adDesc is just desc.
        report(context, "request", adId, desc, "", "", vendor);
    }

    public static void reportAdRequest(Context context, String adId, int position, String source,
            String vendor) {
        // The position goes out as decimal text (3 gives adPosition "3"), and the description
        // stays empty.
        report(context, "request", adId, "", String.valueOf(position), source, vendor);
    }

    public static void reportAdRequest(Context context, String adId, String desc, int position,
            String source, String vendor) {
        report(context, "request", adId, desc, String.valueOf(position), source, vendor);
    }

    /**
     * @param reportKey the place (screen) the ad list belongs to
     */
    public static void reportAdRequest(int reportKey, Context context, String adId, int position,
            String source, String vendor) {
        // The reportKey takes the description slot: key 7 with source "x" is logged as adDesc
        // "7|x".
        report(context, "request", adId, String.valueOf(reportKey), String.valueOf(position),
                source, vendor);
    }

    /**
     * @param place the screen the ads are requested for
     */
    public static void reportAdRequest(Context context, String adId, int position, String source,
            String vendor, String place) {
        // This produces the same record as reportRequest below, with the place in the description
        // slot.
        report(context, "request", adId, place, String.valueOf(position), source, vendor);
    }

    public static void reportRequest(Context context, String adId, int position, String source,
            String vendor, String place) {
        report(context, "request", adId, place, String.valueOf(position), source, vendor);
    }

    public static void reportAfterLastPageRequest(Context context, String adId, String desc,
            String vendor) {
        // This produces the same record as onAdRequest; only the method name tells the chapter-end
        // caller apart in code, not in the log.
        report(context, "request", adId, desc, "", "", vendor);
    }

    public static void reportRecommendRequest(Context context, String adId, String desc,
            String vendor) {
        // This produces the same record as onAdRequest and reportAfterLastPageRequest.
        report(context, "request", adId, desc, "", "", vendor);
    }

    // ------------------------------------------------------------------ load

    public static void reportAdLoad(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "load", adId, "", String.valueOf(position), source, vendor);
    }

    public static void reportAdLoadV2(Context context, String adId, int position, String source,
            String vendor) {
        // The fixed description "v2" is what separates these loads from reportAdLoad's, both in
        // the log and in the analytics label.
        report(context, "load", adId, "v2", String.valueOf(position), source, vendor);
    }

    /**
     * @param type how the ads were loaded
     */
    public static void reportLoad(Context context, String adId, String desc, String type) {
        // The type takes the source slot, so adDesc reads desc|type, and the vendor is left empty.
        report(context, "load", adId, desc, "", type, "");
    }

    // ------------------------------------------------------------------ show

    public static void onAdShow(Context context, String adId, String desc, String vendor) {
        report(context, "show", adId, desc, "", "", vendor);
    }

    public static void reportShow(Context context, String adId, String desc, String vendor) {
        // This is the same record as onAdShow above.
        report(context, "show", adId, desc, "", "", vendor);
    }

    public static void reportShow(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "show", adId, "", String.valueOf(position), source, vendor);
    }

    public static void reportShow(Context context, String adId, int position, String source,
            String vendor, String place) {
        // The place takes the description slot, with the source as its suffix.
        report(context, "show", adId, place, String.valueOf(position), source, vendor);
    }

    public static void reportAdShow(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "show", adId, "", String.valueOf(position), source, vendor);
    }

    public static void reportAdShow(Context context, String adId, String desc, int position,
            String source, String vendor) {
        report(context, "show", adId, desc, String.valueOf(position), source, vendor);
    }

    public static void reportAdShow(Context context, String adId, int position, String desc,
            String vendor, String place) {
        // Here the place takes the source slot, so adDesc reads desc|place, with the vendor kept
        // in its own slot.
        report(context, "show", adId, desc, String.valueOf(position), place, vendor);
    }

    public static void reportAdShowV2(Context context, String adId, int position, String source,
            String vendor) {
        // The fixed descriptions "v2", "native", "native v2" and "vertical" in this and the next
        // three methods mark the kind of show in the log and in the analytics label.
        report(context, "show", adId, "v2", String.valueOf(position), source, vendor);
    }

    public static void reportNativeShow(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "show", adId, "native", String.valueOf(position), source, vendor);
    }

    public static void reportNativeShowV2(Context context, String adId, int position,
            String source, String vendor) {
        report(context, "show", adId, "native v2", String.valueOf(position), source, vendor);
    }

    public static void reportVerticalShow(Context context, String adId, int position,
            String source, String vendor) {
        report(context, "show", adId, "vertical", String.valueOf(position), source, vendor);
    }

    /**
     * The static data of an aggregated ad list was shown.
     */
    public static void reportAdExposure(int reportKey, Context context, String adId, int position,
            String source, String vendor) {
        // Sent as event "exposure", so the analytics id is "ad_exposure" and it is counted apart
        // from the "ad_show" of the other show methods.
        report(context, "exposure", adId, String.valueOf(reportKey), String.valueOf(position),
                source, vendor);
    }

    public static void reportAfterLastPageShow(Context context, String adId, String desc,
            String vendor) {
        report(context, "show", adId, desc, "", "", vendor);
    }

    public static void reportRecommendShow(Context context, String adId, String desc,
            String vendor) {
        report(context, "show", adId, desc, "", "", vendor);
    }

    public static void onChapterEndAdShow(Context context, String adId, String desc, String type) {
        // The type takes the source slot and there is no vendor, as in reportLoad.
        report(context, "show", adId, desc, "", type, "");
    }

    public static void onRecommendAdShow(Context context, String adId, String desc, String type) {
        // This is the same shape as onChapterEndAdShow; the two are told apart only by what the
        // caller passes in desc.
        report(context, "show", adId, desc, "", type, "");
    }

    public static void trackAdShow(Context context, String adId, String title, int position,
            String source) {
        // There is no vendor parameter, so vendorName and the analytics extra are both empty.
        report(context, "show", adId, title, String.valueOf(position), source, "");
    }

    // ------------------------------------------------------------------ click

    public static void onAdClick(Context context, String adId, String desc, String vendor) {
        report(context, "click", adId, desc, "", "", vendor);
    }

    public static void onAdClick(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "click", adId, "", String.valueOf(position), source, vendor);
    }

    /**
     * @param slotId the id of the ad slot the ad came from
     */
    public static void onAdClick(Context context, String adId, int slotId, int position,
            String source, String vendor) {
        // The slot id takes the description slot, so slot 12 at position 0 with an empty source
        // gives adDesc "12" and adPosition "0".
        report(context, "click", adId, String.valueOf(slotId), String.valueOf(position), source,
                vendor);
    }

    public static void reportClick(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "click", adId, "", String.valueOf(position), source, vendor);
    }

    public static void reportAdClick(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "click", adId, "", String.valueOf(position), source, vendor);
    }

    public static void reportAdClick(Context context, String adId, String desc, int position,
            String source, String vendor) {
        report(context, "click", adId, desc, String.valueOf(position), source, vendor);
    }

    public static void reportNativeClick(Context context, String adId, int position, String source,
            String vendor) {
        // These fixed descriptions, "native", "native v2", "vertical", "comment" and "hot
        // comment", mark where the click came from.
        report(context, "click", adId, "native", String.valueOf(position), source, vendor);
    }

    public static void reportNativeClickV2(Context context, String adId, int position,
            String source, String vendor) {
        report(context, "click", adId, "native v2", String.valueOf(position), source, vendor);
    }

    public static void reportVerticalClick(Context context, String adId, int position,
            String source, String vendor) {
        report(context, "click", adId, "vertical", String.valueOf(position), source, vendor);
    }

    public static void onCommentAdClick(Context context, String adId, int position, String source,
            String vendor) {
        report(context, "click", adId, "comment", String.valueOf(position), source, vendor);
    }

    public static void onHotCommentAdClick(Context context, String adId, int position,
            String source, String vendor) {
        report(context, "click", adId, "hot comment", String.valueOf(position), source, vendor);
    }

    public static void reportAfterLastPageClick(Context context, String adId, String desc,
            String vendor) {
        // This is the same record as onAdClick(context, adId, desc, vendor).
        report(context, "click", adId, desc, "", "", vendor);
    }

    public static void reportRecommendClick(Context context, String adId, String desc,
            String vendor) {
        report(context, "click", adId, desc, "", "", vendor);
    }

    public static void trackAdClick(Context context, String adId, String title, int position,
            String source) {
        // As in trackAdShow, there is no vendor, so vendorName and the analytics extra stay empty.
        report(context, "click", adId, title, String.valueOf(position), source, "");
    }

    /**
     * Reports the click of a banner ad and gives the name the click is routed under: the place
     * and the position, e.g. "HomeFragment-2".
     */
    public static String buildAdUrl(Context context, String adId, int position, String title,
            String vendor, String place) {
        // The click is reported before the name is built; the place also fills the source slot, so
        // adDesc reads title|place.
        report(context, "click", adId, title, String.valueOf(position), place, vendor);
        // Place "HomeFragment" with position 2 gives "HomeFragment-2".
        return StringUtils.nullToEmpty(place) + "-" + position;
    }

    /**
     * The landing page of an ad was opened.
     */
    public static void openLanding(Context context, String adId, String desc, String vendor) {
        // Event "landing" gives the analytics id "ad_landing".
        report(context, "landing", adId, desc, "", "", vendor);
    }

    // ------------------------------------------------------------------ downloads

    public static void reportDownloadClick(Context context, String adId, String adName, String url,
            String apkName) {
        // The download methods reuse report's slots: the url takes the source slot, so adDesc
        // reads adName|url, and the apk name takes the vendor slot, so it is also the analytics
        // extra. The ids come out as "ad_download_click", "ad_download_start",
        // "ad_download_finish" and "ad_download_fail", which are distinct from EventTracker's
        // plain "download_click".
        report(context, "download_click", adId, adName, "", url, apkName);
    }

    public static void reportDownloadStart(Context context, String adId, String adName, String url,
            String apkName) {
        // This follows the same slot layout as reportDownloadClick.
        report(context, "download_start", adId, adName, "", url, apkName);
    }

    public static void reportDownloadFinish(Context context, String adId, String adName,
            String url, String apkName) {
        // This follows the same slot layout as reportDownloadClick.
        report(context, "download_finish", adId, adName, "", url, apkName);
    }

    public static void reportDownloadFail(Context context, String adId, String adName, String url,
            String apkName) {
        // This follows the same slot layout as reportDownloadClick.
        report(context, "download_fail", adId, adName, "", url, apkName);
    }

    /**
     * Keeps the install state of the payment plug-in (1: sent to the market to install it) and
     * records it.
     */
    public static void saveState(Context context, int state) {
        // The state is stored first and then recorded as the label of "payment_plug_install"
        // through the one-text overload, so state 1 gives label "1".
        ConfigStore.setIntValue(PAYMENT_PLUG_STATE_KEY, state);
        EventTracker.event(context, "payment_plug_install", String.valueOf(state));
    }

    // ------------------------------------------------------------------ ad lists

    /**
     * The ad platform parameters as JSON text, "" for none.
     */
    public static String toJson(ArrayList<HashMap<String, Object>> params) {
        // Null and empty lists both give "" without calling the serializer; toClickParams can
        // return either of them.
        if (params == null || params.isEmpty()) {
            return "";
        }
        // nullToEmpty keeps the documented "" if the serializer yields null.
        return StringUtils.nullToEmpty(FastJsonTools.toJson(params));
    }

    public static String toParamString(ArrayList<HashMap<String, Object>> params) {
        // This alias and the four below all return exactly toJson's text.
        return toJson(params);
    }

    public static String formatParams(ArrayList<HashMap<String, Object>> params) {
        return toJson(params);
    }

    public static String formatAdParams(ArrayList<HashMap<String, Object>> params) {
        return toJson(params);
    }

    public static String buildAdIds(ArrayList<HashMap<String, Object>> params) {
        return toJson(params);
    }

    public static String getVendorPids(ArrayList<HashMap<String, Object>> params) {
        return toJson(params);
    }

    /**
     * The ad platform parameters of the run of aggregated ads at the start of the list (the ad
     * platform takes them in one request); null for an empty list.
     */
    public static ArrayList<HashMap<String, Object>> toClickParams(ArrayList<AdEntity.Ad.Ads> ads) {
        // Null is returned here, but an empty list comes back below when the first ad is not
        // aggregated, so callers must handle both; toJson maps both to "".
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        ArrayList<HashMap<String, Object>> params = new ArrayList<>();
        for (AdEntity.Ad.Ads ad : ads) {
            // The loop stops at the first null or non-aggregated ad instead of skipping it, so
            // only the leading run counts: aggregated flags 1, 1, 0, 1 yield the parameters of the
            // first two ads only.
            if (ad == null || ad.getIsIntergrated() != 1) {
                break;
            }
            HashMap<String, Object> map = AdParamsBuilder.adPlaceParams(ad.getVendor(),
                    ad.getVendorPid(), ad.getWidth(), ad.getHeight());
            // A null map from AdParamsBuilder is skipped without ending the run, so the result can
            // be shorter than the run.
            if (map != null) {
                params.add(map);
            }
        }
        return params;
    }

    /**
     * The aggregated ad of a list (the first ad taken from the ad platform), else the first ad;
     * null for an empty list.
     */
    public static AdEntity.Ad.Ads getClickedAd(ArrayList<AdEntity.Ad.Ads> ads) {
        // Only a null list is caught here; an empty list falls through the loop and also returns
        // null.
        if (ads == null) {
            return null;
        }
        AdEntity.Ad.Ads first = null;
        for (AdEntity.Ad.Ads ad : ads) {
            // Null entries are skipped here, whereas toClickParams stops at them.
            if (ad == null) {
                continue;
            }
            // The first aggregated ad anywhere in the list wins, even after direct ones: a direct
            // ad A followed by an aggregated ad B returns B.
            if (ad.getIsIntergrated() == 1) {
                return ad;
            }
            // The first non-null ad is kept as the fallback, so a list holding only nulls returns
            // null.
            if (first == null) {
                first = ad;
            }
        }
        return first;
    }

    public static AdEntity.Ad.Ads getPlatformAds(ArrayList<AdEntity.Ad.Ads> ads) {
        // This alias and the four below return getClickedAd's pick unchanged.
        return getClickedAd(ads);
    }

    public static AdEntity.Ad.Ads parseAdData(ArrayList<AdEntity.Ad.Ads> ads) {
        return getClickedAd(ads);
    }

    public static AdEntity.Ad.Ads toAdBean(ArrayList<AdEntity.Ad.Ads> ads) {
        return getClickedAd(ads);
    }

    public static AdEntity.Ad.Ads toAdInfo(ArrayList<AdEntity.Ad.Ads> ads) {
        return getClickedAd(ads);
    }

    public static AdEntity.Ad.Ads convertAd(ArrayList<AdEntity.Ad.Ads> ads) {
        return getClickedAd(ads);
    }

    /**
     * The vendor's placement id of an ad, "" for none.
     */
    public static String getAdPid(AdEntity.Ad.Ads ad) {
        // A null ad and a null placement id both give "".
        return ad == null ? "" : StringUtils.nullToEmpty(ad.getVendorPid());
    }

    public static String getPid(AdEntity.Ad.Ads ad) {
        // This alias and the three below return getAdPid's text unchanged.
        return getAdPid(ad);
    }

    public static String getPlatformPid(AdEntity.Ad.Ads ad) {
        return getAdPid(ad);
    }

    public static String getVendorPid(AdEntity.Ad.Ads ad) {
        return getAdPid(ad);
    }

    public static String toReportInfo(AdEntity.Ad.Ads ad) {
        return getAdPid(ad);
    }

    /**
     * Orders the ad positions of a list page from top to bottom, moving each ad with its
     * position, so the ads can be put into the page in one pass.
     */
    public static void prepareAds(int[] positions, ArrayList<AdEntity.Ad> ads) {
        // Nothing is sorted when either argument is missing.
        if (positions == null || ads == null) {
            return;
        }
        // Only the first n pairs are sorted; with four positions and three ads, the fourth
        // position stays where it is.
        int n = Math.min(positions.length, ads.size());
        // This is an insertion sort done in place, so it changes the caller's array and list.
        // Positions 5, 1, 3 with ads A, B, C work like this: at i=1, 5 moves up, giving 1, 5, 3
        // with B, A, C; at i=2, 5 moves up again and 3 lands in slot 1, giving 1, 3, 5 with B, C,
        // A.
        for (int i = 1; i < n; i++) {
            int position = positions[i];
            AdEntity.Ad ad = ads.get(i);
            int j = i - 1;
            // The strict > keeps ads with equal positions in their original order.
            while (j >= 0 && positions[j] > position) {
                positions[j + 1] = positions[j];
                ads.set(j + 1, ads.get(j));
                j--;
            }
            positions[j + 1] = position;
            ads.set(j + 1, ad);
        }
    }

    public static void registerAds(int[] positions, ArrayList<AdEntity.Ad> ads) {
        // This runs the same in-place sort as prepareAds.
        prepareAds(positions, ads);
    }
}
