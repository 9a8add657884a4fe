/*
 * Renders a home-feed row of the user's own manga as a horizontal strip of cover images, each
 * opening the detail screen when tapped. The constructor attaches one inner adapter to the strip
 * once, and bindData then sizes the strip from the screen width and sets the click behaviour. It
 * hands the entity's list to the adapter only after storing the cover size in the itemWidth and
 * itemHeight fields, because the adapter reads those fields for every cover it draws.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.ModularMangaSectionEntity;
import com.soltetia.cartoon.entity.ModularMyMangaEntity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeMyMangaViewHolder extends RecyclerView.ViewHolder {
    private View titleView;
    private TextView contentView;
    private TextView moreText;
    private HorizontalListView listView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MyMangaAdapter adapter;
    private int itemWidth;
    private int itemHeight;

    public HomeMyMangaViewHolder(View itemView) {
        super(itemView);
        this.moreText = itemView.findViewById(R.id.tv_more);
        this.titleView = itemView.findViewById(R.id.iv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        listView = (HorizontalListView) itemView.findViewById(R.id.hlv_arr);
        adapter = new MyMangaAdapter();
        listView.setAdapter(adapter);
        listView.setNeedDisallowFatherIntercept(true);
    }

    public void bindData(ModularMyMangaEntity entity) {
        // A null entity or an empty manga list returns early and leaves whatever the previous bind
        // displayed.
        if (entity == null || StringUtils.isEmpty(entity.getArr())) {
            return;
        }
        contentView.setText(StringUtils.valueOrDefault(entity.getContentTv(),"我的漫畫"));
        // Cover width is two sevenths of the screen, with the integer division done first: a
        // 1080-pixel screen gives 1080 / 7 = 154, times 2 = 308.
        itemWidth = (ManhuarenApplication.getScreenWidth() / 7) * 2;
        // Height keeps a 3:4 width-to-height ratio: 308 / 0.75 = 410.67, truncated to 410.
        itemHeight = (int) (itemWidth / 0.75f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = ManhuarenApplication.getScreenWidth();
        // The strip is one cover tall plus a fixed spacing dimension, so it holds a single row of
        // covers.
        layoutParams.height = itemHeight + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10);
        listView.setLayoutParams(layoutParams);
        // Each bind sets a new listener that replaces the old one, and the listener reads the
        // adapter at click time, so it follows the items the adapter currently holds.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check ignores a click whose position is past the end of the
                // adapter's current list.
                if (itemView != null && itemView.getContext() != null && adapter != null && position < adapter.getCount()) {
                    Intent intent = new Intent(itemView.getContext(), DetailActivity.class);
                    intent.putExtra("mangaId", adapter.getItem(position).getMangaId());
                    itemView.getContext().startActivity(intent);
                }
            }
        });
        // Only a showMore value of exactly 1 shows the label and makes the title tappable. Any
        // other value hides the label and clears the listener, so a recycled holder does not keep
        // a stale one.
        if (entity.getShowMore() == 1) {
            moreText.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemView != null && itemView.getContext() != null) {
                        // The title tap switches tabs only when the hosting context is the home
                        // activity; in any other host the tap does nothing.
                        if (itemView.getContext() instanceof HomeActivity)
                            ((HomeActivity) itemView.getContext()).showMangaTab();
                    }
                }
            });
        } else {
            moreText.setVisibility(View.GONE);
            titleView.setOnClickListener(null);
        }
        // Items are replaced last, so the adapter draws with the sizes computed above.
        if (adapter != null)
            adapter.replaceItems(entity.getArr());
    }

    private class MyMangaAdapter extends BaseListAdapter<ModularMangaSectionEntity> {
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            MangaItemHolder holder;
            // New rows are inflated and their holder is stored in the view's tag, while reused
            // rows get their holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_recommend_recyclerview_item_my_manga_item, null);
                holder = new MangaItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MangaItemHolder) convertView.getTag();
            }
            ModularMangaSectionEntity item = getItem(position);
            // Every cover is resized each time it is drawn, because the shared size fields can
            // change between binds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.coverView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.coverView.setLayoutParams(layoutParams);
            imageLoader.displayImage(StringUtils.nullToEmpty(item.getMangaCoverimageUrl()), holder.coverView, ImageOptions.getDefaultNoScaleOptions());
            return convertView;
        }

        private class MangaItemHolder {
            private RecycledImageView coverView;

            public MangaItemHolder(View view) {
                coverView = view.findViewById(R.id.riv_manga);
            }
        }
    }
}
