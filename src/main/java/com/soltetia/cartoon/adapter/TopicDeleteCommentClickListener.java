/*
 * Delete button listener for topic comment rows. Each tap builds a new DownloadDialog with the
 * delete prompt, puts a cancel listener on the left button and a confirm listener on the right,
 * then shows the dialog and records the click. It carries the adapter, comment and position bound
 * by TopicCommentDetailAdapter so that the confirm listener can reach them.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.entity.CommentInfoEntity;
import com.manga.mangaxan.R;

class TopicDeleteCommentClickListener implements View.OnClickListener {

    final TopicCommentDetailAdapter adapter;
    final CommentInfoEntity comment;
    final int position;

    TopicDeleteCommentClickListener(TopicCommentDetailAdapter adapter, CommentInfoEntity comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // 删除提示框
        DownloadDialog dialog = new DownloadDialog(view.getContext());
        dialog.setInfoText(view.getContext().getString(R.string.str_comment_delete));
        dialog.setLeftButtonText(view.getContext().getString(R.string.str_cancel), new TopicCancelDeleteClickListener(this, dialog));
        dialog.setRightButtonText(view.getContext().getString(R.string.str_confirm_d), new TopicConfirmDeleteClickListener(this, dialog));
        dialog.show();
        EventTracker.trackDeleteCommentClick(view.getContext());
    }
}
