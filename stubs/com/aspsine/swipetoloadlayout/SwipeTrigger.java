// Stands in for com.aspsine.swipetoloadlayout.SwipeTrigger (SwipeToLoadLayout library by Aspsine,
// not on Maven Central): the drag phases a header or footer view is told about.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A drag or an automatic refresh/load is about to move the content. */
    void onPrepare();

    /**
     * The content moved. y is the distance from rest in pixels (positive when pulled down,
     * negative when pulled up); isComplete is true while it goes back after the work finished;
     * automatic is true while it moves without a finger.
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger was lifted past the trigger distance. */
    void onRelease();

    /** The refresh or load finished; the content goes back next. */
    void onComplete();

    /** The content is back at rest. */
    void onReset();
}
