/*
 * Binds one club entry into a list row, showing its cover, name, recent member count, a preview of
 * the latest post or a no-posts placeholder, its post count and its activity value. The base
 * adapter calls convertItem once per row with that row's holder and item, and getLayoutId supplies
 * the row layout. The views are looked up before the null check, so a null club returns without
 * changing any of them.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.AddedClubInfoEntity;
import com.manga.mangaxan.R;

public class CircleAdapter extends SimpleItemAdapter<AddedClubInfoEntity> {

    @Override
    protected void convertItem(CommonViewHolder holder, AddedClubInfoEntity club, int position) {
        SimpleDraweeView circleCover = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        TextView circleTitle = (TextView) holder.findView(R.id.tv_circle_title);
        TextView reply = (TextView) holder.findView(R.id.tv_circle_content);
        TextView addedMembers = (TextView) holder.findView(R.id.iv_members_number);
        TextView posts = (TextView) holder.findView(R.id.iv_msg_number);
        TextView vitality = (TextView) holder.findView(R.id.tv_reactive_value);
        holder.findView(R.id.v_line);
        if (club == null) {
            return;
        }

        circleCover.setImageURI(Uri.parse(StringUtils.nullToEmpty(club.getCover())));
        circleTitle.setText(StringUtils.nullToEmpty(club.getName()));
        addedMembers.setText(club.getRecentMembers() + holder.getContext().getResources().getString(R.string.str_people_added));

        // The bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing for a drawable with empty bounds.
        Drawable drawable = holder.getContext().getResources().getDrawable(R.mipmap.icon_circle_reply);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // A count of zero or less shows the placeholder in color_4 with no icon. Otherwise the row
        // shows the last post as plain text with the reply icon. Both branches set the text, color
        // and drawables, so neither leaves behind the other's state.
        if (club.getRecentPosts() <= 0) {
            reply.setText(holder.getContext().getResources().getString(R.string.str_not_have_post));
            reply.setTextColor(holder.getContext().getResources().getColor(R.color.color_4));
            reply.setCompoundDrawables(null, null, null, null);
        } else {
            // Rich-text markup is built and then flattened with toString, so only the plain
            // characters of the last post are shown.
            reply.setText(RichTextUtils.buildRichTextPlain(StringUtils.nullToEmpty(club.getLastPostContent()), null).toString());
            reply.setTextColor(holder.getContext().getResources().getColor(R.color.color_8));
            reply.setCompoundDrawablePadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5));
            reply.setCompoundDrawables(drawable, null, null, null);
        }

        posts.setText(club.getRecentPosts() + holder.getContext().getResources().getString(R.string.str_release));
        // The vitality string is shown by default and is only replaced below when it is empty.
        vitality.setText(holder.getContext().getResources().getString(R.string.str_active) + "\n" + club.getVitalityString());
        //活跃值超过99
        if (StringUtils.isEmpty(club.getVitalityString())) {
            // An empty vitality string falls back to the number, capped for display. For example,
            // 120 becomes "99+" and 42 stays "42", and exactly 99 also shows "99+".
            if (club.getVitality() >= 99) {
                vitality.setText(holder.getContext().getResources().getString(R.string.str_active) + "\n99+");
            } else {
                vitality.setText(holder.getContext().getResources().getString(R.string.str_active) + "\n" + club.getVitality());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_item_circles;
    }
}
