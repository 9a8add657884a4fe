/*
 * Opens a confirmation dialog when a row's delete button is tapped; the fields keep that row's
 * adapter, item and position so the dialog's cancel and confirm listeners can act on it later.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.res.Resources;
import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.manga.mangaxan.R;

/**
 * 处理删除按钮的监听
 */
class DeleteClickListener implements View.OnClickListener {
    final GameDownloadAdapter adapter;
    final Resources resources;
    final GameDownloadBean bean;
    final int position;

    DeleteClickListener(GameDownloadAdapter adapter, Resources resources, GameDownloadBean bean, int position) {
        this.adapter = adapter;
        this.resources = resources;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each tap; both button listeners receive this listener and the
        // dialog, so either can dismiss it and confirm can reach the stored row.
        final DownloadDialog dialog = new DownloadDialog(adapter.context);
        dialog.setInfoText(resources.getString(R.string.str_g_delete_file_dialog));
        dialog.setLeftButton(resources.getString(R.string.str_cancel),
                resources.getColor(R.color.color_4), new CancelClickListener(this, dialog));
        dialog.setRightButton(resources.getString(R.string.str_delete),
                resources.getColor(R.color.color_8), new ConfirmDeleteListener(this, dialog));
        dialog.show();
    }
}
