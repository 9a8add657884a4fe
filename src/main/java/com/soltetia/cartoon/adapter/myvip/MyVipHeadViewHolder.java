/*
 * Fills the header row of the VIP screen: user name and avatar, VIP status text, level badges, and
 * a progress strip between two VIP levels. bind is the single entry point. It picks the signed-out
 * or signed-in path from UserSession, then always calls layoutLevelViews. That method measures the
 * texts those paths just set, sizes the four end labels and places the floating grow-value label
 * along the bar. The computed percent travels from bindGrowInfo to layoutLevelViews through the
 * progress bar's tag, so the binding must run before the layout step.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetVipOpenPayInfoBean;
import com.soltetia.cartoon.bean.MHRAnonyUserBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.VipBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

/**
 * 我的VIP页 头部数据
 */

public class MyVipHeadViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView headImage;
    private TextView nameText;
    private TextView vipInfoText;
    private TextView loginText;

    /**
     * Top row with the two level labels and the floating grow-value and grow-speed labels; it is
     * shown and hidden together with growLayout through setLevelVisibility.
     */
    private RelativeLayout levelLayout;
    private TextView leftVipLevelText;
    private TextView rightVipLevelText;
    private TextView growValueText;
    private TextView growSpeedText;

    private RelativeLayout growLayout;
    private TextView leftGrowValueText;
    private TextView rightGrowValueText;
    /**
     * Besides its visible progress, this bar's tag carries the computed percent that
     * layoutLevelViews reads back to position the labels.
     */
    private ProgressBar levelProgressBar;
    private ImageView leftPointImage;
    private ImageView rightPointImage;
    private LinearLayout vipTagLayout;
    private ImageView levelImage;
    private ImageView levelYearImage;

    public MyVipHeadViewHolder(View itemView) {
        super(itemView);

        itemView.setBackgroundColor(Color.parseColor("#ffdc52"));
        headImage = itemView.findViewById(R.id.sdv_head);
        nameText = itemView.findViewById(R.id.tv_name);
        vipInfoText = itemView.findViewById(R.id.tv_vip_info);
        loginText = itemView.findViewById(R.id.tv_login);
        levelLayout = itemView.findViewById(R.id.rl_level_layout1);
        leftVipLevelText = itemView.findViewById(R.id.tv_left_vip_level);
        rightVipLevelText = itemView.findViewById(R.id.tv_right_vip_level);
        growValueText = itemView.findViewById(R.id.tv_grow_value);
        growSpeedText = itemView.findViewById(R.id.tv_grow_speed);
        growLayout = itemView.findViewById(R.id.rl_level_layout2);
        leftGrowValueText = itemView.findViewById(R.id.tv_left_grow_value);
        rightGrowValueText = itemView.findViewById(R.id.tv_right_grow_value);
        levelProgressBar = itemView.findViewById(R.id.pb_level);
        leftPointImage = itemView.findViewById(R.id.iv_level_left_point);
        rightPointImage = itemView.findViewById(R.id.iv_level_right_point);
        vipTagLayout = itemView.findViewById(R.id.ll_vip_tag);
        levelImage = itemView.findViewById(R.id.iv_level);
        levelYearImage = itemView.findViewById(R.id.iv_level_year);
        // Badges and both level rows start hidden; only the signed-in VIP path in bindVipInfo,
        // through bindGrowInfo, makes them visible.
        vipTagLayout.setVisibility(View.GONE);
        setLevelVisibility(View.GONE);

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(itemView.getContext(),
                        LoginActivity.class);
                itemView.getContext().startActivity(login);
            }
        });
    }

    //获取vip等级中，成长值宽度
    private int getGrowValueWidth() {
        // Starts at the space_17 floor, which is returned unchanged when the label has no text.
        int width = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_17);
        if (growValueText.getText() != null) {
            Rect rect = new Rect();
            growValueText.getPaint().getTextBounds(growValueText.getText().toString(), 0, growValueText.getText().toString().length(), rect);
            // The label's footprint is its measured text width plus space_7_5 minus space_6; the
            // next line raises it to at least space_17, so a short value such as a single digit
            // still gets the minimum width.
            width = rect.width() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_7_5) - (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_6);
            width = width > (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_17) ? width : (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_17);
        }
        return width;
    }

    //设定vip等级中，文字控件的位置
    private void layoutLevelViews() {
        int width = 0;
        if (leftVipLevelText == null ||
                rightVipLevelText == null ||
                rightGrowValueText == null ||
                rightGrowValueText.getText() == null) {
            return;
        }

        // Gives the two level labels and the two grow-value end labels one shared width. It then
        // positions growValueText along the bar and places growSpeedText on the side that has
        // room.
        Rect rect = new Rect();
        Paint textPaint = rightVipLevelText.getPaint();
        // The candidate is chosen by character count, not pixel width: "VIP1" is the floor, and a
        // longer left or right level string replaces it, so both level labels are sized from the
        // same string.
        String text = "VIP1";//作为vip等级的防止数字全是数字而宽度不够的方案（左右等级宽度保持一致）。
        if (leftVipLevelText.getText() != null && text.length() < leftVipLevelText.getText().toString().length()) {
            text = leftVipLevelText.getText().toString();
        }
        if (rightVipLevelText.getText() != null && text.length() < rightVipLevelText.getText().toString().length()) {
            text = rightVipLevelText.getText().toString();
        }
        textPaint.getTextBounds(text, 0, text.length(), rect);
        width = rect.width() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5);

        rect = new Rect();
        textPaint = rightGrowValueText.getPaint();
        textPaint.getTextBounds(rightGrowValueText.getText().toString(), 0, rightGrowValueText.getText().toString().length(), rect);
        width = Math.max(width, rect.width() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5));

        RelativeLayout.LayoutParams rightGrowParams = (RelativeLayout.LayoutParams) rightGrowValueText.getLayoutParams();
        rightGrowParams.width = width;
        rightGrowValueText.setLayoutParams(rightGrowParams);
        RelativeLayout.LayoutParams leftGrowParams = (RelativeLayout.LayoutParams) leftGrowValueText.getLayoutParams();
        leftGrowParams.width = width;
        leftGrowValueText.setLayoutParams(leftGrowParams);
        RelativeLayout.LayoutParams leftLevelParams = (RelativeLayout.LayoutParams) leftVipLevelText.getLayoutParams();
        leftLevelParams.width = width;
        leftVipLevelText.setLayoutParams(leftLevelParams);
        RelativeLayout.LayoutParams rightLevelParams = (RelativeLayout.LayoutParams) rightVipLevelText.getLayoutParams();
        rightLevelParams.width = width;
        rightVipLevelText.setLayoutParams(rightLevelParams);

        // The bar length is the smaller screen side minus both end labels and the space_86 margin;
        // for example a 1080 px side, 100 px labels and a 258 px margin give 1080 - 200 - 258 =
        // 622 px.
        int maxProgressBar = ManhuarenApplication.getMinScreenSize() - width * 2 - (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_86);
        int progress = 0;
        // The tag is set by bindGrowInfo; with no tag the label is placed as if progress were 0.
        if (levelProgressBar.getTag() != null) {
            progress = Integer.valueOf(levelProgressBar.getTag().toString());
        }
        int left = 0;
        // At or below 50 percent the label starts at the bar position and extends right, pulled
        // back by the fixed left offset. Above 50 it ends at the bar position, pulled back by its
        // own measured width. Continuing the example, 30 percent gives 622 * 30 / 100 = 186
        // (integer division) before the space_6 and space_16 adjustments.
        if (progress <= 50) {
            left = maxProgressBar * progress / 100 - getLevelLeftOffset() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_16) ;

        } else {
            left = maxProgressBar * progress / 100 - getGrowValueWidth() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_16);
        }
        // The upper bound keeps the label's right edge within the bar plus space_15. The lower
        // bound of 0 is applied first, so if max is negative the result is max.
        int max = maxProgressBar - getGrowValueWidth() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_15);
        left = left > 0 ? left : 0;
        left = left <= max ? left : max;
        RelativeLayout.LayoutParams growParams = (RelativeLayout.LayoutParams) growValueText.getLayoutParams();
        growParams.setMargins(left, 0, 0, 0);
        growValueText.setLayoutParams(growParams);

        RelativeLayout.LayoutParams growSpeedParams = (RelativeLayout.LayoutParams) growSpeedText.getLayoutParams();
        // Passing 0 as the anchor clears any RIGHT_OF or LEFT_OF set by an earlier bind; the
        // holder is reused, and without this both rules could end up set at once.
        growSpeedParams.addRule(RelativeLayout.RIGHT_OF, 0);
        growSpeedParams.addRule(RelativeLayout.LEFT_OF, 0);
        if (progress <= 50) {
            growSpeedParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_grow_value);
            growSpeedParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_6), 0, 0, 0);
        } else {
            // Above 50 percent the speed text sits to the left of the value label, with a right
            // margin of space_6 minus left, which goes negative once left exceeds space_6.
            growSpeedParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_grow_value);
            growSpeedParams.setMargins(0, 0, (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_6) - left, 0);
        }
        growSpeedText.setLayoutParams(growSpeedParams);
    }

    //获取vip等级中，左端的偏移
    private int getLevelLeftOffset() {
        // Used as the back-shift of the grow-value label when progress is at most 50.
        return (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_6);
    }

    private void setLevelVisibility(int visible) {
        levelLayout.setVisibility(visible);
        growLayout.setVisibility(visible);
    }

    //绑定vip等级信息
    private void bindGrowInfo(GetVipOpenPayInfoBean.VipGrowInfo info,
                              boolean isTimeout) {
        // Null grow info hides both level rows and skips every binding below.
        if (info == null) {
            setLevelVisibility(View.GONE);
            return;
        }
        setLevelVisibility(View.VISIBLE);
        // Tapping the grow row opens the web page with the page-title web type.
        growLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(),
                        MHRWebActivity.class);
                intent.putExtra("webType", MHRWebActivity.WEB_TYPE_PAGE_TITLE);
                intent.putExtra("webAdUrl",
                        "https://www.comics.example/vipdj/");
                itemView.getContext().startActivity(intent);
            }
        });
        leftVipLevelText.setText(CommonUtils.nonNullString(info.getLeftVipLevel()));
        rightVipLevelText.setText(CommonUtils.nonNullString(info.getRightVipLevel()));
        growValueText.setText(CommonUtils.nonNullString(info.getUserGrowValueTotal()));
        leftGrowValueText.setText(CommonUtils.nonNullString(info.getLeftGrowValue()));
        rightGrowValueText.setText(CommonUtils.nonNullString(info.getRightGrowValue()));
        Drawable drawable = null;
        // The themed getDrawable overload exists from API 21, and older devices use the
        // single-argument one; the arrow points up when growth is increasing, otherwise down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ManhuarenApplication.getInstance().getResources().getDrawable(info.isIsUserGrowValueIncrease() ? R.mipmap.icon_my_vip_level_up : R.mipmap.icon_my_vip_level_down, ManhuarenApplication.getInstance().getTheme());
        } else {
            drawable = ManhuarenApplication.getInstance().getResources().getDrawable(info.isIsUserGrowValueIncrease() ? R.mipmap.icon_my_vip_level_up : R.mipmap.icon_my_vip_level_down);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        growSpeedText.setCompoundDrawables(null, null, drawable, null);
        try {
            // Percent of the way from the left level to the right level, truncated: 300 owned of
            // 1200 needed gives 25. A needed value of 0 throws ArithmeticException, and the catch
            // shows 0 without touching the tag. On timeout the bar shows 0 but the tag still
            // stores the real percent.
            int progress = info.getUserOwnedGrowValueFromLeftToRight() * 100
                    / info.getNeededGrowValueFromLeftToRight();
            levelProgressBar.setProgress(isTimeout ? 0 : progress);
            levelProgressBar.setTag(progress);
        } catch (Exception e) {
            levelProgressBar.setProgress(0);
        }
        growSpeedText.setText(CommonUtils.nonNullString(info.getUserGrowSpeed()));
        if (isTimeout) {
            growValueText.setTextColor(itemView.getResources().getColor(
                    R.color.color_main));
            // The background is chosen from the bar's displayed progress, so on timeout, where
            // that progress is 0, the left-side timeout background is always used.
            growValueText
                    .setBackgroundResource(levelProgressBar.getProgress() <= 50 ? R.mipmap.bg_my_vip_level_grow_value_left_timeout
                            : R.mipmap.bg_my_vip_level_grow_value_timeout);
        } else {
            growValueText.setTextColor(itemView.getResources().getColor(
                    R.color.color_white));
            growValueText
                    .setBackgroundResource(levelProgressBar.getProgress() <= 50 ? R.mipmap.bg_my_vip_level_grow_value_left
                            : R.mipmap.bg_my_vip_level_grow_value);
        }

        // The left end dot is selected unless timed out.
        if (isTimeout) {
            leftPointImage
                    .setImageResource(R.mipmap.icon_my_vip_level_point_normal);
        } else {
            leftPointImage
                    .setImageResource(R.mipmap.icon_my_vip_level_point_select);
        }
        // The right end dot is selected only when the owned value reaches the needed value and the
        // state is not timed out, for example 1200 of 1200.
        if (info.getUserOwnedGrowValueFromLeftToRight() == 0 || isTimeout) {
            rightPointImage
                    .setImageResource(R.mipmap.icon_my_vip_level_point_normal);
        } else {
            if (info.getUserOwnedGrowValueFromLeftToRight() < info
                    .getNeededGrowValueFromLeftToRight()) {
                rightPointImage
                        .setImageResource(R.mipmap.icon_my_vip_level_point_normal);
            } else {
                rightPointImage
                        .setImageResource(R.mipmap.icon_my_vip_level_point_select);
            }
        }
    }

    //绑定vip信息
    private void bindVipInfo(VipBean vipBean,
                             GetVipOpenPayInfoBean.VipGrowInfo vipGrowInfo) {
        // Display name order: a non-empty nickname, else the user name, with the default string as
        // fallback; the default string is also used when no user is stored.
        MHRUserBean mhrUserBean = UserSession.fetchUser();
        if (mhrUserBean != null) {
            if (!CommonUtils.isEmpty(mhrUserBean.getNickName())) {
                nameText.setText(CommonUtils.nonNullString(mhrUserBean
                        .getNickName()));
            } else {
                nameText.setText(CommonUtils.valueOrDefault(
                        mhrUserBean.getUserName(),
                        ManhuarenApplication.getInstance().getString(
                                R.string.str_logo_default)));
            }
        } else {
            nameText.setText(ManhuarenApplication.getInstance().getString(
                    R.string.str_logo_default));
        }

        // The login link is hidden for every signed-in user, VIP or not.
        loginText.setVisibility(View.GONE);
        // Null VIP data, like isVip 0, shows the not-opened text and leaves badges and level rows
        // as they were; only VIP users reach bindGrowInfo.
        if (vipBean == null) {
            vipInfoText.setText(ManhuarenApplication.getInstance()
                    .getString(R.string.str_my_vip_layout_vip_not_open));
            return;
        }

        if (vipBean.getIsVip() == 0) {
            vipInfoText.setText(ManhuarenApplication.getInstance()
                    .getString(R.string.str_my_vip_layout_vip_not_open));
        } else {
            // Status 0 and 2 show the expiry-time string formatted with getVipExpiredTime and
            // rendered as HTML; status 1 shows the timeout string; any other status leaves
            // vipInfoText unchanged.
            if (vipBean.getVipStatus() == 0
                    || vipBean.getVipStatus() == 2) {
                vipInfoText
                        .setText(Html.fromHtml(String.format(
                                ManhuarenApplication.getInstance().getString(
                                        R.string.str_my_vip_layout_vip_expired_time),
                                vipBean.getVipExpiredTime())));
            } else if (vipBean.getVipStatus() == 1) {
                vipInfoText.setText(ManhuarenApplication.getInstance()
                        .getString(R.string.str_my_vip_layout_vip_timeout));
            }
            vipTagLayout.setVisibility(View.VISIBLE);
            // Level badges are found by resource name: "vip_level_N" for status 0 and
            // "vip_timeout_level_N" for status 1 and 2, only for levels 1 to 5. getIdentifier
            // returns 0 when no such mipmap exists.
            if (vipBean.getVipStatus() == 0) {
                if (vipBean.getVipLevel() >= 1 && vipBean.getVipLevel() <= 5) {
                    levelImage.setVisibility(View.VISIBLE);
                    int id = ManhuarenApplication.getInstance().getResources().getIdentifier("vip_level_" + vipBean.getVipLevel(), "mipmap", ManhuarenApplication.getInstance().getAppPackageName());
                    levelImage.setImageResource(id);
                }

                // The year badge is shown only when getVipTag is 1.
                if (vipBean.getVipTag() == 1) {
                    levelYearImage.setVisibility(View.VISIBLE);
                    levelYearImage.setImageResource(R.mipmap.vip_level_year);
                }

            } else if (vipBean.getVipStatus() == 1 || vipBean.getVipStatus() == 2) {
                if (vipBean.getVipLevel() >= 1 && vipBean.getVipLevel() <= 5) {
                    levelImage.setVisibility(View.VISIBLE);
                    int id = ManhuarenApplication.getInstance().getResources().getIdentifier("vip_timeout_level_" + vipBean.getVipLevel(), "mipmap", ManhuarenApplication.getInstance().getAppPackageName());
                    levelImage.setImageResource(id);
                }

                if (vipBean.getVipTag() == 1) {
                    levelYearImage.setVisibility(View.VISIBLE);
                    levelYearImage.setImageResource(R.mipmap.vip_timeout_level_year);
                }

            }

            // Only status 1 counts as timed out for the progress strip; status 2 uses the timeout
            // badges but the normal grow colours and dots.
            bindGrowInfo(vipGrowInfo, vipBean.getVipStatus() == 1 ? true : false);
        }
    }

    /**
     * 绑定未登录情况时的信息
     */
    private void bindLoginInfo() {
        // Signed-out path: the name comes from the anonymous user, with the same fallback order as
        // bindVipInfo.
        MHRAnonyUserBean mhrAnonyUserBean = UserSession
                .fetchAnonymousUser();
        if (mhrAnonyUserBean != null) {
            if (!CommonUtils.isEmpty(mhrAnonyUserBean.getNickname())) {
                nameText.setText(CommonUtils.nonNullString(mhrAnonyUserBean
                        .getNickname()));
            } else {
                nameText.setText(CommonUtils.valueOrDefault(
                        mhrAnonyUserBean.getUserName(),
                        ManhuarenApplication.getInstance()
                                .getString(R.string.str_logo_default)));
            }
        } else {
            nameText.setText(ManhuarenApplication.getInstance().getString(
                    R.string.str_logo_default));
        }
        // Shows the login link and prompt and hides the level rows; the VIP tag layout keeps
        // whatever visibility it already had.
        loginText.setVisibility(View.VISIBLE);
        vipInfoText.setText(ManhuarenApplication.getInstance().getString(
                R.string.str_my_vip_login_info));
        setLevelVisibility(View.GONE);
    }

    public void bind(GetVipOpenPayInfoBean.VipGrowInfo vipGrowInfo, VipBean vipBean) {
        // A user id of -1 marks the signed-out state.
        if (UserSession.getUserIdValue() == -1) {// 未登录
            bindLoginInfo();
        } else {
            bindVipInfo(vipBean, vipGrowInfo);
        }
        // The avatar is set only when a full user is stored; otherwise the view keeps its previous
        // image.
        if (UserSession.fetchUser() != null) {
            headImage.setImageURI(Uri.parse(CommonUtils.nonNullString(UserSession
                    .fetchUser().getUserHeadimageUrl())));
        }
        // Runs after either bind path because it measures the texts and reads the progress tag
        // those paths set; it runs even when the level rows are hidden.
        layoutLevelViews();
    }
}
