/*
 * Carries a manga's display info: description, title, author, cover and update time as strings,
 * plus an integer status. Each field starts null or 0, and setters overwrite it with any value.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

public class MangaInfoData implements BaseMarker {
    private String description;
    /**
     * No status values are defined here; the int is stored and returned exactly as given.
     */
    private int status;
    private String title;
    private String author;
    private String cover;
    private String updateTime;

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
