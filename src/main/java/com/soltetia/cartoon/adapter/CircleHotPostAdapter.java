/*
 * Binds one hot-post reply row: convertItem looks up the row's views in the view_circle_hot_post
 * layout, resets the badge, reward and source views to a fixed state, rebuilds the centre content
 * area, and fills in the author and post time from a RepliesResultEntity. Rows are recycled, so
 * every view it touches is set on each bind, not only when data is present.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.TopicPicView;
import com.soltetia.cartoon.entity.RepliesResultEntity;
import com.manga.mangaxan.R;

public class CircleHotPostAdapter extends SimpleItemAdapter<RepliesResultEntity> {

    @Override
    protected int getLayoutId() {
        return R.layout.view_circle_hot_post;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, RepliesResultEntity item, int position) {
        SimpleDraweeView gvPhoto = holder.findView(R.id.iv_left_head);
        TextView tvName = holder.findView(R.id.tv_left_name);
        TextView tvTime = holder.findView(R.id.tv_left_time);
        TextView tvLevel = holder.findView(R.id.tv_left_lv);
        TextView tvFrom = holder.findView(R.id.tv_from_circle);
        LinearLayout llReward = holder.findView(R.id.ll_right_post_reward);
        ImageView ivWonderful = holder.findView(R.id.iv_right_wonderful);
        ImageView ivSupport = holder.findView(R.id.iv_right_support);
        ImageView ivHot = holder.findView(R.id.iv_right_hot);
        TextView tvState = holder.findView(R.id.tv_center);
        RelativeLayout ibCommentary = holder.findView(R.id.rl_bottom_commentary);
        TopicPicView llCenter = holder.findView(R.id.ll_center);
        RelativeLayout rlPraise = holder.findView(R.id.ib_bottom_praise);
        ImageView ivPraise = holder.findView(R.id.iv_bottom_praise);
        TextView tvPraiseNum = holder.findView(R.id.tv_bottom_praise);
        TextView tvReply = holder.findView(R.id.tv_right_from_circle);

        // The wonderful, support and hot badges and the reward block are always hidden, and the
        // source label is always shown in color_4, so nothing from a previously bound item carries
        // over into a reused row.
        ivWonderful.setVisibility(View.GONE);
        ivSupport.setVisibility(View.GONE);
        ivHot.setVisibility(View.GONE);
        tvFrom.setVisibility(View.VISIBLE);
        tvFrom.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4));
        llReward.setVisibility(View.GONE);
        tvReply.setText(ManhuarenApplication.getInstance().getString(R.string.str_reply));
        tvReply.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_3));
        tvState.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_65), 0, 0, 0);
        llCenter.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_65), 0, 0, 0);
        // The centre container is emptied before a new TextView is added; without this, each
        // rebind of a recycled row would append another copy of the content.
        llCenter.removeAllViews();

        // The reply body is shown as a fresh TextView capped at three lines and ellipsized at the
        // end. It sits on a background image with padding of space_10 on the left, space_9 on top
        // and bottom, and space_5 on the right.
        TextView tv = new TextView(holder.getContext());
        tv.setText(item.getContent());
        tv.setTextColor(holder.getContext().getResources().getColor(R.color.color_3));
        tv.setTextSize(13f);
        tv.setMaxLines(3);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setBackgroundResource(R.mipmap.bg_d_recommend);
        tv.setPadding(
                (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10),
                (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_9),
                (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5),
                (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_9));
        llCenter.addView(tv);

        // The avatar and name come from the author and are cleared when there is none. A null avatar string goes
        // through nullToEmpty before Uri.parse.
        if (item.getAuthor() != null) {
            gvPhoto.setImageURI(Uri.parse(StringUtils.nullToEmpty(item.getAuthor().getAvatar())));
            tvName.setText(StringUtils.nullToEmpty(item.getAuthor().getNickName()));
        } else {
            gvPhoto.setImageURI(Uri.parse(""));
            tvName.setText("");
        }

        // The post time is shown as the entity returns it, with no formatting.
        tvTime.setText(item.getPostTime());
    }
}
