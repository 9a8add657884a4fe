/*
 * Fills a three-column grid with manga cover cells and ad cells, choosing each cell's layout from
 * the bean's own view type. The constructor derives a cell width and a 3:4 cell height from the
 * screen width. getItemView writes these sizes and the bean's fields into the descriptor of a
 * VerticalMangaView or MangaListAdView, hands the descriptor back and calls isReady. Manga cells
 * get a left margin by column and open DetailActivity with the manga id when tapped. The animation
 * and ad-corner flags are read only while binding, so changing them affects cells bound
 * afterwards.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CrClassifyMangaBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.common.view.adview.AdDescriptor4;
import com.soltetia.cartoon.common.view.adview.MangaListAdView;
import com.mangax.pay.R;

public class MangaGridAdapter2 extends BaseListAdapter<CrClassifyMangaBean> {

    /**
     * getItemViewType returns one of these values, taken from the bean, and it picks both the
     * inflated layout and the holder class for a cell.
     */
    public static final int TYPE_MANGA = 0;
    public static final int TYPE_AD = 1;
    private LayoutInflater inflater;
    private boolean adCornerEnabled = false;
    private int itemWidth;
    private int itemHeight;
    private boolean animationEnabled = true;

    /**
     * Width is (screenWidth - 2 * space_1) / 3 and height is width / 0.75. E.g. a 1080 px screen
     * with space_1 = 30 px gives (1080 - 60) / 3 = 340 and 340 / 0.75 = 453.33, truncated to 453.
     */
    public MangaGridAdapter2(Context context) {
        this.inflater = LayoutInflater.from(context);
        //一行显示3个
        itemWidth = (int) ((ManhuarenApplication.getScreenWidth() - context.getResources().getDimension(R.dimen.space_1) * 2) / 3);
        //根据3:4的比例
        itemHeight = (int) (itemWidth / 0.75f);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);
        MangaViewHolder mangaViewholder = null;
        AdViewHolder adViewHolder = null;

        // A fresh cell gets the holder matching its type. A recycled convertView is cast by the
        // same type, which relies on the list reusing only views of the view type reported for
        // this position.
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_MANGA:
                    convertView = inflater.inflate(com.manga.mangaxan.R.layout.cr_gv_item_manga, null);
                    mangaViewholder = new MangaViewHolder(convertView);
                    convertView.setTag(mangaViewholder);
                    break;
                case TYPE_AD:
                    convertView = inflater.inflate(com.manga.mangaxan.R.layout.gv_item_manga_ad, null);
                    adViewHolder = new AdViewHolder(convertView);
                    convertView.setTag(adViewHolder);
                    break;
            }
        } else {
            switch (itemViewType) {
                case TYPE_MANGA:
                    mangaViewholder = (MangaViewHolder) convertView.getTag();
                    break;
                case TYPE_AD:
                    adViewHolder = (AdViewHolder) convertView.getTag();
                    break;
            }
        }
        final CrClassifyMangaBean data = getItem(position);

        if (itemViewType == TYPE_MANGA) {
            //设置内边距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mangaViewholder.mangaView.getLayoutParams();
            // position % 3 is the column. Column 0 gets no left margin, column 1 gets space_05 and
            // column 2 gets space_1. E.g. position 7 gives 7 % 3 = 1, so space_05. The margins are
            // set on every bind because a recycled cell may have been in another column.
            int colPosition = position % 3;
            if (colPosition == 0) {//0列
                layoutParams.setMargins(0, 0, 0, 0);
            } else if (colPosition == 1) {//1列
                layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_05), 0, 0, 0);
            } else if (colPosition == 2) {//2列
                layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_1), 0, 0, 0);
            }
            mangaViewholder.mangaView.setLayoutParams(layoutParams);
            //曼画信息
            ChapterDownloadData mangaDescriptor = mangaViewholder.mangaView.getDescriptor();
            mangaDescriptor.setMangaId(data.getMangaId());//漫画id
            mangaDescriptor.setMangaName(data.getMangaName());//漫画名字
            mangaDescriptor.setCoverUrl(data.getMangaCoverimageUrl());//漫画封面
            mangaDescriptor.setSubtitle("更新至" + data.getMangaNewestContent());//更新到柒话
            mangaDescriptor.setCoverHeight(itemHeight);//item高度
            mangaDescriptor.setCoverWidth(itemWidth);//item宽度
            mangaDescriptor.setMangaIsOver(data.getMangaIsOver());//是否完结

            mangaViewholder.mangaView.setDescriptor(mangaDescriptor);
            mangaViewholder.mangaView.isReady();
            // A new listener is set on each bind, capturing this bean, so a recycled cell opens
            // the manga it now shows. The Intent carries the id under the "mangaId" extra.
            mangaViewholder.mangaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(parent.getContext(), DetailActivity.class);
                    detailIntent.putExtra("mangaId", data.getMangaId());
                    parent.getContext().startActivity(detailIntent);
                }
            });

            // onAttached is called only while animationEnabled is true.
            if (animationEnabled) {
                mangaViewholder.mangaView.onAttached();
            }
        } else if (itemViewType == TYPE_AD) {
            // Ad cells receive the bean's ad list, their grid position, ad type 0, the same cell
            // size as manga cells and the current corner flag.
            AdDescriptor4 descriptor = adViewHolder.adView.getDescriptor();
            descriptor.setAds(data.getAd().getAds());
            descriptor.setPosition(position);
            descriptor.setAdType(0);
            descriptor.setItemWidth(itemWidth);
            descriptor.setItemHeight(itemHeight);
            descriptor.setCornerEnabled(adCornerEnabled);

            adViewHolder.adView.setDescriptor(descriptor);
            adViewHolder.adView.isReady();
        }

        return convertView;
    }

    /**
     * Reports three view types to the list; every value getItemViewType returns must be below this
     * count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // When StringUtils.isEmpty reports the item list empty, TYPE_MANGA is returned without
        // reading any item.
        if (StringUtils.isEmpty(getItems())) {
            return TYPE_MANGA;
        }
        return getItem(position).getViewType();
    }

    private static class MangaViewHolder {
        private VerticalMangaView mangaView;

        private MangaViewHolder(View convertView) {
            mangaView = (VerticalMangaView) convertView.findViewById(com.manga.mangaxan.R.id.mangaview);
        }
    }

    private static class AdViewHolder {
        private MangaListAdView adView;

        private AdViewHolder(View convertView) {
            adView = (MangaListAdView) convertView.findViewById(com.manga.mangaxan.R.id.adview);
        }
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * Only read in getItemView, so the change applies to cells bound after this call.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Passed to each ad descriptor at bind time, so ad cells already shown keep their old setting
     * until rebound.
     */
    public void setAdCornerEnabled(boolean toggle) {
        adCornerEnabled = toggle;
    }

}
