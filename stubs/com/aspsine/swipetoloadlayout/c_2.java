// Stands in for the shortened name under which the app's code refers to the load-more listener
// of the SwipeToLoadLayout library (Aspsine, not on Maven Central).
package com.aspsine.swipetoloadlayout;

public interface c_2 extends OnLoadMoreListener {
}
