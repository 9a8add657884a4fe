/*
 * Keeps three fields with short names. ui is an int that reads 0 until set, while un and h are
 * strings that stay null until set, and nothing in this class converts them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * User record of older versions (ui id, un name, h head image), converted to MHRUserBean on first read.
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ui;
    private String un;
    private String h;

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }
}
