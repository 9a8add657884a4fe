// Stands in for com.aspsine.swipetoloadlayout.OnRefreshListener (SwipeToLoadLayout library by
// Aspsine, not on Maven Central): told when a pull-down refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
