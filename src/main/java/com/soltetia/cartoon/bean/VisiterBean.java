/*
 * Serializable holder of an int and a String, kept under the short names u and un, with plain
 * accessors.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Visitor record of older versions (u id, un name), converted to MHRAnonyUserBean on first read.
 */
public class VisiterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Java serialization matches fields by name, so renaming u or un would drop these values from
     * older stored records.
     */
    private int u;
    private String un;

    public int getU() {
        return u;
    }

    public void setU(int u) {
        this.u = u;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }
}
