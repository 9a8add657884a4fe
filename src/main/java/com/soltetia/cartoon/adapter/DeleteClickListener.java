/*
 * Handles the delete button on one comment row. A click opens a two-button dialog and records an
 * analytics event. Cancel only dismisses the dialog. Confirm dismisses it and asks the owning
 * comment adapter to delete the comment by its comment id and topic id, passing the row position
 * captured at bind time. Both nested listeners reach the adapter, comment and position through the
 * outer listener they are given, and each reports its own event.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;

import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.manga.mangaxan.R;

class DeleteClickListener implements View.OnClickListener {

    final MangaDetailCommentAdapter adapter;

    final HotCommentEntity comment;

    final int position;

    public void onClick(View view) {
        // A new dialog is built on each click, with cancel on the left and confirm on the right.
        // Both buttons hold this listener, so confirm can reach the adapter, the comment and the
        // position.
        DownloadDialog downloadDialog = new DownloadDialog(view.getContext());
        downloadDialog.setInfoText(view.getContext().getString(R.string.str_comment_delete));
        downloadDialog.setLeftButtonText(view.getContext().getString(R.string.str_cancel),
                new CancelDeleteClickListener(this, downloadDialog));
        downloadDialog.setRightButtonText(view.getContext().getString(R.string.str_confirm_d),
                new ConfirmDeleteClickListener(this, downloadDialog));

         if (!downloadDialog.isShowing()) {
            downloadDialog.show();
         }
        EventTracker.onCommentDeleteClick(view.getContext());
    }

    DeleteClickListener(MangaDetailCommentAdapter adapter, HotCommentEntity comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    static class CancelDeleteClickListener implements View.OnClickListener {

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

    static class ConfirmDeleteClickListener implements View.OnClickListener {

        final DeleteClickListener deleteListener;

        final DownloadDialog dialog;

        public void onClick(View view) {
            // The dialog is dismissed before the request starts, so it does not wait on the
            // network; the adapter shows the progress spinner and the result toast.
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
}
