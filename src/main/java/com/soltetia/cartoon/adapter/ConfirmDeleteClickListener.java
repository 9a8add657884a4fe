/*
 * Handles the confirm button of the delete-comment dialog: a tap closes the dialog, starts the
 * server delete through the owning adapter and reports the tap to analytics.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteCommentClickListener deleteListener;
    final DownloadDialog dialog;

    ConfirmDeleteClickListener(DeleteCommentClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The comment id, topic id and row position all come from the listener that opened this
        // dialog.
        this.deleteListener.adapter.deleteComment(this.deleteListener.comment.getCommentId(), this.deleteListener.comment.getTopicId(), this.deleteListener.position);
        EventTracker.onConfirmDeleteClick(v.getContext());
    }
}
