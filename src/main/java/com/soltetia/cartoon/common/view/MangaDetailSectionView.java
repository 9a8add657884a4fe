/*
 * Shows a manga's chapter list as a grid on the detail page, built from a MangaDetailData
 * descriptor that setDescriptor stores and isReady renders through refreshSection. The
 * descriptor's section list is shared state: the order button reverses it in place and flips the
 * sort order, and the "more" row sets the expanded flag. Both then reload the adapter from that
 * list. A download observer copies progress into matching section entities and rebinds only the
 * visible cell. Tapping a cell goes through MangaSectionClickController, then onSectionClicked
 * routes by section type to the reader or a web page.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.read.ReadRouter;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.download.DownloadManager;
import com.soltetia.cartoon.module.download.DownloadObserver;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class MangaDetailSectionView extends BaseCustomRlView {

	private RelativeLayout sectionHeadLayout;
	private TextView orderButton;
	private TextView updateText;
	private MangaDetailGridView gridView;
	private LinearLayout moreSectionLayout;
	private RelativeLayout frameLayout;
	private RecycledImageView frameSourceLogo;
	private TextView frameSourceText;
	/**
	 * Created by the first refreshSection that finds sections and kept afterwards, so later
	 * refreshes only notify it.
	 */
	private SectionAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays null until setDescriptor runs, which is why most reads go through getDescriptor.
	 */
	private MangaDetailData descriptor;

	@Override
	protected int getLayoutId() {
		return R.layout.view_md_tabview2;
	}

	public MangaDetailSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MangaDetailSectionView(Context context) {
		super(context);
	}

	public MangaDetailSectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*设置init数据*/
	@Override
	public void setDescriptor(BaseMarker descriptor) {
		this.descriptor = (MangaDetailData) descriptor;
	}

	@Override
	protected void initView(Context context) {
		sectionHeadLayout = (RelativeLayout) findViewById(R.id.rl_sectionlist_head);
		orderButton = (TextView) findViewById(R.id.tv_order_btn);
		updateText = (TextView) findViewById(R.id.tv_update);
		gridView = (MangaDetailGridView) findViewById(R.id.my_gridview);
		moreSectionLayout = (LinearLayout) findViewById(R.id.ll_more_section);
		frameLayout = (RelativeLayout) findViewById(R.id.rl_frame);
		frameLayout.setVisibility(View.GONE);
		frameSourceLogo = (RecycledImageView) findViewById(R.id.tv_frame_source_logo);
		frameSourceText = (TextView) findViewById(R.id.tv_frame_source);

		orderButton.setOnClickListener(createClickListener());
		moreSectionLayout.setOnClickListener(createClickListener());
	}

	/**
	 * 注册downloadListener，显示界面
	 */
	@Override
	public boolean isReady() {
		// Adds the same observer that onAttachedToWindow adds, then builds the grid; the result is
		// false in every case.
		DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);
		refreshSection();
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters the observer added by onAttachedToWindow and isReady.
		DownloadHelper.getInstance(ManhuarenApplication.getInstance()).removeDownloadObserver(downloadListener);
		super.onDetachedFromWindow();
	}

	
	/**
	 * 修改章节列表界面显示，并且刷新view
	 */
	private void refreshSection() {
		// With no sections nothing is built: the adapter stays unset, and the header texts and
		// frame block keep their previous state.
		if (StringUtils.isEmpty(getDescriptor().getSections())) {
			return;
		}
		
		// Runs before any reverse or load, so the last-read entity carries its history whichever
		// order is shown; onSectionClicked later reads that history for the start page.
		markLastReadSection(getDescriptor().getSections(), getDescriptor().getCurrentSectionId());

		// false means this call creates the adapter and must attach it to the grid; true means the
		// grid already holds it and only needs a notify.
		boolean isRefresh = true;
		if (adapter == null) {
			isRefresh = false;
			adapter = new SectionAdapter(getDescriptor().getSectionType());
		}
		
		// Freshly loaded sections are reversed once while the sort order is 0. The flag is then
		// cleared, so a repeated refresh does not flip the order back.
		if (getDescriptor().isSectionsLoaded() && getDescriptor().getSortOrder() == 0) {
			Collections.reverse(getDescriptor().getSections());
			getDescriptor().setSectionsLoaded(false);
		}
		
		// The label and icon follow the sort order, so this runs after any reverse above.
		updateOrderButton();
		loadSectionsIntoAdapter(adapter);
		if (isRefresh) {
			adapter.notifyDataSetChanged();
		} else {
			gridView.setAdapter(adapter);
		}
		// Set again on every refresh, so a descriptor carrying a new listener takes effect.
		gridView.setmIOnTopListener(getDescriptor().getGridListener());
		// mangaIsOver == 1 shows the finished text. Otherwise it shows "update to" plus the
		// newest section's name, with null shown as empty.
		if (getDescriptor().getDetail() != null && getDescriptor().getDetail().getMangaIsOver() == 1) {
			updateText.setText(DateUtils.toDateOnly(getDescriptor().getNewestTime()) + context.getString(R.string.str_md_is_over));
		} else {
			updateText.setText(DateUtils.toDateOnly(getDescriptor().getNewestTime()) + context.getString(R.string.str_md_update_to) + StringUtils.nullToEmpty(getDescriptor().getNewestSectionName()));
		}
		
		// The grid's parent must be a LinearLayout, or this cast throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		if (getDescriptor().isExpanded()) {
			moreSectionLayout.setVisibility(View.GONE);
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			// 计算子项, gridview高度
			int count = 0;
			// count is the number of four-item rows, rounded up. 18 sections give 18/4 = 4 plus 1
			// for the remainder, so 5 rows, which shows the "more" row and sizes the grid for 4
			// rows. 16 sections give exactly 4 rows and hide it.
			int lines = 4;
			if (!StringUtils.isEmpty(getDescriptor().getSections())) {
				count = getDescriptor().getSections().size() / lines
						+ (getDescriptor().getSections().size() % lines > 0 ? 1 : 0);
			}

			if (count <= 4) {
				moreSectionLayout.setVisibility(View.GONE);
			} else {
				moreSectionLayout.setVisibility(View.VISIBLE);
			}
			int countUsed = count <= 4 ? count : 4;
			// DimenUtils.getItemsWidth receives the row count, capped at 4, and its result becomes
			// the grid height.
			lp.height =DimenUtils.getItemsWidth(countUsed);

		}
		gridView.setLayoutParams(lp);
		
		// isFrame == 1 shows the source name and loads the logo URL with
		// ImageOptions.getBlankOptions; a null name or URL is passed as empty.
		if (getDescriptor().getDetail() != null && getDescriptor().getDetail().getIsFrame() == 1) {
			frameLayout.setVisibility(View.VISIBLE);
			frameSourceText.setText(StringUtils.nullToEmpty(getDescriptor().getDetail().getFrameSource()));
			imageLoader.displayImage(StringUtils.nullToEmpty(getDescriptor().getDetail().getFrameSourceLogo()), frameSourceLogo, ImageOptions.getBlankOptions());
		} else {
			frameLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 更新正序倒序的显示
	 */
	private void updateOrderButton() {
		// Sort order 0 shows the "decrease" label with the down icon, and any other order shows
		// "increase".
		if (getDescriptor().getSortOrder() == 0) {
			orderButton.setText(context.getString(R.string.str_md_order_decrease));
			Drawable drawable;
			// From API 21 the drawable is resolved against the context theme; older versions use
			// the single-argument getDrawable.
			if (Build.VERSION.SDK_INT >= 21) {
				drawable = context.getResources().getDrawable(R.mipmap.icon_md_order_down, context.getTheme());
			} else {
				drawable = context.getResources().getDrawable(R.mipmap.icon_md_order_down);
			}
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			orderButton.setCompoundDrawables(drawable, null, null, null);
		} else {
			orderButton.setText(context.getString(R.string.str_md_order_increase));
			Drawable drawable;
			if (Build.VERSION.SDK_INT >= 21) {
				drawable = context.getResources().getDrawable(R.mipmap.icon_md_order, context.getTheme());
			} else {
				drawable = context.getResources().getDrawable(R.mipmap.icon_md_order);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			orderButton.setCompoundDrawables(drawable, null, null, null);
		}
	}
	/**
	 * 展开时放入全部章节，否则最多放入前16个章节
	 */
	private void loadSectionsIntoAdapter(SectionAdapter adapter) {
		if (getDescriptor().isExpanded()) {
			// Expanded passes the whole descriptor list in its current order, including any
			// reverse.
			adapter.replaceItems(getDescriptor().getSections());
		} else {
			// Collapsed with no sections returns early and leaves the adapter's previous items in
			// place.
			if (StringUtils.isEmpty(getDescriptor().getSections())) {
				return;
			}
			
			if (getDescriptor().getSections().size() <= 16) {
				// subList returns a view backed by the descriptor list, in both the full case and
				// the 16-item case.
				adapter.replaceItems(getDescriptor().getSections().subList(0, getDescriptor().getSections().size()));
			} else {
				adapter.replaceItems(getDescriptor().getSections().subList(0, 16));
			}
		}
	}	

	/**
	 * Each call builds a new listener; both views share it by switching on the clicked view's id.
	 */
	private OnClickListener createClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_order_btn:
					// Until refreshSection has attached an adapter there is nothing to reorder, so
					// the tap is ignored.
					if (gridView == null || gridView.getAdapter() == null) {
						return;
					}

					if (gridView.getAdapter() instanceof SectionAdapter) {
						// The sort order toggles between 0 and 1, and the sections are reversed in
						// place so their order always matches it.
						getDescriptor().setSortOrder(getDescriptor().getSortOrder() == 1 ? 0 : 1);
						Collections.reverse(getDescriptor().getSections());
						if (gridView != null) {
							loadSectionsIntoAdapter((SectionAdapter) gridView.getAdapter());
						}
						
						updateOrderButton();
					}

					break;
				case R.id.ll_more_section:
					// Expanding stretches the grid and hides the "more" row directly, matching
					// what refreshSection does when isExpanded is already true.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
					gridView.setLayoutParams(lp);
					moreSectionLayout.setVisibility(View.GONE);				
					getDescriptor().setExpanded(true);
					if (gridView != null) {
						loadSectionsIntoAdapter((SectionAdapter) gridView.getAdapter());
					}					
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Example: with 10 sections and can true, the top listener fires and the grid's scroll flag is
	 * left alone. With 30 sections already expanded, the grid itself is enabled or disabled. Empty
	 * sections with the "more" row hidden also fall through to setCanScroll.
	 */
	public void setScrollViewCanScrolling(boolean can) {
		if (gridView == null) {
			return;
		}
		// 章节不超过16个或仍可展开时，通知到顶回调而不改变列表滑动状态
		if (can && ((StringUtils.isEmpty(getDescriptor().getSections()) ? false : (getDescriptor().getSections().size() <= 16)) || moreSectionLayout.getVisibility() == View.VISIBLE)) {
			if (getDescriptor().getGridListener() != null) {
				getDescriptor().getGridListener().onReachTop();
			}
		} else {
			gridView.setCanScroll(can);
		}
	}
	
	/**
	 * The constructor value comes from getSectionType and is given to each item as its section type.
	 */
	private class SectionAdapter extends BaseListAdapter<MangaSectionEntity> {
		/**
		 * Holds the SectionView found in each inflated cell, so reused cells skip findViewById.
		 */
		private class SectionHolder {
			private SectionView sectionView;

			public SectionHolder(View view) {
				sectionView = (SectionView) view.findViewById(R.id.sectionview);
			}
		}

		private int mangaType;

		public SectionAdapter(int mangaType) {
			this.mangaType = mangaType;
		}

		/**
		 * Reuses the SectionView's own descriptor object, overwrites its fields and calls isReady
		 * to redraw. position gets getPreviousIndex, the same value the download observer compares
		 * with a task's manga id.
		 */
		private void bindHolder(int position, SectionHolder holder, MangaSectionEntity section) {
			SectionItemData holderDescriptor = holder.sectionView.getDescriptor();
			holderDescriptor.setSection(section);
			holderDescriptor.setThemeMode(0);
			holderDescriptor.setSectionState(10);
			holderDescriptor.setSectionType(mangaType);
			holderDescriptor.setItemPosition(position);
			holderDescriptor.setPosition(descriptor.getPreviousIndex());
			holder.sectionView.setDescriptor(holderDescriptor);
			holder.sectionView.isReady();
		}

		@Override
		protected View getItemView(final int position, View convertView, ViewGroup parent) {
			SectionHolder holder = null;
			// A recycled convertView already carries its holder as its tag; a new cell is inflated
			// without a parent and tagged here.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_item_d_dialog_section, null);
				holder = new SectionHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}
			final MangaSectionEntity section = getItem(position);

			bindHolder(position, holder, section);

			// The isShow flag on the entity makes the show event fire once per entity, not once
			// per bind. While detail is null it is skipped and retried on a later bind.
			if (!section.isShow() && getDescriptor().getDetail() != null) {
				EventTracker.trackSectionShow(context, getDescriptor().getDetail().getMangaName(), section.getSectionName());
				section.setIsShow(true);
			}
			// A fresh click listener is set on every bind, tagged with DetailActivity's simple
			// name.
			holder.sectionView.setSectionViewClick(new SectionViewClickListener(DetailActivity.class.getSimpleName()));
			return convertView;
		}

		public void refreshSectionItem(int position, MangaSectionEntity section) {
			if (gridView == null) {
				return;
			}
			// Adapter positions map to grid children by subtracting the first visible position:
			// with first visible 8, position 11 is child 3. Off-screen cells are skipped and pick
			// up the entity's new values when next bound.
			int first = gridView.getFirstVisiblePosition();
			int visiblePos = position - first;
			if (visiblePos < 0 || visiblePos >= gridView.getChildCount()) {
				return;
			}
			View updateView = gridView.getChildAt(visiblePos);
			if (updateView == null) {
				return;
			}
			SectionHolder holder = (SectionHolder) updateView.getTag();

			// 更新数据
			bindHolder(position, holder, section);
		}
	}

	// 章节点击处理完成后的回调
	MangaSectionClickController.SectionClickListener sectionClickListener = new MangaSectionClickController.SectionClickListener() {
		// Both outcomes clear MangaSectionClickController.isProcessing; onSectionReady opens the
		// section before clearing it.
		@Override
		public void onSectionReady(MangaSectionEntity section) {
			onSectionClicked(section);
			MangaSectionClickController.isProcessing = false;
		}

		@Override
		public void onDismiss() {
			MangaSectionClickController.isProcessing = false;
		}
	};
	private class SectionViewClickListener implements SectionView.SectionClickListener {
		String tag;
		public SectionViewClickListener(String tag) {
			this.tag = tag;
		}

		@Override
		public void onSectionClick(MangaSectionEntity section, int itemPosition, int sectionType) {
			// Non-null taps go to handleSectionClickSimple with a login toast string, and the
			// controller answers through sectionClickListener. Long clicks do nothing.
			if (section == null) {
				return;
			}
			
			MangaSectionClickController.handleSectionClickSimple((BaseActivity) context, descriptor.getPreviousIndex(), section, sectionClickListener, ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1));
			
		}

		@Override
		public void onSectionLongClick(MangaSectionEntity section, int itemPosition,int sectionType) {
			
		}
	}
	
	// 下载观察者
	DownloadObserver downloadListener = new DownloadObserver() {
		@Override
		public void onTaskChanged(DownloadManager.DownloadQueueBean bean) {
			// Events for other manga are dropped by comparing the task's manga id with
			// getPreviousIndex.
			if (bean == null) {
				return;
			}
			int mangaId = bean.mangaId;
			if (getDescriptor().getPreviousIndex() != mangaId) {
				return;
			}
			int sectionId = bean.sectionId;
			int state = bean.downloadState;
			int maxSize = bean.downloadSize;
			int size = bean.doneSize;
			// Only items held by the adapter are scanned, so in the collapsed grid a section past
			// the first 16 is not updated by this event.
			SectionAdapter adapter = (SectionAdapter) gridView.getAdapter();
			if (adapter == null) {
				return;
			}
			for (int i = 0; i < adapter.getItems().size(); i++) {
				MangaSectionEntity section = adapter.getItem(i);
				// Every matching item is updated, not just the first. Size, state and done count
				// are written to the entity before its visible cell is rebound.
				if (sectionId == section.getSectionId()) {
					section.setCount(maxSize);
					section.setOfflineState(state);
					section.setCurCount(size);
					adapter.refreshSectionItem(i, section);
				}
			}
		}
	};
	/**
	 * When showLockDialog returns true, the click ends there. Otherwise types 0 and 1 open
	 * ReadActivity, 4 opens a web page and 5 a URL, each with the frame-app fallback; other types
	 * do nothing.
	 */
	private void onSectionClicked(MangaSectionEntity section) {
		/** 污漫画先交给ReadRouter处理 */
		if (getDescriptor().getDetail() != null && getDescriptor().getDetail().getMangaIsVulgar()==1 && ReadRouter.showLockDialog(
                context, getDescriptor().getDetail().getMangaId(), section.getSectionId(), getDescriptor().getDetail().getMangaName(), getDescriptor().getDetail().getMangaSectionType(), section.getSectionUrl(), 0, 0,
                getDescriptor().getDetail().getIsFrameApp()==1, getDescriptor().getDetail().getFrameAppUrl(), getDescriptor().getDetail().getMangaIsOver(), getDescriptor().getDetail().getMangaVulgarDescription(), getDescriptor().getDetail().getMangaVulgarImage(), getDescriptor().getDetail().getMangaVulgarTitle())) {
			return;
		}
		if (section.getSectionType() == 0 || section.getSectionType() == 1) {
			/** 去阅读界面 */
			Intent it = new Intent(context, ReadActivity.class);
			/** 漫画id */
			it.putExtra("mangaId", getDescriptor().getDetail().getMangaId());
			/** 漫画名称 */
			it.putExtra("mangaName", getDescriptor().getDetail().getMangaName());
			// Start pages default to 0 and are overwritten only for the section that
			// markLastReadSection gave isRead 0 and a history entity.
			it.putExtra("appReadPage", 0);
			it.putExtra("remoteReadPage", 0);
			/** 章节id */
			it.putExtra("sectionId", section.getSectionId());
			/** 阅读记录不为空。把最后一次阅读的信息传递过去 */
			if (section.getIsRead() == 0 && section.getReadHistoryEntity() != null) {
				it.putExtra("appReadPage", section.getReadHistoryEntity().getSectionApppage());
				it.putExtra("remoteReadPage", section.getReadHistoryEntity().getSectionPage());
			}
			it.putExtra("isMustPay", PayUtils.isMustPay(getDescriptor().getDetail().getMangaId()));
			context.startActivity(it);
			// 标记已跳转到阅读界面
			getDescriptor().getDetail().setGoToReadActivity(true);
		} else if (section.getSectionType() == 4) {
			ReadRouter.openWebWithFallback(context, getDescriptor().getDetail().getMangaName(), section.getSectionUrl(), getDescriptor().getDetail().getIsFrameApp()==1, getDescriptor().getDetail().getFrameAppUrl());
		} else if (section.getSectionType() == 5) {
			ReadRouter.openUrlWithFallback(context, section.getSectionUrl(), getDescriptor().getDetail().getIsFrameApp()==1, getDescriptor().getDetail().getFrameAppUrl());
		}
	}

	/**
	 * A missing descriptor yields a new empty MangaDetailData on every call, so setters called on
	 * it, such as setSortOrder or setExpanded, are not kept.
	 */
	@Override
	public MangaDetailData getDescriptor() {
		if (descriptor==null){
			// 避免空指针
			return new MangaDetailData();
		}
		return descriptor;
	}

	/**
	 * Stops at the first section whose id equals lastSectionId and attaches the descriptor's
	 * history to it; -1 means there is no last section. Returns whether a match was found.
	 */
	private boolean markLastReadSection(ArrayList<MangaSectionEntity> sectionList, int lastSectionId) {
		boolean marked = false;
		if (StringUtils.isEmpty(sectionList) || lastSectionId == -1) {
			return marked;
		}
		//最后一次阅读时阅读章节id
		MangaSectionEntity section = null;
		for (int j = 0; j < sectionList.size(); j++) {
			section = sectionList.get(j);
			if (section.getSectionId() == lastSectionId) {
				// 当前恢复记录的章节id的阅读记录状态改为0
				section.setIsRead(0);
				marked = true;
				section.setReadHistoryEntity(getDescriptor().getHistory());
				break;
			}
		}
		return marked;
	}
}
