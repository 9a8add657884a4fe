/*
 * Binds each item of a manga list to a reusable row showing its cover, name, newest section and
 * tags, plus two optional badges. A label badge appears only for logo types 1 to 5, and a rotated
 * label appears only for finished series. The per-row widget lookups are done once and cached in a
 * ViewHolder kept in the row's tag.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetSectionMangaListBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RotateTextView;
import com.soltetia.cartoon.config.AppConfig;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LimitedTimeFreeAdapter extends BaseListAdapter<GetSectionMangaListBean.Manga> {
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_ITEM = 0;

    /**
     * Set once per adapter by the instance initializer, so every row binding shares one loader.
     */
    private ImageLoader imageLoader;

    {
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // The layout is inflated with a null parent, so it is not attached to the list here;
            // the holder stored as the tag lets later reuses skip the view lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_limited_time_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetSectionMangaListBean.Manga manga = getItem(position);

        imageLoader.displayImage(StringUtils.nullToEmpty(manga.getMangaCoverimageUrl()), holder.cover, ImageOptions.getDefaultNoScaleOptions());
        holder.name.setText(StringUtils.nullToEmpty(manga.getMangaName()));
        holder.section.setText(StringUtils.nullToEmpty(manga.getMangaNewestContent()));
        //作者与漫画类型
        holder.type.setText(StringUtils.nullToEmpty(manga.getMangaTags()));
        // Logo types map onto filterLabels by subtracting one; for example, type 3 shows
        // filterLabels[2] on the red background. Any type outside 1 to 5, such as 0, hides the
        // badge.
        if (manga.getMangaLogoType() >= 1 && manga.getMangaLogoType() <= 5) {
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(AppConfig.filterLabels[manga.getMangaLogoType() - 1]);
            if (manga.getMangaLogoType() == 1) { // 类型1的标签为淡绿色
                holder.labelText.setBackgroundResource(R.mipmap.bg_green_label);
            } else { // 其余标签都是番茄红
                holder.labelText.setBackgroundResource(R.mipmap.bg_red_label);
            }
        } else {
            // Hiding in the else branches matters because a reused row may still show a badge from
            // the item it displayed before.
            holder.labelText.setVisibility(View.GONE);
        }

        if (manga.getMangaIsOver() == 1) {
            holder.mangaLabel.setVisibility(View.VISIBLE);
            holder.mangaLabel.setText(ManhuarenApplication.getInstance().getString(R.string.str_lim_over));
        } else {
            holder.mangaLabel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only its constructor's view lookups are used here; the adapter keeps an instance in each
     * row's tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RotateTextView mangaLabel;//漫画标签
        private RecycledImageView cover;
        private TextView name;
        private TextView section;
        private TextView type;
        private TextView labelText;

        public ViewHolder(View view) {
            super(view);
            mangaLabel = (RotateTextView) view.findViewById(R.id.rtv_manga_label);
            cover = (RecycledImageView) view.findViewById(R.id.iv_manga_conver);
            name = (TextView) view.findViewById(R.id.tv_manga_name);
            section = (TextView) view.findViewById(R.id.tv_manga_section);
            type = (TextView) view.findViewById(R.id.tv_manga_type);
            labelText = (TextView) view.findViewById(R.id.tv_label);
        }
    }
}
