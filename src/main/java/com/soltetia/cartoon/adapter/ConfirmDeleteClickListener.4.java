package com.soltetia.cartoon.adapter;

import android.view.View;

import analytics.EventTracker;
import com.soltetia.cartoon.common.dialog.DownloadDialog;

class ConfirmDeleteClickListener implements View.OnClickListener {

    final DeleteCommentClickListener deleteListener;

    final DownloadDialog dialog;

    ConfirmDeleteClickListener(DeleteCommentClickListener deleteListener, DownloadDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the request starts. The comment id and the position captured at
        // bind time go to the adapter.
        dialog.dismiss();
        // 发送删除评论请求
        deleteListener.adapter.deleteComment(deleteListener.comment.getId(), deleteListener.position);
        EventTracker.trackDeleteCommentConfirm(view.getContext());
    }
}
