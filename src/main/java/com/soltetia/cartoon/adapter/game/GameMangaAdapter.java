/*
 * Every item is a RecycledImageView built in code, with no layout inflated. The gap is converted
 * from 6 dp once, in the constructor, and serves both as right padding and as extra item width, so
 * the picture itself keeps a 3:4 ratio. getItemView sizes each view from the parent's inner height
 * at bind time and hands the picture URL to the shared Universal Image Loader with the default
 * options.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Row of a game's pictures on its detail page: each item shows one entry's picture, as tall as
 * the row and 3:4 wide, with a small gap after it.
 */
public class GameMangaAdapter extends BaseListAdapter<MangaRecommendEntity> {

    private final Context context;
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final int gap;

    public GameMangaAdapter(Context context) {
        this.context = context;
        this.gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
    }

    /**
     * Replaces all entries.
     */
    public void setItems(List<MangaRecommendEntity> items) {
        replaceItems(items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RecycledImageView imageView;
        // Only views built here are reused; scale type and padding are set once at creation, since
        // a recycled view already carries them.
        if (convertView instanceof RecycledImageView) {
            imageView = (RecycledImageView) convertView;
        } else {
            imageView = new RecycledImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(0, 0, gap, 0);
        }
        // The height is read on every bind because it is 0 before the parent is laid out; in that
        // case the 160 dp fallback applies.
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
        }
        // The width is height * 3 / 4 plus the gap: with a height of 320 px and a gap of 18 px (6
        // dp at density 3), the width is 240 + 18 = 258 px.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(height * 3 / 4 + gap, ViewGroup.LayoutParams.MATCH_PARENT));
        MangaRecommendEntity entity = getItem(position);
        String pic = entity == null ? null : entity.getPic();
        // A null entity or picture becomes an empty URI string instead of null.
        imageLoader.displayImage(pic == null ? "" : pic, imageView, ImageOptions.getDefaultOptions());
        return imageView;
    }
}
