/*
 * Handles the cancel button of a delete-comment confirmation dialog: it closes the dialog and logs
 * a cancel event, leaving the comment untouched.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

import analytics.EventTracker;

class CancelDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final DownloadDialog dialog;

    CancelDeleteListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The listener stores no context of its own, so the tracker gets the clicked view's
        // context.
        EventTracker.onDeleteCommentCancel(view.getContext());
    }
}
