/*
 * Shows reading history as a list that mixes heading rows and book rows. An entry with a non-empty
 * title value becomes a heading and any other entry becomes a book row, and headings are the
 * pinned type for PinnedSectionListView. Book rows show the cover, the name, the newest section,
 * the section last read and a continue-reading button whose look and click handling depend on the
 * entry's section type. editMode replaces that button with a selection marker that reflects each
 * entry's isSelect flag. Items and the top and bottom listeners come from BaseListAdapter, which
 * calls getItemView for each row.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.PinnedSectionListView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReadHistoryAdapter extends BaseListAdapter<ReadhistoryInfoEntity>implements PinnedSectionListView.PinnedSectionAdapter {

	/**
	 * View type ids returned by getItemViewType. ListView requires each of them to stay below
	 * getViewTypeCount.
	 */
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_TITLE = 1;
	private View.OnClickListener goonClickListener;
	private boolean editMode = false;
	/**
	 * Uses the library-wide Universal Image Loader instance, which has to be configured before the
	 * first display call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ItemViewHolder itemViewHolder = null;
		TitleViewHolder titleViewHolder = null;
		// The holder type follows viewType, so a recycled view is taken to come from a row of the
		// same type. ListView keeps recycled views separated per type as reported by
		// getItemViewType.
		if (convertView == null) {
			if (viewType == TYPE_ITEM) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_book_item, null);
				itemViewHolder = new ItemViewHolder(convertView);
				convertView.setTag(itemViewHolder);
			} else if (TYPE_TITLE == viewType) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_book_title_item, null);
				titleViewHolder = new TitleViewHolder(convertView);
				convertView.setTag(titleViewHolder);
			}
		}else{
			if (viewType == TYPE_ITEM) {
				itemViewHolder = (ItemViewHolder)convertView.getTag();
			} else if (TYPE_TITLE == viewType) {
				titleViewHolder = (TitleViewHolder)convertView.getTag();
			}
		}
		ReadhistoryInfoEntity readhistoryInfoEntity = getItem(position);
		if (viewType == TYPE_ITEM) {
			// With no cover URL, the default image is set instead of calling the loader.
			if(StringUtils.isEmpty(readhistoryInfoEntity.getMangaCoverimageUrl())){
				itemViewHolder.coverView.setImageResource(R.mipmap.mhr_ic_default);
			}else{
				imageLoader.displayImage(StringUtils.nullToEmpty(readhistoryInfoEntity.getMangaCoverimageUrl()), itemViewHolder.coverView, ImageOptions.getDefaultNoScaleOptions());
			}
			itemViewHolder.nameView.setText(StringUtils.nullToEmpty(readhistoryInfoEntity.getMangaName()));
			// The text is built as the update label, a colon and the section name. An empty name
			// clears the text, so a recycled row does not keep the previous book's value.
			if(!StringUtils.isEmpty(readhistoryInfoEntity.getMangaNewsectionName())){
				itemViewHolder.newestContentView.setText(ManhuarenApplication.getInstance().getResources().getString(R.string.str_b_update)+":"+StringUtils.nullToEmpty(readhistoryInfoEntity.getMangaNewsectionName()));
			}else{
				itemViewHolder.newestContentView.setText("");
			}
			// An entry flagged as last has its middle divider hidden.
			if (readhistoryInfoEntity.isLast()) {
				itemViewHolder.middleLine.setVisibility(View.GONE);
			} else {
				itemViewHolder.middleLine.setVisibility(View.VISIBLE);
			}
			
			// Edit mode shows the selection marker in place of the continue button, and normal
			// mode does the reverse.
			if (editMode) {
				itemViewHolder.selectImageView.setVisibility(View.VISIBLE);
				itemViewHolder.goonReadView.setVisibility(View.GONE);
			} else {
				itemViewHolder.selectImageView.setVisibility(View.GONE);
				itemViewHolder.goonReadView.setVisibility(View.VISIBLE);
			}
			// The entry is stored on the button's tag, so a click handler can get the book from
			// the clicked view.
			itemViewHolder.goonReadView.setTag(readhistoryInfoEntity);
			itemViewHolder.selectImageView.setSelected(readhistoryInfoEntity.isSelect());
			// Section types 2 and 3 show the lock, grey out the button and remove its click
			// handler. Every other type restores the colour, the background and goonClickListener,
			// which has to be set each time because rows are recycled.
			if (readhistoryInfoEntity.getMangaSectionType() == 2 || readhistoryInfoEntity.getMangaSectionType() == 3) {
				itemViewHolder.lockIcon.setVisibility(View.VISIBLE);
				itemViewHolder.goonReadView.setTextColor(parent.getContext().getResources().getColor(R.color.color_4));
				itemViewHolder.goonReadView.setText(parent.getContext().getString(R.string.str_bh_goon));
				itemViewHolder.goonReadView.setBackground(parent.getContext().getResources().getDrawable(R.drawable.bg_wither_line_color4_button));
				itemViewHolder.goonReadView.setOnClickListener(null);
				itemViewHolder.goonReadView.setClickable(false);
			} else {
				itemViewHolder.lockIcon.setVisibility(View.GONE);
				itemViewHolder.goonReadView.setTextColor(parent.getContext().getResources().getColor(R.color.color_cr_3));
				itemViewHolder.goonReadView.setText(parent.getContext().getString(R.string.str_bh_goon));
				itemViewHolder.goonReadView.setBackground(parent.getContext().getResources().getDrawable(R.drawable.bg_history_raed));
				itemViewHolder.goonReadView.setOnClickListener(goonClickListener);
				itemViewHolder.goonReadView.setClickable(true);
			}
			// Any non-zero over flag shows the finished icon.
			itemViewHolder.overIcon.setVisibility(readhistoryInfoEntity.getMangaIsOver() != 0 ? View.VISIBLE : View.GONE);
			itemViewHolder.hadReadView.setText(parent.getContext().getString(R.string.str_bh_look_at) + ":" + StringUtils.nullToEmpty(readhistoryInfoEntity.getSectionName()));
		} else if (TYPE_TITLE == viewType) {
			titleViewHolder.titleView.setText(StringUtils.nullToEmpty(readhistoryInfoEntity.getTitleView()));
		}
		return convertView;
	}

	// title or item
	@Override
	public int getItemViewType(int position) {
		// getItem returns null for out-of-range positions, and such positions are treated as book
		// rows.
		ReadhistoryInfoEntity readhistoryInfoEntity = getItem(position);
		if (null == readhistoryInfoEntity) {
			return TYPE_ITEM;
		} else if (StringUtils.isEmpty(readhistoryInfoEntity.getTitleView())) {
			return TYPE_ITEM;
		}
		return TYPE_TITLE;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_TITLE;
	}

	@Override
	public int getViewTypeCount() {
		// ListView sizes its per-type recycling from this count, and every value getItemViewType
		// returns (0 or 1) lies below it.
		return 3;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Only stores the flag, and rows change on their next bind, so the caller has to call
	 * notifyDataSetChanged to redraw the visible rows.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setGoonClickListener(View.OnClickListener goonClickListener) {
		this.goonClickListener = goonClickListener;
	}

	/**
	 * Public so that code holding a row view can reach selectImageView through the view's tag.
	 */
	public class ItemViewHolder {
		public ImageView selectImageView;
		private RecycledImageView coverView;
		private TextView nameView;
		private TextView newestContentView;
		private TextView goonReadView;
		private View middleLine;
		private ImageView lockIcon;
		private ImageView overIcon;
		private TextView hadReadView;

		public ItemViewHolder(View convertView) {
			selectImageView = (ImageView) convertView.findViewById(R.id.ibtn_select_item);
			coverView = (RecycledImageView) convertView.findViewById(R.id.iv_manga_cover);
			nameView = (TextView) convertView.findViewById(R.id.tv_manga_name);
			newestContentView = (TextView) convertView.findViewById(R.id.tv_manga_newest_content);
			goonReadView = (TextView) convertView.findViewById(R.id.tv_goon_read);
			middleLine = convertView.findViewById(R.id.v_middle);
			lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
			overIcon = (ImageView) convertView.findViewById(R.id.iv_is_over);
			hadReadView = (TextView) convertView.findViewById(R.id.tv_manga_had_read);
		}
	}

	private class TitleViewHolder {
		private TextView titleView;

		public TitleViewHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.tv_manga_newest_time);
		}
	}
}
