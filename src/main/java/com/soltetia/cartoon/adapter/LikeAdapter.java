/*
 * Binds like notifications (LikesResultEntity) into rows of the view_circle_hot_post layout. It
 * hides the reward area and the right-side circle source, sets a fixed caption in tv_center, and
 * rebuilds ll_center with one text bubble holding the liked post's content. The liker's avatar and
 * name and the unformatted like time fill the row header.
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
import com.soltetia.cartoon.entity.LikesResultEntity;
import com.manga.mangaxan.R;

/**
 * 群組點讚列表
 */

public class LikeAdapter extends SimpleItemAdapter<LikesResultEntity> {

        @Override
    protected void convertItem(final CommonViewHolder holder, final LikesResultEntity item, final int position) {
        SimpleDraweeView sdvHead = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        TextView tv_left_name = (TextView) holder.findView(R.id.tv_left_name);
        TextView tv_left_time = (TextView) holder.findView(R.id.tv_left_time);
        TextView tv_level = (TextView) holder.findView(R.id.tv_left_lv);
        TextView tvFromCircle = (TextView) holder.findView(R.id.tv_from_circle);
        LinearLayout ll_right_post_reward = (LinearLayout) holder.findView(R.id.ll_right_post_reward);
        ImageView imgJing = (ImageView) holder.findView(R.id.iv_right_wonderful);
        ImageView imgDing = (ImageView) holder.findView(R.id.iv_right_support);
        ImageView imgHot = (ImageView) holder.findView(R.id.iv_right_hot);
        TextView contentTV = (TextView) holder.findView(R.id.tv_center);
        RelativeLayout updateView = (RelativeLayout) holder.findView(R.id.rl_bottom_commentary);
        LinearLayout ll_center = (LinearLayout) holder.findView(R.id.ll_center);
        RelativeLayout support = (RelativeLayout) holder.findView(R.id.ib_bottom_praise);
        ImageView iconLike = (ImageView) holder.findView(R.id.iv_bottom_praise);
        TextView tvLike = (TextView) holder.findView(R.id.tv_bottom_praise);
        TextView tv_right_from_circle = (TextView) holder.findView(R.id.tv_right_from_circle);

        // The source label is forced visible and tinted color_4 on every bind.
        tvFromCircle.setVisibility(View.VISIBLE);
        tvFromCircle.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4));
        ll_right_post_reward.setVisibility(View.GONE); //隐藏打赏

        tv_right_from_circle.setVisibility(View.GONE); //隐藏圈子来源
        contentTV.setText("點贊了妳的評論");
        // The caption and the bubble container are both indented by space_65 on the left, so they
        // start at the same offset.
        contentTV.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_65), 0, 0, 0);
        ll_center.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_65), 0, 0, 0);

        // ll_center is emptied first because rows are recycled. Without this, each bind would add
        // another bubble to the same row.
        ll_center.removeAllViews();
        TextView bubbleView = new TextView(holder.getContext());
        bubbleView.setText("這是內容");

        bubbleView.setTextColor(holder.getContext().getResources().getColor(R.color.color_3));
        // The bubble uses 13sp text, at most three lines ending in an ellipsis, and the
        // bg_d_recommend background. Its padding is space_10, space_9, space_5 and space_9 for
        // left, top, right and bottom.
        bubbleView.setTextSize(13);
        bubbleView.setMaxLines(3);
        bubbleView.setEllipsize(TextUtils.TruncateAt.END);
        bubbleView.setBackgroundResource(R.mipmap.bg_d_recommend);
        bubbleView.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_9),
                (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5), (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_9));
        ll_center.addView(bubbleView);

        // The avatar and name change only when a liker is present; otherwise they keep their
        // previous contents.
        if (item.getLiker() != null) {
            sdvHead.setImageURI(Uri.parse(StringUtils.safeString(item.getLiker().getAvatar())));
            tv_left_name.setText(StringUtils.safeString(item.getLiker().getNickName()));
        }
        // The like time is shown as stored, without DateUtils.friendlyTime formatting.
        tv_left_time.setText(StringUtils.safeString(item.getLikeTime()));
        if (item.getLiker() != null) {
            tv_left_name.setText(StringUtils.safeString(item.getLiker().getNickName()));
        }

        tv_left_time.setText(StringUtils.safeString(item.getLikeTime()));
        // The placeholder bubble text is always replaced: with the post content when a post is
        // attached, otherwise with an empty string.
        if (item.getPost() != null) {
            bubbleView.setText(StringUtils.safeString(item.getPost().getContent()));
        } else {
            bubbleView.setText("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_circle_hot_post;
    }


}
