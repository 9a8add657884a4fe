/*
 * Shows a horizontal list of ranking sections, each a card whose title opens RankingActivity and
 * which holds up to five manga slots. A tap on a manga is detected through three listeners. A
 * slot's touch listener records selectedMangaId, the list's onScroll sets pendingClick, and
 * onTouchUp opens DetailActivity only when an id was recorded and no scroll happened, then resets
 * both fields. The constructor sets up the adapter, while bind supplies the items and installs the
 * touch-up listener.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ModularCrRankSectionBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.HorizontalListView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.ModularCrRankEntity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeCrRankViewHolder extends RecyclerView.ViewHolder {
    private HorizontalListView listView;


    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * -1 means no manga slot was touched during the current gesture.
     */
    private int selectedMangaId = -1;
    /**
     * Set once the gesture scrolls, so a drag that started on a slot is not taken as a tap.
     */
    private boolean pendingClick = false;
    private RankAdapter adapter;

    public HomeCrRankViewHolder(View itemView) {
        super(itemView);
        listView = itemView.findViewById(R.id.hlv_arr);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setNeedDisallowFatherIntercept(true);
    }


    public void bind(ModularCrRankEntity crRankEntity) {
        if (crRankEntity == null || CommonUtils.isEmpty(crRankEntity.getRankSections())) return;
        // Each bind swaps in the new sections and installs a fresh touch listener.
        adapter.replaceItems(crRankEntity.getRankSections());
        listView.setIOnTouchListener(new HorizontalListView.HorizontalScrollListener() {
            @Override
            public void onTouchUp() {
                //  跳转漫画详情
                if (selectedMangaId != -1 && itemView != null && itemView.getContext() != null && !pendingClick) {
                    Intent intent = new Intent(itemView.getContext(), DetailActivity.class);
                    intent.putExtra("mangaId", selectedMangaId);
                    itemView.getContext().startActivity(intent);
                    pendingClick = false;
                    selectedMangaId = -1;
                } else {
                    pendingClick = false;
                    selectedMangaId = -1;
                }
            }

            @Override
            public void onScroll() {
                pendingClick = true;
            }

            @Override
            public void onTouchDown() {

            }
        });
    }


    private class RankAdapter extends BaseListAdapter<ModularCrRankSectionBean> {


        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            RankItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_recommend_recyclerview_item_cr_rank_item, null);
                holder = new RankItemHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (RankItemHolder) convertView.getTag();
            }
            // 每项宽度为屏幕宽度的2/3
            int width = ManhuarenApplication.getScreenWidth() * 2 / 3;
            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) holder.titleLayout.getLayoutParams();
            rlp.width = width;
            // The params object is the title layout's own, so after this call the title layout and
            // the card share one params object.
            convertView.setLayoutParams(rlp);

            final ModularCrRankSectionBean item = getItem(position);
            holder.titleView.setText(CommonUtils.nullToEmpty(item.getTitle()));
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemView != null && itemView.getContext() != null) {
                        Intent intent = new Intent(itemView.getContext(), RankingActivity.class);
                        intent.putExtra("rankType", item.getRankType());
                        intent.putExtra("rankCategoryId", item.getRankCategoryId());
                        intent.putExtra("rankName", item.getTitle());
                        itemView.getContext().startActivity(intent);
                    }
                }
            });

            // All five slots are hidden first so a recycled card does not show the previous
            // section's manga. A section with no items keeps its slots invisible, which keeps
            // their space.
            for (View slotView : holder.itemViews) {
                slotView.setVisibility(View.INVISIBLE);
            }

            if (CommonUtils.isEmpty(item.getItems())) return convertView;

            // Slots with no data are set to GONE. For example, with 3 items, slots 0 to 2 are
            // shown and slots 3 and 4 collapse.
            for (int i = 0; i < 5; i++) {
                if (i < item.getItems().size()) {
                    final ModularCrRankSectionBean.RankSectionItem data = item.getItems().get(i);
                    holder.itemViews[i].setVisibility(View.VISIBLE);
                    ((TextView) holder.itemViews[i].findViewById(R.id.tv_name)).setText(data.getMangaName());
                    ((TextView) holder.itemViews[i].findViewById(R.id.tv_intro)).setText(data.getMangaIntro());
                    ((ImageView) holder.itemViews[i].findViewById(R.id.iv_is_over)).setVisibility(data.getMangaIsOver() == 1 ? View.VISIBLE : View.GONE);
                    imageLoader.displayImage(CommonUtils.nullToEmpty(data.getMangaCoverimageUrl()),
                            (RecycledImageView) holder.itemViews[i].findViewById(R.id.riv_cover), ImageOptions.getDefaultNoScaleOptions());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemViews[i].getLayoutParams();
                    params.width = width;
                    convertView.setLayoutParams(params);
                    // Returning false lets the event continue to the list, so scroll detection and
                    // onTouchUp still see the gesture.
                    holder.itemViews[i].setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            selectedMangaId = data.getMangaId();
                            return false;
                        }
                    });

                } else {
                    holder.itemViews[i].setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds the title views and exactly five slot views, view0 to view4; the fill loop in
         * getItemView depends on this count.
         */
        private class RankItemHolder {
            private RelativeLayout titleLayout;
            private TextView titleView;
            private View[] itemViews;

            public RankItemHolder(View itemView) {
                titleLayout = itemView.findViewById(R.id.rl_title);
                titleView = itemView.findViewById(R.id.tv_title);
                itemViews = new View[5];
                itemViews[0] = itemView.findViewById(R.id.view0);
                itemViews[1] = itemView.findViewById(R.id.view1);
                itemViews[2] = itemView.findViewById(R.id.view2);
                itemViews[3] = itemView.findViewById(R.id.view3);
                itemViews[4] = itemView.findViewById(R.id.view4);
            }
        }
    }
}
