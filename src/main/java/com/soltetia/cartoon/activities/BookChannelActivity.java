/*
 * Shows one book channel: a header with a cover image and description text, then a paged list of
 * manga fetched ten at a time, where a tap opens DetailActivity. initViews reads the channel id
 * and title from the intent and requests the first page. Later pages are requested from the
 * adapter's bottom-reached callback or from the footer's retry button. The footer's state gates
 * every request, and the first page (start 0) also fills the header. If the first page fails, a
 * no-data view appears whose refresh button starts again from offset 0.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.BookChannelAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetBookListDetailBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootDescriptor;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.BookListMangaEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书专辑
 */
public class BookChannelActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private View loadDataView;
    private View progressView;
    private View noDataView;
    private View errorRefreshView;
    /**
     * Shared image loader used only to draw the header cover.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView contentView;
    private RecycledImageView coverImage;
    private FootView footView;
    private BookChannelAdapter bookAdapter;
    /**
     * Stays -1 until initViews reads the "id" extra, and is still -1 if that extra is missing.
     */
    private int channelId = -1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_book_channel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Shows the loading area with its progress view and hides the no-data view; initViews calls it
     * right after issuing the first request.
     */
    private void showContent() {
        loadDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Lazily creates the adapter, so onResume, the click handlers and initViews all share one
     * instance.
     */
    private BookChannelAdapter getBookAdapter() {
        if (bookAdapter == null) {
            bookAdapter = new BookChannelAdapter();
        }
        return bookAdapter;
    }

    /**
     * Requests count items from offset start and appends the returned manga to the adapter. start
     * is the number of items already loaded, so 0 means the first page.
     */
    private void loadChannelBooks(int channelId, final int start, int count) {
        // Starts no request while the footer is loading or at its end state, which stops
        // overlapping or repeated page loads.
        if (footView != null && !footView.isLoadingState() && !footView.isEndState()) {
            footView.showLoading();
            ComicApi.getBookListDetail(channelId, start, count, new MHRCallbackListener<GetBookListDetailBean>() {

                @Override
                public void onSuccess(GetBookListDetailBean entity, boolean fromNetwork) {
                    // Only the first page covers the full-screen loading view, so it is hidden
                    // only then.
                    if (start == 0) {
                        hideLoadData();
                    }
                    if (footView != null) {
                        footView.showError();
                    }
                    if(entity==null){
                        return;
                    }
                    // The header cover and description come from the first page's reply only.
                    if (start==0) {
                        imageLoader.displayImage(StringUtils.nullToEmpty(entity.getImageUrl()), coverImage, ImageOptions.getDefaultNoScaleOptions());
                        contentView.setText(StringUtils.nullToEmpty(entity.getContent()));
                    }
                    // An empty or missing manga list switches the footer to its no-more text and
                    // appends nothing.
                    if (StringUtils.isEmpty(entity.getMangas())) {
                        if (footView != null) {
                            footView.showNoMore();
                        }
                        return;
                    }
                    // Wraps each server manga in a list entity and appends it after the items
                    // already loaded.
                    List<BookListMangaEntity> tempList = new ArrayList();
                    for (GetBookListDetailBean.Manga manga : entity.getMangas()) {
                        tempList.add(new BookListMangaEntity(manga));
                    }
                    getBookAdapter().appendItems(tempList);
                }

                @Override
                public void onCustomException(String code, String msg) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (start == 0) {
                        showNoData();
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    if (footView != null) {
                        footView.showRetry();
                    }
                    if (start == 0) {
                        showNoData();
                    }
                }

                @Override
                public void onAsyncPreSuccess(GetBookListDetailBean result) {
                    if (result == null || StringUtils.isEmpty(result.getMangas())) {
                        return;
                    }
                    for (GetBookListDetailBean.Manga manga : result.getMangas()) {
                        manga.set_isCollect(CollectManager.isCached(UserSession.getUserId(), manga.getMangaId()));
                    }
                }

            });
        }
    }

    /**
     * Shows the no-data view with a refresh button that hides it again, shows progress and reloads
     * from offset 0.
     */
    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noDataView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadChannelBooks(channelId, 0, 10);
            }
        });
    }

    @Override
    protected void onResume() {
        // Redraws the rows every time the activity resumes.
        super.onResume();
        getBookAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createBackClickListener());
        // Reads the bookAdapter field directly, so initViews must already have created it through
        // getBookAdapter.
        bookAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int lastId) {
                // The adapter's reported value is passed on as the start offset of the next page.
                loadChannelBooks(channelId, lastId, 10);
            }
        });
        footView.setFootClickCallback(new FootView.OnFootClickListener() {

            @Override
            public void onRetryClick() {
                // Retries only in the retry state, from the current item count. With 20 items
                // loaded, the request starts at 20.
                if (footView.isRetryState()) {
                    loadChannelBooks(channelId, getBookAdapter().getCount(), 10);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView counts the header as position 0, so one is subtracted: a tap at i = 1
                // opens item 0, and a tap on the header gives -1 and is ignored.
                int position=i-1;
                if (position<0||position>=getBookAdapter().getCount()){
                    return;
                }
                Intent mIntent = new Intent(BookChannelActivity.this, DetailActivity.class);
                mIntent.putExtra("mangaId", getBookAdapter().getItem(position).getMangaId());
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initViews() {
        loadDataView = findViewById(R.id.ll_load_data);
        progressView = findViewById(R.id.ll_progress);
        noDataView = findViewById(R.id.ll_no_data);
        errorRefreshView = findViewById(R.id.iv_error_refresh);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);
        backButton.setVisibility(View.VISIBLE);
        listView= (ListView) findViewById(R.id.listview);
        View headview=LayoutInflater.from(BookChannelActivity.this).inflate(R.layout.view_channel_headview,null);
        coverImage= (RecycledImageView)headview.findViewById(R.id.iv_conver);
        contentView= (TextView) headview.findViewById(R.id.tv_content);
        // The cover takes the smaller screen dimension as its width and height = width × 470 /
        // 1080 with integer division. For example, 720 gives 338400 / 1080 = 313.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        params.width= ManhuarenApplication.getMinScreenSize();
        params.height=(ManhuarenApplication.getMinScreenSize()*470)/1080;
        coverImage.setLayoutParams(params);
        footView = new FootView(BookChannelActivity.this);
        FootDescriptor footDescriptor = footView.getDescriptor();
        // Sets the text the footer shows once no more items exist.
        footDescriptor.setNoMoreText("我是底線");
        footView.setDescriptor(footDescriptor);
        // The header and footer are added before setAdapter.
        listView.addHeaderView(headview);
        listView.addFooterView(footView);
        listView.setAdapter(getBookAdapter());
        Intent intent = getIntent();
        if (intent != null) {
            // With a missing "id" extra, channelId stays -1 and that value is still sent in the
            // first request.
            channelId = intent.getIntExtra("id", -1);
            String title = intent.getStringExtra("channelTitle");
            titleView.setText(StringUtils.nullToEmpty(title));
        }
        // 加载数据
        loadChannelBooks(channelId, 0, 10);
        showContent();
    }

    /**
     * Finishes the activity only when the clicked view has the back button's id.
     */
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                }
            }
        };
    }

    private void hideLoadData() {
        loadDataView.setVisibility(View.GONE);
    }
}
