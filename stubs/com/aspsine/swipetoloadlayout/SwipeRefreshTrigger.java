// Stands in for com.aspsine.swipetoloadlayout.SwipeRefreshTrigger (SwipeToLoadLayout library by
// Aspsine, not on Maven Central).
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    /** Refreshing started. */
    void onRefresh();
}
