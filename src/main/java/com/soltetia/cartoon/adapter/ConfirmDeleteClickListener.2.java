package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Closes the dialog, then asks the adapter to delete using the comment and topic ids and the row
 * index captured when the delete button was bound.
 */
class ConfirmDeleteClickListener implements View.OnClickListener {

    final DeleteClickListener deleteListener;

    final DownloadDialog dialog;

    public void onClick(View view) {
        dialog.dismiss();
        deleteListener.adapter.deleteComment(deleteListener.comment.getCommentId(),
                deleteListener.comment.getTopicId(),
                deleteListener.position);

        EventTracker.onCommentDeleteConfirm(view.getContext());
    }

    ConfirmDeleteClickListener(DeleteClickListener deleteClickListener, DownloadDialog downloadDialog) {
        this.deleteListener = deleteClickListener;
        this.dialog = downloadDialog;
    }
}
