/*
 * Groups a watcher count and a list of WatcherBean entries; watchingCount is stored on its own and
 * is never derived from the list size.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WatchersBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int watchingCount;
    /**
     * The getter hands out the stored list itself, so edits to it change this bean; it is null
     * until set.
     */
    private ArrayList<WatcherBean> watchers;

    public int getWatchingCount() {
        return watchingCount;
    }

    public void setWatchingCount(int watchingCount) {
        this.watchingCount = watchingCount;
    }

    public ArrayList<WatcherBean> getWatchers() {
        return watchers;
    }

    public void setWatchers(ArrayList<WatcherBean> watchers) {
        this.watchers = watchers;
    }
}
