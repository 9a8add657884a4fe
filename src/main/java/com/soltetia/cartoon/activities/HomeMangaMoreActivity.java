/*
 * Shows one category of comics as an endlessly scrolling list, choosing the category from the
 * integer intent extra "homeMangaType" and an optional title from "mangaListTitle". initViews
 * builds the list and footer and starts the first request. After that, reaching the bottom of the
 * list or tapping a retry control calls loadNextPage or repeats a first-page load. Each of the
 * five loaders follows one pattern: a footer-state guard, then a ComicApi request whose callback
 * reads and writes a per-category cache for the first request only. Its success path converts
 * beans to entities, records them in the read-history store, drops repeats, mixes in ads and
 * appends the result to the adapter. The footer, the error view and the adapter's item list are
 * the shared state that every callback updates.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaMoreAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.HomeMangaMoreBean;
import com.soltetia.cartoon.bean.HomeMangaMoreResultBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.CartoonView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

import analytics.AdHelper;
import analytics.EventTracker;

/**
 * The cache, circular-progress and init hooks called below are inherited from BaseActivity. The
 * five TYPE constants are the values accepted in the intent extra, and they also form the suffix
 * of each category's cache key.
 */
public class HomeMangaMoreActivity extends BaseActivity {
    //漫画的类型
    public static final int TYPE_ORIGINAL = 0;   //原创漫画
    public static final int TYPE_RELEASE = 1;    //最新上架
    public static final int TYPE_UPDATE = 2;     //最近更新
    public static final int TYPE_OVER = 3;       //推荐完结
    public static final int TYPE_PAY = 4;        //付费漫画


    private TextView titleView;
    private ImageView backIcon;
    private ListView listView;
    /**
     * Full-screen error panel that is shown only when a request fails while the adapter holds no
     * rows; a later non-empty success hides it again.
     */
    private View errorView;
    private Button retryButton;
    /**
     * Holds manga rows (viewType 0) and ad rows (viewType 1) in one list. It is assigned after the
     * first request has been started, which is why the callbacks check it for null.
     */
    private MangaMoreAdapter adapter;


    /**
     * List footer that shows loading, retry, no-more and normal states. Its loading and end states
     * are also the guard every loader checks, so no second request is sent while one is running or
     * after the end.
     */
    private FootView footView;

    /**
     * Stays -1 when the intent carries no type; then no loader matches and the list stays empty.
     */
    private int mangaType;      //传递过来的漫画类型：见常量
    //本次已经加载的数目
    private int loadedCount = 0;

    /**
     * Splices one page's ad rows into a freshly built manga list, in place, before that list is
     * appended. Positions from getAdIndexPosition are 1-based and count manga rows, so each
     * earlier insert shifts later targets by one through offset. Example with positions [3, 6],
     * two ads and nine mangas: the first ad goes to index 2 and offset becomes 1, then the second
     * goes to 6 - 1 + 1 = 6, right before the sixth manga.
     */
    private void insertAds(AdEntity adEntity, ArrayList<HomeMangaMoreResultEntity> mangas) {
        if (adEntity == null)
            return;

        // Returns without change when there are no positions, no ads or no mangas to place them
        // among.
        if (adEntity.getAdIndexPosition() == null || adEntity.getAdIndexPosition().length <= 0
                || CommonUtils.isEmpty(adEntity.getAds()) || CommonUtils.isEmpty(mangas))
            return;

        AdHelper.prepareAds(adEntity.getAdIndexPosition(), adEntity.getAds());
        // 统计列表中已有的广告数目
        int offset = 0;
        for (HomeMangaMoreResultEntity mangaBean : mangas) {
            if (mangaBean.getViewType() == 1) {
                offset++;
            }
        }
        // 遍历广告数组，跳过已有广告数目对应的位置
        for (int i = offset; i < adEntity.getAdIndexPosition().length; i++) {
            // Positions and ads are paired by index, so ad i always targets position i. A position
            // without a matching ad is skipped without moving offset.
            if (adEntity.getAds().size() <= i)
                continue;
            AdEntity.Ad item = adEntity.getAds().get(i);
            HomeMangaMoreResultEntity adBean = new HomeMangaMoreResultEntity();
            adBean.setAd(item);
            adBean.setViewType(1);
            // 要插入的广告索引位置 ,索引从1开始,这里应该是插到第int个数之前
            int index = adEntity.getAdIndexPosition()[i] - 1;
            // A position of 0 or less would give a negative index, so it is clamped to the head of
            // the list.
            if (index < 0) {
                index = 0;
            }
            index = index + offset;
            // An index at or past the end drops the ad instead of appending it, yet offset still
            // grows. With nine mangas and no offset, a position of 10 gives index 9 and places
            // nothing.
            if (index < mangas.size()) {
                mangas.add(index, adBean);
            }
            offset++;
        }

    }


    /**
     * Requests one batch of original comics and feeds it into the shared list. The page argument
     * receives the number of manga rows already shown: 0 for the first request, and for example 9
     * after one full batch, as loadNextPage computes it.
     */
    private void loadOriginal(int page, int pageSize) {
        // Returns while the footer is loading or at its end, so a bottom-reached event during a
        // request sends nothing.
        if (footView == null || footView.isLoadingState() || footView.isEndState())
            return;
        // On the first request the footer is hidden and the circular progress from onPreExecute
        // stands in for it; later batches show the footer's own loading state instead.
        if (page <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getOriginal(page, pageSize, new MHRCallbackListener<HomeMangaMoreBean>(){

            @Override
            public void onCustomException(String errCode, String errMsg) {
                // A failure keeps the rows already shown and offers a retry in the footer. The
                // full error view appears only when nothing has loaded yet.
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPreExecute() {
                if (page <= 0)
                    showCircularProgress();
            }

            @Override
            public HomeMangaMoreBean onAsyncPreRequest() {
                HomeMangaMoreBean entity = null;
                // Only the first request reads the cache, keyed by category (here
                // homeMangaMoreActivity_0), so later batches never touch it.
                if (page <= 0) {
                    entity = (HomeMangaMoreBean) HomeMangaMoreActivity.this.loadCache("homeMangaMoreActivity" + "_" + TYPE_ORIGINAL);
                }
                return entity;
            }

            @Override
            public void onAsyncPreSuccess(HomeMangaMoreBean entity) {
                // The write mirrors the read: only a first-page answer is stored, under the same
                // key.
                if (page <= 0) {
                    HomeMangaMoreActivity.this.saveCache(entity, "homeMangaMoreActivity" + "_" + TYPE_ORIGINAL);
                }

            }

            @Override
            public void onSuccess(HomeMangaMoreBean result) {
                hideCircularProgress();
                // A null result offers a retry like a failure does, but the error view is left as
                // it is.
                if (result == null) {
                    if (footView != null)
                        footView.showRetry();
                    return;
                }

                // An empty batch ends the list: the footer shows no-more and is made visible, even
                // on the first request where it had been hidden.
                if (CommonUtils.isEmpty(result.getMangas())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                errorView.setVisibility(View.GONE);
                // loadedCount counts the entities at this point, before removeDuplicates runs, so
                // it includes mangas that are later dropped as repeats.
                ArrayList<HomeMangaMoreResultEntity> newMangas = new ArrayList<HomeMangaMoreResultEntity>();
                for (HomeMangaMoreResultBean bean : result.getMangas()) {
                    newMangas.add(new HomeMangaMoreResultEntity(bean));
                }
                loadedCount += newMangas.size();
                // Each new manga entity is handed to the read-history store before it reaches the
                // adapter.
                ReadHistoryRepo.saveMangaList(newMangas);

                if (HomeMangaMoreActivity.this.adapter != null) {
                    // Repeats are removed before ads go in, so ad positions are counted against
                    // the mangas that will actually be shown. Ads are never removed, because
                    // removeDuplicates only drops viewType 0 rows.
                    removeDuplicates(adapter.getItems(), newMangas);
                    AdEntity adEntity = new AdEntity(result.getComicListAd());
                    insertAds(adEntity, newMangas);
                    HomeMangaMoreActivity.this.adapter.appendItems(newMangas);
                }
                if (footView != null) {
                    footView.showNormal();
                }
            }
        });
    }

    /**
     * Same flow as loadOriginal for finished comics, cached under homeMangaMoreActivity_3 for the
     * first request. Every entity gets setMangaIsOver(0) before it is recorded or shown.
     */
    private void loadOver(int offset, int limit) {
        if (footView == null || footView.isLoadingState() || footView.isEndState()) return;
        if (offset <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getOver(offset, limit, new MHRCallbackListener<HomeMangaMoreBean>(){

            @Override
            public void onCustomException(String errCode, String errMsg) {
                if (footView != null) footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (footView != null) footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPreExecute() {
                if (offset <= 0) {
                    showCircularProgress();
                }
            }

            @Override
            public HomeMangaMoreBean onAsyncPreRequest() {
                HomeMangaMoreBean entity = null;
                if (offset <= 0) {
                    entity = (HomeMangaMoreBean) HomeMangaMoreActivity.this.loadCache("homeMangaMoreActivity" + "_" + TYPE_OVER);
                }
                return entity;
            }

            @Override
            public void onAsyncPreSuccess(HomeMangaMoreBean entity) {
                if (offset <= 0) {
                    HomeMangaMoreActivity.this.saveCache(entity, "homeMangaMoreActivity" + "_" + TYPE_OVER);
                }

            }

            @Override
            public void onSuccess(HomeMangaMoreBean result) {
                hideCircularProgress();
                if (result == null) {
                    if (footView != null) footView.showRetry();
                    return;
                }

                if (CommonUtils.isEmpty(result.getMangas())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                errorView.setVisibility(View.GONE);
                ArrayList<HomeMangaMoreResultEntity> newMangas = new ArrayList<HomeMangaMoreResultEntity>();
                for (HomeMangaMoreResultBean bean : result.getMangas()) {
                    HomeMangaMoreResultEntity entity = new HomeMangaMoreResultEntity(bean);
                    entity.setMangaIsOver(0);
                    newMangas.add(entity);
                }
                loadedCount += newMangas.size();
                ReadHistoryRepo.saveMangaList(newMangas);
                if (HomeMangaMoreActivity.this.adapter != null) {
                    removeDuplicates(adapter.getItems(), newMangas);
                    AdEntity adEntity = new AdEntity(result.getComicListAd());
                    insertAds(adEntity, newMangas);
                    HomeMangaMoreActivity.this.adapter.appendItems(newMangas);
                }
                if (footView != null) {
                    footView.showNormal();
                }
            }
        });
    }

    /**
     * Same flow for paid comics, cached under homeMangaMoreActivity_4. It sets setMangaIsOver(0)
     * on each entity like loadOver, but it handles the two-argument onSuccess, which tells whether
     * the answer came from the network.
     */
    private void loadPay(int page, int pageSize) {
        if (footView == null || footView.isLoadingState() || footView.isEndState())
            return;
        if (page <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getPay(page, pageSize, new MHRCallbackListener<HomeMangaMoreBean>(){

            @Override
            public void onCustomException(String errCode, String errMsg) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPreExecute() {
                if (page <= 0)
                    showCircularProgress();
            }

            @Override
            public HomeMangaMoreBean onAsyncPreRequest() {
                HomeMangaMoreBean entity = null;
                if (page <= 0) {
                    entity = (HomeMangaMoreBean) HomeMangaMoreActivity.this.loadCache("homeMangaMoreActivity" + "_" + TYPE_PAY);
                }
                return entity;
            }

            @Override
            public void onAsyncPreSuccess(HomeMangaMoreBean entity) {
                if (page <= 0) {
                    HomeMangaMoreActivity.this.saveCache(entity, "homeMangaMoreActivity" + "_" + TYPE_PAY);
                }

            }

            // Ads are inserted and the list is reset only for the network answer (fromNetwork),
            // not for the cached one.
            @Override
            public void onSuccess(HomeMangaMoreBean result, boolean fromNetwork) {
                hideCircularProgress();
                if (result == null) {
                    if (footView != null)
                        footView.showRetry();
                    return;
                }

                if (CommonUtils.isEmpty(result.getMangas())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                errorView.setVisibility(View.GONE);
                ArrayList<HomeMangaMoreResultEntity> newMangas = new ArrayList<HomeMangaMoreResultEntity>();
                for (HomeMangaMoreResultBean bean : result.getMangas()) {
                    HomeMangaMoreResultEntity mangaEntity = new HomeMangaMoreResultEntity(bean);
                    mangaEntity.setMangaIsOver(0);
                    newMangas.add(mangaEntity);
                }
                loadedCount += newMangas.size();
                ReadHistoryRepo.saveMangaList(newMangas);

                if (HomeMangaMoreActivity.this.adapter != null) {
                    // On a first network answer, the rows already shown (for example a cached
                    // first page) are cleared after the ads go in. removeDuplicates then compares
                    // against an empty list and keeps everything. An answer not from the network
                    // gets no ads and is only deduplicated.
                    if (fromNetwork) {
                        AdEntity adEntity = new AdEntity(result.getComicListAd());
                        insertAds(adEntity, newMangas);
                        if (page <= 0) {
                            adapter.clearItems();
                        }
                    }
                    removeDuplicates(adapter.getItems(), newMangas);
                    HomeMangaMoreActivity.this.adapter.appendItems(newMangas);
                }
                if (footView != null) {
                    footView.showNormal();
                }
            }
        });
    }

    /**
     * Same flow as loadOriginal for recently updated comics, cached under homeMangaMoreActivity_2
     * for the first request.
     */
    private void loadUpdate(int page, int pageSize) {
        if (footView == null || footView.isLoadingState() || footView.isEndState())
            return;

        if (page <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getUpdate(page, pageSize, new MHRCallbackListener<HomeMangaMoreBean>(){

            @Override
            public void onCustomException(String errCode, String errMsg) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPreExecute() {
                if (page <= 0)
                    showCircularProgress();
            }

            @Override
            public HomeMangaMoreBean onAsyncPreRequest() {
                HomeMangaMoreBean entity = null;
                if (page <= 0) {
                    entity = (HomeMangaMoreBean) HomeMangaMoreActivity.this.loadCache("homeMangaMoreActivity" + "_" + TYPE_UPDATE);
                }
                return entity;
            }

            @Override
            public void onAsyncPreSuccess(HomeMangaMoreBean entity) {
                if (page <= 0) {
                    HomeMangaMoreActivity.this.saveCache(entity, "homeMangaMoreActivity" + "_" + TYPE_UPDATE);
                }

            }

            @Override
            public void onSuccess(HomeMangaMoreBean result) {
                hideCircularProgress();
                if (result == null) {
                    if (footView != null)
                        footView.showRetry();
                    return;
                }

                if (CommonUtils.isEmpty(result.getMangas())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                errorView.setVisibility(View.GONE);
                ArrayList<HomeMangaMoreResultEntity> newMangas = new ArrayList<HomeMangaMoreResultEntity>();
                for (HomeMangaMoreResultBean bean : result.getMangas()) {
                    newMangas.add(new HomeMangaMoreResultEntity(bean));
                }
                loadedCount += newMangas.size();
                ReadHistoryRepo.saveMangaList(newMangas);

                if (HomeMangaMoreActivity.this.adapter != null) {
                    removeDuplicates(adapter.getItems(), newMangas);
                    AdEntity adEntity = new AdEntity(result.getComicListAd());
                    insertAds(adEntity, newMangas);
                    HomeMangaMoreActivity.this.adapter.appendItems(newMangas);
                }
                if (footView != null) {
                    footView.showNormal();
                }
            }


        });

    }

    /**
     * Same flow as loadOriginal for newly released comics, cached under homeMangaMoreActivity_1
     * for the first request.
     */
    private void loadRelease(int page, int pageSize) {
        if (footView == null || footView.isLoadingState() || footView.isEndState())
            return;

        if (page <= 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        footView.showLoading();
        ComicApi.getRelease(page, pageSize, new MHRCallbackListener<HomeMangaMoreBean>(){

            @Override
            public void onCustomException(String errCode, String errMsg) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (footView != null)
                    footView.showRetry();
                hideCircularProgress();
                if (adapter != null && adapter.getCount() == 0)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPreExecute() {
                if (page <= 0)
                    showCircularProgress();
            }

            @Override
            public HomeMangaMoreBean onAsyncPreRequest() {
                HomeMangaMoreBean entity = null;
                if (page <= 0) {
                    entity = (HomeMangaMoreBean) HomeMangaMoreActivity.this.loadCache("homeMangaMoreActivity" + "_" + TYPE_RELEASE);
                }
                return entity;
            }

            @Override
            public void onAsyncPreSuccess(HomeMangaMoreBean entity) {
                if (page <= 0) {
                    HomeMangaMoreActivity.this.saveCache(entity, "homeMangaMoreActivity" + "_" + TYPE_RELEASE);
                }

            }

            @Override
            public void onSuccess(HomeMangaMoreBean result) {
                hideCircularProgress();
                if (result == null) {
                    if (footView != null)
                        footView.showRetry();
                    return;
                }

                if (CommonUtils.isEmpty(result.getMangas())) {
                    if (footView != null) {
                        footView.showNoMore();
                        footView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                errorView.setVisibility(View.GONE);
                ArrayList<HomeMangaMoreResultEntity> newMangas = new ArrayList<HomeMangaMoreResultEntity>();
                for (HomeMangaMoreResultBean bean : result.getMangas()) {
                    newMangas.add(new HomeMangaMoreResultEntity(bean));
                }
                loadedCount += newMangas.size();
                ReadHistoryRepo.saveMangaList(newMangas);

                if (HomeMangaMoreActivity.this.adapter != null) {
                    removeDuplicates(adapter.getItems(), newMangas);
                    AdEntity adEntity = new AdEntity(result.getComicListAd());
                    insertAds(adEntity, newMangas);
                    HomeMangaMoreActivity.this.adapter.appendItems(newMangas);
                }
                if (footView != null) {
                    footView.showNormal();
                }
            }
        });
    }

    /**
     * Computes where the next request starts from the manga rows already in the adapter, ignoring
     * ad rows, and passes it with a size of 9 to the loader for mangaType. Example: 9 mangas plus
     * 2 ads give 9, not 11. adapter is used without a null check here, so callers check it first.
     * An unknown mangaType starts nothing.
     */
    private void loadNextPage() {
        adapter.getItems().size();
        // 只统计漫画条目，不包括广告
        int offset = 0;
        for (HomeMangaMoreResultEntity entity : adapter.getItems()) {
            if (entity.getViewType() == 0) offset++;
        }
        if (mangaType == TYPE_ORIGINAL) {
            loadOriginal(offset, 9);
        } else if (mangaType == TYPE_RELEASE) {
            loadRelease(offset, 9);
        } else if (mangaType == TYPE_UPDATE) {
            loadUpdate(offset, 9);
        } else if (mangaType == TYPE_OVER) {
            loadOver(offset, 9);
        } else if (mangaType == TYPE_PAY) {
            loadPay(offset, 9);
        }
    }

    /**
     * Removes from toList each manga row whose mangaId already appears in fromList, leaving ad
     * rows alone. Matches are collected first and removed in a second pass, because removing from
     * toList inside the loop over it would throw ConcurrentModificationException. Repeats within
     * toList itself are not detected.
     */
    private void removeDuplicates(List<HomeMangaMoreResultEntity> fromList, ArrayList<HomeMangaMoreResultEntity> toList) {
        // If either list is empty there is nothing to compare, so toList is left untouched.
        if (CommonUtils.isEmpty(fromList) || CommonUtils.isEmpty(toList)) {
            return;
        }

        ArrayList<HomeMangaMoreResultEntity> duplicates = new ArrayList<>();
        for (HomeMangaMoreResultEntity newEntity : toList) {
            for (HomeMangaMoreResultEntity oldEntity : fromList) {
                // Null entries in the old list are skipped. The viewType check keeps an ad in
                // toList even when its id matches.
                if (oldEntity != null
                        && newEntity.getMangaId() == oldEntity.getMangaId()
                        && newEntity.getViewType() == 0) {
                    duplicates.add(newEntity);
                    break;
                }
            }
        }
        for (HomeMangaMoreResultEntity entity : duplicates) {
            // remove(Object) drops the first element equal to entity, so each collected match
            // removes one element.
            if (toList.contains(entity)) {
                toList.remove(entity);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_home_manga_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Binds the views, adds the footer, reads the category and starts its first request, and only
     * after that creates the adapter. initListeners dereferences the adapter, footer and buttons
     * set here, so it needs this method to have run first.
     */
    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageResource(R.mipmap.icon_black_back);
        errorView = findViewById(R.id.view_request_error);
        errorView.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_again_request);
        footView = new FootView(this);
        // The footer is added before setAdapter, which ListView required for footers before
        // Android 4.4.
        listView.addFooterView(footView);


        Intent intent = getIntent();
        // A missing extra yields -1, which matches no category.
        mangaType = intent.getIntExtra("homeMangaType", -1);
        String title = intent.getStringExtra("mangaListTitle");
        if(mangaType == TYPE_ORIGINAL){     //原创漫画
            titleView.setText(getString(R.string.str_get_original_title));
            loadOriginal(0, 9);
        }else if(mangaType == TYPE_RELEASE){//最新上架
            titleView.setText(getString(R.string.str_get_release_title));
            loadRelease(0, 9);
        }else if(mangaType == TYPE_UPDATE){ //最近更新
            titleView.setText(getString(R.string.str_get_update_title));
            loadUpdate(0, 9);
        }else if(mangaType == TYPE_OVER){   //推荐完结
            titleView.setText(getString(R.string.str_get_over_title));
            loadOver(0, 9);
        } else if(mangaType == TYPE_PAY){   //付费漫画
            titleView.setText(getString(R.string.str_get_pay_title));
            loadPay(0, 9);
        }
        // A non-empty mangaListTitle replaces the category title set above.
        if (!CommonUtils.isTextEmpty(title)) {
            titleView.setText(title);
        }
        adapter = new MangaMoreAdapter(mangaType);
        adapter.setListener(new MangaClickListener());
        listView.setAdapter(adapter);
    }

    /**
     * Opens DetailActivity for the tapped comic, passing only the mangaId extra, then reports the
     * start to EventTracker.
     */
    private class MangaClickListener implements CartoonView.OnMangaClickListener {

        @Override
        public void onCartoonClick(int mangaId, String name) {
            Intent intent = new Intent(HomeMangaMoreActivity.this, DetailActivity.class);
            intent.putExtra("mangaId", mangaId);
            startActivity(intent);
            EventTracker.onStartActivity(HomeMangaMoreActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast requires getItems to return an ArrayList, or it throws ClassCastException. The
        // whole list, ads included, is passed to the read-history store, and the rows are then
        // redrawn.
        if (this.adapter != null && !CommonUtils.isEmpty(this.adapter.getItems())) {
            ReadHistoryRepo.saveMangaList((ArrayList<HomeMangaMoreResultEntity>) this.adapter.getItems());
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the back and retry buttons, the adapter's bottom-reached event and the footer retry;
     * adapter is used directly, so initViews must already have created it.
     */
    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());

        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                if (HomeMangaMoreActivity.this.adapter == null) {
                    return;
                }
                loadNextPage();
            }
        });
        footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
                if (HomeMangaMoreActivity.this.adapter == null) {
                    return;
                }
                // With no rows yet, a footer retry resets the title to the category string and
                // repeats the first request; otherwise it asks for the next batch.
                if (adapter.getItems().size() <= 0) {
                    if (mangaType == TYPE_ORIGINAL) {     //原创漫画
                        titleView.setText(getString(R.string.str_get_original_title));
                        loadOriginal(0, 9);
                    }else if(mangaType == TYPE_RELEASE){//最新上架
                        titleView.setText(getString(R.string.str_get_release_title));
                        loadRelease(0, 9);
                    }else if(mangaType == TYPE_UPDATE){ //最近更新
                        titleView.setText(getString(R.string.str_get_update_title));
                        loadUpdate(0, 9);
                    }else if(mangaType == TYPE_OVER){   //推荐完结
                        titleView.setText(getString(R.string.str_get_over_title));
                        loadOver(0, 9);
                    }else if(mangaType == TYPE_PAY){
                        titleView.setText(getString(R.string.str_get_pay_title));
                        loadPay(0, 9);
                    }
                } else {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * Builds a listener that branches on the clicked view's id, so the back icon and the error
     * view's retry button can share one implementation; each call returns a new instance.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.iv_left){         //返回
                    finish();
                    EventTracker.onFinish(HomeMangaMoreActivity.this);
                }else if(id == R.id.btn_again_request){     //重新请求数据
                    // Retry re-reads the category from the intent and repeats the first request.
                    // The footer guard still applies, and the error view stays until a non-empty
                    // answer hides it.
                    mangaType = getIntent().getIntExtra("homeMangaType", -1);
                    if(mangaType == TYPE_ORIGINAL){     //原创漫画
                        loadOriginal(0, 9);

                    }else if(mangaType == TYPE_RELEASE){//最新上架
                        loadRelease(0, 9);
                    }else if(mangaType == TYPE_UPDATE){ //最近更新
                        loadUpdate(0, 9);
                    }else if(mangaType == TYPE_OVER){   //推荐完结
                        loadOver(0, 9);
                    } else if(mangaType == TYPE_PAY){
                        loadPay(0, 9);
                    }
                }
            }
        };
    }
}
