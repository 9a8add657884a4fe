/*
 * Binds each hot-comment entry of a manga detail screen into a list row (avatar, name, relative
 * time, like count, reply text, and the delete and dialogue controls), then wires row taps to
 * replying, opening the dialogue screen, opening the author's home page, liking and deleting.
 * Liking and unliking call the comic API; on a successful reply they change the entity's count and
 * flag, and every success, failure or custom-error outcome asks the list to rebind. Rebinding also
 * restores the like view's tag, which blocks double taps. Deleting passes through a confirm dialog
 * built by three nested listeners that ends in deleteComment, which removes the row and asks the
 * host screen to reload hot comments.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.DetailActivityOld;
import com.soltetia.cartoon.activities.MangaCommentDialogActivity;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.ContentParserBean;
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

import analytics.EventTracker;

import java.util.HashMap;

@Deprecated
public class MangaHotCommentAdapter extends SimpleItemAdapter<HotCommentEntity> {
    /**
     * Host screen given through setActivity. deleteComment shows and hides its progress spinner,
     * skipping that while the field is null, and on success casts it to DetailActivityOld to
     * reload hot comments.
     */
    private BaseActivity activity;
    /**
     * Reassigned on every bind, so it holds the like view of the row bound last. The praise
     * callbacks reset this view's tag after a success.
     */
    private TextView niceView;
    private ListView listView;
    /**
     * Sent to the dialogue screen as the "mangaId" extra. It stays 0 until setMangaId is called.
     */
    private int mangaId;

    @Override
    protected int getLayoutId() {
        return R.layout.lv_detail_hotcomment_item;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, final HotCommentEntity entity, final int position) {
        // A null entry returns before any view is touched, so a recycled row keeps whatever it
        // showed before.
        if (entity == null) return;
        SimpleDraweeView headView = (SimpleDraweeView) holder.findView(R.id.sdv_head);
        TextView userNameView = (TextView) holder.findView(R.id.tv_user_name);
        TextView timeView = (TextView) holder.findView(R.id.tv_time);
        ImageView deleteView = (ImageView) holder.findView(R.id.iv_delete_comment);
        TextView replyView = (TextView) holder.findView(R.id.tv_comment_reply);
        TextView lookView = (TextView) holder.findView(R.id.tv_dialogue_look);
        TextView userTagView = (TextView) holder.findView(R.id.tv_user_tag);
        // Stored in the shared field so the praise callbacks can reach it. Tag 1 marks the view as
        // ready for a tap, and each bind sets it again.
        niceView = (TextView) holder.findView(R.id.tv_comment_nice);
        niceView.setTag(1);
        ExpandableTextView contentView = (ExpandableTextView) holder.findView(R.id.text_view_expandable);
        View lineView = holder.findView(R.id.line);

        //设置头像
        headView.setImageURI(Uri.parse(StringUtils.nullToEmpty(entity.getUserHeadimageUrl())));
        //设置用户名
        userNameView.setText(StringUtils.nullToEmpty(entity.getUserName()));
        //设置评论时间
        timeView.setText(DateUtils.friendlyTime(StringUtils.nullToEmpty(entity.getCommentTime())));
        //设置点赞数量
        if (entity.getCommentHots() <= 0) {
            niceView.setText(holder.getContext().getResources().getString(R.string.str_nice));
        } else {
            niceView.setText("" + entity.getCommentHots());
        }
        // isPraise of 1 means the current user already liked the comment. The tap handler reads
        // the same flag to choose between cancelling and liking.
        if (entity.getIsPraise() == 1) {
            niceView.setSelected(true);
        } else {
            niceView.setSelected(false);
        }
        //查看对话
        if (entity.getIsShowDialog() == 0)
            lookView.setVisibility(View.GONE);
        else
            lookView.setVisibility(View.VISIBLE);
        //设置评论内容
        if (entity.getToUserId() > 0) {
            ContentParserBean bean = new ContentParserBean();
            bean.setType("mention");
            bean.setUserId(entity.getToUserId());
            bean.setUserName(entity.getToUserName());
            bean.setIgnoreAtSymbol(1);
            String mentionString = RichTextUtils.toTagString(bean);
            String replyTo = holder.getContext().getResources().getString(R.string.str_reply) + mentionString + ": ";
            replyTo += StringUtils.nullToEmpty(entity.getCommentContent());
            contentView.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), replyTo));
        } else {
            contentView.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), StringUtils.nullToEmpty(entity.getCommentContent())));
        }
        //删除评论
        if (StringUtils.isEmpty(entity.getUserId())) {
            deleteView.setVisibility(View.GONE);
        } else if ((("" + UserSession.getUserId()).equals(entity.getUserId())) || (UserSession.getAuthorityType() == 1)) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // The listener is attached even while the icon is hidden. It captures this row's bind-time
        // position, which is used for removal after a delete.
        deleteView.setOnClickListener(new DeleteClickListener(MangaHotCommentAdapter.this, entity, position));
        // The row context is cast to DetailActivityOld, so binding needs that screen as context.
        // Reply taps and content taps both call its replyTo with this entry and position.
        DetailActivityOld activity = (DetailActivityOld) holder.getContext();
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.replyTo(entity, position);
                EventTracker.trackReplyClick(holder.getContext());
            }
        });
        lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), MangaCommentDialogActivity.class);
                // The dialogue screen reads these five extras by key, so the key strings must
                // match what it expects.
                intent.putExtra("mangaCommentId", entity.getCommentId());
                intent.putExtra("mangaTopicId", entity.getTopicId());
                intent.putExtra("mangaToUserId", entity.getToUserId());
                intent.putExtra("mangaUserId", entity.getUserId());
                intent.putExtra("mangaId", mangaId);
                holder.getContext().startActivity(intent);
            }
        });
        contentView.setOnContentClickListener(new ExpandableTextView.OnContentClickListener() {
            @Override
            public void onClick() {
                ((DetailActivityOld) holder.getContext()).replyTo(entity, position);
            }
        });
        niceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cleared before the request starts, so repeated taps are ignored until
                // the request ends and the rows are bound again.
                if (v.getTag() != null) {
                    v.setTag(null);
                    // The current like flag chooses the request: an already liked comment is
                    // unliked, any other is liked.
                    if (entity.getIsPraise() == 1) {
                        cancelPraise(entity);
                    } else {
                        praiseComment(entity);
                    }
                    // Tracked for both like and unlike taps, but only when the tap passed the tag
                    // guard.
                    EventTracker.trackPraiseClick(holder.getContext());
                }
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps on comments without a user id do nothing. The id string is parsed as
                // an int for the home screen, so it must be numeric.
                if (StringUtils.isEmpty(entity.getUserId())) return;
                Intent intent = new Intent(holder.getContext(), OtherHomeActivity.class);
                intent.putExtra("userId", Integer.parseInt(StringUtils.nullToEmpty(entity.getUserId())));
                holder.getContext().startActivity(intent);
                EventTracker.trackUserHeadClick(v.getContext());
            }
        });
        // The divider of the last row is hidden but keeps its space, because INVISIBLE still takes
        // up layout.
        if (position == getCount() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        UserIdTagUtils.bindUserIdTag(entity.getIdTags(), userNameView, userTagView);
    }

    /**
     * Sends a like for the comment. Only a non-null response raises the local count by one and
     * sets the flag (for example, 3 becomes 4). A null response, a failure or a custom error only
     * rebinds, so the row shows its unchanged state again, and failures also toast the error
     * message.
     */
    private void praiseComment(final HotCommentEntity hotCommentEntity) {
        if (hotCommentEntity == null) return;
        ComicApi.praiseComment(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
            @Override
            public void onSuccess(PraiseCommentBean praiseCommentBean) {
                if (praiseCommentBean == null) {
                    notifyDataSetChanged();
                    return;
                }
                hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots() + 1);
                hotCommentEntity.setIsPraise(1);
                notifyDataSetChanged();
                // The rebind already restored the tag of each bound row; this also resets the
                // shared field's view.
                niceView.setTag(1);
            }

            @Override
            public void onAsyncPreOriginal(String originalData) {
                // Logs the raw response text before it is parsed.
                LogUtils.log(originalData);
            }

            @Override
            public void onFailure(HttpException e) {
                notifyDataSetChanged();
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                notifyDataSetChanged();
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }

    /**
     * Mirror of praiseComment for unliking. A non-null response lowers the count by one and clears
     * the flag (for example, 4 becomes 3), and every other outcome only rebinds.
     */
    private void cancelPraise(final HotCommentEntity hotCommentEntity) {
        if (hotCommentEntity == null) return;
        ComicApi.cancelCommentPraise(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {
            @Override
            public void onSuccess(PraiseCommentBean praiseCommentBean) {
                if (praiseCommentBean == null) {
                    notifyDataSetChanged();
                    return;
                }
                // No lower bound is applied here. A count that ends at 0 or below shows the "nice"
                // label when rebound.
                hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots() - 1);
                hotCommentEntity.setIsPraise(0);
                notifyDataSetChanged();
                niceView.setTag(1);
            }

            @Override
            public void onAsyncPreOriginal(String originalData) {
                LogUtils.log(originalData);
            }

            @Override
            public void onFailure(HttpException e) {
                notifyDataSetChanged();
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                notifyDataSetChanged();
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }

    /**
     * Called by the confirm listener. It shows the host spinner, then asks the API to delete the
     * comment within its topic. Each of the three callbacks here hides the spinner first, so the
     * spinner comes down once a reply arrives.
     */
    final void deleteComment(int commentId, int topicId, final int position) {
        if (activity != null) {
            activity.showCircularProgress();
        }
        ComicApi.deleteComment(commentId, topicId, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }

            }

            @Override
            public void onSuccess(HashMap<String, String> response) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                // A null response leaves the list as it is and shows no toast.
                if (response == null) return;
                // The success toast shows the server's "message" entry, or an empty string when
                // that entry is absent.
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(response.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                // Removes by the position captured at bind time, then has the host reload hot
                // comments and rebinds the list.
                removeItem(position);
                ((DetailActivityOld) activity).refreshHotComments();
                notifyDataSetChanged();
            }
        });

    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    /**
     * Holds the adapter, entry and bind-time position of one row so the dialog buttons can reach
     * them. Each tap builds a new confirmation dialog with cancel on the left and confirm on the
     * right.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final MangaHotCommentAdapter adapter;
        final HotCommentEntity entity;
        final int position;

        DeleteClickListener(MangaHotCommentAdapter adapter, HotCommentEntity entity, int position) {
            this.adapter = adapter;
            this.entity = entity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DownloadDialog downloadDialog = new DownloadDialog(v.getContext());
            downloadDialog.setInfoText(v.getContext().getString(
                    R.string.str_comment_delete));
            downloadDialog.setLeftButtonText(v.getContext().getString(R.string.str_cancel), new CancelDeleteClickListener(this, downloadDialog));
            downloadDialog.setRightButtonText(v.getContext().getString(R.string.str_confirm_d), new ConfirmDeleteClickListener(this, downloadDialog));
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
            EventTracker.trackDeleteDialog(v.getContext());
        }
    }

    /**
     * Closes the dialog and records the cancel; nothing is deleted.
     */
    static class CancelDeleteClickListener implements View.OnClickListener {
        final DeleteClickListener deleteListener;
        final DownloadDialog dialog;

        CancelDeleteClickListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
            this.deleteListener = deleteListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            EventTracker.trackDeleteCancel(v.getContext());
        }
    }

    /**
     * Closes the dialog first, then deletes using the entry's comment and topic ids and the
     * position stored in the delete listener.
     */
    static class ConfirmDeleteClickListener implements View.OnClickListener {
        final DeleteClickListener deleteListener;
        final DownloadDialog dialog;

        ConfirmDeleteClickListener(DeleteClickListener deleteListener, DownloadDialog dialog) {
            this.deleteListener = deleteListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            this.deleteListener.adapter.deleteComment(this.deleteListener.entity.getCommentId(), this.deleteListener.entity.getTopicId(), this.deleteListener.position);
            EventTracker.trackDeleteConfirm(v.getContext());
        }
    }
}
