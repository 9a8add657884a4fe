/*
 * Holds the answer to taking a gift code: the key, its expiry and a message, each a String stored
 * and returned unchanged.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer to taking a gift code.
 */
public class GameGiftCodeBean implements Serializable {

    private static final long serialVersionUID = -7711337269265873131L;
    private String secretKey;
    /**
     * Kept as text, so any expiry check needs parsing by the caller.
     */
    private String giftExpiryDate;
    /**
     * Set independently of secretKey; nothing here links a missing key to a message.
     */
    private String message;

    public String getSecretKey() {
        return secretKey;
    }

    public String getGiftExpiryDate() {
        return giftExpiryDate;
    }

    public String getMessage() {
        return message;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setGiftExpiryDate(String giftExpiryDate) {
        this.giftExpiryDate = giftExpiryDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
