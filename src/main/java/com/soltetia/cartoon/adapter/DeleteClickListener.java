package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;

import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.manga.mangaxan.R;

/**
 * Holds the adapter, comment and row index captured when the row was bound. It builds a
 * confirmation dialog whose buttons hand off to the cancel and confirm listeners.
 */
class DeleteClickListener implements View.OnClickListener {

    final MangaDetailCommentAdapter adapter;

    final HotCommentEntity comment;

    final int position;

    public void onClick(View view) {
        DownloadDialog downloadDialog = new DownloadDialog(view.getContext());
        downloadDialog.setInfoText(view.getContext().getString(R.string.str_comment_delete));
        downloadDialog.setLeftButtonText(view.getContext().getString(R.string.str_cancel),
                new CancelDeleteClickListener(this, downloadDialog));
        downloadDialog.setRightButtonText(view.getContext().getString(R.string.str_confirm_d),
                new ConfirmDeleteClickListener(this, downloadDialog));

         if (!downloadDialog.isShowing()) {
            downloadDialog.show();
         }
        // Recorded on every click, before the user has chosen either button.
        EventTracker.onCommentDeleteClick(view.getContext());
    }

    DeleteClickListener(MangaDetailCommentAdapter mangadetailcommentadapter, HotCommentEntity hotcommententity, int i) {
        this.adapter = mangadetailcommentadapter;
        this.comment = hotcommententity;
        this.position = i;
    }
}
