/*
 * Wraps one purchase from Google Play. The constructor keeps the item type, the raw purchase JSON
 * and its signature as given, and reads the SKU from the JSON's productId. The getters and
 * toString only hand these values back.
 */
package com.soltetia.cartoon.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付
 * One in-app purchase as reported by Google Play: the purchase JSON, its signature and the SKU
 * read from it.
 */
public class Purchase {

    /**
     * The fields are package-private, so code in com.soltetia.cartoon.util can read and change
     * them directly.
     */
    String itemType;
    String sku;
    String originalJson;
    String signature;

    /**
     * @param itemType         "inapp" or "subs"
     * @param jsonPurchaseInfo the purchase data JSON; its "productId" is the SKU
     * @param signature        the signature of that JSON
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // The signature is only stored here; nothing in this class checks it against the JSON.
        this.signature = signature;
        // Invalid JSON throws JSONException and no Purchase is created. A missing productId makes
        // optString set sku to an empty string.
        JSONObject o = new JSONObject(originalJson);
        this.sku = o.optString("productId");
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + itemType + "):" + originalJson; }
}
