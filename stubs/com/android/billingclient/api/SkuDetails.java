// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details; n() is the product id.
 */
public class SkuDetails {

    private final String originalJson;
    private final String sku;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        // Only productId is read here; the library's SkuDetails also exposes price and title.
        this.sku = new JSONObject(originalJson).optString("productId");
    }

    public String n() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
