// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

/**
 * Parameters of a consume call, built with b().b(purchaseToken).a().
 */
public class i_2 {

    private String purchaseToken;

    private i_2() {
    }

    public static Builder b() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final i_2 params = new i_2();

        public Builder b(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public i_2 a() {
            return params;
        }
    }
}
