/*
 * Runnable that scrolls the activity's top-down view to exactly the given position, with no
 * offset, unlike the next-page task.
 */
package com.soltetia.cartoon.activities;

class ScrollToPageTask implements Runnable {
    final SectionLoadCallback parent;
    final int position;

    ScrollToPageTask(SectionLoadCallback parent, final int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void run() {
        parent.activity.topDownView.scrollToItem(position);
    }
}
