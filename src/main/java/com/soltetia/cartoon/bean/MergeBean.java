/*
 * Carries the answer on whether accounts may be merged, as an int flag plus a text message.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of the account merge check.
 */
public class MergeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, not a boolean, so the caller decides which values mean yes; it reads 0 when never
     * set.
     */
    private int isAllowMerge;
    private String message;

    public int getIsAllowMerge() {
        return isAllowMerge;
    }

    public void setIsAllowMerge(int isAllowMerge) {
        this.isAllowMerge = isAllowMerge;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
