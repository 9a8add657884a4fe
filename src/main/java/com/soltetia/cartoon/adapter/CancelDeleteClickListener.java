package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Closes the confirmation dialog without deleting anything. Only the dialog reference is used
 * here.
 */
class CancelDeleteClickListener implements View.OnClickListener {
    final DeleteCommentClickListener this$1;
    final DownloadDialog val$deleteDialog;

    CancelDeleteClickListener(DeleteCommentClickListener deleteClickListener, DownloadDialog downloadDialog) {
        this.this$1 = deleteClickListener;
        this.val$deleteDialog = downloadDialog;
    }

    @Override
    public void onClick(View v) {
        this.val$deleteDialog.dismiss();
        EventTracker.onCancelDeleteClick(v.getContext());
    }
}
