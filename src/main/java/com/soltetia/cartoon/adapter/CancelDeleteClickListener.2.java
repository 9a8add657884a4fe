package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Closes the confirmation dialog without deleting anything and records the cancel event.
 */
class CancelDeleteClickListener implements View.OnClickListener {

    final DeleteClickListener deleteListener;

    final DownloadDialog dialog;

    public void onClick(View view) {
        dialog.dismiss();
        EventTracker.onCommentDeleteCancel(view.getContext());
    }

    CancelDeleteClickListener(DeleteClickListener deleteClickListener, DownloadDialog downloadDialog) {
        this.deleteListener = deleteClickListener;
        this.dialog = downloadDialog;
    }
}
