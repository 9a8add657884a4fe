/*
 * Lists phone area codes grouped under letter headings, with one row per entry showing the area
 * name and code and a heading only on the first row of each group. The SectionIndexer methods work
 * on the first character of each entry's group title. getSectionForPosition returns that character
 * as an int, and getPositionForSection scans for the first entry whose upper-cased title starts
 * with it. getView uses that pair to decide whether a row opens its group. The two-argument
 * constructor sets the list, while the one-argument constructor leaves it null until setAreaCodes
 * is called.
 */
package com.soltetia.cartoon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.PhoneAreaCodeEntity;
import com.manga.mangaxan.R;

import java.util.List;

public class PhoneAreaCodeAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<PhoneAreaCodeEntity> areaCodes;

	public PhoneAreaCodeAdapter(Context context, List<PhoneAreaCodeEntity> areaCodes) {
		this.context = context;
		this.areaCodes = areaCodes;
	}

	public PhoneAreaCodeAdapter(Context context) {
		this.context = context;
	}

	public void appendAreaCodes(List<PhoneAreaCodeEntity> areaCodes) {
		// Adds into the list currently held, which is the caller's own list after the two-argument
		// constructor or setAreaCodes.
		this.areaCodes.addAll(areaCodes);  
        notifyDataSetChanged();  
	}
	
	public void clearAreaCodes() {
		// Clears the list in place, so the caller's list is emptied too. When there is nothing to
		// clear, no redraw is requested.
		if(areaCodes != null && areaCodes.size() > 0){
			areaCodes.clear();  
	        notifyDataSetChanged();  
		}
	}
	
	public void setAreaCodes(List<PhoneAreaCodeEntity> areaCodes) {
		this.areaCodes = areaCodes;
		notifyDataSetChanged();
	}

	public List<PhoneAreaCodeEntity> getAreaCodes() {
		return areaCodes;
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(areaCodes) ? 0 : areaCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return areaCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		// No section objects are offered; only the mapping between positions and section codes
		// below is used.
		return null;
	}
	
	@Override
	public int getPositionForSection(int sectionIndex) {
		// A linear scan that returns the first match, so the entries of one group must be adjacent
		// for headings to appear once per group. For example, titles A, A, B give 0 for section
		// 'A' and 2 for section 'B'.
		for (int i = 0; i < getCount(); i++) {
			String firstLetter = areaCodes.get(i).getGroupTitle().toUpperCase();
			char firstChar = firstLetter.charAt(0);
			// The char is compared numerically against sectionIndex, so sections are character
			// codes, e.g. 'B' is 66. A section with no entry gives -1.
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the first character of the group title taken as its char code, e.g. a
		// title starting with "C" gives 67.
		return areaCodes.get(position).getGroupTitle().charAt(0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneAreaCodeEntity areaCode = areaCodes.get(position);

		// A null entry returns the recycled view, or null when there is none, without binding
		// anything.
		if (areaCode == null) {
			return convertView;
		}

		AreaCodeViewHolder areaCodeViewHolder = null;

		if (convertView == null) {
			areaCodeViewHolder = new AreaCodeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_account_area_item, null);
			areaCodeViewHolder.groupTitleView = (TextView)convertView.findViewById(R.id.tv_group);
			areaCodeViewHolder.areaNameView = (TextView)convertView.findViewById(R.id.tv_content);
			areaCodeViewHolder.subContentView = (TextView)convertView.findViewById(R.id.tv_sub_content);
			areaCodeViewHolder.arrowView = (ImageView)convertView.findViewById(R.id.iv_arrow);
			areaCodeViewHolder.rightContentView = (TextView)convertView.findViewById(R.id.tv_context_right);
			areaCodeViewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
			areaCodeViewHolder.lineHalf = convertView.findViewById(R.id.line_half);
			areaCodeViewHolder.lineBottom = convertView.findViewById(R.id.line_bottom);
			areaCodeViewHolder.lineAll = convertView.findViewById(R.id.line_all);
			convertView.setTag(areaCodeViewHolder);
		} else {
			areaCodeViewHolder = (AreaCodeViewHolder) convertView.getTag();
		}

		// Every style property is reset on each bind because the row may be recycled from another
		// entry. Some of these values are overridden just below, e.g. subContentView is made
		// visible here and ends up GONE.
		areaCodeViewHolder.lineHalf.setVisibility(View.VISIBLE);
		areaCodeViewHolder.lineAll.setVisibility(View.GONE);
		areaCodeViewHolder.lineBottom.setVisibility(View.VISIBLE);
		areaCodeViewHolder.subContentView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParasm = (RelativeLayout.LayoutParams) areaCodeViewHolder.lineBottom.getLayoutParams();
		// The bottom line is set to 1 dp converted to pixels, and its margins are cleared on the
		// same params object.
		layoutParasm.height = ManhuarenApplication.dpToPxInt(1);
		layoutParasm.setMargins(0, 0, 0, 0);
		areaCodeViewHolder.contentLayout.setPadding(0, 0, 0, 0);
		areaCodeViewHolder.subContentView.setVisibility(View.GONE);
		areaCodeViewHolder.arrowView.setVisibility(View.INVISIBLE);
		areaCodeViewHolder.rightContentView.setVisibility(View.INVISIBLE);
		areaCodeViewHolder.areaNameView.setTextColor(context.getResources().getColor(R.color.color_2));
		areaCodeViewHolder.areaNameView.setPadding(
				(int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10),
				(int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10),
				0,
				(int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10));
		areaCodeViewHolder.areaNameView.setText(areaCode.getAreaName() + " " + areaCode.getAreaCode());


		// A row shows its heading only when it is the first row found for its section. For
		// example, with titles A, A, B, row 1 hides its heading and row 2 shows "B".
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			areaCodeViewHolder.groupTitleView.setVisibility(View.VISIBLE);
			areaCodeViewHolder.groupTitleView.setText(areaCode.getGroupTitle());
		} else {
			areaCodeViewHolder.groupTitleView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class AreaCodeViewHolder {
		TextView groupTitleView;
		TextView areaNameView;
		TextView subContentView;
		TextView rightContentView;
		ImageView arrowView;
		View lineHalf;
		View lineBottom;
		View lineAll;
		RelativeLayout contentLayout;
	}

}
