/*
 * Builds rows for the personal message menu. Each SelfListEntity supplies an icon resource, a
 * string resource for its label, a red-point count, and a type that chooses which separator lines
 * appear. Lines, right-hand text and head image are reset on every bind, so recycled rows start
 * from the same state.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.manga.mangaxan.R;

public class SelfMessageAdapter extends SimpleItemAdapter<SelfListEntity> {

    @Override
    protected void convertItem(final CommonViewHolder holder, final SelfListEntity item, final int position) {

        final View line_all = holder.findView(R.id.line_all);
        final View line_half = holder.findView(R.id.line_half);
        ImageView iv_icon = (ImageView) holder.findView(R.id.iv_icon);
        TextView tv_content = (TextView) holder.findView(R.id.tv_content);
        TextView tv_red_point = (TextView) holder.findView(R.id.tv_red_point);
        TextView tv_context_right = (TextView) holder.findView(R.id.tv_context_right);

        ImageView iv_head = (ImageView) holder.findView(R.id.iv_head);
        final View line_bottom = holder.findView(R.id.line_bottom);
        final View line_space = holder.findView(R.id.line_space);

        // All four separators are hidden first; the type then turns some of them back on.
        line_all.setVisibility(View.GONE);
        line_half.setVisibility(View.GONE);
        line_bottom.setVisibility(View.GONE);
        line_space.setVisibility(View.GONE);

        // Type 0 draws the full line and type 1 the half line. Type 2 adds the bottom line and
        // spacer to the half line; type 3 adds them to the full line. Any other type draws no
        // separator.
        if (item.getType() == 0) {
            line_all.setVisibility(View.VISIBLE);
        } else if (item.getType() == 1) {
            line_half.setVisibility(View.VISIBLE);
        } else if (item.getType() == 2) {
            line_half.setVisibility(View.VISIBLE);
            line_bottom.setVisibility(View.VISIBLE);
            line_space.setVisibility(View.VISIBLE);
        } else if (item.getType() == 3) {
            line_all.setVisibility(View.VISIBLE);
            line_bottom.setVisibility(View.VISIBLE);
            line_space.setVisibility(View.VISIBLE);
        }

        iv_icon.setImageResource(item.getIconId());
        // getContentId is a string resource id, resolved through the holder's context.
        tv_content.setText(StringUtils.safeString(holder.getContext().getString(item.getContentId())));
        // The badge appears only for counts above zero, with text from StringUtils.formatCount.
        // Zero or negative counts hide it.
        if (item.getRedCount() > 0) {
            tv_red_point.setVisibility(View.VISIBLE);
            tv_red_point.setText(StringUtils.formatCount(item.getRedCount()));
        } else {
            tv_red_point.setVisibility(View.GONE);
        }

        tv_context_right.setText("");

        iv_head.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_item_self_message;
    }

}
