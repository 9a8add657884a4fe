/*
 * Binds one row of a user's message list from a GetUserMessagesResultEntity. The subject supplies
 * the sender's avatar, name, tags, time and rich text; the optional related content supplies a
 * quoted snippet with a picture; and the source decides whether the row names a manga or a club.
 * The centre text, the related-content block and the reply button all get the single listener
 * given through setClickListener, each carrying a tag set here. Each branch resets the views it
 * does not fill, because rows are recycled.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.common.view.TopicPicView;
import com.soltetia.cartoon.common.view.subview.PostHeadView;
import com.soltetia.cartoon.common.view.subview.SourceView;
import com.soltetia.cartoon.entity.GetUserMessagesResultEntity;
import com.soltetia.cartoon.entity.UserInfoEntity;
import com.manga.mangaxan.R;

import analytics.EventTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalMsgAdapter extends SimpleItemAdapter<GetUserMessagesResultEntity> {
    /**
     * Both markers are four characters long, which the prefix split in convertItem relies on when
     * it adds 4 to indexOf.
     */
    private final String postSuffix = "的帖子：";
    private final String commentSuffix = "的評論：";

    /**
     * Read at bind time and attached to three views, so setClickListener has to be called before
     * rows are bound for them to get it.
     */
    private View.OnClickListener clickListener;

    /**
     * Returns true when the whole string is digits. The pattern also matches an empty string, so
     * convertItem checks for emptiness before calling this and parsing.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_personal_msg_item;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, GetUserMessagesResultEntity item, int position) {
        if (item == null) {
            return;
        }

        PostHeadView ivHead = holder.findView(R.id.iv_left_head);
        TextView tvName = holder.findView(R.id.tv_left_name);
        TextView tvTime = holder.findView(R.id.tv_left_time);
        SourceView tvFrom = holder.findView(R.id.tv_from_circle);
        TextView tvCenter = holder.findView(R.id.tv_center);
        RelativeLayout rlCommentary = holder.findView(R.id.rl_bottom_commentary);
        TextView tvCommentary = holder.findView(R.id.tv_bottom_commentary);
        TopicPicView llConentPic = holder.findView(R.id.ll_center);
        LinearLayout llRoot = holder.findView(R.id.ll_related_content_layout);
        SimpleDraweeView ivRelatedConent = holder.findView(R.id.iv_related_content_pic);
        TextView tvRelatedConent = holder.findView(R.id.tv_related_content);

        Context context = holder.getContext();
        Resources res = context.getResources();

        TextView tvUserTag= holder.findView(R.id.tv_user_tag);

        // The related-content block starts invisible and the picture area gone; the branches below
        // show or hide them again depending on the item.
        llRoot.setVisibility(View.INVISIBLE);
        llConentPic.setVisibility(View.GONE);
        tvCenter.setPadding((int) res.getDimension(com.mangax.pay.R.dimen.space_59), 0, 0, 0);
        llConentPic.setPadding((int) res.getDimension(com.mangax.pay.R.dimen.space_59), 0, 0, 0);
        llConentPic.removeAllViews();

        tvCommentary.setText(res.getString(R.string.str_reply));

        // This visibility is provisional: the last steps of convertItem set rlCommentary again
        // from the subject's reply flag, and that decides what is finally shown.
        if (item.getSource() != null) {
            if (item.getSource().isManga()) {
                rlCommentary.setVisibility(View.GONE);
            } else {
                rlCommentary.setVisibility(View.VISIBLE);
            }
        } else {
            rlCommentary.setVisibility(View.GONE);
        }
        if (item.getSubject() != null) {
            UserInfoEntity user = item.getSubject().getUser();
            if (null != user) {
                ivHead.setImageURI(Uri.parse(StringUtils.nullToEmpty(user.getAvatar())));
                tvName.setText(user.getNickName());

                // A non-empty, all-digit id string is parsed for the head view's user id; anything
                // else, for example "u42" or an empty id, falls back to the entity's integer id.
                if (!StringUtils.isEmpty(user.getId())) {
                    String id = user.getId();
                    if (isNumeric(id)) {
                        ivHead.setUserId(Integer.parseInt(id));
                    } else {
                        ivHead.setUserId(user.getIntId());
                    }
                } else {
                    ivHead.setUserId(user.getIntId());
                }

                ivHead.setOnClick(new PostHeadView.HeadClickListener() {
                    @Override
                    public void onClick() {
                        EventTracker.openUserHome(holder.getContext());
                    }
                });

                //用户标签
                UserIdTagUtils.bindUserIdTag(user.getIdTags(), tvName,tvUserTag);
            } else {
                // With no user, the head gets an empty image and user id -1, the name is cleared
                // and the tag view is hidden, so a recycled row shows no previous sender.
                ivHead.setImageURI(Uri.parse(""));
                ivHead.setUserId(-1);
                tvName.setText("");
                tvUserTag.setVisibility(View.GONE);
            }

            tvTime.setText(DateUtils.friendlyTime(item.getTime()));

            tvCenter.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), item.getSubject().getText()));
            tvCenter.setMovementMethod(LinkMovementMethod.getInstance());
            tvCenter.setOnClickListener(clickListener);
            // The centre text carries the item's source as its tag, so the shared click listener
            // can read it from the view.
            tvCenter.setTag(item.getSource());

        } else {
            ivHead.setImageURI(Uri.parse(""));
            ivHead.setUserId(-1);
            tvName.setText("");
            tvUserTag.setVisibility(View.GONE);
            tvCenter.setText("");
            tvCenter.setOnClickListener(null);
            tvCenter.setTag(null);
            tvTime.setText("");
        }

        if (null != item.getRelatedContent()) {
            llRoot.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(item.getRelatedContent().getPicture())) {
                ivRelatedConent.setVisibility(View.GONE);
            } else {
                ivRelatedConent.setImageURI(Uri.parse(StringUtils.nullToEmpty(item.getRelatedContent().getPicture())));
                ivRelatedConent.setVisibility(View.VISIBLE);
            }
            String text = StringUtils.nullToEmpty(item.getRelatedContent().getText());

            if (!StringUtils.isEmpty(text)) {
                // 整理第二行的文字显示
                String conentString = text;
                String prefix = "";
                // The prefix runs up to and including the first post marker, or else the comment
                // marker. For "Ann的帖子：hello", indexOf is 3, so the prefix is the first 7
                // characters "Ann的帖子：" and "hello" is the remainder. With no marker the prefix is
                // empty and the whole text is the remainder.
                if (conentString.contains(postSuffix)) {
                    prefix = conentString.substring(0, conentString.indexOf(postSuffix) + 4);
                } else if (conentString.contains(commentSuffix)) {
                    prefix = conentString.substring(0, conentString.indexOf(commentSuffix) + 4);
                }

                // Only the prefix goes through the navigation builder; the remainder is turned
                // into a String before it is appended, so it carries no spans.
                tvRelatedConent.setText(RichTextUtils.buildRichTextWithNavigation(holder.getContext(), prefix).append(
                        RichTextUtils.buildRichTextWithListener(conentString.substring(prefix.length(), conentString.length()), null).toString()));

                tvRelatedConent.setOnTouchListener(RichTextUtils.createTouchListener());
                llRoot.setOnClickListener(clickListener);
                llRoot.setTag(item.getSource());
            } else {
                // Related content with empty text hides the whole block, even when a picture is
                // present.
                llRoot.setVisibility(View.GONE);
            }

        } else {
            llRoot.setVisibility(View.GONE);
        }

        if (null != item.getSource()) {
            tvFrom.setVisibility(View.VISIBLE);
            if (item.getSource().isManga()) {
                // A manga source reads str_from, str_manage_from, the manga name and a closing
                // "》"; a club source reads str_from followed by the club name. The matching id is
                // passed to the view in each case.
                tvFrom.setText(res.getString(R.string.str_from) + res.getString(R.string.str_manage_from) + StringUtils.nullToEmpty(
                        item.getSource().getMangaName()) + "》");
                tvFrom.setMangaId(item.getSource().getMangaId());
            } else {
                tvFrom.setText(res.getString(R.string.str_from) + StringUtils.nullToEmpty(item.getSource().getClubName()));
                tvFrom.setClubId(item.getSource().getClubId());
            }

            tvFrom.setOnClick(new SourceView.SourceClickListener() {
                @Override
                public void onSourceClick() {
                    EventTracker.openSourceDetail(holder.getContext());
                }
            });
        } else {
            tvFrom.setVisibility(View.GONE);
        }
        // Final visibility of the reply button: shown only when a subject exists and is a reply,
        // otherwise INVISIBLE, so it keeps its space. The whole item is stored under
        // tag_private_msg_reply for the shared listener.
        rlCommentary.setVisibility(item.getSubject() != null && item.getSubject().isReply() ? View.VISIBLE : View.INVISIBLE);
        rlCommentary.setTag(R.id.tag_private_msg_reply, item);
        rlCommentary.setOnClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
