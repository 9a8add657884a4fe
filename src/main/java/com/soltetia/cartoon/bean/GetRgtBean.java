/*
 * Holds a status code and a token result side by side; nothing here ties them, so tokenResult can
 * be set or null whatever the code.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * code 1 means tokenResult holds the anonymous user's token.
 */
public class GetRgtBean implements Serializable {

    private static final long serialVersionUID = -944467634043749359L;
    /**
     * Defaults to 0 until set, so an unfilled bean never reports code 1.
     */
    private int code;
    private TokenResultBean tokenResult;

    public int getCode() {
        return code;
    }

    public TokenResultBean getTokenResult() {
        return tokenResult;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTokenResult(TokenResultBean tokenResult) {
        this.tokenResult = tokenResult;
    }
}
