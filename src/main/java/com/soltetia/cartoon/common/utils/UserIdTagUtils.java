/*
 * Shows badges next to a user's nickname. The first tag in a list becomes a rounded, colored text
 * label, and a VipBean picks the hat, level and yearly icons. The tag methods measure the label
 * text, give the nickname a right margin of that width, and pull the label back left by the same
 * amount with a negative margin. The label then sits in the space reserved beside the name. Both
 * layout casts need the views to have RelativeLayout params. The padding added to each measured
 * width is computed once, when the class loads.
 */
package com.soltetia.cartoon.common.utils;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.VipBean;
import com.soltetia.cartoon.entity.UserIdTagsEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class UserIdTagUtils {
    /**
     * Extra pixels added to the measured text width: 10dp converted to pixels, or 30px at a
     * density of 3.
     */
    private static int tagMarginPx;

    static{
        tagMarginPx = (int) ManhuarenApplication.dipToPx(10);
    }

    /**
     * 设置用户名旁边的标签
     * @param nameTagsList
     * @param nickName
     * @param nickNameTagsTv
     */
    public static void bindUserIdTag(ArrayList<UserIdTagsEntity> nameTagsList, TextView nickName, TextView nickNameTagsTv) {
        // On an empty list or empty content, only the tag view is hidden. Margins set by an
        // earlier bind on the same views stay as they were.
        if (CommonUtils.isListEmpty(nameTagsList)) {
            nickNameTagsTv.setVisibility(View.GONE);
        } else {
            //取第一个
            UserIdTagsEntity userIdTagsEntity = nameTagsList.get(0);
            if (CommonUtils.isStringEmpty(userIdTagsEntity.getContent())) {
                nickNameTagsTv.setVisibility(View.GONE);
            } else {
                nickNameTagsTv.setVisibility(View.VISIBLE);
                nickNameTagsTv.setText(userIdTagsEntity.getContent());
                nickNameTagsTv.setBackground(RoundDrawableUtils.createRoundedColorDrawable(userIdTagsEntity.getBgcolor()));
                try {
                    // A null or unparseable text color is caught and logged, and the text keeps
                    // its previous color. The background color has already been applied by this
                    // point.
                    nickNameTagsTv.setTextColor(Color.parseColor(userIdTagsEntity.getTextcolor().trim()));
                } catch (Exception e) {
                    LogUtils.printException(e);
                }

                Rect rectText = new Rect();
                nickNameTagsTv.getPaint().getTextBounds(userIdTagsEntity.getContent(), 0,
                        userIdTagsEntity.getContent().length(), rectText);
                // The width is the text bounds plus the 10dp pad: 90px of text at density 3 gives
                // 120px. The view's own padding is not measured.
                int nickNameTagsTvwidth = rectText.width() + tagMarginPx;//TextView的实际像素宽度

                RelativeLayout.LayoutParams nickNameLP = (RelativeLayout.LayoutParams) nickName
                        .getLayoutParams();
                // The name reserves this width on its right, and the tag then moves left by the
                // same amount. With a width of 120, the name gets a right margin of 120 and the
                // tag a left margin of -120.
                nickNameLP.setMargins(0, 0, nickNameTagsTvwidth, 0);
                nickName.setLayoutParams(nickNameLP);

                RelativeLayout.LayoutParams nickNameTagsLP = (RelativeLayout.LayoutParams) nickNameTagsTv
                        .getLayoutParams();
                nickNameTagsLP.setMargins(-nickNameTagsTvwidth, 0, 0, 0);
                nickNameTagsTv.setLayoutParams(nickNameTagsLP);
            }
        }
    }

    /**
     * 设置用户名旁边的标签(有修饰物位移值)
     * @param nameTagsList
     * @param nickName
     * @param nickNameTagsTv
     * @param yufu_widget_width 转化成实际像素后的减去的边框宽度
     */
    public static void bindUserIdTagWithOffset(ArrayList<UserIdTagsEntity> nameTagsList, TextView nickName, TextView nickNameTagsTv, LinearLayout nickNameTagsLl, int yufu_widget_width) {
        // Works like bindUserIdTag, but adds the extra decoration width to both margins and puts
        // the negative margin on the enclosing LinearLayout, not on the text view. The hide
        // branches still hide only the text view.
        if (CommonUtils.isListEmpty(nameTagsList)) {
            nickNameTagsTv.setVisibility(View.GONE);
        } else {
            //取第一个
            UserIdTagsEntity userIdTagsEntity = nameTagsList.get(0);
            if (CommonUtils.isStringEmpty(userIdTagsEntity.getContent())) {
                nickNameTagsTv.setVisibility(View.GONE);
            } else {
                nickNameTagsTv.setVisibility(View.VISIBLE);
                nickNameTagsTv.setText(userIdTagsEntity.getContent());
                nickNameTagsTv.setBackground(RoundDrawableUtils.createRoundedColorDrawable(userIdTagsEntity.getBgcolor()));
                try {
                    nickNameTagsTv.setTextColor(Color.parseColor(userIdTagsEntity.getTextcolor().trim()));
                } catch (Exception e) {
                    LogUtils.printException(e);
                }

                Rect rectText = new Rect();
                nickNameTagsTv.getPaint().getTextBounds(userIdTagsEntity.getContent(), 0,
                        userIdTagsEntity.getContent().length(), rectText);
                int nickNameTagsTvwidth = rectText.width() + tagMarginPx;//TextView的实际像素宽度

                RelativeLayout.LayoutParams nickNameLP = (RelativeLayout.LayoutParams) nickName
                        .getLayoutParams();
                // With a 120px tag and a 24px decoration width, the name gets a 144px right margin
                // and the LinearLayout a left margin of -144px.
                nickNameLP.setMargins(0, 0, nickNameTagsTvwidth + yufu_widget_width, 0);
                nickName.setLayoutParams(nickNameLP);

                RelativeLayout.LayoutParams nickNameTagsLP = (RelativeLayout.LayoutParams) nickNameTagsLl
                        .getLayoutParams();
                nickNameTagsLP.setMargins(-nickNameTagsTvwidth - yufu_widget_width, 0, 0, 0);
                nickNameTagsLl.setLayoutParams(nickNameTagsLP);
            }
        }
    }

    /**
     * 设置用户vip帽子，等级和年费标
     * @param vipForm
     * @param imageViewUserHat
     * @param imageViewUserVipLevel
     * @param imageViewUserVipYear
     */
    public static void bindVipIcons(VipBean vipForm, ImageView imageViewUserHat, ImageView imageViewUserVipLevel, ImageView imageViewUserVipYear) {
        // If any image view is missing, the method returns without changing anything, even when
        // vipForm is null.
        if(imageViewUserHat==null || imageViewUserVipLevel==null || imageViewUserVipYear==null){
            return;
        }

        if (vipForm == null) {
            imageViewUserHat.setVisibility(View.GONE);
            imageViewUserVipLevel.setVisibility(View.GONE);
            imageViewUserVipYear.setVisibility(View.GONE);
        } else {
            // Status 0 uses the active icon set, and status 1 or 2 the timeout set. Any other
            // status leaves all three views as they were.
            if (vipForm.getVipStatus() == 0) {
                //vip正常
                imageViewUserHat.setVisibility(View.VISIBLE);
                imageViewUserHat.setImageResource(R.mipmap.vip_hat);
                // A level outside 1 to 5, or a tag other than 1, hides that view.
                if (vipForm.getVipLevel() >= 1 && vipForm.getVipLevel() <= 5) {
                    imageViewUserVipLevel.setVisibility(View.VISIBLE);
                    // The level icon is looked up by name, so level 3 resolves "vip_level_3" in
                    // mipmap in the app's package. getIdentifier returns 0 when no resource has
                    // that name.
                    imageViewUserVipLevel.setImageResource(ManhuarenApplication.getInstance().getResources().getIdentifier("vip_level_" + vipForm.getVipLevel(), "mipmap", ManhuarenApplication.getInstance().getAppPackageName()));
                } else {
                    imageViewUserVipLevel.setVisibility(View.GONE);
                }
                if (vipForm.getVipTag() == 1) {
                    imageViewUserVipYear.setVisibility(View.VISIBLE);
                    imageViewUserVipYear.setImageResource(R.mipmap.vip_level_year);
                } else {
                    imageViewUserVipYear.setVisibility(View.GONE);
                }
            } else if (vipForm.getVipStatus() == 1 || vipForm.getVipStatus() == 2) {
                //vip过期
                imageViewUserHat.setVisibility(View.VISIBLE);
                imageViewUserHat.setImageResource(R.mipmap.vip_timeout_hat);
                // The expired branch uses the same 1 to 5 range check, but with
                // "vip_timeout_level_" names, so level 2 gives "vip_timeout_level_2".
                if (vipForm.getVipLevel() >= 1 && vipForm.getVipLevel() <= 5) {
                    imageViewUserVipLevel.setVisibility(View.VISIBLE);
                    imageViewUserVipLevel.setImageResource(ManhuarenApplication.getInstance().getResources().getIdentifier("vip_timeout_level_" + vipForm.getVipLevel(), "mipmap", ManhuarenApplication.getInstance().getAppPackageName()));
                } else {
                    imageViewUserVipLevel.setVisibility(View.GONE);
                }
                // As in the active branch, only a tag of exactly 1 shows the yearly badge, here
                // with the timeout image.
                if (vipForm.getVipTag() == 1) {
                    imageViewUserVipYear.setVisibility(View.VISIBLE);
                    imageViewUserVipYear.setImageResource(R.mipmap.vip_timeout_level_year);
                } else {
                    imageViewUserVipYear.setVisibility(View.GONE);
                }
            }
        }
    }
}
