/*
 * Dismisses the delete-confirmation dialog built by DeleteClickListener when its cancel button is
 * tapped, leaving the item, its files and its download untouched.
 */
package com.soltetia.cartoon.adapter.game;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

/**
 * 处理取消按钮的监听
 */
class CancelClickListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;
    final DownloadDialog dialog;

    CancelClickListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
