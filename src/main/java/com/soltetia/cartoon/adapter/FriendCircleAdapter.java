/*
 * Fills a list that mixes post rows with rows showing that a user read or collected a manga.
 * getItemViewType maps each entity's type to one of two layouts, and getItemView inflates or
 * reuses a row, caches a holder in the row's tag, and hands off to bindPostItem or bindMangaItem.
 * One shared click listener is attached to several child views, and each of those views carries
 * its entity in its tag so the listener can tell which item was clicked. Praise clicks go to a
 * separate PostActionListener. bindMangaItem also writes the looked-up read state back into the
 * manga entity, so later binds of the same item skip the repository lookup.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.TopicPicView;
import com.soltetia.cartoon.common.view.subview.PostHeadView;
import com.soltetia.cartoon.common.view.subview.SourceView;
import com.soltetia.cartoon.entity.FriendCircleEntity;
import com.soltetia.cartoon.entity.MangaActionEntity;
import com.soltetia.cartoon.entity.MangaInfoEntity;
import com.soltetia.cartoon.entity.PostActionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

/**
 * Friend circle list: post items and read/collected manga items.
 */
public class FriendCircleAdapter extends BaseListAdapter<FriendCircleEntity> {
    /**
     * Shared by the manga info view, the read button and the commentary layout. It is read when a
     * row is bound, so rows bound before setItemClickListener is called keep a null listener until
     * they are bound again.
     */
    private View.OnClickListener itemClickListener = null;
    /**
     * Returned by getItemViewType; both values must stay below getViewTypeCount() so ListView can
     * recycle rows per type.
     */
    public static final int TYPE_HOT_POST = 0;
    public static final int TYPE_FRIEND_ITEM = 1;

    /**
     * The adapter picks onLike or onUnlike from the post's isAlreadyLiked flag at click time and
     * passes the row's praise layout along with the list position.
     */
    public interface PostActionListener {
        public void onLike(PostActionEntity entity, int position, RelativeLayout praiseLayout);
        public void onUnlike(PostActionEntity entity, int position, RelativeLayout praiseLayout);
    }

    /**
     * Unlike itemClickListener, this field is read inside the click handler, so it can be set
     * after rows are bound; while it is null, praise clicks do nothing.
     */
    private PostActionListener actionListener;

    /**
     * Needs getViewTypeCount and getItemViewType to agree, because ListView only passes back a
     * convertView of the same view type; that is what makes the tag casts in the reuse branch
     * safe.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        MangaViewHolder mangaHolder = null;
        PostViewHolder postHolder = null;
        View view = null;
        // The view type is computed before inflating or reusing, so the holder class that is
        // created or cast matches the layout.
        int viewType = getItemViewType(position);
        FriendCircleEntity enity = getItem(position);
        if (convertView == null) {
            if (viewType == TYPE_HOT_POST) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_circle_hot_post, null);
                postHolder = new PostViewHolder(view);
                view.setTag(postHolder);
            } else if (viewType == TYPE_FRIEND_ITEM) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_friend_circle_item, null);
                mangaHolder = new MangaViewHolder(view);
                view.setTag(mangaHolder);
            }
        } else {
            view = convertView;
            if (viewType == TYPE_HOT_POST) {
                postHolder = (PostViewHolder) view.getTag();
            } else if (viewType == TYPE_FRIEND_ITEM) {
                mangaHolder = (MangaViewHolder) view.getTag();
            }
        }
        switch (viewType) {
            case TYPE_FRIEND_ITEM:
                // Entity type 2 carries a read action and type 1 a collect action; both use the
                // same layout, and the type is passed on so bindMangaItem can choose the centre
                // text.
                if (enity.getType() == 2) {
                    bindMangaItem(mangaHolder, enity.getReadMangaAction(), enity.getType(), parent.getContext());
                } else if (enity.getType() == 1) {
                    bindMangaItem(mangaHolder, enity.getSaveMangaAction(), enity.getType(), parent.getContext());
                }
                break;
            case TYPE_HOT_POST:
                bindPostItem(parent.getContext(), postHolder, enity, position);
                break;

            default:
                break;
        }
        return view;
    }
    /**
     * Caches child view lookups for the manga layout so recycled rows skip findViewById.
     */
    private class MangaViewHolder {
        private RelativeLayout topicLayout;
        private PostHeadView authorHead;
        private TextView authorName;
        private TextView authorLevel;
        private TextView postTime;
        private ImageView readButton;
        private TextView centerText;
        private View mangaInfoView;
        private SimpleDraweeView mangaCover;
        private TextView mangaName;
        private TextView mangaHot;
        private TextView mangaType;
        private TextView mangaAuthor;
        private  ImageView overIcon;
        private TextView userTag;

        public MangaViewHolder(View view) {
            topicLayout = (RelativeLayout) view.findViewById(R.id.lv_top_topic_item);
            mangaInfoView = view.findViewById(R.id.ic_manga_info);
            authorHead = (PostHeadView) view.findViewById(R.id.iv_left_head);
            authorName = (TextView) view.findViewById(R.id.tv_left_name);
            postTime = (TextView) view.findViewById(R.id.tv_left_time);
            authorLevel = (TextView) view.findViewById(R.id.tv_left_lv);
            centerText = (TextView) view.findViewById(R.id.tv_center);
            mangaCover = (SimpleDraweeView) view.findViewById(R.id.iv_manga_cover);
            mangaName = (TextView) view.findViewById(R.id.tv_manga_name);
            mangaHot = (TextView) view.findViewById(R.id.tv_manga_hot);
            mangaAuthor = (TextView) view.findViewById(R.id.tv_manga_author);
            mangaType = (TextView) view.findViewById(R.id.tv_manga_type);
            readButton = (ImageView) view.findViewById(R.id.iv_read_btn);
            overIcon = (ImageView) view.findViewById(R.id.iv_is_over);
            userTag = (TextView) view.findViewById(R.id.tv_user_tag);
        }
    }

    /**
     * Returns early for a null action. A manga with an empty id collapses the whole row and
     * returns before anything else is bound. Otherwise it fills author, time, action text and
     * manga details, then sets the read button icon from the cached or looked-up read state.
     */
    private void bindMangaItem(MangaViewHolder mangaViewHolder, final MangaActionEntity enitiy, int type, final Context context) {
        if (enitiy == null) {
            return;
        }
        if (enitiy.getMangaInfo() != null) {
            if (StringUtils.isEmpty(enitiy.getMangaInfo().getId())) {
                // A recycled row keeps its last layout params and visibility, so hiding a row
                // means setting both; the else branch below undoes exactly this pair.
                mangaViewHolder.topicLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                mangaViewHolder.topicLayout.setVisibility(View.GONE);
                return;
            } else {
                // The restore runs only when a reused row was hidden earlier; rows that were never
                // collapsed keep their params untouched.
                if (mangaViewHolder.topicLayout.getVisibility() == View.GONE) {
                    mangaViewHolder.topicLayout.setVisibility(View.VISIBLE);
                    mangaViewHolder.topicLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // Both branches set every author field, so a recycled row never shows the previous item's
        // author. The null case uses user id -1 and hides the user tag.
        if (enitiy.getAuthor() != null) {
            mangaViewHolder.authorName.setText(StringUtils.safeString(enitiy.getAuthor().getNickName()));
            mangaViewHolder.authorHead.setImageURI(Uri.parse(StringUtils.safeString(enitiy.getAuthor().getAvatar())));
            mangaViewHolder.authorHead.setUserId(enitiy.getAuthor().getIntId());
            mangaViewHolder.authorHead.setOnClick(new PostHeadView.HeadClickListener() {
                @Override
                public void onClick() {
                    EventTracker.trackHeadClick(context);
                }
            });
            UserIdTagUtils.bindUserIdTag(enitiy.getAuthor().getIdTags(),mangaViewHolder.authorName,mangaViewHolder.userTag);
        } else {
            mangaViewHolder.authorName.setText("");
            mangaViewHolder.authorHead.setImageURI(Uri.parse(""));
            mangaViewHolder.authorHead.setUserId(-1);
            mangaViewHolder.userTag.setVisibility(View.GONE);
        }
        mangaViewHolder.postTime.setText(DateUtils.friendlyTime(enitiy.getActionTime()));

        // For type 2 the colour span covers only the localized prefix, from 0 to its length; with
        // a 5-character prefix it spans 0 to 5. The two spaces and chapter name appended
        // afterwards stay in the default colour, because SPAN_EXCLUSIVE_EXCLUSIVE does not grow
        // the span over text added at its end.
        if (type == 2) {
            String looking = ManhuarenApplication.getInstance().getString(R.string.str_fc_looking);
            SpannableStringBuilder ssb = new SpannableStringBuilder(looking);
            ssb.setSpan(new ForegroundColorSpan(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4)), 0
                    , looking.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("  " + StringUtils.safeString(enitiy.getChapterName()));
            mangaViewHolder.centerText.setText(ssb);
        } else if (type == 1) {
            mangaViewHolder.centerText.setText(ManhuarenApplication.getInstance().getString(R.string.str_fc_collect));
        }
        if (enitiy.getMangaInfo() != null) {
            mangaViewHolder.mangaCover.setImageURI(Uri.parse(StringUtils.safeString(enitiy.getMangaInfo().getLogo())));
            mangaViewHolder.mangaName.setText(StringUtils.safeString(enitiy.getMangaInfo().getName()));
            // Zero or negative click totals show the literal "0"; only positive totals go through
            // formatCount.
            if (enitiy.getMangaInfo().getClickTotal() > 0) {
                mangaViewHolder.mangaHot.setText(StringUtils.formatCount(enitiy.getMangaInfo().getClickTotal()));
            } else {
                mangaViewHolder.mangaHot.setText("0");
            }
            mangaViewHolder.mangaType.setText(StringUtils.safeString(enitiy.getMangaInfo().getTypes()));
            mangaViewHolder.mangaAuthor.setText(StringUtils.safeString(enitiy.getMangaInfo().getAuthor()));
            mangaViewHolder.mangaInfoView.setOnClickListener(itemClickListener);
            // Both clickable views carry the MangaInfoEntity as their tag, so the shared listener
            // can find the manga without knowing the position.
            mangaViewHolder.mangaInfoView.setTag(enitiy.getMangaInfo());
            mangaViewHolder.readButton.setOnClickListener(itemClickListener);
            mangaViewHolder.readButton.setTag(enitiy.getMangaInfo());
            // The default icon is reset first because a recycled row may still show the continue
            // icon from another item. The branches below only switch it back when the item has
            // been read.
            mangaViewHolder.readButton.setImageResource(R.mipmap.icon_friend_read);
            //看没看过
            if(enitiy.getMangaInfo().getIsRead() == -1){
                //获取浏览与否的信息，若浏览设置isRead==1，没有则为值为0
                ReadhistoryInfoEntity readHistory = ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(), enitiy.getMangaInfo().getIntId());
                // The lookup result is cached on the entity. isRead becomes 1 or 0, so later binds
                // take the cheap branches below. When a history exists, its page and section
                // values are also copied onto the entity, which is the same object the read button
                // carries as its tag.
                if(readHistory != null){
                    mangaViewHolder.readButton.setImageResource(R.mipmap.icon_friend_read_goon);
                    enitiy.getMangaInfo().setIsRead(1);
                    enitiy.getMangaInfo().setReadSectionAppPage(readHistory.getSectionApppage());
                    enitiy.getMangaInfo().setReadSectionPage(readHistory.getSectionPage());
                    enitiy.getMangaInfo().setSectionId(readHistory.getSectionId());
                } else {
                    // No history was found, so the default read icon set above stays.
                    enitiy.getMangaInfo().setIsRead(0);
                }
            } else if(enitiy.getMangaInfo().getIsRead() == 0){
                mangaViewHolder.readButton.setImageResource(R.mipmap.icon_friend_read);
            } else if(enitiy.getMangaInfo().getIsRead() == 1){
                mangaViewHolder.readButton.setImageResource(R.mipmap.icon_friend_read_goon);
            }
            // The completed marker is shown only when isOver is true and hidden otherwise, which
            // also clears it on recycled rows.
            mangaViewHolder.overIcon.setVisibility(enitiy.getMangaInfo().isOver() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Public so bindPraiseButton, which is also public, can accept it.
     */
    public class PostViewHolder {
        private PostHeadView authorHead;
        private TextView authorName;
        private TextView authorLevel;
        private TextView postTime;
        private SourceView sourceView;
        private TextView rightFromCircle;
        private LinearLayout rewardLayout;
        private ImageView wonderfulIcon;
        private ImageView supportIcon;
        private ImageView hotIcon;
        private TextView centerText;
        private TopicPicView topicPics;
        private RelativeLayout commentaryLayout;
        private TextView commentaryText;
        private RelativeLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseText;
        private TextView userTag;

        public PostViewHolder(View view) {
            authorHead = (PostHeadView) view.findViewById(R.id.iv_left_head);
            authorName = (TextView) view.findViewById(R.id.tv_left_name);
            postTime = (TextView) view.findViewById(R.id.tv_left_time);
            authorLevel = (TextView) view.findViewById(R.id.tv_left_lv);
            sourceView = (SourceView) view.findViewById(R.id.tv_from_circle);
            rightFromCircle = (TextView) view.findViewById(R.id.tv_right_from_circle);
            rewardLayout = (LinearLayout) view.findViewById(R.id.ll_right_post_reward);
            wonderfulIcon = (ImageView) view.findViewById(R.id.iv_right_wonderful);
            supportIcon = (ImageView) view.findViewById(R.id.iv_right_support);
            hotIcon = (ImageView) view.findViewById(R.id.iv_right_hot);
            centerText = (TextView) view.findViewById(R.id.tv_center);
            commentaryLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_commentary);
            commentaryText = (TextView) view.findViewById(R.id.tv_bottom_commentary);
            topicPics = (TopicPicView) view.findViewById(R.id.ll_center);
            praiseLayout = (RelativeLayout) view.findViewById(R.id.ib_bottom_praise);
            praiseIcon = (ImageView) view.findViewById(R.id.iv_bottom_praise);
            praiseText = (TextView) view.findViewById(R.id.tv_bottom_praise);
            userTag = (TextView) view.findViewById(R.id.tv_user_tag);
        }
    }

    /**
     * Returns without binding when the entity, its post action or its post info is null. Otherwise
     * it fills author and time, the source club, the two-line content, reply and praise counts and
     * the pictures, and wires the praise click to actionListener.
     */
    private void bindPostItem(final Context context, PostViewHolder postViewHolder, final FriendCircleEntity enitiy, final int position) {
        if (enitiy == null || enitiy.getPostAction() == null || enitiy.getPostAction().getPostInfo() == null) {
            return;
        }
        if (enitiy.getPostAction().getAuthor() != null) {
            postViewHolder.authorName.setText(StringUtils.safeString(enitiy.getPostAction().getAuthor().getNickName()));
            postViewHolder.authorHead.setImageURI(Uri.parse(StringUtils.safeString(enitiy.getPostAction().getAuthor().getAvatar())));
            postViewHolder.authorHead.setUserId(enitiy.getPostAction().getAuthor().getIntId());
            postViewHolder.authorHead.setOnClick(new PostHeadView.HeadClickListener() {

                @Override
                public void onClick() {
                    EventTracker.trackHeadClick(context);
                }
            });
            UserIdTagUtils.bindUserIdTag(enitiy.getPostAction().getAuthor().getIdTags(), postViewHolder.authorName,postViewHolder.userTag);

        } else {
            postViewHolder.authorName.setText("");
            postViewHolder.authorHead.setImageURI(Uri.parse(""));
            postViewHolder.authorHead.setUserId(-1);
            postViewHolder.userTag.setVisibility(View.GONE);
        }
        postViewHolder.postTime.setText(DateUtils.friendlyTime(enitiy.getPostAction().getActionTime()));

        // With a source club, the text is the localized "from" prefix plus the club name, and the
        // club id is stored on the view. Without one, the text is cleared, but the view is still
        // made visible further down.
        if (enitiy.getPostAction().getPostInfo().getSourceClubBean() != null) {
            postViewHolder.sourceView.setText(context.getResources().getString(R.string.str_from)
                    + StringUtils.safeString(enitiy.getPostAction().getPostInfo().getSourceClubBean().getName()));
            postViewHolder.sourceView.setClubId(enitiy.getPostAction().getPostInfo().getSourceClubBean().getId());

            postViewHolder.sourceView.setOnClick(new SourceView.SourceClickListener() {
                @Override
                public void onSourceClick() {
                    EventTracker.trackSourceClick(context);
                }
            });
        } else {
            postViewHolder.sourceView.setText("");
        }
        // All three badge icons are hidden for every post in this list, whatever the post data
        // says.
        postViewHolder.hotIcon.setVisibility(View.GONE);
        postViewHolder.supportIcon.setVisibility(View.GONE);
        postViewHolder.wonderfulIcon.setVisibility(View.GONE);
        postViewHolder.centerText.setText(RichTextUtils.buildRichTextWithNavigation(context,
                StringUtils.safeString(enitiy.getPostAction().getPostInfo().getContent())));
        // Content is capped at two lines with an ellipsis at the end; valueOf("END") resolves to
        // TruncateAt.END.
        postViewHolder.centerText.setMaxLines(2);
        postViewHolder.centerText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The touch listener from RichTextUtils is installed on every bind, alongside the text
        // built by buildRichTextWithNavigation.
        postViewHolder.centerText.setOnTouchListener(RichTextUtils.createTouchListener());
        // Zero replies shows a placeholder string; any other value is shown as the plain number.
        if (enitiy.getPostAction().getPostInfo().getReplyTotal() == 0) {
            postViewHolder.commentaryText.setText(context.getString(R.string.str_no_commen_title));
        } else {
            postViewHolder.commentaryText.setText(StringUtils.safeString(Integer.valueOf(enitiy.getPostAction().getPostInfo().getReplyTotal())));
        }
        // The handler captures this entity and position and reads isAlreadyLiked when clicked, not
        // when bound. Once the caller flips the flag on the same entity, the next click calls the
        // opposite callback.
        postViewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    if (enitiy.getPostAction().getPostInfo().isAlreadyLiked()) {
                        actionListener.onUnlike(enitiy.getPostAction(),position, postViewHolder.praiseLayout);
                    } else {
                        actionListener.onLike(enitiy.getPostAction(),position, postViewHolder.praiseLayout);
                    }
                }
            }
        });
        // The position is also stored as an Integer tag on the praise layout.
        postViewHolder.praiseLayout.setTag(Integer.valueOf(position));
        postViewHolder.praiseLayout.setVisibility(View.VISIBLE);
        postViewHolder.commentaryLayout.setVisibility(View.VISIBLE);
        postViewHolder.commentaryLayout.setOnClickListener(itemClickListener);
        postViewHolder.commentaryLayout.setTag(enitiy.getPostAction());
        postViewHolder.sourceView.setVisibility(View.VISIBLE);
        // Liked styling and the like count are applied after the listener is set, through the same
        // method callers can use to refresh a single row.
        bindPraiseButton(context, postViewHolder, enitiy.getPostAction());

        // An empty picture list hides the picture view. Otherwise the descriptor receives the list
        // before isReady() is called, and then the click tracker is attached.
        if (StringUtils.isEmptyList(enitiy.getPostAction().getPostInfo().getPictures())) {
            postViewHolder.topicPics.setVisibility(View.GONE);
        } else {

            postViewHolder.topicPics.getDescriptor().setPictures(enitiy.getPostAction().getPostInfo().getPictures());
            postViewHolder.topicPics.isReady();
            postViewHolder.topicPics.setOnClick( new TopicPicView.OnPicClickListener() {
                @Override
                public void onClick() {
                    EventTracker.trackPictureClick(context);
                }
            });
        }
    }


    /**
     * Does nothing if the holder, entity or post info is null. isAlreadyLiked picks icon,
     * background and text colour: the off state uses color_4, the on state uses white. Both
     * branches set the same padding of 10 pixels on the left. A like total of 0 shows the str_nice
     * string instead of a number.
     */
    public void bindPraiseButton(Context context, FriendCircleAdapter.PostViewHolder holder, PostActionEntity entity) {
        if (holder == null || entity == null || entity.getPostInfo() == null) {
            return;
        }
        Resources resources = context.getResources();

        if (!entity.getPostInfo().isAlreadyLiked()) {
            holder.praiseLayout.setPadding(10, 0, 0, 0);
            holder.praiseIcon.setImageResource(R.mipmap.icon_praise_off);
            holder.praiseLayout.setBackgroundResource(R.drawable.bg_commentary_btn);
            holder.praiseText.setTextColor(resources.getColor(R.color.color_4));
        } else {
            holder.praiseLayout.setPadding(10, 0, 0, 0);
            holder.praiseIcon.setImageResource(R.mipmap.icon_praise_on);
            holder.praiseLayout.setBackgroundResource(R.drawable.bg_praise_btn);
            holder.praiseText.setTextColor(Color.WHITE);
        }

        if (entity.getPostInfo().getLikeTotal() == 0) {
            holder.praiseText.setText(context.getString(R.string.str_nice));
        } else {
            holder.praiseText.setText(StringUtils.safeString(Integer.valueOf(entity.getPostInfo().getLikeTotal())));
        }
    }

    /**
     * Two layouts, matching TYPE_HOT_POST (0) and TYPE_FRIEND_ITEM (1).
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Entity type 0 maps to the post layout, and types 1 and 2 share the manga layout. Any other
     * type returns -1, which matches no branch in getItemView.
     */
    @Override
    public int getItemViewType(int position) {
        FriendCircleEntity enitiy = getItem(position);
        switch (enitiy.getType()) {

            case 0:
                return TYPE_HOT_POST;

            case 2:
            case 1:
                return TYPE_FRIEND_ITEM;
            default:
                return -1;
        }

    }

    /**
     * Takes effect for rows bound after the call, since bindMangaItem and bindPostItem read the
     * field while binding.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Can be replaced at any time; click handlers read the current value when they fire.
     */
    public void setActionListener(PostActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
