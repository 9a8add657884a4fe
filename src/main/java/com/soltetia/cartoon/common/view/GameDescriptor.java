/*
 * Pairs a watchers entity with a watcher count as one BaseMarker item. The count starts at 0 and
 * is set separately, so nothing keeps it in step with the entity.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.WatchersEntity;

public class GameDescriptor implements BaseMarker {
    private WatchersEntity watchers;
    private int watcherCount;

    public int getWatcherCount() {
        return watcherCount;
    }

    public WatchersEntity getWatchers() {
        return watchers;
    }

    public void setWatcherCount(int watcherCount) {
        this.watcherCount = watcherCount;
    }

    public void setWatchers(WatchersEntity watchers) {
        this.watchers = watchers;
    }
}
