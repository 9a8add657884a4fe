/*
 * Lays out manga entries three per list row, where each slot shows either a manga cover card or an
 * ad. getCount() turns the flat item list into rows, and getItemView() maps row n to items 3n,
 * 3n+1 and 3n+2, filling a reused MangaMoreViewHolder whose card and ad views share each slot. The
 * type passed to the constructor picks which caption the cards and ads show, and the listener from
 * setListener() is attached to every card at bind time.
 */
package com.soltetia.cartoon.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.CartoonView;
import com.soltetia.cartoon.common.view.PopupConfig;
import com.soltetia.cartoon.common.view.adview.MangaMoreAdDescriptor;
import com.soltetia.cartoon.common.view.adview.MangaMoreAdView;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.mangax.pay.R;

public class MangaMoreAdapter extends BaseListAdapter<HomeMangaMoreResultEntity> {

    /**
     * Compared against each entity's getViewType() to decide whether a slot shows a manga card or
     * an ad.
     */
    public static final int TYPE_MANGA = 0x00;
    public static final int TYPE_AD = 0x01;


    /**
     * Top margin in pixels, given only to the first row so the grid starts below a gap.
     */
    private int padding = 0;//漫画布局的间隙
    /**
     * Selects the caption: 1 shows a release date, 2 shows an update date, 3 passes the hot count,
     * and any other value adds no caption.
     */
    private int type = -1;//类型

    public MangaMoreAdapter(int type) {
        // getDimension() returns pixels as a float, and the cast drops any fraction.
        padding = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_10);
        this.type = type;
    }


    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        MangaMoreViewHolder viewHolder;
        // A new row inflates the three-slot layout and stores its holder in the tag, while a
        // recycled row reuses the holder, so every slot's state is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.manga.mangaxan.R.layout.view_home_cartoons_more, null);
            viewHolder = new MangaMoreViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MangaMoreViewHolder) convertView.getTag();
        }
        int visiblePosition = 0;
        viewHolder.layout2.setVisibility(View.VISIBLE);
        //给第一个块间距
        if (position == 0) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.layout1.getLayoutParams();
            params1.setMargins(0, padding, 0, 0);
            viewHolder.layout1.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.layout2.getLayoutParams();
            params2.setMargins(0, padding, 0, 0);
            viewHolder.layout2.setLayoutParams(params2);
        } else {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.layout1.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);
            viewHolder.layout1.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.layout2.getLayoutParams();
            params2.setMargins(0, 0, 0, 0);
            viewHolder.layout2.setLayoutParams(params2);
        }

        //最后一个
        int lastPosition = items.size() - 1;
        //3的倍数  得到第一个显示的位置
        visiblePosition = position * 3;
        //决定显示或者隐藏
        for (int i = 0; i < 3; i++) {
            int itemIndex = visiblePosition + i;
            // Slots past the last item are hidden rather than bound: with 7 items, row 2 binds
            // item 6 and hides slots 1 and 2.
            if (itemIndex <= lastPosition) {
                HomeMangaMoreResultEntity data = items.get(itemIndex);
                if (data.getViewType() == TYPE_MANGA) {
                    PopupConfig config = new PopupConfig();
                    config.setMangaIsOver(data.getMangaIsOver());
                    config.setAuthor(StringUtils.toSafeString(data.getMangaAuthor()));
                    config.setGravity(Gravity.LEFT);
                    config.setMangaId(data.getMangaId());
                    config.setCoverUrl(StringUtils.toSafeString(data.getMangaCoverimageUrl()));
                    config.setTitle(StringUtils.toSafeString(data.getMangaName()));
                    config.setSectionText(StringUtils.toSafeString(data.getMangaNewestContent()));
                    config.setAddCoverMargin(true);
                    // An entry already read never shows the newest marker, whatever its own flag
                    // says.
                    if (data.getIsRead() == 1) {
                        config.setMangaIsNewest(0);
                    } else {
                        config.setMangaIsNewest(data.getMangaIsNewest());
                    }
                    // Types 1 and 2 add a date caption, type 3 hands over the hot count, and other
                    // types leave the config at its defaults.
                    if (this.type == 2) {
                        config.setShowTime(true);
                        config.setTimeText(parent.getContext().getResources().getString(com.manga.mangaxan.R.string.str_getupdta_update) + ":" + DateUtils.toDateOnly(data.getMangaNewestTime()));
                    } else if (this.type == 3) {
                        config.setShowHot(false);
                        config.setHotCount(data.getMangaHot());
                    } else if (this.type == 1){
                        config.setShowTime(true);
                        config.setTimeText(parent.getContext().getResources().getString(com.manga.mangaxan.R.string.str_b_getrelease) + ":" + DateUtils.toDateOnly(data.getMangaCreateTime()));
                    }
                    // Card and ad share a slot, so the unused one is made INVISIBLE, which keeps
                    // its space in the row.
                    viewHolder.cartoonViews[i].setVisibility(View.VISIBLE);
                    viewHolder.adViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.cartoonViews[i].setOnCartoonViewClick(listener);
                    viewHolder.cartoonViews[i].setDescriptor(config);
                    viewHolder.cartoonViews[i].isReady();
                    viewHolder.cartoonViews[i].showSection();
                } else if (data.getViewType() == TYPE_AD) {
                    MangaMoreAdDescriptor descriptor = viewHolder.adViews[i].getDescriptor();
                    descriptor.setAds(data.getAd().getAds());
                    // The ad gets the index of the row's first item as its position, not the index
                    // of its own slot.
                    descriptor.setPosition(visiblePosition);
                    descriptor.setColumnCount(3);
                    descriptor.setIndex(0);
                    if (this.type == 2) {
                        descriptor.setShowTime(true);
                        // Ad captions carry the current date rather than a date taken from an
                        // item.
                        descriptor.setTimeText(parent.getContext().getResources().getString(com.manga.mangaxan.R.string.str_b_update) + ":" + DateUtils.toDateOnly(DateUtils.getCurrentDateTime()));
                    } else if (this.type == 3) {
                        descriptor.setShowLabel(false);
                    } else if (this.type == 1){
                        descriptor.setShowTime(true);
                        descriptor.setTimeText(parent.getContext().getResources().getString(com.manga.mangaxan.R.string.str_b_getrelease) + ":" + DateUtils.toDateOnly(DateUtils.getCurrentDateTime()));
                    }
                    viewHolder.cartoonViews[i].setVisibility(View.INVISIBLE);
                    viewHolder.adViews[i].setVisibility(View.VISIBLE);
                    viewHolder.adViews[i].setDescriptor(descriptor);
                    viewHolder.adViews[i].loadAd();
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so a short last row
                // keeps its three-column spacing.
                viewHolder.cartoonViews[i].setVisibility(View.INVISIBLE);
                viewHolder.adViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // This adapter never shows these row extras, and it hides them again on every bind.
        viewHolder.refreshText.setVisibility(View.GONE);
        viewHolder.lineView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getCount() {
        //adapter 的count 根据每行多少个 item来计算其中的 size
        if (items != null && items.size() != 0) {

            // Rounds up: 7 items give 7 / 3 = 2 full rows plus one for the remainder, so 3 rows,
            // while 6 items give exactly 2.
            if (items.size() % 3 != 0) {
                //如果不整除  整除结果加上1
                return (items.size() / 3) + 1;
            } else {
                //如果整除  直接返回整除结果
                return items.size() / 3;
            }
        }
        // A null or empty list yields no rows.
        return 0;

    }

    /**
     * Attached to cards during binding, so rows bound before setListener() keep the earlier
     * listener until they are bound again.
     */
    private CartoonView.OnMangaClickListener listener;

    public void setListener(CartoonView.OnMangaClickListener listener) {
        this.listener = listener;
    }

    //ViewHolder
    private static class MangaMoreViewHolder {
        public MangaMoreViewHolder(View convertView) {
            cartoonViews[0] = (CartoonView) convertView.findViewById(com.manga.mangaxan.R.id.position1);
            cartoonViews[1] = (CartoonView) convertView.findViewById(com.manga.mangaxan.R.id.position2);
            cartoonViews[2] = (CartoonView) convertView.findViewById(com.manga.mangaxan.R.id.position3);
            adViews[0] = (MangaMoreAdView) convertView.findViewById(com.manga.mangaxan.R.id.adview1);
            adViews[1] = (MangaMoreAdView) convertView.findViewById(com.manga.mangaxan.R.id.adview2);
            adViews[2] = (MangaMoreAdView) convertView.findViewById(com.manga.mangaxan.R.id.adview3);
            refreshText = (TextView) convertView.findViewById(com.manga.mangaxan.R.id.tv_refresh);
            lineView = convertView.findViewById(com.brinotor.R.id.line1);
            layout1 = (LinearLayout) convertView.findViewById(com.manga.mangaxan.R.id.ll_layout);
            layout2 = (LinearLayout) convertView.findViewById(com.manga.mangaxan.R.id.ll_layout2);
        }

        /**
         * Index i in both arrays is the same slot: position1..3 pair with adview1..3.
         */
        private CartoonView[] cartoonViews = new CartoonView[3];
        private MangaMoreAdView[] adViews = new MangaMoreAdView[3];
        private TextView refreshText;
        private View lineView;
        private LinearLayout layout1;
        private LinearLayout layout2;
    }


}
