package com.soltetia.cartoon.adapter;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

import analytics.EventTracker;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final DownloadDialog dialog;

    ConfirmDeleteClickListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the request starts. Progress and errors are then reported by
        // the adapter.
        dialog.dismiss();
        this.deleteListener.adapter.deleteComment(this.deleteListener.entity.getCommentId(), this.deleteListener.entity.getTopicId(), this.deleteListener.position);
        EventTracker.trackDeleteConfirm(v.getContext());
    }
}
