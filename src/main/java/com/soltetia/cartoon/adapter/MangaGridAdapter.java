/*
 * Fills a three-column grid of manga covers mixed with ad cells. Each entity's getViewType decides
 * which kind of cell it gets. The cell size is computed once in the constructor from the screen
 * width, and ad cells receive that same width and height. getItemView inflates a cell and tags it
 * with a holder the first time, takes the holder from the tag on reuse, and then binds the item.
 * showNewest, showOverBadge and source are fixed at construction, while adsVisible applies only to
 * ad cells bound after setAdsVisible is called.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.adview.AdDescriptor4;
import com.soltetia.cartoon.common.view.adview.MangaListAdView;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MangaGridAdapter extends BaseListAdapter<HomeMangaMoreResultEntity> {

    public static final int VIEW_TYPE_MANGA = 0;

    public static final int VIEW_TYPE_AD = 1;

    private boolean showNewest;
    private boolean showOverBadge;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    //默认为false，控制广告的显示与展现
    private boolean adsVisible = false;
    /**
     * The source is passed unchanged to every ad descriptor.
     */
    private String source;

    public MangaGridAdapter(Context context, boolean showNewest, boolean showOverBadge, String source) {
        inflater = LayoutInflater.from(context);
        this.showNewest = showNewest;
        this.showOverBadge = showOverBadge;
        // Subtracts four space_10 gaps (two edges and two between columns) and splits the rest
        // three ways. For example, a 1080 px screen with 30 px gaps gives (1080 - 120) / 3 = 320.
        this.itemWidth = (int) ((ManhuarenApplication.getScreenWidth() - context.getResources().getDimension(com.mangax.pay.R.dimen.space_10) * (3 + 1)) / 3f);
        // Gives covers a 3:4 portrait shape, so a 320 px width becomes 426 px high after
        // truncation.
        this.itemHeight = (int) (itemWidth / 0.75f);
        this.source = source;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only the holder that matches the row's type is assigned, and the binding below reads
        // only that one.
        MangaViewHolder mangaViewHolder = null;
        AdViewHolder adViewHolder = null;
        if (convertView == null) {
            switch (type) {
                case VIEW_TYPE_MANGA:
                    convertView = inflater.inflate(R.layout.gv_item_manga, null);
                    mangaViewHolder = new MangaViewHolder(convertView);
                    // Copies the cover's inflated params and overrides only the size, so the other
                    // rules from the layout are kept.
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mangaViewHolder.cover.getLayoutParams());
                    rlp.width = itemWidth;
                    rlp.height = itemHeight;
                    mangaViewHolder.cover.setLayoutParams(rlp);
                    convertView.setTag(mangaViewHolder);
                    break;
                case VIEW_TYPE_AD:
                    convertView = inflater.inflate(R.layout.gv_item_manga_ad, null);
                    adViewHolder = new AdViewHolder(convertView);
                    convertView.setTag(adViewHolder);
                    break;
            }
        } else {
            // The tag cast relies on the list only handing back a recycled view of the same type
            // that getItemViewType reports for this position.
            switch (type) {
                case VIEW_TYPE_MANGA:
                    mangaViewHolder = (MangaViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_AD:
                    adViewHolder = (AdViewHolder) convertView.getTag();
                    break;
            }
        }

        HomeMangaMoreResultEntity entity = getItem(position);
        if (type == VIEW_TYPE_MANGA) {
            // The placeholder is set first, so a recycled cell does not keep showing the previous
            // cover while the new one loads or when the entity is null.
            mangaViewHolder.cover.setImageResource(R.mipmap.mhr_ic_default);
            if (entity != null) {
                mangaViewHolder.name.setText(StringUtils.nullToEmpty(entity.getMangaName()));
                mangaViewHolder.name.setSelected(true);
                if (showNewest) {
                    mangaViewHolder.section.setVisibility(View.VISIBLE);
                    mangaViewHolder.section.setText(StringUtils.nullToEmpty(entity.getMangaNewestContent()));
                } else {
                    mangaViewHolder.section.setVisibility(View.GONE);
                }
                imageLoader.displayImage(StringUtils.nullToEmpty(entity.getMangaCoverimageUrl()), mangaViewHolder.cover, ImageOptions.getDefaultNoScaleOptions());
                if (showOverBadge) {
                    // A completion flag of 0 hides the badge, and any other value shows it.
                    mangaViewHolder.overIcon.setVisibility(entity.getMangaIsOver() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    mangaViewHolder.overIcon.setVisibility(View.GONE);
                }
            }
        } else if (type == VIEW_TYPE_AD) {
            // The descriptor is taken from the view, filled with this row's ads and sizing, set
            // back, and then loadAd is run. For ad rows, entity and its getAd() must be non-null.
            AdDescriptor4 descriptor = adViewHolder.adView.getDescriptor();
            descriptor.setAds(entity.getAd().getAds());
            descriptor.setPosition(position);
            descriptor.setStyle(0);
            descriptor.setWidth(itemWidth);
            descriptor.setHeight(itemHeight);
            descriptor.setShowNewest(showNewest);
            descriptor.setSource(source);
            descriptor.setAdsVisible(adsVisible);
            adViewHolder.adView.setDescriptor(descriptor);
            adViewHolder.adView.loadAd();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Every value returned by getItemViewType must be below this count, and the codes defined
        // here are 0 and 1.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the manga type. Otherwise the entity chooses its own type,
        // so that entity must not be null.
        if (StringUtils.isEmptyList(getItems())) {
            return VIEW_TYPE_MANGA;
        } else {
            HomeMangaMoreResultEntity entity = getItem(position);
            return entity.getViewType();
        }
    }


    public void setAdsVisible(boolean adsVisible) {
        this.adsVisible = adsVisible;
    }

    private static class MangaViewHolder {
        private RecycledImageView cover;
        private TextView name;
        private TextView section;
        private ImageView overIcon;

        private MangaViewHolder(View convertView) {
            cover = (RecycledImageView) convertView.findViewById(R.id.iv_cover);
            name = (TextView) convertView.findViewById(R.id.tv_cartoon_name);
            section = (TextView) convertView.findViewById(R.id.tv_cartoon_section);
            overIcon = (ImageView) convertView.findViewById(R.id.iv_is_over);
        }
    }

    private static class AdViewHolder {

        private MangaListAdView adView;

        private AdViewHolder(View convertView) {
            adView = (MangaListAdView) convertView.findViewById(R.id.adview);
        }
    }


}
