/*
 * Opens a confirmation dialog when a comment's delete icon is tapped. Its left button is wired to
 * CancelDeleteClickListener and its right button to ConfirmDeleteClickListener, and both read the
 * adapter, comment and position held here to drop or carry out the delete.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.manga.mangaxan.R;

class DeleteCommentClickListener implements View.OnClickListener {
    final MangaCommentDetailAdapter adapter;
    final HotCommentEntity comment;
    /**
     * Adapter position of the row when it was bound; ConfirmDeleteClickListener passes it to
     * deleteComment as the index to remove.
     */
    final int position;

    DeleteCommentClickListener(MangaCommentDetailAdapter adapter, HotCommentEntity comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DownloadDialog deleteDialog = new DownloadDialog(v.getContext());
        deleteDialog.setInfoText(v.getContext().getString(R.string.str_comment_delete));
        deleteDialog.setLeftButtonText(v.getContext().getString(R.string.str_cancel), new CancelDeleteClickListener(this, deleteDialog));
        deleteDialog.setRightButtonText(v.getContext().getString(R.string.str_confirm_d), new ConfirmDeleteClickListener(this, deleteDialog));
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
        EventTracker.onDeleteCommentClick(v.getContext());
    }
}
