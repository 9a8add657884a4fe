/*
 * Binds one hot-gift row: the game icon, a single-line title of the game name followed by the gift
 * name in small blue parentheses, and the gift description.
 */
package com.soltetia.cartoon.adapter.game;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.SimpleItemAdapter;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.entity.GameHotGiftItemEntity;
import com.manga.mangaxan.R;

public class GameHotGiftAdapter extends SimpleItemAdapter<GameHotGiftItemEntity> {

    @Override
    protected int getLayoutId() {
        return R.layout.lv_game_circle_item;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, GameHotGiftItemEntity entity, int position) {
        RelativeLayout llRootView = (RelativeLayout) holder.findView(R.id.rl_game_circle);
        SimpleDraweeView mLeftHead = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        LinearLayout layoutContext = (LinearLayout) holder.findView(R.id.ll_game_circle);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_game_title);
        TextView tvContext = (TextView) holder.findView(R.id.tv_game_content);
        TextView publish = (TextView) holder.findView(R.id.tv_circle_num);
        ImageView ivMore = (ImageView) holder.findView(R.id.iv_down_more);
        View mLine = holder.findView(R.id.v_line);

        // The count text and expand arrow of the shared row layout are always hidden in this list.
        publish.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);

        // Positions at or past the end of getItems() inset the root layout. All other positions
        // inset the icon and text block instead. Both branches show the divider.
        if (position >= getItems().size()) {
            mLine.setVisibility(View.VISIBLE);
            llRootView.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            mLeftHead.setPadding(0, 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0);
            layoutContext.setPadding(0, 0, 0, 0);
        } else {
            mLine.setVisibility(View.VISIBLE);
            llRootView.setPadding(0, 0, 0, 0);
            mLeftHead.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            layoutContext.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        }
        // nonNull wraps the icon value so Uri.parse is never handed null.
        mLeftHead.setImageURI(Uri.parse(CommonUtils.nonNull(entity.getIcon())));
        // Both names are concatenated into markup and parsed by Html.fromHtml, so markup
        // characters in either string are interpreted rather than shown. The small and font tags
        // style only the parenthesised gift name.
        tvTitle.setText(Html.fromHtml(entity.getName() + "<small><font color=#2dbcff  >(" + entity.getGiftName() + ")</font></small>"));
        // The title stays on one line, and long titles end in an ellipsis instead of wrapping.
        tvTitle.setSingleLine(true);
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvContext.setText(CommonUtils.nonNull(entity.getGiftContent()));
    }
}
