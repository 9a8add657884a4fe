/*
 * Holds a product's item type, its raw details JSON and the SKU read from that JSON at
 * construction. Nothing can change them afterwards.
 */
package com.soltetia.cartoon.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付
 * Details of one product (SKU) as listed by Google Play.
 */
public class ChannelFilter {

    private final String itemType;
    private final String sku;
    private final String json;

    /**
     * @param itemType       "inapp" or "subs"; must not be null, Inventory compares it
     * @param jsonSkuDetails the details JSON; its "productId" is the SKU
     */
    public ChannelFilter(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        // Invalid JSON throws JSONException, so no object is made. A missing productId makes
        // optString return an empty string, so sku is never null.
        JSONObject o = new JSONObject(json);
        this.sku = o.optString("productId");
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    @Override
    public String toString() { return "SkuDetails:" + json; }
}
