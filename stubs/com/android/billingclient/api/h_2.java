// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

/**
 * Result of a billing call: b() is the response code (0 OK, 1 user cancelled, 3 billing
 * unavailable, 7 item already owned), a() the debug message.
 */
public class h_2 {

    public static final int BILLING_UNAVAILABLE = 3;

    private final int responseCode;
    private final String debugMessage;

    public h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }

    static h_2 unavailable() {
        return new h_2(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }
}
