/*
 * Holds the answer after a Google Play purchase is reported: an int status and a map from purchase
 * token to ValueBean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Answer of the Google Play purchase notification: status 1 on success, and per purchase token whether it may be consumed.
 */
public class NotifyGooglePayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    /**
     * Null until set; HashMap.get returns null for a token absent from the map, so callers need a
     * null check for each token.
     */
    private HashMap<String,ValueBean> consumePurchaseTokens;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HashMap<String,ValueBean> getConsumePurchaseTokens() {
        return consumePurchaseTokens;
    }

    public void setConsumePurchaseTokens(HashMap<String,ValueBean> consumePurchaseTokens) {
        this.consumePurchaseTokens = consumePurchaseTokens;
    }
}
