/*
 * Binds a section's manga entries to list rows, each either a text-and-cover manga row or an ad
 * slot, chosen by the view type each entry carries. Manga rows load the cover through the shared
 * ImageLoader and fill badge, label, name, tag and intro views directly. Ad rows fill a descriptor
 * sized from the three-column cell computed in the constructor. Holders are kept in view tags so
 * recycled rows skip the view lookups.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetSectionMangaListBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.adview.AdViewDescriptor2;
import com.soltetia.cartoon.common.view.adview.VerticalMangaAdView;
import com.soltetia.cartoon.config.AppConfig;
import com.mangax.pay.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专栏
 */
public class CrColumnAdapter extends BaseListAdapter<GetSectionMangaListBean.Manga> {

    private int itemWidth = 0;
    private int itemHeight = 0;
    public static final int TYPE_MANGA = 0;
    public static final int TYPE_AD = 1;
    private String sectionKey;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CrColumnAdapter(String sectionKey) {
        // Width is a third of the screen after subtracting space_39, with height at width / 0.75;
        // here these sizes only reach ad slots, since manga rows take their size from their
        // layout.
        itemWidth = (ManhuarenApplication.getScreenWidth() - (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_39)) / 3;
        itemHeight = (int) (itemWidth / 0.75f);
        this.sectionKey = sectionKey;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AdViewHolder adHolder = null;
        int type = getItemViewType(position);
        // A new view is inflated without a parent and its holder stored as the tag for later
        // reuse.
        if (convertView == null) {
            switch (type) {
                case TYPE_MANGA:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(com.manga.mangaxan.R.layout.cr_lv_homemore_manga_item, null);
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
            // A recycled view must have been built for the same type, or casting its tag to this
            // holder fails.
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
                // notNull turns a missing cover URL into a non-null string before it reaches the
                // image loader, using the no-scale default options.
                imageLoader.displayImage(StringUtils.notNull(manga.getMangaCoverimageUrl()), holder.coverImage, ImageOptions.getDefaultNoScaleOptions());
                // The finished badge shows only when the over flag equals 1; any other value hides
                // it.
                holder.overBadge.setVisibility(manga.getMangaIsOver() == 1 ? View.VISIBLE : View.GONE);
                holder.typeText.setText(StringUtils.notNull(manga.getMangaTags()));
                // Logo type 0 or below hides the label; type n reads filterLabels[n - 1], so type
                // 1 maps to index 0 and type 3 to index 2.
                if (manga.getMangaLogoType() <= 0) {
                    holder.infoText.setVisibility(View.GONE);
                } else {
                    holder.infoText.setVisibility(View.VISIBLE);
                    holder.infoText.setText(AppConfig.filterLabels[manga.getMangaLogoType() - 1]);
                }
                // Each text is passed through notNull so a missing field does not reach setText as
                // null.
                holder.nameText.setText(StringUtils.notNull(manga.getMangaName()));
                holder.introText.setText(StringUtils.notNull(manga.getMangaContent()));

                break;
            case TYPE_AD:
                // Ad setup matches the card grid's ad rows: ads list, row position, ad type 0 and
                // the fixed cell size.
                AdViewDescriptor2 adViewDescriptor = adHolder.adView.getDescriptor();
                adViewDescriptor.setAds(manga.getAd().getAds());
                adViewDescriptor.setPosition(position);
                adViewDescriptor.setAdType(0);
                adViewDescriptor.setWidth(itemWidth);
                adViewDescriptor.setHeight(itemHeight);
                adViewDescriptor.setCustomSize(true);
                adHolder.adView.setDescriptor(adViewDescriptor);
                adHolder.adView.refresh();
                break;
        }
        return convertView;
    }

    /**
     * Holds the six views of a manga row, found once per inflated layout and reused through the
     * view tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RecycledImageView coverImage;
        private ImageView overBadge;
        private TextView infoText;
        private TextView nameText;
        private TextView typeText;
        private TextView introText;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (RecycledImageView) itemView.findViewById(com.manga.mangaxan.R.id.iv_manga_cover);
            overBadge = (ImageView) itemView.findViewById(com.manga.mangaxan.R.id.iv_is_over);
            infoText = (TextView) itemView.findViewById(com.manga.mangaxan.R.id.iv_info);
            nameText = (TextView) itemView.findViewById(com.manga.mangaxan.R.id.tv_name);
            typeText = (TextView) itemView.findViewById(com.manga.mangaxan.R.id.tv_type);
            introText = (TextView) itemView.findViewById(com.manga.mangaxan.R.id.tv_intro);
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
        // With no items loaded every position reports the manga type; otherwise the entry's value
        // is used, and only the two declared types get a layout inflated.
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
