/*
 * Holds the header shared by the modular home-page sections, namely an icon, a title, a second
 * title and an int showMore flag; the section beans extend it to add their own items.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Header fields shared by the sections of the modular home page.
 */
public class ModularSectionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String title;
    private String moreTitle;
    /**
     * An int, not a boolean; it reads 0 when unset.
     */
    private int showMore;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public int getShowMore() {
        return showMore;
    }

    public void setShowMore(int showMore) {
        this.showMore = showMore;
    }
}
