/*
 * Builds a chapter list purely from code, since getLayoutId returns -1: each SectionsStruct in the
 * descriptor becomes one inflated row with an optional title bar and up to six SectionView cells.
 * isReady removes every child and renders again from the descriptor, so repeated calls do not
 * duplicate rows. Each cell gets a SectionItemData wrapping its section and the descriptor's
 * shared click listener, then its own isReady call to draw.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.SectionsStruct;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

@Deprecated
public class DetailSectionView extends BaseCustomLlView {

	private DetailSectionDescriptor descriptor;

	@Override
	protected void initView(Context context) {

	}

	private void renderSections(ArrayList<SectionsStruct> sections) {
		// Null or empty input leaves the view untouched, including its height.
		if (sections == null || sections.size() == 0) { return; }
		// The height switches to WRAP_CONTENT so the view grows with the added rows.
		setViewHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		View itemView;
		RelativeLayout rlTitle;
		TextView tvTitle;
		TextView tvUpdatetime;
		View sectionLineView;
		SectionView[] sectionItemView;
		for (int index = 0; index < sections.size(); index++) {
			SectionsStruct item = sections.get(index);
			itemView = getItemView();
			rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_section_title);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_chapter);
			tvUpdatetime = (TextView) itemView.findViewById(R.id.tv_update_time);
			sectionLineView = itemView.findViewById(R.id.view_sectionline);
			// There are exactly six cell positions, so a struct's getSectionLines() must not be
			// longer than six or the index below runs past this array.
			sectionItemView = new SectionView[] {
					(SectionView) sectionLineView.findViewById(R.id.position1),
					(SectionView) sectionLineView.findViewById(R.id.position2),
					(SectionView) sectionLineView.findViewById(R.id.position3),
					(SectionView) sectionLineView.findViewById(R.id.position4),
					(SectionView) sectionLineView.findViewById(R.id.position5),
					(SectionView) sectionLineView.findViewById(R.id.position6), };
			if (item.isShowTitle()) {
				rlTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(StringUtils.safeText(item.getTitle()));
				// Only titled rows after the first get a 10-pixel top margin; the first row keeps
				// its default params.
				if (index > 0) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 10, 0, 0);
					itemView.setLayoutParams(layoutParams);
				}
				if (item.isShowUpdate()) {
					tvUpdatetime.setVisibility(View.VISIBLE);
					tvUpdatetime.setText(getContext().getString(R.string.str_d_section_update_time)
							+ DateUtils.toDateOnly(item.getUpdateTime()));
				} else {
					// INVISIBLE rather than GONE keeps the title bar's layout the same whether or
					// not a date is shown.
					tvUpdatetime.setVisibility(View.INVISIBLE);
				}
			} else {
				rlTitle.setVisibility(View.GONE);
			}
			for (int j = 0; j < item.getSectionLines().length; j++) {
				// A null slot hides its cell but keeps its space, so a short line stays aligned;
				// for example lines [a, b, null, null, null, null] show two cells and four blank
				// places.
				if (item.getSectionLines()[j] != null) {
					sectionItemView[j].setVisibility(View.VISIBLE);
					MangaSectionEntity section = item.getSectionLines()[j];
					SectionItemData data = new SectionItemData();
					data.setSection(section);
					data.setThemeMode(0);
					// Theme mode 0 and state 10 are the same for every cell this view builds.
					data.setSectionState(10);
					sectionItemView[j].setDescriptor(data);
					sectionItemView[j].setSectionViewClick(descriptor.getSectionListener());
					sectionItemView[j].isReady();
				} else {
					sectionItemView[j].setVisibility(View.INVISIBLE);
				}
			}
			addView(itemView);
		}
	}

	private void reloadSections() {
		// A descriptor with no sections keeps the rows already shown, because nothing is removed.
		if (descriptor != null && descriptor.getSections() != null && descriptor.getSections().size() != 0) {
			removeAllViews();
			renderSections(descriptor.getSections());
		}
	}

	private void setViewHeight(int height) {
		// The parent must give this view RelativeLayout.LayoutParams, or the cast throws.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}

	@Override
	public boolean isReady() {
		reloadSections();
		return true;
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	public BaseMarker getDescriptor() {
		return descriptor;
	}

	@Override
	public void setDescriptor(BaseMarker obj) {
		this.descriptor = (DetailSectionDescriptor) obj;
	}

	public DetailSectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailSectionView(Context context) {
		super(context);
	}
	
	
	private View getItemView(){
		// Inflated with no parent, so the row's root layout attributes are not applied; rows get
		// default params from addView unless a margin is set above.
		return LayoutInflater.from(context).inflate(R.layout.lv_d_sections_item, null);
	}
}
