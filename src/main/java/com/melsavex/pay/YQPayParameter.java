/*
 * Serializable base for payment parameters, carrying one extra string that subclasses inherit.
 */
package com.melsavex.pay;

import java.io.Serializable;

public class YQPayParameter implements Serializable {

    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
