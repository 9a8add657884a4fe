// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase: d() original JSON, i() signature, h() purchase token, f() purchase state
 * (1 purchased, 2 pending).
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsed = new JSONObject(originalJson);
    }

    public String d() {
        return originalJson;
    }

    public String i() {
        return signature;
    }

    public String h() {
        return parsed.optString("token", parsed.optString("purchaseToken"));
    }

    public int f() {
        return parsed.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    /**
     * Result of a purchases query: b() the purchases found.
     */
    public static class b_2 {

        private final h_2 billingResult;
        private final List<Purchase> purchases;

        public b_2(h_2 billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public h_2 a() {
            return billingResult;
        }

        public List<Purchase> b() {
            return purchases;
        }
    }

    /**
     * Not in the library: the empty result this stub's client returns for every purchases query.
     */
    static b_2 noPurchases() {
        return new b_2(h_2.unavailable(), new ArrayList<Purchase>());
    }
}
