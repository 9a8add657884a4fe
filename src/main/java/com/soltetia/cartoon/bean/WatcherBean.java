/*
 * One watcher entry: an int id and a head-image URL string, with plain accessors and no
 * validation.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class WatcherBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * watcherId is 0 when never set, and watcherHeadimageUrl is null.
     */
    private int watcherId;
    private String watcherHeadimageUrl;

    public int getWatcherId() {
        return watcherId;
    }

    public void setWatcherId(int watcherId) {
        this.watcherId = watcherId;
    }

    public String getWatcherHeadimageUrl() {
        return watcherHeadimageUrl;
    }

    public void setWatcherHeadimageUrl(String watcherHeadimageUrl) {
        this.watcherHeadimageUrl = watcherHeadimageUrl;
    }
}
