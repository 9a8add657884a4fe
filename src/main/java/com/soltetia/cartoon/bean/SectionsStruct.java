/*
 * Groups chapter rows as a MangaSectionEntity array with a title and an update time, each paired
 * with a boolean that says whether to show it. The booleans are set separately from the strings,
 * so showTitle can be true while title is still null.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.MangaSectionEntity;

import java.io.Serializable;

/**
 * A group of chapter rows of the detail page, with its optional title and update time.
 */
public class SectionsStruct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private boolean showTitle;
    private String updateTime;
    private boolean showUpdate;
    /**
     * A raw array: the getter returns the stored array, so writing into its elements changes this
     * object.
     */
    private MangaSectionEntity[] sectionLines;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public MangaSectionEntity[] getSectionLines() {
        return sectionLines;
    }

    public void setSectionLines(MangaSectionEntity[] sectionLines) {
        this.sectionLines = sectionLines;
    }
}
