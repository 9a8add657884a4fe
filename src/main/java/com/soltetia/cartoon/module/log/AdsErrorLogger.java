/*
 * Collects ad failure records in a static buffer. report fills each record with the application's
 * common fields plus the URL and error details, then hands it to LogManager, which writes the
 * buffer to a file at the 21st entry or whenever flush is called.
 */
package com.soltetia.cartoon.module.log;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdsError;

import java.util.ArrayList;
import java.util.List;

public class AdsErrorLogger {
    /**
     * Shared with LogManager, which locks on this list while adding to it and draining it.
     */
    private static final List<AdsError> adsErrors = new ArrayList<>();

    public static void report(String url, String error_param, String error_code, String error_desc) {
        AdsError adsError = new AdsError();
        ManhuarenApplication.getInstance().fillLogRecord(adsError);

        adsError.setUrl(url);
        adsError.setError_code(error_code);
        adsError.setError_desc(error_desc);
        adsError.setError_param(error_param);

        submit(adsError);
    }

    private static void submit(AdsError adsError) {
        LogManager.getInstance().addAdsError(adsError, adsErrors);
    }

    public static void flush() {
        LogManager.getInstance().flush(LogType.ADS_ERROR, adsErrors);
    }
}
