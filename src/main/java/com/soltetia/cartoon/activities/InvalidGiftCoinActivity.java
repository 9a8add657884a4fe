/*
 * Shows the user's invalid gift coin history as a paged list, fetched through
 * ComicApi.getGiftCoins with a page size of 10 and a third argument of 1. initViews builds the
 * list, a FootView footer and the adapter, then requests the first page with an empty timestamp.
 * initListeners wires the back button and a bottom-reached listener that asks for the next page,
 * using the last loaded entry's timestamp as the cursor. The footer's loading state is the shared
 * guard that stops a second request from starting while one is pending. initListeners dereferences
 * backView and adapter, so it depends on initViews having run first.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.GiftHistoryAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetGiftCoinsBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.entity.GiftCoinHistoryEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 失效鼓励币
 */
public class InvalidGiftCoinActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private ImageView noDataView;
    private ListView listView;

    private FootView footView;
    private GiftHistoryAdapter adapter;
    /**
     * Number of entries requested per page; every request made here passes this value.
     */
    private static int pageSize = 10;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_invalid_gift_coin;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * Does nothing while the footer is loading, so bottom events that arrive during a load are
     * dropped, not queued. A non-empty response is converted entry by entry into
     * GiftCoinHistoryEntity and appended. A null or empty response sets the footer to its no-more
     * state.
     */
    private void loadGiftCoins(String timestamp, int pageSize) {
        if(footView != null && !footView.isLoadingState()) {
            // An empty timestamp marks the first page, so the footer stays hidden and only the
            // list or the empty-state image shows; later pages show the footer.
            if(StringUtils.isEmpty(timestamp)) {
                footView.setVisibility(View.GONE);
            }else {
                footView.setVisibility(View.VISIBLE);
            }
            footView.showLoading();

            ComicApi.getGiftCoins(timestamp, pageSize, 1, new MHRCallbackListener<GetGiftCoinsBean>() {
                @Override
                public void onSuccess(GetGiftCoinsBean getGiftCoinsBean) {
                    if(getGiftCoinsBean != null && !StringUtils.isEmpty(getGiftCoinsBean.getGiftCoins())) {
                        ArrayList<GiftCoinHistoryEntity> data = new ArrayList<>();
                        for(GetGiftCoinsBean.GiftCoinHistory entity : getGiftCoinsBean.getGiftCoins()) {
                            data.add(new GiftCoinHistoryEntity(entity));
                        }

                        if(adapter != null) {
                            adapter.appendItems(data);
                            // Checked after appending, so the empty-state image follows the
                            // adapter's total count and not just this page.
                            if(adapter.getCount() <= 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            }else {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                        if(footView != null) {
                            footView.showError();
                        }
                    }else {
                        if(footView != null) {
                            footView.showNoMore();
                        }
                    }
                }

                @Override
                public void onCustomException(String errorCode, String message) {
                    if(footView != null) {
                        // Server-reported errors and transport failures both leave the footer in
                        // its retry state.
                        footView.showRetry();
                    }
                }

                @Override
                public void onFailure(HttpException ex) {
                    if(footView != null) {
                        footView.showRetry();
                    }
                }
            });
        }
    }

    private void loadMore() {
        if(adapter != null) {
            // The cursor is the last item's timestamp turned into a string; a value of 12345
            // becomes "12345". It reads getItem(getCount() - 1), so it needs at least one loaded
            // item.
            loadGiftCoins(adapter.getItem(adapter.getCount() - 1).getGetTimestamp() + "", pageSize);
        }
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(createBackClickListener());
        adapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
            @Override
            public void onReached(int position) {
                // Bottom events at position 0 or below are ignored, so only a position after the
                // first row can start paging.
                if(position <= 0) {
                    return;
                }

                // Paging is also blocked once the footer reports its end state.
                if(adapter != null && footView != null && !footView.isLoadingState() && !footView.isEndState()) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_left);
        titleView.setText(getString(R.string.str_invalid_gift_coin_title));
        titleView.setVisibility(View.VISIBLE);
        backView.setImageResource(R.mipmap.icon_back);
        backView.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listview);
        noDataView = (ImageView) findViewById(R.id.iv_no_data);
        noDataView.setImageResource(R.mipmap.icon_no_invalid_gift);
        // Shown from the start and hidden only once a page with data has been appended.
        noDataView.setVisibility(View.VISIBLE);
        footView = new FootView(this);
        adapter = new GiftHistoryAdapter();
        // The footer is added before setAdapter, because older ListView versions require footers
        // to be added before the adapter is set.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        loadGiftCoins("", pageSize);
    }

    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the id, so the listener finishes the screen only when it is attached to
                // iv_left.
                int viewId = v.getId();
                if (viewId == R.id.iv_left) {
                    finish();
                }
            }
        };
    }
}
