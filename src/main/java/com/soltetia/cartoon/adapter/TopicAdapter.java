/*
 * Binds TopicEntity rows into list item views, choosing per row between a post layout and an ad
 * layout from the entity's view type. getItemView inflates a view or reuses a recycled one, keeps
 * its child lookups in a holder stored as the view's tag, and then fills text, counts, author,
 * source and pictures, with branches keyed by the listType fixed at construction. Comment, praise
 * and right-side button clicks go through createButtonListener to a TopicActionListener installed
 * with setListener. Ad rows configure a HotTopicAdView descriptor and, when closed, remove their
 * entry from the shared item list and refresh the list. Praise styling is applied inline in
 * getItemView and then again by updatePraiseState, and both read the entity's liked flag.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.TopicPicView;
import com.soltetia.cartoon.common.view.adview.AdDescriptor3;
import com.soltetia.cartoon.common.view.adview.HotTopicAdView;
import com.soltetia.cartoon.common.view.subview.PostHeadView;
import com.soltetia.cartoon.common.view.subview.SourceView;
import com.soltetia.cartoon.entity.TopicEntity;
import com.manga.mangaxan.R;

import analytics.EventTracker;

public class TopicAdapter extends BaseListAdapter<TopicEntity> {
    /**
     * List modes passed to the constructor; the mode decides which time field wins in the time
     * text, which layout branch runs in getItemView, and which analytics event a click fires.
     */
    public static final int MODE_HOT = 1;
    public static final int MODE_TOPIC = 2;
    public static final int MODE_REPLY = 3;
    public static final int MODE_PERSONAL = 4;
    public static final int MODE_FAVORITE = 5;
    public static final int MODE_MY_COMMENT = 6;
    public static final int MODE_NOTICE = 7;
    public static final int MODE_SEARCH = 8;
    public static final int MODE_REWARD = 9;
    /**
     * Row view types, read from TopicEntity.getViewType() in getItemViewType; TYPE_POST rows use
     * PostViewHolder and TYPE_AD rows use AdViewHolder.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_AD = 1;
    /**
     * Used only to start CircleContentsActivity from the click listener; opening sources uses the
     * clicked view's context instead.
     */
    private Context context;
    /**
     * One of the MODE_ constants; it never changes after construction, so every row in this
     * adapter follows the same mode branches.
     */
    private int listType;

    public TopicAdapter(Context context, int listType) {
        //init the context and mode of list;
        this.context = context;
        this.listType = listType;
    }

    /**
     * Opens the row's source: the manga detail screen with the int manga id when the source is a
     * manga, otherwise the topic detail screen with the source's post id; it does nothing when the
     * entity has no source bean.
     */
    private void openSource(View view, TopicEntity entity) {
        if (entity.getSourceClubBean() != null) {
            if (entity.getSourceClubBean().isManga()) {//如果是漫画跳转到漫画介绍页
                if (entity.getSourceClubBean() != null) {
                    Intent detail = new Intent(view.getContext(), DetailActivity.class);
                    detail.putExtra("mangaId", entity.getSourceClubBean().getIntMangaId());
                    view.getContext().startActivity(detail);
                }
            } else {
                if (entity.getSourceClubBean() != null) {
                    Intent topicDetails = new Intent(view.getContext(), TopicDetailActivity.class);
                    topicDetails.putExtra("topicDetailAtyId", entity.getSourceClubBean().getPostId());
                    view.getContext().startActivity(topicDetails);
                }
            }
        }
    }

    @Override
    protected View getItemView(final int position, View convertView, final ViewGroup parent) {
        // The view type is read first because it decides both which layout to inflate and which
        // holder class the recycled view's tag is cast to.
        int type = getItemViewType(position);
        PostViewHolder viewHolder = null;
        AdViewHolder viewAdHolder = null;

        // A fresh view gets its holder built once and stored as its tag, so later binds of a
        // recycled view skip the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case TYPE_POST:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_circle_hot_post, null);
                    viewHolder = new PostViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_AD:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_circle_hot_post_ad, null);
                    viewAdHolder = new AdViewHolder(convertView);
                    convertView.setTag(viewAdHolder);
                    break;
            }
        } else {
            // ListView hands back a convertView of the same view type as the position, which is
            // why the tag can be cast to the holder matching type.
            switch (type) {
                case TYPE_POST:
                    viewHolder = (PostViewHolder) convertView.getTag();
                    break;
                case TYPE_AD:
                    viewAdHolder = (AdViewHolder) convertView.getTag();
                    break;
            }
        }

        final TopicEntity entity = getItem(position);
        if (type == TYPE_POST) {
            // Entries with an empty id are collapsed to a 1px, GONE row, so they take up no
            // visible space.
            if (StringUtils.isEmpty(entity.getId())) {
                viewHolder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                viewHolder.itemLayout.setVisibility(View.GONE);
            } else {
                // Full-height params are restored only when the recycled row was collapsed, so a
                // normal row keeps its existing params.
                if (viewHolder.itemLayout.getVisibility() == View.GONE) {
                    viewHolder.itemLayout.setVisibility(View.VISIBLE);
                    viewHolder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            viewHolder.hotIcon.setVisibility(entity.isHot() ? View.VISIBLE : View.GONE);

            viewHolder.supportIcon.setVisibility(entity.isTop() ? View.VISIBLE : View.GONE);

            viewHolder.wonderfulIcon.setVisibility(entity.isEssential() ? View.VISIBLE : View.GONE);
            // Content defaults to the entity's own text and is replaced by the post info content
            // when that exists; time text is written several times below, and the last write wins.
            String content = StringUtils.toSafeString(entity.getContent());
            SpannableStringBuilder postReplyContent = new SpannableStringBuilder();

            if (entity.getPostBeanInfo() != null) {
                // When post info is present, timeText is first set from the like time here; the
                // author branch or the mode checks further down can overwrite it.
                content = entity.getPostBeanInfo().getContent();
                //评论帖子时间
                viewHolder.timeText.setText(DateUtils.friendlyTime(entity.getLikeTime()));
            }

            viewHolder.centerText.setText(RichTextUtils.buildRichTextWithNavigation(parent.getContext(), content));
            viewHolder.centerText.setOnTouchListener(RichTextUtils.createTouchListener());
            // Zero or negative counts are clamped to 0 on the entity itself, and a placeholder
            // string is shown instead of the number.
            if (entity.getZanTotal() <= 0) {
                entity.setZanTotal(0);
                viewHolder.praiseText.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_nice));
            } else {
                viewHolder.praiseText.setText("" + entity.getZanTotal());
            }
            // The comment count follows the same rule as the praise count: for example, -2 becomes
            // 0 on the entity and the row shows the no-comment title instead of a number.
            if (entity.getCommentTotal() <= 0) {
                entity.setCommentTotal(0);
                viewHolder.bottomCommentaryText.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_no_commen_title));
            } else {
                viewHolder.bottomCommentaryText.setText("" + entity.getCommentTotal());
            }
            if (entity.getAuthor() != null) {
                // With an author, the avatar, name, post time and user id come from it; the user
                // id lets the head view know whose avatar was tapped.
                viewHolder.headView.setImageURI(Uri.parse(StringUtils.toSafeString(entity.getAuthor().getAvatar())));
                viewHolder.nameText.setText(StringUtils.toSafeString(entity.getAuthor().getNickName()));
                //评论时间
                viewHolder.timeText.setText(DateUtils.friendlyTime(entity.getPostTime()));
                viewHolder.headView.setUserId(entity.getAuthor().getIntId());
            } else {
                // Without an author, avatar and name are cleared so a recycled row shows none of
                // its previous author; a non-empty post like time overrides the post time because
                // it is checked second.
                viewHolder.headView.setImageURI(Uri.parse(""));
                viewHolder.nameText.setText("");
                //发布的帖子
                if (!StringUtils.isEmpty(entity.getPostTime())) {

                    viewHolder.timeText.setText(DateUtils.friendlyTime(entity.getPostTime()));
                }
                //喜欢的帖子
                if (!StringUtils.isEmpty(entity.getPostLikeTime())) {

                    viewHolder.timeText.setText(DateUtils.friendlyTime(entity.getPostLikeTime()));
                }
                // -1 marks the head view as having no user.
                viewHolder.headView.setUserId(-1);
            }
            // The parent content is turned into rich text here, but only the MODE_FAVORITE branch
            // shows it.
            if (!StringUtils.isEmpty(entity.getParentContent())) {
                postReplyContent = RichTextUtils.buildRichTextWithNavigation(parent.getContext(), entity.getParentContent());
            }
            // Mode overrides run last: in MODE_MY_COMMENT a row with an author first gets its post
            // time and then ends up showing the post like time.
            if (listType == MODE_MY_COMMENT) {
                viewHolder.timeText.setText(DateUtils.friendlyTime(StringUtils.toSafeString(entity.getPostLikeTime())));
            } else if (listType == MODE_FAVORITE) {
                viewHolder.timeText.setText(DateUtils.friendlyTime(StringUtils.toSafeString(entity.getReplyTime())));
            }
            //设置来源
            if (entity.getSourceClubBean() != null) {
                // Source label precedence: the source name with its id, then the manga name for
                // manga sources, then the club name; if none is set, the label is emptied so a
                // recycled row does not keep old text.
                if (!StringUtils.isEmpty(StringUtils.toSafeString(entity.getSourceClubBean().getName()))) {
                    viewHolder.sourceView.setClubId(entity.getSourceClubBean().getId());
                    viewHolder.sourceView.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_from) + StringUtils.toSafeString(entity.getSourceClubBean().getName()));
                } else if (entity.getSourceClubBean().isManga()) {
                    if (!StringUtils.isEmpty(StringUtils.toSafeString(entity.getSourceClubBean().getMangaName()))) {
                        viewHolder.sourceView.setMangaId(entity.getSourceClubBean().getIntMangaId());
                        // The manga form wraps the name between the str_manage_from string and a
                        // closing "》".
                        viewHolder.sourceView.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_from) + ManhuarenApplication.getInstance().getResources().getString(R.string.str_manage_from) + entity.getSourceClubBean().getMangaName() + "》");
                    } else {
                        viewHolder.sourceView.setText("");
                    }
                } else {
                    if (!StringUtils.isEmpty(StringUtils.toSafeString(entity.getSourceClubBean().getClubName()))) {
                        // Here the club id comes from getClubId, while the first branch uses
                        // getId, depending on which field is filled.
                        viewHolder.sourceView.setClubId(StringUtils.toSafeString(entity.getSourceClubBean().getClubId()));
                        viewHolder.sourceView.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_from) + entity.getSourceClubBean().getClubName());
                    } else {
                        viewHolder.sourceView.setText("");
                    }
                }
            } else {
                viewHolder.sourceView.setText("");
            }
            // These limits are set on every bind because recycled rows keep whatever a previous
            // bind left.
            viewHolder.centerText.setMaxLines(2);
            viewHolder.centerText.setEllipsize(TextUtils.TruncateAt.END);
            // MODE_REWARD has no case here, so in that mode the row keeps the pictures and
            // visibility left by the view's earlier binds.
            switch (listType) {
                case MODE_HOT:
                case MODE_REPLY:
                case MODE_PERSONAL:
                case MODE_MY_COMMENT:
                case MODE_NOTICE:
                case MODE_SEARCH:
                    viewHolder.praiseLayout.setVisibility(View.VISIBLE);
                    viewHolder.bottomCommentaryLayout.setVisibility(View.VISIBLE);
                    viewHolder.sourceView.setVisibility(View.VISIBLE);
                    // With no pictures, the container is emptied so a recycled row does not show
                    // an earlier post's images.
                    if (entity.getPictures() == null) {
                        viewHolder.picturesView.removeAllViews();
                    } else {
                        viewHolder.picturesView.getDescriptor().setPictures(entity.getPictures());
                        // The pictures are handed to the descriptor first, and isReady is called
                        // after that.
                        viewHolder.picturesView.isReady();
                    }
                    break;
                // Favorite rows turn the right-hand text into a delete button, indent the content
                // and pictures by space_59, and reuse the pictures container to hold a quote box
                // with the replied content instead of pictures.
                case MODE_FAVORITE:
                    viewHolder.sourceView.setVisibility(View.VISIBLE);
                    viewHolder.rewardLayout.setVisibility(View.GONE);
                    viewHolder.rightFromCircleText.setVisibility(View.VISIBLE);
                    viewHolder.rightFromCircleText.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_delete));
                    Drawable drawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.icon_delete_my_post);
                    // setCompoundDrawables draws nothing without bounds, so they are set from the
                    // drawable's own minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.rightFromCircleText.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.rightFromCircleText.setCompoundDrawablePadding((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5));
                    viewHolder.centerText.setPadding((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_59), 0, 0, 0);
                    viewHolder.picturesView.setPadding((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_59), 0, 0, 0);
                    // The container is emptied before the new quote TextView is added, so each
                    // bind leaves at most one quote box in it.
                    viewHolder.picturesView.removeAllViews();

                    // A quote TextView is built in code on each bind, styled as a boxed three-line
                    // quote of up to 13sp text.
                    TextView postComment = new TextView(parent.getContext());
                    postComment.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_3));
                    postComment.setTextSize(13);
                    postComment.setMaxLines(3);
                    postComment.setEllipsize(TextUtils.TruncateAt.END);
                    postComment.setBackgroundResource(R.mipmap.bg_d_recommend);
                    postComment.setPadding((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_9), (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5), (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_9));
                    viewHolder.picturesView.addView(postComment);


                    // With parent post info, the quote starts with a mention tag for the parent
                    // post's user, wrapped in different strings for a root reply and a nested
                    // reply.
                    if (entity.getParentPostInfo() != null) {
                        ContentParserBean tagBean = new ContentParserBean();
                        tagBean.setType("mention");//帖子类型为@
                        tagBean.setUserId(entity.getParentPostInfo().getIntId());//用户ID
                        tagBean.setUserName(StringUtils.toSafeString(entity.getParentPostInfo().getUserName()));//用户昵称
                        // A value of 1 makes the mention tag hide its @ symbol, as the tag comment
                        // says.
                        tagBean.setIgnoreAtSymbol(1);//忽略@及隐藏@符号显示
                        String mentionText = "";
                        // If the tag string comes out empty, only the replied content is shown,
                        // without the mention prefix.
                        if (!StringUtils.isEmpty(RichTextUtils.toTagString(tagBean))) {
                            if (entity.isRootReply()) {
                                mentionText = ManhuarenApplication.getInstance().getResources().getString(R.string.str_self_daily_comment) + RichTextUtils.toTagString(tagBean) + ManhuarenApplication.getInstance().getResources().getString(R.string.str_self_daily_anther);
                            } else {
                                mentionText = ManhuarenApplication.getInstance().getResources().getString(R.string.str_c_publish_topic_detail_replay) + RichTextUtils.toTagString(tagBean) + ManhuarenApplication.getInstance().getResources().getString(R.string.str_self_daily_comment_anther);
                            }
                            // The mention prefix is built with navigation links, and the reply
                            // text is appended after it as separately built rich text.
                            SpannableStringBuilder builder = RichTextUtils.buildRichTextWithNavigation(parent.getContext(), mentionText);
                            //评论内容
                            SpannableStringBuilder reply = RichTextUtils.buildRichTextWithListener(StringUtils.toSafeString(postReplyContent), null);
                            builder.append(reply);
                            postComment.setText(builder);
                        } else {
                            postComment.setText(StringUtils.toSafeString(postReplyContent));
                        }
                        // Tapping the quote opens the source through openSource; the touch
                        // listener is added so links inside the rich text stay tappable.
                        postComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSource(v, entity);
                            }
                        });
                        postComment.setOnTouchListener(RichTextUtils.createTouchListener());
                    } else if (!StringUtils.isEmpty(postReplyContent.toString())) {
                        postComment.setText(StringUtils.toSafeString(postReplyContent));
                    } else {
                        viewHolder.picturesView.removeView(postComment);
                    }
                    // In favorite mode the head and name are overwritten from the comment author,
                    // replacing what the author branch above set.
                    if (entity.getMyCommentaAuthor() != null) {
                        viewHolder.headView.setImageURI(Uri.parse(StringUtils.toSafeString(entity.getMyCommentaAuthor().getAvatar())));
                        viewHolder.nameText.setText(StringUtils.toSafeString(entity.getMyCommentaAuthor().getUserName()));
                        viewHolder.headView.setUserId(entity.getMyCommentaAuthor().getIntId());
                    } else {
                        viewHolder.headView.setImageURI(Uri.parse(""));
                        viewHolder.nameText.setText("");
                        viewHolder.headView.setUserId(-1);
                    }
                    break;
                case MODE_TOPIC:
                    // INVISIBLE rather than GONE keeps the source label's space in the layout
                    // while hiding it.
                    viewHolder.sourceView.setVisibility(View.INVISIBLE);
                    viewHolder.praiseLayout.setVisibility(View.VISIBLE);
                    viewHolder.bottomCommentaryLayout.setVisibility(View.VISIBLE);
                    if (entity.getPictures() == null) {
                        viewHolder.picturesView.removeAllViews();
                    } else {
                        viewHolder.picturesView.getDescriptor().setPictures(entity.getPictures());
                        viewHolder.picturesView.isReady();
                    }
                    break;
            }
            // Click handlers are replaced on every bind so they always capture this row's context;
            // each mode fires its own analytics event, and modes not listed fire none.
            viewHolder.picturesView.setOnClick(new TopicPicView.OnPicClickListener() {
                @Override
                public void onClick() {
                    if (listType == MODE_HOT) {
                        EventTracker.trackHotPicClick(parent.getContext());
                    } else if (listType == MODE_PERSONAL) {
                        EventTracker.trackPersonalPicClick(parent.getContext());
                    } else if (listType == MODE_FAVORITE) {
                        EventTracker.trackFavoritePicClick(parent.getContext());
                    } else if (listType == MODE_MY_COMMENT) {
                        EventTracker.trackMyCommentPicClick(parent.getContext());
                    } else if (listType == MODE_TOPIC) {
                        EventTracker.trackTopicPicClick(parent.getContext());
                    }
                }
            });
            viewHolder.headView.setOnClick(new PostHeadView.HeadClickListener() {
                @Override
                public void onClick() {
                    if (listType == MODE_HOT) {
                        EventTracker.trackHotHeadClick(parent.getContext());
                    } else if (listType == MODE_PERSONAL) {
                        EventTracker.trackPersonalHeadClick(parent.getContext());
                    } else if (listType == MODE_FAVORITE) {
                        EventTracker.trackFavoriteHeadClick(parent.getContext());
                    } else if (listType == MODE_MY_COMMENT) {
                        EventTracker.trackMyCommentHeadClick(parent.getContext());
                    } else if (listType == MODE_TOPIC) {
                        EventTracker.trackTopicHeadClick(parent.getContext());
                    }
                }
            });
            // Source clicks are tracked only for the hot, personal, favorite and my-comment modes;
            // topic mode hides the source label.
            viewHolder.sourceView.setOnClick(new SourceView.SourceClickListener() {
                @Override
                public void onSourceClick() {
                    if (listType == MODE_HOT) {//统计来源
                        EventTracker.trackHotSourceClick(parent.getContext());
                    } else if (listType == MODE_PERSONAL) {
                        EventTracker.trackPersonalSourceClick(parent.getContext());
                    } else if (listType == MODE_FAVORITE) {
                        EventTracker.trackFavoriteSourceClick(parent.getContext());
                    } else if (listType == MODE_MY_COMMENT) {
                        EventTracker.trackMyCommentSourceClick(parent.getContext());
                    }
                }
            });
            // One listener factory serves all four views, and the handler decides what to do by
            // the clicked view's id, so these views' ids must match the ones it checks.
            viewHolder.praiseLayout.setOnClickListener(createButtonListener(position, viewHolder));
            viewHolder.bottomCommentaryLayout.setOnClickListener(createButtonListener(position, viewHolder));
            viewHolder.centerText.setOnClickListener(createButtonListener(position, viewHolder));
            viewHolder.rightFromCircleText.setOnClickListener(createButtonListener(position, viewHolder));


            // Praise styling: a liked row gets the "on" icon, praise background and white text;
            // otherwise the "off" icon, commentary background and color_4 text.
            if (!entity.isAlreadyLiked()) {

                viewHolder.praiseLayout.setPadding(10, 0, 0, 0);

                viewHolder.praiseIcon.setImageResource(R.mipmap.icon_praise_off);
                viewHolder.praiseLayout.setBackgroundResource(R.drawable.bg_commentary_btn);
                viewHolder.praiseText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4));


            } else {

                viewHolder.praiseLayout.setPadding(10, 0, 0, 0);

                viewHolder.praiseIcon.setImageResource(R.mipmap.icon_praise_on);
                viewHolder.praiseLayout.setBackgroundResource(R.drawable.bg_praise_btn);
                viewHolder.praiseText.setTextColor(Color.WHITE);

            }
            // Applies the same liked styling again from the item at this position.
            updatePraiseState(position, viewHolder);

            // Binds the entity's id tags to the name text and the user tag text.
            UserIdTagUtils.bindUserIdTag(entity.getIdTags(), viewHolder.nameText, viewHolder.userTagText);

        } else if (type == TYPE_AD) {
            // The ad view's existing descriptor is reused; setting the ads, position and index 0
            // on each bind resets any rotation from a previous row.
            AdDescriptor3 adDescriptor = viewAdHolder.adView.getDescriptor();
            adDescriptor.setAds(entity.getAd().getAds());
            adDescriptor.setPosition(position);
            adDescriptor.setCurrentIndex(0);

            // Only the hot and topic modes set display flags; in other modes the descriptor keeps
            // whatever flags it already had.
            switch (listType) {
                case MODE_HOT:
                    adDescriptor.setShowHotTag(true);
                    adDescriptor.setShowCountdown(true);
                    adDescriptor.setShowBottomLine(false);
                    adDescriptor.setShowTopLine(false);
                    break;
                case MODE_TOPIC:
                    adDescriptor.setShowHotTag(false);
                    adDescriptor.setShowCountdown(false);
                    adDescriptor.setShowBottomLine(false);
                    adDescriptor.setShowTopLine(false);
                    break;
            }
            adDescriptor.setListType(listType);
            viewAdHolder.adView.setDescriptor(adDescriptor);
            viewAdHolder.adView.isReady();
            // Closing an ad removes the item at the position the ad view reports, which is
            // expected to be the one set through setPosition above, and then refreshes the list so
            // later rows shift up.
            viewAdHolder.adView.setCloseAdCallback(new HotTopicAdView.CloseAdCallback() {
                @Override
                public void onAdClosed(int pos) {
                    //关闭当前位置的广告栏
                    getItems().remove(pos);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports TYPE_POST, so getItem is never called when there is no data.
        if (StringUtils.isListEmpty(getItems())) {
            return TYPE_POST;
        }
        TopicEntity topicEntity = getItem(position);
        return topicEntity.getViewType();
    }

    /**
     * The returned listener captures the position and holder at bind time; since the view is
     * rebound when recycled, each new bind installs a listener for its new position.
     */
    private View.OnClickListener createButtonListener(final int position, final PostViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rl_bottom_commentary
                        || id == R.id.tv_center) {//点击评论
                    // The comment area and the centre text both go to onCommentClick, and only
                    // when a listener has been set.
                    if (listener != null) {
                        listener.onCommentClick(getItem(position));
                    }
                } else if (id == R.id.ib_bottom_praise) {//点击赞
                    if (listener != null) {
                        // A null holder ends the click here, because the praise callbacks need the
                        // holder's praise layout.
                        if (holder == null) {
                            return;
                        }
                        TopicEntity topicInfo = getItem(position);
                        // The row position is written onto the entity so the listener can tell
                        // which row to update after the praise request.
                        topicInfo.setPosition(position);

                        //判断是取消点赞还是点赞
                        if (getItem(position).isAlreadyLiked()) {
                            listener.onCancelPraise(topicInfo, holder.praiseLayout);
                        } else {
                            listener.onPraise(topicInfo, holder.praiseLayout);
                        }
                    }
                } else if (id == R.id.tv_from_circle) {
                    // The club id comes from getId when it is non-empty and from getClubId
                    // otherwise; nothing happens when the item has no source bean.
                    if (getItem(position).getSourceClubBean() != null) {
                        Intent intent = new Intent(context, CircleContentsActivity.class);
                        if (!StringUtils.isEmpty(StringUtils.toSafeString(getItem(position).getSourceClubBean().getId()))) {
                            intent.putExtra("clubId", StringUtils.toSafeString(getItem(position).getSourceClubBean().getId()));
                        } else {
                            intent.putExtra("clubId", StringUtils.toSafeString(getItem(position).getSourceClubBean().getClubId()));
                        }
                        context.startActivity(intent);
                    }
                } else if (id == R.id.tv_right_from_circle) {
                    // The right-hand text is the delete button in favorite mode; the listener gets
                    // both the item and its position.
                    if (listener != null) {
                        listener.onRightFromCircleClick(getItem(position), position);
                    }
                }

            }
        };
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per view type, so every value getItemViewType returns
        // must be below this count.
        return 3;
    }

    /**
     * The listener is shared by all rows; until it is set, comment, praise and right-button clicks
     * do nothing.
     */
    public void setListener(TopicActionListener listener) {
        this.listener = listener;

    }

    //当前状态的点赞状态
    private void updatePraiseState(int pos, PostViewHolder holder) {
        // Rows bound without a holder are skipped; otherwise the praise look is set again from the
        // liked flag of the item at pos.
        if (holder == null) {
            return;
        }
        //判断是否已经点赞了
        if (getItem(pos).isAlreadyLiked()) {
            holder.praiseLayout.setPadding(10, 0, 0, 0);
            holder.praiseIcon.setImageResource(R.mipmap.icon_praise_on);
            holder.praiseLayout.setBackgroundResource(R.drawable.bg_praise_btn);
            holder.praiseText.setTextColor(Color.WHITE);

        } else {
            holder.praiseLayout.setPadding(10, 0, 0, 0);
            holder.praiseIcon.setImageResource(R.mipmap.icon_praise_off);
            holder.praiseLayout.setBackgroundResource(R.drawable.bg_commentary_btn);
            holder.praiseText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4));

        }
    }

    /**
     * Null until setListener is called; each callback site checks it first.
     */
    private TopicActionListener listener;

    /**
     * Caches the post row's child views, looked up once when the layout is inflated; the fields
     * are overwritten on every bind because the row is recycled.
     */
    private class PostViewHolder {
        private PostHeadView headView;
        private TextView nameText;
        private TextView timeText;
        /**
         * Shows the source label and receives the club or manga id used when it is tapped.
         */
        private SourceView sourceView;//来源
        private TextView rightFromCircleText;//右边来自圈子
        private ImageView wonderfulIcon;
        private ImageView supportIcon;
        private ImageView hotIcon;
        private TextView centerText;
        private TopicPicView picturesView;
        private RelativeLayout bottomCommentaryLayout;
        private TextView bottomCommentaryText;
        private RelativeLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseText;
        /**
         * The item's root layout, collapsed for entries with an empty id.
         */
        private RelativeLayout itemLayout;
        private View dividerLine;
        private TextView userTagText;
        private LinearLayout rewardLayout;

        public PostViewHolder(View view) {
            headView = (PostHeadView) view.findViewById(R.id.iv_left_head);
            nameText = (TextView) view.findViewById(R.id.tv_left_name);
            timeText = (TextView) view.findViewById(R.id.tv_left_time);
            sourceView = (SourceView) view.findViewById(R.id.tv_from_circle);
            rightFromCircleText = (TextView) view.findViewById(R.id.tv_right_from_circle);
            // Hidden in favorite mode.
            rewardLayout = (LinearLayout) view.findViewById(R.id.ll_right_post_reward);
            wonderfulIcon = (ImageView) view.findViewById(R.id.iv_right_wonderful);
            supportIcon = (ImageView) view.findViewById(R.id.iv_right_support);
            hotIcon = (ImageView) view.findViewById(R.id.iv_right_hot);
            centerText = (TextView) view.findViewById(R.id.tv_center);
            bottomCommentaryLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_commentary);
            bottomCommentaryText = (TextView) view.findViewById(R.id.tv_bottom_commentary);
            picturesView = (TopicPicView) view.findViewById(R.id.ll_center);
            praiseLayout = (RelativeLayout) view.findViewById(R.id.ib_bottom_praise);
            praiseIcon = (ImageView) view.findViewById(R.id.iv_bottom_praise);
            praiseText = (TextView) view.findViewById(R.id.tv_bottom_praise);
            itemLayout = (RelativeLayout) view.findViewById(R.id.lv_top_topic_item);
            dividerLine = view.findViewById(R.id.v_line);
            userTagText = (TextView) view.findViewById(R.id.tv_user_tag);
        }
    }

    /**
     * Holds the single ad view of an ad row; its descriptor is reconfigured on each bind.
     */
    private class AdViewHolder {
        private HotTopicAdView adView;

        public AdViewHolder(View view) {
            adView = (HotTopicAdView) view.findViewById(R.id.adview);
        }
    }

    /**
     * Callbacks for user actions on post rows; the praise callbacks also receive the row's praise
     * layout view.
     */
    public interface TopicActionListener {
        void onPraise(TopicEntity entity, RelativeLayout imageButton);

        void onCancelPraise(TopicEntity entity, RelativeLayout imageButton);

        void onCommentClick(TopicEntity entity);

        void onRightFromCircleClick(TopicEntity entity, int pos);
    }
}
