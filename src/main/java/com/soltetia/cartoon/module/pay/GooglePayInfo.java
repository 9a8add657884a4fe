/*
 * Holds the data for one in-app purchase: the sku, token, device and order identifiers, and the
 * account and profile values that decodePayload takes from a Base64 payload. Callers fill it
 * through the setters or decodePayload, and YQGooglePay reads the sku and the two identifiers when
 * it starts a purchase.
 */
package com.soltetia.cartoon.module.pay;

import android.util.Base64;

import com.brinotor.http.util.FastJsonTools;

import java.util.HashMap;

public class GooglePayInfo {

    private String sku;
    private String token;
    private String deviceId;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;
    private String orderId;
    /**
     * Assigned before any decoding, so getEncodedPayload returns the raw string even when
     * decodePayload then throws.
     */
    private String encodedPayload;

    public void decodePayload(String encodedPayload) {
        this.encodedPayload = encodedPayload;
        HashMap<String, String> payloadMap;
        // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and that
        // exception reaches the caller; the bytes become text in the platform default charset.
        String payloadStr = new String(Base64.decode(encodedPayload, Base64.DEFAULT));
        payloadMap = FastJsonTools.e(payloadStr);
        // If FastJsonTools.e returns null, both identifiers keep their earlier values; a key
        // missing from the map instead sets that identifier to null.
        if (payloadMap != null) {
            setObfuscatedAccountId(payloadMap.get("obfuscated_accountid"));
            setObfuscatedProfileId(payloadMap.get("obfuscated_profileid"));
        }
    }

    public String getSku() {
        return sku;
    }

    public String getEncodedPayload() {
        return encodedPayload;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
