/*
 * Runnable bound to a SectionLoadCallback and a progress value; when it runs, it drives the
 * activity's topDownView.
 */
package com.soltetia.cartoon.activities;

/**
 * Runs after the vertical view lays out and scrolls to progress + 1.
 */
class SectionLoadScrollAfterProgress implements Runnable {
    final SectionLoadCallback owner;

    final int progress;

    SectionLoadScrollAfterProgress(SectionLoadCallback owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The item index is one past the progress: progress 4 scrolls to item 5.
        owner.activity.topDownView.scrollToItem(progress + 1);
    }
}
