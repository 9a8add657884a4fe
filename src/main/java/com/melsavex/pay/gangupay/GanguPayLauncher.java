/*
 * Builds an enabled PaymentSdk and sets its class-wide context, merchant id and debug flag from
 * the parameter.
 */
package com.melsavex.pay.gangupay;

import android.app.Activity;

import app.payment.PaymentSdk;

/**
 * Prepares the gangu payment SDK for one order: a fresh PaymentSdk state bound to the
 * application context and the merchant of the parameter.
 */
public class GanguPayLauncher {

    public PaymentSdk launch(Activity activity, GanguPayParameter parameter) {
        PaymentSdk sdk = new PaymentSdk();
        // These are static fields, so each launch overwrites values shared by all instances.
        PaymentSdk.appContext = activity.getApplicationContext();
        PaymentSdk.merchantId = parameter.getMerID();
        PaymentSdk.debugEnabled = parameter.isbSet();
        sdk.enabled = Boolean.TRUE;
        return sdk;
    }
}
