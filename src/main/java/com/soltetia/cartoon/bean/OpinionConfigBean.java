/*
 * Holds the address of the web feedback page and an int that says whether it is ready.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Where the feedback page lives and whether it is ready.
 */
public class OpinionConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String h5PageUrl;
    /**
     * An int flag that reads 0 when unset, so a missing value looks the same as an explicit 0.
     */
    private int isH5PageReady;

    public String getH5PageUrl() {
        return h5PageUrl;
    }

    public void setH5PageUrl(String h5PageUrl) {
        this.h5PageUrl = h5PageUrl;
    }

    public int getIsH5PageReady() {
        return isH5PageReady;
    }

    public void setIsH5PageReady(int isH5PageReady) {
        this.isH5PageReady = isH5PageReady;
    }
}
