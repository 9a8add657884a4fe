// Stands in for com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger (SwipeToLoadLayout library by
// Aspsine, not on Maven Central).
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    /** Loading more started. */
    void onLoadMore();
}
