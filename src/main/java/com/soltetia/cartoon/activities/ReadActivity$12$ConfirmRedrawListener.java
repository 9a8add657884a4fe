package com.soltetia.cartoon.activities;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Clears views and entities first, then re-requests the same section with its original page
 * arguments before dismissing the dialog.
 */
class ReadActivity$12$ConfirmRedrawListener implements View.OnClickListener {

    final DownloadDialog dialog;
    final ReadActivity$12 owner;

    @Override
    public void onClick(View view) {
        owner.activity.resetViews();
        owner.activity.clearEntities();
        owner.activity.requestSection(false, owner.mangaId, owner.sectionId, owner.isNext, owner.appReadPage, owner.remoteReadPage, owner.clipPage, false);
        dialog.dismiss();
    }

    ReadActivity$12$ConfirmRedrawListener(ReadActivity$12 callback, DownloadDialog dialog) {
        owner = callback;
        this.dialog = dialog;
    }
}
