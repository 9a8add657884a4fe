/*
 * List adapter for the comment tab of the manga detail page, where each HotCommentEntity renders
 * as a section title, an ad or a comment row. getItemViewType picks the type from the entry, and
 * getItemView inflates or reuses a holder for that type and binds it. Comment rows send delete
 * clicks through DeleteClickListener back into deleteComment, and also start praise toggling and
 * the dialogue screen. Network results change entities in place and refresh the list; a successful
 * delete also notifies the registered OnDataChangedListener.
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
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.common.view.adview.AdDescriptor;
import com.soltetia.cartoon.common.view.adview.DetailCommentAdView;
import com.soltetia.cartoon.entity.HotCommentEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

import analytics.EventTracker;

public class MangaDetailCommentAdapter extends BaseListAdapter<HotCommentEntity> {

    /**
     * Optional, and used only by deleteComment: the circular progress is shown while a delete is
     * in flight and hidden in every result callback.
     */
    private BaseActivity activity;


    /**
     * Row type codes must stay within 0 to getViewTypeCount() - 1, because the list's view
     * recycler keeps reusable views by type index.
     */
    public static final int TYPE_COMMENT = 0;//评论
    public static final int TYPE_TITLE = 1;//分类名称
    public static final int TYPE_AD = 2;//广告

    /**
     * Null until setListener is called; only the delete success path reads it.
     */
    private OnDataChangedListener listener;//删除评论成功后的回调
    /**
     * Stays -1 until setMangaId is called; it is passed on as the mangaId extra when the dialogue
     * screen opens.
     */
    private int mangaId = -1;

    /**
     * Called from ConfirmDeleteClickListener. Each of the three callbacks hides the progress shown
     * here, so the spinner never stays up after a result.
     */
    final void deleteComment(final int commentId, int topicId, final int position) {
        if (activity != null) {
            activity.showCircularProgress();
        }
        ComicApi.deleteComment(commentId, topicId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onCustomException(String resultCode, String message) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                // A server-side error message is shown as a failure toast; the list is left
                // unchanged.
                ToastUtils.showAppTypedToast(StringUtils.nonNull(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                // A null exception shows no toast, but the spinner has already been hidden.
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> infos) {
                if (activity != null) {
                    activity.hideCircularProgress();
                }
                // A null body is treated as nothing to apply: the spinner is hidden, but no row is
                // removed and the listener is not called.
                if (infos == null) {
                    return;
                }
                ToastUtils.showAppTypedToast(StringUtils.nonNull(infos.get("message")),
                        ToastUtils.ToastPersonType.SUCCEED);
                // The rows are found by comment id, since the position captured at bind time may
                // point at another row by the time the server answers. A comment shown both among
                // the hot and the plain comments goes from both.
                for (int i = getCount() - 1; i >= 0; i--) {
                    HotCommentEntity item = getItem(i);
                    // Walking from the end keeps lower indices valid after removeItem shifts later
                    // rows. For example, with matches at 3 and 7, row 7 goes first and index 3
                    // still names the same row. Only comment rows are matched, so a title or ad
                    // entry that shares the id stays.
                    if (item != null && getItemViewType(i) == TYPE_COMMENT && item.getCommentId() == commentId) {
                        removeItem(i);
                    }
                }
                // One refresh after all removals, rather than one per removed row.
                notifyDataSetChanged();
                if (listener != null) {
                    // Runs only after a successful delete with a non-null body, once the list is
                    // already refreshed.
                    listener.onDataChanged();
                }
            }
        });
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets set; the other two stay null and are never read
        // in the binding below.
        CommentViewHolder viewHolder = null;
        TitleViewHolder titleViewHolder = null;
        AdViewHolder adViewHolder = null;

        // The type is read once and drives both the holder choice and the binding branch, so both
        // always agree for this position.
        int mType = getItemViewType(position);

        // A recycled view is handed back only for the same type, because getViewTypeCount reports
        // 3; that keeps the tag cast below matched to the holder made at inflate time.
        if (convertView == null) {
            if (mType == TYPE_COMMENT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_md_comment_item, null);
                viewHolder = new CommentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else if (mType == TYPE_TITLE) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_md_comment_title, null);
                titleViewHolder = new TitleViewHolder(convertView);
                convertView.setTag(titleViewHolder);
            } else if (mType == TYPE_AD) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_md_comment_ad, null);
                adViewHolder = new AdViewHolder(convertView);
                convertView.setTag(adViewHolder);
            }
        } else {
            if (mType == TYPE_COMMENT) {
                viewHolder = (CommentViewHolder) convertView.getTag();
            } else if (mType == TYPE_TITLE) {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            } else if (mType == TYPE_AD) {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
        }

        // All three row kinds use the same entity class; each branch reads only the fields that
        // its row kind uses.
        final HotCommentEntity comment = this.getItem(position);

        if (mType == TYPE_COMMENT) {
            // Each text field is filled on every bind, so a recycled row never shows data from the
            // comment it held before.
            viewHolder.headImage.setImageURI(Uri.parse(StringUtils.nonNull(comment.getUserHeadimageUrl())));
            viewHolder.userName.setText(StringUtils.nonNull(comment.getUserName()));
            viewHolder.time.setText(DateUtils.friendlyTime(StringUtils.nonNull(comment.getCommentTime())));
            // A count of zero or below shows a prompt string instead of the number; for example, 0
            // shows the prompt and 12 shows "12".
            if (comment.getCommentHots() <= 0) {
                viewHolder.niceCount.setText(parent.getContext().getResources().getString(R.string.str_d_comment_click_nice));
            } else {
                viewHolder.niceCount.setText(comment.getCommentHots() + "");
            }
            // The selected state mirrors the isPraise flag (1 means praised), and the praise click
            // handler below reads the same flag to choose its request.
            if (comment.getIsPraise() == 1) {
                viewHolder.niceCount.setSelected(true);
            } else {
                viewHolder.niceCount.setSelected(false);
            }
            viewHolder.content.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), StringUtils.nonNull(comment.getCommentContent())));

            // Delete shows only when the comment has a user id and either that id equals the
            // signed-in user's id as text, or the user's authority type is 1. For example, session
            // id 42 matches a comment whose user id is "42".
            if (StringUtils.isEmpty(comment.getUserId())) {
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                if ((UserSession.getUserId() + "").equals(comment.getUserId())
                        || UserSession.getAuthorityType() == 1) {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteButton.setVisibility(View.GONE);
                }
            }
            // Cleared first so that a recycled row does not keep an old area or reply text in the
            // paths below.
            viewHolder.area.setText("");
            viewHolder.replyContent.setText("");
            if (StringUtils.isEmpty(comment.getCommentArea())) {
                viewHolder.area.setVisibility(View.GONE);
            } else {
                viewHolder.area.setVisibility(View.VISIBLE);
                viewHolder.area.setText(StringUtils.nonNull(comment.getCommentArea()));
            }
            // The quote block shows only when there is a target user name, but the reply name and
            // reply content are set either way.
            if (StringUtils.isEmpty(comment.getToUserName())) {
                viewHolder.citeLayout.setVisibility(View.GONE);
            } else {
                viewHolder.citeLayout.setVisibility(View.VISIBLE);
            }
            // The reply name always ends with ":", even when the quote block is hidden.
            viewHolder.replyName.setText(StringUtils.nonNull(comment.getToUserName()) + ":");
            viewHolder.replyNameTag.setVisibility(View.GONE);
            viewHolder.replyContent.setText(StringUtils.nonNull(comment.getToCommentContent()));
            // The dialogue link shows for any isShowDialog value other than 0.
            if (comment.getIsShowDialog() == 0) {
                viewHolder.dialogueLook.setVisibility(View.GONE);
            } else {
                viewHolder.dialogueLook.setVisibility(View.VISIBLE);
            }

            //事件绑定
            viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, comment, position));
            // Listeners are set again on every bind and replace those from the row's previous
            // comment, so each click acts on the comment and position captured here. This one
            // passes the comment, topic, user, target user and manga ids as extras.
            viewHolder.dialogueLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(parent.getContext(), MangaCommentDialogActivity.class);
                    intent.putExtra("mangaCommentId", comment.getCommentId());
                    intent.putExtra("mangaTopicId", comment.getTopicId());
                    intent.putExtra("mangaUserId", comment.getUserId());
                    intent.putExtra("mangaToUserId", comment.getToUserId() );
                    intent.putExtra("mangaId", mangaId);
                    parent.getContext().startActivity(intent);
                }
            });
            // The choice follows the entity's isPraise flag, not the view's selected state. The
            // flag only changes when the server answers, so a second tap before then sends the
            // same request again.
            viewHolder.niceCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (comment.getIsPraise() == 1) {
                        cancelPraise(comment);
                    } else {
                        praiseComment(comment);
                    }
                    EventTracker.onCommentPraiseClick(parent.getContext());
                }
            });

            viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The line view always shows; isShowLine then switches between lineSpace and space, so
            // exactly one of those two is visible.
            viewHolder.line.setVisibility(View.VISIBLE);
            if (comment.isShowLine()) {
                viewHolder.lineSpace.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineSpace.setVisibility(View.GONE);
            }

            if (comment.isShowLine()) {
                viewHolder.space.setVisibility(View.GONE);
            } else {
                viewHolder.space.setVisibility(View.VISIBLE);
            }
            // bindVipIcons sets the visibility of the level and year icons, which the offset below
            // reads, so it must run first.
            UserIdTagUtils.bindVipIcons(comment.getVip(), viewHolder.vipHat, viewHolder.level, viewHolder.levelYear);
            // The offset adds space_35 when the level icon is visible and space_36 when the year
            // icon is visible, so it is zero when both are hidden. The tag binding then receives
            // it.
            int levelOffset = 0;
            if (viewHolder.level.getVisibility() == View.VISIBLE) {
                levelOffset += (int) (ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_35));
            }
            if (viewHolder.levelYear.getVisibility() == View.VISIBLE) {
                levelOffset += (int) (ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_36));
            }
            UserIdTagUtils.bindUserIdTagWithOffset(comment.getIdTags(), viewHolder.userName, viewHolder.userTag, viewHolder.tagLayout, levelOffset);
        } else if (mType == TYPE_TITLE) {
            // Title rows read only the title, the same field that made getItemViewType choose
            // TYPE_TITLE.
            titleViewHolder.title.setText(StringUtils.nonNull(comment.getTitle()));
        } else if (mType == TYPE_AD) {
            // The ad view's own descriptor is reused and reset to this row's ads, its position and
            // the first ad index before isReady is called.
            AdDescriptor descriptor = adViewHolder.adView.getDescriptor();
            descriptor.setAds(comment.getAd().getAds());
            descriptor.setPosition(position);
            descriptor.setAdIndex(0);

            descriptor.setShowLine(comment.isShowLine());
            descriptor.setHotComment(comment.isHotComment());
            adViewHolder.adView.setDescriptor(descriptor);
            adViewHolder.adView.isReady();

            // Closing the ad removes the entry at the index the ad view passes in, straight from
            // the backing list, and then refreshes the list.
            adViewHolder.adView.setCloseAdCallback(new DetailCommentAdView.CloseAdCallback() {
                @Override
                public void onClose(int position) {
                    getItems().remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants, since the recycler keeps one pool per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, every position reports TYPE_COMMENT without reading an item. A
        // non-empty title marks a header whatever the entity's own view type is; otherwise the
        // entity's view type is used, for example 2 for an ad entry.
        int mType = TYPE_COMMENT;
        if (!StringUtils.isEmptyList(getItems())) {
            if (!StringUtils.isEmpty(getItem(position).getTitle())) {
                mType = TYPE_TITLE;
            } else {
                mType = getItem(position).getViewType();
            }
        }
        return mType;
    }

    /**
     * 点赞评论
     */
    private void praiseComment(final HotCommentEntity hotCommentEntity) {
        // The count and flag change only after the server returns a non-null body; for example,
        // hots 5 becomes 6 with isPraise 1, and the refresh rebinds the row as selected.
        if(hotCommentEntity==null) return;
        ComicApi.praiseComment(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {

            @Override
            public void onSuccess(PraiseCommentBean praiseBean) {
                if (praiseBean == null) {
                    return;
                }
                hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots() + 1);
                hotCommentEntity.setIsPraise(1);
                notifyDataSetChanged();
            }

            @Override
            public void onAsyncPreOriginal(String mOriginalBody) {
                // Logs the raw response body before it is parsed.
                LogUtils.log(mOriginalBody);
            }

            @Override
            public void onCustomException(String resultCode, String message) {
                // Failures only show a toast; the entity keeps its old count and flag, so the row
                // stays as it was.
                ToastUtils.showAppTypedToast(StringUtils.nonNull(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    com.soltetia.cartoon.common.utils.ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 取消点赞评论
     */
    private void cancelPraise(final HotCommentEntity hotCommentEntity) {
        if(hotCommentEntity==null) return;
        ComicApi.cancelCommentPraise(hotCommentEntity.getCommentId(), new MHRCallbackListener<PraiseCommentBean>() {

            @Override
            public void onSuccess(PraiseCommentBean praiseBean) {
                if (praiseBean == null) {
                    return;
                }
                // The reverse of praiseComment: for example, hots 6 becomes 5 with isPraise 0. A
                // count that reaches zero shows the prompt string again when the row is rebound.
                hotCommentEntity.setCommentHots(hotCommentEntity.getCommentHots() - 1);
                hotCommentEntity.setIsPraise(0);
                notifyDataSetChanged();
            }

            @Override
            public void onAsyncPreOriginal(String mOriginalBody) {
                LogUtils.log(mOriginalBody);
            }

            @Override
            public void onCustomException(String resultCode, String message) {
                ToastUtils.showAppTypedToast(StringUtils.nonNull(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.nonNull(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * Set by the owner to hear about successful deletes; with no listener set, deletes still
     * update the list.
     */
    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    /**
     * Holds the row's subviews, looked up once at inflate time and kept in the view's tag, so
     * rebinding a recycled row skips the lookups.
     */
    public class CommentViewHolder {
        private SimpleDraweeView headImage; //头像
        private TextView userName; //评论的用户名
        private ImageView vipHat;//vip标识
        private ImageView level;//等级
        private ImageView levelYear;//满一年
        private TextView time; //评论的时间
        private TextView dialogueLook; //查看对话
        private TextView userTag; //评论的用户的标签描述
        private LinearLayout tagLayout;//标签容器
        private TextView niceCount; //点赞的数目
        private ExpandableTextView content; //评论的内容
        private ImageView deleteButton; //删除按钮

        private TextView area; //显示的区域
        private LinearLayout citeLayout; //引用父类的布局
        private TextView replyName; //被回复人的名字
        private TextView replyNameTag; //被回复人的标签
        private ExpandableTextView replyContent; //被回复人的评论内容

        private View line;
        private View space;
        private View lineSpace;

        public CommentViewHolder(View view) {
            headImage = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            time = (TextView) view.findViewById(R.id.tv_time);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_comment);
            dialogueLook = (TextView) view.findViewById(R.id.tv_dialogue_look);
            userTag = (TextView) view.findViewById(R.id.tv_user_tag);

            niceCount = (TextView) view.findViewById(R.id.tv_comment_nice);
            content = (ExpandableTextView) view.findViewById(R.id.text_view_expandable);

            area = (TextView) view.findViewById(R.id.tv_area);
            citeLayout = (LinearLayout) view.findViewById(R.id.ll_comment_cite);
            replyName = (TextView) view.findViewById(R.id.tv_be_replyname);
            replyNameTag = (TextView) view.findViewById(R.id.tv_be_replyname_tag);
            replyContent = (ExpandableTextView) view.findViewById(R.id.etv_be_replyname_context);

            line = view.findViewById(R.id.line);
            space = view.findViewById(R.id.space);
            lineSpace = view.findViewById(R.id.line_space);
            tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);
            vipHat = (ImageView) view.findViewById(R.id.iv_vip_hat);
            level = (ImageView) view.findViewById(R.id.iv_level);
            levelYear = (ImageView) view.findViewById(R.id.iv_level_year);
        }
    }

    public class TitleViewHolder {
        private TextView title;

        public TitleViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * The ad view is found once at inflate time; binding then reuses its descriptor rather than
     * creating a new one.
     */
    public class AdViewHolder {
        private DetailCommentAdView adView;

        public AdViewHolder(View view) {
            adView = (DetailCommentAdView) view.findViewById(R.id.adview);
        }
    }

    /**
     * Fired once per successful delete, after notifyDataSetChanged has run.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Without an activity, deletes still run but no progress spinner is shown.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
