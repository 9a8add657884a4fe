package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Closes the dialog, then starts the delete with the comment id, topic id and position held by the
 * outer delete listener.
 */
class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteCommentClickListener this$1;
    final DownloadDialog val$deleteDialog;

    ConfirmDeleteClickListener(DeleteCommentClickListener deleteClickListener, DownloadDialog downloadDialog) {
        this.this$1 = deleteClickListener;
        this.val$deleteDialog = downloadDialog;
    }

    @Override
    public void onClick(View v) {
        this.val$deleteDialog.dismiss();
        // Any failure is reported by toast, because the dialog is already gone.
        this.this$1.this$0.deleteComment(this.this$1.versiondelete.getCommentId(), this.this$1.versiondelete.getTopicId(), this.this$1.val$position);
        EventTracker.onConfirmDeleteClick(v.getContext());
    }
}
