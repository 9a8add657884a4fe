package com.soltetia.cartoon.activities;

/**
 * Runs after the vertical view lays out and scrolls to progress + 1.
 */
class ReadActivity$12$ScrollAfterProgress implements Runnable {
    final ReadActivity$12 owner;

    final int progress;

    ReadActivity$12$ScrollAfterProgress(ReadActivity$12 o, int i) {
        owner = o;
        progress = i;
    }

    @Override
    public void run() {
        owner.activity.topDownView.scrollToItem(progress + 1);
    }
}
