/*
 * Shows three paged history lists (recharge, spending and gifts) as tabs of a
 * CostHistoryClassifyView, each a ListView with its own adapter, footer and empty image. initViews
 * builds the three pages, selects the tab given by the costType extra, and starts the first load
 * of each list with an empty timestamp. When an adapter reports that its bottom was reached, the
 * matching loadMore method uses the timestamp of the last loaded row as the cursor for the next
 * page. Each list's footer state is what prevents overlapping requests: a load is skipped while
 * that footer is loading, and the bottom listener stops asking once the footer is in its end
 * state.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.CostHistoryAdapter;
import com.soltetia.cartoon.adapter.GiftHistoryAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetGiftCoinsBean;
import com.soltetia.cartoon.bean.GetPayHistoryBean;
import com.soltetia.cartoon.bean.GetRechargeHistoryBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.CostHistoryClassifyView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.SelectableGridData;
import com.soltetia.cartoon.entity.CostHistoryEntity;
import com.soltetia.cartoon.entity.GiftCoinHistoryEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币支出紀錄
 * 
 */
public class CostHistoryActivity extends BaseActivity {

	/**返回*/
	private ImageView backButton;
	/** 充值支出切换*/
	private CostHistoryClassifyView classifyView;
	
	/** 金币充值记录*/
	private CostHistoryAdapter rechargeAdapter;
	/** 金币支出记录 */	
	private CostHistoryAdapter payAdapter;
	/** 礼物记录 */
	private GiftHistoryAdapter giftAdapter;
	
	/** 充值记录*/
	private FootView rechargeFootView;
	/** 支出记录 */
	private FootView payFootView;
	/** 赠送记录 */
	private FootView giftFootView;
	
	/** 充值记录无数据时的视图*/
	private ImageView rechargeEmptyView;
	/** 支出记录没数据时的视图 */
	private ImageView payEmptyView;
	/** 礼物记录没数据时的视图 */
	private ImageView giftEmptyView;
	
	/** 每页请求数据 */
	private static int PAGE_SIZE = 10;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_cost_history;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}
	
	/** 加载充值记录*/
	private void loadRechargeHistory(String timestamp,int pageSize){
		// Rejects a call while this list is already loading, so a repeated bottom-reached event
		// cannot start a second request.
		if(rechargeFootView == null || rechargeFootView.isLoadingState()){
			return;
		}
		// An empty timestamp marks the first page, whose footer is hidden so that an empty list
		// shows only the empty image; later pages show the footer.
		if(CommonUtils.isEmpty(timestamp)){
			rechargeFootView.setVisibility(View.GONE);
		}else{
			rechargeFootView.setVisibility(View.VISIBLE);
		}
		// Set before the request so that isLoadingState blocks the next call; each callback then
		// moves the footer to another state.
		rechargeFootView.showLoading();
		ComicApi.getRechargeHistory(timestamp, pageSize,new MHRCallbackListener<GetRechargeHistoryBean>() {
			
			@Override
			public void onCustomException(String resultcode, String resultmsg) {
				//请求错误，可能客户端网络问题
				if(rechargeFootView != null){
					// Server-reported errors and network failures are handled the same way, both
					// putting the footer into its retry state.
					rechargeFootView.showRetry();
				}
			}
			
			@Override
			public void onFailure(HttpException exception) {
				//请求错误，可能客户端网络问题
				if(rechargeFootView != null){
					rechargeFootView.showRetry();
				}
			}
			
			@Override
			public void onSuccess(GetRechargeHistoryBean result) {
				// A missing or empty page ends paging for this list and leaves the empty image as
				// it was; for the first page that is the visible image set in initViews.
				if(result == null || CommonUtils.isListEmpty(result.getRechargeHistories())){
					if(rechargeFootView != null){
						rechargeFootView.showNoMore();
					}
					return;
				}
				List<CostHistoryEntity> lists = new ArrayList<CostHistoryEntity>();
				// Each server row is wrapped as a CostHistoryEntity, the type held by both the
				// recharge and the spending adapter.
				for(GetRechargeHistoryBean.RechargeHistory item : result.getRechargeHistories()){
					lists.add(new CostHistoryEntity(item));
				}
				if(rechargeAdapter != null){
					rechargeAdapter.appendItems(lists);
					// The empty image follows the adapter's total count, not this page's size, so
					// it stays hidden once any rows have loaded.
					if(rechargeAdapter.getCount() <= 0){
						rechargeEmptyView.setVisibility(View.VISIBLE);
					}else{
						rechargeEmptyView.setVisibility(View.GONE);
					}
				}
				
				if(rechargeFootView != null){
					rechargeFootView.showError();
				}
			}
		});
	}
	
	/** 加载支出记录*/
	private void loadPayHistory(String timestamp,int pageSize){
		// Same flow as loadRechargeHistory, applied to the spending list with its own footer and
		// empty image.
		if(payFootView == null || payFootView.isLoadingState()){
			return;
		}
		if(CommonUtils.isEmpty(timestamp)){
			payFootView.setVisibility(View.GONE);
		}else{
			payFootView.setVisibility(View.VISIBLE);
		}
		payFootView.showLoading();
		ComicApi.getPayHistory(timestamp, pageSize, new MHRCallbackListener<GetPayHistoryBean>() {

			@Override
			public void onCustomException(String resultcode, String resultmsg) {
				//请求错误，可能客户端网络问题
				if(payFootView != null){
					payFootView.showRetry();
				}
			}

			@Override
			public void onFailure(HttpException exception) {
				//请求错误，可能客户端网络问题
				if(payFootView != null){
					payFootView.showRetry();
				}
			}

			@Override
			public void onSuccess(GetPayHistoryBean result) {
				if(result == null || CommonUtils.isListEmpty(result.getPayHistories())){
					if(payFootView != null){
						payFootView.showNoMore();
					}
					return;
				}
				List<CostHistoryEntity> lists = new ArrayList<CostHistoryEntity>();
				for(GetPayHistoryBean.PayHistory item : result.getPayHistories()){
					lists.add(new CostHistoryEntity(item));
				}
				if(payAdapter != null){
					payAdapter.appendItems(lists);
					if(payAdapter.getCount() <= 0){
						payEmptyView.setVisibility(View.VISIBLE);
					}else{
						payEmptyView.setVisibility(View.GONE);
					}
				}
				
				if(payFootView != null){
					payFootView.showError();
				}
			}
		});
	}
	
	/** 加载赠送记录*/
	private void loadGiftHistory(String timestamp,int pageSize){
		// Same flow as the recharge list, but rows become GiftCoinHistoryEntity objects for the
		// gift adapter.
		if(giftFootView == null || giftFootView.isLoadingState()){
			return;
		}
		if(CommonUtils.isEmpty(timestamp)){
			giftFootView.setVisibility(View.GONE);
		}else{
			giftFootView.setVisibility(View.VISIBLE);
		}
		giftFootView.showLoading();
		ComicApi.getGiftCoins(timestamp, pageSize, 0, new MHRCallbackListener<GetGiftCoinsBean>() {
			
			@Override
			public void onCustomException(String resultcode, String resultmsg) {
				//请求错误，可能客户端网络问题
				if(giftFootView != null){
					giftFootView.showRetry();
				}
			}
			
			@Override
			public void onFailure(HttpException exception) {
				//请求错误，可能客户端网络问题
				if(giftFootView != null){
					giftFootView.showRetry();
				}
			}
			
			@Override
			public void onSuccess(GetGiftCoinsBean result) {
				if(result == null || CommonUtils.isListEmpty(result.getGiftCoins())){
					if(giftFootView != null){
						giftFootView.showNoMore();
					}
					return;
				}
				List<GiftCoinHistoryEntity> lists = new ArrayList<GiftCoinHistoryEntity>();
				for(GetGiftCoinsBean.GiftCoinHistory item : result.getGiftCoins()){
					lists.add(new GiftCoinHistoryEntity(item));
				}
				if(giftAdapter != null){
					giftAdapter.appendItems(lists);
					if(giftAdapter.getCount() <= 0){
						giftEmptyView.setVisibility(View.VISIBLE);
					}else{
						giftEmptyView.setVisibility(View.GONE);
					}
				}
				
				if(giftFootView != null){
					giftFootView.showError();
				}
			}
		});
	}
	/** 加载更多充值记录*/
	private void loadMoreRechargeHistory(){
		// The cursor is the last loaded row's timestamp turned into a string, e.g. a last row with
		// timestamp 1500 asks for the page after it with "1500"; the bottom listener calls this
		// only for a reported position above 0.
		if(rechargeAdapter == null){
			return;
		}
		CostHistoryEntity entity = rechargeAdapter.getItem(rechargeAdapter.getCount() - 1);
		loadRechargeHistory(entity.getTimestamp() + "",PAGE_SIZE);
	}
	
	/** 加载更多支出记录*/
	private void loadMorePayHistory(){
		if(payAdapter == null){
			return;
		}
		CostHistoryEntity entity = payAdapter.getItem(payAdapter.getCount() - 1);
		loadPayHistory(entity.getTimestamp() + "",PAGE_SIZE);
	}
	/** 加载更多礼物消费记录*/
	private void loadMoreGiftHistory(){
		if(giftAdapter == null){
			return;
		}
		// Gift rows supply their cursor through getGetTimestamp in place of getTimestamp.
		GiftCoinHistoryEntity giftCoin = giftAdapter.getItem(giftAdapter.getCount() - 1);
		loadGiftHistory(giftCoin.getGetTimestamp() + "",PAGE_SIZE);
	}
	
	@Override
	protected void initListeners() {
		// Uses the adapters directly, so initViews must have created them before this runs.
		rechargeAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			@Override
			public void onReached(int position) {
				// A reported position of 0 or less never loads more; only a later row reaching the
				// bottom fetches the next page.
				if (position <= 0) {
					return;
				}
				// Loads more only while the footer is neither loading nor in its end state.
				if (rechargeAdapter != null && (rechargeFootView != null) && !rechargeFootView.isLoadingState() && !rechargeFootView.isEndState()) {
					loadMoreRechargeHistory();
				}
			}
		});
		// The spending and gift lists use the same two guards, each on its own adapter and footer.
		payAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			@Override
			public void onReached(int position) {
				if (position <= 0) {
					return;
				}
				if (payAdapter != null && (payFootView != null) && !payFootView.isLoadingState() && !payFootView.isEndState()) {
					loadMorePayHistory();
				}
			}
		});
		
		giftAdapter.setBottomListener(new BaseListAdapter.OnBottomReachedListener() {
			@Override
			public void onReached(int position) {
				if (position <= 0) {
					return;
				}
				if (giftAdapter != null && (giftFootView != null) && !giftFootView.isLoadingState() && !giftFootView.isEndState()) {
					loadMoreGiftHistory();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_left);
		classifyView = (CostHistoryClassifyView) findViewById(R.id.classify_view);
		// The descriptor pairs labels and pages by index, so the three labels and three views must
		// be added in the same order: recharge, spending, gift.
		SelectableGridData descriptor = classifyView.getDescriptor();
		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<View> views = new ArrayList<View>();
		Resources res = getResources();
		labels.add(res.getString(R.string.str_cost_history_top_up));
		labels.add(res.getString(R.string.str_cost_history_cost));
		labels.add(res.getString(R.string.str_cost_gift));

		// 充值记录
		View costRecordView = RelativeLayout.inflate(this,
				R.layout.view_cost_history_list, null);
		ListView lv_record = (ListView) costRecordView.findViewById(R.id.listview);
		rechargeEmptyView = (ImageView) costRecordView.findViewById(R.id.iv_no_data);
		rechargeEmptyView.setImageResource(R.mipmap.icon_no_recharge);
		// Empty images start out visible and are hidden only once a load appends rows.
		rechargeEmptyView.setVisibility(View.VISIBLE);
		rechargeFootView = new FootView(this);
		rechargeAdapter = new CostHistoryAdapter();
		
		// Header and footer are added before setAdapter, the order that older ListView versions
		// require; the footer shows this list's loading, retry and end states.
		lv_record.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.listview_top_space, null));
		lv_record.addFooterView(rechargeFootView);
		lv_record.setAdapter(rechargeAdapter);

		// 支出记录
		View costHistoryView = RelativeLayout.inflate(this,
				R.layout.view_cost_history_list, null);
		ListView lv_history = (ListView) costHistoryView.findViewById(R.id.listview);
		payEmptyView = (ImageView) costHistoryView.findViewById(R.id.iv_no_data);
		payEmptyView.setImageResource(R.mipmap.icon_no_pay);
		payEmptyView.setVisibility(View.VISIBLE);
		payFootView = new FootView(this);
		payAdapter = new CostHistoryAdapter();
		lv_history.addHeaderView(LayoutInflater.from(this).inflate(R.layout.listview_top_space, null));
		lv_history.addFooterView(payFootView);
		lv_history.setAdapter(payAdapter);
		
		// 礼物（赠送）记录
		View costGiftView = RelativeLayout.inflate(this,R.layout.view_cost_history_list, null);
		ListView lv_gifts = (ListView) costGiftView.findViewById(R.id.listview);
		// Only the gift page shows tv_more, which opens InvalidGiftCoinActivity.
		TextView tv_more = (TextView) costGiftView.findViewById(R.id.tv_more);
		tv_more.setVisibility(View.VISIBLE);
		// The gap between gift rows comes from a dimension in a separate R class, read through the
		// application's resources.
		lv_gifts.setDividerHeight((int) ManhuarenApplication.getInstance().getResources()
				.getDimension(com.mangax.pay.R.dimen.space_10));
		giftEmptyView = (ImageView) costGiftView.findViewById(R.id.iv_no_data);
		giftEmptyView.setImageResource(R.mipmap.icon_no_gift);
		giftEmptyView.setVisibility(View.VISIBLE);
		giftFootView = new FootView(this);
		giftAdapter = new GiftHistoryAdapter();
		lv_gifts.addHeaderView(LayoutInflater.from(this).inflate(R.layout.listview_top_space2, null));
		lv_gifts.addFooterView(giftFootView);
		lv_gifts.setAdapter(giftAdapter);
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CostHistoryActivity.this,
						InvalidGiftCoinActivity.class);
				startActivity(intent);
			}
		});
		
		views.add(costRecordView);
		views.add(costHistoryView);
		views.add(costGiftView);
		

		// 为descriptor设置文本和View
		descriptor.setLabels(labels);
		descriptor.setViews(views);
		descriptor.setRatio(0.75f);
		
		// The descriptor is set before setLabel, so the tab index chosen next refers to these
		// three pages.
		classifyView.setDescriptor(descriptor);
		
		classifyView.isReady();
		// costType selects the opening tab by index, in the order the labels were added: 0
		// recharge (the default), 1 spending, 2 gift.
		int type = getIntent().getIntExtra("costType", 0);
		classifyView.setLabel(type);//设置当前标签为哪一个
		// All three lists load their first page at once, whichever tab is shown; an empty
		// timestamp means no cursor.
		loadRechargeHistory("",PAGE_SIZE);
		loadPayHistory("",PAGE_SIZE);
		loadGiftHistory("",PAGE_SIZE);
	}

}
