/*
 * Binds the rows of a conversation comment list. Each CommentInfoEntity fills the
 * lv_detail_comment_item layout with the author avatar, name and id tag, the like count or a
 * label, a friendly post time, and the content, which gets a mention prefix when there is a reply
 * author. Reply, like and content taps all go to one external listener set through
 * setClickListener, and that listener reads the entity and position from view tags set in
 * convertItem. Deleting runs through the nested listeners: the delete button opens a confirm
 * dialog, and confirm calls deleteComment. deleteComment shows loading on the activity from
 * setActivity, calls ComicApi.deletePost and, on success, removes the row at the bound position.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.PostCommentDialogActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.entity.CommentInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.EventTracker;

import java.util.HashMap;

/**
 * 楼中楼
 */
public class PostCommentDialogAdapter extends SimpleItemAdapter<CommentInfoEntity> {

    /**
     * Set through setActivity. When it is null, deleteComment runs without showing or dismissing a
     * loading indicator.
     */
    private BaseActivity activity;

    /**
     * One instance serves the reply, like and content views of every row, so it must get the
     * comment from the tags set at the end of convertItem.
     */
    private View.OnClickListener clickListener;

    /**
     * Passes the current item count to the inherited bottom listener when one is set; without a
     * listener nothing happens.
     */
    @Override
    protected void notifyBottomReached() {
        if (bottomListener != null) {
            bottomListener.onReached(getCount());
        }
    }

    /**
     * A null entity returns before any view is touched, so the row's views are left as they are.
     */
    @Override
    protected void convertItem(final CommonViewHolder holder, final CommentInfoEntity entity, final int position) {

        if (entity == null) return;
        // 用户头像
        SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.iv_head);


        // 用户昵称
        TextView nickName = (TextView) holder.findView(R.id.tv_user_name);

        // 发表时间
        TextView postTime = (TextView) holder.findView(R.id.tv_time);

        // 删除按钮
        ImageView deleteButton = (ImageView) holder.findView(R.id.iv_delete_comment);

        // 一级评论内容
        ExpandableTextView contentView = (ExpandableTextView) holder.findView(R.id.text_view_expandable);

        // 查看二级！！！
        LinearLayout subCommentLayout = (LinearLayout) holder.findView(R.id.ll_comment_sub);
        TextView sectionText = (TextView) holder.findView(R.id.tv_comment_section);

        // 回复
        TextView replyText = (TextView) holder.findView(R.id.tv_comment_reply);
        // niceText
        TextView niceText = (TextView) holder.findView(R.id.tv_comment_nice);
        // lineView
        View lineView = holder.findView(R.id.line);
        // 查看对话
        TextView dialogueLookText = (TextView) holder.findView(R.id.tv_dialogue_look);
        // 用戶頭銜
        TextView userTagText = (TextView) holder.findView(R.id.tv_user_tag);
        // set values

        if (entity.getAuthor() != null) {
            avatar.setImageURI(Uri.parse(StringUtils.toSafeString(entity.getAuthor().getAvatar())));
            nickName.setText(StringUtils.toSafeString(entity.getAuthor().getNickName()));
            // 绑定用户ID头衔
            UserIdTagUtils.bindUserIdTag(entity.getAuthor().getIdTags(), nickName, userTagText);
        } else {
            // A row without an author gets its avatar and name cleared and its tag view hidden, so
            // no author data from a previous bind remains.
            avatar.setImageURI(Uri.parse(""));
            nickName.setText("");
            userTagText.setVisibility(View.GONE);
        }
        // A positive total shows the number, so 12 shows "12". Zero or less shows the str_nice
        // label instead.
        if (entity.getZanTotal() > 0) {
            niceText.setText(entity.getZanTotal() + "");
        } else {
            niceText.setText(holder.getContext().getResources().getString(R.string.str_nice));
        }
        // The dialogue link shows only for a non-empty session id, which its click handler passes
        // on as strPostSessionId.
        if (StringUtils.isEmpty(entity.getSessionId())) {
            dialogueLookText.setVisibility(View.GONE);
        } else {
            dialogueLookText.setVisibility(View.VISIBLE);
        }
        // The like view's selected state mirrors isAlreadyZan.
        niceText.setSelected(entity.isAlreadyZan());
        postTime.setText(DateUtils.friendlyTime(StringUtils.toSafeString(entity.getPostTime())));
        // 楼层评论不显示回复的回复
        subCommentLayout.setVisibility(View.GONE);

        // 回复
        if (entity.getReplyAuthor() != null) {
            // A reply is prefixed with the str_reply text, then a mention tag built from the reply
            // author's id and name with setIgnoreAtSymbol(1), then ": ".
            // buildRichTextWithNavigation parses that prefix together with the content.
            ContentParserBean contentParserBean = new ContentParserBean();
            contentParserBean.setType("mention");
            contentParserBean.setUserId(entity.getReplyAuthor().getIntId());
            contentParserBean.setUserName(entity.getReplyAuthor().getNickName());
            contentParserBean.setIgnoreAtSymbol(1);
            String mention = RichTextUtils.toTagString(contentParserBean);
            String reply = holder.getContext().getResources().getString(R.string.str_reply) + mention + ": ";
            contentView.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), reply + StringUtils.toSafeString(entity.getContent())));

        } else {
            contentView.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), StringUtils.toSafeString(entity.getContent())));
        }
        // 显示line
        if (position == getCount() - 1) {
            // The divider under the last row is INVISIBLE, so it keeps its space. With 5 items,
            // only position 4 hides it.
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // 如果是评论的所有者，可以删除自己评论
        if (entity.getAuthor() != null) {
            // The button shows when the session user id equals the author's int id or the session
            // authority type is 1. Rows without an author never show it.
            if (UserSession.getUserId() == entity.getAuthor().getIntId() || UserSession.getAuthorityType() == 1) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, even when the button is hidden, and it holds
        // this entity and position. deleteComment later removes the row at that position.
        deleteButton.setOnClickListener(new DeleteCommentClickListener(this, entity, position));

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opens the dialogue screen for this comment's session id.
        dialogueLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), PostCommentDialogActivity.class);
                intent.putExtra("strPostSessionId", entity.getSessionId());
                holder.getContext().startActivity(intent);
            }
        });

        // 回复和点赞按钮的监听器
        replyText.setOnClickListener(clickListener);
        niceText.setOnClickListener(clickListener);
        // getTextViewContent can return null, so the listener and tags are set only when the inner
        // text view exists.
        if (contentView.getTextViewContent() != null) {
            contentView.getTextViewContent().setOnClickListener(clickListener);
            contentView.getTextViewContent().setTag(R.id.tag_detail_comment, entity);
            contentView.getTextViewContent().setTag(R.id.tag_detail_comment_position, position);
        }
        // 设置tag
        replyText.setTag(R.id.tag_detail_comment, entity);
        replyText.setTag(R.id.tag_detail_comment_position, position);
        // The like view gets the entity as its plain tag, while the reply and content views carry
        // entity and position under keyed tags. The shared listener must therefore read each view
        // differently.
        niceText.setTag(entity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_detail_comment_item;
    }

    /**
     * Needed only by deleteComment, for its loading indicator.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Must be set before rows bind, because convertItem hands the current value to the views; a
     * later change reaches only rows bound afterwards.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 删除评论
     */
    final void deleteComment(String postId, final int position) {
        // Loading is shown before the request and dismissed in each of the three callbacks, so
        // every outcome clears it.
        if (activity != null) {
            activity.showLoading();
        }
        ComicApi.deletePost(postId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onCustomException(String resultCode, String errorMsg) {
                if (activity != null) {
                    activity.dismissLoading();
                }
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(errorMsg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (activity != null) {
                    activity.dismissLoading();
                }
                // A null HttpException dismisses loading but shows no toast.
                if (error != null)
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(HashMap<String, String> dataBean) {
                if (activity != null) {
                    activity.dismissLoading();
                }
                // A null body leaves the list unchanged and shows no toast, even though the
                // request succeeded.
                if (dataBean == null) {
                    return;
                }
                // The body's message field becomes the success toast. Then the row at the position
                // captured when the delete button was bound is removed, and the list is redrawn.
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(dataBean.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                //删除评论成功 刷新逻辑
                removeItem(position);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Holds the adapter, the comment and the bound position so that the dialog's confirm button
     * can call deleteComment. A new dialog is built on each tap.
     */
    static class DeleteCommentClickListener implements View.OnClickListener {

        final PostCommentDialogAdapter adapter;
        final CommentInfoEntity comment;
        final int position;

        DeleteCommentClickListener(PostCommentDialogAdapter adapter, CommentInfoEntity comment, int position) {
            this.adapter = adapter;
            this.comment = comment;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // 删除提示框
            DownloadDialog dialog = new DownloadDialog(view.getContext());
            // The left button cancels and the right button confirms. Both listeners receive this
            // listener and the dialog so they can dismiss it.
            dialog.setInfoText(view.getContext().getString(R.string.str_comment_delete));
            dialog.setLeftButtonText(view.getContext().getString(R.string.str_cancel), new CancelDeleteClickListener(this, dialog));
            dialog.setRightButtonText(view.getContext().getString(R.string.str_confirm_d), new ConfirmDeleteClickListener(this, dialog));
            dialog.show();
            EventTracker.trackDeleteCommentClick(view.getContext());
        }
    }

    /**
     * Only dismisses the dialog and records the cancel event; it never reads the stored delete
     * listener.
     */
    static class CancelDeleteClickListener implements View.OnClickListener {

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

    /**
     * Dismisses the dialog before starting the request, deletes by the comment's id with the bound
     * position, then records the confirm event.
     */
    static class ConfirmDeleteClickListener implements View.OnClickListener {

        final DeleteCommentClickListener deleteListener;

        final DownloadDialog dialog;

        ConfirmDeleteClickListener(DeleteCommentClickListener deleteListener, DownloadDialog dialog) {
            this.deleteListener = deleteListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            // 发送删除评论请求
            deleteListener.adapter.deleteComment(deleteListener.comment.getId(), deleteListener.position);
            EventTracker.trackDeleteCommentConfirm(view.getContext());
        }
    }
}
