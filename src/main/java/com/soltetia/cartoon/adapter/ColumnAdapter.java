/*
 * Binds a section's manga entries to list rows, where each row is either a manga cover card or an
 * ad slot, chosen by the view type each entry carries. The constructor fixes one cell size so
 * three cells fit across the screen, and both row kinds use that size. getItemView inflates a
 * layout only when no recycled view is given, keeps the holder in the view's tag, fills the card's
 * or ad's descriptor, then sets a left margin from the item's column.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetSectionMangaListBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.common.view.adview.AdViewDescriptor2;
import com.soltetia.cartoon.common.view.adview.VerticalMangaAdView;
import com.mangax.pay.R;

/**
 * 专栏
 */
public class ColumnAdapter extends BaseListAdapter<GetSectionMangaListBean.Manga> {
    private int itemWidth = 0;
    private int itemHeight = 0;
    public static final int TYPE_MANGA = 0;
    public static final int TYPE_AD = 1;
    private String sectionKey;

    public ColumnAdapter(String sectionKey) {
        // Three equal columns share the screen width left after subtracting the space_39
        // dimension; for example a 1080 px screen with that dimension at 117 px gives (1080 - 117)
        // / 3 = 321 px, and integer division drops any remainder.
        itemWidth = (ManhuarenApplication.getScreenWidth() - (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_39)) / 3;
        // Height is width divided by 0.75, a 3:4 portrait cell, so 321 px wide gives 428 px tall
        // after truncation.
        itemHeight = (int) (itemWidth / 0.75f);
        this.sectionKey = sectionKey;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets set; the other stays null and is not read
        // below.
        ViewHolder holder = null;
        AdViewHolder adHolder = null;
        int type = getItemViewType(position);
        // A new view is inflated without a parent and its holder stored as the tag, so later reuse
        // skips the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case TYPE_MANGA:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(com.manga.mangaxan.R.layout.lv_column_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case TYPE_AD:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(com.manga.mangaxan.R.layout.lv_column_aditem, null);
                    adHolder = new AdViewHolder(convertView);
                    convertView.setTag(adHolder);
                    break;
            }
        } else {
            // A recycled view is cast to the holder of the current type, so it must have been
            // built for that same type or the cast fails.
            switch (type) {
                case TYPE_MANGA:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_AD:
                    adHolder = (AdViewHolder) convertView.getTag();
                    break;

            }
        }

        GetSectionMangaListBean.Manga manga = getItem(position);
        switch (type) {
            case TYPE_MANGA:
                ChapterDownloadData descriptor = holder.mangaView.getDescriptor();
                descriptor.setMangaId(manga.getMangaId());//manga id
                descriptor.setMangaName(manga.getMangaName());//manga name
                descriptor.setCoverUrl(manga.getMangaCoverimageUrl());//manga coverimage
                // A finished series shows a fixed string; otherwise the subtitle is the update
                // label followed by the newest content text.
                if (manga.getMangaIsOver() == 1) {
                    descriptor.setSubtitle(ManhuarenApplication.getInstance().getString(com.manga.mangaxan.R.string.str_column_over));
                } else {
                    descriptor.setSubtitle(ManhuarenApplication.getInstance().getString(com.manga.mangaxan.R.string.str_b_update) + manga.getMangaNewestContent());
                }
                descriptor.setCoverHeight(itemHeight);
                descriptor.setCoverWidth(itemWidth);
                descriptor.setMangaLogoType(manga.getMangaLogoType());

                holder.mangaView.setDescriptor(descriptor);
                holder.mangaView.isReady();
                // The cast holds only while the card sits inside a RelativeLayout in the inflated
                // layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mangaView.getLayoutParams();
                // With three items per row, position % 3 is the column: column 0 gets space_10,
                // column 1 space_7 and column 2 space_4 as left margin, other margins zero;
                // position 7, for example, is column 1.
                if (position % 3 == 0) {
                    layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                } else if (position % 3 == 2) {
                    layoutParams.setMargins(((int) ManhuarenApplication.getInstance().getResources().getDimension(com.manga.mangaxan.R.dimen.space_4)), 0, 0, 0);
                } else if (position % 3 == 1) {
                    layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_7), 0, 0, 0);
                }
                holder.mangaView.setLayoutParams(layoutParams);
                break;
            case TYPE_AD:
                // Ad slots take the same width and height as covers so they line up with the manga
                // cards beside them.
                AdViewDescriptor2 adViewDescriptor = adHolder.adView.getDescriptor();
                adViewDescriptor.setAds(manga.getAd().getAds());
                adViewDescriptor.setPosition(position);
                adViewDescriptor.setAdType(0);
                adViewDescriptor.setWidth(itemWidth);
                adViewDescriptor.setHeight(itemHeight);
                adViewDescriptor.setCustomSize(true);
                adHolder.adView.setDescriptor(adViewDescriptor);
                adHolder.adView.refresh();
                // The same column margins as the card keep an ad aligned at any position.
                RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adHolder.adView.getLayoutParams();
                if (position % 3 == 0) {
                    adLayoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                } else if (position % 3 == 2) {
                    adLayoutParams.setMargins(((int) ManhuarenApplication.getInstance().getResources().getDimension(com.manga.mangaxan.R.dimen.space_4)), 0, 0, 0);
                } else if (position % 3 == 1) {
                    adLayoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_7), 0, 0, 0);
                }

                adHolder.adView.setLayoutParams(adLayoutParams);

                break;
        }
        return convertView;
    }

    /**
     * Found once per inflated row and kept only as a view tag, not through a RecyclerView adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private VerticalMangaView mangaView;

        public ViewHolder(View itemView) {
            super(itemView);
            mangaView = (VerticalMangaView) itemView.findViewById(com.manga.mangaxan.R.id.mangaview);
        }
    }

    private static class AdViewHolder {
        private VerticalMangaAdView adView;

        private AdViewHolder(View view) {
            adView = (VerticalMangaAdView) view.findViewById(com.manga.mangaxan.R.id.adview);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no items loaded every position reports the manga type; otherwise the entry's own
        // value is used, and only TYPE_MANGA or TYPE_AD gets a layout inflated in getItemView.
        if (StringUtils.isEmpty(getItems())) {
            return TYPE_MANGA;
        } else {
            return getItem(position).get_viewType();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Values returned by getItemViewType must stay within 0 to 2 to fit this count.
        return 3;
    }
}
