package com.soltetia.cartoon.adapter;

import android.view.View;

import com.soltetia.cartoon.common.dialog.ConfirmDialog2;

import ad.stats.EventTracker;

/**
 * Cancel button of the delete confirmation. It closes the dialog and records the cancel event;
 * nothing is deleted.
 */
class CancelDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final ConfirmDialog2 dialog;

    CancelDeleteListener(DeleteClickListener deleteListener, ConfirmDialog2 dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        EventTracker.onDeleteCommentCancel(view.getContext());
    }
}
