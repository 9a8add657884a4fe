/*
 * Shows a pull-to-refresh list of home sections and swaps between loading, empty, retry and
 * server-message panels around it. onViewCreated runs initViews, which binds the views, prepares
 * the shared adapter and starts the first loadHomeData(0), and then setListeners wires the refresh
 * and retry triggers to the same call. Each response goes to ConfigStore under a key built from
 * the refresh argument and is flattened by buildHomeItems into typed row entities. onCustomData
 * then replaces the adapter's items with that list, and the state panels are chosen by whether the
 * adapter still holds items. Removing a ranking row whose ad is missing is split between onNoAd
 * and a posted runnable. Both hold the same lock and share the itemRemoving flag, which blocks
 * touches on the list until the adapter has been notified.
 */
package com.soltetia.cartoon.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.BannerAdBean;
import com.soltetia.cartoon.bean.GetHomeV2Bean;
import com.soltetia.cartoon.bean.ModularBookListSectionBean;
import com.soltetia.cartoon.bean.ModularCrRankSectionBean;
import com.soltetia.cartoon.bean.ModularMangaSectionBean;
import com.soltetia.cartoon.bean.ModularTopicSectionBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.HRefreshHeaderView;
import com.soltetia.cartoon.common.view.MyRecyclerView;
import com.soltetia.cartoon.common.view.recyclerview.base.MyLinearLayoutManager;
import com.soltetia.cartoon.entity.HomeBaseEntity;
import com.soltetia.cartoon.entity.HomeHeadEntity;
import com.soltetia.cartoon.entity.ModularBannerEntity;
import com.soltetia.cartoon.entity.ModularCrRankEntity;
import com.soltetia.cartoon.entity.ModularMangaEntity;
import com.soltetia.cartoon.entity.ModularMangaSectionEntity;
import com.soltetia.cartoon.entity.ModularMyMangaEntity;
import com.soltetia.cartoon.fragments.home.ExternalViewPager;
import com.soltetia.cartoon.fragments.home.HomeModularAdapter;
import com.soltetia.cartoon.fragments.home.HomeModularAdapter.ITEM_TYPE;
import com.soltetia.cartoon.fragments.home.viewholder.ModularRankAdViewHolder;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class HRecommendFrg extends HBaseFragment {

    /**
     * Set only through newInstance and handed to the adapter in initViews.
     */
    private ExternalViewPager viewPager;
    /**
     * Container for the progress, no-data and 40013 panels; it is hidden as a whole once the
     * adapter holds items.
     */
    private View loadDataView;
    private View progressView;
    private View noDataView;
    private HomeModularAdapter adapter;
    private View errorRefreshView;
    private Handler handler = new Handler();
    private MyRecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private HRefreshHeaderView refreshHeaderView;
    /**
     * Panel shown when the server answers with code 40013; its message goes into contentTextView
     * and tv_error_refresh on it retries the load.
     */
    private View noData40013View;
    private TextView contentTextView;
    private TextView errorRefreshTextView;
    private OnLoadMoreListener swipeListener;
    private boolean loaded = false;

    /**
     * 处理40013错误
     */
    private void handleCustomError(String message) {
        // With an empty list only the panel is shown. With content and a BaseActivity host, the
        // panel is shown and a dialog is raised as well. With a null adapter and another host
        // type, nothing happens.
        HomeModularAdapter mAdapter = adapter;
        if (mAdapter != null && StringUtils.isEmpty(mAdapter.getItems())) {
            show40013View(message);
        } else if (getActivity() != null && getActivity() instanceof BaseActivity) {
            show40013View(message);
            ((BaseActivity) getActivity()).showMessageDialog(message);
        }
    }

    /**
     * Clears every adapter item, so content already on screen is dropped in favour of the message
     * panel; the adapter must already exist, which holds once initViews has run.
     */
    private void show40013View(String message) {
        loadDataView.setVisibility(View.VISIBLE);
        noData40013View.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        // A null message is shown as an empty text rather than passed to setText.
        contentTextView.setText(StringUtils.nullToEmpty(message));
    }

    /**
     * Three triggers all lead to loadHomeData(0): the pull-down header, the retry icon on the
     * no-data panel and the retry text on the 40013 panel.
     */
    protected void setListeners() {

        // The refreshing flag set by this pull is cleared again in onCustomData, onCustomException
        // or onFailure.
        refreshHeaderView.setmOffsetCallback(new HRefreshHeaderView.OffsetCallback() {

            @Override
            public void reset() {
            }

            @Override
            public void onRefresh() {
                loadHomeData(0);
            }

            @Override
            public void onPrepare() {
            }
        });
        errorRefreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry panel is swapped for the progress view before the request, so
                        // a second failure can show it again through showLoadFailed.
                        noDataView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        loadHomeData(0);
                    }
                });
        errorRefreshTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same swap for the 40013 panel; if the code comes back again,
                        // handleCustomError makes it visible once more.
                        noData40013View.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        loadHomeData( 0);
                    }
                });

    }

    /**
     * Binds every view the listeners and callbacks use, so it must run before setListeners and
     * before any load result arrives.
     */
    protected void initViews(View view) {
        loadDataView = view.findViewById(R.id.ll_load_data);
        progressView = view.findViewById(R.id.ll_progress);
        noDataView = view.findViewById(R.id.ll_no_data);
        errorRefreshView = view.findViewById(R.id.iv_error_refresh);
        noData40013View = view.findViewById(R.id.ll_no_data_40013);
        contentTextView = view.findViewById(R.id.tv_content);
        errorRefreshTextView = view.findViewById(R.id.tv_error_refresh);

        refreshHeaderView = view.findViewById(R.id.swipe_refresh_header);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Returning true consumes every touch while a row removal is pending. This keeps the user
        // from scrolling or tapping between the item leaving the list and notifyItemRemoved being
        // sent.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (itemRemoving)
                    return true;
                else return false;
            }
        });
        // An adapter kept from an earlier view of this fragment is reused together with its items.
        if (adapter == null) {
            adapter = new HomeModularAdapter(getContext());
        }
        // setAdEnabled may run before the views exist, so the stored flag is applied here as well.
        adapter.setAutoScroll(adEnabled);
        adapter.setRankAdListener(new ModularRankAdViewHolder.AdListener() {

            @Override
            public void onNoAd(HomeBaseEntity baseEntity) {
                // Shares lock with the posted runnable in removeItemAt, so a second removal cannot
                // start while the first notification is still waiting.
                synchronized (lock) {
                    itemRemoving = true;
                    recyclerView.stopScroll();
                    // The index is found by reference, not by equals, because the adapter must be
                    // told exactly which row left. Example: with ten rows and the entity at index
                    // 4, positionToRemove becomes 4 and the list shrinks to nine rows.
                    int positionToRemove = -1;
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) == baseEntity) {
                            positionToRemove = i;
                            break;
                        }
                    }
                    // The item is dropped from the data at once, while the notification comes
                    // later; itemRemoving covers that gap.
                    adapter.getItems().remove(baseEntity);
                    if (positionToRemove != -1) {
                        removeItemAt(positionToRemove);
                    } else {
                        // Entity not in the list, so no notification is due and touches are
                        // enabled again right away.
                        itemRemoving = false;
                    }
                }

            }
        });

        adapter.setViewPager(viewPager);
        recyclerView.setAdapter(adapter);

        loadDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        loadHomeData(0);
    }

    private boolean itemRemoving;

    /**
     * new Handler() binds to the calling thread's looper, so the notifications run on a later pass
     * of its message loop rather than inside the onNoAd callback.
     */
    private void removeItemAt(final int positionToRemove) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        adapter.notifyItemRemoved(positionToRemove);
                        // Every row from the removed position to the end is rebound. In the
                        // ten-row example, rows 4 to 8 of the remaining nine are refreshed after
                        // index 4 is removed.
                        for (int itemPos = positionToRemove; itemPos < adapter.getItemCount(); itemPos ++) {
                            adapter.notifyItemChanged(itemPos);
                        }
                    } catch (Exception e) {

                    }
                    // Reset after the try block, so touches come back even if a notification
                    // throws.
                    itemRemoving = false;
                }
            }
        });
    }

    /**
     * Defaults to true, so banner auto-scroll is on unless setAdEnabled(false) is called.
     */
    private boolean adEnabled = true;
    /**
     * Guards the adapter's item list and itemRemoving between onNoAd and the runnable posted by
     * removeItemAt.
     */
    private Object lock = new Object();
    /**
     * Safe to call before the views exist; the flag is stored and picked up in initViews.
     */
    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        if (adapter != null) {
            adapter.setAutoScroll(adEnabled);
        }
    }

    /**
     * isRefresh goes to the API and also forms the cache key: 0 gives "getCrHome_0". Every caller
     * in this class passes 0.
     */
    private void loadHomeData(final int isRefresh) {
        ComicApi.getAdultHome (isRefresh, new MHRCallbackListener<GetHomeV2Bean>() {

            @Override
            public void onCustomData(Object data, boolean fromNetwork) {
                // A null result leaves the list and the state panels as they are.
                if (data == null) {
                    return;
                }
                // The cast holds because onAsyncCustomData returns the ArrayList built by
                // buildHomeItems.
                ArrayList<HomeBaseEntity> entities = (ArrayList<HomeBaseEntity>) data;
                if (adapter != null) {
                    // The whole list is replaced, not appended, and then redrawn with one
                    // notifyDataSetChanged.
                    adapter.clearItems();
                    adapter.addItems(entities);
                    adapter.notifyDataSetChanged();
                }

                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                // buildHomeItems always ends with a spacing row, so any non-null result leaves the
                // adapter non-empty and this hides the state container.
                showLoadedState();
            }

            @Override
            public void onCustomException(String code, String message) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                // The code is compared as a string; only "40013" gets the message panel, and every
                // other code gets the generic failure handling.
                if ("40013".equals(code)) {
                    handleCustomError(message);
                    return;
                }
                showLoadFailed();
            }

            @Override
            public void onPreExecute() {
                // Progress is shown only while the state container is visible, that is while the
                // list is empty. With content on screen, only the pull-down header shows that a
                // load is running.
                if (loadDataView.getVisibility() == View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOver() {
            }

            @Override
            public Object onAsyncCustomData(GetHomeV2Bean data, boolean fromNetwork) {
                // Returning null here reaches onCustomData as null, which leaves the screen
                // unchanged.
                if (data == null) {
                    return null;
                }

                // The bean is handed over under the same key that onAsyncPreRequest reads back,
                // before buildHomeItems runs.
                ConfigStore.isSerializableSaved(data, "getCrHome_"+ isRefresh);
                ArrayList<HomeBaseEntity> entities = buildHomeItems(data, isRefresh);

                return entities;
            }

            @Override
            public GetHomeV2Bean onAsyncPreRequest() {
                // 首次请求且未在下拉刷新时先读取缓存
                if (!cacheRead && !swipeToLoadLayout.isRefreshing()) {
                    // Set before reading, so the cache is consulted at most once for each fragment
                    // instance; later loads and pull refreshes return null here.
                    cacheRead = true;
                    return (GetHomeV2Bean) ConfigStore.readSerializableFile("getCrHome_"+ isRefresh);
                }
                return null;
            }

            @Override
            public void onFailure(HttpException e) {
                // Network failure stops the refresh animation and then shows either the retry
                // panel or a toast, depending on whether items exist.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                showLoadFailed();
            }
        });
    }

    /**
     * 构建首页列表实体
     */
    @NonNull
    private ArrayList<HomeBaseEntity> buildHomeItems(GetHomeV2Bean data, final int isRefresh) {
        // Counts the sections that passed their empty checks, including section types not handled
        // below. A spacing row is added before each counted section after the first. Example:
        // manga, topic and booklist sections give manga, spacing, topic, spacing, booklist.
        int countTAG = 0;
        ArrayList<HomeBaseEntity> entities = new ArrayList<>();
        // region 0.轮播banner
        if (!StringUtils.isEmpty(data.getBanners())) {
            ModularBannerEntity modularBannerEntity = new ModularBannerEntity();
            ArrayList<ModularBannerEntity.BannerItem> bannerItems = new ArrayList<>();
            // Null banners are skipped, so bannerItems can be shorter than the server list.
            for (GetHomeV2Bean.Banner banner : data.getBanners()) {
                if (banner == null) {
                    continue;
                }
                ModularBannerEntity.BannerItem bannerItem = modularBannerEntity.new BannerItem(banner);
                bannerItems.add(bannerItem);
            }
            ArrayList<ModularBannerEntity.BannerItem> bannerItemsToPutOnSurplus = null;
            // Each ad position is 1-based and pairs with the ad at the same index in getAds(). The
            // ad is inserted only when StringUtils.isValidIndex accepts position minus one for the
            // current banner count. Then the last banner moves to the surplus list, so the visible
            // count stays the same. Example: with five banners and position 2, the ad lands at
            // index 1 and the fifth banner goes to surplus.
            if (data.getBannerAd() != null && data.getBannerAd().getAdIndexPosition() != null) {
                bannerItemsToPutOnSurplus = new ArrayList<>();
                for (int i = 0; i < data.getBannerAd().getAdIndexPosition().length; i ++) {
                    int adIndex = data.getBannerAd().getAdIndexPosition()[i];
                    if (StringUtils.isValidIndex(adIndex - 1, bannerItems.size())) {
                        bannerItems.add(adIndex - 1, modularBannerEntity.new BannerItem(data.getBannerAd().getAds().get(i)));
                        if (!StringUtils.isEmpty(bannerItems)) {
                            bannerItemsToPutOnSurplus.add(bannerItems.get(bannerItems.size() - 1));
                            bannerItems.remove(bannerItems.size() - 1);
                        }
                    }
                }
            }
            modularBannerEntity.setItemType(ITEM_TYPE.TYPE_BANNER);
            modularBannerEntity.setBanner(true);
            modularBannerEntity.setBannerEntities(bannerItems);
            // Surplus stays null when the response carries no banner ad positions.
            modularBannerEntity.setBannerEntitiesSurplus(bannerItemsToPutOnSurplus);

            entities.add(modularBannerEntity);
        }
        // endregion

        // region 1.顶部菜单
        if (!StringUtils.isEmpty(data.getMenus())) {
            HomeHeadEntity headEntity = new HomeHeadEntity(data.getMenus());
            headEntity.setNotices(data.getNotices());
            headEntity.setItemType(ITEM_TYPE.TYPE_HEAD);
            entities.add(headEntity);
        }
        // endregion

        // region 2.vip分享页
        if (data.getLayoutType() == 1) {
            HomeHeadEntity headEntity = new HomeHeadEntity(data.getVipMenus());
            headEntity.setItemType(ITEM_TYPE.TYPE_VIP_LOGIN);
            headEntity.setHead(true);
            entities.add(headEntity);
        }
        // endregion

        // region 3.页面模块

        if (!StringUtils.isEmpty(data.getSections())) {
            for (GetHomeV2Bean.Sections section : data.getSections()) {
                if (section == null) {
                    continue;
                }

                // Type 1 is a manga section: an optional spacing row, an optional title row, then
                // item rows laid out according to showType.
                if (section.getType() == 1) {
                    ModularMangaSectionBean mangaSection = section.getMangaSection();
                    if (mangaSection == null
                            || StringUtils.isEmpty(mangaSection.getItems())) {
                        continue;
                    }

                    if (countTAG > 0) {
                        //第一个不添加
                        HomeBaseEntity mHomeEntity = new HomeBaseEntity();
                        mHomeEntity.setItemType(ITEM_TYPE.TYPE_SPACING);
                        entities.add(mHomeEntity);
                    }
                    // 标题
                    if (!StringUtils.isEmptyText(mangaSection.getTitle())) {
                        HomeBaseEntity head = new HomeBaseEntity();
                        head.setImageUrl(mangaSection.getIcon());
                        head.setContentTv(mangaSection.getTitle());
                        head.setItemType(ITEM_TYPE.TYPE_TABLE);
                        head.setShowMore(mangaSection.getShowMore());
                        // Only sections with showMore equal to 1 carry the skip type, id, title
                        // and manga type on their title row.
                        if (mangaSection.getShowMore() == 1) {
                            head.setSkipType(1);
                            head.setId(section.getId());
                            head.setTitle(mangaSection.getTitle());
                            head.setMangaType(mangaSection.getMangaType());
                        }
                        entities.add(head);
                    }
                    // 漫画数据
                    if (mangaSection.getShowType() == 0) {// 每行3部

                        addMangaSectionEntities(entities, mangaSection.getItems(), 3);
                    } else if (mangaSection.getShowType() == 1) {// 每行2部
                        addMangaSectionEntities(entities, mangaSection.getItems(), 2);
                    } else if (mangaSection.getShowType() == 2) {// 1大图+每行3部
                        ArrayList<ModularMangaSectionBean.MangaSectionItem> sectionItems = mangaSection.getItems();
                        // The first item becomes the large card and is then removed from the
                        // section's own item list. The rest follow three per row; with a single
                        // item, only the large card is added.
                        ModularMangaSectionBean.MangaSectionItem itemComic = sectionItems.get(0);
                        ModularMangaEntity largeCardEntity = new ModularMangaEntity();
                        ArrayList<ModularMangaSectionEntity> largeCardEntities = new ArrayList<>();
                        largeCardEntities.add(new ModularMangaSectionEntity(itemComic, true));
                        largeCardEntity.setItemType(ITEM_TYPE.TYPE_ONE_MANGA_VIEW);
                        largeCardEntity.setMangaSectionEntities(largeCardEntities);
                        largeCardEntity.setSkipType(1);

                        entities.add(largeCardEntity);

                        sectionItems.remove(0);
                        if (!StringUtils.isEmpty(sectionItems)) {
                            addMangaSectionEntities(entities, sectionItems, 3);
                        }
                    } else if (mangaSection.getShowType() == 3) {// 单列
                        addMangaSectionEntities(entities, mangaSection.getItems(), 1);
                    }

                    // 更多
                    mangaSection.getShowMore();
                } else if (section.getType() == 2) {
                    // Type 2 topics reuse the TYPE_BANNER view type of the top carousel, but with
                    // the banner flag false and with null items skipped.
                    ModularTopicSectionBean topicSection = section.getTopicSection();
                    if (topicSection == null || StringUtils.isEmpty(topicSection.getItems())) {
                        continue;
                    }

                    if (countTAG > 0) {
                        //第一个不添加
                        HomeBaseEntity mHomeEntity = new HomeBaseEntity();
                        mHomeEntity.setItemType(ITEM_TYPE.TYPE_SPACING);
                        entities.add(mHomeEntity);
                    }

                    ModularBannerEntity topicModularMangaEntity = new ModularBannerEntity();
                    ArrayList<ModularBannerEntity.BannerItem> bannerItems = new ArrayList<>();
                    for (ModularTopicSectionBean.TopicSectionItem topicItem : topicSection.getItems()) {
                        if (topicItem == null) {
                            continue;
                        }
                        ModularBannerEntity.BannerItem bannerItem = topicModularMangaEntity.new BannerItem(topicItem);
                        bannerItems.add(bannerItem);
                    }
                    topicModularMangaEntity.setItemType(ITEM_TYPE.TYPE_BANNER);
                    topicModularMangaEntity.setBanner(false);
                    topicModularMangaEntity.setBannerEntities(bannerItems);

                    entities.add(topicModularMangaEntity);
                } else if (section.getType() == 4) {
                    // 书单
                    ModularBookListSectionBean booklistSection = section.getBooklistSection();
                    // Type 4 booklists follow the manga section pattern with skip type 4 on the
                    // title row and two items per row.
                    if (booklistSection == null || StringUtils.isEmpty(booklistSection.getItems())) {
                        continue;
                    }

                    if (countTAG > 0) { //第一个不添加
                        HomeBaseEntity mHomeEntity = new HomeBaseEntity();
                        mHomeEntity.setItemType(ITEM_TYPE.TYPE_SPACING);
                        entities.add(mHomeEntity);
                    }
                    // 标题
                    if (!StringUtils.isEmptyText(booklistSection.getTitle())) {
                        HomeBaseEntity head = new HomeBaseEntity();
                        head.setImageUrl(booklistSection.getIcon());
                        head.setContentTv(booklistSection.getTitle());
                        head.setItemType(ITEM_TYPE.TYPE_TABLE);
                        head.setShowMore(booklistSection.getShowMore());
                        if (booklistSection.getShowMore() == 1) {
                            head.setSkipType(4);
                            head.setId(section.getId());
                            head.setTitle(booklistSection.getTitle());
                        }
                        entities.add(head);
                    }
                    // 书单数据
                    addBookListEntities(entities, section.getBooklistSection().getItems(), 2);
                    // 更多
                    booklistSection.getShowMore();
                } else if (section.getType() == 5) {
                    // Type 5 wraps every rank section in one TYPE_CR_RANK entity instead of one
                    // row per section.
                    ArrayList<ModularCrRankSectionBean> rankSections = section.getRankSections();
                    if (StringUtils.isEmpty(rankSections)) {
                        continue;
                    }

                    if (countTAG > 0) {
                        //第一个不添加
                        HomeBaseEntity mHomeEntity = new HomeBaseEntity();
                        mHomeEntity.setItemType(ITEM_TYPE.TYPE_SPACING);
                        entities.add(mHomeEntity);
                    }
                    addCrRankEntity(entities, rankSections);
                } else if (section.getType() == 6) {
                    // 书架
                    ModularMangaSectionBean mySection = section.getMangaSection();
                    if (mySection == null
                            || StringUtils.isEmpty(mySection.getItems())) {
                        continue;
                    }

                    if (countTAG > 0) {
                        //第一个不添加
                        HomeBaseEntity mHomeEntity = new HomeBaseEntity();
                        mHomeEntity.setItemType(ITEM_TYPE.TYPE_SPACING);
                        entities.add(mHomeEntity);
                    }

                    ArrayList<ModularMangaSectionEntity> mMySectionEntities = new ArrayList<>();
                    for (ModularMangaSectionBean.MangaSectionItem bean : mySection.getItems()) {
                        mMySectionEntities.add(new ModularMangaSectionEntity(bean, false));
                    }

                    ModularMyMangaEntity modularMyMangaEntity = new ModularMyMangaEntity();
                    modularMyMangaEntity.setItemType(ITEM_TYPE.TYPE_MY_MANGA);
                    modularMyMangaEntity.setContentTv(mySection.getTitle());
                    modularMyMangaEntity.setArr(mMySectionEntities);
                    modularMyMangaEntity.setShowMore(mySection.getShowMore());

                    entities.add(modularMyMangaEntity);
                }
                // Sections skipped by continue, null or empty, do not reach this line, so they
                // never cause a spacing row.
                countTAG++;
            }
        }
        // endregion

        // 底部间隔
        HomeBaseEntity mHomeEntity = new HomeBaseEntity();
        // Added on every call, so the returned list always has at least one entry.
        mHomeEntity.setItemType(ITEM_TYPE.TYPE_SPACING);
        entities.add(mHomeEntity);

        //底部vip开通页
        if(data.getLayoutType() == 1){
            HomeHeadEntity headEntity = new HomeHeadEntity(null);
            headEntity.setItemType(ITEM_TYPE.TYPE_VIP_LOGIN);
            entities.add(headEntity);
        }

        return entities;
    }

    /**
     * 添加榜单实体
     */
    private void addCrRankEntity(ArrayList<HomeBaseEntity> entities, ArrayList<ModularCrRankSectionBean> rankSections) {
        // All rank sections share one list entity; their layout is left to the adapter.
        ModularCrRankEntity crRankEntity = new ModularCrRankEntity();
        crRankEntity.setItemType(ITEM_TYPE.TYPE_CR_RANK);
        crRankEntity.setRankSections(rankSections);

        entities.add(crRankEntity);
    }

    /**
     * 添加漫画列表实体
     */
    private void addBookListEntities(ArrayList<HomeBaseEntity> entities, ArrayList<ModularBookListSectionBean.BookListSectionItem> items, int countPerRow) {
        int size = items.size();
        // Ceiling division of items by row width. Example: five items at two per row gives three
        // rows holding items 0–1, 2–3 and 4.
        int moreEntityCount = size % countPerRow == 0 ? size / countPerRow : (size / countPerRow + 1);
        for (int i = 0; i < moreEntityCount; i++) {
            ModularMangaEntity modularMangaEntity = new ModularMangaEntity();
            ArrayList<ModularMangaSectionEntity> rowEntities = new ArrayList<>();
            for (int j = 0; j < countPerRow; j++) {
                // Ends a short final row early instead of reading past the list.
                if (!StringUtils.isValidIndex(i * countPerRow + j, size)) {
                    break;
                }
                rowEntities.add(new ModularMangaSectionEntity(items.get(i * countPerRow + j)));
            }

            // A width other than 1, 2 or 3 leaves the item type unset; this class only calls the
            // method with 2.
            if (countPerRow == 3) {
                modularMangaEntity.setItemType(ITEM_TYPE.TYPE_THREE_MANGA_VIEW);
            } else if (countPerRow == 2) {
                modularMangaEntity.setItemType(ITEM_TYPE.TYPE_TWO_MANGA_VIEW);
            } else if (countPerRow == 1) {
                modularMangaEntity.setItemType(ITEM_TYPE.TYPE_ONE_MANGA_VIEW);
            }
            modularMangaEntity.setSkipType(4);
            modularMangaEntity.setMangaSectionEntities(rowEntities);
            entities.add(modularMangaEntity);
        }
    }

    /**
     * 添加漫画列表（包括多列）实体
     */
    private void addMangaSectionEntities(ArrayList<HomeBaseEntity> entities, ArrayList<ModularMangaSectionBean.MangaSectionItem> items, int countPerRow) {
        int size = items.size();
        // Same ceiling split as addBookListEntities. Example: seven items at three per row give
        // rows of 3, 3 and 1.
        int moreEntityCount = size % countPerRow == 0 ? size / countPerRow : (size / countPerRow + 1);
        for (int i = 0; i < moreEntityCount; i++) {
            ModularMangaEntity modularMangaEntity = new ModularMangaEntity();
            ArrayList<ModularMangaSectionEntity> rowEntities = new ArrayList<>();
            for (int j = 0; j < countPerRow; j++) {
                if (!StringUtils.isValidIndex(i * countPerRow + j, size)) {
                    break;
                }
                // The flag passed to each item is false for three-per-row layouts and true for one
                // or two per row.
                rowEntities.add(new ModularMangaSectionEntity(items.get(i * countPerRow + j), countPerRow == 3 ? false : true));
            }
            if (countPerRow == 3) {
                modularMangaEntity.setItemType(ITEM_TYPE.TYPE_THREE_MANGA_VIEW);
            } else if (countPerRow == 2) {
                modularMangaEntity.setItemType(ITEM_TYPE.TYPE_TWO_MANGA_VIEW);
            } else if (countPerRow == 1) {
                modularMangaEntity.setItemType(ITEM_TYPE.TYPE_ONE_MANGA_VIEW);
            }
            modularMangaEntity.setMangaSectionEntities(rowEntities);
            // Manga rows carry skip type 1, while booklist rows carry 4.
            modularMangaEntity.setSkipType(1);
            entities.add(modularMangaEntity);
        }
    }

    //加载失败，无数据时显示重新加载按钮，否则提示
    private void showLoadFailed() {
        // With no items, the retry panel replaces progress. Otherwise, or when the adapter is
        // null, only a toast appears and the current list stays.
        HomeModularAdapter mAdapter = adapter;
        if (mAdapter != null && StringUtils.isEmpty(mAdapter.getItems())) {
            loadDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noData40013View.setVisibility(View.GONE);
        } else {
            ToastUtils.showStringRes(R.string.str_media_error);
        }
    }

    //加载成功，恢复加载中状态
    public void showLoadedState() {
        // noDataView is null until initViews runs, so calls made before the views are bound do
        // nothing.
        if (noDataView == null) {
            return;
        }
        // An empty adapter after a successful callback shows the no-data panel with its retry
        // icon.
        if (adapter != null && !StringUtils.isEmpty(adapter.getItems())) {
            loadDataView.setVisibility(View.GONE);
        } else {
            loadDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noData40013View.setVisibility(View.GONE);
        }
    }

    public static HRecommendFrg newInstance(ExternalViewPager viewPager) {
        HRecommendFrg homeRecommendFrg = new HRecommendFrg();
        // The pager is stored directly in the field rather than in an arguments bundle.
        homeRecommendFrg.viewPager = viewPager;
        return homeRecommendFrg;
    }

    /**
     * Set by onAsyncPreRequest the first time it reads the cache; it is never reset.
     */
    private boolean cacheRead = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must come first because setListeners uses views it binds.
        initViews(view);
        setListeners();
    }

    protected int getLayoutId() {
        // Layout must provide every id looked up in initViews, including swipe_target as a
        // MyRecyclerView.
        return R.layout.hfrg_recommend;
    }

    protected void onPageReady() {
    }
}
