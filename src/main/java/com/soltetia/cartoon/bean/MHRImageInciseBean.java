/*
 * Holds a page image's width, height and an int pageType. The bean does no cutting itself; it only
 * carries the values, all 0 when absent.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * How a page image is cut: its size and the page type (1 for a double page).
 */
public class MHRImageInciseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int width;
    private int height;
    /**
     * Only the value 1 has a stated meaning; 0 and any other value are not told apart by this
     * class.
     */
    private int pageType;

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

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
