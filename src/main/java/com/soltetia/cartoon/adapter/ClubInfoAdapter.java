/*
 * Fills one circle row of a list from a ClubInfoEntity: cover image, name, today's new-member
 * count, the latest post or a no-post message, today's post count and an activity value. The base
 * SimpleItemAdapter inflates the layout returned by getLayoutId and calls convertItem for each
 * position with a view holder. The entity's isShow flag is state shared across binds: the first
 * bind of an entity records an exposure event and sets the flag, so rebinding the same entity
 * after scrolling does not count it again.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.RichTextUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.ClubInfoEntity;
import com.manga.mangaxan.R;

import analytics.EventTracker;

/**
 * 圈子
 */
public class ClubInfoAdapter extends SimpleItemAdapter<ClubInfoEntity> {
    /**
     * Row layout the base adapter inflates; every id looked up in convertItem must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.lv_item_circles;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, ClubInfoEntity clubInfoEntity, int position) {
        SimpleDraweeView ivLeft = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_circle_title);
        TextView tvContent = (TextView) holder.findView(R.id.tv_circle_content);
        TextView tvMembers = (TextView) holder.findView(R.id.iv_members_number);
        TextView tvMsg = (TextView) holder.findView(R.id.iv_msg_number);
        TextView tvRea = (TextView) holder.findView(R.id.tv_reactive_value);
        holder.findView(R.id.v_line);
        if(clubInfoEntity == null){
            return;
        }
        // A null cover becomes an empty string, so Uri.parse never receives null.
        ivLeft.setImageURI(Uri.parse(StringUtils.nullToEmpty(clubInfoEntity.getCover())));
        tvTitle.setText(StringUtils.nullToEmpty(clubInfoEntity.getName()));
        // Today's count is joined directly to a localized suffix, for example 12 followed by the
        // added-people text.
        tvMembers.setText(clubInfoEntity.getNewMembersToday()+holder.getContext().getResources().getString(R.string.str_people_added));
        Drawable drawable = holder.getContext().getResources().getDrawable(R.mipmap.icon_circle_reply);
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置图片大小，否则不显示
        // Zero and negative counts both take the no-post branch.
        if (clubInfoEntity.getPcrsToday() <= 0) {
            //今天没有发动态
            tvContent.setText(holder.getContext().getResources().getString(R.string.str_not_have_post));
            tvContent.setTextColor(holder.getContext().getResources().getColor(R.color.color_4));
            // Recycled rows may still carry the reply icon from an earlier bind, so it is cleared
            // explicitly here.
            tvContent.setCompoundDrawables(null, null, null, null);

        } else {
            // toString() hands setText only the characters of the built rich text, without any
            // styling spans.
            tvContent.setText(RichTextUtils.buildRichTextPlain(StringUtils.nullToEmpty(clubInfoEntity.getLastPostContent()), null).toString());
            tvContent.setTextColor(holder.getContext().getResources().getColor(R.color.color_8));
            tvContent.setCompoundDrawablePadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5));
            tvContent.setCompoundDrawables(drawable, null,null,null);

        }
        tvMsg.setText(clubInfoEntity.getPcrsToday()+holder.getContext().getResources().getString(R.string.str_release));
        //当活跃度大于等于99的时候就显示99+
        if (!StringUtils.isEmpty(clubInfoEntity.getVitalityString())){
            tvRea.setText(holder.getContext().getResources().getString(R.string.str_active) +"\n" +clubInfoEntity.getVitalityString());
        }else {
            tvRea.setText(holder.getContext().getResources().getString(R.string.str_active) +"\n" + clubInfoEntity.getVitality());

        }
        // When no vitality string is set, this overwrites the text written just above with a
        // capped value: vitality 150 gives "99+", vitality 42 gives "42". When a vitality string
        // exists, the text from the first block stays.
        if (!StringUtils.isEmpty(clubInfoEntity.getVitalityString())){

        }else {
            if (clubInfoEntity.getVitality() >=99){
                tvRea.setText(holder.getContext().getResources().getString(R.string.str_active) +"\n99+");
            }else {
                tvRea.setText(holder.getContext().getResources().getString(R.string.str_active) +"\n" +clubInfoEntity.getVitality());

            }
        }

        //平台统计
        if (!clubInfoEntity.isShow()){
            EventTracker.trackCircleShown(holder.getContext(), clubInfoEntity.getName(), position);//圈子曝光
            // Setting the flag on the entity, not the view, keeps one exposure per entity even
            // though rows are reused.
            clubInfoEntity.setIsShow(true);
        }

    }




}
