/*
 * Shows the user's VIP-opening history as a paged list. The first page is requested with an empty
 * timestamp and a size of 10. Later pages, loaded when the bottom is reached or on retry, pass the
 * last item's open timestamp as the cursor. loadHistory is guarded by the footer's state, so no
 * new request starts while one is loading or after the end is reached. The list stays hidden
 * behind a no-data image until a page with items arrives.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.VipOpenHistoryAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetVipOpenHistoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

public class VipOpenHistoryActivity extends BaseActivity {

	private ListView listView;
	private ImageView noDataView;
    private VipOpenHistoryAdapter adapter;

	private ImageView backView;
	private TextView titleView;

	private FootView footView;

	/**
	 * Created on first use so that listeners and loads share one adapter.
	 */
	private VipOpenHistoryAdapter getHistoryAdapter() {
		if (adapter == null) {
			adapter = new VipOpenHistoryAdapter();
		}
		return adapter;
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_vip_open_history;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		backView = (ImageView)findViewById(R.id.iv_left);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.str_open_history));
		backView.setImageResource(R.mipmap.icon_black_back);
		backView.setVisibility(View.VISIBLE);

		listView = (ListView)findViewById(R.id.listview);
		noDataView = (ImageView)findViewById(R.id.iv_no_data);
		// The list starts hidden; only a non-empty page swaps it in for the no-data image.
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
        footView = new FootView(this);
        listView.addFooterView(footView);
		listView.setAdapter(getHistoryAdapter());

		loadHistory("", 10);
	}

	private void loadHistory(String openTimestamp, int pageSize) {
		// The footer's state acts as the load lock. A loading state blocks duplicate requests, and
		// the end state, set after an empty page, stops further paging.
		if (footView == null || footView.isLoadingState() || footView.isEndState()) {
			return;
		}

		footView.showLoading();
		ComicApi.getOpenVipHistory(openTimestamp, pageSize, new MHRCallbackListener<GetVipOpenHistoryBean>() {
            @Override
            public void onFailure(HttpException cause) {
                if (footView != null) {
                    footView.showError();
                }
            }

            @Override
            public void onSuccess(GetVipOpenHistoryBean entitiy, boolean fromNetwork) {
                // An empty page marks the footer end state; if it is the first page, the no-data
                // image stays.
                if (entitiy == null || StringUtils.isEmptyList(entitiy.getVipOpenHistories())) {
                    if (footView != null) {
                        footView.showNoMore();
                    }
                    return;
                }

                // Items are always appended, because this screen never reloads from the start.
                getHistoryAdapter().appendItems(entitiy.getVipOpenHistories());
                if (footView != null) {
                    footView.showNormal();
                }

                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            @Override
            public void onCustomException(String resultCode, String resultDesc) {
                if (footView != null) {
                    footView.showError();
                }
            }
        });
	}

	@Override
	protected void initListeners() {
		backView.setOnClickListener(createClickListener());

		getHistoryAdapter().setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			@Override
			public void onReached(int page) {
				if (!StringUtils.isEmptyList(getHistoryAdapter().getItems())) {
					// The cursor is the last item's open timestamp turned into a string by
					// concatenation; for example, 1500 becomes "1500".
					loadHistory(getHistoryAdapter().getItems().get(getHistoryAdapter().getCount() - 1).getOpenTimestamp() + "", 10);
				}
			}
		});

		footView.setFootClickCallback(new FootView.OnFootClickListener() {

            @Override
            public void onRetryClick() {
                // Retry works only after an error and with at least one item; if the first page
                // failed, the list is empty and retry does nothing.
                if (footView.getCurType() != FootView.STATE_ERROR || StringUtils.isEmptyList(getHistoryAdapter().getItems())) {
                    return;
                }
                loadHistory(getHistoryAdapter().getItems().get(getHistoryAdapter().getCount() - 1).getOpenTimestamp() + "", 10);
            }
        });
	}

	/**
	 * Only the back button is handled here; it closes the screen.
	 */
	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_left: {
						finish();
						break;
					}
				}
			}
		};
	}

}
