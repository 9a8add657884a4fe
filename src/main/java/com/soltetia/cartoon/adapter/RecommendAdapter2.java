/*
 * Binds recommended manga entities to list rows, each showing the name, a cover loaded by a
 * SimpleDraweeView from the cover URL, and a finished badge. The holder kept in the row's tag lets
 * a recycled row skip the view lookups.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.manga.mangaxan.R;

/**
 * description：热门推荐
 */
public class RecommendAdapter2 extends BaseListAdapter<MangaRecommendEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        RecommendViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hlv_d_recommend, null);
            holder = new RecommendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        // Reads the backing list directly, so position must be within getItems().
        MangaRecommendEntity data = getItems().get(position);
        //名字
        holder.nameView.setText(data.getMangaName());
        //封面
        holder.coverView.setTag(data.getMangaCoverimageUrl());
        holder.coverView.setImageURI(Uri.parse(StringUtils.safeString(data.getMangaCoverimageUrl())));
        //是否完结
        if (data.getMangaIsOver() == 0) {
            holder.finishedBadge.setVisibility(View.GONE);
        } else {
            holder.finishedBadge.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the cover, name and badge views of one row, looked up once when it is inflated.
     */
    private static class RecommendViewHolder {

        private SimpleDraweeView coverView;
        private TextView nameView;
        private ImageView finishedBadge;

        private RecommendViewHolder(View convertView) {
            coverView = (SimpleDraweeView) convertView.findViewById(R.id.iv_cartoon_pic);
            nameView = (TextView) convertView.findViewById(R.id.tv_cartoon_name);
            finishedBadge = (ImageView) convertView.findViewById(R.id.iv_is_over);
        }
    }
}
