/*
 * Binds one share-target cell: each ShardEntity supplies an icon resource, drawn above its name in
 * a single TextView.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.ShardEntity;
import com.manga.mangaxan.R;

/**
 * 分享适配器
 */
public class ShareAdapter extends SimpleItemAdapter<ShardEntity> {

    @Override
    protected int getLayoutId() {
        return R.layout.gv_share_item;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, ShardEntity item, int position) {
        TextView tvShareName = (TextView) holder.findView(R.id.tv_shard_content);
        Drawable drawable = holder.getContext().getResources().getDrawable(item.getShardIconId());
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // intrinsic size first; otherwise the icon has zero bounds and does not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvShareName.setCompoundDrawables(null, drawable, null, null);
        tvShareName.setText(StringUtils.nullToEmpty(item.getShardName()));
    }
}
