/*
 * Holds a list of search keys with a version string. Nothing here compares versions, so deciding
 * whether a saved list is out of date is left to the caller.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hot search keys with the version they were published under.
 */
public class HotKeyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    /**
     * Returned as the stored list, not a copy; null if never set.
     */
    private ArrayList<String> hotKeys;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<String> getHotKeys() {
        return hotKeys;
    }

    public void setHotKeys(ArrayList<String> hotKeys) {
        this.hotKeys = hotKeys;
    }
}
