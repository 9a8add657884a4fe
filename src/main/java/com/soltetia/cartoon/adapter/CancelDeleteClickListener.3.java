package com.soltetia.cartoon.adapter;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

import analytics.EventTracker;

class CancelDeleteClickListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final DownloadDialog dialog;

    CancelDeleteClickListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing only: nothing is sent and the comment stays in the list.
        dialog.dismiss();
        EventTracker.trackDeleteCancel(v.getContext());
    }
}
