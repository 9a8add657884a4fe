/*
 * Handles the confirm button of a delete-comment confirmation dialog: it closes the dialog,
 * deletes the comment, then logs a confirm event.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

import analytics.EventTracker;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final DownloadDialog dialog;

    ConfirmDeleteListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The comment id, topic id and list position all come from the DeleteClickListener passed
        // in at construction, and its adapter performs the deletion.
        deleteListener.adapter.deleteComment(deleteListener.comment.getCommentId(), deleteListener.comment.getTopicId(), deleteListener.position);
        EventTracker.onDeleteCommentConfirm(view.getContext());
    }
}
