/*
 * Shows a manga's comments in a list, mixing section title rows with full comment rows. An entity
 * with a non-empty title becomes a title row, and any other entity becomes a comment row. Comment
 * rows show the author, time, like count, quoted reply and VIP or tag icons, and wire buttons for
 * deleting, viewing the conversation and liking. Liking, unliking and deleting each call the
 * server first, and change the in-memory list and refresh only from the success callback.
 * setActivity and setMangaId supply the progress indicator and the manga id used by those actions,
 * so they take effect only if called before the rows are used.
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
import com.soltetia.cartoon.activities.MangaCommentDialogActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.PraiseCommentBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

import analytics.EventTracker;

public class MangaCommentAdapter extends BaseListAdapter<HotCommentEntity> {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_TITLE = 1;

    /**
     * Stays -1 until setMangaId is called; it is only forwarded as the "mangaId" extra when the
     * conversation screen opens.
     */
    private int mangaId = -1;
    /**
     * Optional; when it is null, deleting a comment runs without showing or hiding a progress
     * indicator.
     */
    private BaseActivity activity;

    @Override
    public int getViewTypeCount() {
        // Two types, matching VIEW_TYPE_ITEM and VIEW_TYPE_TITLE, let the list hand back a
        // recycled view of the same layout as the row being bound.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Guards the empty list so no item is read; ITEM is returned as a default.
        if (StringUtils.isListEmpty(getItems())) {
            return VIEW_TYPE_ITEM;
        }
        HotCommentEntity entity = getItem(position);
        return StringUtils.isEmpty(entity.getTitle()) ? VIEW_TYPE_ITEM : VIEW_TYPE_TITLE;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    @Override
    protected View getItemView(int position, View convertView, final ViewGroup parent) {
        // Only the holder for the current view type is assigned below; the other stays null and is
        // not touched.
        View rowView = null;
        CommentItemHolder holder = null;
        CommentTitleHolder titleHolder = null;
        // 获取viewType
        final int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_comment_item, null);
                    holder = new CommentItemHolder(rowView);
                    rowView.setTag(holder);
                    break;
                case VIEW_TYPE_TITLE:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_comment_title, null);
                    titleHolder = new CommentTitleHolder(rowView);
                    rowView.setTag(titleHolder);
                    break;

            }
        } else {
            // The tag is cast by view type, which relies on recycled views only being offered for
            // the same type.
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    holder = (CommentItemHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_TITLE:
                    titleHolder = (CommentTitleHolder) convertView.getTag();
                    break;
            }
            rowView = convertView;
        }
        final HotCommentEntity entity = getItem(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                holder.headImage.setImageURI(Uri.parse(StringUtils.nullToEmpty(entity.getUserHeadimageUrl())));
                holder.userName.setText(StringUtils.nullToEmpty(entity.getUserName()));
                holder.time.setText(DateUtils.friendlyTime(StringUtils.nullToEmpty(entity.getCommentTime())));
                // A count of zero or less shows the plain "nice" text; for example, 0 shows that
                // string and 12 shows "12".
                if (entity.getCommentHots() <= 0) {
                    holder.niceCount.setText(parent.getContext().getResources().getString(R.string.str_nice));
                } else {
                    holder.niceCount.setText("" + entity.getCommentHots());
                }

                if (entity.getIsPraise() == 1) {
                    holder.niceCount.setSelected(true);
                } else {
                    holder.niceCount.setSelected(false);
                }

                holder.content.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), StringUtils.nullToEmpty(entity.getCommentContent())));

                if(StringUtils.isEmpty(entity.getUserId())) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    // The current user id is turned into a string to compare with the comment's
                    // string id. For example, user 42 matches "42", and authority type 1 also sees
                    // the delete button on other users' comments.
                    if (("" + UserSession.getUserId()).equals(entity.getUserId()) || UserSession.getAuthorityType() == 1) {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                }

                // Both texts are cleared first so a reused row cannot keep the area or quote of an
                // earlier comment.
                holder.area.setText("");
                holder.replyContent.setText("");
                if(StringUtils.isEmpty(entity.getCommentArea())) {
                    holder.area.setVisibility(View.GONE);
                } else {
                    holder.area.setVisibility(View.VISIBLE);
                    holder.area.setText(StringUtils.nullToEmpty(entity.getCommentArea()));
                }
                if(StringUtils.isEmpty(entity.getToUserName())) {
                    holder.citeLayout.setVisibility(View.GONE);
                } else {
                    holder.citeLayout.setVisibility(View.VISIBLE);
                }

                // The reply name and content are always set, but they are only seen when the quote
                // layout above was made visible.
                holder.replyName.setText(StringUtils.nullToEmpty(entity.getToUserName()) + ":");
                //回复标签
                holder.replyNameTag.setVisibility(View.GONE);
                holder.replyContent.setText(StringUtils.nullToEmpty(entity.getToCommentContent()));

                // Zero hides the conversation button; any other value shows it.
                if (entity.getIsShowDialog() == 0) {
                    holder.dialogueButton.setVisibility(View.GONE);
                } else {
                    holder.dialogueButton.setVisibility(View.VISIBLE);
                }

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new confirmation dialog is built on every tap, with cancel on the left
                        // and confirm on the right.
                        final DownloadDialog dialog = new DownloadDialog(view.getContext());
                        dialog.setInfoText(view.getContext().getString(R.string.str_comment_delete));
                        dialog.setLeftButtonText(view.getContext().getString(R.string.str_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                EventTracker.onDeleteCommentCancel(view.getContext());
                            }
                        });
                        dialog.setRightButtonText(view.getContext().getString(R.string.str_confirm_d), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Deletes this row's comment. deleteComment finds the item by its
                                // comment id when the response arrives and removes it on success.
                                deleteComment(entity.getCommentId(), entity.getTopicId(), position);
                                EventTracker.onDeleteCommentConfirm(v.getContext());
                            }
                        });
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        EventTracker.onDeleteCommentClick(view.getContext());
                    }
                });

                holder.dialogueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comment's id, topic, author and replied-to user go with the manga id
                        // to the conversation screen.
                        Intent intent = new Intent(parent.getContext(), MangaCommentDialogActivity.class);
                        intent.putExtra("mangaCommentId", entity.getCommentId());
                        intent.putExtra("mangaTopicId", entity.getTopicId());
                        intent.putExtra("mangaUserId", entity.getUserId());
                        intent.putExtra("mangaToUserId", entity.getToUserId());
                        intent.putExtra("mangaId", mangaId);
                        parent.getContext().startActivity(intent);
                    }
                });

                holder.niceCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current praise flag decides whether to send a like or an unlike; the
                        // flag only changes once the server answers.
                        if (entity.getIsPraise() == 1) {
                            unpraise(entity);
                        } else {
                            praise(entity);
                        }
                        EventTracker.onCommentPraiseClick(parent.getContext());
                    }
                });

                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onCommentHeadClick(v.getContext());
                    }
                });

                //用户身份标签
                UserIdTagUtils.bindVipIcons(entity.getVip(), holder.vipHat, holder.level, holder.levelYear);
                // Adds up the widths of the level icons that bindVipIcons left visible. For
                // example, with both icons shown the offset is space_35 plus space_36, each cast
                // to int separately. The sum is passed on so the user tag can be placed after
                // those icons.
                int offset = 0;
                if(holder.level.getVisibility() == View.VISIBLE) {
                    offset += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_35);
                }
                if(holder.levelYear.getVisibility() == View.VISIBLE) {
                    offset += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_36);
                }
                UserIdTagUtils.bindUserIdTagWithOffset(entity.getIdTags(), holder.userName, holder.userTag, holder.tagLayout, offset);
                entity.isShowLine();
                break;
            case VIEW_TYPE_TITLE:
                // Title rows bind only the title text; the comment fields and listeners are not
                // set for them.
                titleHolder.title.setText(StringUtils.nullToEmpty(entity.getTitle()));
                break;
        }
        return rowView;
    }

    /**
     * A plain holder kept in the row's tag, which caches every widget of a comment row.
     */
    public class CommentItemHolder {
        /** 头像 **/
        private SimpleDraweeView headImage;
        /** 用户名 **/
        private TextView userName;
        /** 时间 **/
        private TextView time;
        /** 删除 **/
        private ImageView deleteButton;
        /** 对话查看 **/
        private TextView dialogueButton;
        /** 用户标签 **/
        private TextView userTag;
        /** 点赞数 **/
        private TextView niceCount;
        /** 评论内容 **/
        private ExpandableTextView content;
        /** 地址 **/
        private TextView area;
        /** 引用布局 **/
        private LinearLayout citeLayout;
        /** 回复者昵称 **/
        private TextView replyName;
        /** 回复者标签 **/
        private TextView replyNameTag;
        /** 回复内容 **/
        private ExpandableTextView replyContent;
        /** 横线 **/
        private View line;

        /**
         * The tag layout and the three VIP icons are filled by UserIdTagUtils; the visibility of
         * the two level icons is read back afterwards to compute the tag offset.
         */
        private LinearLayout tagLayout;

        private ImageView vipHat;
        private ImageView level;
        private ImageView levelYear;
        public CommentItemHolder(View view) {
            headImage = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            time = (TextView) view.findViewById(R.id.tv_time);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_comment);
            dialogueButton = (TextView) view.findViewById(R.id.tv_dialogue_look);
            userTag = (TextView) view.findViewById(R.id.tv_user_tag);
            niceCount = (TextView) view.findViewById(R.id.tv_comment_nice);
            content = (ExpandableTextView) view.findViewById(R.id.text_view_expandable);
            area = (TextView) view.findViewById(R.id.tv_area);
            citeLayout = (LinearLayout) view.findViewById(R.id.ll_comment_cite);
            replyName = (TextView) view.findViewById(R.id.tv_be_replyname);
            replyNameTag = (TextView) view.findViewById(R.id.tv_be_replyname_tag);
            replyContent = (ExpandableTextView) view.findViewById(R.id.etv_be_replyname_context);
            line = view.findViewById(R.id.line);
            tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);
            vipHat = (ImageView) view.findViewById(R.id.iv_vip_hat);
            level = (ImageView) view.findViewById(R.id.iv_level);
            levelYear = (ImageView) view.findViewById(R.id.iv_level_year);
        }
    }

    private void praise(final HotCommentEntity hotCommentEntity) {
        // A null entity returns before any request is sent.
        if (hotCommentEntity == null) return;
        ComicApi.praiseComment(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
            @Override
            public void onSuccess(PraiseCommentBean praiseCommentBean) {
                // A null response is ignored, so the count and flag stay as they were.
                if (praiseCommentBean == null) {
                    return;
                }
                // The like count goes up by one and the row is marked as liked;
                // notifyDataSetChanged then redraws it with the selected state.
                hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots()+1);
                hotCommentEntity.setIsPraise(1);
                notifyDataSetChanged();
            }
            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
            @Override
            public void onCustomException(String exceptionCode, String exceptionMes) {
                // Custom server errors only show their message; the entity is left unchanged.
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(exceptionMes), ToastUtils.ToastPersonType.FAILURE);
            }
            @Override
            public void onAsyncPreOriginal(String content) {
                // The raw response text is only logged.
                LogUtils.log(content);
            }
        });
    }

    private void unpraise(final HotCommentEntity hotCommentEntity) {
        if (hotCommentEntity == null) return;
        ComicApi.cancelCommentPraise(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
            @Override
            public void onSuccess(PraiseCommentBean praiseCommentBean) {
                if (praiseCommentBean == null) {
                    return;
                }
                // The count goes down by one, so an unliked comment at 1 drops to 0 and then shows
                // the "nice" text instead of a number.
                hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots()-1);
                hotCommentEntity.setIsPraise(0);
                notifyDataSetChanged();
            }
            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
            @Override
            public void onCustomException(String exceptionCode, String exceptionMes) {
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(exceptionMes), ToastUtils.ToastPersonType.FAILURE);
            }
            @Override
            public void onAsyncPreOriginal(String content) {
                LogUtils.log(content);
            }
        });
    }

    /**
     * A holder kept in the tag of a title row.
     */
    public class CommentTitleHolder {
        /** 标题 **/
        private TextView title;

        public CommentTitleHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }


    /**
     * Shows the progress indicator when an activity is set, and every callback hides it again. On
     * success, the server's "message" is toasted, the comment with commentId is removed if it is
     * still in the list, and the list is refreshed.
     */
    final void deleteComment(final int commentId, int topicId, final int position) {
        // The indicator is shown before the request, and each of the three callbacks below hides
        // it.
        if (activity != null) {
            activity.showCircularProgress();
        }

        ComicApi.deleteComment(commentId, topicId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> content) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }

                // A null response stops here, after the indicator is hidden, with no toast and no
                // removal.
                if (content == null) return;
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(content.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                // Title rows are skipped and only the first match by id is removed. Matching by id
                // instead of the tapped position still finds the right row if the list shifted
                // while the request was pending.
                for (int i = 0; i < getCount(); i++) {
                    HotCommentEntity item = getItem(i);
                    if (item != null && StringUtils.isEmpty(item.getTitle()) && item.getCommentId() == commentId) {
                        removeItem(i);
                        break;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                if (error != null) {
                    // A null error hides the indicator but shows no toast.
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onCustomException(String exceptionCode, String exceptionMes) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }

                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(exceptionMes), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }
}
