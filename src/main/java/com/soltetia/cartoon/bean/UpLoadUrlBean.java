/*
 * Wraps one ArrayList of url strings, which is returned and stored by reference without copying;
 * it is null until set and may be empty.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Relative urls of uploaded pictures.
 */
public class UpLoadUrlBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> relativeUrl;

    public ArrayList<String> getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(ArrayList<String> relativeUrl) {
        this.relativeUrl = relativeUrl;
    }
}
