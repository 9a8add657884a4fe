/*
 * Binds a topic's hot comments and interleaved ad rows into a list, choosing each row's layout
 * from the entity's view type. Comment rows show author, like count, time and rich-text content.
 * Taps on look, reply, like and content go to one shared click listener, which reads the comment
 * and its position from view tags. The delete icon opens a confirmation dialog whose confirm
 * button calls deleteComment(); that method posts the delete request and, on success, removes the
 * row by comment id and tells the host activity to refresh. Ad rows are set up through their
 * descriptor and removed from the list when closed.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.common.view.adview.AdViewDescriptor;
import com.soltetia.cartoon.common.view.adview.TopicDetailCommentAdView;
import com.soltetia.cartoon.entity.CommentInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import analytics.EventTracker;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 热门话题评论适配器
 */
public class TopicHotCommentAdapter extends BaseListAdapter<CommentInfoEntity> {
    /**
     * Must match CommentInfoEntity.getViewType(), because getItemViewType() returns that value
     * unchanged.
     */
    public static final int TYPE_COMMENT = 0x00;
    public static final int TYPE_AD = 0x01;

    /**
     * Shared by the look, reply, like and content views of every comment row, and it reads the
     * comment from their tags.
     */
    private View.OnClickListener clickListener;
    private String topicId = "";
    /**
     * Optional host: when it is null, deleteComment() shows no progress spinner and skips the
     * activity refresh.
     */
    private BaseActivity activity;

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has no entity to ask, so the comment type is used.
        if (StringUtils.isEmptyList(getItems())) {
            return TYPE_COMMENT;
        } else {
            CommentInfoEntity entity = getItem(position);
            return entity.getViewType();
        }
    }

    @Override
    protected void notifyBottomReached() {
        if (bottomListener != null) {
            // Passes the current count, which includes ad rows, so the listener receives a row
            // count rather than a comment count.
            bottomListener.onReached(getCount());
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        AdViewHolder adViewHolder = null;

        // The view type decides which layout is inflated and which holder class the recycled
        // view's tag is cast to. ListView hands back only views of the same type, so the cast
        // matches.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            if (itemViewType == TYPE_COMMENT) {
                //评论
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_detail_comment_item, null);
                viewHolder = new CommentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                if (itemViewType == TYPE_AD) {
                    //广告
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_topic_detail_comment_ad, null);
                    adViewHolder = new AdViewHolder(convertView);
                    convertView.setTag(adViewHolder);
                }
        } else {
            if (itemViewType == TYPE_COMMENT) {
                viewHolder = (CommentViewHolder) convertView.getTag();
            } else
                if (itemViewType == TYPE_AD) {
                    adViewHolder = (AdViewHolder) convertView.getTag();
                }
        }
        final CommentInfoEntity comment = getItem(position);

        if (itemViewType == TYPE_COMMENT) {
            //填充数据
            if (comment.getAuthor() != null) {
                viewHolder.avatar.setImageURI(Uri.parse(StringUtils.toSafeString(comment.getAuthor().getAvatar())));
                viewHolder.userName.setText(StringUtils.toSafeString(comment.getAuthor().getNickName()));
                UserIdTagUtils.bindUserIdTag(comment.getAuthor().getIdTags(), viewHolder.userName, viewHolder.userTag);
            } else {
                viewHolder.avatar.setImageURI(Uri.parse(""));
                viewHolder.userName.setText("");
                viewHolder.userTag.setVisibility(View.GONE);
            }

            // A count of zero or less shows the like label instead of a number.
            if (comment.getZanTotal() <= 0) {
                viewHolder.niceView.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_nice));
            } else {
                viewHolder.niceView.setText(comment.getZanTotal() + "");
            }

            // The look-at-dialogue link appears only for comments that carry a session id.
            if(StringUtils.isEmpty(comment.getSessionId())){
                viewHolder.lookView.setVisibility(View.GONE);
            }else{
                viewHolder.lookView.setVisibility(View.VISIBLE);
            }

            viewHolder.niceView.setSelected(comment.isAlreadyZan());

            viewHolder.time.setText(DateUtils.friendlyTime(StringUtils.toSafeString(comment.getPostTime())));
            // The sub-comment area is hidden on every bind.
            viewHolder.subLayout.setVisibility(View.GONE);

            // A reply is shown as the reply label, a mention tag for the user replied to and ": ",
            // followed by the comment body. buildRichTextWithNavigation turns the combined text
            // into linked text.
            if (comment.getReplyAuthor() != null) {
                ContentParserBean bean = new ContentParserBean();
                bean.setType("mention");
                bean.setUserId(comment.getReplyAuthor().getIntId());
                bean.setUserName(comment.getReplyAuthor().getNickName());
                bean.setIgnoreAtSymbol(1);
                String atTag = RichTextUtils.toTagString(bean);
                String replyHeader = ManhuarenApplication.getInstance().getResources().getString(R.string.str_reply) + atTag + ": ";
                viewHolder.content.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), replyHeader + StringUtils.toSafeString(comment.getContent())));
            } else {
                viewHolder.content.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), StringUtils.toSafeString(comment.getContent())));
            }

            // The last row hides its divider, and other rows turn it back on in case the view was
            // recycled from the last position.
            if (position == getCount() - 1) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            //删除按钮权限
            if(comment.getAuthor() != null) {
                // Delete is offered to the comment's own author or to a user whose authority type
                // is 1, and a comment without an author never shows it.
                if (UserSession.getUserId()== comment.getAuthor().getIntId() || UserSession.getAuthorityType() == 1)
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                else
                    viewHolder.deleteButton.setVisibility(View.GONE);
            }else
                viewHolder.deleteButton.setVisibility(View.GONE);
            // A new listener on each bind captures this row's comment and position, so a recycled
            // view never deletes the comment it showed before.
            viewHolder.deleteButton.setOnClickListener(new CommentDeleteListener(this, comment, position));

            //头像
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the avatar of a comment with no author only shows a toast.
                    if (comment.getAuthor() == null) {
                        ToastUtils.showAppTypedToast(StringUtils.toSafeString(v.getContext().getResources().getString(R.string.str_not_people)), ToastUtils.ToastPersonType.NONE);
                        return;
                    }
                    //用户主页
                    Intent intent = new Intent(v.getContext(), OtherHomeActivity.class);
                    // The author's id goes to the other-user home screen as the "userId" extra.
                    intent.putExtra("userId", Integer.parseInt(StringUtils.toSafeString(comment.getAuthor().getIntId())));
                    v.getContext().startActivity(intent);
                    EventTracker.trackCommentAvatarClick(v.getContext());
                }
            });
            //回复
            viewHolder.lookView.setOnClickListener(clickListener);
            viewHolder.replyView.setOnClickListener(clickListener);
            viewHolder.niceView.setOnClickListener(clickListener);

            if (viewHolder.content.getTextViewContent() != null) {
                viewHolder.content.getTextViewContent().setOnClickListener(clickListener);

                // The shared click listener finds the comment and its position under these two tag
                // keys on the content and reply views, but finds the comment as the plain tag on
                // the like and look views.
                viewHolder.content.getTextViewContent().setTag(R.id.tag_detail_comment, comment);
                viewHolder.content.getTextViewContent().setTag(R.id.tag_detail_comment_position, position);
            }
            viewHolder.replyView.setTag(R.id.tag_detail_comment, comment);
            viewHolder.replyView.setTag(R.id.tag_detail_comment_position, position);
            viewHolder.niceView.setTag(comment);
            viewHolder.lookView.setTag(comment);
        } else if (itemViewType == TYPE_AD) {
            //填充数据
            AdViewDescriptor descriptor = adViewHolder.adView.getDescriptor();
            // The ad row uses its list position and starts from the first ad in its list.
            descriptor.setAds(comment.getAd().getAds());
            descriptor.setPosition(position);
            descriptor.setIndex(0);
            // As with comment rows, only the last row hides its divider.
            if (position == this.getCount() - 1) {
                descriptor.setShowDivider(false);
            }else{
                descriptor.setShowDivider(true);
            }
            descriptor.setShowHeader(false);
            adViewHolder.adView.setDescriptor(descriptor);
            adViewHolder.adView.isReady();
            adViewHolder.adView.setCloseAdCallback(new TopicDetailCommentAdView.CloseAdCallback() {
                @Override
                public void onCloseClicked(int index) {
                    // Removes the item at the index the ad view reports, then redraws the list.
                    TopicHotCommentAdapter.this.getItems().remove(index);
                    TopicHotCommentAdapter.this.notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Built for each comment row at bind time, it holds the adapter and that row's comment so the
     * dialog can call back into deleteComment().
     */
    private static class CommentDeleteListener implements View.OnClickListener {
        final TopicHotCommentAdapter adapter;
        final CommentInfoEntity entity;
        final int position;

        CommentDeleteListener(TopicHotCommentAdapter adapter, CommentInfoEntity entity, int position) {
            this.adapter = adapter;
            this.entity = entity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //删除评论确认弹框
            DownloadDialog downloadDialog = new DownloadDialog(v.getContext());
            // The left button cancels and the right button confirms, and nothing is deleted until
            // the right button is pressed.
            downloadDialog.setInfoText(v.getContext().getString(R.string.str_comment_delete));
            downloadDialog.setLeftButtonText(v.getContext().getString(R.string.str_cancel), new CancelDeleteListener(downloadDialog));
            downloadDialog.setRightButtonText(v.getContext().getString(R.string.str_confirm_d), new ConfirmDeleteListener(this, downloadDialog));
            downloadDialog.show();
            EventTracker.trackCommentDeleteClick(v.getContext());
        }

        private static class CancelDeleteListener implements View.OnClickListener {
            private final DownloadDialog dialog;

            CancelDeleteListener(DownloadDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // Only closes the dialog and records the cancel event; the comment stays.
                dialog.dismiss();
                EventTracker.trackCommentDeleteCancel(v.getContext());
            }
        }

        private static class ConfirmDeleteListener implements View.OnClickListener {
            private final CommentDeleteListener listener;

            private final DownloadDialog dialog;

            ConfirmDeleteListener(CommentDeleteListener listener, DownloadDialog dialog) {
                this.listener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, and the delete uses the comment id
                // and position captured at bind time.
                dialog.dismiss();
                listener.adapter.deleteComment(listener.entity.getId(), listener.position);
                EventTracker.trackCommentDeleteConfirm(v.getContext());
            }
        }
    }

    /**
     * 删除热门评论
     */
    final void deleteComment(final String commentId, final int position) {
        //添加网络请求进度弹框
        if(activity != null) {
            // The spinner appears only when an activity is set, and each callback below hides it
            // again before doing anything else.
            activity.showCircularProgress();
        }
        // Sends the delete request, and each of the three callbacks reports its outcome in a
        // toast.
        ComicApi.deletePost(commentId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onCustomException(String code, String message) {
                if(activity != null) {
                    activity.hideCircularProgress();
                }
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if(activity != null) {
                    activity.hideCircularProgress();
                }
                // A null exception leaves no toast, only the hidden spinner.
                if(e != null)
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(HashMap<String, String> map) {
                if(activity != null) {
                    activity.hideCircularProgress();
                }
                // A null result stops here without removing the row or redrawing the list.
                if (map == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(map.get("message")), ToastUtils.ToastPersonType.SUCCEED);

                // The row is found by its comment id, since the position captured at bind time
                // may point at another row by the time the server answers.
                for (int i = 0; i < getCount(); i++) {
                    CommentInfoEntity item = getItem(i);
                    // Only comment rows are compared, so an ad row never matches, and the scan
                    // stops at the first match.
                    if (item != null && item.getViewType() == TYPE_COMMENT && commentId.equals(item.getId())) {
                        removeItem(i);
                        break;
                    }
                }
                // Runs even when no row matched, so the list is redrawn either way.
                notifyDataSetChanged();
                // When an activity was set, it must be a TopicDetailActivity. The cast
                // fails for any other activity.
                if (activity != null) {
                    TopicDetailActivity topicDetailActivity = (TopicDetailActivity) activity;
                    // Lets the activity redraw its empty state and its ad entry after the list
                    // shrinks.
                    topicDetailActivity.updateEmptyView();
                    topicDetailActivity.refreshAdsEntry();
                }
            }
        });

    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Caches the child views of a comment row, created once for each inflated comment row.
     */
    private class CommentViewHolder {
        public CommentViewHolder(View convertView) {
            avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            time = (TextView) convertView.findViewById(R.id.tv_time);
            deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_comment);
            content = (ExpandableTextView) convertView.findViewById(R.id.text_view_expandable);
            subLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_sub);
            sectionView = (TextView) convertView.findViewById(R.id.tv_comment_section);
            replyView = (TextView) convertView.findViewById(R.id.tv_comment_reply);
            niceView = (TextView) convertView.findViewById(R.id.tv_comment_nice);
            userTag = (TextView) convertView.findViewById(R.id.tv_user_tag);
            divider = convertView.findViewById(R.id.line);
            lookView = (TextView) convertView.findViewById(R.id.tv_dialogue_look);
        }

        private SimpleDraweeView avatar;//头像
        private TextView userName;//昵称
        private TextView time;//时间
        private ImageView deleteButton;//删除评论
        private ExpandableTextView content;//评论内容
        private LinearLayout subLayout;
        private TextView sectionView;
        private TextView replyView;//回复对话
        private TextView niceView;//点赞
        private TextView userTag;
        private View divider;
        private TextView lookView;//查看对话
    }

    /**
     * Holds the single ad view of an ad row.
     */
    private class AdViewHolder {
        public AdViewHolder(View convertView) {
            adView = (TopicDetailCommentAdView) convertView.findViewById(R.id.adview);
        }

        private TopicDetailCommentAdView adView;//广告
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
