/*
 * Shows the home recommendation list. onCreateView wires a RecyclerView to a lazily built
 * HRecommendAdapter, requests home data through ComicApi.getHome, and registers a pull-to-refresh
 * that repeats the same request. The request callback can first serve the bean that the host
 * HomeActivity cached under a fixed key. On a non-null result it flattens the themes into one row
 * per view type: a head row first, then the rows expandThemeEntries derives for each theme. These
 * rows replace the adapter contents. The error callbacks, onOver and a non-null success each stop
 * the refresh indicator.
 */
package com.soltetia.cartoon.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.adapter.HRecommendAdapter;
import com.soltetia.cartoon.bean.GetHomeBean;
import com.soltetia.cartoon.bean.HomeBannerBean;
import com.soltetia.cartoon.bean.HomeThemeBean;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeBannerEntity;
import com.soltetia.cartoon.entity.HomeThemeEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class HomeRecommendFragment extends Fragment {
    /**
     * Comma-wrapped type lists. A type matches when its own comma-wrapped form is a substring,
     * which stops one number from matching inside a longer one.
     */
    public static final String MANGA_TYPE_2 = ",2,";
    public static final String MANGA_TYPE_3 = ",3,";
    public static final String MANGA_TYPE_4 = ",4,";
    public static final String MANGA_TYPE_5 = ",5,";
    public static final String MANGA_TYPES_1678 = ",1,6,7,8,";

    private HRecommendAdapter adapter;
    private RecyclerView recyclerView;
    private HomeActivity activity;
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Synchronized, so concurrent first calls still build one adapter per fragment. The adapter
     * takes the host activity, so first use must come after the fragment is attached.
     */
    private synchronized HRecommendAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HRecommendAdapter(getHomeActivity());
        }
        return adapter;
    }

    /**
     * The cast throws ClassCastException when the host is not a HomeActivity. Before attachment
     * getActivity returns null, which stays uncached, so a later call tries again.
     */
    private HomeActivity getHomeActivity() {
        if (activity == null) {
            activity = (HomeActivity) getActivity();
        }
        return activity;
    }

    /**
     * 展开实体，变成适配器使用多类型列表实体
     * <p>
     * 类型1,6,7,8：标题、两种漫画视图和“更多”条目；类型5：排行标题和10个排行条目。
     *
     * @param themeEntity 主实体
     * @param entities    装载多类型列表实体容器
     */
    private void expandThemeEntries(HomeThemeEntity themeEntity, ArrayList<HomeThemeEntity> entities) {
        if (themeEntity == null || entities == null) {
            return;
        }

        // Example: type 6 gives ",6,", which is found in ",1,6,7,8,"; type 16 gives ",16,", which
        // is not. A type that matches neither branch, such as 2, 3 or 4, adds no rows at all.
        if (MANGA_TYPES_1678.contains("," + themeEntity.getType() + ",")) {
            // The title, TYPE_ONE_MANGAVIEW and TYPE_THREE_MANGAVIEW rows each copy type, id,
            // refresh flag and manga theme from the source entity. The closing more row carries
            // only its view type, so these themes always yield four rows.
            HomeThemeEntity titleRow = new HomeThemeEntity();
            titleRow.setType(themeEntity.getType());
            titleRow.setId(themeEntity.getId());
            titleRow.setAllowRefresh(themeEntity.getAllowRefresh());
            titleRow.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_MANGA_TITLE.ordinal());
            titleRow.setMangaTheme(themeEntity.getMangaTheme());
            entities.add(titleRow);
            HomeThemeEntity oneMangaRow = new HomeThemeEntity();
            oneMangaRow.setType(themeEntity.getType());
            oneMangaRow.setId(themeEntity.getId());
            oneMangaRow.setAllowRefresh(themeEntity.getAllowRefresh());
            oneMangaRow.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_ONE_MANGAVIEW.ordinal());
            oneMangaRow.setMangaTheme(themeEntity.getMangaTheme());
            entities.add(oneMangaRow);
            HomeThemeEntity threeMangaRow = new HomeThemeEntity();
            threeMangaRow.setType(themeEntity.getType());
            threeMangaRow.setId(themeEntity.getId());
            threeMangaRow.setAllowRefresh(themeEntity.getAllowRefresh());
            threeMangaRow.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_THREE_MANGAVIEW.ordinal());
            threeMangaRow.setMangaTheme(themeEntity.getMangaTheme());
            entities.add(threeMangaRow);
            HomeThemeEntity moreRow = new HomeThemeEntity();
            moreRow.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_MORE.ordinal());
            entities.add(moreRow);

        }// +* 排行榜
        else if (MANGA_TYPE_5.contains("," + themeEntity.getType() + ",")) {
            // Ranking themes yield eleven rows. Only this title row gets type, id and refresh
            // flag; the ten rank rows below hold just their view type and the same rank theme.
            HomeThemeEntity titleRow = new HomeThemeEntity();
            titleRow.setType(themeEntity.getType());
            titleRow.setId(themeEntity.getId());
            titleRow.setAllowRefresh(themeEntity.getAllowRefresh());
            titleRow.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_RANK_TITLE.ordinal());
            titleRow.setRankTheme(themeEntity.getRankTheme());
            entities.add(titleRow);
            // 固定10个条目的排行榜
            for (int i = 0; i < 10; i++) {
                HomeThemeEntity rankRow = new HomeThemeEntity();
                rankRow.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_RANK.ordinal());
                rankRow.setRankTheme(themeEntity.getRankTheme());
                entities.add(rankRow);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHomeActivity()));
        recyclerView.setAdapter(getAdapter());
        // Called only after the adapter is attached and swipeToLoadLayout is assigned, since the
        // callbacks fill the former and stop the latter. The refresh listener sends the same empty
        // theme-id string.
        loadHomeData("");
        setupRefreshListener();
        return mView;
    }

    private void loadHomeData(final String mangaThemeIds) {
        ComicApi.getHome(mangaThemeIds, new MHRCallbackListener<GetHomeBean>() {

            @Override
            public GetHomeBean onAsyncParsing(String json) throws HttpException {
                LogUtils.debug("result==" + json);
                return super.onAsyncParsing(json);
            }

            @Override
            public GetHomeBean onAsyncPreRequest() {
                // Supplies the cached bean through the callback before the request completes;
                // onSuccess gets a fromNetwork flag distinguishing the two sources.
                return getCachedHome();
            }

            @Override
            public void onSuccess(GetHomeBean result, boolean fromNetwork) {
                if (result == null) {
                    return;
                }
                // One timestamp is taken per response and stamped on every banner entity built
                // from it.
                long curTime = System.currentTimeMillis();
                if (!StringUtils.isEmpty(result.getBanners())) {
                    ArrayList<HomeBannerEntity> bannerEntities = new ArrayList<HomeBannerEntity>();
                    for (HomeBannerBean banner : result.getBanners()) {
                        HomeBannerEntity bannerEntity = new HomeBannerEntity(banner);
                        bannerEntity.setCurTime(curTime);
                        bannerEntities.add(bannerEntity);
                    }
                }
                if (!StringUtils.isEmpty(result.getThemes())) {
                    ArrayList<HomeThemeEntity> themeEntities = new ArrayList<>();
                    // The head row is always first and carries only its view type. A response
                    // whose themes are all types 2 to 4 therefore shows just the head.
                    HomeThemeEntity headView = new HomeThemeEntity();
                    themeEntities.add(headView);
                    headView.setViewType(HRecommendAdapter.ITEM_TYPE.TYPE_HEAD.ordinal());
                    for (HomeThemeBean theme : result.getThemes()) {
                        HomeThemeEntity themeEntity = new HomeThemeEntity(theme);
                        // Example: themes of types 6, 5 and 3 produce 1 + 4 + 11 + 0 = 16 rows in
                        // the list.
                        expandThemeEntries(themeEntity, themeEntities);
                    }
                    // Clearing before adding replaces the whole list, so a refresh never appends
                    // to the previous response's rows. When the response has no themes, this block
                    // is skipped and the old rows stay.
                    getAdapter().clearItems();
                    getAdapter().addItems(themeEntities);
                    getAdapter().notifyDataSetChanged();

                }
                //再刷一次
                if (HomeRecommendFragment.this.getAdapter() != null) {
                    HomeRecommendFragment.this.getAdapter().notifyDataSetChanged();
                }

                // Reached on every non-null result, whether or not themes or banners were present.
                getHomeActivity().onEmptyHook();

                // Cleared only after a non-null success; a failure or custom error leaves the
                // first-launch flag as it was.
                ConfigStore.setFirstHomeLaunch(false);
                swipeToLoadLayout.setRefreshing(false);// 刷新结束
            }

            @Override
            public void onCustomException(String code, String message) {
                swipeToLoadLayout.setRefreshing(false);// 刷新结束
            }

            @Override
            public void onFailure(HttpException httpException) {
                swipeToLoadLayout.setRefreshing(false);// 刷新结束
            }

            @Override
            public void onOver() {
                swipeToLoadLayout.setRefreshing(false);// 刷新结束
            }
        });
    }

    private void setupRefreshListener() {
        // Each pull repeats the initial request, and the request callbacks are what end the
        // refresh animation.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData("");
            }
        });
    }


    public static HomeRecommendFragment newInstance() {
        HomeRecommendFragment recommendFragment = new HomeRecommendFragment();
        return recommendFragment;
    }

    private GetHomeBean getCachedHome() {
        // The cast throws ClassCastException if the activity cache holds an object of another type
        // under this key.
        return (GetHomeBean) getHomeActivity().loadCache("homefragment_getHome");
    }

}
