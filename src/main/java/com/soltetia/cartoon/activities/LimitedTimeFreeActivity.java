/*
 * Shows one section's manga list, loaded in pages of 10 from ComicApi.getSectionMangaList, with a
 * header image, a FootView footer for paging state, and a full-screen loading or error layout for
 * the first page. The section id and title come from the launching Intent. initViews sends the
 * first request with offset 0. After that, the adapter's bottom listener and the footer's retry
 * click request more pages. Every request is gated by the footer's loading and end states, so
 * overlapping requests and requests after the end are skipped. Incoming items that repeat an
 * already loaded id are dropped before appending. Tapping a row opens DetailActivity for that
 * manga.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.LimitedTimeFreeAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetSectionMangaListBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import analytics.AdHelper;

public class LimitedTimeFreeActivity extends BaseActivity{
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View headerView;
    private RecycledImageView headCover;
    private ImageView leftButton;
    private TextView titleView;
    private ImageView rightButton;
    private ListView listView;
    private LimitedTimeFreeAdapter adapter;
    /**
     * Stays -1 unless the Intent carries an "id" extra; getIntExtra also falls back to -1.
     */
    private int sectionId = -1;
    private int mangaType = 0;
    /**
     * Container toggled by showLoadData and hideLoadData for the first-page loading state.
     */
    private View loadDataView;

    /**
     * 正在加载数据的布局
     */
    private View progressView;

    /**
     * 无数据的布局
     */
    private View noDataView;
    /**
     * Tapping this view after a first-page failure restarts loading from offset 0; its listener is
     * set in showError.
     */
    private View errorRefreshView;

    private FootView footView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_limited_free;
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(createClickListener());
        leftButton.setOnClickListener(createClickListener());
        // Uses the reached position as the offset, with a limit of 10.
        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                loadMangas(sectionId, position, 10);
            }
        });
        footView.setFootClickCallback(new FootView.OnFootClickListener() {
            @Override
            public void onRetryClick() {
                // Only acts after a failure has put the footer in retry state. The offset is the
                // adapter's count, so loading resumes after the items already shown; with 20 items
                // loaded, the request starts at 20.
                if (footView.isRetryState()) {
                    loadMangas(sectionId, getAdapter().getCount(), 10);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header occupies ListView position 0, so a tap at position 3 maps to adapter
                // item 2. The range check rejects the header (which becomes -1) and the footer
                // (which equals the count).
                position -= 1; //减掉头部
                if(position < 0 || position >= getAdapter().getCount()) {
                    return;
                }

                Intent intent = new Intent(LimitedTimeFreeActivity.this, DetailActivity.class);
                intent.putExtra("mangaId", getAdapter().getItem(position).getMangaId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        loadDataView = findViewById(R.id.ll_load_data);
        progressView = findViewById(R.id.ll_progress);
        noDataView = findViewById(R.id.ll_no_data);
        errorRefreshView = findViewById(R.id.iv_error_refresh);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        leftButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.icon_black_back);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.h_icon_search_black);
        rightButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listview);
        // Inflated without a parent, because ListView.addHeaderView attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.lv_column_headview, null);
        headerView.findViewById(R.id.space).setVisibility(View.GONE);
        headCover = (RecycledImageView)headerView.findViewById(R.id.iv_manga_cover);

        footView = new FootView(this);
        // Header and footer are added before setAdapter, because older ListView versions require
        // that order.
        listView.addFooterView(footView);
        listView.addHeaderView(headerView);
        // getAdapter creates the adapter here, so the adapter field is already set when
        // initListeners reads it directly.
        listView.setAdapter(getAdapter());

        Intent intent = getIntent();
        if(intent != null) {
            sectionId = intent.getIntExtra("id", -1);
            String title = intent.getStringExtra("title");
            titleView.setText(StringUtils.nullToEmpty(title));

            mangaType = intent.getIntExtra("mangaType", -1);
        }
        // The first page uses offset 0. That offset is what makes the callbacks hide the overlay,
        // set the header image and show the error layout.
        loadMangas(sectionId, 0, 10);
        showLoadData();
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    private void loadMangas(int sectionId, final int start, final int limit) {
        // Skipped while a page is loading or after the footer reached its end state, so duplicate
        // scroll events send only one request.
        if (footView != null && !footView.isLoadingState() && !footView.isEndState()) {
            footView.showLoading();
            ComicApi.getSectionMangaList(sectionId, start, limit, new MHRCallbackListener<GetSectionMangaListBean>() {
                @Override
                public void onSuccess(GetSectionMangaListBean mangaListBean, boolean fromNetwork) {
                    if (start == 0) {
                        hideLoadData();
                    }
                    if (footView != null) {
                        // The footer is set to showError before the result is inspected; the
                        // branches below may replace this with showNoMore.
                        footView.showError();
                    }

                    if (mangaListBean != null) {
                        if(!StringUtils.isEmpty(mangaListBean.getMangas())) {
                            // Captured before deduplication shrinks the list, so the end test uses
                            // the server's count. With a limit of 10 and 10 items returned, 3 of
                            // them duplicates, 7 are appended but 10 is not below 10, so paging
                            // continues.
                            int pageSize = mangaListBean.getMangas().size();
                            // Mutates the received list in place, so only new ids reach
                            // appendItems.
                            removeDuplicateMangas(getAdapter().getItems(), mangaListBean.getMangas());
                            getAdapter().appendItems(mangaListBean.getMangas());

                            if (pageSize < mangaListBean.getLimit()) {
                                if (footView != null) {
                                    footView.showNoMore();
                                }
                            }
                        }else {
                            if (footView != null) {
                                footView.showNoMore();
                            }
                        }

                        // The header image is set only from the first page's response.
                        if(start == 0) {
                            // 头部图片
                            if(!StringUtils.isEmpty(mangaListBean.getHeadImage()) && headCover != null) {
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headCover.getLayoutParams();
                                linearParams.width = ManhuarenApplication.getMinScreenSize();
                                // The cover spans the smaller screen dimension at a 375:163 ratio,
                                // with integer division: a width of 750 gives a height of 750 *
                                // 163 / 375 = 326.
                                linearParams.height = ManhuarenApplication.getMinScreenSize() * 163 / 375;
                                headCover.setLayoutParams(linearParams);
                                imageLoader.displayImage(mangaListBean.getHeadImage(), headCover, ImageOptions.getDefaultNoScaleOptions());
                            }
                        }
                    } else {
                        if (footView != null) {
                            footView.showNoMore();
                        }
                    }
                }

                @Override
                public void onCustomException(String errorCode, String errorMessage) {
                    if (footView != null) {
                        footView.showRetry();
                    }

                    // Only a first-page failure replaces the screen with the error layout; later
                    // pages rely on the footer's retry state.
                    if (start == 0) {
                        showError();
                    }
                }

                @Override
                public void onFailure(HttpException ex) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (start == 0) {
                        showError();
                    }
                }
            });
        }
    }

    /**
     * Shows the no-data layout and hides the spinner. The click listener it installs swaps them
     * back and reloads from offset 0; the listener is replaced on each call.
     */
    private void showError() {
        noDataView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadMangas(sectionId, 0, 10);
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.iv_right) {
                    Intent intent = new Intent(LimitedTimeFreeActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Lazily creates the adapter, so any caller gets the same instance whatever order the
     * lifecycle methods run in.
     */
    private LimitedTimeFreeAdapter getAdapter() {
        if(adapter == null) {
            adapter = new LimitedTimeFreeAdapter();
        }
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the visible rows each time the screen resumes, including on return from
        // DetailActivity.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 显示正在加载数据的布局
     */
    private void showLoadData() {
        // Resets the overlay to its spinner state by hiding the no-data layout and showing
        // progress.
        loadDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏正在加载数据的布局
     */
    private void hideLoadData() {
        loadDataView.setVisibility(View.GONE);
    }

    /**
     * 移除重复的漫画
     * */
    private void removeDuplicateMangas(List<GetSectionMangaListBean.Manga> curData, ArrayList<GetSectionMangaListBean.Manga> addData) {
        // Removes from addData, in place, each incoming item with view type 0 whose mangaId
        // matches a non-null current item. With current ids 1, 2, 3 and incoming ids 3, 4, only 4
        // remains. The nested loops cost current size times incoming size.
        if(StringUtils.isEmpty(curData)
                || StringUtils.isEmpty(addData)) {
            return;
        }

        ArrayList<GetSectionMangaListBean.Manga> needRemove = new ArrayList<>();
        for(GetSectionMangaListBean.Manga entity : addData) {
            for(GetSectionMangaListBean.Manga curEntity : curData) {
                if(curEntity != null && entity.getMangaId() == curEntity.getMangaId()
                        && entity.get_viewType() == 0) {
                    needRemove.add(entity);
                    break;
                }
            }
        }
        // Removal runs in a second pass because removing from addData while the first loop
        // iterates it would throw ConcurrentModificationException.
        for(GetSectionMangaListBean.Manga entity : needRemove) {
           if(addData.contains(entity)) {
               addData.remove(entity);
           }
        }
    }

    /**
     * Inserts ad rows, each marked with view type 1, into mangas at the 1-based positions in
     * getAdIndexPosition, pairing each position with the ad at the same index. Nothing happens
     * when any input is null or empty.
     */
    private void insertAds(AdEntity adEntity, ArrayList<GetSectionMangaListBean.Manga> mangas) {
        if(adEntity == null) {
            return;
        }

        if(adEntity.getAdIndexPosition() == null || adEntity.getAdIndexPosition().length <= 0
                || StringUtils.isEmpty(adEntity.getAds()) || StringUtils.isEmpty(mangas)) {
            return;
        }

        AdHelper.registerAds(adEntity.getAdIndexPosition(), adEntity.getAds());

        // Counts ad rows already in the list, so positions that were already filled are skipped
        // and later insert positions are shifted past them.
        int exitAdCount = 0;
        for(GetSectionMangaListBean.Manga manga : mangas) {
            if(manga.get_viewType() == 1) { // 计算已经存在的广告次数
                exitAdCount++;
            }
        }

        for (int i = exitAdCount; i < adEntity.getAdIndexPosition().length; i++, exitAdCount++) {
            if(adEntity.getAds().size()> i) {
                AdEntity.Ad ad = adEntity.getAds().get(i);
                GetSectionMangaListBean.Manga manga = new GetSectionMangaListBean().new Manga();
                manga.setAd(ad);
                manga.set_viewType(1);

                // A 1-based position becomes a 0-based index clamped to 0. The running ad count is
                // then added: positions 3 and 8 on 10 plain items insert at index 2, and then at 7
                // + 1 = 8.
                int adPos = adEntity.getAdIndexPosition()[i] - 1;
                if (adPos < 0) {
                    adPos = 0;
                }
                adPos += exitAdCount;
                // An index at or past the end is skipped, so ads are never appended after the last
                // item.
                if(adPos < mangas.size()) {
                    mangas.add(adPos, manga);
                }
            }
        }
    }
}
