/*
 * Holds one watcher as serializable data, an integer id and an avatar URL, copied from a
 * WatcherBean. A null bean leaves the id 0 and the URL null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.WatcherBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 围观人员
 */

public class WatcherEntity implements Serializable{
    private static final long serialVersionUID = -1036380867507735098L;

    /**
     * 围观人的 intId
     */
    private int watcherId;

    /**
     * 围观人的头像url
     */
    private String watcherHeadimageUrl;

    public WatcherEntity() {
    }

    /**
     * watcherId is copied unchanged, so a 0 can come from a null bean or from a bean that itself
     * reports 0.
     */
    public WatcherEntity(WatcherBean bean) {
        if (bean != null) {
            this.watcherId = bean.getWatcherId();
            this.watcherHeadimageUrl = StringUtils.nonNull(bean.getWatcherHeadimageUrl());
        }
    }

    public String getWatcherHeadimageUrl() {
        return watcherHeadimageUrl;
    }

    public int getWatcherId() {
        return watcherId;
    }

    public void setWatcherHeadimageUrl(String watcherHeadimageUrl) {
        this.watcherHeadimageUrl = watcherHeadimageUrl;
    }

    public void setWatcherId(int watcherId) {
        this.watcherId = watcherId;
    }

}
