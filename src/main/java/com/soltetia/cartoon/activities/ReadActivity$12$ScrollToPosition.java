package com.soltetia.cartoon.activities;

/**
 * Posted with a 500 ms delay and scrolls to the resume page.
 */
class ReadActivity$12$ScrollToPosition implements Runnable {
    final ReadActivity$12 owner;

    final int position;

    ReadActivity$12$ScrollToPosition(ReadActivity$12 o, int i) {
        owner = o;
        position = i;
    }

    @Override
    public void run() {
        owner.activity.topDownView.scrollToItem(position);
    }
}
