/*
 * Shows one manga listing as four tabbed grids: serializing, finished, most popular and newest.
 * Each tab index is used three ways: as the sort code sent to the server, as the key into
 * adapters, and as the slot in footViews and itemCounts. The query string is either the screenName
 * extra, passed through as it is, or a JSON category filter built from listType and listId.
 * loadPage is the single path for fetching data; it caches first pages, merges ads, drops
 * duplicate mangas and appends to the tab's adapter. Paging offsets count only manga rows, never
 * ad rows.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.MangaGridAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.HomeMangaMoreBean;
import com.soltetia.cartoon.bean.HomeMangaMoreResultBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.ClassifyViewNotHoldView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GridViewWithHeaderAndFooter;
import com.soltetia.cartoon.common.view.SelectableListData;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.entity.CategoryEntity;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.AdHelper;
import analytics.EventTracker;

/**
 * 漫画列表
 */
public class MangaListActivity extends BaseActivity {
	/** 返回按钮 */
	private ImageView backButton;
	/** 顶部标题 */
	private TextView titleView;
	/** 多页面-头部页签view */
	private ClassifyViewNotHoldView classifyView;
	/** 展示列表的Adapter集合 */
	private HashMap<Integer, MangaGridAdapter> adapters;
	/** 一级页面进入时的列表参数 */
	private String screenName;
	/** 所有列表的底部FootView的集合 */
	private FootView[] footViews;
	/** 各个tab的漫画个数 */
	private int[] itemCounts;
	/** 顶部无网络view */
	private View errorView;
	/** 重试按钮 */
	private Button retryButton;
	// 分类列表需要的参数
	/** 列表跳转带过来的参数的类型 */
	private int listType;
	/** 列表跳转带过来的参数的id */
	private int listId;

	/**
	 * Supplies the layout that holds the title bar, the tab container and the no-network banner.
	 */
	@Override
	protected int getContentLayout() {
		return R.layout.activity_manga_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// setupTabs puts one adapter per tab into this map, so the map must exist before initViews
		// runs setupTabs.
		adapters = new HashMap<Integer, MangaGridAdapter>();
	}

	@Override
	protected void initViews() {
		// Every id looked up here must be in activity_manga_list.
		backButton = (ImageView) findViewById(R.id.iv_left);
		titleView = (TextView) findViewById(R.id.tv_title);
		classifyView = (ClassifyViewNotHoldView) findViewById(R.id.cfv_manga);
		errorView = findViewById(R.id.view_request_error);
		errorView.setVisibility(View.GONE);
		retryButton = (Button) findViewById(R.id.btn_again_request);

		titleView.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// The title comes from the launching intent; safeString keeps a missing extra from
		// reaching setText directly.
		titleView.setText(CommonUtils.safeString(intent.getStringExtra("mangaListTitle")));
		backButton.setImageResource(R.mipmap.icon_black_back);
		// 一级页面进入时的列表参数
		screenName = intent.getStringExtra("screenMangaList");
		// 从分类列表进入时需要的参数
		listType = intent.getIntExtra("mangaListType", 0);
		// listType and listId are only read by loadCategory, so they matter only when screenName
		// is empty.
		listId = intent.getIntExtra("mangaListId", 0);
		// 设置tab相关的view
		setupTabs();
	}

	/**
	 * 设置多页签
	 */
	private void setupTabs() {
		// Labels and page views are filled into the descriptor obtained here and handed back to
		// classifyView once every tab is built.
		SelectableListData selectableListData = classifyView.getDescriptor();
		// 导航文字集合
		ArrayList<String> classifyNames = new ArrayList<String>();
		// view集合
		ArrayList<View> classifyViews = new ArrayList<View>();
		// The order of these labels fixes each tab's index, and that index is the sort code 0 to 3
		// described on loadPage.
		classifyNames.add("连载中");
		classifyNames.add("已完结");
		classifyNames.add("最热门");
		classifyNames.add("最新发布");

		selectableListData.setLabels(classifyNames);
		// Both arrays are sized from the label list, so tab index i is always a valid slot in
		// them.
		footViews = new FootView[classifyNames.size()];
		itemCounts = new int[classifyNames.size()];

		for (int i = 0; i < classifyNames.size(); i++) {
			View classifyView = RelativeLayout.inflate(this, R.layout.ll_classify_item, null);
			GridViewWithHeaderAndFooter listView = (GridViewWithHeaderAndFooter) classifyView.findViewById(R.id.gv_classify);
			// Each grid owns a footer that shows loading, retry, no-more or normal state, and
			// loadPage uses that state as its guard.
			footViews[i] = new FootView(this);
			itemCounts[i] = 0;
			listView.addFooterView(footViews[i]);
			BaseListAdapter<HomeMangaMoreResultEntity> adapter;
			if (i == 0) {
				// Only the tab label and the two boolean flags differ between tabs.
				adapter = new MangaGridAdapter(this, true, true, "连载中");
			} else if (i == 1) {
				adapter = new MangaGridAdapter(this, false, false, "已完结");
			} else if (i == 2) {
				adapter = new MangaGridAdapter(this, false, true, "最热门");
			} else {
				adapter = new MangaGridAdapter(this, false, true, "最新发布");
			}
			// Each listener keeps its tab index i so it reads the matching adapter and footer
			// later.
			listView.setOnItemClickListener(new ItemClickListener(i));
			adapter.setBottomListener(new LoadMoreCallback(i));
			listView.setOnScrollListener(new ScrollListener(i));
			// The cast is safe because every branch above constructs a MangaGridAdapter.
			adapters.put(i, (MangaGridAdapter) adapter);
			// 当处于一级页面进入时为所有页签列表加载第一页数据
			if (!CommonUtils.isEmptyText(screenName)) {
				// When entered with a screen name, the first 10 items of all four tabs are
				// requested at once.
				loadScreen(i, 0, 10);
			} else {
				// 当为分类进入时只加载第一个页签的数据，其他页签手动加载
				if (i == 0) {
					// In category mode only tab 0 loads now; onPageSelected loads the other tabs
					// the first time they are shown and found empty.
					loadCategory(i, 0, 10);
				}
			}
			listView.setAdapter(adapter);

			classifyViews.add(classifyView);
		}
		selectableListData.setViews(classifyViews);
		// 设置tab视图
		classifyView.setDescriptor(selectableListData);
		// 开始生成导航
		classifyView.isReady();
		// 无网络时显示提示
		if (!AppUtils.isNetworkAvailable(MangaListActivity.this)) {
			// The banner is only a hint; the loads above were already started whatever the network
			// state.
			errorView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.GONE);
		}
	}
	/**
	 * 加载一级页面列表
	 * @param sort
	 * @param start
	 * @param pagesize
	 */
	private void loadScreen(int sort, final int start, final int pagesize) {
		// Passes the screenName extra straight to the API as its query string.
		loadPage( screenName, sort, start, pagesize);
	}
	/**
	 * 加载列表数据
	 * @param sort
	 * @param start
	 * @param pagesize
	 */
	public void loadCategory(int sort, final int start, final int pagesize) {
		// Builds a one-element JSON array whose only entry has type listType and a subcategory
		// list holding just listId.
		CategoryEntity categoryEntity = new CategoryEntity();
		categoryEntity.setType(listType);
		ArrayList<Integer> subcategoryEntityList = new ArrayList<Integer>();
		subcategoryEntityList.add(listId);
		categoryEntity.setSubcategory(subcategoryEntityList);

		ArrayList<CategoryEntity> categorys = new ArrayList<CategoryEntity>();
		categorys.add(categoryEntity);

		// 分类-列表
		loadPage(FastJsonTools.toJsonString(categorys), sort, start, pagesize);
	}
	/**
	 * 加载接口数据
	 * 
	 * @param jsonString
	 * @param pagesize
	 * @param sort 0-表示连载中的漫画列表，1-表示已完结的漫画列表，2-表示人气最高的漫画列表，3-表示最新更新的漫画列表
	 * @param start
	 */
	private void loadPage(String jsonString, final int sort, final int start, final int pagesize) {
		// Skips the request when this tab's footer reports loading or end state, so repeated
		// bottom-reached or retry events cannot overlap or run past the end.
		if (footViews == null || footViews[sort] == null || footViews[sort].isEndState()
				|| footViews[sort].isLoadingState())
			return;

		// On the first page the footer stays hidden and the circular progress is shown instead; on
		// later pages the footer itself shows loading.
		if (start <= 0) {
			footViews[sort].setVisibility(View.GONE);
		} else {
			footViews[sort].setVisibility(View.VISIBLE);
		}
		footViews[sort].showLoading();
		ComicApi.searchMangaByCategory(jsonString, sort, start, pagesize, new MHRCallbackListener<HomeMangaMoreBean>() {
			@Override
			public void onPreExecute() {
				if (start <= 0) {
					showCircularProgress();
				}
				super.onPreExecute();
			}
			@Override
			public HomeMangaMoreBean onAsyncPreRequest() {
				if (start <= 0) {
					// Only first pages use the cache, keyed by query string plus sort, so the same
					// filter on different tabs is cached separately.
					return (HomeMangaMoreBean) loadCache("mangaListActivity_" + jsonString + "_" + sort);
				}
				return null;
			}
			@Override
			public void onCustomException(String bodyString, String resCode) {
				if (footViews[sort] != null)
					footViews[sort].showRetry();
				hideCircularProgress();
			}
			@Override
			public void onFailure(HttpException e) {
				if (footViews[sort] != null)
					footViews[sort].showRetry();
				hideCircularProgress();
			}
			@Override
			public void onAsyncPreSuccess(HomeMangaMoreBean verEntity) {
				if (start <= 0) {
					// The cache is written under the same key it is read from, and only for first
					// pages.
					saveCache(verEntity, "mangaListActivity_" + jsonString + "_" + sort);
				}
			}
			@Override
			public void onSuccess(HomeMangaMoreBean success, boolean fromNetwork) {
				hideCircularProgress();
				if (success == null) {
					return;
				}
				// An empty batch marks the footer as no-more and leaves the adapter untouched.
				if (CommonUtils.isEmptyList(success.getMangas())) {
					if (footViews[sort] != null) {
						footViews[sort].showNoMore();
						footViews[sort].setVisibility(View.VISIBLE);
					}
					return;
				}
				ArrayList<HomeMangaMoreResultEntity> entities = new ArrayList<HomeMangaMoreResultEntity>();
				for (HomeMangaMoreResultBean bean : success.getMangas()) {
					// Converts the wire beans into the adapter's entity type before ads are merged
					// in.
					entities.add(new HomeMangaMoreResultEntity(bean));
				}
				// 记录总的漫画个数
				if (itemCounts != null)
					itemCounts[sort] += entities.size();

				// The map holds exactly the four adapters made by setupTabs, so unknown sort
				// values fall through to the footer update only.
				if (adapters.containsKey(sort) && adapters.get(sort) != null) {
					BaseListAdapter<HomeMangaMoreResultEntity> adapter = adapters.get(sort);
					// Ads are merged, and a first page clears the adapter's earlier items, only
					// when fromNetwork is true; otherwise the batch is appended as it is.
					if (fromNetwork) {
						AdEntity entity = new AdEntity(success.getComicListAd());
						mergeAdsIntoList(entity, entities);
						if (start <= 0) {
							adapter.clearItems();
						}
					}
					// Runs after clearItems, so a refreshed first page is compared against an
					// empty adapter and keeps everything.
					removeDuplicateItems(adapter.getItems(),entities);

					adapter.appendItems(entities);
				}
				// Any successful non-empty batch returns the footer to its normal state, so the
				// next bottom-reached event can load again.
				if (footViews[sort] != null)
					footViews[sort].showNormal();
			}
		});
	}
	
	
	/**
	 * The position field is the tab index; the onItemClick parameter of the same name is the
	 * tapped row.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MangaGridAdapter adapter = adapters.get(this.position);
			if (adapter == null)
				return;
			HomeMangaMoreResultEntity entity = adapter.getItem(position);
			if (entity == null) {
				return;
			}
			// 普通item点击事件
			if (entity.getViewType() == 0) {
				// Only manga rows (view type 0) open the detail screen; taps on ad rows do nothing
				// here.
				Intent intent = new Intent(MangaListActivity.this, DetailActivity.class);
				intent.putExtra("mangaId", entity.getMangaId());
				startActivity(intent);
				EventTracker.onPageEnter(MangaListActivity.this);
			}
		}
	}

	/**
	 * Fires when the adapter reaches its bottom and requests the next page of 9 for this tab.
	 */
	private class LoadMoreCallback implements BaseListAdapter.OnBottomReachedListener {
		int sortIndex;

		public LoadMoreCallback(int sortIndex) {
			this.sortIndex = sortIndex;
		}

		@Override
		public void onReached(int position) {
			if (adapters == null) {
				return;
			}
			BaseListAdapter<HomeMangaMoreResultEntity> adapter = adapters.get(sortIndex);
			if (adapter == null) {
				return;
			}
			// 遍历数据，判断除广告外漫画总数
			int mangaCount = 0;
			// The offset counts only view type 0 rows. For example, 10 mangas and 2 inserted ads
			// give start 10, not 12.
			for (HomeMangaMoreResultEntity model : adapter.getItems()) {
				if (model.getViewType() == 0) {
					mangaCount++;
				}
			}
			if (!CommonUtils.isEmptyText(screenName)) {
				loadScreen(sortIndex, mangaCount, 9);
			} else {
				loadCategory(sortIndex, mangaCount, 9);
			}
		}
	}

	// 滚动监听
	private class ScrollListener implements AbsListView.OnScrollListener {

		private int position;

		public ScrollListener(int position) {
			this.position = position;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Ads are shown while the grid scrolls and hidden again once it goes idle, with a
			// redraw at that moment.
			if (adapters == null) {
				return;
			}
			MangaGridAdapter adapter = adapters.get(position);
			if (adapter == null) {
				return;
			}
			switch (scrollState) {
			// 闲置
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// notifyDataSetChanged is needed so rows already on screen rebind with ads hidden.
				adapter.setAdsVisible(false);
				adapter.notifyDataSetChanged();
				break;
			// 滑动
			default:
				adapter.setAdsVisible(true);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	protected void initListeners() {
		// 返回监听
		backButton.setOnClickListener(createClickListener());
		// The same listener is used for back and retry and dispatches on the view id.
		retryButton.setOnClickListener(createClickListener());
		// 上拉加载
		if (footViews != null && footViews.length > 0) {
			// Binds retry handling to each footer present now; footers rebuilt by setupTabs
			// receive it again when initListeners is called after it.
			for (FootView footView : footViews) {
				footView.setFootClickCallback(new FootView.OnFootClickListener() {
					@Override
					public void onRetryClick() {
						if (classifyView == null && adapters == null) {
							return;
						}
						// Retry acts on the currently selected tab rather than on the tab whose
						// footer was tapped.
						int position = classifyView.getCurSelect();
						if (adapters.containsKey(position)) {
							MangaGridAdapter adapter = adapters.get(position);
							if (adapter == null) {
								return;
							}
							// An empty tab restarts from a first page of 10; otherwise loading
							// continues from the manga-only count with a page of 9.
							if (adapter.getItems().size() <= 0) {
								// 当为一级页面进入时加载相对应的页面数据
								if (!CommonUtils.isEmptyText(screenName)) {
									loadScreen(position, 0, 10);
								} else {
									// 当为分类进入时页面数据
									loadCategory(position, 0, 10);
								}
							} else {
								int currentCount = 0;
								List<HomeMangaMoreResultEntity> datas = adapters.get(position).getItems();
								for (HomeMangaMoreResultEntity entity : datas) {
									if (entity.getViewType() == 0) {
										currentCount++;
									}
								}
								if (!CommonUtils.isEmptyText(screenName)) {
									loadScreen(position, currentCount, 9);
								} else {
									loadCategory(position, currentCount, 9);
								}
							}
						}
					}
				});
			}
		}
		classifyView.setOnPageSelectedListener(new ClassifyViewNotHoldView.PageSelectedListener() {
			@Override
			public void onPageSelected(int index) {
				if (adapters == null) {
					return;
				}
				// Selecting a tab loads its first page only when it has no rows yet, so revisiting
				// a filled tab does not refetch.
				MangaGridAdapter adapter = adapters.get(index);
				if (adapter != null) {
					if (adapter.getCount() <= 0) {
						// 当为一级页面进入时加载相对应的页面数据
						if (!CommonUtils.isEmptyText(screenName)) {
							loadScreen(index, 0, 10);
						} else {
							// 当为分类进入时页面数据
							loadCategory(index, 0, 10);
						}
					}
				}
			}
		});
	}
	@NonNull
	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                	//返回
                    case R.id.iv_left:
                        // The exit event is logged after finish has been requested.
                        finish();
                        EventTracker.onPageExit(MangaListActivity.this);
                        break;
                    case R.id.btn_again_request:
                    	// Retry rebuilds every tab through setupTabs, creating new footers and
                    	// adapters; initListeners gives the new footers their retry callback.
                    	setupTabs();
                    	initListeners();
                    	break;
                }
            }
        };
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces every tab's grid to rebind when the activity returns to the foreground.
		if (adapters != null && adapters.size() > 0) {
			for (MangaGridAdapter adapter : adapters.values()) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapters != null){
			for (int i = 0 ; i< adapters.size() ; i++){
				// Keys are the tab indices 0 to 3, so looping up to size reaches every adapter.
				adapters.get(i).clearItems();
			}
		}
		if (classifyView != null) {
			classifyView.clearChildren();
		}
	}
	/**
	 * 合并广告集合数据
	 * 
	 * @param adEntity
	 * @param entities
	 */
	private void mergeAdsIntoList(AdEntity adEntity, ArrayList<HomeMangaMoreResultEntity> entities) {

		// Inserts ad rows into a batch of mangas at the ad entity's 1-based positions.
		if (adEntity == null) {
			return;
		}
		// 没有广告、广告索引为空，则不以广告形式呈现
		if (adEntity.getAdIndexPosition() == null || adEntity.getAdIndexPosition().length <= 0
				|| CommonUtils.isEmptyList(adEntity.getAds()) || CommonUtils.isEmptyList(entities)) {
			return;
		}
		// Positions and ads are handed to AdHelper before any ad row is built.
		AdHelper.prepareAds(adEntity.getAdIndexPosition(), adEntity.getAds());
		// 统计数据中已有的广告数量
		int j = 0;
		for (HomeMangaMoreResultEntity model : entities) {
			if (model.getViewType() == 1) {
				j++;
			}
		}
		// 添加广告进原始数据，跳过数据中已存在的广告
		for (int i = j; i < adEntity.getAdIndexPosition().length; i++) {
			// 防止数据越界
			if (adEntity.getAds().size() > i) {
				AdEntity.Ad ad = adEntity.getAds().get(i);
				HomeMangaMoreResultEntity entity = new HomeMangaMoreResultEntity();
				entity.setAd(ad);
				entity.setViewType(1);
				// Positions are 1-based and clamped to 0. Example: positions {3, 8}, two ads, nine
				// mangas, j starts at 0; the first ad goes to index 2, j becomes 1, and the second
				// goes to 7 + 1 = 8.
				int index = adEntity.getAdIndexPosition()[i] - 1;
				if (index < 0) {
					index = 0;
				}
				// 广告插入进数据源，同时防止越界
				if (index + j < entities.size()) {
					// An ad whose slot lies beyond the batch is dropped, but j still advances.
					entities.add(index + j, entity);
				}
				j++;
			}
		}
	}
	/***
	 * 删除集合当中的重复的漫画
	 * 
	 * @param allDatas
	 * @param addDatas
	 */
	private void removeDuplicateItems(List<HomeMangaMoreResultEntity> allDatas, ArrayList<HomeMangaMoreResultEntity> addDatas) {
		// Removes incoming manga rows whose mangaId matches any item already in the adapter; ad
		// rows in the batch are never removed.
		if (CommonUtils.isEmptyList(allDatas) || CommonUtils.isEmptyList(addDatas)) {
			return;
		}
		ArrayList<HomeMangaMoreResultEntity> tempDatas = new ArrayList<HomeMangaMoreResultEntity>();
		// 两个list比较，去重
		for (HomeMangaMoreResultEntity entity : addDatas) {
			for (HomeMangaMoreResultEntity peopleText : allDatas) {
				if (peopleText != null) {
					// 漫画id是唯一标识
					if (entity.getMangaId() == peopleText.getMangaId()) {
						if (entity.getViewType() == 0) {
							tempDatas.add(entity);
							break;
						}
					}
				}
			}
		}
		// 删除重复漫画
		for (HomeMangaMoreResultEntity entity : tempDatas) {
			// Removal is done in a second pass so addDatas is not changed while it is being
			// iterated.
			if (addDatas.contains(entity)) {
				addDatas.remove(entity);
			}
		}
	}
}
