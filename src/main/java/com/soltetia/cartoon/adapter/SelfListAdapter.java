/*
 * Binds rows of a profile-style menu list for SimpleItemAdapter, shaping each row from its
 * SelfListEntity and from sourceTag, the simple class name of the screen that hosts the list. Each
 * bind first hides the ad tag and every divider, then turns dividers back on by line type and sets
 * the red count badge, the right-hand text and the optional avatar. Rows hosted by
 * PersonalActivity show a name label without an icon. All others show an icon and content text,
 * with game rows drawing from their game bean and the VIP row adding a second text.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.PersonalActivity;
import com.soltetia.cartoon.activities.SelfWalletActivity;
import com.soltetia.cartoon.activities.SettingActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.image.ImagePipelineConfigs;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.fragments.SelfFragment;
import com.mangax.pay.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URI;

public class SelfListAdapter extends SimpleItemAdapter<SelfListEntity> {

    //来源页
    private String sourceTag = "";

    /**
     * Dimensions are read once per adapter through the imported R, whereas the layout, view and
     * string ids below are qualified with com.manga.mangaxan.R. iconSize and iconSmallSize switch
     * the icon between game and regular rows, and lineMargin insets the half divider.
     */
    private int iconSize = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_60);
    private int iconSmallSize = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_20);
    private int halfLineMargin = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_39);
    private int lineMargin = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_20);

    /**
     * Shared loader handed to AdImageLoader when a game row draws its ad tag.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SelfListAdapter() {
    }

    /**
     * The tag is compared against the simple class names of host screens; the no-argument
     * constructor leaves it empty, which matches none of them.
     */
    public SelfListAdapter(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    protected int getLayoutId() {
        return com.manga.mangaxan.R.layout.lv_item_self;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, SelfListEntity item, int position) {
        RelativeLayout layout = holder.findView(com.manga.mangaxan.R.id.rl_layout);
        View lineAll = holder.findView(com.manga.mangaxan.R.id.line_all);
        View lineHalf = holder.findView(com.manga.mangaxan.R.id.line_half);
        ImageView icon = holder.findView(com.manga.mangaxan.R.id.iv_icon);
        TextView content = holder.findView(com.manga.mangaxan.R.id.tv_content);

        ImageView arrow = holder.findView(com.manga.mangaxan.R.id.iv_arrow);
        TextView redPoint = holder.findView(com.manga.mangaxan.R.id.tv_red_point);

        TextView rightContent = holder.findView(com.manga.mangaxan.R.id.tv_context_right);
        SimpleDraweeView head = holder.findView(com.manga.mangaxan.R.id.iv_head);
        View lineBottom = holder.findView(com.manga.mangaxan.R.id.line_bottom);
        View lineSpace = holder.findView(com.manga.mangaxan.R.id.line_space);

        TextView nameText = holder.findView(com.manga.mangaxan.R.id.tv_name);

        TextView subContentText = holder.findView(com.manga.mangaxan.R.id.tv_sub_content);
        SimpleDraweeView gameIcon = holder.findView(com.manga.mangaxan.R.id.iv_game_icon);
        RecycledImageView adTag = holder.findView(com.manga.mangaxan.R.id.iv_ad_tag);
        TextView content2 = holder.findView(com.manga.mangaxan.R.id.tv_content2);

        // The white item background is applied to every row except the first one when the host is
        // SelfFragment.
        if (position != 0 || !sourceTag.equals(SelfFragment.class.getSimpleName())) {
            layout.setBackgroundResource(com.manga.mangaxan.R.drawable.bg_self_item_bg_white);
        }

        // The optional views are hidden first, so a recycled row starts from the same state before
        // the line type turns its dividers back on.
        adTag.setVisibility(View.GONE);
        lineAll.setVisibility(View.GONE);
        lineHalf.setVisibility(View.GONE);
        lineBottom.setVisibility(View.GONE);
        lineSpace.setVisibility(View.GONE);

        // Line type 1 shows the half divider, 2 the half divider plus spacer, 3 the spacer only, 4
        // the half, bottom and spacer while hiding the arrow but keeping its space, and 5 the
        // bottom divider; 0 and other values leave all of them hidden.
        if (item.getLineType() != 0) {
            if (item.getLineType() == 1) {
                lineHalf.setVisibility(View.VISIBLE);
            } else if (item.getLineType() == 2) {
                lineHalf.setVisibility(View.VISIBLE);
                lineSpace.setVisibility(View.VISIBLE);
            } else if (item.getLineType() == 3) {
                lineSpace.setVisibility(View.VISIBLE);
            } else if (item.getLineType() == 4) {
                lineHalf.setVisibility(View.VISIBLE);
                lineBottom.setVisibility(View.VISIBLE);
                lineSpace.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.INVISIBLE);
            } else  if (item.getLineType() == 5){
                lineBottom.setVisibility(View.VISIBLE);
            }
        }

        // formatCount shapes the count shown in the badge; counts of 0 or below hide it.
        if (item.getRedCount() > 0) {
            redPoint.setVisibility(View.VISIBLE);
            redPoint.setText(StringUtils.formatCount(item.getRedCount()));
        } else {
            redPoint.setVisibility(View.GONE);
        }

        // Only the wallet and VIP rows interpret the right-hand text as HTML; other rows show it
        // as plain text.
        if (item.getContentId() == com.manga.mangaxan.R.string.str_self_wallet || item.getContentId() == com.manga.mangaxan.R.string.str_self_vip) {
            rightContent.setText(Html.fromHtml(StringUtils.safeString(item.getContentRight())));
        } else {
            rightContent.setText(StringUtils.safeString(item.getContentRight()));
        }
        if (item.isShowHead()) {
            head.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getHeadUrl())) {
                // default head image resource
                head.setImageURI(Uri.parse(ImagePipelineConfigs.RES_PREFIX + "2131624254"));
            } else {
                try {
                    // throws on a malformed URL, leaving the head image unchanged
                    new URI(item.getHeadUrl());
                    head.setImageURI(Uri.parse(item.getHeadUrl()));
                } catch (Exception e) {
                }
            }
        } else {
            head.setVisibility(View.GONE);
        }

        // PersonalActivity rows show the content string in the name label, narrow the half
        // divider's left margin to space_10 and give the right text a space_12 right margin. Here
        // the content id must name a real string, since only the other branch checks it for 0.
        if (sourceTag.equals(PersonalActivity.class.getSimpleName())) {
            icon.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(StringUtils.safeString(holder.getContext().getString(item.getContentId())));
            content.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineHalf.getLayoutParams();
            layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_10), 0, 0, 0);
            lineHalf.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rightContent.getLayoutParams();
            layoutParams2.setMargins(0, 0, (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_12), 0);
            rightContent.setLayoutParams(layoutParams2);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.getIconId());
            nameText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            if (item.getContentId() != 0) {
                content.setText(StringUtils.safeString(holder.getContext().getString(item.getContentId())));
            } else {
                content.setText("");
            }

            subContentText.setVisibility(View.GONE);
            // Both outcomes leave the sub-content visible, empty or not; the game check below
            // settles its final visibility.
            if (!StringUtils.isEmpty(item.getSubContent())) {
                subContentText.setVisibility(View.VISIBLE);
                subContentText.setText(item.getSubContent());
            } else {
                subContentText.setVisibility(View.VISIBLE);
                subContentText.setText("");
            }

            // Game half dividers run edge to edge; all others are inset by lineMargin on both
            // sides.
            if (item.isGameHalfLine()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineHalf.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                lineHalf.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineHalf.getLayoutParams();
                layoutParams.setMargins(lineMargin, 0, lineMargin, 0);
                lineHalf.setLayoutParams(layoutParams);
            }

            // A game row shows the game icon and sub-content, enlarges the regular icon to
            // iconSize, and takes its title, description and image from the game bean, clearing
            // all three when the bean is null. The ad tag is drawn only when the bean is present.
            if (item.isGame()) {
                subContentText.setVisibility(View.VISIBLE);
                gameIcon.setVisibility(View.VISIBLE);
                icon.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                layoutParams.width = layoutParams.height = iconSize;
                icon.setLayoutParams(layoutParams);
                if (item.getGameBean() != null) {
                    content.setText(StringUtils.safeString(item.getGameBean().getTitle()));
                    subContentText.setText(StringUtils.safeString(item.getGameBean().getDescription()));
                    gameIcon.setImageURI(Uri.parse(item.getGameBean().getImageUrl()));

                } else {
                    content.setText("");
                    subContentText.setText("");
                    gameIcon.setImageURI(Uri.parse(""));
                }

                if (item.getGameBean() != null) {
                    AdImageLoader.displayGdtAd(adTag, item.getGameBean().getIsShowAdSign(), item.getGameBean().getAdSignUrl(), imageLoader);
                }
            } else {
                subContentText.setVisibility(View.GONE);
                gameIcon.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);

                // Regular rows shrink the icon back to iconSmallSize, undoing the size a recycled
                // game row may have set.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                layoutParams.width = layoutParams.height = iconSmallSize;
                icon.setLayoutParams(layoutParams);
            }

            // Because it runs last, this decides the icon's final visibility. Wallet and setting
            // hosts drop the row padding and hide the icon, while other hosts show it with the
            // item's icon resource, game rows included.
            if (sourceTag.equals(SelfWalletActivity.class.getSimpleName()) || sourceTag.equals(PersonalActivity.class.getSimpleName())
                    || sourceTag.equals(SettingActivity.class.getSimpleName())) {
                layout.setPadding(0, 0, 0, 0);
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.getIconId());
            }

            // Only the VIP row shows the second content text.
            if (item.getContentId() == com.manga.mangaxan.R.string.str_self_vip) {
                content2.setVisibility(View.VISIBLE);
                content2.setText(StringUtils.safeString(item.getContent2()));
            } else {
                content2.setVisibility(View.GONE);
            }
        }
    }
}
