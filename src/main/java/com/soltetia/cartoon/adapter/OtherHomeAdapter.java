/*
 * Shows a mixed list of four row kinds: section titles, clubs with a join or exit button, posts
 * with praise and comment buttons, and manga read or save actions. The kind of each row comes from
 * the entity's adapter layout type. getItemView inflates a row and its holder once per kind, gets
 * the holder back from the view tag on recycled rows, and then binds the item. Manga rows are
 * filled by bindMangaItem, and a post's praise button is styled by bindLikeButton. Join, comment,
 * manga info and read taps go to one shared click listener, which finds its entity in the tapped
 * view's tag. Praise taps go to OnActionListener instead. Both listeners are read when a row is
 * bound, so they should be set before the list draws.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.soltetia.cartoon.entity.MangaActionEntity;
import com.soltetia.cartoon.entity.OtherHomeEntity;
import com.soltetia.cartoon.entity.PostActionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

public class OtherHomeAdapter extends BaseListAdapter<OtherHomeEntity> {

    /**
     * These are the four row kinds. getItemViewType passes the entity's layout type through
     * unchanged, so entities must use these values, 0 to 3.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_DYNAMIC = 2;
    public static final int TYPE_MANGA = 3;


    /**
     * One handler is shared by the join button, the comment area, the manga info block and the
     * read button. Each of these views carries its entity (a club, a post action or a manga info)
     * as its tag. The field is read at bind time, so rows already bound keep the earlier handler
     * until they are bound again.
     */
    private View.OnClickListener itemClickListener;

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    private OnActionListener actionListener;

    /**
     * Praise callbacks from post rows. The adapter picks one by the post's liked flag at tap time.
     * It passes the post action, the row position and the praise layout, so the receiver can
     * restyle that view, for example through bindLikeButton.
     */
    public interface OnActionListener {
        public void onPraise(PostActionEntity postActionEntity, int position, final RelativeLayout relativeLayoutPraise);

        public void onCancelPraise(PostActionEntity postActionEntity, int position, final RelativeLayout relativeLayoutPraise);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView uses this value to recycle only rows of the same kind, so it must lie between 0
        // and getViewTypeCount() - 1.
        OtherHomeEntity homeEntity = getItem(position);

        return homeEntity.getAdapterLayoutType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of row kinds that getItemViewType can return, which are
        // the four TYPE_ constants.
        return 4;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final OtherHomeEntity item = getItem(position);


        View view = convertView;
        MangaHolder mangaHolder = null;
        CircleHolder circleHolder = null;
        DynamicHolder dynamicHolder = null;
        TitleHolder titleHolder = null;

        // ListView hands back a convertView only from a row of the same view type, so the tag cast
        // in the else branch matches its case. After this block, only the holder for this kind is
        // non-null.
        int itemViewType = getItemViewType(position);
        // A fresh row is inflated for its kind and its holder is stored in the view tag, so later
        // reuse skips the findViewById calls.
        if (view == null) {
            switch (itemViewType) {
                case TYPE_MANGA:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_other_people_home_manga, null);
                    mangaHolder = new MangaHolder(view);
                    view.setTag(mangaHolder);
                    break;
                case TYPE_CIRCLE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_circle_otherhome, null);
                    circleHolder = new CircleHolder(view);
                    view.setTag(circleHolder);
                    break;
                case TYPE_DYNAMIC:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_homepage_dynamic_item, null);
                    dynamicHolder = new DynamicHolder(view);
                    view.setTag(dynamicHolder);
                    break;
                case TYPE_TITLE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_title_otherhome, null);
                    titleHolder = new TitleHolder(view);
                    view.setTag(titleHolder);
                    break;
            }
        } else {
            switch (itemViewType) {
                case TYPE_MANGA:
                    mangaHolder = (MangaHolder) view.getTag();
                    break;
                case TYPE_CIRCLE:
                    circleHolder = (CircleHolder) view.getTag();
                    break;
                case TYPE_DYNAMIC:
                    dynamicHolder = (DynamicHolder) view.getTag();
                    break;
                case TYPE_TITLE:
                    titleHolder = (TitleHolder) view.getTag();
                    break;
            }
        }
        switch (itemViewType) {
            case TYPE_MANGA:
                // Type 2 is a reading action bound from the read entity, and type 1 is a save
                // action bound from the save entity. Any other type binds no content here.
                if (item.getType() == 2) {
                    bindMangaItem(parent.getContext(), mangaHolder, item.getReadMangaAction(), item.getType());
                } else if (item.getType() == 1) {
                    bindMangaItem(parent.getContext(), mangaHolder, item.getSaveMangaAction(), item.getType());
                }
                // bindMangaItem hides all three divider lines first when it has an action to bind,
                // so the code here only turns lines on. Line switch -1 shows the full-width line
                // and 0 shows the half line.
                if (item.getLineSwitch() == -1) {
                    mangaHolder.lineAll.setVisibility(View.VISIBLE);
                } else if (item.getLineSwitch() == 0) {
                    mangaHolder.lineHalf.setVisibility(View.VISIBLE);
                }
                // The last row in the list adds both the half line and the bottom line, on top of
                // whatever the line switch turned on.
                if (position == getCount() - 1) {
                    mangaHolder.lineHalf.setVisibility(View.VISIBLE);
                    mangaHolder.lineBottom.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_CIRCLE:
                // A recycled row may carry dividers from an earlier item, so all three are reset
                // first. INVISIBLE hides the bottom line but keeps its space.
                circleHolder.lineAll.setVisibility(View.GONE);
                circleHolder.lineHalf.setVisibility(View.GONE);
                circleHolder.lineBottom.setVisibility(View.INVISIBLE);

                // Everything below needs the club entity. Without it, only the reset above
                // applies.
                if (item.getClubsResultEntity() != null) {
                    circleHolder.cover.setImageURI(Uri.parse(StringUtils.nullToEmpty(item.getClubsResultEntity().getCover())));
                    circleHolder.circleName.setText(StringUtils.nullToEmpty(item.getClubsResultEntity().getName()));
                    circleHolder.content.setText(StringUtils.nullToEmpty(item.getClubsResultEntity().getIntroduction()));
                    // The club entity rides on the button's tag so the shared click listener can
                    // tell which club was tapped.
                    circleHolder.joinButton.setTag(item.getClubsResultEntity());
                    circleHolder.joinButton.setOnClickListener(itemClickListener);
                    // A joined club shows the exit label in color_8 with the "on" icon. Otherwise
                    // the row shows the join label in color_2 with the "off" icon.
                    if (item.getClubsResultEntity().isAlreadyJoined()) {
                        circleHolder.joinButton.setText(parent.getContext().getString(R.string.str_exit));
                        circleHolder.joinButton.setTextColor(parent.getContext().getResources().getColor(R.color.color_8));
                        Drawable drawable;
                        // The theme-aware getDrawable overload exists from API 21 onward; older
                        // devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable = parent.getContext().getResources().getDrawable(R.mipmap.icon_circle_addend_on, parent.getContext().getTheme());
                        } else {
                            drawable = parent.getContext().getResources().getDrawable(R.mipmap.icon_circle_addend_on);
                        }
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // are set to its minimum size first; with empty bounds the icon would not
                        // show.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        circleHolder.joinButton.setCompoundDrawables(drawable, null, null, null);

                    } else {
                        circleHolder.joinButton.setText(parent.getContext().getString(R.string.str_join));
                        circleHolder.joinButton.setTextColor(parent.getContext().getResources().getColor(R.color.color_2));
                        Drawable drawable;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable = parent.getContext().getResources().getDrawable(R.mipmap.icon_circle_addend_off, parent.getContext().getTheme());
                        } else {
                            drawable = parent.getContext().getResources().getDrawable(R.mipmap.icon_circle_addend_off);
                        }

                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        circleHolder.joinButton.setCompoundDrawables(drawable, null, null, null);
                    }

                    // Line switch -1 shows the full line, 1 shows the half and bottom lines, and
                    // any other value shows only the half line.
                    if (item.getLineSwitch() == -1) {
                        circleHolder.lineAll.setVisibility(View.VISIBLE);
                    } else if (item.getLineSwitch() == 1) {
                        circleHolder.lineHalf.setVisibility(View.VISIBLE);
                        circleHolder.lineBottom.setVisibility(View.VISIBLE);
                    } else {
                        circleHolder.lineHalf.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case TYPE_DYNAMIC:

                dynamicHolder.lineAll.setVisibility(View.GONE);
                dynamicHolder.lineHalf.setVisibility(View.GONE);
                dynamicHolder.lineBottom.setVisibility(View.INVISIBLE);


                // The praise layout keeps the row position as its tag and the comment layout keeps
                // the post action, for listeners that read tags.
                dynamicHolder.praiseLayout.setTag(position);
                dynamicHolder.commentLayout.setTag(item.getPostAction());
                final RelativeLayout praise = dynamicHolder.praiseLayout;
                // A new listener is made on each bind so it captures this row's item and position.
                // The liked flag is read at tap time, so once the receiver flips the flag, the
                // next tap picks the other callback.
                dynamicHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (actionListener != null && item.getPostAction() != null && item.getPostAction().getPostInfo() != null) {
                            if (item.getPostAction().getPostInfo().isAlreadyLiked()) {
                                actionListener.onCancelPraise(item.getPostAction(), position, praise);
                            } else {
                                actionListener.onPraise(item.getPostAction(), position, praise);
                            }
                        }
                    }
                });
                dynamicHolder.commentLayout.setOnClickListener(itemClickListener);

                if (item.getPostAction() != null) {
                    if (item.getPostAction().getAuthor() != null) {
                        dynamicHolder.authorName.setText(item.getPostAction().getAuthor().getNickName());
                        dynamicHolder.authorHead.setImageURI(Uri.parse(StringUtils.nullToEmpty(item.getPostAction().getAuthor().getAvatar())));
                        dynamicHolder.authorHead.setUserId(item.getPostAction().getAuthor().getIntId());
                        dynamicHolder.authorHead.setOnClick(new PostHeadView.HeadClickListener() {
                            @Override
                            public void onClick() {
                                // Head taps are only reported to the event tracker here; the head
                                // view itself is given the author's id.
                                EventTracker.trackHeadClick(parent.getContext());
                            }
                        });
                        // 绑定UserIdTag显示
                        UserIdTagUtils.bindUserIdTag(item.getPostAction().getAuthor().getIdTags(),
                                dynamicHolder.authorName, dynamicHolder.userTag);
                    } else {
                        dynamicHolder.userTag.setVisibility(View.GONE);
                    }

                    // When the post has a source club, the source view shows the "from" string
                    // followed by the club name and gets the club id. Without one, the view turns
                    // INVISIBLE and keeps its space.
                    if (item.getPostAction().getPostInfo() != null && item.getPostAction().getPostInfo().getSourceClubBean() != null) {
                        dynamicHolder.sourceView.setVisibility(View.VISIBLE);
                        dynamicHolder.sourceView.setText(parent.getContext().getString(R.string.str_from) + StringUtils.nullToEmpty(item.getPostAction().getPostInfo().getSourceClubBean().getName()));
                        dynamicHolder.sourceView.setClubId(item.getPostAction().getPostInfo().getSourceClubBean().getId());
                        dynamicHolder.sourceView.setOnClick(new SourceView.SourceClickListener() {
                            @Override
                            public void onSourceClick() {
                                EventTracker.trackSourceClick(parent.getContext());
                            }
                        });
                    } else {
                        dynamicHolder.sourceView.setVisibility(View.INVISIBLE);
                    }
                    if (item.getPostAction().getPostInfo() != null) {
                        // The content is built as rich text by RichTextUtils and paired with the
                        // touch listener that RichTextUtils creates. The text is cut to two lines
                        // ending in an ellipsis, since valueOf("END") yields TruncateAt.END.
                        dynamicHolder.centerText.setText(
                                RichTextUtils.buildRichTextWithNavigation(
                                        parent.getContext(),
                                        StringUtils.nullToEmpty(item.getPostAction().getPostInfo().getContent())));
                        dynamicHolder.centerText.setMaxLines(2);
                        dynamicHolder.centerText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        dynamicHolder.centerText.setOnTouchListener(RichTextUtils.createTouchListener());
                        dynamicHolder.leftTime.setText(DateUtils.friendlyTime(item.getPostAction().getPostInfo().getPostTime()));
                        // Zero replies shows the placeholder string instead of a number; any other
                        // total goes through StringUtils.formatCount.
                        if (item.getPostAction().getPostInfo().getReplyTotal() == 0) {
                            dynamicHolder.commentCount.setText(ManhuarenApplication.getInstance().getString(R.string.str_no_commen_title));
                        } else {
                            dynamicHolder.commentCount.setText(StringUtils.formatCount(item.getPostAction().getPostInfo().getReplyTotal()));
                        }
                        // With null or empty pictures the picture view is hidden. Otherwise the
                        // pictures are put into the view's descriptor before isReady is called on
                        // it.
                        if (StringUtils.isNullOrEmpty(item.getPostAction().getPostInfo().getPictures())) {
                            dynamicHolder.topicPics.setVisibility(View.GONE);
                        } else {
                            dynamicHolder.topicPics.getDescriptor().setPictures(item.getPostAction().getPostInfo().getPictures());
                            dynamicHolder.topicPics.isReady();
                            dynamicHolder.topicPics.setOnClick(new TopicPicView.OnPicClickListener() {
                                @Override
                                public void onClick() {
                                    EventTracker.trackPicClick(parent.getContext());
                                }
                            });
                        }
                        // The praise button is restyled from the liked flag and like total, and
                        // only when post info exists.
                        bindLikeButton(parent.getContext(), dynamicHolder, item.getPostAction());
                    }

                    // Line switch -1 shows the full line, the last row in the list shows the half
                    // and bottom lines, and any other row shows only the half line. Here the row
                    // position, not switch values 0 or 1, decides the case.
                    if (item.getLineSwitch() == -1) {
                        dynamicHolder.lineAll.setVisibility(View.VISIBLE);
                    } else if (position == getCount() - 1) {
                        dynamicHolder.lineHalf.setVisibility(View.VISIBLE);
                        dynamicHolder.lineBottom.setVisibility(View.VISIBLE);
                    } else {
                        dynamicHolder.lineHalf.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case TYPE_TITLE:
                titleHolder.titleText.setText(StringUtils.nullToEmpty(item.getTitle()));
                break;
        }
        return view;
    }

    /**
     * Fills a manga row from one action, where type 2 means reading and type 1 means saving. It
     * resets the dividers, collapses the row when the manga id is empty, and then fills in the
     * author, the time, the action text and the manga details. It also resolves the read state,
     * which can write read history fields back into the manga info entity.
     */
    private void bindMangaItem(Context context, MangaHolder holder, MangaActionEntity mangaActionEntity, int type) {
        // A null action returns before any reset, so nothing in the row changes.
        if (mangaActionEntity == null) return;
        // The caller turns on the lines that apply after this returns, so this reset has to come
        // first.
        holder.lineAll.setVisibility(View.GONE);
        holder.lineHalf.setVisibility(View.GONE);
        holder.lineBottom.setVisibility(View.INVISIBLE);

        if (mangaActionEntity.getMangaInfo() != null) {
            if (StringUtils.isEmpty(mangaActionEntity.getMangaInfo().getId())) {
                // An empty manga id collapses the row to MATCH_PARENT wide, 1 pixel high and
                // GONE. It then returns before author, text or cover are bound.
                holder.topicItemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                holder.topicItemLayout.setVisibility(View.GONE);
                return;
            } else {
                // Rows are recycled, so a view collapsed by an earlier empty-id item has to be
                // expanded again. The params are replaced only when the row
                // was actually hidden.
                if (holder.topicItemLayout.getVisibility() == View.GONE) {
                    holder.topicItemLayout.setVisibility(View.VISIBLE);
                    holder.topicItemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        if (mangaActionEntity.getAuthor() != null) {
            holder.leftName.setText(mangaActionEntity.getAuthor().getNickName());
            holder.authorHead.setImageURI(Uri.parse(StringUtils.nullToEmpty(mangaActionEntity.getAuthor().getAvatar())));
            holder.authorHead.setUserId(mangaActionEntity.getAuthor().getIntId());
            holder.authorHead.setOnClick(new PostHeadView.HeadClickListener() {
                @Override
                public void onClick() {
                    EventTracker.trackHeadClick(context);
                }
            });
            // Bind User ID Tags
            UserIdTagUtils.bindUserIdTag(mangaActionEntity.getAuthor().getIdTags(),
                    holder.leftName, holder.userTag);
        } else {
            // Without an author, the name, avatar and tag are cleared and the user id is set to
            // -1, so a recycled row shows no earlier author.
            holder.leftName.setText("");
            holder.authorHead.setImageURI(Uri.parse(""));
            holder.authorHead.setUserId(-1);
            holder.userTag.setVisibility(View.GONE);
        }
        holder.leftTime.setText(DateUtils.friendlyTime(mangaActionEntity.getActionTime()));

        // For a reading action, the label string is colored color_4 over its whole length and the
        // chapter name is appended after it, or nothing when the name is null. A save action shows
        // only the collect string.
        if (type == 2) {
            String chapterStr = ManhuarenApplication.getInstance().getString(R.string.str_fc_looking);
            SpannableStringBuilder chapteSsb = new SpannableStringBuilder(chapterStr);
            //字体高亮显示
            ForegroundColorSpan span=new ForegroundColorSpan(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4));
            chapteSsb.setSpan(span, 0, chapterStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            chapteSsb.append(StringUtils.nullToEmpty(mangaActionEntity.getChapterName()));
            holder.centerText.setText(chapteSsb);
        } else if (type == 1) {
            holder.centerText.setText(ManhuarenApplication.getInstance().getString(R.string.str_fc_collect));
        }

        if (mangaActionEntity.getMangaInfo() != null) {
            holder.mangaCover.setImageURI(Uri.parse(StringUtils.nullToEmpty(mangaActionEntity.getMangaInfo().getLogo())));
            holder.mangaName.setText(StringUtils.nullToEmpty(mangaActionEntity.getMangaInfo().getName()));
            // A click total above zero is shown formatted; zero or a negative value shows the
            // placeholder string.
            if (mangaActionEntity.getMangaInfo().getClickTotal() > 0) {
                holder.mangaHot.setText(StringUtils.formatCount(mangaActionEntity.getMangaInfo().getClickTotal()));
            } else {
                holder.mangaHot.setText(ManhuarenApplication.getInstance().getString(R.string.str_click_count));
            }
            holder.mangaType.setText(StringUtils.nullToEmpty(mangaActionEntity.getMangaInfo().getTypes()));
            holder.mangaAuthor.setText(StringUtils.nullToEmpty(mangaActionEntity.getMangaInfo().getAuthor()));
            // Both the info block and the read button carry the manga info as their tag, so the
            // shared listener gets the same entity from either view.
            holder.mangaInfoView.setOnClickListener(itemClickListener);
            holder.mangaInfoView.setTag(mangaActionEntity.getMangaInfo());

            holder.readButton.setOnClickListener(itemClickListener);
            holder.readButton.setTag(mangaActionEntity.getMangaInfo());
            // The row starts with the plain read icon, so a recycled row never keeps the continue
            // icon; the branches below switch it when a read is known.
            holder.readButton.setImageResource(R.mipmap.icon_friend_read);
            // getIsRead works as three states here: -1 unknown, 0 not read, 1 read. For -1, the
            // local read history is looked up by the current user id and the manga's int id. A hit
            // shows the continue icon, copies the app page, page and section id into the manga
            // info and marks it 1. A miss marks it 0. Either way, later binds of the same entity
            // skip the lookup.
            if (mangaActionEntity.getMangaInfo().getIsRead() == -1) {
                ReadhistoryInfoEntity readhistoryInfoEntity = ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(), mangaActionEntity.getMangaInfo().getIntId());
                if (readhistoryInfoEntity != null) {
                    holder.readButton.setImageResource(R.mipmap.icon_friend_read_goon);
                    mangaActionEntity.getMangaInfo().setIsRead(1);
                    mangaActionEntity.getMangaInfo().setReadSectionAppPage(readhistoryInfoEntity.getSectionApppage());
                    mangaActionEntity.getMangaInfo().setReadSectionPage(readhistoryInfoEntity.getSectionPage());
                    mangaActionEntity.getMangaInfo().setSectionId(readhistoryInfoEntity.getSectionId());
                } else {
                    mangaActionEntity.getMangaInfo().setIsRead(0);
                }
            } else if (mangaActionEntity.getMangaInfo().getIsRead() == 0) {
                holder.readButton.setImageResource(R.mipmap.icon_friend_read);
            } else if (mangaActionEntity.getMangaInfo().getIsRead() == 1) {
                holder.readButton.setImageResource(R.mipmap.icon_friend_read_goon);
            }
            // The over icon shows only when isOver is true and is GONE otherwise, so a recycled
            // row cannot keep it by mistake.
            holder.overIcon.setVisibility(mangaActionEntity.getMangaInfo().isOver() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void notifyBottomReached() {
        if (bottomListener != null) {
            bottomListener.onReached(getCount());
        }
    }

    /**
     * Public so that a praise callback can restyle a row after it is liked or unliked. It returns
     * without change when the holder, the post action or its post info is null.
     */
    public void bindLikeButton(Context context, DynamicHolder homeHolder, PostActionEntity postAction) {
        if (homeHolder == null || postAction == null || postAction.getPostInfo() == null) {
            return;
        }
        // A post that is not liked gets the off icon, the commentary background and color_4 text.
        // A liked post gets the on icon, the praise background and white text. Both states set a
        // left padding of 10 pixels.
        if (!postAction.getPostInfo().isAlreadyLiked()) {
            homeHolder.praiseLayout.setPadding(10, 0, 0, 0);
            homeHolder.praiseIcon.setImageResource(R.mipmap.icon_praise_off);
            homeHolder.praiseLayout.setBackgroundResource(R.drawable.bg_commentary_btn);
            homeHolder.praiseCount.setTextColor(context.getResources().getColor(R.color.color_4));
        } else {
            homeHolder.praiseLayout.setPadding(10, 0, 0, 0);
            homeHolder.praiseIcon.setImageResource(R.mipmap.icon_praise_on);
            homeHolder.praiseLayout.setBackgroundResource(R.drawable.bg_praise_btn);
            homeHolder.praiseCount.setTextColor(Color.WHITE);
        }
        // Zero likes shows the nice string instead of a number; any other total is formatted by
        // StringUtils.formatCount.
        if (postAction.getPostInfo().getLikeTotal() == 0) {
            homeHolder.praiseCount.setText(ManhuarenApplication.getInstance().getString(R.string.str_nice));

        } else {
            homeHolder.praiseCount.setText(StringUtils.formatCount(postAction.getPostInfo().getLikeTotal()));
        }
    }

    /**
     * Caches a post row's views, found once at inflation. getItemView and bindLikeButton read
     * these fields directly, since the holder is an inner class.
     */
    public class DynamicHolder {
        private PostHeadView authorHead;
        private TextView authorName;
        private TextView leftTime;
        private TextView rightFromCircle;
        private SourceView sourceView;
        private TextView centerText;
        private TopicPicView topicPics;
        private View lineAll;
        private View lineHalf;
        private RelativeLayout praiseLayout;
        private RelativeLayout commentLayout;
        private TextView praiseCount;
        private TextView commentCount;
        private ImageView praiseIcon;
        private View lineBottom;
        private TextView userTag;

        public DynamicHolder(View view) {
            this.lineAll = view.findViewById(R.id.line_all);
            this.lineHalf = view.findViewById(R.id.line_half);
            this.authorHead = (PostHeadView) view.findViewById(R.id.iv_head);
            this.authorName = (TextView) view.findViewById(R.id.tv_left_name);
            this.leftTime = (TextView) view.findViewById(R.id.tv_left_time);
            this.rightFromCircle = (TextView) view.findViewById(R.id.tv_right_from_circle);
            this.sourceView = (SourceView) view.findViewById(R.id.tv_from_circle);
            this.centerText = (TextView) view.findViewById(R.id.tv_center);
            this.topicPics = (TopicPicView) view.findViewById(R.id.ll_center);
            this.praiseLayout = (RelativeLayout) view.findViewById(R.id.ib_bottom_praise);
            this.commentLayout = (RelativeLayout) view.findViewById(R.id.ib_bottom_commentary);
            this.lineBottom = view.findViewById(R.id.line_bottom);
            this.praiseCount = (TextView) view.findViewById(R.id.tv_bottom_praise);
            this.commentCount = (TextView) view.findViewById(R.id.tv_bottom_commentary);
            this.praiseIcon = (ImageView) view.findViewById(R.id.iv_bottom_praise);

            // These visibilities are first set at inflation. sourceView is set again on each bind.
            rightFromCircle.setVisibility(View.GONE);
            sourceView.setVisibility(View.VISIBLE);

            userTag = (TextView) view.findViewById(R.id.tv_user_tag);
        }
    }

    /**
     * Caches a club row's views. The cover is a SimpleDraweeView loaded from the club's cover URI,
     * and joinButton is a TextView that carries its icon as a compound drawable.
     */
    public class CircleHolder {
        private SimpleDraweeView cover;
        private TextView circleName;
        private TextView content;
        private TextView joinButton;
        private View lineAll;
        private View lineHalf;
        private View lineBottom;

        public CircleHolder(View view) {
            this.lineAll = view.findViewById(R.id.line_all);
            this.lineHalf = view.findViewById(R.id.line_half);
            this.cover = (SimpleDraweeView) view.findViewById(R.id.iv_head);
            this.circleName = (TextView) view.findViewById(R.id.tv_circle_name);
            this.content = (TextView) view.findViewById(R.id.tv_content);
            this.joinButton = (TextView) view.findViewById(R.id.tv_join);
            this.lineBottom = view.findViewById(R.id.line_bottom);
        }
    }

    /**
     * Caches a manga row's views. topicItemLayout is the part collapsed for an empty manga id, and
     * mangaInfoView and readButton are the two tap targets for the shared click listener.
     */
    public class MangaHolder {
        private RelativeLayout topicItemLayout;
        private View mangaInfoView;
        private TextView userTag;
        private View lineAll;
        private View lineHalf;
        private PostHeadView authorHead;
        private TextView leftName;
        private TextView leftTime;
        private TextView rightFromCircle;
        private TextView centerText;
        private View lineBottom;
        private SimpleDraweeView mangaCover;
        private TextView mangaName;
        private TextView mangaHot;
        private TextView mangaAuthor;
        private TextView mangaType;
        private ImageView readButton;
        private ImageView overIcon;

        public MangaHolder(View view) {
            this.topicItemLayout = (RelativeLayout) view.findViewById(R.id.lv_top_topic_item);
            this.mangaInfoView = view.findViewById(R.id.ic_manga_info);
            this.lineAll = view.findViewById(R.id.line_all);
            this.lineHalf = view.findViewById(R.id.line_half);
            this.authorHead = (PostHeadView) view.findViewById(R.id.iv_head);
            this.leftName = (TextView) view.findViewById(R.id.tv_left_name);
            this.leftTime = (TextView) view.findViewById(R.id.tv_left_time);
            this.rightFromCircle = (TextView) view.findViewById(R.id.tv_right_from_circle);
            this.centerText = (TextView) view.findViewById(R.id.tv_center);
            this.lineBottom = view.findViewById(R.id.line_bottom);
            // rightFromCircle is hidden at inflation and no manga bind shows it.
            this.rightFromCircle.setVisibility(View.GONE);

            this.mangaCover = (SimpleDraweeView) view.findViewById(R.id.iv_manga_cover);
            this.mangaName = (TextView) view.findViewById(R.id.tv_manga_name);
            this.mangaHot = (TextView) view.findViewById(R.id.tv_manga_hot);
            this.mangaAuthor = (TextView) view.findViewById(R.id.tv_manga_author);
            this.mangaType = (TextView) view.findViewById(R.id.tv_manga_type);
            this.readButton = (ImageView) view.findViewById(R.id.iv_read_btn);
            this.overIcon = (ImageView) view.findViewById(R.id.iv_is_over);

            userTag = (TextView) view.findViewById(R.id.tv_user_tag);
        }
    }

    /**
     * Caches the title row's single text view, which getItemView fills with the item title or an
     * empty string when the title is null.
     */
    public class TitleHolder {
        private TextView titleText;

        public TitleHolder(View view) {
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
