/*
 * Holds only the int status of a chapter purchase; it reads 0 until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of buying chapters; status tells the outcome.
 */
public class PurchaseChapterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
