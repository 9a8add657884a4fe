/*
 * Holds two strings, the entry name and its group title, both null until set. Grouping depends on
 * callers setting groupTitle, since nothing here derives it from childName.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A contact of the fans list and the index letter it is grouped under.
 */
public class SelfFansBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String childName;
    private String groupTitle;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
