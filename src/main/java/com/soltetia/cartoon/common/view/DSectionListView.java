/*
 * Shows a manga's sections as one ListView inside the inherited sectionLayout, swapping its
 * adapter among up to three SectionAdapters built from the detail's word, roll and episode lists.
 * initSubViews must run first: it inflates the list with an ad header and a frame-source footer,
 * then puts the list into sectionLayout. updateSectionData rebuilds the adapters from the
 * descriptor's detail, and setSectionView then attaches the adapter at the descriptor's offset.
 * setSelectedPosition flips the order of the lists and redraws them. Each row is bound by
 * SectionAdapter, and taps go to MangaSectionClickController.handleSectionClickSimple along with
 * the descriptor's saved index.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.PromotionBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.adview.MangaDetailAdView;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Keeps its lasting state on the descriptor inherited from DSectionView (detail, sort order,
 * offset, saved index, listeners), so the selected tab and sort order survive each rebuild of the
 * adapters.
 */
public class DSectionListView extends DSectionView {


    /**
     * Shared ImageLoader instance; in this class it only loads the frame source logo in the
     * footer.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * listView and the header and footer views below are created in initSubViews and stay null
     * until it runs with a non-null sectionLayout.
     */
    private MyListView listView;
    private View headAdView;
    private MangaDetailAdView adView;
    private View frameView;
    private TextView frameSourceText;
    private RecycledImageView frameSourceLogo;
    /**
     * Null until the first updateSectionData. Adapters are added in the order words, rolls,
     * episodes, but empty lists are skipped, so an index does not always mean the same list: with
     * no words, index 0 holds the rolls.
     */
    private ArrayList<SectionAdapter> adapters = null;

    public DSectionListView(Context context) {
        super(context);
    }

    public DSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the view tree once. It does nothing when sectionLayout is null, and then every view
     * field stays null.
     */
    @Override
    protected void initSubViews() {
        if (sectionLayout == null) {
            return;
        }

        // Inflated with a null parent, so the list gets its layout params from the addView call at
        // the end.
        listView = (MyListView) LayoutInflater.from(context).inflate(R.layout.dview_section_list, null);
        frameView = LayoutInflater.from(context).inflate(R.layout.dview_frame, null);
        // The footer stays hidden until updateSectionData finds the detail's isFrame equal to 1.
        frameView.setVisibility(GONE);
        frameSourceLogo = (RecycledImageView) frameView.findViewById(R.id.tv_frame_source_logo);
        frameSourceText = (TextView) frameView.findViewById(R.id.tv_frame_source);
        headAdView = LayoutInflater.from(context).inflate(R.layout.dview_head_ad, null);
        adView = (MangaDetailAdView) headAdView.findViewById(R.id.adview);
        // The header and footer are added here, before setSectionView ever calls setAdapter. The
        // header takes list position 0 and shifts every section row down by one, which the click
        // listener corrects.
        listView.addHeaderView(headAdView);
        listView.addFooterView(frameView);
        listView.setOnItemClickListener(new SectionItemClickListener());
        // Clears sectionLayout so the list replaces anything it held before.
        sectionLayout.removeAllViews();
        sectionLayout.addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reverses each non-empty list of the detail in place and then stores the new sort order. Each
     * call flips the lists whatever selectedPosition is, so two calls put them back in their first
     * order. It does nothing before the adapters exist.
     */
    @Override
    public void setSelectedPosition(int selectedPosition) {
        if (this.getDescriptor().getDetail() == null || StringUtils.isEmptyList(adapters)) {
            return;
        }
        if (!StringUtils.isEmptyList(this.getDescriptor().getDetail().getMangaWords())) {
            Collections.reverse(this.getDescriptor().getDetail().getMangaWords());
        }
        if (!StringUtils.isEmptyList(this.getDescriptor().getDetail().getMangaRolls())) {
            Collections.reverse(this.getDescriptor().getDetail().getMangaRolls());
        }
        if (!StringUtils.isEmptyList(this.getDescriptor().getDetail().getMangaEpisode())) {
            Collections.reverse(this.getDescriptor().getDetail().getMangaEpisode());
        }
        // updateSectionData reads this value and reverses a list only when it is 0 and that list's
        // first-reverse flag is still unset.
        this.getDescriptor().setSortOrder(selectedPosition);
        // Every adapter is notified, not only the one on screen, so the other tabs also redraw in
        // the new order when they are attached.
        for (BaseListAdapter sectionAdapter : adapters) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only resets the header ad. The section lists and adapters are left alone.
     */
    @Override
    public void refreshSections() {
        if (adView != null) {
            adView.reset();
        }
    }

    /**
     * Rebuilds all adapters from the descriptor's detail, updates the footer and the header ad,
     * and then reattaches the tab stored in the descriptor's offset. It returns at once when there
     * is no detail.
     */
    @Override
    public void updateSectionData() {
        if (this.getDescriptor().getDetail() == null) {
            return;
        }
        if (adapters == null) {
            adapters = new ArrayList<SectionAdapter>();
        }
        // Clearing first lets repeated calls replace the adapters instead of adding to them.
        adapters.clear();
        if (!StringUtils.isEmptyList(this.getDescriptor().getDetail().getMangaWords())) {
            // On sort order 0, each list is reversed only once for the life of the detail. For
            // example, the first call reverses the words and sets mangaWordFirstReverse; a later
            // call finds the flag set and leaves the order as it is.
            if (this.getDescriptor().getSortOrder() == 0 && !this.getDescriptor().getDetail().isMangaWordFirstReverse()) {
                Collections.reverse(this.getDescriptor().getDetail().getMangaWords());
                this.getDescriptor().getDetail().setMangaWordFirstReverse(true);
            }
            // The first constructor argument is 1 for words, 0 for rolls and 2 for episodes. Every
            // adapter gets the detail's showListType, which picks the row layout.
            SectionAdapter wordAdapter = new SectionAdapter(1, this.getDescriptor().getDetail().getShowListType());
            wordAdapter.replaceItems(this.getDescriptor().getDetail().getMangaWords());
            adapters.add(wordAdapter);
        }
        if (!StringUtils.isEmptyList(this.getDescriptor().getDetail().getMangaRolls())) {
            if (this.getDescriptor().getSortOrder() == 0 && !this.getDescriptor().getDetail().isMangaRollsFirstReverse()) {
                Collections.reverse(this.getDescriptor().getDetail().getMangaRolls());
                this.getDescriptor().getDetail().setMangaRollsFirstReverse(true);
            }
            SectionAdapter rollAdapter = new SectionAdapter(0, this.getDescriptor().getDetail().getShowListType());
            rollAdapter.replaceItems(this.getDescriptor().getDetail().getMangaRolls());
            adapters.add(rollAdapter);
        }
        if (!StringUtils.isEmptyList(this.getDescriptor().getDetail().getMangaEpisode())) {
            if (this.getDescriptor().getSortOrder() == 0 && !this.getDescriptor().getDetail().isMangaEpisodeFirstReverse()) {
                Collections.reverse(this.getDescriptor().getDetail().getMangaEpisode());
                this.getDescriptor().getDetail().setMangaEpisodeFirstReverse(true);
            }
            SectionAdapter episodeAdapter = new SectionAdapter(2, this.getDescriptor().getDetail().getShowListType());
            episodeAdapter.replaceItems(this.getDescriptor().getDetail().getMangaEpisode());
            adapters.add(episodeAdapter);
        }

        // isFrame equal to 1 shows the footer with the frame source text and logo. Any other value
        // hides it.
        if (this.getDescriptor().getDetail() != null && this.getDescriptor().getDetail().getIsFrame() == 1) {
            frameView.setVisibility(VISIBLE);
            frameSourceText.setText(StringUtils.safeString( this.getDescriptor().getDetail().getFrameSource()));
            imageLoader.displayImage(StringUtils.safeString(this.getDescriptor().getDetail().getFrameSourceLogo()), frameSourceLogo, ImageOptions.getBlankOptions());
        } else {
            frameView.setVisibility(GONE);
        }

        // The header ad is given the manga id and told it is ready only when the descriptor
        // reports both showFooter and hasHistory. Otherwise it keeps whatever state it had.
        if (adView != null && this.getDescriptor().isShowFooter() && this.getDescriptor().isHasHistory()) {
            adView.getDescriptor().setMangaId(this.getDescriptor().getDetail().getMangaId());
            adView.isReady();
        }
        // The descriptor's load-more listener becomes the list's top listener.
        // setScrollViewCanScrolling also calls it directly.
        listView.setmIOnTopListener(this.getDescriptor().getLoadMoreListener());
        // Reattaches the stored tab. An out-of-range stored offset is reset to 0 in
        // setSectionView.
        setSectionView(this.getDescriptor().getOffset());
    }

    /**
     * Turns scrolling on or off for the list. When scrolling is turned on, the adapters exist and
     * the list is very short, it calls onReachTop at once so more data can load even though the
     * user cannot scroll to the top.
     */
    @Override
    public void setScrollViewCanScrolling(boolean scrollable) {
        if (listView != null) {
            listView.setCanScroll(scrollable);
        }
        // The count comes from the wrapped adapter ListView returns once a header or footer is
        // added, so it includes the header and footer rows. A count of 4 therefore means at most
        // two section rows.
        if (!StringUtils.isEmptyList(adapters) && scrollable && listView.getAdapter().getCount() <= 4) {
            this.getDescriptor().getLoadMoreListener().onReachTop();
        }
    }

    /**
     * Attaches the adapter at index selected and stores that index as the descriptor's offset.
     * When the index is out of range, the offset is reset to 0 and the method returns without
     * attaching an adapter. For example, with two adapters and selected 2, the offset becomes 0
     * and the list keeps its current adapter.
     */
    @Override
    public void setSectionView(int selected) {
        if (StringUtils.isEmptyList(adapters)) {
            return;
        }
        if (adapters.size() <= selected) {
            this.getDescriptor().setOffset(0);
            return;
        } else {
            this.getDescriptor().setOffset(selected);
        }
        listView.setAdapter(adapters.get(selected));
        adapters.get(selected).notifyDataSetChanged();
    }


    /**
     * Handles item taps on the list itself. It looks up the section in the adapter at the
     * descriptor's offset and passes it to the click controller.
     */
    class SectionItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem is called on the wrapped adapter with the raw position. The header and
            // footer were added without item data, so a tap on them finds null here and returns.
            if (listView.getAdapter() == null || listView.getAdapter().getItem(position) == null) {
                return;
            }
            if (StringUtils.isEmptyList(adapters)) {
                return;
            }
            if (adapters.size() <= getDescriptor().getOffset()) {
                return;
            }
            // 减去headerView占的位置
            if (adView != null) {
                position--;
                // Without the clamp, a position of 0 would become -1. For example, a tap on the
                // first section row arrives as position 1 and becomes item 0.
                if (position < 0) position = 0;
            }
            // Uses the adapter at the stored offset rather than listView.getAdapter(), because the
            // list's adapter is the header and footer wrapper.
            SectionAdapter adapter = adapters.get(getDescriptor().getOffset());
            MangaSectionClickController.handleSectionClickSimple((BaseActivity) context,
                    DSectionListView.this.descriptor.getSavedIndex(),
                    (MangaSectionEntity) adapter.getItem(position), sectionClickListener,
                    ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1));
        }

    }


    /**
     * Binds MangaSectionEntity rows in one of two layouts. showListType 0 or 1 uses the layout
     * without a cover, and any other value uses the layout with a cover.
     */
    private class SectionAdapter extends BaseListAdapter<MangaSectionEntity> {

        private int sectionType;
        /**
         * Returned for every position by getItemViewType, so it must be 0, 1 or 2 to stay below
         * the getViewTypeCount of 3.
         */
        private int showListType;

        public SectionAdapter(int sectionType, int showListType) {
            this.sectionType = sectionType;
            this.showListType = showListType;
        }

        /**
         * Uses view holders stored as view tags, resets the markers on each bind because rows are
         * recycled, and then turns the section's offline state, authority bits, purchase record,
         * unlock date, newest flag and promotion entry into icons, text and margins.
         */
        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            PicViewHolder picViewHolder = null;
            NoPicViewHolder noPicViewHolder = null;
            // Every row in one adapter has the same type, so a recycled convertView always carries
            // the holder class that matches currentType.
            int currentType = getItemViewType(position);
            if (convertView == null) {
                if (currentType == 1 || currentType == 0) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_section_listview_item_no_pic, null);
                    noPicViewHolder = new NoPicViewHolder(convertView);
                    convertView.setTag(noPicViewHolder);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_section_listview_item, null);
                    picViewHolder = new PicViewHolder(convertView);
                    convertView.setTag(picViewHolder);
                }
            } else {
                if (currentType == 1 || currentType == 0) {
                    noPicViewHolder = (NoPicViewHolder) convertView.getTag();
                } else {
                    picViewHolder = (PicViewHolder) convertView.getTag();
                }
            }
            final MangaSectionEntity section = (MangaSectionEntity) getItem(position);
            if (currentType == 1 || currentType == 0) { // 表示没有图
                // The row title is the section name and the section title joined by one space.
                noPicViewHolder.titleView.setText(StringUtils.safeString(section.getSectionName()) + " " + StringUtils.safeString(section.getSectionTitle()));
                // Every "-" in the release time becomes ".", so "a-b-c" shows as "a.b.c".
                noPicViewHolder.dataView.setText(StringUtils.safeString(section.getReleaseTime()).replace("-", "."));
                // Recycled rows may still show the lock, new and promotion markers from an earlier
                // section, so all three are hidden before they are worked out again.
                noPicViewHolder.lockIcon.setVisibility(View.GONE);
                noPicViewHolder.newIcon.setVisibility(View.GONE);
                noPicViewHolder.promotionView.setVisibility(View.GONE);
                // When offlineState is 3, 4, 5 or 6, the authority and purchase checks below are
                // skipped, and only states 4 and 6 set an icon later.
                boolean isOffline = section.getOfflineState() == 4
                        || section.getOfflineState() == 5
                        || section.getOfflineState() == 3
                        || section.getOfflineState() == 6;
                if (!isOffline) {
                    // Taken when neither bit 1 nor bit 2 of authority is set. In that case the
                    // only marker is a blank lock slot for a section the purchase map lists as
                    // bought.
                    if ((section.getAuthority() & 2) != 2 && (section.getAuthority() & 1) != 1) {
                        HashMap<String, Integer> spid = null;
                        // Any exception from the lookup, such as a null purchase map or a value of
                        // another type, is swallowed and leaves spid null, which counts as not
                        // purchased.
                        try {
                            spid = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(DSectionListView.this.getDescriptor().getSavedIndex());
                        } catch (Exception e) {
                        }
                        // Keys are the section id turned into a String. The null check comes
                        // before the comparison with 1 so that unboxing never meets null.
                        if (spid != null && spid.get(section.getSectionId() + "") != null && 1 == spid.get(section.getSectionId() + "")) {
                            noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                            // Resource 0 clears the image but keeps the icon VISIBLE, so it still
                            // reserves the lock width in the margin sum below.
                            noPicViewHolder.lockIcon.setImageResource(0);

                        }
                    } else {
                        // With no purchase map at all, the lock icon is shown. When hasUnlockDate
                        // is 1 and beFreeSince is not empty, the promotion text also shows the
                        // formatted duration followed by the str_d_befreeSince string.
                        if (MangaSectionClickController.getPurchasedMap() == null) {
                            if (section.getHasUnlockDate() == 1) { // 限时开
                                noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                                if (!StringUtils.isEmpty(section.getBeFreeSince())) {
                                    noPicViewHolder.promotionView.setVisibility(View.VISIBLE);
                                    noPicViewHolder.promotionView.setText(DateUtils.formatDurationFromString(section.getBeFreeSince()) + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
                                }
                            } else {
                                noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                            }
                        } else {
                            // Same lookup as above. A bought section gets the blank lock slot, and
                            // any other section gets the same lock and unlock-date text as the
                            // null-map branch.
                            HashMap<String, Integer> spid = null;
                            try {
                                spid = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(DSectionListView.this.getDescriptor().getSavedIndex());
                            } catch (Exception e) {
                            }
                            if (spid != null && spid.get(section.getSectionId() + "") != null && 1 == spid.get(section.getSectionId() + "")) { // 单话购买过了
                                noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                noPicViewHolder.lockIcon.setImageResource(0);
                            } else {
                                if (section.getHasUnlockDate() == 1) { // 限时开
                                    noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                    noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                                    if (!StringUtils.isEmpty(section.getBeFreeSince())) {
                                        noPicViewHolder.promotionView.setVisibility(View.VISIBLE);
                                        noPicViewHolder.promotionView.setText(DateUtils.formatDurationFromString(section.getBeFreeSince())
                                                + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
                                    }
                                } else {
                                    noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                    noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                                }
                            }
                        }
                    }
                }
                // Runs after the lock logic and replaces its icon: state 4 shows the loading icon
                // and state 6 shows the download-finished icon.
                if (section.getOfflineState() == 4) {
                    noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_loading);
                } else {
                    if (section.getOfflineState() == 6) {
                        noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
                        noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_download_finish);
                    }
                }
                if (section.getSectionIsNewest() == 1) {
                    noPicViewHolder.newIcon.setVisibility(View.VISIBLE);
                }
                //对于限时免费的逻辑
                if (DSectionListView.this.getDescriptor().getDetail() != null && DSectionListView.this.getDescriptor().getDetail().getPromotionList() != null && DSectionListView.this.getDescriptor().getDetail().getPromotionList().containsKey(section.getSectionId())
                        && DSectionListView.this.getDescriptor().getDetail().getPromotionList().get(section.getSectionId()) != null) {
                    // A non-null promotion entry for this section id overrides any unlock-date
                    // text with its own description, but only when that description is not empty.
                    noPicViewHolder.titleView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(((PromotionBean) DSectionListView.this.getDescriptor().getDetail().getPromotionList().get(section.getSectionId())).getPromotionDescription())) { //限免描述不为空
                        noPicViewHolder.promotionView.setVisibility(View.VISIBLE);
                        noPicViewHolder.promotionView.setText(((PromotionBean) DSectionListView.this.getDescriptor().getDetail().getPromotionList().get(section.getSectionId())).getPromotionDescription());
                    }
                }

                // Adds up the width taken by the visible right-side markers. For example, a lock
                // and a new icon give space_15 + space_28; promotion text adds its measured width
                // plus space_12.
                int marginRight = 0;
                if (noPicViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
                    marginRight += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_15);
                }
                if (noPicViewHolder.newIcon.getVisibility() == View.VISIBLE) {
                    marginRight += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_28);
                }
                if (noPicViewHolder.promotionView.getVisibility() == View.VISIBLE) {
                    Rect rect = new Rect();
                    // Measures the text already set on the view with the view's own paint, so the
                    // margin matches the text that is shown.
                    noPicViewHolder.promotionView.getPaint().getTextBounds(noPicViewHolder.promotionView.getText().toString(), 0, noPicViewHolder.promotionView.getText().toString().length(), rect);
                    marginRight = marginRight + rect.width() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noPicViewHolder.titleView.getLayoutParams();
                // The title's right margin holds back room for the markers so a long title cannot
                // run under them.
                layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), marginRight, 0);
                noPicViewHolder.titleView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) noPicViewHolder.labelView.getLayoutParams();
                // The label's negative left margin of the same size pulls the marker group back
                // into the space the title left free.
                labelParams.setMargins(-marginRight, 0, 0, 0);
                noPicViewHolder.labelView.setLayoutParams(labelParams);
                // This runs after the margins are set, so a bought section loses its promotion
                // text while its width stays counted in the margins.
                HashMap<String, Integer> spid = null;
                try {
                    spid = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(DSectionListView.this.getDescriptor().getSavedIndex());
                } catch (Exception e) {
                }
                if (spid != null && spid.get(section.getSectionId() + "") != null && 1 == spid.get(section.getSectionId() + "")) { // 单话购买过了
                    noPicViewHolder.promotionView.setVisibility(View.GONE);
                }
            } else {// 表示有图
                // The cover layout follows the same rules, except that unlock and promotion text
                // go into labelView and the margins are set on labelLayout.
                picViewHolder.titleView.setText(StringUtils.safeString(section.getSectionName()) + " " + StringUtils.safeString(section.getSectionTitle()));
                // Loads the cover from the section's imageUrl parsed as a Uri.
                picViewHolder.coverView.setImageURI(Uri.parse(StringUtils.safeString(section.getImageUrl())));
                picViewHolder.dataView.setText(StringUtils.safeString(section.getReleaseTime()).replace("-", "."));
                // labelView is hidden here as well, because in this layout it holds the unlock or
                // promotion text.
                picViewHolder.labelView.setVisibility(View.GONE);
                picViewHolder.lockIcon.setVisibility(View.GONE);
                picViewHolder.newIcon.setVisibility(View.GONE);
                // Same offline test as the layout without a cover: sections in states 3 to 6 skip
                // the lock logic.
                boolean isOffline = section.getOfflineState() == 4
                        || section.getOfflineState() == 5
                        || section.getOfflineState() == 3
                        || section.getOfflineState() == 6;
                if (!isOffline) {
                    if ((section.getAuthority() & 2) != 2 && (section.getAuthority() & 1) != 1) {
                        HashMap<String, Integer> spid = null;
                        try {
                            spid = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(DSectionListView.this.getDescriptor().getSavedIndex());
                        } catch (Exception e) {
                        }
                        if (spid != null && spid.get(section.getSectionId() + "") != null && 1 == spid.get(section.getSectionId() + "")) {
                            picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                            picViewHolder.lockIcon.setImageResource(0);
                        }
                    } else {
                        if (MangaSectionClickController.getPurchasedMap() == null) {
                            if (section.getHasUnlockDate() == 1) { // 限时开
                                picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                picViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                                if (!StringUtils.isEmpty(section.getBeFreeSince())) {
                                    picViewHolder.labelView.setVisibility(View.VISIBLE);
                                    picViewHolder.labelView.setText(DateUtils.formatDurationFromString(section.getBeFreeSince()) + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
                                }
                            } else {
                                picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                picViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);

                            }

                        } else {
                            HashMap<String, Integer> spid = null;
                            try {
                                spid = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(DSectionListView.this.getDescriptor().getSavedIndex());
                            } catch (Exception e) {
                            }
                            if (spid != null && spid.get(section.getSectionId() + "") != null && 1 == spid.get(section.getSectionId() + "")) { // 单话购买过了
                                picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                picViewHolder.lockIcon.setImageResource(0);
                            } else {
                                if (section.getHasUnlockDate() == 1) { // 限时开
                                    picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                    picViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                                    if (!StringUtils.isEmpty(section.getBeFreeSince())) {
                                        picViewHolder.labelView.setVisibility(View.VISIBLE);
                                        picViewHolder.labelView.setText(DateUtils.formatDurationFromString(section.getBeFreeSince())
                                                + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
                                    }
                                } else {
                                    picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                                    picViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
                                }
                            }
                        }
                    }
                }
                // Same rule as the other layout: these states replace whatever icon the lock logic
                // chose.
                if (section.getOfflineState() == 4) {
                    picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    picViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_loading);
                } else if (section.getOfflineState() == 6) {
                    picViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    picViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_download_finish);
                }
                if (section.getSectionIsNewest() == 1) {
                    picViewHolder.newIcon.setVisibility(View.VISIBLE);
                }
                //对于限时免费的逻辑
                if (DSectionListView.this.getDescriptor().getDetail() != null && DSectionListView.this.getDescriptor().getDetail().getPromotionList() != null && DSectionListView.this.getDescriptor().getDetail().getPromotionList().containsKey(section.getSectionId())
                        && DSectionListView.this.getDescriptor().getDetail().getPromotionList().get(section.getSectionId()) != null) {
                    picViewHolder.titleView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(((PromotionBean) DSectionListView.this.getDescriptor().getDetail().getPromotionList().get(section.getSectionId())).getPromotionDescription())) { //限免描述不为空
                        picViewHolder.labelView.setVisibility(View.VISIBLE);
                        picViewHolder.labelView.setText(((PromotionBean) DSectionListView.this.getDescriptor().getDetail().getPromotionList().get(section.getSectionId())).getPromotionDescription());
                    }
                }
                // Unlike the other layout, no text width is added. Instead a fixed space_5 is
                // always added, and the title's left margin is 0 instead of space_10.
                int marginRight = 0;
                if (picViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
                    marginRight += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_15);
                }
                if (picViewHolder.newIcon.getVisibility() == View.VISIBLE) {
                    marginRight += (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_28);
                }
                marginRight = marginRight + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picViewHolder.titleView.getLayoutParams();
                layoutParams.setMargins(0, (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), marginRight, 0);
                picViewHolder.titleView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) picViewHolder.labelLayout.getLayoutParams();
                // The negative margin goes on the label container rather than on the text view.
                labelParams.setMargins(-marginRight, 0, 0, 0);
                picViewHolder.labelLayout.setLayoutParams(labelParams);
                // A bought section loses its label text here, even when a promotion entry set it
                // above.
                HashMap<String, Integer> spid = null;
                try {
                    spid = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap().get(DSectionListView.this.getDescriptor().getSavedIndex());
                } catch (Exception e) {
                }
                if (spid != null && spid.get(section.getSectionId() + "") != null && 1 == spid.get(section.getSectionId() + "")) { // 单话购买过了
                    picViewHolder.labelView.setVisibility(View.GONE);
                }
            }
            // Each bind sets a new row listener that captures this row's section, so the tap
            // passes the section directly without converting positions for the header.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MangaSectionClickController.handleSectionClickSimple((BaseActivity) DSectionListView.this.context,
                            DSectionListView.this.descriptor.getSavedIndex(),
                            section, DSectionListView.this.sectionClickListener,
                            ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1));
                }
            });
            return convertView;
        }

        /**
         * Gives one type for all rows, taken from the detail's showListType.
         */
        @Override
        public int getItemViewType(int position) {
            return showListType;
        }

        /**
         * Three types cover the values 0, 1 and 2. ListView needs every value from getItemViewType
         * to stay below this count.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }


        /**
         * Holds the views of a row with a cover. labelLayout is the container that receives the
         * negative margin.
         */
        private class PicViewHolder {

            private SimpleDraweeView coverView;
            private TextView titleView;
            private TextView dataView;
            private ImageView lockIcon;
            private TextView labelView;
            private ImageView newIcon;
            private View labelLayout;

            public PicViewHolder(View convertView) {
                coverView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_cover);
                titleView = (TextView) convertView.findViewById(R.id.tv_section);
                dataView = (TextView) convertView.findViewById(R.id.tv_section_data);
                labelView = (TextView) convertView.findViewById(R.id.tv_label);
                lockIcon = (ImageView) convertView.findViewById(R.id.ic_icon1);
                newIcon = (ImageView) convertView.findViewById(R.id.tv_new);
                labelLayout = convertView.findViewById(R.id.section_label);
            }

        }

        /**
         * Holds the views of a row without a cover. Here the unlock or promotion text goes in
         * promotionView, and labelView is the container that receives the negative margin.
         */
        private class NoPicViewHolder {
            private TextView titleView;
            private TextView dataView;
            private ImageView lockIcon;
            private TextView promotionView;
            private View labelView;
            private ImageView newIcon;

            public NoPicViewHolder(View convertView) {
                titleView = (TextView) convertView.findViewById(R.id.tv_section);
                dataView = (TextView) convertView.findViewById(R.id.tv_section_data);
                lockIcon = (ImageView) convertView.findViewById(R.id.ic_icon1);
                newIcon = (ImageView) convertView.findViewById(R.id.tv_new);
                promotionView = (TextView) convertView.findViewById(R.id.tv_promotionDescription);
                labelView = convertView.findViewById(R.id.section_label);
            }

        }
    }


}
