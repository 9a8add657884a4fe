/*
 * Shows a grid of book sets, loaded ten at a time, where tapping a set opens BookChannelActivity
 * for it. initViews reads the set id and title from the intent and requests the first page. Later
 * pages come from the adapter's bottom-reached callback or from the footer's retry button. The
 * footer's state gates each request. The first page (start 0) controls the full-screen loading
 * view and, if it fails, a no-data view whose refresh button starts again from 0.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.BookSetAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetBookListBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GridViewWithHeaderAndFooter;
import com.soltetia.cartoon.entity.BookSetEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书专辑
 */
public class BookSetActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView searchButton;
    private GridViewWithHeaderAndFooter gridView;
    private FootView footView;
    private View loadDataView;
    private View progressView;
    private View noDataView;
    private View errorRefreshView;
    /**
     * Stays -1 if the "id" extra is missing.
     */
    private int setId = -1;
    private BookSetAdapter bookSetAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_book_set;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Shows the loading area with its progress view and hides the no-data view; it is called right
     * after the first request is issued.
     */
    private void showContent() {
        loadDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Lazily creates the adapter, so every caller shares one instance.
     */
    private BookSetAdapter getBookSetAdapter() {
        if (bookSetAdapter == null) {
            bookSetAdapter = new BookSetAdapter();
        }
        return bookSetAdapter;
    }

    /**
     * Requests count book sets from offset start and appends them to the grid. start is the number
     * of items already shown, so 0 is the first page.
     */
    private void loadBookSet(int setId, final int start, int count) {
        // Starts no request while the footer is loading or at its end state, which prevents
        // overlapping loads.
        if (footView != null && !footView.isLoadingState() && !footView.isEndState()) {
            footView.showLoading();
            ComicApi.getBookList(setId, start, count, new MHRCallbackListener<GetBookListBean>() {

                @Override
                public void onSuccess(GetBookListBean entity, boolean fromNetwork) {
                    if (start == 0) {
                        hideLoadData();
                    }
                    if (footView != null) {
                        footView.showError();
                    }
                    // Here a null reply is treated like an empty one: the footer shows its no-more
                    // text and nothing is appended.
                    if (entity == null) {
                        if (footView != null) {
                            footView.showNoMore();
                        }
                        return;
                    }
                    if (StringUtils.isEmpty(entity.getBooks())) {
                        if (footView != null) {
                            footView.showNoMore();
                        }
                        return;
                    }
                    // Wraps each server book in a grid entity and appends it after the existing
                    // items.
                    List<BookSetEntity> tempList = new ArrayList();
                    for (GetBookListBean.Book book : entity.getBooks()) {
                        tempList.add(new BookSetEntity(book));
                    }
                    getBookSetAdapter().appendItems(tempList);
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
                loadBookSet(setId, 0, 10);
            }
        });
    }

    @Override
    protected void onResume() {
        // Redraws the grid each time the activity resumes.
        super.onResume();
        getBookSetAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        // The same listener type handles both the back and the search button by view id. It relies
        // on initViews having assigned these fields.
        backButton.setOnClickListener(createClickListener());
        searchButton.setOnClickListener(createClickListener());
        getBookSetAdapter().setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int lastId) {
                // The value from the adapter becomes the start offset of the next page.
                loadBookSet(setId, lastId, 10);
            }
        });
        footView.setFootClickCallback(new FootView.OnFootClickListener() {

            @Override
            public void onRetryClick() {
                // Retries only in the retry state, from the current item count. With 10 items
                // shown, it asks for items from offset 10.
                if (footView.isRetryState()) {
                    loadBookSet(setId, getBookSetAdapter().getCount(), 10);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position is used directly as the adapter index; positions outside the
                // item range are ignored.
                if (position < 0 || position >= getBookSetAdapter().getCount()) {
                    return;
                }
                // Passes "id" and "channelTitle", the extras BookChannelActivity reads.
                Intent mIntent = new Intent(BookSetActivity.this, BookChannelActivity.class);
                mIntent.putExtra("id", getBookSetAdapter().getItem(position).getId());
                mIntent.putExtra("channelTitle", getBookSetAdapter().getItem(position).getTitle());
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
        searchButton = (ImageView) findViewById(R.id.iv_right);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_title_book_set));
        backButton.setImageResource(R.mipmap.icon_black_back);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.h_icon_search_black);
        searchButton.setVisibility(View.VISIBLE);
        // A spacer header added above the grid's items.
        View headView = LayoutInflater.from(BookSetActivity.this).inflate(R.layout.lv_book_set_space_headview, null);
        footView = new FootView(BookSetActivity.this);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.my_gridview);
        // The footer and header are added before setAdapter.
        gridView.addFooterView(footView);
        gridView.addHeaderView(headView);
        gridView.setAdapter(getBookSetAdapter());
        setId = getIntent().getIntExtra("id", -1);
        String title = getIntent().getStringExtra("title");
        titleView.setText(StringUtils.nullToEmpty(title));
        // 加载数据
        loadBookSet(setId, 0, 10);
        showContent();
    }

    /**
     * Finishes on the back button's id and opens SearchActivity on the search button's id; any
     * other view id does nothing.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.iv_right) {
                    Intent intent = new Intent(BookSetActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
            }
        };
    }

    private void hideLoadData() {
        loadDataView.setVisibility(View.GONE);
    }
}
