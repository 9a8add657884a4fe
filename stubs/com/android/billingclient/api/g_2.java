// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

/**
 * Parameters of a purchase flow, built with h().f(skuDetails).b(accountId).c(profileId).a().
 */
public class g_2 {

    private SkuDetails skuDetails;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    private g_2() {
    }

    public static Builder h() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final g_2 params = new g_2();

        public Builder f(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder b(String obfuscatedAccountId) {
            params.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder c(String obfuscatedProfileId) {
            params.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public g_2 a() {
            return params;
        }
    }
}
