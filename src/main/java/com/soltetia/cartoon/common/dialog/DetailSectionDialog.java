/*
 * Shows a manga's chapter catalogue as a full-height dialog anchored to the right, with up to
 * three pages (words, rolls, episodes). Each page is a ListView backed by its own
 * SectionListAdapter inside a ViewPager, with tab labels above and a sliding underline. Each show
 * runs the wrapped show listener, which calls loadSections when mangaId is positive. The API
 * callback then reads either the cached or the network catalogue by its age and ends in
 * setSections followed by buildPages. Each built page has an order button that stores that page's
 * sort label, so switching pages restores the label and arrows, and the shared sort control
 * reverses only the current page's items. Callers set the manga with setManga before showing.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.activities.OfflineDetailActivity;
import com.soltetia.cartoon.adapter.NoRemoveVpAdapter;
import com.soltetia.cartoon.adapter.SectionListAdapter;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.common.view.subview.AdsViewPager;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.IdMapManager;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.SectionCache;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 详情目录弹窗
 */
public class DetailSectionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared value set for both displayMode and sectionType: 0 is list, 1 is grid.
     */
    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_GRID = 1;
    /**
     * Maximum age of the cached catalogue before loadSections asks the network, 3,600,000 ms.
     */
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    public static final int ORDER_ASCENDING = 0;
    public static final int ORDER_DESCENDING = 1;
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout contentLayout, wordLayout, rollLayout, episodeLayout;
    private TextView wordTab, rollTab, episodeTab, sortText;
    private ImageView sortLeftIcon, sortRightIcon;
    private NoRemoveVpAdapter pagerAdapter;
    private View labelLine;
    private View divider;
    private AdsViewPager pager;
    private GetSectionsEntity sections;
    public int displayMode = VIEW_TYPE_LIST;
    // 决定使用的布局：0 为 dialog_d_sections，否则为 dialog_r_section_new
    public int sectionType = VIEW_TYPE_LIST;
    /**
     * tabWidth is recomputed after layout in buildPages. pageWidth starts from configureWindow and
     * is refreshed from the pager's measured width while dragging. currentPage and selectedIndex
     * both follow the selected page, and selectedIndex also picks the first page shown after a
     * build.
     */
    private int tabWidth = 1, pageWidth = 0, currentPage = 0, selectedIndex = 0;
    private boolean fullWidth = false; //是否全屏
    private ArrayList<View> pageViews;
    /**
     * Visible tab labels in page order, so an index here equals a pager position.
     */
    private ArrayList<TextView> tabs = new ArrayList<>();
    /**
     * Keyed 1 for words, 0 for rolls and 2 for episodes, not by pager position.
     */
    private HashMap<Integer, SectionListAdapter> adapterMap;
    private HashMap<Integer, ListView> listViewMap;
    /**
     * One per built page, in page order. Each is tagged with its adapterMap key, and its text
     * holds that page's current sort label.
     */
    private ArrayList<TextView> orderButtons = new ArrayList<>();
    private int mangaId = -1;
    private String mangaName;
    private SectionViewNew.SectionNewClickListener sectionClickListener;
    /**
     * Section id searched for by selectCurrentSection when pages are built; set through
     * showForSection.
     */
    private int selectedSectionId = -1;
    private String sourceName;
    private int pageCount;


    /**
     * Uses the base class's default layout choice and does not configure the window.
     */
    public DetailSectionDialog(Context context) {
        super(context, R.style.dialogStyle);
        adapterMap = new HashMap<>();
        listViewMap = new HashMap<>();
    }

    /**
     * Picks the layout from sectionType, then sets the window to right-aligned full size through
     * refreshLayout, and lets a touch outside close the dialog.
     */
    public DetailSectionDialog(Context context, int sectionType, int displayType) {
        super(context, R.style.dialogStyle, sectionType == VIEW_TYPE_LIST ? R.layout.dialog_d_sections : R.layout.dialog_r_section_new);
        this.displayMode = displayType;
        this.sectionType = sectionType;
        refreshLayout();
        setCanceledOnTouchOutside(true);
        adapterMap = new HashMap<>();
        listViewMap = new HashMap<>();
    }

    @Override
    protected int getLayoutRes(int layoutResId) {
        return layoutResId;
    }

    @Override
    protected void initListeners() {
        // The sort label and both arrow icons share one toggle handler.
        bindSortClick(sortText);
        bindSortClick(sortLeftIcon);
        bindSortClick(sortRightIcon);
        wordLayout.setOnClickListener(this);
        rollLayout.setOnClickListener(this);
        episodeLayout.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                selectedIndex = position;
                // Tabs can be empty before buildPages, or fewer than the pages, so the index is
                // bounds-checked first.
                if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
                    // Marks the tab and copies the sort label saved on this page's order button
                    // into the shared sort label.
                    selectTab(tabs.get(position));
                    // 章节排序  正序 and 倒序
                    sortText.setText(orderButtons.get(position).getText());

                    //设置正倒序状态
                    if (sortText.getText().toString().equals(getContext().getResources().getString(R.string.str_md_order_increase))) {
                        // Dark left arrow means ascending; dark right arrow means descending.
                        sortLeftIcon.setImageResource(R.mipmap.icon_sort_left_black);
                        sortRightIcon.setImageResource(R.mipmap.icon_sort_right_gray);
                    } else {
                        sortLeftIcon.setImageResource(R.mipmap.icon_sort_left_gray);
                        sortRightIcon.setImageResource(R.mipmap.icon_sort_right_black);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A non-zero offset means the pager is mid-drag between position and position + 1.
                if (positionOffset != 0) {
                    // pager 尚未测量时宽度为0，沿用之前的宽度
                    int width = pager.getWidth();
                    pageWidth = width > 0 ? width : pageWidth;

                    // Scales the page drag to tab distance, e.g. pageWidth 1080, tabWidth 360 and
                    // 540 px dragged give 540 * 360 / 1080 = 180.
                    int dragOffset = (positionOffsetPixels * tabWidth) / pageWidth;

                    // Centre the line in the tab and add the drag offset, e.g. tabWidth 360, line
                    // width 60, position 1, dragOffset 180 gives 180 - 30 + 180 + 360 = 690.
                    ViewHelper.setTranslationX(labelLine, tabWidth / 2 - labelLine.getWidth() / 2 + (dragOffset) + tabWidth * (position));

                } else {
                    // At rest the line sits centred under the tab at position.
                    ViewHelper.setTranslationX(labelLine, tabWidth / 2 - labelLine.getWidth() / 2 + tabWidth * (position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // Binds the views by id, shows the fixed title and back arrow, and wires the back arrow to
        // dismiss.
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("章節目錄");
        backButton.setImageResource(R.mipmap.icon_black_back);
        pager = (AdsViewPager) findViewById(R.id.vp_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        wordLayout = (LinearLayout) findViewById(R.id.ll_word);
        rollLayout = (LinearLayout) findViewById(R.id.ll_roll);
        episodeLayout = (LinearLayout) findViewById(R.id.ll_episode);

        wordTab = (TextView) findViewById(R.id.rb_word);
        rollTab = (TextView) findViewById(R.id.rb_roll);
        episodeTab = (TextView) findViewById(R.id.rb_episode);

        divider = findViewById(R.id.line);
        sortText = (TextView) findViewById(R.id.tv_sort);
        sortLeftIcon = (ImageView) findViewById(R.id.iv_sort_left);
        sortRightIcon = (ImageView) findViewById(R.id.iv_sort_right);

        labelLine = findViewById(R.id.v_label_line);

        // Passing null still installs the wrapping listener, so sections load on every show even
        // when no caller listener is set.
        setOnShowListener(null);
        setOnDismissListener(null);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tab layouts carry their page position as a tag from setupTabs; a layout with no tag
        // is ignored.
        switch (view.getId()) {
            case R.id.ll_word:
            case R.id.ll_roll:
            case R.id.ll_episode:
                if(view.getTag()==null){
                    return;
                }
                // The tag is parsed through its string form, so an Integer tag of 1 selects page
                // 1.
                pager.setCurrentItem(Integer.valueOf(view.getTag().toString()));
                if (view.getId() == R.id.ll_word) {
                    selectTab(wordTab);
                } else if (view.getId() == R.id.ll_roll) {
                    selectTab(rollTab);
                } else if (view.getId() == R.id.ll_episode) {
                    selectTab(episodeTab);
                }
                break;
            // Closes the dialog and opens OfflineDetailActivity with the manga id and name as
            // extras.
            case R.id.tv_download:
                dismiss();
                Intent intent = new Intent(getContext(), OfflineDetailActivity.class);
                intent.putExtra("mangaId", mangaId);
                intent.putExtra("mangaName", mangaName);
                getContext().startActivity(intent);
                break;

        }
    }

    @Override
    public void show() {
        if (VIEW_TYPE_LIST == this.displayMode) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // Refreshes every adapter built so far so rows reflect any changes to their items before
        // the dialog appears.
        for (Map.Entry<Integer, SectionListAdapter> entry : adapterMap.entrySet()) {
            if (entry.getValue() != null) {
                BaseAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }


        }
        super.show();
    }

    /**
     * 设置全屏
     *
     * @param fullWidth true为全屏显示
     */
    public void setFullWidth(boolean fullWidth) {
        // Reapplying the window settings also recomputes pageWidth for the new mode.
        this.fullWidth = fullWidth;
        configureWindow();
    }

    /**
     * The id takes effect only on the next buildPages, through selectCurrentSection.
     */
    public void showForSection(int sectionId) {
        this.selectedSectionId = sectionId;
        show();
    }

    /**
     * pageId is an adapterMap key (1 words, 0 rolls, 2 episodes), not a pager position. An unknown
     * key does nothing.
     */
    public void notifyPageAdapter(int pageId) {
        if (adapterMap.get(pageId) != null) {
            SectionListAdapter adapter = adapterMap.get(pageId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 构建ViewPager
     */
    public void buildPages() {
        // Nothing is built until setSections has supplied data.
        if (sections == null) {
            return;
        }
        // Only sectionType 0 or 1 in list mode searches for the selected section.
        if ((sectionType == 1 || sectionType == 0) && displayMode == VIEW_TYPE_LIST) {
            //计算word、roll、episodes
            selectCurrentSection(sections); // 找到当前选中的章节
        }
        // In grid mode with adapters already present, the existing adapters get the new items in
        // place and no pages are rebuilt. The tab for the pager's current item is then
        // re-highlighted.
        if (displayMode == VIEW_TYPE_GRID) {
            if (adapterMap != null && adapterMap.size() > 0) {
                //  adapter页面存在，不需要重复初始化
                if (sections.getMangaWords() != null && sections.getMangaWords().size() > 0) {
                    SectionListAdapter gridAdapter = adapterMap.get(1);
                    if (gridAdapter != null) {
                        gridAdapter.replaceItems(sections.getMangaWords());
                        gridAdapter.notifyDataSetChanged();
                    }
                }

                if (sections.getMangaRolls() != null && sections.getMangaRolls().size() > 0) {
                    SectionListAdapter gridRollAdapter = adapterMap.get(0);
                    if (gridRollAdapter != null) {
                        gridRollAdapter.replaceItems(sections.getMangaRolls());
                        gridRollAdapter.notifyDataSetChanged();
                    }
                }

                if (sections.getMangaEpisode() != null && sections.getMangaEpisode().size() > 0) {
                    SectionListAdapter gridEpisodeAdapter = adapterMap.get(2);
                    if (gridEpisodeAdapter != null) {
                        gridEpisodeAdapter.replaceItems(sections.getMangaEpisode());
                        gridEpisodeAdapter.notifyDataSetChanged();
                    }
                }

                if (pager != null) {
                    selectTab(tabs.get(pager.getCurrentItem()));
                }

                return;
            }
        }

        LayoutInflater inflater = getLayoutInflater();
        // The context's inflater replaces the dialog's own before any page is inflated.
        inflater = LayoutInflater.from(context);
        // The page list is new and the order buttons are cleared so both match the pages built
        // below. adapterMap and listViewMap entries are overwritten by key.
        pageViews = new ArrayList<>();
        orderButtons.clear();
        if (sections.getMangaWords() != null && sections.getMangaWords().size() > 0) {

            // Words page; its per-list header is hidden and the shared sort bar is used instead.
            View pageLayout = inflater.inflate(R.layout.gv_single_layout, null);
            View headLayout = pageLayout.findViewById(R.id.rl_sectionlist_head);
            headLayout.setVisibility(View.GONE);
            ListView listView;
            listView = (ListView) pageLayout.findViewById(R.id.listview);
            TextView tvOrderButton = (TextView) pageLayout.findViewById(R.id.tv_order_btn);
            SectionListAdapter sectionAdapter = new SectionListAdapter(1, this.mangaId, sections.getShowListType(), sectionClickListener);

            listViewMap.put(1, listView);

            adapterMap.put(1, sectionAdapter);
            sectionAdapter.replaceItems(sections.getMangaWords());
            listView.setAdapter(sectionAdapter);
            // The tag equals this page's adapterMap key so the sort handler can find the adapter
            // from the page.
            tvOrderButton.setTag(1);
            orderButtons.add(tvOrderButton);
            pageViews.add(pageLayout);
            // Adds or removes the update icon on the word tab from this list.
            updateTabIcon(sections.getMangaWords(), wordTab);

        }

        if (sections.getMangaRolls() != null && sections.getMangaRolls().size() > 0) {
            View pageLayout = inflater.inflate(R.layout.gv_single_layout, null);
            View headLayout = pageLayout.findViewById(R.id.rl_sectionlist_head);
            headLayout.setVisibility(View.GONE);

            ListView listView;
            listView = (ListView) pageLayout.findViewById(R.id.listview);
            TextView tvOrderButton = (TextView) pageLayout.findViewById(R.id.tv_order_btn);
            SectionListAdapter sectionAdapter = new SectionListAdapter(0, this.mangaId, sections.getShowListType(), sectionClickListener);


            listViewMap.put(0, listView);
            adapterMap.put(0, sectionAdapter);
            sectionAdapter.replaceItems(sections.getMangaRolls());
            listView.setAdapter(sectionAdapter);
            tvOrderButton.setTag(0);
            orderButtons.add(tvOrderButton);
            pageViews.add(pageLayout);
            updateTabIcon(sections.getMangaRolls(), rollTab);
        }

        if (sections.getMangaEpisode() != null && sections.getMangaEpisode().size() > 0) {
            View pageLayout = inflater.inflate(R.layout.gv_single_layout, null);
            View headLayout = pageLayout.findViewById(R.id.rl_sectionlist_head);
            headLayout.setVisibility(View.GONE);

            ListView listView;
            listView = (ListView) pageLayout.findViewById(R.id.listview);

            TextView tvOrderButton = (TextView) pageLayout.findViewById(R.id.tv_order_btn);
            SectionListAdapter sectionAdapter = new SectionListAdapter(0, this.mangaId, sections.getShowListType(), sectionClickListener);

            listViewMap.put(2, listView);
            adapterMap.put(2, sectionAdapter);
            sectionAdapter.replaceItems(sections.getMangaEpisode());
            listView.setAdapter(sectionAdapter);
            tvOrderButton.setTag(2);
            orderButtons.add(tvOrderButton);
            pageViews.add(pageLayout);
            updateTabIcon(sections.getMangaEpisode(), episodeTab);
        }
        // The pager adapter is created once and reused, receiving the new page list on each build.
        if (pagerAdapter == null) {
            pagerAdapter = new NoRemoveVpAdapter();
        }

        // currentPage is set directly so the sort handler and underline use the requested page
        // right away.
        currentPage = selectedIndex;
        pagerAdapter.setViews(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(this.selectedIndex);
        setupTabs(sections);
        labelLine.setVisibility(View.VISIBLE);
        // Posted so contentLayout has been laid out and has a width. For example, width 1080 over
        // 3 pages gives tabWidth 360, and with a 60 px line on page 0 the line moves to 180 - 30 =
        // 150.
        labelLine.post(new Runnable() {
            @Override
            public void run() {
                if (orderButtons.size() > 0) {
                    tabWidth = (contentLayout.getWidth() / orderButtons.size());
                    ViewHelper.setTranslationX(labelLine, tabWidth / 2 - labelLine.getWidth() / 2 + tabWidth * (currentPage));
                }
            }
        });
    }

    /**
     * Shows a tab only for each non-empty list, in the order words, rolls, episodes, matching the
     * page order in buildPages. tagValue counts the tabs added so far, tagging the word and roll
     * layouts with their page positions.
     */
    private void setupTabs(GetSectionsEntity sections) {
        if (sections != null && tabs != null) {
            tabs.clear();
            int tagValue = 0;
            if (sections.getMangaWords() != null && sections.getMangaWords().size() > 0) {
                wordTab.setText(context.getString(R.string.str_d_word));
                wordTab.setVisibility(View.VISIBLE);
                wordLayout.setTag(tagValue);
                wordLayout.setVisibility(View.VISIBLE);

                tabs.add(wordTab);
                tagValue += 1;
            }

            if (sections.getMangaRolls() != null && sections.getMangaRolls().size() > 0) {
                // The roll label is padded with two spaces on each side.
                rollTab.setText("  " + context.getString(R.string.str_d_roll) + "  ");
                rollTab.setVisibility(View.VISIBLE);
                rollLayout.setTag(tagValue);
                rollLayout.setVisibility(View.VISIBLE);
                tagValue += 1;
                tabs.add(rollTab);
            }

            if (sections.getMangaEpisode() != null && sections.getMangaEpisode().size() > 0) {
                episodeTab.setText(context.getString(R.string.str_d_episode));
                episodeTab.setVisibility(View.VISIBLE);
                episodeLayout.setTag(tagValue + 1);
                episodeLayout.setVisibility(View.VISIBLE);
                tabs.add(episodeTab);
            }

            if (tabs.size() > 0) {
                // selectedIndex must be below the number of visible tabs, or get throws.
                selectTab(tabs.get(selectedIndex));
            }
        }
    }

    /**
     * Also sets sourceName to the same name. A positive id is what lets the show listener load
     * sections.
     */
    public void setManga(int mangaId, String mangaName) {
        this.mangaId = mangaId;
        this.mangaName = mangaName;
        this.sourceName = mangaName;
    }

    /**
     * Returns true if any item has getSectionIsNewest() equal to 1. Returns false for an empty
     * list, and for null as far as StringUtils.isEmpty treats it as empty.
     */
    private boolean hasNewestSection(ArrayList<MangaSectionEntity> items) {
        if (StringUtils.isEmpty(items)) {
            return false;
        } else {
            for (MangaSectionEntity item : items) {
                if (item.getSectionIsNewest() == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Applies the window settings, then sets the divider's visibility from displayMode.
     */
    private void refreshLayout() {
        configureWindow();
        if (displayMode == VIEW_TYPE_LIST) {
            divider.setVisibility(View.GONE);
        } else if (VIEW_TYPE_GRID == displayMode) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Anchors the window right with the right-slide animation and makes it fill the screen.
     * pageWidth becomes the screen height only when fullWidth is on and the screen is landscape or
     * square, e.g. 1920 x 1080 gives 1080; otherwise it is the screen width.
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialogRightAnimStyle);
        window.setGravity(Gravity.RIGHT);

        int screenWidth = ManhuarenApplication.getScreenWidth();
        int screenHeight = ManhuarenApplication.getScreenHeight();
        if (fullWidth && screenWidth >= screenHeight) {
            pageWidth = screenHeight;
        } else {
            pageWidth = screenWidth;
        }

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Searches words, then rolls, then episodes, and stops at the first list that contains
     * selectedSectionId, so at most one entry is changed.
     */
    private void selectCurrentSection(GetSectionsEntity sections) {
        if (sections == null) {
            return;
        }
        boolean found = false;
        if (!StringUtils.isEmpty(sections.getMangaWords())) {
            found = markSectionRead(sections.getMangaWords(), selectedSectionId);
        }
        if (found) {
            return;
        }
        if (!StringUtils.isEmpty(sections.getMangaRolls())) {
            found = markSectionRead(sections.getMangaRolls(), selectedSectionId);
        }
        if (found) {
            return;
        }
        if (!StringUtils.isEmpty(sections.getMangaEpisode())) {
            found = markSectionRead(sections.getMangaEpisode(), selectedSectionId);
        }
    }

    // 被点击位置
    private void selectTab(TextView tab) {
        if (tabs != null && tabs.size() > 0) {
            for (TextView t : tabs) {
                t.setTextColor(Color.BLACK);
                t.setSelected(false);
            }
            tab.setSelected(true);
            tab.setTextColor(context.getResources().getColor(R.color.color_cr_3));
        }
    }

    /**
     * Only the first entry whose id matches gets isRead set to 0. Returns whether any entry
     * matched.
     */
    private boolean markSectionRead(ArrayList<MangaSectionEntity> sections, int sectionId) {
        boolean found = false;
        for (int i = 0; i < sections.size(); i++) {
            MangaSectionEntity section = sections.get(i);
            if (section.getSectionId() == sectionId) {
                section.setIsRead(0);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The update icon is shown only for sectionType list when a newest section exists; every other
     * case clears the tab's drawables.
     */
    private void updateTabIcon(ArrayList<MangaSectionEntity> data, TextView tab) {
        if (sectionType == VIEW_TYPE_LIST) {
            if (hasNewestSection(data)) {
                try {
                    Drawable icon;
                    // The theme-aware getDrawable overload exists from API 21; older devices use
                    // the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        icon = context.getResources().getDrawable(R.mipmap.icon_d_update, context.getTheme());
                    } else {
                        icon = context.getResources().getDrawable(R.mipmap.icon_d_update);
                    }
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set from its minimum size.
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    tab.setCompoundDrawables(null, null, icon, null);
                } catch (Exception ignored) {
                }
                // Returns early so the clearing line below does not remove the icon just set, even
                // if loading it failed.
                return;
            }
        }
        tab.setCompoundDrawables(null, null, null, null);
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    /**
     * Used as the first page on the next buildPages and must be a valid page position then.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Only stores the data; buildPages must be called to show it.
     */
    public void setSections(GetSectionsEntity sections) {
        this.sections = sections;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void  setSectionClickListener(SectionViewNew.SectionNewClickListener clickListener) {
        this.sectionClickListener = clickListener;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * 读取大堆dialog数据
     */
    private void loadSections(final int mangaId){
        // The callback checks the cache age, then either reuses the stored bean or fetches a new
        // one. The bean is turned into a GetSectionsEntity in the async step, then stored and
        // built on the callback path.
        ComicApi.getSections(mangaId, new MHRCallbackListener<GetSectionsBean>() {
            // Accumulates, across all three lists, the items whose offline state is neither 6 nor
            // 7.
            int currentCount = 0;

            private void getCurrentCount(ArrayList<MangaSectionEntity> items) {
                if (items != null && items.size() > 0) {
                    for (MangaSectionEntity item : items) {
                        if (item.getOfflineState() != 7 && item.getOfflineState() != 6) {
                            currentCount += 1;
                        }
                    }
                }
            }

            @Override
            public boolean onAsyncIsNetWork() {
                //判断下载的超过一个小时，重新请求数据，否则直接从数据库获取数据
                long lastUpdate = ConfigStore.getSectionUpdateTime(mangaId);
                // Goes to the network only when the last save is more than an hour away in either
                // direction. For example, a save 1,800,000 ms ago stays on the cache, and a clock
                // set back past the save time also counts by its absolute gap.
                return (Math.abs(System.currentTimeMillis() - lastUpdate) > HOUR_MILLIS);
            }

            @Override
            public void onAsyncPreOriginal(String original) {
                // Stores the raw response and resets the age clock, so a show within the next hour
                // reads the cache.
                SectionCache.saveSectionsJson(mangaId, original);
                ConfigStore.setSectionUpdateTime(mangaId, System.currentTimeMillis()); //更新请求时间
            }

            @Override
            public void onCustomData(Object data, boolean isCache) {
                // Null data leaves the current pages unchanged.
                if (data == null) {
                    return;
                }
                GetSectionsEntity sections = (GetSectionsEntity) data;
                setSections(sections);
                buildPages();
            }

            @Override
            public GetSectionsEntity onAsyncCustomData(GetSectionsBean httpResult, boolean isCache) {
                if (httpResult == null) {
                    return null;
                }
                // Null from the conversion skips the counting and is passed on as null.
                GetSectionsEntity sections = MangaDownloadManager.buildSectionsEntity(mangaId, httpResult);
                if (sections != null) {
                    getCurrentCount(sections.getMangaWords());
                    getCurrentCount(sections.getMangaRolls());
                    getCurrentCount(sections.getMangaEpisode());
                }
                return sections;
            }

            @Override
            public GetSectionsBean onAsyncPreRequest() {
                return SectionCache.getSectionsBean(mangaId);
            }

            @Override
            public void onSuccess(GetSectionsBean data, boolean isCache) {
                if (data == null) return;
                // A cached result takes its purchased list from the response and stores it under
                // the current user id. Otherwise the purchased list is read back from that store.
                if (isCache) {
                    MangaSectionClickController.updatePurchasedMap(data.getPayedList(), mangaId);
                    IdMapManager.saveIdMap(UserSession.getUserIdValue(), mangaId, data.getPayedList());
                } else {
                    MangaSectionClickController.updatePurchasedMap(
                            IdMapManager.getIdMap(UserSession.getUserIdValue(), mangaId), mangaId//获取已购缓存id
                    );
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                // orEmpty keeps the toast text from being null.
                ToastUtils.showAppTypedToast(StringUtils.orEmpty(msg), ToastUtils.ToastPersonType.FAILURE);

            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    @Override
    public void setOnShowListener(final OnShowListener showListener) {
        // Loads sections first, when the manga id is positive, then forwards to the caller's
        // listener if there is one.
        super.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mangaId > 0 ){
                    loadSections(mangaId);
                }
                if (showListener != null) {
                    showListener.onShow(dialog);
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(final OnDismissListener dismissListener) {
        // Forwards dismissal only when a listener was given.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Divides in int before the result widens to float, e.g. 1080 px over 3 tabs gives 360.0.
     * Outside list mode with fullWidth on, the width comes from pageWidth.
     */
    private float computeTabWidth() {
        if (tabs != null && tabs.size() > 0) {
            if (sectionType == VIEW_TYPE_LIST) {
                return ManhuarenApplication.getScreenWidth() / tabs.size();
            } else {
                if (fullWidth) {
                    return pageWidth / tabs.size();
                }
                return ManhuarenApplication.getScreenWidth() / tabs.size();
            }
        } else {
            return 0;
        }
    }

    public int getDownloadCount() {
        // Reads the download count of the current mangaId from the download manager.
        return MangaDownloadManager.getDownloadBean(mangaId).getDownCount();
    }

    public  int getMangaId(){
        return mangaId;
    }

    private void bindSortClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no pages built, or a page index past the order buttons, the click does
                // nothing.
                if (currentPage >= orderButtons.size()) {
                    return;
                }
                // The order button's tag is the adapterMap key, so a page at position 0 showing
                // rolls finds the adapter under key 0.
                SectionListAdapter adapter = adapterMap.get(orderButtons.get(currentPage).getTag());
                // 章节排序规则  正序 = 》 倒序
                Collections.reverse(adapter.getItems());
                adapter.notifyDataSetChanged();
                // The current label decides the new direction. Both the shared label and this
                // page's order button are updated so onPageSelected can restore the label later.
                if (sortText.getText().toString().equals(getContext().getResources().getString(R.string.str_md_order_increase))) {
                    sortText.setText(R.string.str_md_order_decrease);
                    orderButtons.get(currentPage).setText(R.string.str_md_order_decrease);
                    sortLeftIcon.setImageResource(R.mipmap.icon_sort_left_gray);
                    sortRightIcon.setImageResource(R.mipmap.icon_sort_right_black);

                } else {
                    orderButtons.get(currentPage).setText(R.string.str_md_order_increase);
                    sortText.setText(R.string.str_md_order_increase);
                    sortLeftIcon.setImageResource(R.mipmap.icon_sort_left_black);
                    sortRightIcon.setImageResource(R.mipmap.icon_sort_right_gray);

                }
            }
        });
    }
}
