/*
 * Serializable holder of two strings with plain getters and setters and no checks, so either value
 * stays null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A picture verification code and the key to send back with the answer.
 */
public class VerificationCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    /**
     * Holds Base64 text only; BitmapUtils2.toDrawable can turn such text, with or without a data:
     * prefix, into a drawable.
     */
    private String verificationCodeImage; // picture data, Base64

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVerificationCodeImage() {
        return verificationCodeImage;
    }

    public void setVerificationCodeImage(String verificationCodeImage) {
        this.verificationCodeImage = verificationCodeImage;
    }
}
