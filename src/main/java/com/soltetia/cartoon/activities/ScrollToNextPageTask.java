/*
 * Runnable that scrolls the activity's top-down view to the item after the given progress value.
 */
package com.soltetia.cartoon.activities;

class ScrollToNextPageTask implements Runnable {
    final SectionLoadCallback parent;
    final int progress;

    ScrollToNextPageTask(SectionLoadCallback parent, final int progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Example: a progress of 4 scrolls to item 5.
        parent.activity.topDownView.scrollToItem(progress + 1);
    }
}
