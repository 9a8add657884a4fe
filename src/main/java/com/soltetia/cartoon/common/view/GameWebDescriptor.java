package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * Strings start empty, so the getters return null only if null is set. current and total start at
 * 0, and nothing relates them.
 */
public class GameWebDescriptor implements BaseMarker {
    private boolean enabled = false;
    private String title = "";
    private String author = "";
    private String cover = "";
    private int current;
    private int total;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getCurrent() {
        return current;
    }

    public String getAuthor() {
        return author;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
