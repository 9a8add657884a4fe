/*
 * Buffers ad request events in a static list. report stamps each record with common application
 * fields and the device id, then copies five known keys from the optional parameter map. It passes
 * the record to LogManager, which writes the list to a file in batches. flush pushes out whatever
 * is still buffered, whatever the count.
 */
package com.soltetia.cartoon.module.log;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdsRequest;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdsRequestLogger {
    private static final List<AdsRequest> adsRequests = new ArrayList<>();

    public static void report(String event, Map<String, Object> param) {
        AdsRequest adsRequest = new AdsRequest();
        ManhuarenApplication.getInstance().fillLogRecord(adsRequest);

        adsRequest.setUuid(UserSession.getDeviceId());
        adsRequest.setEvent(event);

        // A null map leaves the ad fields unset. A key that is absent yields null from get, and
        // that null goes to StringUtils.valueOf as it is.
        if (param != null) {
            adsRequest.setAdId(StringUtils.valueOf(param.get("adId")));
            adsRequest.setAdPosition(StringUtils.valueOf(param.get("adPosition")));
            adsRequest.setAdDesc(StringUtils.valueOf(param.get("adDesc")));
            adsRequest.setVendorName(StringUtils.valueOf(param.get("vendorName")));
            adsRequest.setDate(StringUtils.valueOf(param.get("date")));
        }

        submit(adsRequest);
    }

    private static void submit(AdsRequest adsRequest) {
        LogManager.getInstance().addAdsRequest(adsRequest, adsRequests);
    }

    public static void flush() {
        LogManager.getInstance().flush(LogType.ADS_REQUEST, adsRequests);
    }
}
