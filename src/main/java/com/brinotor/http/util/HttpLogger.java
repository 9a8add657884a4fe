/*
 * Routes http-layer logging to Android's Log under one tag: URLs, bodies and debug text at debug
 * level, warnings and exceptions at warning level.
 */
package com.brinotor.http.util;

import android.util.Log;

/**
 * Logcat output of the http layer, all under one tag. URLs and bodies are logged at debug level.
 */
public class HttpLogger {
    private static final String TAG = "BrinotorHttp";

    private HttpLogger() {
    }

    public static void logUrl(String url) {
        Log.d(TAG, "url: " + url);
    }

    public static void logBody(String body) {
        Log.d(TAG, "body: " + body);
    }

    public static void logException(Throwable e) {
        // Passing the throwable lets Log print its stack trace; a null e is logged as "null".
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
