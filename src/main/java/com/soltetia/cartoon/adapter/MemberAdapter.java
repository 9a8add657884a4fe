/*
 * Lists members with avatar, user name, id tags and a follow icon. The icon image depends on the
 * adapter's mode and on each member's two follow flags. Tapping the icon requires a logged-in
 * user, reports follow or unfollow to the FollowListener, and redraws the icon. updateFollowIcon
 * reads the member and followIcon fields, so convertItem and the click handler both set them
 * before calling it. mode stays 0, which hides the icon, until setMode is called.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.entity.MemberEntity;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

public class MemberAdapter extends SimpleItemAdapter<MemberEntity> {

    /**
     * Values 1, 2 and 3 select an icon rule; any other value, including the default 0, hides the
     * icon.
     */
    private int mode;
    /**
     * Holds the row last bound or clicked; together with followIcon it is the input to
     * updateFollowIcon.
     */
    private MemberEntity member;
    private FollowListener listener;
    private ListView listView;
    private ImageView followIcon;

    // 根据模式和双方关注状态设置关注图标，模式不是1、2、3时隐藏
    private void updateFollowIcon() {
        // Mode 1 looks only at isFollowedByVistor: true gives the mutual icon, false the not-fans
        // icon. In modes 2 and 3, both flags give mutual, only isFollowedByVistor gives yes_fans,
        // and anything else gives not_fans. For example, followedVistor=true with
        // followedByVistor=false gives not_fans in all three modes.
        switch (mode) {
            case 1:
                if (member.isFollowedVistor() && member.isFollowedByVistor()) {
                    followIcon.setImageResource(R.mipmap.icon_self_mutual_fans);
                } else if (member.isFollowedVistor() && !member.isFollowedByVistor()) {
                    followIcon.setImageResource(R.mipmap.icon_self_not_fans);
                } else if (!member.isFollowedVistor() && member.isFollowedByVistor()) {
                    followIcon.setImageResource(R.mipmap.icon_self_mutual_fans);
                } else {
                    followIcon.setImageResource(R.mipmap.icon_self_not_fans);
                }
                break;
            case 2:
            case 3:
                if (member.isFollowedVistor() && member.isFollowedByVistor()) {
                    followIcon.setImageResource(R.mipmap.icon_self_mutual_fans);
                } else if (!member.isFollowedVistor() && member.isFollowedByVistor()) {
                    followIcon.setImageResource(R.mipmap.icon_self_yes_fans);
                } else if (member.isFollowedVistor() && !member.isFollowedByVistor()) {
                    followIcon.setImageResource(R.mipmap.icon_self_not_fans);
                } else {
                    followIcon.setImageResource(R.mipmap.icon_self_not_fans);
                }
                break;
            default:
                followIcon.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void convertItem(final CommonViewHolder holder, final MemberEntity item, final int position) {
        if (item == null) {
            return;
        }

        this.member = item;
        final SimpleDraweeView leftDraweeView = (SimpleDraweeView) holder.findView(R.id.iv_left);
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        followIcon = (ImageView) holder.findView(R.id.iv_right);

        final RelativeLayout relativeLayout = (RelativeLayout) holder.findView(R.id.rl_child);
        final View line = holder.findView(R.id.v_line);

        TextView tv_user_tag = (TextView) holder.findView(R.id.tv_user_tag);

        // New members get a color_6 row with a white divider; other members get a white row with a
        // color_6 divider.
        if (item.isNew()) {
            relativeLayout.setBackgroundColor(holder.getContext().getResources().getColor(R.color.color_6));
            line.setBackgroundColor(0xffffffff);
        } else {
            relativeLayout.setBackgroundColor(0xffffffff);
            line.setBackgroundColor(holder.getContext().getResources().getColor(R.color.color_6));
        }

        leftDraweeView.setImageURI(Uri.parse(StringUtils.safeString(item.getAvatar())));
        tvContent.setText(StringUtils.safeString(item.getUserName()));

        // The icon is made visible before updateFollowIcon because its default branch may have
        // hidden this recycled view on an earlier bind.
        followIcon.setVisibility(View.VISIBLE);
        updateFollowIcon();
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果没登录
                if (UserSession.getUserIdValue() == -1) {
                    ToastUtils.showAppTypedToast(holder.getContext().getResources().getString(R.string.str_add_default_remind), ToastUtils.ToastPersonType.NONE);
                    return;
                }
                if (listener != null) {
                    // The choice uses item's isFollowedByVistor at click time, while the listener
                    // receives getItem(position). The redraw that follows reads item's flags, so
                    // the icon changes only if those flags were updated before it runs.
                    if (item.isFollowedByVistor()) {
                        listener.onUnfollow(getItem(position), mode);
                    } else {
                        listener.onFollow(getItem(position), mode);
                    }
                }
                member = item;
                // The tapped view replaces followIcon so the redraw hits that row, not the row
                // bound last.
                followIcon = (ImageView) view;
                updateFollowIcon();
            }
        });

        UserIdTagUtils.bindUserIdTag(item.getIdTags(), tvContent, tv_user_tag);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_member_item;
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public interface FollowListener {
        void onFollow(MemberEntity item, int mode);

        void onUnfollow(MemberEntity item, int mode);
    }
}
