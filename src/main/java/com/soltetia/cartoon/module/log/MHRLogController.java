/*
 * A static, non-instantiable front that passes failed ad requests on to AdsErrorLogger unchanged.
 */
package com.soltetia.cartoon.module.log;

/**
 * Log entry points of the HTTP callbacks.
 */
public class MHRLogController {

    private MHRLogController() {
    }

    /**
     * A failed ad request: written to the ads error log (AdsErrorLogger) with its address,
     * parameters, error code and message.
     */
    public static void writeAdFailLog(String url, String params, String errorCode,
            String errorDesc) {
        // All four strings go through as given, and how nulls are handled is up to AdsErrorLogger.
        AdsErrorLogger.report(url, params, errorCode, errorDesc);
    }
}
