/*
 * Builds the manga category screen as one titled page per top-level category, each page holding a
 * grid of subcategories. checkAndMarkLoaded draws whatever categories ConfigStore has cached, then
 * asks ComicApi for a fresh list, sending the cached version. Each page does the same
 * cache-then-network step for its own subcategories. Adapters are kept in a map keyed by category
 * type, which is how each reply finds the grid to refill. Tapping a subcategory opens a screen
 * chosen by its skip type and then records tracking events. The host's progress spinner is driven
 * throughout, so the host must be a HomeActivity.
 */
package com.soltetia.cartoon.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.HomeMangaMoreActivity;
import com.soltetia.cartoon.activities.MangaListActivity;
import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.adapter.SubcategoryAdapter;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.bean.CategoryBean;
import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.BookClassifyView;
import com.soltetia.cartoon.common.view.GalleryDescriptor;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.EventTracker;

/**
 * 分类fragment
 */

public class ClassifyFragment extends BaseFragment {

    /**
     * 分类切换控件
     */
    private BookClassifyView bookClassifyView;
    /**
     * 搜索ico
     */
    private ImageView searchIcon;
    /**
     * 页面加载失败显示页面
     */
    private View errorView;
    /**
     * 重新加载按钮
     */
    private Button retryButton;
    /**
     * 按分类类型保存子分类适配器
     */
    private HashMap<Integer, SubcategoryAdapter> subcategoryAdapters;
    /**
     * 分类源数据
     */
    private ArrayList<CategoryBean.Category> categories;
    private HomeActivity homeActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_classify;
    }

    @Override
    protected void initData() {
        // This map must exist before showCategories runs, because showCategories stores each
        // page's adapter here and fillSubcategories reads it back.
        subcategoryAdapters = new HashMap<Integer, SubcategoryAdapter>();
    }

    /**
     * Casts getActivity() on the first call and caches the result. While the result is still null,
     * the cast is tried again on the next call. A host of any other type throws
     * ClassCastException.
     */
    private HomeActivity getHomeActivity() {
        if (homeActivity == null)
            homeActivity = (HomeActivity) getActivity();
        return homeActivity;
    }

    @Override
    protected void initListeners() {
        // Both views are looked up in initViews, which has to have run first or these calls throw
        // NullPointerException.
        searchIcon.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews(View views) {
        bookClassifyView = (BookClassifyView) views.findViewById(R.id.cfv_classify);
        searchIcon = (ImageView) views.findViewById(R.id.iv_right);
        searchIcon.setImageResource(R.mipmap.h_icon_search_black);
        searchIcon.setVisibility(View.VISIBLE);
        errorView = views.findViewById(R.id.view_request_error);
        // The error page stays hidden until a category request fails while nothing is cached.
        errorView.setVisibility(View.GONE);
        retryButton = (Button) views.findViewById(R.id.btn_again_request);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Hides the host's spinner when this page is no longer visible, since a request started
        // here may not have answered yet.
        getHomeActivity().hideCircularProgress();
    }

    @Override
    public boolean checkAndMarkLoaded() {
        // A reload happens when the base class reports no earlier load or when no categories are
        // cached. With no cache, showCategories(null) returns at once and only the network request
        // does anything. With a cache, the cached pages are drawn first and then redrawn if the
        // reply succeeds with data.
        boolean isLoaded = super.checkAndMarkLoaded();
        CategoryBean categoryBean = ConfigStore.getCachedCategory();
        if (!isLoaded || categoryBean == null) {
            showCategories(categoryBean);
            loadCategories(categoryBean);
        }
        // Returns false on every path, whatever the base class reported.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subcategoryAdapters != null && subcategoryAdapters.size() > 0) {
            for (SubcategoryAdapter adapter: subcategoryAdapters.values()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches the category list, sending the cached version, or an empty string when nothing is
     * cached. categoryBean is the caller's cache snapshot, and each callback uses it to decide
     * whether the error page or the spinner is involved.
     */
    private void loadCategories(final CategoryBean categoryBean) {
        String version;
        if (categoryBean == null) {
            version = "";
        } else {
            version = StringUtils.toSafeString(categoryBean.getVersion());
        }
        ComicApi.getCategory(version, new MHRCallbackListener<CategoryBean>() {
            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                getHomeActivity().hideCircularProgress();
                // A failure after cached pages were drawn leaves them in place; the error page
                // appears only when there is nothing to show.
                if (categoryBean == null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                getHomeActivity().hideCircularProgress();
                if (categoryBean == null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPreExecute() {
                // The spinner is shown only on a first load, and not while the error page is up.
                if (categoryBean == null) {
                    if (errorView.getVisibility() == View.GONE)
                        getHomeActivity().showCircularProgress();
                }
            }

            @Override
            public void onAsyncPreSuccess(CategoryBean entity) {
                if (entity != null) {
                    // Stores the fresh list so the next load sends its version and can draw from
                    // the cache.
                    ConfigStore.saveCategory(entity);
                }
            }

            @Override
            public void onSuccess(CategoryBean entity) {
                getHomeActivity().hideCircularProgress();
                if (entity != null) {
                    errorView.setVisibility(View.GONE);
                    showCategories(entity);
                }
            }
        });
    }

    /**
     * Fills one category page. Cached subcategories are drawn at once and the spinner is hidden;
     * if there is no cache, the spinner is shown instead. The network is asked either way, and a
     * successful reply replaces the grid. The adapter for this category must already be registered
     * in subcategoryAdapters.
     */
    public void loadSubcategories(final int category, final CategoryBean.Category entity) {
        SubcategoryBean subcategory = ConfigStore.getSubcategory(category);
        String subcategoryVersion = subcategory == null ? "" : subcategory.getVersion();
        if (subcategory != null) {
            getHomeActivity().hideCircularProgress();
            entity.setMangaSubcategory(subcategory.getMangaSubcategory());
            fillSubcategories(category, subcategory);
        } else {
            getHomeActivity().showCircularProgress();
        }
        ComicApi.getSubcategory(category, subcategoryVersion, new MHRCallbackListener<SubcategoryBean>() {
            @Override
            public void onAsyncPreSuccess(SubcategoryBean subcategoryBean) {
                if (subcategoryBean != null) {
                    // Saved per category type, so each page keeps its own cached copy and version.
                    ConfigStore.saveSubcategory(category, subcategoryBean);
                }
            }

            @Override
            public void onSuccess(SubcategoryBean subcategoryBean) {
                getHomeActivity().hideCircularProgress();
                if (subcategoryBean != null) {
                    entity.setMangaSubcategory(subcategoryBean.getMangaSubcategory());
                    fillSubcategories(category, subcategoryBean);
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                // Errors only hide the spinner; any cached items already in the grid stay.
                getHomeActivity().hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException error) {
                getHomeActivity().hideCircularProgress();
            }
        });
    }

    /**
     * Clearing before appending makes a second fill, such as the cache followed by the network
     * reply, replace the items rather than doubling them. A category type with no registered
     * adapter throws NullPointerException here.
     */
    private void fillSubcategories(int category, SubcategoryBean subcategoryBean) {
        SubcategoryAdapter subcategoryAdapter = subcategoryAdapters.get(category);
        subcategoryAdapter.clearItems();
        subcategoryAdapter.appendItems(subcategoryBean.getMangaSubcategory());
    }

    /**
     * 填充分类数据控件
     */
    private void showCategories(CategoryBean categories) {
        if (categories == null) {
            return;
        }
        // Every call rebuilds all pages and adapters. Adapters for category types that are no
        // longer listed stay in the map.
        this.categories = categories.getMangaCategory();
        GalleryDescriptor galleryDescriptor = bookClassifyView.getDescriptor();
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();
        for (CategoryBean.Category category : categories.getMangaCategory()) {
            titles.add(category.getCategoryName());
            View cfView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.ll_classify_item, null);
            GridView gvClassify = (GridView) cfView.findViewById(R.id.gv_classify);
            SubcategoryAdapter subcategoryAdapter = new SubcategoryAdapter(activity);
            subcategoryAdapter.setOnItemClickListener(new SubcategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, SubcategoryBean.Subcategory item) {
                    handleSubcategoryClick(item);
                }
            });
            // Registered before loadSubcategories because a cached subcategory list is filled
            // synchronously through this lookup. Two categories with the same type share one
            // entry, and the later adapter wins.
            subcategoryAdapters.put(category.getCategoryType(), subcategoryAdapter);
            gvClassify.setAdapter(subcategoryAdapter);
            loadSubcategories(category.getCategoryType(), category);
            views.add(cfView);
        }
        galleryDescriptor.setTitles(titles);
        galleryDescriptor.setViews(views);
        bookClassifyView.setDescriptor(galleryDescriptor);
        bookClassifyView.isReady();
    }

    /**
     * Maps skip type to a destination. Types 1 and 2 open nothing. Types 3, 4, 6 and 8 open the
     * more-manga screen with homeMangaType 0, 2, 1 and 3. Type 5 opens a manga list built from its
     * skip parameter, type 7 opens the ranking, and other types open nothing. For example, type 4
     * opens homeMangaType 2 and records the label 最近更新.
     */
    private void handleSubcategoryClick(SubcategoryBean.Subcategory subcategory){
        if (subcategory == null) {
            return;
        }
        if (subcategory.getSkipType() == 1
                || subcategory.getSkipType() == 2
                ) {
            // 这两种类型只做下面的统计
        } else {
            if (subcategory.getSkipType() == 3) {
                openHomeMangaMore(0);
            }
            else if (subcategory.getSkipType() == 4) { // 最近更新
                openHomeMangaMore(2);
            } else if (subcategory.getSkipType() == 5) {
                // Returning here also skips all the tracking below.
                if(subcategory.getSkipParam()==null){
                    return;
                }
                Intent intent = new Intent(activity, MangaListActivity.class);
                intent.putExtra("mangaListTitle",subcategory.getSubcategoryName());
                intent.putExtra("mangaListId",subcategory.getSkipParam().getSubcategory());
                intent.putExtra("mangaListType", subcategory.getSkipParam().getCategory());
                startActivity(intent);
            } else if (subcategory.getSkipType() == 6) { // 新番收录
                openHomeMangaMore(1);
            } else if (subcategory.getSkipType() == 7) {
                // 排行榜
                Intent intent = new Intent(activity,RankingActivity.class);
                activity.startActivity(intent);
            }else if(subcategory.getSkipType() == 8){
                openHomeMangaMore(3);
            }
        }
        EventTracker.trackSkipType(activity, subcategory.getSkipType());
        // Types 7, 6 and 4 are tracked under fixed labels; all other types use the subcategory's
        // own name.
        if (subcategory.getSkipType() == 7) {
            EventTracker.trackClassifyClick(activity, "排行版");
        } else if (subcategory.getSkipType() == 6) {
            EventTracker.trackClassifyClick(activity, "新番收录");
        } else if (subcategory.getSkipType() == 4) {
            EventTracker.trackClassifyClick(activity, "最近更新");
        } else {
            EventTracker.trackClassifyClick(activity, subcategory.getSubcategoryName());
        }
    }

    private void openHomeMangaMore(int type){
        Intent intent = new Intent(activity, HomeMangaMoreActivity.class);
        intent.putExtra("homeMangaType",type);
        activity.startActivity(intent);
    }

    /**
     * 创建点击监听器
     */
    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_again_request) {
                    CategoryBean cachedCategory = ConfigStore.getCachedCategory();
                    // Retry reloads only when nothing is cached; if a cache exists, the tap does
                    // nothing. Because the cache is null inside this branch, showCategories
                    // returns at once and loadCategories does the work.
                    if (cachedCategory == null) {
                        showCategories(cachedCategory);
                        loadCategories(cachedCategory);
                    }
                } else if (id == R.id.iv_right) {
                    //跳转搜索页面
                    startActivity(new Intent(v.getContext(), SearchActivity.class));
                }
            }
        };
    }
}
