/*
 * Handles the cancel button of the delete-comment dialog that DeleteCommentClickListener builds: a
 * tap closes the dialog and reports the cancel to analytics, and no delete request is sent.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;

class CancelDeleteClickListener implements View.OnClickListener {
    final DeleteCommentClickListener deleteListener;
    final DownloadDialog dialog;

    CancelDeleteClickListener(DeleteCommentClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        EventTracker.onCancelDeleteClick(v.getContext());
    }
}
