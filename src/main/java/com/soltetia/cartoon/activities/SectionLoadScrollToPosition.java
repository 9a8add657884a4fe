/*
 * Runnable that captures a SectionLoadCallback and a target index, and on run passes that index
 * unchanged to the activity's topDownView.
 */
package com.soltetia.cartoon.activities;

/**
 * Posted with a 500 ms delay and scrolls to the resume page.
 */
class SectionLoadScrollToPosition implements Runnable {
    final SectionLoadCallback owner;

    final int position;

    SectionLoadScrollToPosition(SectionLoadCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.activity.topDownView.scrollToItem(position);
    }
}
