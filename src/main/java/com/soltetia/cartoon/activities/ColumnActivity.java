/*
 * Shows a paged list of comics for one column or for the VIP area, with an optional header banner
 * and, in column mode, server-supplied ads mixed into the rows. initViews reads the intent extras
 * and requests the first page. Each successful response goes through ad insertion (column mode
 * only) and duplicate removal before it is appended to the adapter. Later pages are requested when
 * the adapter reports the bottom was reached or the footer retry is tapped, using the count of
 * non-ad rows as the offset. The footer state blocks overlapping or further requests, and
 * first-page errors swap the loading panel for a retry view.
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

import com.soltetia.cartoon.adapter.CrColumnAdapter;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetSectionMangaListBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.CommonUtils;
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

public class ColumnActivity extends BaseActivity {
    private CrColumnAdapter adapter;
    private ListView listView;
    private RecycledImageView headImage;
    /*************************标题相关***********************************/
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    /*************************列表脚部***********************************/
    private FootView footView;
    /**************************数据取得状态相关*******************************/
    private View loadDataView;
    private View progressView;
    private View noDataView;
    private View errorRefreshView;
    private View noDataCodeView;
    private TextView contentText, errorRefreshText;
    /*************************传动参数***********************************/
    private int columnId;
    private String columnTitle;

    /*----------图片加载器----------------*/
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /*----------是否VIP专区（0 否，其他 是）----------------*/
    private int vipMode = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_column_cr;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 插入广告数据
     *
     * @param adEntity 需要插入的广告类
     */
    private void insertAds(AdEntity adEntity, ArrayList<GetSectionMangaListBean.Manga> data) {
        // Nothing is inserted unless there are ad positions, a non-empty ad list and at least one
        // comic row to place them among.
        if (adEntity == null) return;
        if (adEntity.getAdIndexPosition() == null) return;
        int[] indexs = adEntity.getAdIndexPosition();
        if (indexs.length <= 0) return;
        if (CommonUtils.isEmpty(adEntity.getAds())) return;
        if (CommonUtils.isEmpty(data)) return;
        AdHelper.prepareAds(adEntity.getAdIndexPosition(), adEntity.getAds());
        // Rows with view type 1 are ads, so counting them first lets the loop skip ad slots the
        // list already holds.
        int addCount = 0; //插入广告数量的计数
        for (GetSectionMangaListBean.Manga manga : data) {
            //统计已插入的广告数量
            if (manga.get_viewType() == 1) {
                addCount++;
            }
        }
        // Positions are 1-based among the original rows, shifted by every ad placed before.
        // Example: positions [3, 7], two ads and 9 rows: the first ad goes to index 2, making 10
        // rows; the second goes to 6 + 1 = 7.
        for (int i = addCount; i < indexs.length; i++) {
            //从已插入的广告数量开始循环广告索引
            if (adEntity.getAds().size() > i) {
                //可能服务器数据并不正规，先判断位置
                AdEntity.Ad ad = adEntity.getAds().get(i);
                GetSectionMangaListBean.Manga adManga = new GetSectionMangaListBean().new Manga();
                adManga.setAd(ad);
                adManga.set_viewType(1);
                int index = adEntity.getAdIndexPosition()[i] - 1;
                if (index < 0) index = 0;
                // addCount grows even when the ad ends up not inserted, so later ads are still
                // shifted by one.
                index += addCount++;//每处理一个广告，addCount++
                // An index equal to the size would append after the last comic, so ads are only
                // placed strictly inside the list.
                if (index < data.size()) {
                    //为了不包含末尾序号，判断index < data.size()
                    data.add(index, adManga);
                }

            }
        }
    }

    private void showProgress() {
        loadDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        noDataCodeView.setVisibility(View.GONE);
    }

    /**
     * Created on first use with whatever columnTitle holds at that moment, and shared by the list
     * view, the listeners and both request callbacks.
     */
    private CrColumnAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CrColumnAdapter(columnTitle);
        }
        return adapter;
    }

    /**
     * Both modes fetch 9 items per page; start is the number of comic rows already shown.
     */
    private void loadData(final int start) {
        if(vipMode == 0){
            requestColumnList(columnId, start, 9);
        } else {
            requestVipList(start, 9);
        }
    }

    private void requestColumnList(int sectionId, final int start, int dataNum) {
        // A missing footer, a request already in flight, or a footer in its end state stops the
        // call, so repeated bottom-reached events cannot start duplicate requests.
        if (footView == null || footView.isLoadingState() || footView.isEndState()) return;
        footView.showLoading();

        ComicApi.getSectionMangaList(sectionId, start, dataNum, new MHRCallbackListener<GetSectionMangaListBean>() {
            @Override
            public void onSuccess(GetSectionMangaListBean data, boolean fromNetwork) {
                // Only the first page owns the full-screen loading panel; later pages report
                // progress through the footer.
                if (start == 0) {
                    hideLoading();
                }
                // A null body is treated as the end of the list.
                if (data == null) {
                    if (footView != null) {
                        footView.showNoMore();
                    }
                    return;
                }
                if (data.getComicListAd() != null) {
                    AdEntity adEntity = new AdEntity(data.getComicListAd());
                    insertAds(adEntity, data.getMangas());
                }
                if (!CommonUtils.isEmpty(data.getMangas())) {
                    // Comics already in the adapter are dropped from the new page before
                    // appending, so overlapping pages do not show the same comic twice.
                    removeDuplicateMangas(getAdapter().getItems(), data.getMangas());
                    getAdapter().appendItems(data.getMangas());
                    if (footView != null) {
                        footView.showNormal();
                    }
                } else {
                    if (footView != null) {
                        footView.showNoMore();
                    }
                }
                // The header banner is only set from the first page's response.
                if (start == 0 && !CommonUtils.isEmptyText(data.getHeadImage())) {
                    if (headImage != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headImage.getLayoutParams();
                        params.width = ManhuarenApplication.getMinScreenSize();
                        // The banner keeps a 375:163 ratio with integer math, e.g. a minimum
                        // screen size of 750 gives a height of 326.
                        params.height = ManhuarenApplication.getMinScreenSize() * 163 / 375;
                        headImage.setLayoutParams(params);
                        imageLoader.displayImage(data.getHeadImage(), headImage, ImageOptions.getDefaultNoScaleOptions());
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String msg) {

                if (footView != null) {
                    footView.showRetry();
                }
                if (start == 0) {
                    // Error code 40013 shows the server message in its own view; every other
                    // custom error on the first page shows the generic network error.
                    if ("40013".equals(errorCode)) {
                        showCodeError(msg);
                    } else {
                        showNetworkError();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (start == 0) {
                    showNetworkError();
                }

            }
        });
    }

    /**
     * Same flow as requestColumnList, but without ad insertion, the header banner or the 40013
     * message view.
     */
    private void requestVipList(final int start, int dataNum) {

        if (footView == null || footView.isLoadingState() || footView.isEndState()) return;
        footView.showLoading();

        ComicApi.getVipManga(start, dataNum, new MHRCallbackListener<GetSectionMangaListBean>() {
            @Override
            public void onSuccess(GetSectionMangaListBean data, boolean fromNetwork) {
                if (start == 0) {
                    hideLoading();
                }
                if (data == null) {
                    if (footView != null) {
                        footView.showNoMore();
                    }
                    return;
                }
                if (!CommonUtils.isEmpty(data.getMangas())) {
                    removeDuplicateMangas(getAdapter().getItems(), data.getMangas());
                    getAdapter().appendItems(data.getMangas());
                    if (footView != null) {
                        footView.showNormal();
                    }
                } else {
                    if (footView != null) {
                        footView.showNoMore();
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode, String msg) {

                if (footView != null) {
                    footView.showRetry();
                }
                if (start == 0) {
                    showNetworkError();
                }

            }

            @Override
            public void onFailure(HttpException e) {
                if (footView != null) {
                    footView.showRetry();
                }
                if (start == 0) {
                    showNetworkError();
                }

            }
        });
    }

    /**
     * The retry hides the message view and requests page 0 again; the footer is in its retry state
     * after the error, so the guard in the request methods lets it through.
     */
    private void showCodeError(String errorMsg) {
        loadDataView.setVisibility(View.VISIBLE);
        noDataCodeView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        contentText.setText(CommonUtils.safeText(errorMsg));
        errorRefreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noDataCodeView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadData(0);
            }
        });
    }

    /**
     * loadDataView is not made visible here because a first-page failure never reached
     * hideLoading, so the panel is still showing.
     */
    private void showNetworkError() {
        noDataView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        noDataCodeView.setVisibility(View.GONE);
        errorRefreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noDataView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadData(0);
            }
        });

    }

    /**
     * Removes from source every comic whose id is already in target; matching uses == on the ids.
     */
    private void removeDuplicateMangas(List<GetSectionMangaListBean.Manga> target, ArrayList<GetSectionMangaListBean.Manga> source) {
        if (CommonUtils.isEmpty(target)) return;
        if (CommonUtils.isEmpty(source)) return;
        ArrayList<GetSectionMangaListBean.Manga> needDel = new ArrayList<>();
        for (GetSectionMangaListBean.Manga sourceManga : source) {
            for (GetSectionMangaListBean.Manga targetManga : target) {
                if (targetManga == null) continue;
                if (sourceManga.getMangaId() != targetManga.getMangaId()) continue;
                // Only rows of view type 0 are removed, so ads in the new page are always kept.
                if (sourceManga.get_viewType() != 0) continue;
                needDel.add(sourceManga);
                break;
            }
        }
        // Removal runs after the scan because removing from source while iterating it would throw
        // a ConcurrentModificationException.
        for (GetSectionMangaListBean.Manga manga : needDel) {
            if (source.contains(manga)) source.remove(manga);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the existing rows each time the screen returns to the foreground.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(createBackClickListener());
        rightButton.setOnClickListener(createBackClickListener());
        getAdapter().setBottomListener(new BaseListAdapter.OnBottomReachedListener() {

            @Override
            public void onReached(int currentPage) {
                // Ads are left out of the offset. Example: 9 comics and 2 ads in the adapter
                // request the next page from start 9.
                List<GetSectionMangaListBean.Manga> mangas = getAdapter().getItems();
                int count = 0;
                for (GetSectionMangaListBean.Manga manga : mangas) {
                    if (manga.get_viewType() == 0) {
                        count++;
                    }
                }
                loadData(count);
            }
        });

        footView.setFootClickCallback(new FootView.OnFootClickListener() {

            @Override
            public void onRetryClick() {
                // The offset is recomputed the same way as on reaching the bottom, and only while
                // the footer is showing retry.
                if (footView.isRetryState()) {
                    List<GetSectionMangaListBean.Manga> mangas = getAdapter().getItems();
                    int count = 0;
                    for (GetSectionMangaListBean.Manga manga : mangas) {
                        if (manga.get_viewType() == 0) {
                            count++;
                        }
                    }
                    loadData(count);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view takes position 0, so position 1 maps to adapter item 0; the
                // footer maps to getCount() and fails the range check.
                position -= listView.getHeaderViewsCount(); //减掉头部
                if (position >= 0 && position < getAdapter().getCount()) {
                    Intent intent = new Intent(ColumnActivity.this, DetailActivity.class);
                    intent.putExtra("mangaId", getAdapter().getItem(position).getMangaId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        loadDataView = findViewById(R.id.ll_load_data);
        progressView = findViewById(R.id.ll_progress);
        noDataView = findViewById(R.id.ll_no_data);
        errorRefreshView = findViewById(R.id.iv_error_refresh);

        noDataCodeView = findViewById(R.id.ll_no_data_40013);
        contentText = (TextView) findViewById(R.id.tv_content);
        errorRefreshText = (TextView) findViewById(R.id.tv_error_refresh);
        /*************************初始化标题***********************************/
        leftButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.icon_black_back);
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rightButton.setVisibility(View.GONE);
        rightButton.setImageResource(R.mipmap.h_icon_search_black);
        /*************************初始化listview尾部***********************************/
        footView = new FootView(this);
        listView = (ListView) findViewById(R.id.listview);
        // The header is inflated without a parent, and its space view is hidden, so only the cover
        // image shows above the list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.lv_column_headview, null);
        headerView.findViewById(R.id.space).setVisibility(View.GONE);
        headImage = (RecycledImageView) headerView.findViewById(R.id.iv_manga_cover);
        listView.addHeaderView(headerView);
        listView.addFooterView(footView);
        listView.setAdapter(getAdapter());
        /*************************初始化传递过来的参数***********************************/
        columnId = getIntent().getIntExtra("id", -1);
        columnTitle = getIntent().getStringExtra("title");
        titleView.setText(CommonUtils.safeText(columnTitle));

        vipMode = getIntent().getIntExtra("isVipManga", 0);
        /*——————————————加载数据之前显示加载状态，数据取得后隐藏加载状态———————————————*/
        loadData(0);
        showProgress();
    }

    /**
     * 初始化标题栏按钮监听
     */
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both title buttons, telling them apart by view id: the left
                // one closes the screen and the right one opens search.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        startActivity(new Intent(ColumnActivity.this, SearchActivity.class));
                        break;
                }
            }
        };
    }

    /**
     * Hides the whole loading panel, progress and error views included, since they sit inside it.
     */
    private void hideLoading() {
        loadDataView.setVisibility(View.GONE);
    }
}
