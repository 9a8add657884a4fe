/*
 * Keeps one role-list entry: four fields stored as given, plus viewType and viewTitle. All six are
 * serialized together. Nothing links type to viewType, so each must be set separately.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A character or the author of a manga; viewType and viewTitle are set locally for the list.
 */
public class MangaRoleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type; // 1 author, 0 character
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Defaults to 0, so an entry that was never given a view type has viewType 0 and a null
     * viewTitle.
     */
    private int viewType;
    private String viewTitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }
}
