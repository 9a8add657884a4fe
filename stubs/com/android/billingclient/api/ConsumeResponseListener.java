// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(h_2 billingResult, String purchaseToken);
}
