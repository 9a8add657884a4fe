/*
 * Binds user entries to search-result rows showing an avatar loaded from the avatar URL, a fixed
 * follow icon and the nickname.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.UserInfoEntity;
import com.manga.mangaxan.R;

/**
 * description：用户头项目
 */
public class UserHeadAdapter extends SimpleItemAdapter<UserInfoEntity> {

    @Override
    protected void convertItem(CommonViewHolder holder, UserInfoEntity data, int position) {

        //头像
        SimpleDraweeView ivHead = (SimpleDraweeView) holder.findView(R.id.iv_head);
        //关注
        ImageView ivRight = (ImageView) holder.findView(R.id.iv_right);
        //用户名
        TextView tvUserName = (TextView) holder.findView(R.id.tv_content);

        // The views are looked up before this check, but a null entity returns before any of them
        // is set, so the row keeps whatever it showed before.
        if (data == null) {
            return;
        }
        //头像
        ivHead.setImageURI(Uri.parse(StringUtils.safeString(data.getAvatar())));
        //关注
        ivRight.setImageResource(R.mipmap.icon_oh_atteation_normal);
        //用户名
        tvUserName.setText(StringUtils.safeString(data.getNickName()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_search_user_item;
    }
}
