/*
 * Click handler that uses the SectionLoadCallback as its only source of state: its activity does
 * the work, and its stored manga id, section id, direction flag and page values feed the new
 * request.
 */
package com.soltetia.cartoon.activities;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Clears views and entities first, then re-requests the same section with its original page
 * arguments before dismissing the dialog.
 */
class SectionLoadConfirmRedrawListener implements View.OnClickListener {

    final DownloadDialog dialog;
    final SectionLoadCallback owner;

    @Override
    public void onClick(View view) {
        owner.activity.resetViews();
        owner.activity.clearEntities();
        // The ids, direction and page values all come from the callback, so the reload targets the
        // same manga, section and resume pages; the first and last flags are passed as false.
        owner.activity.requestSection(false, owner.mangaId, owner.sectionId, owner.isNext, owner.appReadPage, owner.remoteReadPage, owner.clipPage, false);
        // Dismissed only after the reload request is issued.
        dialog.dismiss();
    }

    SectionLoadConfirmRedrawListener(SectionLoadCallback callback, DownloadDialog dialog) {
        owner = callback;
        this.dialog = dialog;
    }
}
