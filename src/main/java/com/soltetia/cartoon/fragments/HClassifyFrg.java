/*
 * Shows manga grouped by category as a row of tabs, each tab backed by its own paged,
 * pull-to-refresh grid. requestCategories fetches the category list together with the first
 * category's mangas, and bindCategories builds one grid page, FootView, SwipeToLoadLayout and
 * adapter per category, all keyed by category ID. Tab selection, pull-to-refresh, reaching the
 * grid bottom and sort-button clicks all go through loadMangas with the current category and sort.
 * Failures either toast or show an overlay, and code "40013" also shows a message view.
 * currentTitle keeps that message so clearState can show it again when the tabs are rebuilt.
 */
package com.soltetia.cartoon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaGridAdapter2;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.CrCategoryBean;
import com.soltetia.cartoon.bean.CrClassifyMangaBean;
import com.soltetia.cartoon.bean.CrGetCategoryMangasBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.CrClassifyScrollTabView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GridViewWithHeaderAndFooter;
import com.soltetia.cartoon.common.view.GridLayoutData;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Views are looked up in initViews and listeners attached in bindListeners, both from
 * onViewCreated, so every field view is set before any request callback can touch it.
 */
public class HClassifyFrg extends HBaseFragment {

    /**
     * 控件引用
     */
    private View progressView, noDataView, loadDataView, noData40013View;
    /**
     * Retry button on the generic no-data overlay; showEmptyState sets its click listener again
     * when the category list comes back empty.
     */
    private View errorRefreshView;
    /**
     * contentText shows the "40013" message; errorRefreshText is the retry button on that message
     * view.
     */
    private TextView contentText, errorRefreshText;
    private CrClassifyScrollTabView tabView;

    /**
     * Used as the page size for both the category request and each category's manga request.
     */
    private static final int PAGE_SIZE = 9;
    /**
     * Set in onPreExecute and cleared in onOver of the category request, so requestCategories
     * ignores calls while one is in flight.
     */
    private boolean loading = false;

    /**
     * Stays -1 until bindCategories picks the first category; it then follows the tab whose label
     * was last reported.
     */
    private int currentCategoryId = -1;
    /**
     * One sort value is shared by all tabs, so switching tabs keeps the selected sort.
     */
    private int sort = 0;

    /**
     * Maps a tab label to its category ID, because the tab view reports selection by label text.
     */
    private HashMap<String, Integer> categoryIds;

    /**
     * These three maps and adapters are rebuilt together in bindCategories and are empty or null
     * before it runs, which is why every lookup goes through a null-checking getter.
     */
    private HashMap<Integer, SwipeToLoadLayout> swipeLayouts;
    private HashMap<Integer, FootView> footViews;
    private HashMap<Integer, MangaGridAdapter2> adapters;

    /**
     * Same descriptor object that bindCategories got from tabView; it is kept so clearState can
     * reinstall it.
     */
    private GridLayoutData descriptor;

    /**
     * Set by the first page-0 request, so the disk cache is read at most once for the fragment's
     * lifetime, whatever category or sort is asked for later.
     */
    private boolean cacheLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        bindListeners();
    }

    protected int getLayoutId() {
        return R.layout.hfrg_classify;
    }

    protected void setupData() {

    }

    /**
     * 获取适配器
     *
     * @param categoryId
     * @return
     */
    private MangaGridAdapter2 getAdapter(int categoryId) {
        // Returns null instead of throwing when categories have not been bound yet or the ID is
        // unknown; callers must check for null.
        if (adapters == null || adapters.size() <= 0 ||
                !adapters.containsKey(categoryId) || adapters.get(categoryId) == null) {
            return null;
        }
        return adapters.get(categoryId);
    }

    /**
     * 获取分页标记view
     *
     * @param categoryId
     * @return
     */
    private FootView getFootView(int categoryId) {
        if (footViews == null || footViews.size() <= 0 ||
                !footViews.containsKey(categoryId) || footViews.get(categoryId) == null) {
            return null;
        }
        return footViews.get(categoryId);
    }

    /**
     * 获取刷新View
     *
     * @param categoryId
     * @return
     */
    private SwipeToLoadLayout getSwipeLayout(int categoryId) {
        if (swipeLayouts == null || swipeLayouts.size() <= 0 ||
                !swipeLayouts.containsKey(categoryId) || swipeLayouts.get(categoryId) == null) {
            return null;
        }
        return swipeLayouts.get(categoryId);
    }

    // 应用指定的排序按钮
    private void applySort(int sort) {

        // Without a tab view nothing changes, not even the stored sort, so the next load keeps the
        // previous order.
        if (tabView != null) {
            tabView.setSortView(sort);
            this.sort = sort;
        }
    }

    /**
     * 获取分类服务
     *
     * @param pageIndex
     */
    private void requestCategories(final int pageIndex) {
        if (loading) {
            return;
        }
        ComicApi.getAdultCategory(pageIndex, PAGE_SIZE, 0, new MHRCallbackListener<CrCategoryBean>() {
            @Override
            public void onPreExecute() {
                loading = true;
                // The spinner only replaces the overlay for a first-page load while the overlay is
                // showing; otherwise the current screen stays as it is.
                if (pageIndex <= 0 && loadDataView.getVisibility() == View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(CrCategoryBean bean) {
                // bindCategories returns early on an empty list, and showEmptyState then sees no
                // labels and shows the no-data overlay.
                bindCategories(bean);
                // 清除错误提示语
                currentTitle = "";
                showEmptyState();
            }

            @Override
            public void onCustomException(String exceptionCode, final String alertMsg) {
                // Code "40013" carries a server message that is shown as text; any other code
                // falls back to the generic error handling.
                if ("40013".equals(exceptionCode)) {
                    showErrorMessage(alertMsg);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                showErrorView();
            }

            @Override
            public void onOver() {
                loading = false;
            }
        });
    }

    /**
     * 获取分类对应的漫画集合
     *
     * @param index      漫画起始下标
     * @param categoryId 分类ID
     * @param order      排序类型
     */
    private void loadMangas(final int index, final int categoryId, final int order, final boolean loadNew) {
        // A category with no footer is one bindCategories never registered, so nothing is
        // requested for it.
        final FootView footer = getFootView(categoryId);
        // Stops duplicate requests while a page is loading, and stops paging once the end is
        // reached unless loadNew forces a reload, as pull-to-refresh and sort changes do.
        if (footer == null || footer.isLoadingState() || (footer.isEndState() && !loadNew)) {
            return;
        }

        // The footer is hidden for a first page so the loading indicator shows only while paging.
        if (index <= 0) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
        footer.showLoading();
        ComicApi.getAdultCategoryMangas(index, PAGE_SIZE, categoryId, order, new MHRCallbackListener<CrGetCategoryMangasBean>() {
            @Override
            public CrGetCategoryMangasBean onAsyncPreRequest() {
                // Only the very first page-0 request returns a cached result; later pages and
                // later first pages go straight to the network.
                if (cacheLoaded || index > 0) {
                    return null;
                }
                // 读取本地缓存
                cacheLoaded = true;
                // The cache key holds both category and order, for example category 12 with order
                // 1 gives "cr_classify_12_1".
                return (CrGetCategoryMangasBean) ConfigStore.readSerializable("cr_classify_" + categoryId + "_" + order);
            }

            @Override
            public void onAsyncPreSuccess(CrGetCategoryMangasBean bean) {
                if (index <= 0) {
                    // 第一页的内容进行缓存
                    ConfigStore.saveSerializable(bean, "cr_classify_" + categoryId + "_" + order);
                }
            }

            @Override
            public void onSuccess(CrGetCategoryMangasBean bean) {
                // The refresh spinner is stopped before the checks below, so it stops even when
                // the result is dropped.
                SwipeToLoadLayout swipeLayout = getSwipeLayout(categoryId);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                if (bean == null || adapters == null || adapters.size() <= 0 ||
                        !adapters.containsKey(categoryId) || adapters.get(categoryId) == null) {
                    return;
                }
                // 清除错误提示语
                currentTitle = "";
                FootView footView = getFootView(categoryId);

                // A page at index 0 replaces the grid contents; any other index appends to it.
                if (index == 0) {
                    adapters.get(categoryId).clearItems();
                }
                adapters.get(categoryId).appendItems(bean.getMangas());
                // 最后一页
                if (StringUtils.isEmpty(bean.getMangas())) {
                    if (footView == null) {
                        return;
                    }
                    // An empty page means no more items; the end state also makes loadMangas
                    // ignore later bottom-reached calls until a forced reload.
                    footView.showNoMore();
                    footView.setVisibility(View.VISIBLE);
                } else {
                    if (footView == null) {
                        return;
                    }
                    footView.showError();
                }
            }

            @Override
            public void onCustomException(String exceptionCode, final String alertMsg) {
                SwipeToLoadLayout swipeLayout = getSwipeLayout(categoryId);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                FootView footView = getFootView(categoryId);
                if (footView == null) {
                    return;
                }
                // Retry state keeps the footer out of the loading state, so the next
                // bottom-reached or refresh can request again.
                footView.showRetry();

                if ("40013".equals(exceptionCode)) {
                    showErrorMessage(alertMsg);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                SwipeToLoadLayout swipeLayout = getSwipeLayout(categoryId);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                FootView footView = getFootView(categoryId);
                if (footView == null) {
                    return;
                }
                footView.showRetry();
            }

            @Override
            public void onPreExecute() {

            }
        });

    }

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh always reloads the first page of the current category with the current sort,
            // even after the end was reached.
            loadMangas(0, currentCategoryId, sort, true);
        }
    };

    /**
     * Triggered by the adapter when the user scrolls to the bottom of a grid.
     */
    BaseListAdapter.OnBottomReachedListener adapterListener = new BaseListAdapter.OnBottomReachedListener() {
        @Override
        public void onReached(int scrollState) {
            final BaseListAdapter adapter = getAdapter(currentCategoryId);
            if (adapter == null) {
                return;
            }
            // Only items of view type 0 are counted, so other row types are not counted in the
            // next page's start index; for example 9 mangas plus one other row gives index 9.
            int count = 0;
            List<CrClassifyMangaBean> mangas = adapter.getItems();
            for (CrClassifyMangaBean bean : mangas) {
                if (bean.getViewType() == 0) {
                    count++;
                }
            }
            loadMangas(count, currentCategoryId, sort, false);
        }
    };

    protected void bindListeners() {
        tabView.setLabelListener(new CrClassifyScrollTabView.TabListener() {
            @Override
            public void onTabSelected(int position) {
                // The offset is the selected tab's position, kept in the shared descriptor.
                if (descriptor != null) {
                    descriptor.setOffset(position);
                }
            }

            @Override
            public void onTabTextChanged(String label) {
                if (categoryIds == null || categoryIds.size() <= 0 ||
                        !categoryIds.containsKey(label) || categoryIds.get(label) == null) {
                    return;
                }

                // Tabs whose label has no mapping, such as after the labels were cleared, are
                // ignored above and do not change the current category.
                currentCategoryId = categoryIds.get(label);
                final BaseListAdapter adapter = getAdapter(currentCategoryId);
                // A category is fetched only the first time it is shown empty; its grid is kept
                // when the user comes back to it.
                if (adapter != null && adapter.getCount() <= 0) {
                    loadMoreMangas(0, categoryIds.get(label), sort);
                }
            }
        });

        // Both retry buttons hide their own overlay, show the spinner and reload categories from
        // page 0.
        errorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // 重试
                requestCategories(0);
            }
        });
        errorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noData40013View.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // 重试
                requestCategories(0);
            }
        });
    }

    protected void initViews(View rootView) {

        tabView = rootView.findViewById(R.id.tabview);

        loadDataView = rootView.findViewById(R.id.ll_load_data);
        progressView = rootView.findViewById(R.id.ll_progress);
        noDataView = rootView.findViewById(R.id.ll_no_data);
        errorRefreshView = rootView.findViewById(R.id.iv_error_refresh);

        noData40013View = rootView.findViewById(R.id.ll_no_data_40013);
        contentText = rootView.findViewById(R.id.tv_content);
        errorRefreshText = rootView.findViewById(R.id.tv_error_refresh);

        // The overlay starts visible with the spinner until the first category request finishes.
        loadDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        if (noDataView == null) {
            return;
        }
        // An empty or missing tab list means nothing can be shown, so the no-data overlay stays up
        // with a retry button; otherwise the overlay is hidden to show the tabs.
        if (tabView.getDescriptor() == null ||
                StringUtils.isEmpty(tabView.getDescriptor().getLabels())) {
            loadDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noData40013View.setVisibility(View.GONE);
            errorRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noDataView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    // 重试
                    requestCategories(0);
                }
            });
        } else {
            loadDataView.setVisibility(View.GONE);
        }
    }

    // 显示错误浮层
    private void showErrorView() {
        // With tabs already on screen, or no descriptor, the error is only a toast so the loaded
        // grids stay visible; the full error overlay is used only when the descriptor has no
        // labels.
        GridLayoutData tabData = tabView.getDescriptor();
        if (tabData == null || !StringUtils.isEmpty(tabData.getLabels())) {
            ToastUtils.showStringRes(R.string.str_media_error);
        } else {
            // 显示主视图错误标签
            loadDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noData40013View.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last "40013" message; success paths clear it, and clearState shows it again when
     * it is not blank.
     */
    private String currentTitle = "";

    // 显示错误浮层
    private void showErrorMessage(final String message) {
        // With tabs on screen, the message replaces the content and also opens a dialog, but only
        // if the host activity is a BaseActivity.
        GridLayoutData tabData = tabView.getDescriptor();
        if (tabData == null || !StringUtils.isEmpty(tabData.getLabels())) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                showNoDataMessage(message);
                ((BaseActivity) getActivity()).showMessageDialog(message);
            }
        } else {
            showNoDataMessage(message);

        }
    }

    private void showNoDataMessage(final String message) {
        loadDataView.setVisibility(View.VISIBLE);
        noData40013View.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        // Labels are cleared on both descriptors so later tab callbacks and clearState treat the
        // tabs as not loaded.
        if (descriptor != null) {
            descriptor.setLabels(null);
        }
        tabView.getDescriptor().setLabels(null);
        currentTitle = StringUtils.orEmpty(message);
        contentText.setText(StringUtils.orEmpty(message));
    }

    /**
     * A plain page load that stops once the footer is in the end state.
     */
    private void loadMoreMangas(int index, int categoryId, int order) {
        loadMangas(index, categoryId, order, false);
    }

    private View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only the three sort buttons react; their tag holds the sort value as text, and
                // clicking the sort already active does nothing.
                if (id == R.id.tv_hot || id == R.id.tv_update || id == R.id.tv_new) {
                    final int sort = Integer.valueOf(v.getTag().toString());
                    if (sort == HClassifyFrg.this.sort) {
                        return;
                    }
                    applySort(sort);
                    // applySort updates this.sort, so the reload uses the new value only when the
                    // tab view exists.
                    loadMangas(0, currentCategoryId, HClassifyFrg.this.sort, true);
                }
            }
        };
    }

    private void bindCategories(final CrCategoryBean data) {
        // A null or empty list, or a detached fragment, leaves any previous maps and tabs as they
        // were.
        if (data == null || StringUtils.isEmpty(data.getCategorys()) || getActivity() == null) {
            return;
        }

        // New maps replace the old ones, so grids, footers and adapters from an earlier binding
        // are no longer reachable by ID.
        adapters = new HashMap<>();
        categoryIds = new HashMap<>();
        footViews = new HashMap<>();
        swipeLayouts = new HashMap<>();

        final ArrayList<String> tabs = new ArrayList<>();
        final ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < data.getCategorys().size(); i++) {
            final CrCategoryBean.Category category = data.getCategorys().get(i);

            final FootView foot = new FootView(getActivity());
            footViews.put(category.getCategoryId(), foot);

            View page = LayoutInflater.from(getActivity()).inflate(R.layout.cr_classify_girdview_item, null);

            final GridViewWithHeaderAndFooter gridView = page.findViewById(R.id.swipe_target);
            gridView.addFooterView(foot);

            final SwipeToLoadLayout swipeLayout = page.findViewById(R.id.swipeToLoadLayout);
            swipeLayout.setOnRefreshListener(refreshListener);

            final MangaGridAdapter2 adapter = new MangaGridAdapter2(getActivity());
            adapter.setBottomListener(adapterListener);
            gridView.setAdapter(adapter);
            adapters.put(category.getCategoryId(), adapter);
            swipeLayouts.put(category.getCategoryId(), swipeLayout);

            // Categories with the same name map to the ID of the last one read, while each still
            // gets its own tab.
            categoryIds.put(category.getCategoryName(), category.getCategoryId());

            views.add(page);
            tabs.add(category.getCategoryName());
            // Only the first category is filled at once, from the mangas sent with the category
            // list; other tabs load when first shown.
            if (i == 0) {
                currentCategoryId = category.getCategoryId();
                // 初始化
                adapter.appendItems(data.getMangas());
            }
        }

        // 设置标签数据
        descriptor = tabView.getDescriptor();
        descriptor.setLabels(tabs);
        descriptor.setViews(views);
        // At most 7 columns of tabs: 4 categories give 4 columns, 12 give 7.
        descriptor.setSpanCount(tabs.size() <= 7 ? tabs.size() : 7);
        descriptor.setClickListener(createTabClickListener());
        // The descriptor is filled before being set on the tab view, and isReady is called last.
        tabView.setDescriptor(descriptor);
        tabView.isReady();
    }

    /**
     * 转至初始化状态
     */
    @Override
    public void clearState() {
        // Called before onViewCreated, tabView is still null and nothing happens.
        if (tabView == null) {
            return;
        }
        // Reset only happens when the tabs have no labels, as after an empty result or a "40013"
        // message; a tab view with labels is left as it is.
        if (StringUtils.isEmpty(tabView.getDescriptor().getLabels())) {
            if (descriptor != null) {
                tabView.setDescriptor(descriptor);
                // The 200 ms delay runs the redraw and overlay updates after the descriptor was
                // set again.
                tabView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabView.isReady();
                        showEmptyState();
                        if (!StringUtils.isBlank(currentTitle)) {
                            showNoDataMessage(currentTitle);
                        }
                    }
                }, 200);

            } else {
                // With no saved descriptor, categories have never been bound, so they are
                // requested again from page 0.
                requestCategories(0);
            }
        }
    }
}
