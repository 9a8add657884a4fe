/*
 * Renders a topic's comment list, which mixes two row kinds chosen by each entity's view type.
 * Comment rows are bound through CommentViewHolder. Ad rows pass the entity's ads to a
 * TopicDetailCommentAdView. Reply, like and content taps go to one external listener that reads
 * the entity from view tags. The avatar opens the author's home screen, and the dialogue link
 * opens the conversation screen with the session id and topicDetailId. Deleting goes through
 * TopicDeleteCommentClickListener and its dialog listeners to deleteComment, which calls
 * ComicApi.deletePost and, on success, removes the comment whose id matches.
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
import com.soltetia.cartoon.activities.PostCommentDialogActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ContentParserBean;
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
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.EventTracker;

import java.util.HashMap;

/**
 * 楼中楼
 */
public class TopicCommentDetailAdapter extends BaseListAdapter<CommentInfoEntity> {

    // 普通评论
    public final static int TYPE_COMMENT = 0;
    // 广告
    public final static int TYPE_AD = 1;

    /**
     * Set through setActivity; deleteComment shows and dismisses loading only when it is non-null.
     */
    private BaseActivity activity;
    // 所属的帖子id
    private String topicDetailId = "";

    /**
     * Shared by the reply, like and content views of every comment row. Each row receives whatever
     * value the field holds when that row binds.
     */
    private View.OnClickListener clickListener;

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout is inflated and which holder is cast from the tag.
        // ListView only offers a convertView that was built for the same type, so the cast
        // matches.
        int type = getItemViewType(position);
        AdViewHolder adViewHolder = null;
        CommentViewHolder commentViewHolder = null;
        // A fresh row inflates the layout for its type and stores its holder in the view tag. A
        // recycled row reads that holder back, so findViewById runs once per row view.
        if (convertView == null) {
            if (type == TYPE_COMMENT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_detail_comment_item, null);
                commentViewHolder = new CommentViewHolder(convertView);
                convertView.setTag(commentViewHolder);
            } else if (type == TYPE_AD) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_topic_detail_comment_ad, null);
                adViewHolder = new AdViewHolder(convertView);
                convertView.setTag(adViewHolder);
            }
        } else {
            if (type == TYPE_COMMENT) {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            } else if (type == TYPE_AD) {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
        }
        // The entity is read for both row kinds: comment rows bind its fields, and ad rows read
        // its ad data.
        final CommentInfoEntity entity = getItem(position);
        if (type == TYPE_COMMENT) {
            // set values

            if (entity.getAuthor() != null) {
                commentViewHolder.avatar.setImageURI(Uri.parse(StringUtils.toSafeString(entity.getAuthor().getAvatar())));
                commentViewHolder.nickName.setText(StringUtils.toSafeString(entity.getAuthor().getNickName()));
                // 绑定用户ID头衔
                UserIdTagUtils.bindUserIdTag(entity.getAuthor().getIdTags(), commentViewHolder.nickName, commentViewHolder.userTagText);
            } else {
                // A recycled row could still show the previous comment's author, so the avatar,
                // the name and the tag view are all reset here.
                commentViewHolder.avatar.setImageURI(Uri.parse(""));
                commentViewHolder.nickName.setText("");
                commentViewHolder.userTagText.setVisibility(View.GONE);
            }
            // A positive total shows the count, so 7 shows "7". Otherwise the str_nice label is
            // read from the application's resources.
            if (entity.getZanTotal() > 0) {
                commentViewHolder.niceText.setText(entity.getZanTotal() + "");
            } else {
                commentViewHolder.niceText.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_nice));
            }
            // The dialogue link appears only when the session id is non-empty.
            if (StringUtils.isEmpty(entity.getSessionId())) {
                commentViewHolder.dialogueLookText.setVisibility(View.GONE);
            } else {
                commentViewHolder.dialogueLookText.setVisibility(View.VISIBLE);
            }
            commentViewHolder.niceText.setSelected(entity.isAlreadyZan());
            commentViewHolder.postTime.setText(DateUtils.friendlyTime(StringUtils.toSafeString(entity.getPostTime())));
            // 楼中楼评论不显示回复的回复
            commentViewHolder.subCommentLayout.setVisibility(View.GONE);

            // 回复
            if (entity.getReplyAuthor() != null) {
                // A reply gets a prefix in front of the content before rich-text parsing:
                // str_reply, then a mention tag from the reply author's id and name, then ": ".
                ContentParserBean contentParserBean = new ContentParserBean();
                contentParserBean.setType("mention");
                contentParserBean.setUserId(entity.getReplyAuthor().getIntId());
                contentParserBean.setUserName(entity.getReplyAuthor().getNickName());
                contentParserBean.setIgnoreAtSymbol(1);
                String mention = RichTextUtils.toTagString(contentParserBean);
                String reply = ManhuarenApplication.getInstance().getResources().getString(R.string.str_reply) + mention + ": ";
                commentViewHolder.contentView.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), reply + StringUtils.toSafeString(entity.getContent())));

            } else {
                commentViewHolder.contentView.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), StringUtils.toSafeString(entity.getContent())));
            }
            // 显示line
            if (position == getCount() - 1) {
                // With 4 rows, only position 3 hides its divider; INVISIBLE keeps its space.
                commentViewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                commentViewHolder.lineView.setVisibility(View.VISIBLE);
            }

            // 如果是评论的所有者，可以删除自己评论
            if (entity.getAuthor() != null) {
                // The button is visible for the author (session user id equals the author's int
                // id) or for authority type 1. Rows without an author always hide it.
                if (UserSession.getUserId() == entity.getAuthor().getIntId() || UserSession.getAuthorityType() == 1) {
                    commentViewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    commentViewHolder.deleteButton.setVisibility(View.GONE);
                }
            } else {
                commentViewHolder.deleteButton.setVisibility(View.GONE);
            }

            // The listener is rebuilt on each bind with this entity and position, but the removal
            // after success matches on the comment id.
            commentViewHolder.deleteButton.setOnClickListener(new TopicDeleteCommentClickListener(this, entity, position));

            commentViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment with no author shows the str_not_people toast instead of opening a
                    // profile.
                    if (entity.getAuthor() == null) {
                        ToastUtils.showAppTypedToast(StringUtils.toSafeString(v.getContext().getResources().getString(R.string.str_not_people)), ToastUtils.ToastPersonType.NONE);
                        return;
                    }
                    // The author's int id goes through toSafeString and Integer.parseInt into the
                    // userId extra of the profile screen, and an analytics event follows.
                    Intent intent = new Intent(v.getContext(), OtherHomeActivity.class);
                    intent.putExtra("userId", Integer.parseInt(StringUtils.toSafeString(entity.getAuthor().getIntId())));
                    v.getContext().startActivity(intent);
                    EventTracker.trackCommentAvatarClick(v.getContext());
                }
            });
            commentViewHolder.dialogueLookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic id set through setTopicDetailId goes along with the session id as
                    // topicDetailAtyId.
                    Intent intent = new Intent(parent.getContext(), PostCommentDialogActivity.class);
                    intent.putExtra("strPostSessionId", entity.getSessionId());
                    intent.putExtra("topicDetailAtyId", topicDetailId);
                    parent.getContext().startActivity(intent);
                }
            });

            // 回复和点赞按钮的监听器
            commentViewHolder.replyText.setOnClickListener(clickListener);
            commentViewHolder.niceText.setOnClickListener(clickListener);
            // The inner text view can be null, so its listener and tags are set only when it
            // exists.
            if (commentViewHolder.contentView.getTextViewContent() != null) {
                commentViewHolder.contentView.getTextViewContent().setOnClickListener(clickListener);
                commentViewHolder.contentView.getTextViewContent().setTag(R.id.tag_detail_comment, entity);
                commentViewHolder.contentView.getTextViewContent().setTag(R.id.tag_detail_comment_position, position);
            }
            // 设置tag
            commentViewHolder.replyText.setTag(R.id.tag_detail_comment, entity);
            commentViewHolder.replyText.setTag(R.id.tag_detail_comment_position, position);
            // The like view carries only a plain entity tag, while the reply and content views
            // carry entity and position under keyed tags. The shared listener has to read each
            // view accordingly.
            commentViewHolder.niceText.setTag(entity);
        } else if (type == TYPE_AD) {
            // The ad view's descriptor is refilled on every bind with this entity's ads and the
            // row position, the index reset to 0 and automatic loading on. It is then set back and
            // isReady is called.
            AdViewDescriptor ad = adViewHolder.adView.getDescriptor();
            ad.setAds(entity.getAd().getAds());
            ad.setPosition(position);
            ad.setCurrentIndex(0);
            // The divider shows under every ad row except the last.
            if (position != getCount() - 1) {
                ad.setShowDivider(true);
            } else {
                ad.setShowDivider(false);
            }
            ad.setAutoLoad(true);
            adViewHolder.adView.setDescriptor(ad);
            adViewHolder.adView.isReady();
            // Closing an ad removes the item at the position passed to the callback from the
            // backing list, then redraws.
            adViewHolder.adView.setCloseAdCallback(new TopicDetailCommentAdView.CloseAdCallback() {
                @Override
                public void onCloseClicked(int position) {
                    getItems().remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views for each type number below this value.
        // The row kinds handled here are TYPE_COMMENT and TYPE_AD.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list answers TYPE_COMMENT without calling getItem; otherwise the entity's own
        // view type decides the row kind.
        if (StringUtils.isListEmpty(getItems())) {
            return TYPE_COMMENT;
        }
        CommentInfoEntity info = getItem(position);
        return info.getViewType();
    }

    /**
     * Passes the current count to the inherited bottom listener if one is set.
     */
    @Override
    protected void notifyBottomReached() {
        if (null != bottomListener) {
            bottomListener.onReached(getCount());
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Must be called before rows bind for the dialogue link to carry the topic id.
     */
    public void setTopicDetailId(String topicDetailId) {
        this.topicDetailId = topicDetailId;
    }

    /**
     * 删除评论
     */
    final void deleteComment(final String postId, final int position) {
        // Loading is shown before the request, and every callback dismisses it when an activity
        // was set.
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
                // A null exception dismisses loading but shows no toast.
                if (error != null)
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onSuccess(HashMap<String, String> dataBean) {
                if (activity != null) {
                    activity.dismissLoading();
                }
                // A null body stops here: no toast is shown and no row is removed.
                if (dataBean == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(dataBean.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                //删除评论成功 刷新逻辑
                // The row is found by its id, since the position captured at bind time may point
                // at another row by the time the server answers.
                for (int i = 0; i < getCount(); i++) {
                    CommentInfoEntity item = getItem(i);
                    // Only comment rows are compared, ad rows are skipped, and only the first
                    // match is removed. For example, [c1, ad, c2] with the ad closed becomes [c1,
                    // c2]; deleting c2, which was bound at position 2, finds it at index 1.
                    if (item != null && item.getViewType() == TYPE_COMMENT && postId.equals(item.getId())) {
                        removeItem(i);
                        break;
                    }
                }
                // The list is redrawn even when no row matched the id.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Ad rows look up their TopicDetailCommentAdView once, when the layout is inflated.
     */
    private class AdViewHolder {

        private TopicDetailCommentAdView adView;

        public AdViewHolder(View convertView) {
            adView = (TopicDetailCommentAdView) convertView.findViewById(R.id.adview);
        }
    }

    /**
     * Looks up each comment-row view once, at inflation, so rebinding a recycled row only sets
     * values.
     */
    private class CommentViewHolder {

        // 用户头像
        private SimpleDraweeView avatar;

        // 用户昵称
        private TextView nickName;

        // 发表时间
        private TextView postTime;

        // 删除按钮
        private ImageView deleteButton;

        // 一级评论内容
        private ExpandableTextView contentView;

        // 查看二级！！！
        private LinearLayout subCommentLayout;
        private TextView sectionText;

        // 回复
        private TextView replyText;
        // niceText
        private TextView niceText;
        // lineView
        private View lineView;
        // 查看对话
        private TextView dialogueLookText;
        // 用戶頭銜
        private TextView userTagText;

        public CommentViewHolder(View convertView) {
            avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            nickName = (TextView) convertView.findViewById(R.id.tv_user_name);

            postTime = (TextView) convertView.findViewById(R.id.tv_time);

            deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_comment);

            contentView = (ExpandableTextView) convertView.findViewById(R.id.text_view_expandable);

            // 查看二级！！！
            subCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_sub);
            sectionText = (TextView) convertView.findViewById(R.id.tv_comment_section);

            // 回复
            replyText = (TextView) convertView.findViewById(R.id.tv_comment_reply);
            // niceText
            niceText = (TextView) convertView.findViewById(R.id.tv_comment_nice);
            // 用戶頭銜
            userTagText = (TextView) convertView.findViewById(R.id.tv_user_tag);

            lineView = convertView.findViewById(R.id.line);
            // 查看对话
            dialogueLookText = (TextView) convertView.findViewById(R.id.tv_dialogue_look);

        }
    }
}
