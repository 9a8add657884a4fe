/*
 * Binds mention notifications into rows of the hot-post layout, choosing one of three looks from
 * each item's type, and handles taps on the praise, comment and circle areas. convertItem sets the
 * type-dependent parts of a recycled row and attaches a fresh click listener to each tappable
 * view. When a view is tapped, the listener reads the item again by the position captured at bind
 * time. A praise tap sends a like or unlike request for the first picture's post id, flips the
 * row's like styling and the item's liked flag through updatePraiseState, then tells the
 * registered OnPraiseListener. Request results are never read back into the row.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.bean.GetHotClubBean;
import com.soltetia.cartoon.common.utils.BitmapUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.TopicPicView;
import com.soltetia.cartoon.entity.ClubInfoEntity;
import com.soltetia.cartoon.entity.MentionsResultEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.Objects;

/**
 * Row model is MentionsResultEntity; the layout is shared with hot-post rows, so views a given
 * type does not use are hidden rather than absent.
 */
@Deprecated
public class AtMeAdapter extends SimpleItemAdapter<MentionsResultEntity> {

    private Context context;

    /**
     * Type codes are compared with item.getType(); any code other than the reply and like codes,
     * including TYPE_FIRST, falls through to the post branch.
     */
    private final static int TYPE_FIRST = 0;
    private final static int TYPE_SECOND = 1;//回复
    private final static int TYPE_THIRD = 2;//点赞


    public interface EmptyCallback {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_circle_hot_post;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, final MentionsResultEntity item, final int position) {
        // A null item returns before any view is touched, so the recycled row keeps whatever it
        // last showed.
        if (item == null){
            return;
        }
        // Views are looked up on every bind; each branch below sets visibility and padding of the
        // type-dependent views so a recycled row does not keep another type's layout.
        SimpleDraweeView ivLeftHead = (SimpleDraweeView)holder.findView(R.id.iv_left_head);
        TextView tvLeftName = (TextView)holder.findView(R.id.tv_left_name);
        TextView tvLeftTime = (TextView)holder.findView(R.id.tv_left_time);
        TextView tvLeftLv = (TextView)holder.findView(R.id.tv_left_lv);
        TextView tvFromCircle = (TextView)holder.findView(R.id.tv_from_circle);
        LinearLayout llRightPostReward = (LinearLayout)holder.findView(R.id.ll_right_post_reward);
        ImageView ivRightWonderful = (ImageView)holder.findView(R.id.iv_right_wonderful);
        ImageView ivRightSupport = (ImageView)holder.findView(R.id.iv_right_support);
        ImageView ivRightHot = (ImageView)holder.findView(R.id.iv_right_hot);
        TextView tvCenter = (TextView)holder.findView(R.id.tv_center);
        RelativeLayout rlBottomCommentary = (RelativeLayout)holder.findView(R.id.rl_bottom_commentary);
        TopicPicView topicPicView = (TopicPicView)holder.findView(R.id.ll_center);
        RelativeLayout rlBottomPraise = (RelativeLayout)holder.findView(R.id.ib_bottom_praise);
        ImageView ivBottomPraise = (ImageView)holder.findView(R.id.iv_bottom_praise);
        TextView tvBottomPraise = (TextView)holder.findView(R.id.tv_bottom_praise);
        TextView tvBottomCommentary = (TextView)holder.findView(R.id.tv_bottom_commentary);
        TextView tvRightFromCircle = (TextView)holder.findView(R.id.tv_right_from_circle);
        Resources resources = holder.getContext().getResources();
        // With an author, the avatar URI, nickname and a level label such as "Lv3" for level 3 are
        // shown; a null avatar becomes an empty URI string.
        if (item.getAuthor() != null){
            ivLeftHead.setImageURI(Uri.parse(StringUtils.nullToEmpty(item.getAuthor().getAvatar())));
            tvLeftName.setText(StringUtils.nullToEmpty(item.getAuthor().getNickName()));
            tvLeftLv.setText("Lv" + item.getAuthor().getLevel());
        }else{
            // Without an author, the bundled default image is decoded and passed through
            // BitmapUtils.formatBitmap before display.
            Bitmap headPortraitBitmap = BitmapFactory.decodeResource(resources, R.mipmap.mhr_ic_default);
            new BitmapUtils(holder.getContext());
            headPortraitBitmap = BitmapUtils.formatBitmap(headPortraitBitmap);
            ivLeftHead.setImageBitmap(headPortraitBitmap);
        }
        tvLeftTime.setText(item.getPostTime());

        tvFromCircle.setVisibility(View.VISIBLE);
        tvFromCircle.setTextColor(resources.getColor(R.color.color_4));
        tvFromCircle.setText(resources.getString(R.string.str_from)+ item.getClubName());
        tvCenter.setText(item.getContent());
        // Reply rows hide the reward badges, show a reply label with an icon, indent the content
        // by space_65, and place a copy of the content inside topicPicView as a quoted block of at
        // most three lines.
        if (item.getType() == TYPE_SECOND){
            llRightPostReward.setVisibility(View.GONE);
            rlBottomPraise.setVisibility(View.VISIBLE);
            rlBottomCommentary.setVisibility(View.VISIBLE);
            tvRightFromCircle.setVisibility(View.VISIBLE);
            tvRightFromCircle.setText(resources.getString(R.string.str_reply));
            Drawable drawableIcon = holder.getContext().getResources().getDrawable(R.mipmap.icon_replay);
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to the
            // space_13 dimension in both directions.
            drawableIcon.setBounds(0,0,(int)resources.getDimension(com.mangax.pay.R.dimen.space_13),(int)resources.getDimension(com.mangax.pay.R.dimen.space_13));
            tvRightFromCircle.setCompoundDrawables(drawableIcon,null,null,null);
            tvRightFromCircle.setTextColor(resources.getColor(R.color.color_4));
            tvRightFromCircle.setCompoundDrawablePadding(3);
            tvCenter.setPadding((int)resources.getDimension(com.mangax.pay.R.dimen.space_65),0,0,0);
            topicPicView.setPadding((int)resources.getDimension(com.mangax.pay.R.dimen.space_65),0,0,0);
            // Cleared before adding so a rebound row never stacks a second quote view.
            topicPicView.removeAllViews();
            TextView tvCenterSource = new TextView(holder.getContext());
            tvCenterSource.setText(StringUtils.nullToEmpty(item.getContent()));
            tvCenterSource.setTextColor(resources.getColor(R.color.color_3));
            tvCenterSource.setTextSize(13);
            tvCenterSource.setMaxLines(3);
            tvCenterSource.setEllipsize(TextUtils.TruncateAt.END);
            tvCenterSource.setBackgroundResource(R.mipmap.bg_d_recommend);
            tvCenterSource.setPadding((int)resources.getDimension(com.mangax.pay.R.dimen.space_10),(int)resources.getDimension(com.mangax.pay.R.dimen.space_9),(int)resources.getDimension(com.mangax.pay.R.dimen.space_5),(int)resources.getDimension(com.mangax.pay.R.dimen.space_9));
            topicPicView.addView(tvCenterSource);
        }else if (item.getType() == TYPE_THIRD){
            llRightPostReward.setVisibility(View.GONE);
            rlBottomPraise.setVisibility(View.GONE);
            rlBottomCommentary.setVisibility(View.GONE);
            tvRightFromCircle.setVisibility(View.GONE);
            tvCenter.setText("點贊了妳的評論");
            tvCenter.setPadding((int)resources.getDimension(com.mangax.pay.R.dimen.space_65),0,0,0);
            topicPicView.setPadding((int)resources.getDimension(com.mangax.pay.R.dimen.space_65),0,0,0);
            topicPicView.removeAllViews();
            TextView tvCenterSource = new TextView(holder.getContext());
            tvCenterSource.setText(StringUtils.nullToEmpty(item.getContent()));
            tvCenterSource.setTextColor(resources.getColor(R.color.color_3));
            tvCenterSource.setTextSize(13);
            tvCenterSource.setMaxLines(3);
            tvCenterSource.setEllipsize(TextUtils.TruncateAt.END);
            tvCenterSource.setBackgroundResource(R.mipmap.bg_d_recommend);
            tvCenterSource.setPadding((int)resources.getDimension(com.mangax.pay.R.dimen.space_10),(int)resources.getDimension(com.mangax.pay.R.dimen.space_9),(int)resources.getDimension(com.mangax.pay.R.dimen.space_5),(int)resources.getDimension(com.mangax.pay.R.dimen.space_9));
            topicPicView.addView(tvCenterSource);
        }else{
            // Post rows show each badge only when its flag is set and show like and reply counts;
            // padding goes back to zero because a recycled row may still carry the space_65 indent
            // from a reply or like row.
            ivRightWonderful.setVisibility(item.isEssential()?View.VISIBLE:View.GONE);
            ivRightSupport.setVisibility(item.isTop()?View.VISIBLE:View.GONE);
            ivRightHot.setVisibility(item.isHot()?View.VISIBLE:View.GONE);
            rlBottomPraise.setVisibility(View.VISIBLE);
            rlBottomCommentary.setVisibility(View.VISIBLE);
            llRightPostReward.setVisibility(View.VISIBLE);
            tvRightFromCircle.setVisibility(View.GONE);
            tvBottomPraise.setText(""+item.getLikeTotal());
            tvBottomCommentary.setText(""+item.getReplyTotal());
            tvCenter.setPadding(0,0,0,0);
            topicPicView.setPadding(0,0,0,0);
            topicPicView.removeAllViews();
            // Pictures are handed to the descriptor, and isReady is called, only when present;
            // otherwise topicPicView stays empty after removeAllViews.
            if (!StringUtils.isEmpty(item.getPictures())) {
                topicPicView.getDescriptor().setPictures(item.getPictures());
                topicPicView.isReady();
            }
        }
        // A new listener is made for each view on every bind; it keeps this bind's position and
        // holder and dispatches on the clicked view's id.
        rlBottomPraise.setOnClickListener(createClickListener(position, holder));
        rlBottomCommentary.setOnClickListener(createClickListener(position, holder));
        tvFromCircle.setOnClickListener(createClickListener(position, holder));
        tvRightFromCircle.setOnClickListener(createClickListener(position, holder));

        //点赞按钮
        if (!item.isAlreadyLiked()) {
            // Initial praise styling follows the item's liked flag and matches the two states
            // updatePraiseState switches between, so a rebind shows the same look a tap produced.
            rlBottomPraise.setPadding(10, 0, 0, 0);
            ivBottomPraise.setImageResource(R.mipmap.icon_praise_off);
            rlBottomPraise.setBackgroundResource(R.drawable.bg_commentary_btn);
            tvBottomPraise.setTextColor(resources.getColor(R.color.color_4));
        } else {
            rlBottomPraise.setPadding(10, 0, 0, 0);
            ivBottomPraise.setImageResource(R.mipmap.icon_praise_on);
            rlBottomPraise.setBackgroundResource(R.drawable.bg_praise_btn);
            tvBottomPraise.setTextColor(Color.WHITE);
        }
    }

    private OnPraiseListener listener;

    /**
     * Flips both the praise button's look and the item's liked flag in one step, based on the
     * flag's current value: unliked becomes liked with white text, and liked becomes unliked with
     * color_4 text. The row changes at once rather than after the request returns.
     */
    private void updatePraiseState(int position, CommonViewHolder holder){
        RelativeLayout rlBottomPraise = (RelativeLayout)holder.findView(R.id.ib_bottom_praise);
        ImageView ivBottomPraise = (ImageView)holder.findView(R.id.iv_bottom_praise);
        TextView tvBottomPraise = (TextView)holder.findView(R.id.tv_bottom_praise);
        Resources resources = holder.getContext().getResources();
        if (!getItem(position).isAlreadyLiked()) {
            rlBottomPraise.setPadding(10, 0, 0, 0);
            ivBottomPraise.setImageResource(R.mipmap.icon_praise_on);
            rlBottomPraise.setBackgroundResource(R.drawable.bg_praise_btn);
            tvBottomPraise.setTextColor(Color.WHITE);
            getItem(position).setAlreadyLiked(true);
        } else {
            rlBottomPraise.setPadding(10, 0, 0, 0);
            ivBottomPraise.setImageResource(R.mipmap.icon_praise_off);
            rlBottomPraise.setBackgroundResource(R.drawable.bg_commentary_btn);
            tvBottomPraise.setTextColor(resources.getColor(R.color.color_4));
            getItem(position).setAlreadyLiked(false);
        }
    }

    /**
     * Comment taps only notify the listener, praise taps send a request and toggle state, circle
     * taps open the source circle, and reply-label taps show a toast.
     */
    private View.OnClickListener createClickListener(final int position, final CommonViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rl_bottom_commentary) {
                    if (listener != null) {
                        listener.onCommentClick(position);
                    }
                } else if (id == R.id.ib_bottom_praise) {
                    // The request URL is the first picture's post id plus "/like"; for example,
                    // post 42 gives "42/like". Rows without pictures therefore cannot be liked and
                    // show a failure toast. The request direction is chosen from the flag before
                    // updatePraiseState flips it, so swapping these steps would send the opposite
                    // request.
                    if (!StringUtils.isEmpty(getItem(position).getPictures())){
                        if (getItem(position).isAlreadyLiked()) {
                            postUnlike(getItem(position).getPictures().get(0).getPostId()+"/like");
                        } else {
                            postLike(getItem(position).getPictures().get(0).getPostId()+"/like");
                        }
                        updatePraiseState(position, holder);
                        if (listener != null) {
                            listener.onPraise(position);
                        }
                    }else{
                        ToastUtils.showToastMessage("點贊失敗!");
                    }
                } else if (id == R.id.tv_from_circle) {
                    // Only the source club's id is copied into a new ClubInfoEntity, which is
                    // passed under the "circleInformation" key to open the circle screen.
                    ClubInfoEntity clubInfoBean = new ClubInfoEntity();
                    if (getItem(position).getSourceClub() != null){
                        clubInfoBean.setId(getItem(position).getSourceClub().getId());
                        Intent intent = new Intent(v.getContext(), CircleContentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("circleInformation",clubInfoBean);
                        intent.putExtras(bundle);
                        v.getContext().startActivity(intent);
                    }else{
                        ToastUtils.showToastMessage("查找該圈子失敗!");
                    }
                } else if (id == R.id.tv_right_from_circle) {
                    ToastUtils.showToastMessage("回復評論");
                }
            }
        };
    }

    /**
     * Sends the unlike request; every callback body is empty, so neither outcome changes the row
     * or the item.
     */
    private void postUnlike(String url) {
        ComicApi.unlikePost(url, new MHRCallbackListener<GetHotClubBean>() {
            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onSuccess(GetHotClubBean result) {


            }

            @Override
            public void onCustomException(String code, String msg) {

            }
        });
    }

    private void postLike(String url) {
        // Same shape as postUnlike but uses the like endpoint; onAsyncPreOriginal only defers to
        // the parent handler.
        ComicApi.likePost(url, new MHRCallbackListener<Objects>() {

            @Override
            public void onAsyncPreOriginal(String jsonData) {
                super.onAsyncPreOriginal(jsonData);
            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onSuccess(Objects result) {

            }

            @Override
            public void onCustomException(String code, String msg) {

            }
        });
    }

    /**
     * Receives praise and comment clicks; null is allowed and is checked before each call.
     */
    public void setListener(OnPraiseListener listener) {
        this.listener = listener;
    }

    /**
     * Positions passed here are the ones captured when the row was bound.
     */
    public interface OnPraiseListener {
        void onPraise(int position);

        void onCommentClick(int position);
    }
}
