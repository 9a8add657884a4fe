/*
 * Shows a tabbed ranking screen backed by paged requests to ComicApi.getAdultRank. The first
 * request uses the rank type and category id from the launching intent. Its response gives both
 * the list of rank tabs and the first page of mangas. bindRankItems builds one ListView,
 * RankAdapter and FootView per tab and keeps them in three maps keyed by tab index. Selecting an
 * empty tab or scrolling to a list's bottom calls loadRankPage, which asks for ten more entries
 * starting after the manga rows already shown. Each page wraps mangas as type 0 entities, splices
 * in type 1 ad entities, drops already shown mangas and renumbers the manga rows.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.RankAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetRankBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GridLayoutData;
import com.soltetia.cartoon.common.view.ScrollTabView;
import com.soltetia.cartoon.common.view.adview.RankAdDescriptor;
import com.soltetia.cartoon.common.view.adview.RankAdView;
import com.soltetia.cartoon.entity.GetRankEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.AdHelper;
import analytics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜页面
 */
public class RankingActivity extends BaseActivity {
    private ScrollTabView rankTabView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Tab metadata by tab index. bindRankItems rebuilds it together with adapterMap and
     * footViewMap, so all three share the same keys.
     */
    private HashMap<Integer, GetRankBean.RankItem> rankItemMap;
    private HashMap<Integer, RankAdapter> adapterMap;
    private HashMap<Integer, FootView> footViewMap;
    /**
     * Taken from the launching intent with a default of 0. A rankType of 0 makes the first tab the
     * selected one.
     */
    private int rankType = 0;
    private int rankCategoryId = 0;
    /**
     * The tab in view, set by bindRankItems and by the tab listener. Load-more takes its request
     * type and category from here.
     */
    private GetRankBean.RankItem currentRankItem;
    private int currentTabIndex = 0;

    private View errorView;
    private Button retryButton;

    private View noDataView;
    private TextView contentText;
    private TextView errorRefreshText;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Inserts one type 1 entity per ad at one-based positions from topAd, after sortAds has put
     * the positions in ascending order along with their ads. Each earlier insert shifts later
     * targets by one, which i accounts for. Example: positions {3,1} with ads A,B over five mangas
     * become {1,3} with B,A. B goes to index 0 and A to index 2+1=3. Positions beyond the number
     * of ads are ignored.
     */
    private void insertAds(GetRankBean.TopAd topAd, ArrayList<GetRankEntity> arrayList) {
        if (topAd == null) {
            return;
        }
        if (topAd != null && topAd.getAdIndexPosition() != null &&
                topAd.getAdIndexPosition().length > 0
                && !StringUtils.isEmpty(topAd.getAds())) {
            if (!StringUtils.isEmpty(arrayList)) {
                sortAds(topAd.getAdIndexPosition(), topAd.getAds());
                int i = 0;
                for (int position = 0; position < topAd.getAdIndexPosition().length; position++) {
                    if (topAd.getAds().size() > position) {
                        GetRankBean.TopAd.Ad ad = topAd.getAds().get(position);
                        GetRankEntity rankEntity = new GetRankEntity();
                        rankEntity.setAd(ad);
                        rankEntity.setType(1);
                        int adPosition = topAd.getAdIndexPosition()[position] - 1;
                        // A position of 0 or below is clamped to the top of the list.
                        if (adPosition < 0) {
                            adPosition = 0;
                        }
                        adPosition += i;
                        // Only indexes strictly below the current size are used, so an ad is never
                        // appended after the last entry; it is skipped instead.
                        if (adPosition < arrayList.size()) {
                            arrayList.add(adPosition, rankEntity);
                        }
                        // i counts every ad considered, whether or not it was inserted.
                        i += 1;
                    }

                }
            }
        }
    }

    /**
     * Returns the tab's adapter, or null before bindRankItems has run or for an unknown index.
     * Callers treat null as nothing to do.
     */
    private RankAdapter getAdapter(int index) {
        if (adapterMap != null && adapterMap.size() > 0 &&
                adapterMap.containsKey(index) && adapterMap.get(index) != null) {
            return adapterMap.get(index);
        }
        return null;
    }

    /**
     * Same lookup as getAdapter, over the footer map.
     */
    private FootView getFootView(int index) {
        if (footViewMap != null && footViewMap.size() > 0 &&
                footViewMap.containsKey(index) && footViewMap.get(index) != null) {
            return footViewMap.get(index);
        }
        return null;
    }

    /**
     * Fetches one page of up to limit entries for the tab at position. start is the number of
     * mangas already shown, and 0 means a fresh first page. Nothing is requested while the tab's
     * footer is loading or in its end state, so repeated bottom-reached calls do not stack
     * requests.
     */
    private void loadRankPage(final int position, final int start, int limit,
                              final int rankType, final int rankCategoryId) {
        final FootView footView = getFootView(position);
        if (footView == null || footView.isLoadingState() || footView.isEndState()) {
            return;
        }
        // A first page hides the footer because the circular progress is shown instead. Later
        // pages show loading in the footer.
        if (start <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getAdultRank(start, limit, rankType, rankCategoryId, new MHRCallbackListener<GetRankBean>() {
            int tempSoryType = rankType;
            int tempPosition = position;
            int tempRankCategoryId = rankCategoryId;

            @Override
            public void onPreExecute() {
                if (start <= 0) {
                    showCircularProgress();
                }
                super.onPreExecute();
            }

            @Override
            public GetRankBean onAsyncPreRequest() {
                if (start <= 0) {
                    // Only first pages use the cache. The key matches loadRanking and showNoData,
                    // so all three share entries. For example, type 2 with category 5 gives
                    // "rankingActivity_2-5".
                    return (GetRankBean) loadCache("rankingActivity_" + tempSoryType + "-" + tempRankCategoryId);
                }
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetRankBean user) {
                if (start <= 0) {
                    saveCache(user, "rankingActivity_" + tempSoryType + "-" + tempRankCategoryId);
                }
            }

            @Override
            public void onSuccess(GetRankBean result) {
                hideCircularProgress();
                // A null result puts the tab's footer into retry.
                if (result == null) {
                    if (getFootView(tempPosition) != null) {
                        getFootView(tempPosition).showRetry();
                    }
                    return;
                }
                FootView view = getFootView(tempPosition);
                // An empty page marks the end of the list, and the footer stays visible to say so.
                if (StringUtils.isEmpty(result.getMangas())) {
                    if (view != null) {
                        view.showNoMore();
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    RankAdapter itemAdapter = getAdapter(tempPosition);
                    if (itemAdapter == null) {
                        return;
                    }
                    // A first page replaces whatever the tab already held.
                    if (start <= 0) {
                        itemAdapter.clearItems();
                    }
                    ArrayList<GetRankEntity> getMangaInfoEntities = new ArrayList<>();
                    for (GetRankBean.Manga bean : result.getMangas()) {
                        GetRankEntity rankEntity = new GetRankEntity(bean);
                        rankEntity.setType(0);
                        getMangaInfoEntities.add(rankEntity);
                    }
                    insertAds(result.getTopAd(), getMangaInfoEntities);
                    // Compares against the adapter's items before appending, so a manga already
                    // listed from an earlier page is not shown twice.
                    removeDuplicateMangas(itemAdapter.getItems(), getMangaInfoEntities);
                    itemAdapter.appendItems(getMangaInfoEntities);
                    // Renumbers manga rows across the whole list, skipping ads, so the ranks run
                    // 0..n-1. For example, [M, Ad, M] gets 0 and 1.
                    int mangaCount = 0;
                    for (GetRankEntity rankEntity : itemAdapter.getItems()) {
                        if (rankEntity.getType() == 0) {
                            rankEntity.setPosition(mangaCount);
                            mangaCount++;
                        }
                    }
                    itemAdapter.notifyDataSetChanged();
                    if (view != null) {
                        view.showError();
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                FootView view = getFootView(tempPosition);
                if (view != null) {
                    view.showRetry();
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException exception) {
                FootView view = getFootView(tempPosition);
                if (view != null) {
                    view.showRetry();
                }
                hideCircularProgress();
            }

            // Re-enables the retry button, which the retry click disables.
            @Override
            public void onOver() {
                retryButton.setEnabled(true);
            }
        });
    }


    private GetRankBean.RankItem getRankItem(int index) {
        if (rankItemMap != null && rankItemMap.size() > 0 &&
                rankItemMap.containsKey(index) && rankItemMap.get(index) != null) {
            return rankItemMap.get(index);
        }
        return null;
    }

    /**
     * Builds the tab pager from the first response and replaces all three maps on each call. Each
     * rank item gets a ListView with a FootView footer and its own RankAdapter. The tab matching
     * the requested type and category, or the first tab when rankType is 0, becomes current and
     * receives the mangas that came with the response. Other tabs start empty and load when
     * selected.
     */
    private void bindRankItems(GetRankBean result) {
        if (result == null) {
            return;
        }
        if (StringUtils.isEmpty(result.getRankItems())) {
            return;
        }
        GridLayoutData vpDescriptor = rankTabView.getDescriptor();
        adapterMap = new HashMap<>();
        footViewMap = new HashMap<>();
        rankItemMap = new HashMap<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        for (int position = 0; position < result.getRankItems().size(); position++) {
            GetRankBean.RankItem rankItem = result.getRankItems().get(position);
            ListView listView = (ListView) LayoutInflater.from(RankingActivity.this).inflate(R.layout.view_list, null);
            FootView footView = new FootView(RankingActivity.this);
            RankAdapter itemAdapter = new RankAdapter(position);
            itemAdapter.setBottomListener(new RankLoadMoreListener(position));
            listView.addFooterView(footView);
            listView.setOnItemClickListener(new RankItemClickListener(position));
            listView.setAdapter(itemAdapter);
            rankItemMap.put(position, rankItem);
            adapterMap.put(position, itemAdapter);
            footViewMap.put(position, footView);
            labels.add(rankItem.getRankName());
            views.add(listView);
            // When several tabs match, the last one wins, since later iterations overwrite
            // currentRankItem and currentTabIndex.
            if ((rankType == 0 && position == 0)
                    || (rankItem.getRankCategoryId() == rankCategoryId && rankItem.getRankType() == rankType)) {
                currentRankItem = rankItem;
                currentTabIndex = position;
            }
            if (!StringUtils.isEmpty(result.getMangas())) {
                if ((rankType == 0 && position == 0)
                        || (rankItem.getRankCategoryId() == rankCategoryId && rankItem.getRankType() == rankType)) {
                    ArrayList<GetRankEntity> getMangaInfoEntities = new ArrayList<>();
                    for (GetRankBean.Manga bean : result.getMangas()) {
                        GetRankEntity rankEntity = new GetRankEntity(bean);
                        rankEntity.setType(0);
                        getMangaInfoEntities.add(rankEntity);
                    }
                    insertAds(result.getTopAd(), getMangaInfoEntities);
                    removeDuplicateMangas(itemAdapter.getItems(), getMangaInfoEntities);
                    itemAdapter.appendItems(getMangaInfoEntities);
                    int mangaCount = 0;
                    for (GetRankEntity rankEntity : itemAdapter.getItems()) {
                        if (rankEntity.getType() == 0) {
                            rankEntity.setPosition(mangaCount);
                            mangaCount++;
                        }
                    }
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
        vpDescriptor.setLabels(labels);
        vpDescriptor.setViews(views);
        vpDescriptor.setOffset(currentTabIndex);
        // At most five labels share the tab row's width. Eight tabs give a span of 5, and three
        // tabs give 3.
        vpDescriptor.setSpanCount(labels.size() <= 5 ? labels.size() : 5);
        rankTabView.setDescriptor(vpDescriptor);
        rankTabView.isReady();
        // The error view, which holds the retry button, is shown only when no network is
        // available.
        if (!AppUtils.isNetworkAvailable(this)) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        rankTabView.setLabelListener(new ScrollTabView.LabelListener() {
            @Override
            public void onIndexChanged(int index) {
                // A tab is loaded only if its adapter is still empty, so returning to a tab keeps
                // its list.
                currentTabIndex = index;
                currentRankItem = getRankItem(index);
                if (currentRankItem == null) {
                    return;
                }
                final BaseListAdapter itemAdapter = getAdapter(index);
                if (itemAdapter != null) {
                    if (itemAdapter.getCount() <= 0) {
                        loadRankPage(index, 0, 10, currentRankItem.getRankType(), currentRankItem.getRankCategoryId());
                    }
                }
            }

            @Override
            public void onTitleChanged(String title) {

            }
        });
    }


    /**
     * Bound to one tab index. The field names the tab, while onItemClick's position parameter is
     * the row within it.
     */
    private class RankItemClickListener implements AdapterView.OnItemClickListener {
        int position;

        public RankItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RankAdapter itemAdapter = getAdapter(this.position);
            if (itemAdapter == null || itemAdapter.getItem(position) == null) {
                return;
            }
            GetRankEntity rankEntity = itemAdapter.getItem(position);
            // Manga rows open DetailActivity with the mangaId extra. Ad rows go to AdHelper only
            // when the row view is a RankAdView and its current ad is marked integrated (1).
            if (rankEntity.getType() == 0) {
                int destMangaId = itemAdapter.getItems().get(position).getMangaId();
                Intent intent = new Intent(RankingActivity.this, DetailActivity.class);
                intent.putExtra("mangaId", destMangaId);
                startActivity(intent);
                EventTracker.onPageOpen(RankingActivity.this);
            } else if (rankEntity.getType() == 1 && view instanceof RankAdView) {
                RankAdView rankAdView = (RankAdView) view;
                final RankAdDescriptor adDescriptor = rankAdView.getDescriptor();
                GetRankBean.TopAd.Ad.Ads adContent = adDescriptor.getCurrentAd();
                if (adContent == null) {
                    return;
                }
                //统一广告
                if (adContent.getIsIntergrated() == 1) {
                    AdHelper.onAdClick(RankingActivity.this, adContent.getVendorPid(), adDescriptor.getAdId(), position, "manyPlatformAd", adContent.getVendorName());
                }
            }
        }
    }

    /**
     * Shows the full no-data view with the server message only when nothing is cached for the
     * screen's type and category. Otherwise a dialog shows the message.
     */
    private void showNoData(String errorMessage) {
        GetRankBean bean = (GetRankBean) loadCache("rankingActivity_" + rankType + "-" + rankCategoryId);
        if (bean == null) {
            noDataView.setVisibility(View.VISIBLE);
            contentText.setText(StringUtils.safeText(errorMessage));
        } else {
            showMessageDialog(errorMessage);
        }
    }

    /**
     * 排序
     */
    private void sortAds(int[] source, ArrayList<GetRankBean.TopAd.Ad> otherList) {
        // Swap sort of the positions into ascending order, done in place, so topAd's own array
        // changes. Ads at the same indexes are swapped too, keeping each ad paired with its
        // position. They are swapped only when both indexes exist in the list. Example: {4,2,3}
        // becomes {2,3,4}.
        for (int i = 0; i < source.length; i++) {
            for (int j = i + 1; j < source.length; j++) {
                if (source[i] > source[j]) {
                    int temp = source[i];
                    source[i] = source[j];
                    source[j] = temp;
                    if (i < otherList.size() && j < otherList.size()) {
                        GetRankBean.TopAd.Ad tempAd = otherList.get(i);
                        otherList.set(i, otherList.get(j));
                        otherList.set(j, tempAd);
                    }
                }
            }
        }
    }

    //去除重复
    private void removeDuplicateMangas(List<GetRankEntity> sourceOne,
                                       ArrayList<GetRankEntity> sourceTwo) {
        // Removes from sourceTwo every manga entity whose id already appears in sourceOne. Ad
        // entities stay even when their id matches, and null entries in sourceOne are skipped.
        // Matches are collected first and removed afterwards, since removing while iterating
        // sourceTwo would throw ConcurrentModificationException. Example: shown ids {1,2} and a
        // new page {2,3} leave {3}.
        if (StringUtils.isEmpty(sourceOne) || StringUtils.isEmpty(sourceTwo)) {
            return;
        }
        ArrayList<GetRankEntity> tempList = new ArrayList<>();
        for (GetRankEntity two : sourceTwo) {
            int id = two.getMangaId();
            for (GetRankEntity getMangaInfoEntity : sourceOne) {
                if (getMangaInfoEntity == null) {
                    continue;
                }
                if (id == getMangaInfoEntity.getMangaId()) {
                    if (two.getType() == 0) {
                        tempList.add(two);
                    }
                    break;
                }
            }
        }
        for (GetRankEntity one : tempList) {
            if (sourceTwo.contains(one)) {
                sourceTwo.remove(one);
            }
        }
    }

    /**
     * Back and retry share one listener that switches on view id. Tapping the no-data view hides
     * it and repeats the initial request.
     */
    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataView.setVisibility(View.GONE);
                loadRanking(rankType, rankCategoryId);
            }
        });
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rankTabView = (ScrollTabView) findViewById(R.id.cfv_manga);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);
        errorView = findViewById(R.id.view_request_error);
        errorView.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_again_request);
        noDataView = findViewById(R.id.ll_no_data_40013);
        contentText = (TextView) findViewById(R.id.tv_content);
        errorRefreshText = (TextView) findViewById(R.id.tv_error_refresh);
        // Type and category default to 0 when the intent carries no extras, which selects the
        // first tab.
        Intent getIntent = getIntent();
        rankType = getIntent.getIntExtra("rankType", 0);
        rankCategoryId = getIntent.getIntExtra("rankCategoryId", 0);
        titleView.setText(StringUtils.safeText(getResources().getString(R.string.str_ranking)));
        // Every view the callbacks touch, such as retryButton in onOver, is found above, so the
        // request can start here.
        loadRanking(rankType, rankCategoryId);
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                    EventTracker.onPageClose(RankingActivity.this);
                } else if (v.getId() == R.id.btn_again_request) {
                    loadRanking(rankType, rankCategoryId);
                    // The button stays disabled until the new request's onOver re-enables it, so
                    // repeated taps do not start parallel requests.
                    retryButton.setEnabled(false);
                }
            }
        };
    }

    /**
     * Requests the first page of ten for the whole screen. Unlike loadRankPage, its result goes to
     * bindRankItems, which rebuilds every tab. Error code "40013" leads to showNoData, while other
     * errors and failures only hide the progress.
     */
    private void loadRanking(final int rankType, final int rankCategoryId) {
        ComicApi.getAdultRank(0, 10, rankType, rankCategoryId, new MHRCallbackListener<GetRankBean>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }

            @Override
            public GetRankBean onAsyncPreRequest() {
                // Uses the same cache key as loadRankPage, so an earlier first page for this type
                // and category can be read back here.
                return (GetRankBean) loadCache("rankingActivity_" + rankType + "-" + rankCategoryId);
            }

            @Override
            public void onAsyncPreSuccess(GetRankBean user) {
                saveCache(user, "rankingActivity_" + rankType + "-" + rankCategoryId);
            }

            @Override
            public void onSuccess(GetRankBean result) {
                hideCircularProgress();
                bindRankItems(result);
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                if ("40013".equals(errorCode)) {
                    showNoData(errorMessage);
                }
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException exception) {
                hideCircularProgress();
            }

            @Override
            public void onOver() {
                retryButton.setEnabled(true);
            }
        });
    }

    /**
     * When a list reaches its bottom, asks for the next page with the count of manga rows as
     * start, ads excluded. For example, 10 mangas plus 2 ads give start 10. The request's type and
     * category come from currentRankItem, not from this listener's tab.
     */
    private class RankLoadMoreListener implements BaseListAdapter.OnBottomReachedListener {
        int position;

        public RankLoadMoreListener(int position) {
            this.position = position;
        }

        @Override
        public void onReached(int position) {
            RankAdapter itemAdapter = getAdapter(this.position);
            if (itemAdapter == null) {
                return;
            }
            int count = 0;
            for (GetRankEntity entity : itemAdapter.getItems()) {
                if (entity.getType() == 0) {
                    count += 1;
                }
            }
            if (currentRankItem != null) {
                loadRankPage(this.position, count, 10, currentRankItem.getRankType(), currentRankItem.getRankCategoryId());
            }
        }
    }
}
