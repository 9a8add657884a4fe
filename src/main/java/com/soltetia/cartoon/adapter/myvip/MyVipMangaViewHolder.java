/*
 * Shows a titled, horizontally scrolling row of VIP manga covers plus a link that opens the full
 * VIP manga column. Each bind call attaches a fresh MangaAdapter and restores the horizontal
 * scroll offset kept in the given MyVipEntity. The offset is written back whenever scrolling comes
 * to rest, so the position survives the row being rebound. Tapping a cover opens the detail screen
 * with that manga's id.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.ColumnActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetTopVipMangaBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.entity.MyVipEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 我的VIP页 漫画列表
 *
 */

public class MyVipMangaViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private HorizontalListView mangaList;
    private TextView vipMangasText;
    private MangaAdapter mangaAdapter;

    public MyVipMangaViewHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        mangaList = (HorizontalListView) itemView.findViewById(R.id.hlv_manga_arr);
        vipMangasText = (TextView) itemView.findViewById(R.id.tv_vip_mangas);
    }

    /**
     * myVipEntity must be non-null: it is read at once for the scroll offset and later updated by
     * the scroll listener.
     */
    public void bind(String title, ArrayList<GetTopVipMangaBean.Manga> mangaArr, final MyVipEntity myVipEntity) {
        titleText.setText(CommonUtils.nonNullString(title));
        vipMangasText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView == null || itemView.getContext() == null) {
                    return;
                }
                Intent intent = new Intent(itemView.getContext(), ColumnActivity.class);
                intent.putExtra("isVipManga", 1);
                intent.putExtra("title", itemView.getContext().getString(R.string.str_my_vip_layout_vip_manga_title));
                itemView.getContext().startActivity(intent);
            }
        });

        // Each bind replaces the previous adapter; the item-click listener reads this field, so it
        // always uses the adapter from the latest bind.
        mangaAdapter = new MangaAdapter();
        mangaAdapter.replaceItems(mangaArr);
        mangaList.setAdapter(mangaAdapter);
        mangaList.setNeedDisallowFatherIntercept(true);
        mangaList.scrollToX(myVipEntity.getHlsCurrentX());
        mangaList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {

            @Override
            public void onScrollStateChanged(ScrollState state) {
                // Only the idle state saves the offset, so positions in the middle of a fling are
                // never stored.
                if (ScrollState.SCROLL_STATE_IDLE.ordinal() == state.ordinal()) {
                    myVipEntity.setHlsCurrentX(mangaList.getCurrentX());
                }
            }
        });
        mangaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                if (mangaAdapter == null) {
                    return;
                }
                // Positions outside the adapter's current item range are ignored.
                if (pos < mangaAdapter.getCount() && pos >= 0) {
                    GetTopVipMangaBean.Manga manga = mangaAdapter
                            .getItem(pos);
                    if (itemView == null || itemView.getContext() == null) {
                        return;
                    }
                    Intent detail = new Intent(itemView.getContext(),
                            DetailActivity.class);
                    detail.putExtra("mangaId", manga.getMangaId());
                    itemView.getContext().startActivity(detail);
                }
            }
        });
    }

    public class MangaAdapter extends BaseListAdapter<GetTopVipMangaBean.Manga> {

        private int itemWidth = 0;
        private int itemHeight = 0;

        public MangaAdapter() {
            // Three covers fit across the screen after the space_39 padding, and the height keeps
            // a 3:4 width-to-height ratio. For example, a 1080 px screen with 117 px padding gives
            // 963 / 3 = 321 px wide and 321 / 0.75 = 428 px tall.
            itemWidth = (ManhuarenApplication.getScreenWidth() - (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_39)) / 3;
            itemHeight = (int) (itemWidth / 0.75f);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            // New rows are inflated and carry their holder in the view tag; a recycled convertView
            // gets its holder back from that tag.
            if (convertView == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.lv_column_item, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            GetTopVipMangaBean.Manga manga = getItem(position);
            // The view's existing descriptor is filled in place and then set back, so every field
            // below is overwritten on each reuse.
            ChapterDownloadData data = holder.mangaView.getDescriptor();
            data.setMangaId(manga.getMangaId());
            data.setMangaName(manga.getMangaName());
            data.setCoverUrl(manga.getMangaCoverimageUrl());
            // A finished manga shows the completed label; any other shows the update prefix
            // followed by its newest content text.
            if (manga.getMangaIsOver() == 1) {
                data.setSubtitle(ManhuarenApplication.getInstance().getString(
                        R.string.str_column_over));
            } else {
                data.setSubtitle(ManhuarenApplication.getInstance().getString(R.string.str_b_update)
                        + manga.getMangaNewestContent());
            }
            data.setCoverHeight(itemHeight);
            data.setCoverWidth(itemWidth);
            data.setMangaLogoType(manga.getMangaLogoType());
            holder.mangaView.setDescriptor(data);
            holder.mangaView.isReady();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mangaView.getLayoutParams();
            // Both branches set the margin because rows are reused: the first cover has no left
            // gap, and each later one is spaced by space_10.
            if (position == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            }
            holder.mangaView.setLayoutParams(params);
            return v;
        }

        /**
         * Holds the cover view of one row and lives in that row's tag; this list reuses rows
         * through convertView, not through a RecyclerView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private VerticalMangaView mangaView;

            public ViewHolder(View itemView) {
                super(itemView);

                mangaView = (VerticalMangaView) itemView.findViewById(R.id.mangaview);
            }

        }
    }
}
