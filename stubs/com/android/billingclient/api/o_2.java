// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a product details query, built with c().c(skuType).b(skuList).a().
 */
public class o_2 {

    private String skuType;
    private List<String> skuList = new ArrayList<>();

    private o_2() {
    }

    public static Builder c() {
        return new Builder();
    }

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public static class Builder {
        private final o_2 params = new o_2();

        public Builder c(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public Builder b(List<String> skuList) {
            params.skuList = new ArrayList<>(skuList);
            return this;
        }

        public o_2 a() {
            return params;
        }
    }
}
