/*
 * Binds recommended manga into rows of hlv_d_recommend, showing the name, a cover loaded from its
 * URL into a SimpleDraweeView, and a completion badge. A holder is created and tagged when a row
 * is first inflated, then reused from the tag.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.bean.GetMangaHideDetailBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 漫画列表适配器
 */

public class RecommendAdapter extends BaseListAdapter<GetMangaHideDetailBean.MangasBean> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder = null;
        if (convertView == null) {
            // Inflation takes its inflater from the parent's context each time, since the adapter
            // keeps no context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hlv_d_recommend, null);
            holder = new RecommendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        // A null item leaves the row's views exactly as they were last bound.
        GetMangaHideDetailBean.MangasBean item = getItems().get(position);
        if (item != null) {
            holder.name.setText(item.getMangaName());
            holder.cover.setTag(item.getMangaCoverimageUrl());
            holder.cover.setImageURI(Uri.parse(StringUtils.nullToEmpty((item.getMangaCoverimageUrl()))));
            // A completion flag of 0 hides the badge, and any other value shows it.
            holder.overIcon.setVisibility(item.getMangaIsOver() == 0 ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    private static class RecommendViewHolder {
        private SimpleDraweeView cover;
        private TextView name;
        private ImageView overIcon;

        private RecommendViewHolder(View convertView) {
            cover = (SimpleDraweeView) convertView.findViewById(R.id.iv_cartoon_pic);
            name = (TextView) convertView.findViewById(R.id.tv_cartoon_name);
            overIcon = (ImageView) convertView.findViewById(R.id.iv_is_over); //是否完结
        }
    }

}
