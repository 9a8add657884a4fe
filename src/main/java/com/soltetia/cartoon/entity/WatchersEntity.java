/*
 * Holds the watcher list for a post or circle. It converts each WatcherBean from a WatchersBean
 * into a WatcherEntity, keeping their order.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.WatcherBean;
import com.soltetia.cartoon.bean.WatchersBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子，圈子围观人列表
 */

public class WatchersEntity implements Serializable{
    private static final long serialVersionUID = -1838280062940883640L;

    private List<WatcherEntity> watchers;

    public WatchersEntity() {
    }

    /**
     * watchers stays null both for a null bean and for an empty or missing source list, so readers
     * of getWatchers cannot tell these apart and must null-check.
     */
    public WatchersEntity(WatchersBean bean) {
        if (bean != null) {
            if (!StringUtils.isEmpty(bean.getWatchers())) {
                this.watchers = new ArrayList<>();
                for (WatcherBean watcherBean : bean.getWatchers()) {
                    this.watchers.add(new WatcherEntity(watcherBean));
                }
            }
        }
    }

    public List<WatcherEntity> getWatchers() {
        return watchers;
    }

    /**
     * Stores the given list reference as is, without copying.
     */
    public void setWatchers(List<WatcherEntity> watchers) {
        this.watchers = watchers;
    }
}
