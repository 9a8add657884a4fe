/*
 * Receives payment status codes from JavaScript in a WebView and forwards the raw text to
 * YQPayActivity.handlePayResult.
 */
package com.melsavex.pay.listener;

import android.webkit.JavascriptInterface;

import com.melsavex.pay.activity.YQPayActivity;

/**
 * Bridge exposed to the web payment page as "mhrCoin". The page reports the payment status code
 * through payResult; YQPayActivity maps the code to a YQPayStatus.
 */
public class IMHRPayJavascriptInterface {

    private final YQPayActivity activity;

    public IMHRPayJavascriptInterface(YQPayActivity activity) {
        this.activity = activity;
    }

    /**
     * result: 1 paid, 2 or 5 pending, 3 or 4 retry, 6 cancelled, 7 failed.
     */
    @JavascriptInterface
    public void payResult(String result) {
        // WebView calls this on its own background thread, not the UI thread; the null check
        // covers a bridge created without an activity.
        if (activity != null) {
            activity.handlePayResult(result);
        }
    }
}
