package com.soltetia.cartoon.adapter;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.manga.mangaxan.R;

import analytics.EventTracker;

/**
 * Each tap builds a new confirmation dialog. The entity and position stay fixed from the bind that
 * created this listener.
 */
class DeleteClickListener implements View.OnClickListener {
    final MangaHotCommentAdapter adapter;
    final HotCommentEntity entity;
    final int position;

    DeleteClickListener(MangaHotCommentAdapter adapter, HotCommentEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DownloadDialog downloadDialog = new DownloadDialog(v.getContext());
        downloadDialog.setInfoText(v.getContext().getString(
                R.string.str_comment_delete));
        downloadDialog.setLeftButtonText(v.getContext().getString(R.string.str_cancel), new CancelDeleteClickListener(this, downloadDialog));
        downloadDialog.setRightButtonText(v.getContext().getString(R.string.str_confirm_d), new ConfirmDeleteClickListener(this, downloadDialog));
        // The dialog is created just above, so this check only prevents a second show on the same
        // instance.
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
        EventTracker.trackDeleteDialog(v.getContext());
    }
}
