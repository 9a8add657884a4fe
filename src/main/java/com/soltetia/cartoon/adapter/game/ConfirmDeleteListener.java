/*
 * Carries out a delete the user has confirmed, acting on the adapter, item and row position stored
 * in the DeleteClickListener that opened the dialog.
 */
package com.soltetia.cartoon.adapter.game;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.factory.DownloadNotifier;

/**
 * 处理确认删除按钮的监听
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final DownloadDialog dialog;

    ConfirmDeleteListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With isInstall false, removeItem pauses the download and drops the item from the pending
        // queue before removing the row; the notifier is told and the dialog closes after.
        deleteListener.adapter.removeItem(deleteListener.bean, deleteListener.position, false);
        DownloadNotifier.showDownloadState(deleteListener.adapter.context, deleteListener.bean, true);
        dialog.dismiss();
    }
}
