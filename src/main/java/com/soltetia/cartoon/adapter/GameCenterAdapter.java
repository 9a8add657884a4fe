/*
 * Binds game-center rows for SimpleItemAdapter: getLayoutId supplies the row layout, and
 * convertItem looks up the picture, name, info and download views through the holder for each item
 * at its position.
 */
package com.soltetia.cartoon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.manga.mangaxan.R;

public class GameCenterAdapter extends SimpleItemAdapter<Object> {

    @Override
    protected int getLayoutId() {
        return R.layout.lv_item_game_center;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, Object item, int position) {
        ImageView gamePic = holder.findView(R.id.iv_game_pic);
        TextView gameName = holder.findView(R.id.tv_game_name);
        TextView info = holder.findView(R.id.tv_info);
        TextView download = holder.findView(R.id.tv_download);
    }
}
