/*
 * Holds one label icon url with its width and height as ints. Both read 0 when absent, so scaling
 * needs a zero check: 60/0 in int arithmetic throws ArithmeticException.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A label image shown on the detail page, with its size in pixels.
 */
public class MDMangaLabelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String baseIconUrl;
    private int width;
    private int height;

    public String getBaseIconUrl() {
        return baseIconUrl;
    }

    public void setBaseIconUrl(String baseIconUrl) {
        this.baseIconUrl = baseIconUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
