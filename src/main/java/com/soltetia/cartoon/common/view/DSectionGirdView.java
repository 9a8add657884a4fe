/*
 * Shows a manga's sections in a four-column grid inside the section layout that DSectionView
 * provides. initSubViews builds the grid with an ad header and a frame-source footer.
 * updateSectionData then builds one adapter for each non-empty section list, and setSectionView
 * chooses which adapter the grid shows. setSelectedPosition changes the sort order by reversing
 * the lists in place, while per-list flags on the detail stop updateSectionData from reversing a
 * list more than once. initSubViews must run before updateSectionData, because gridView, frameView
 * and adView are created only there.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.adview.MangaDetailAdView;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.manga.mangaxan.R;
import analytics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p/>
 * DSection里的具体内容View
 */
public class DSectionGirdView extends DSectionView {

    private MangaDetailGridView gridView;
    /**
     * Adapters are added in the order words, rolls, episodes and only for non-empty lists, so an
     * index depends on which lists exist; with no words, index 0 is the rolls adapter.
     */
    private ArrayList<SectionGridAdapter> adapters = new ArrayList<>();

    /**
     * Header row holding the ad view; it is added to the grid only when the ad view is found in
     * it.
     */
    private View headAdView;
    private MangaDetailAdView adView;
    /**
     * Footer showing the frame source name and logo; it stays hidden unless the detail's isFrame
     * is 1.
     */
    private View frameView;
    private RecycledImageView frameSourceLogo;
    private TextView frameSource;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public DSectionGirdView(Context context) {
        super(context);
    }

    public DSectionGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSectionGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initSubViews() {
        // Without a section layout nothing is built and every sub-view field stays null.
        if (sectionLayout == null) {
            return;
        }

        // Zeroing the section layout's margins lets the grid span its full width; the cast
        // requires the layout's parent to use RelativeLayout parameters.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sectionLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, 0);
            sectionLayout.setLayoutParams(layoutParams);
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.dview_section_gird, null);
        gridView = (MangaDetailGridView) rootView.findViewById(R.id.my_gridview);
        // The four columns match the position % 4 margin rule in setItemMargins and the 16-item
        // (four rows) check in setScrollViewCanScrolling.
        gridView.setNumColumns(4);

        frameView = LayoutInflater.from(context).inflate(R.layout.dview_frame, null);
        frameView.setVisibility(View.GONE);
        frameSourceLogo = (RecycledImageView) frameView.findViewById(R.id.tv_frame_source_logo);
        frameSource = (TextView) frameView.findViewById(R.id.tv_frame_source);

        headAdView = LayoutInflater.from(context).inflate(R.layout.dview_head_ad, null);
        adView = (MangaDetailAdView) headAdView.findViewById(R.id.adview);
        if (adView != null && headAdView != null) {
            gridView.addHeaderView(headAdView);
        }
        gridView.addFooterView(frameView);

        // Any earlier content of the section layout is replaced by the grid root.
        sectionLayout.removeAllViews();
        sectionLayout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // When the ad's visibility changes, every adapter is notified so that the cells rebind.
        adView.setmCallback(new MangaDetailAdView.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (StringUtils.isEmpty(adapters)) {
                    return;
                }
                for (SectionGridAdapter adapter : adapters) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //章节数据倒序
    @Override
    public void setSelectedPosition(int position) {
        // Does nothing if there is no detail or no adapter has been built yet.
        if (getDescriptor().getDetail() == null || StringUtils.isEmpty(adapters)) {
            return;
        }
        // Each call reverses every non-empty list in place, so calling it twice restores the
        // previous order. The descriptor's sort order is set only after the data is
        // flipped.
        if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaWords())) {
            Collections.reverse(getDescriptor().getDetail().getMangaWords());
        }
        if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaRolls())) {
            Collections.reverse(getDescriptor().getDetail().getMangaRolls());
        }
        if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaEpisode())) {
            Collections.reverse(getDescriptor().getDetail().getMangaEpisode());
        }

        // updateSectionData reverses lists on its own only while the sort order is 0, so storing
        // the position here decides whether later updates may reverse again.
        getDescriptor().setSortOrder(position);
        // Every adapter is refreshed, not only the one shown, so a later tab switch also shows the
        // new order.
        for (SectionGridAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateSectionData() {
        // The adapter list is rebuilt from scratch on each call.
        if (getDescriptor().getDetail() == null) {
            return;
        }

        if (adapters == null) {
            adapters = new ArrayList<>();
        }

        adapters.clear();

        // 番外
        if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaWords())) {
            // First reversal: with sort order 0 and the flag unset, [1,2,3] becomes [3,2,1] and
            // the flag is set. A second update leaves the list as it is, so the order no longer
            // depends on how often this method runs.
            if (getDescriptor().getSortOrder() == 0 && !getDescriptor().getDetail().isMangaWordFirstReverse()) {
                Collections.reverse(getDescriptor().getDetail().getMangaWords());
                getDescriptor().getDetail().setMangaWordFirstReverse(true);
            }
            // The number given to each adapter (1 words, 0 rolls, 2 episodes) reaches every cell
            // through setSectionType.
            SectionGridAdapter wordAdapter = new SectionGridAdapter(1);
            wordAdapter.replaceItems(getDescriptor().getDetail().getMangaWords());
            adapters.add(wordAdapter);
        }
        // 单行本
        if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaRolls())) {
            if (getDescriptor().getSortOrder() == 0 && !getDescriptor().getDetail().isMangaRollsFirstReverse()) {
                Collections.reverse(getDescriptor().getDetail().getMangaRolls());
                getDescriptor().getDetail().setMangaRollsFirstReverse(true);
            }
            SectionGridAdapter rollAdapter = new SectionGridAdapter(0);
            rollAdapter.replaceItems(getDescriptor().getDetail().getMangaRolls());
            adapters.add(rollAdapter);
        }
        // 话
        if (!StringUtils.isEmpty(getDescriptor().getDetail().getMangaEpisode())) {
            if (getDescriptor().getSortOrder() == 0 && !getDescriptor().getDetail().isMangaEpisodeFirstReverse()) {
                Collections.reverse(getDescriptor().getDetail().getMangaEpisode());
                getDescriptor().getDetail().setMangaEpisodeFirstReverse(true);
            }
            SectionGridAdapter episodeAdapter = new SectionGridAdapter(2);
            episodeAdapter.replaceItems(getDescriptor().getDetail().getMangaEpisode());
            adapters.add(episodeAdapter);
        }

        // A null frame source name or logo is passed on as an empty string.
        if (getDescriptor().getDetail() != null && getDescriptor().getDetail().getIsFrame() == 1) {
            frameView.setVisibility(View.VISIBLE);
            frameSource.setText(StringUtils.nullToEmpty(getDescriptor().getDetail().getFrameSource()));
            imageLoader.displayImage(StringUtils.nullToEmpty(getDescriptor().getDetail().getFrameSourceLogo()), frameSourceLogo, ImageOptions.getBlankOptions());
        } else {
            frameView.setVisibility(View.GONE);
        }


        // The ad is given the manga id and prepared only when the descriptor allows both the
        // footer and history.
        if (adView != null && getDescriptor().isShowFooter() && getDescriptor().isHasHistory()) {
            adView.getDescriptor().setMangaId(getDescriptor().getDetail().getMangaId());
            adView.isReady();
        }


        gridView.setmIOnTopListener(getDescriptor().getGridListener());
        // Restores the previously shown tab; setSectionView ignores an offset that no longer fits
        // the rebuilt list.
        setSectionView(getDescriptor().getOffset());
    }

    @Override
    public void refreshSections() {
        // Only the ad is reset here; the grid data changes only through updateSectionData.
        if (adView != null) {
            adView.reset();
        }
    }

    @Override
    public void setScrollViewCanScrolling(boolean canScrolling) {
        if (gridView != null)
            gridView.setCanScroll(canScrolling);
        // With at most 16 entries (four full rows) the grid is treated as too short to scroll. For
        // 12 entries, onReachTop fires and scrolling is switched back off, right after being
        // enabled above.
        if (!StringUtils.isEmpty(adapters) && canScrolling && gridView.getAdapter().getCount() <= 16) {
            getDescriptor().getGridListener().onReachTop();
            gridView.setCanScroll(false);
        }
    }

    @Override
    public void setSectionView(int position) {
        if (StringUtils.isEmpty(adapters)) {
            return;
        }
        // An out-of-range position is ignored and leaves the offset unchanged; with two adapters,
        // position 2 returns here.
        if (adapters.size() <= position) {
            return;
        }
        // The offset is saved first so that the next updateSectionData reselects the same tab.
        getDescriptor().setOffset(position);
        gridView.setAdapter(adapters.get(position));
        adapters.get(position).notifyDataSetChanged();
    }


    /**
     * Grid adapter for one section list; sectionType tells each cell which kind of section it
     * shows.
     */
    private class SectionGridAdapter extends BaseListAdapter<MangaSectionEntity> {

        private int sectionType;

        public SectionGridAdapter(int type) {
            sectionType = type;
        }


        private class ItemViewHolder {
            private SectionViewNew sectionView;

            public ItemViewHolder(View convertView) {
                sectionView = (SectionViewNew) convertView.findViewById(R.id.sectionview);
            }
        }

        /**
         * Reuses the descriptor of the cell's own view, fills in the entity, a fixed theme 0 and
         * state 10, the type, the item position and the outer saved index. isReady then redraws
         * the cell, and margins are applied last.
         */
        private void bindItem(int position, ItemViewHolder holder, MangaSectionEntity entity) {
            SectionNewItemData itemData = holder.sectionView.getDescriptor();
            itemData.setSection(entity);
            itemData.setThemeMode(0);
            itemData.setSectionState(10);
            itemData.setSectionType(sectionType);
            itemData.setItemPosition(position);
            itemData.setPosition(DSectionGirdView.this.descriptor.getSavedIndex());
            holder.sectionView.setDescriptor(itemData);
            holder.sectionView.isReady();

            setItemMargins(position, holder.sectionView);
        }

        /**
         * 设置每一个控件上下左右间距
         *
         * @param position
         * @param view
         */
        private void setItemMargins(int position, View view) {
            // The cast requires the section view's parent in the item layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            RelativeLayout sectionItemContent = (RelativeLayout) view.findViewById(R.id.rl_section_content);
            RelativeLayout.LayoutParams itemContentLP = (RelativeLayout.LayoutParams) sectionItemContent.getLayoutParams();
            View sectionItemTitle = view.findViewById(R.id.tv_section);
            RelativeLayout.LayoutParams itemTitleLP = (RelativeLayout.LayoutParams) sectionItemTitle.getLayoutParams();

            int hSpacing10 = DSectionGirdView.this.getResources()
                    .getDimensionPixelSize(com.mangax.pay.R.dimen.space_10);
            int hSpacing6 = DSectionGirdView.this.getResources()
                    .getDimensionPixelSize(com.mangax.pay.R.dimen.space_6);
            int hSpacing3 = DSectionGirdView.this.getResources()
                    .getDimensionPixelSize(com.mangax.pay.R.dimen.space_3);
            // Content and title both get a bottom gap of space_6.
            itemContentLP.setMargins(0, 0, 0, hSpacing6);
            sectionItemContent.setLayoutParams(itemContentLP);
            itemTitleLP.setMargins(0, 0, 0, hSpacing6);
            sectionItemTitle.setLayoutParams(itemTitleLP);

            int topMargin = 0;
            // Positions 0–3 make up the first row, which alone gets a top gap of space_10.
            if (position < 4) {// 第一行
                topMargin = hSpacing10;
            } else {
                topMargin = 0;
            }

            // Outer columns get space_10 on their outside edge, and inner columns get space_6
            // outside and space_3 toward the centre. For example, position 5 is column 1 below the
            // first row, so its margins are (space_6, 0, space_3, 0).
            int column = position % 4;
            switch (column) {
                case 0: {// 第1个
                    layoutParams.setMargins(hSpacing10, topMargin, 0, 0);
                    view.setLayoutParams(layoutParams);
                }
                break;
                case 3: {// 第4个

                    layoutParams.setMargins(0, topMargin, hSpacing10, 0);
                    view.setLayoutParams(layoutParams);
                }
                break;
                case 1: {// 第2个

                    layoutParams.setMargins(hSpacing6, topMargin, hSpacing3, 0);
                    view.setLayoutParams(layoutParams);
                }
                break;
                case 2: {// 第3个

                    layoutParams.setMargins(hSpacing3, topMargin, hSpacing6, 0);
                    view.setLayoutParams(layoutParams);
                }
                break;
            }
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Inflates a cell and caches its holder only when there is no recycled view; otherwise
            // the holder is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dview_gv_item_d_dialog_section, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            MangaSectionEntity section = getItem(position);

            bindItem(position, holder, section);

            // The section-view event is tracked only on the first bind of an entity; its isShow
            // flag then skips later rebinds.
            if (!section.isShow() && DSectionGirdView.this.getDescriptor().getDetail() != null) {
                EventTracker.trackSectionView(DSectionGirdView.this.context, DSectionGirdView.this.getDescriptor().getDetail().getMangaName(), section
                        .getSectionName());
                section.setIsShow(true);
            }
            // A new click listener is attached on each bind, tagged with DetailActivity's simple
            // name.
            holder.sectionView.setSectionViewClick(DSectionGirdView.this.new SectionItemClickListener(DetailActivity.class.getSimpleName()));
            return convertView;
        }
    }
}
