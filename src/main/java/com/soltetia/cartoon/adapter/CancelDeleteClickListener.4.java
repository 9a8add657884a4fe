package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * Closes the confirmation dialog without deleting. Only the cancel event is tracked.
 */
class CancelDeleteClickListener implements View.OnClickListener {

    final DeleteCommentClickListener deleteListener;

    final DownloadDialog dialog;


    CancelDeleteClickListener(DeleteCommentClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        EventTracker.trackDeleteCommentCancel(view.getContext());
    }
}
