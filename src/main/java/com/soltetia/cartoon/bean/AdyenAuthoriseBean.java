/*
 * Carries the answer to an Adyen payment authorisation as an int result code and a redirect
 * address. Both are plain fields, so an unset code reads as 0 and an unset address as null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer to an Adyen payment authorisation: resultCode 1 means a redirect to redirectUrl is
 * needed, 0 a finished payment.
 */
public class AdyenAuthoriseBean implements Serializable {

    private static final long serialVersionUID = -26161301517444284L;
    private int resultCode;
    private String redirectUrl;

    public int getResultCode() {
        return resultCode;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
