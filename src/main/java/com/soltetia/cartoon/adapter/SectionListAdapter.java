/*
 * Builds each row of a section list in one of two layouts, chosen for the whole adapter by the
 * viewType given to the constructor: types 0 and 1 use a text-only row, and any other value uses a
 * row with a cover image. Each row shows the section name and title, the release date, one status
 * icon and a NEW mark. The status icon depends on the offline state, the authority bits, the
 * purchase map that MangaSectionClickController holds per clickMapKey, and the unlock-date flag.
 * Once the icons are set, the title's right margin reserves their width and the section label is
 * pulled left by the same amount. A tap hands the section, its position and sectionIndex to the
 * listener.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.manga.mangaxan.R;

import java.util.HashMap;

public class SectionListAdapter extends BaseListAdapter<MangaSectionEntity> {

	/**
	 * Receives every row tap; it is set only through the constructor.
	 */
	private SectionViewNew.SectionNewClickListener clickListener;
	/**
	 * Passed unchanged to the listener with each tap.
	 */
	private int sectionIndex;
	/**
	 * Key into the purchase map that selects this list's set of bought section ids.
	 */
	private int clickMapKey;
	/**
	 * Returned by getItemViewType for every row, so all rows share one layout; it must be 0, 1 or
	 * 2 to stay below getViewTypeCount.
	 */
	private int viewType;

	//创建构造
	public SectionListAdapter(int sectionIndex, int clickMapKey, int viewType, SectionViewNew.SectionNewClickListener clickListener) {
		this.sectionIndex = sectionIndex;
		this.clickMapKey = clickMapKey;
		this.viewType = viewType;
		this.clickListener = clickListener;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		NoPicViewHolder noPicViewHolder = null;
		final MangaSectionEntity section = this.getItem(position);
		HashMap<String, Integer> myBuyMap = null;
		// The type is the same for every position, so a recycled convertView always carries the
		// holder type cast below.
		int itemViewType= getItemViewType(position);

		if (convertView == null) {
			// The holder is stored as the view's tag so later binds of a recycled row skip
			// findViewById.
			if(itemViewType == 1||itemViewType == 0) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_section_listview_item_no_pic, null);
				noPicViewHolder = new NoPicViewHolder(convertView);
				convertView.setTag(noPicViewHolder);
			}else{
				// Any type other than 0 or 1 inflates the cover-image layout.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_section_listview_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
		} else {
			if (itemViewType == 1||itemViewType == 0) {
				noPicViewHolder = (NoPicViewHolder) convertView.getTag();
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		if (itemViewType == 1||itemViewType == 0) {
			// Null name, title or date become empty text rather than the word null.
			noPicViewHolder.titleText.setText(StringUtils.nullToEmpty(section.getSectionName()) + " " + StringUtils.nullToEmpty(section.getSectionTitle()));
			noPicViewHolder.dateText.setText(StringUtils.nullToEmpty(section.getReleaseTime()));
			// Lock, NEW and promotion start hidden on every bind, so a recycled row drops the
			// previous section's state.
			noPicViewHolder.lockIcon.setVisibility(View.GONE);
			noPicViewHolder.newIcon.setVisibility(View.GONE);//NEW
			noPicViewHolder.promotionText.setVisibility(View.GONE);//promotion

			/** 未下载完成才显示锁，下載完成顯示下載完成加锁 */
			if (!(section.getOfflineState() == 4 || section.getOfflineState() == 5 || section.getOfflineState() == 3 || section.getOfflineState() == 6)) {
				// When neither authority bit 1 nor bit 2 is set, only a bought section shows the
				// lock slot, with its image cleared; an unbought section keeps it hidden.
				if ((section.getAuthority() & 2) != 2 && (section.getAuthority() & 1) != 1) {
					try {
						// Any exception from the lookup, such as one from a null map, is swallowed
						// and leaves myBuyMap null, which reads as not bought.
						myBuyMap = MangaSectionClickController.getPurchasedMap().get(clickMapKey);
					} catch (Exception e) {
					}
					// The section id is turned into a string key, and the entry must be present
					// before it is unboxed and compared with 1.
					if (myBuyMap != null && myBuyMap.get(section.getSectionId() + "") != null && 1 == myBuyMap.get(section.getSectionId() + "")) {//已经购买了
						noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
						noPicViewHolder.lockIcon.setImageResource(0);
					}
				} else if (MangaSectionClickController.getPurchasedMap() == null) {
					if (section.getHasUnlockDate() == 1) {
						noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
						noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);

						if (!StringUtils.isEmpty(section.getBeFreeSince())) {
							noPicViewHolder.promotionText.setVisibility(View.VISIBLE);
							// The free-since text is the duration formatted from getBeFreeSince
							// followed by a localized suffix from the application resources.
							noPicViewHolder.promotionText.setText(DateUtils.formatDurationFromString(section.getBeFreeSince()) + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
						}
					} else {
						noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
						noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
					}
				} else {
					// With a purchase map present, a bought section shows an empty lock slot;
					// otherwise the same unlock-date rules as the branch above apply.
					try {
						myBuyMap = MangaSectionClickController.getPurchasedMap().get(clickMapKey);
					} catch (Exception e) {
					}
					if (myBuyMap != null && myBuyMap.get(section.getSectionId() + "") != null && 1 == myBuyMap.get(section.getSectionId() + "")) {//已经购买了
						noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
						noPicViewHolder.lockIcon.setImageResource(0);

					} else if (section.getHasUnlockDate() == 1) {
						noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
						noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);

						if (!StringUtils.isEmpty(section.getBeFreeSince())) {
							noPicViewHolder.promotionText.setVisibility(View.VISIBLE);
							noPicViewHolder.promotionText.setText(DateUtils.formatDurationFromString(section.getBeFreeSince()) + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
						}
					} else {
						noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
						noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
					}
				}
			}

			/** 下载显示状态：4 下载中，6 下载完成 */
			if (section.getOfflineState() == 4) {
				// States 4 and 6 reached none of the lock branches, so these are the only icons
				// they get.
				noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
				noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_loading);
			} else if (section.getOfflineState() == 6) {
				noPicViewHolder.lockIcon.setVisibility(View.VISIBLE);
				noPicViewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_download_finish);

			}

			// Only the value 1 shows the NEW mark.
			if (section.getSectionIsNewest() == 1) {
				noPicViewHolder.newIcon.setVisibility(View.VISIBLE);
			}

			/**计算标题占用的宽度*/
			int occupiedSpace = 0;
			// Visibility alone decides this, so a lock slot whose image was cleared still counts.
			if (noPicViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
				occupiedSpace = occupiedSpace + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_15);
			}


			if (noPicViewHolder.newIcon.getVisibility() == View.VISIBLE) {
				occupiedSpace = occupiedSpace + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_28);
			}

			// The promotion width is measured from the rendered text with the view's paint, plus a
			// fixed gap.
			if (noPicViewHolder.promotionText.getVisibility() == View.VISIBLE) {
				Rect rect = new Rect();
				noPicViewHolder.promotionText.getPaint().getTextBounds(noPicViewHolder.promotionText.getText().toString(), 0, noPicViewHolder.promotionText.getText().toString().length(), rect);
				occupiedSpace = occupiedSpace + rect.width() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noPicViewHolder.titleText.getLayoutParams();
			// Example: with lock and NEW visible and no promotion, the title's right margin is
			// space_15 plus space_28 in pixels, which keeps the title clear of the icons.
			layoutParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), occupiedSpace, 0);
			noPicViewHolder.titleText.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) noPicViewHolder.sectionLabel.getLayoutParams();
			// A negative left margin by the same amount pulls the label back over the reserved
			// space.
			layoutParams1.setMargins(-occupiedSpace, 0, 0, 0);
			noPicViewHolder.sectionLabel.setLayoutParams(layoutParams1);
			// A bought section loses the promotion text here, whichever branch above made it
			// visible.
			try {
				myBuyMap = MangaSectionClickController.getPurchasedMap().get(clickMapKey);
			} catch (Exception e) {
			}
			if (myBuyMap != null) {
				if (myBuyMap.get(section.getSectionId() + "") != null && 1 == myBuyMap.get(section.getSectionId() + "")) {//已经买过
					noPicViewHolder.promotionText.setVisibility(View.GONE);
				}
			}
		}else{
			// Cover-image rows show the free-since text in labelText; the lock rules below match
			// the text-only branch.
			viewHolder.titleText.setText(StringUtils.nullToEmpty(section.getSectionName()) + " " +StringUtils.nullToEmpty(section.getSectionTitle()));
			// A null image URL becomes an empty string before parsing.
			viewHolder.coverImage.setImageURI(Uri.parse(StringUtils.nullToEmpty(section.getImageUrl())));
			viewHolder.dateText.setText(StringUtils.nullToEmpty(section.getReleaseTime()));
			viewHolder.labelText.setVisibility(View.GONE);
			viewHolder.lockIcon.setVisibility(View.GONE);
			viewHolder.newIcon.setVisibility(View.GONE);

			/** 未下载完成才显示锁，下載完成顯示下載完成加锁 */
			if (!(section.getOfflineState() == 4 || section.getOfflineState() == 5 || section.getOfflineState() == 3 || section.getOfflineState() == 6)) {
				if ((section.getAuthority() & 2) != 2 && (section.getAuthority() & 1) != 1) {
					try {
						myBuyMap = MangaSectionClickController.getPurchasedMap().get(clickMapKey);
					} catch (Exception e) {
					}
					if (myBuyMap != null && myBuyMap.get(section.getSectionId() + "") != null && 1 == myBuyMap.get(section.getSectionId() + "")) {//已经购买了
						viewHolder.lockIcon.setVisibility(View.VISIBLE);
						viewHolder.lockIcon.setImageResource(0);
					}
				} else if (MangaSectionClickController.getPurchasedMap() == null) {

					if (section.getHasUnlockDate()==1) {
						viewHolder.lockIcon.setVisibility(View.VISIBLE);
						viewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);

						if (!StringUtils.isEmpty(section.getBeFreeSince())) {
							viewHolder.labelText.setVisibility(View.VISIBLE);
							viewHolder.labelText.setText(DateUtils.formatDurationFromString(section.getBeFreeSince()) + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
						}
					} else {
						viewHolder.lockIcon.setVisibility(View.VISIBLE);
						viewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
					}
				} else {
					try {
						myBuyMap = MangaSectionClickController.getPurchasedMap().get(clickMapKey);
					} catch (Exception e) {
					}
					if (myBuyMap != null && myBuyMap.get(section.getSectionId() + "") != null && 1 == myBuyMap.get(section.getSectionId() + "")) {//已经购买了
						viewHolder.lockIcon.setVisibility(View.VISIBLE);
						viewHolder.lockIcon.setImageResource(0);

					} else if (section.getHasUnlockDate()==1) {
						viewHolder.lockIcon.setVisibility(View.VISIBLE);
						viewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);

						if (!StringUtils.isEmpty(section.getBeFreeSince())) {
							viewHolder.labelText.setVisibility(View.VISIBLE);
							viewHolder.labelText.setText(DateUtils.formatDurationFromString(section.getBeFreeSince()) + ManhuarenApplication.getInstance().getString(R.string.str_d_befreeSince));
						}
					} else {
						viewHolder.lockIcon.setVisibility(View.VISIBLE);
						viewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_lock);
					}
				}
			}

			/** 下载显示状态：4 下载中，6 下载完成 */
			if (section.getOfflineState() == 4) {
				viewHolder.lockIcon.setVisibility(View.VISIBLE);
				viewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_loading);
			} else if (section.getOfflineState() == 6) {
				viewHolder.lockIcon.setVisibility(View.VISIBLE);
				viewHolder.lockIcon.setImageResource(R.mipmap.cr_d_icon_download_finish);

			}

			if (section.getSectionIsNewest()==1) {
				viewHolder.newIcon.setVisibility(View.VISIBLE);
			}

			/**计算标题占用的宽度*/
			int occupiedSpace = 0;
			if (viewHolder.lockIcon.getVisibility() == View.VISIBLE) {
				occupiedSpace = occupiedSpace + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_15);
			}


			if (viewHolder.newIcon.getVisibility() == View.VISIBLE) {
				occupiedSpace = occupiedSpace + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_28);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleText.getLayoutParams();
			// This layout has no left title margin and adds space_5 to the reserved width, and no
			// promotion text is measured here.
			layoutParams.setMargins(0, (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), occupiedSpace + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);
			viewHolder.titleText.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.sectionLabel.getLayoutParams();
			// The label is shifted left by the same total as the title's right margin.
			layoutParams1.setMargins(-(occupiedSpace + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5)), 0, 0, 0);
			viewHolder.sectionLabel.setLayoutParams(layoutParams1);

			try {
				myBuyMap = MangaSectionClickController.getPurchasedMap().get(clickMapKey);
			} catch (Exception e) {
			}
			if (myBuyMap != null) {
				if (myBuyMap.get(section.getSectionId() + "") != null && 1 == myBuyMap.get(section.getSectionId() + "") ) {//已经买过
					viewHolder.labelText.setVisibility(View.GONE);
				}
			}
		}

		// Set on every bind so the listener captures this row's section and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onSectionClick(section, position, sectionIndex);
			}
		});
		return convertView;
	}



	/**
	 * Ignores the position and returns the constructor's type for every row.
	 */
	@Override
	public int getItemViewType(int position) {
		return viewType;
	}


	/**
	 * Fixed at three so the list can recycle types 0 to 2 separately.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}



	/**
	 * Holder for the cover-image layout; it caches the child views found once when the row is
	 * inflated.
	 */
	private class ViewHolder {

		private SimpleDraweeView coverImage;
		private TextView titleText;
		private TextView dateText;
		private TextView labelText;
		private ImageView lockIcon;
		private ImageView newIcon;
		private View sectionLabel;


		public ViewHolder(View view) {
			coverImage = (SimpleDraweeView) view.findViewById(R.id.sdv_cover);
			titleText = (TextView) view.findViewById(R.id.tv_section);
			dateText = (TextView) view.findViewById(R.id.tv_section_data);
			labelText = (TextView) view.findViewById(R.id.tv_label);
			lockIcon = (ImageView) view.findViewById(R.id.ic_icon1);
			newIcon = (ImageView) view.findViewById(R.id.tv_new);
			sectionLabel = view.findViewById(R.id.section_label);
		}
	}

	/**
	 * Holder for the text-only layout, which has promotionText in place of a cover image and
	 * labelText.
	 */
	private class NoPicViewHolder {

		private TextView titleText;
		private TextView dateText;
		private ImageView lockIcon;
		private ImageView newIcon;
		private TextView promotionText;
		private View sectionLabel;


		public NoPicViewHolder(View view) {
			titleText = (TextView) view.findViewById(R.id.tv_section);
			dateText = (TextView) view.findViewById(R.id.tv_section_data);
			lockIcon = (ImageView) view.findViewById(R.id.ic_icon1);
			newIcon = (ImageView) view.findViewById(R.id.tv_new);
			promotionText = (TextView) view.findViewById(R.id.tv_promotionDescription);
			sectionLabel = view.findViewById(R.id.section_label);
		}
	}
}
