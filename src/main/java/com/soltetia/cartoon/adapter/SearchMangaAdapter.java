/*
 * Binds one search result per row, showing the cover, the name on a single ellipsized line, the
 * theme, the content text and a completion badge. The divider line is shown only on the first row.
 * A null entry returns before any view is looked up or changed.
 */
package com.soltetia.cartoon.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.SearchMangaEntity;
import com.manga.mangaxan.R;

public class SearchMangaAdapter extends SimpleItemAdapter<SearchMangaEntity> {

    @Override
    protected void convertItem(CommonViewHolder holder, SearchMangaEntity search, int position) {
        if (search == null) {
            return;
        }
        View line = holder.findView(R.id.v_line);
        // Both branches set visibility, so a row that was recycled from position 0 hides its
        // divider again.
        if (position == 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        // The view is cast to RecycledImageView but held only as an ImageView.
        ImageView cover = (RecycledImageView) holder.findView(R.id.iv_manga_cover);
        TextView name = (TextView) holder.findView(R.id.tv_name);
        TextView tv_type = (TextView) holder.findView(R.id.tv_type);
        TextView tv_intro = (TextView) holder.findView(R.id.tv_intro);
        ImageView isOver = (ImageView) holder.findView(R.id.iv_is_over);

        // After this call the cover is overwritten by either the default drawable or the image
        // loader's output.
        cover.setImageURI(Uri.parse(StringUtils.nullToEmpty(search.getMangaConverimageUrl())));
        // An empty URL falls back to the default cover. Otherwise the shared application image
        // loader fetches it without scaling.
        if (StringUtils.isEmpty(search.getMangaConverimageUrl())) {
            cover.setImageResource(R.mipmap.mhr_ic_default);
        } else {
            ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.nullToEmpty(search.getMangaConverimageUrl()), cover, ImageOptions.getDefaultNoScaleOptions());
        }
        name.setText(StringUtils.nullToEmpty(search.getMangaName()));
        // The name is forced onto one line that is cut with an ellipsis at the end.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        tv_type.setText(StringUtils.nullToEmpty(search.getMangaTheme()));
        tv_intro.setText(StringUtils.nullToEmpty(search.getMangaContent()));

        if (search.getMangaIsOver() == 0) {//是否已完结
            isOver.setVisibility(View.GONE);
        } else {
            isOver.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_search_manga_item;
    }
}
