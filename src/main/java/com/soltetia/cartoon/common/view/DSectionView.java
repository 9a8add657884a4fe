/*
 * Abstract base for the manga detail chapter list: subclasses build the section grid in
 * initSubViews and fill it in updateSectionData, while this class marks the current section as
 * read and routes a clicked section. When isReady runs, the descriptor's current section id is
 * looked up in the words, rolls and episode lists and tagged with the read history, then the
 * subclass refreshes its data. A click goes through SectionItemClickListener to
 * MangaSectionClickController, whose callback either opens the section via openSection or just
 * clears the shared isProcessing flag. openSection may be stopped by a lock dialog, then launches
 * ReadActivity for types 0 and 1 or a web fallback for types 4 and 5.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.read.ReadRouter;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 漫画详情章节
 * 
 */
public abstract class DSectionView extends BaseCustomRlView {
	protected RelativeLayout sectionLayout;
	protected SectionDescriptor descriptor;
	/**
	 * Both callbacks clear the controller's static isProcessing flag, so a click that ends either
	 * way leaves it false for the next one; in onSectionReady it is cleared only after openSection
	 * has returned.
	 */
	MangaSectionClickController.SectionClickListener sectionClickListener = new MangaSectionClickController.SectionClickListener() {
		@Override
		public void onSectionReady(MangaSectionEntity section) {
			openSection(section);
			MangaSectionClickController.isProcessing = false;
		}

		@Override
		public void onDismiss() {
			MangaSectionClickController.isProcessing = false;
		}
	};

	/**
	 * Each of the three lists is searched on its own with the same current id, so an id present in
	 * several lists is marked in each; nothing happens when the descriptor has no detail.
	 */
	private void markReadSections() {
		if (this.getDescriptor().getDetail() == null) { return; }
		if (!StringUtils.isEmpty(this.getDescriptor().getDetail().getMangaWords())) {
			markReadSection(this.getDescriptor().getDetail().getMangaWords(), this.getDescriptor().getCurrentSectionId());
		}
		if (!StringUtils.isEmpty(this.getDescriptor().getDetail().getMangaRolls())) {
			markReadSection(this.getDescriptor().getDetail().getMangaRolls(), this.getDescriptor().getCurrentSectionId());
		}
		if (!StringUtils.isEmpty(this.getDescriptor().getDetail().getMangaEpisode())) {
			markReadSection(this.getDescriptor().getDetail().getMangaEpisode(), this.getDescriptor().getCurrentSectionId());
		}
	}

	/** 打开有点击的章节 */
	private void openSection(MangaSectionEntity selectedSection) {
		boolean isInterept = false;
		// Only manga with getMangaIsVulgar() equal to 1 go through the lock dialog; a true result
		// means the dialog took over and nothing else is opened.
		if (this.getDescriptor().getDetail() != null && this.getDescriptor().getDetail().getMangaIsVulgar() == 1) {
			isInterept = ReadRouter.showLockDialog(context, this.getDescriptor().getDetail().getMangaId(),
					selectedSection.getSectionId(), this.getDescriptor().getDetail().getMangaName(), this
							.getDescriptor().getDetail().getMangaSectionType(), selectedSection.getSectionUrl(), 0, 0,
					this.getDescriptor().getDetail().getIsFrameApp() == 1, this.getDescriptor().getDetail()
							.getFrameAppUrl(),
					this.getDescriptor().getDetail().getMangaIsOver(), this.getDescriptor().getDetail()
							.getMangaVulgarDescription(), this.getDescriptor().getDetail().getMangaVulgarImage(), this
							.getDescriptor().getDetail().getMangaVulgarTitle());
			if (isInterept) { return; }
		}
		// Types 0 and 1 open the built-in reader, 4 opens a web page and 5 opens a URL; any other
		// type does nothing.
		if (selectedSection.getSectionType() == 0 || selectedSection.getSectionType() == 1) {
			Intent intent = new Intent(context, ReadActivity.class);
			intent.putExtra("mangaId", this.getDescriptor().getDetail().getMangaId());
			intent.putExtra("mangaName", this.getDescriptor().getDetail().getMangaName());
			// Both pages default to 0, the start of the section, and are replaced below only when
			// read history is attached.
			intent.putExtra("appReadPage", 0);
			intent.putExtra("remoteReadPage", 0);
			intent.putExtra("sectionId", selectedSection.getSectionId());
			// An isRead of 0 with history is what markReadSection sets on the current section, so
			// the reader resumes at the saved app and remote pages of the section last read.
			if (selectedSection.getIsRead() == 0 && selectedSection.getReadHistoryEntity() != null) {
				intent.putExtra("appReadPage", selectedSection.getReadHistoryEntity().getSectionApppage());
				intent.putExtra("remoteReadPage", selectedSection.getReadHistoryEntity().getSectionPage());
			}
			intent.putExtra("isMustPay", PayUtils.isMustPay(this.getDescriptor().getDetail().getMangaId()));
			context.startActivity(intent);
			// Set only on the reader path; web and URL sections leave this flag untouched.
			this.getDescriptor().getDetail().setGoToReadActivity(true);
		} else if (selectedSection.getSectionType() == 4) {
			ReadRouter.openWebWithFallback(this.context, this.getDescriptor().getDetail().getMangaName(),
					selectedSection.getSectionUrl(), this.getDescriptor().getDetail().getIsFrameApp() == 1,
					this.getDescriptor().getDetail().getFrameAppUrl());
		} else if (selectedSection.getSectionType() == 5) {
			ReadRouter.openUrlWithFallback(this.context, selectedSection.getSectionUrl(),
					this.getDescriptor().getDetail().getIsFrameApp() == 1,
					this.getDescriptor().getDetail().getFrameAppUrl());
		}
	}

	/**
	 * A section id of -1 means nothing to mark. Only the first section whose id matches is changed,
	 * and the loop stops there.
	 */
	private boolean markReadSection(ArrayList<MangaSectionEntity> sections, int curretSectionId) {
		// Example: sections with ids 10, 11, 12 and current id 11 get isRead set to 0 on the
		// second entry and return true; id 13 matches nothing and returns false.
		if (StringUtils.isEmpty(sections) || curretSectionId == -1) { return false; }
		boolean marked = false;
		for (int i = 0; i < sections.size(); i++) {
			MangaSectionEntity section = sections.get(i);
			if (section.getSectionId() == curretSectionId) {
				section.setIsRead(0);
				// This history is what openSection later reads for the resume pages.
				section.setReadHistoryEntity(this.getDescriptor().getReadHistory());
				marked = true;
				break;
			}
		}
		return marked;
	}

	@Override
	protected void initView(Context context) {
		// The inflated layout must contain rl_section; initSubViews runs after this lookup so
		// subclasses can build inside sectionLayout.
		sectionLayout = (RelativeLayout) findViewById(R.id.rl_section);
		initSubViews();
	}

	protected abstract void initSubViews();

	public abstract void setSectionView(int index);
	
	public abstract void refreshSections();

	public abstract void setScrollViewCanScrolling(boolean can);

	/**
	 * Marking runs before updateSectionData so the subclass renders with isRead and history
	 * already set; the result is always false.
	 */
	@Override
	public boolean isReady() {
		markReadSections();
		updateSectionData();
		return false;
	}

	protected abstract void updateSectionData();

	@Override
	public SectionDescriptor getDescriptor() {
		// With no descriptor set, each call returns a fresh empty SectionDescriptor instead of
		// null, so changes made to that object are not kept between calls.
		return descriptor == null ? new SectionDescriptor() : descriptor;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dview_section_gird_view;
	}

	@Override
	public void setDescriptor(BaseMarker obj) {
		// Any marker that is not a SectionDescriptor makes this cast throw ClassCastException.
		this.descriptor = (SectionDescriptor) obj;
	}

	public abstract void setSelectedPosition(int selectedIndex);

	protected class SectionItemClickListener implements SectionViewNew.SectionNewClickListener {

		String label;

		public SectionItemClickListener(String label) {
			this.label = label;
		}

		@Override
		public void onSectionLongClick(MangaSectionEntity mangaSectionEntity, int itemPosition, int sectionType) {

		}

		@Override
		public void onSectionClick(MangaSectionEntity selectedSection, int itemPosition, int sectionType) {
			// Null sections are ignored; otherwise the controller gets the hosting activity, the
			// descriptor's saved index, the shared callback and the login toast text, and context
			// must be a BaseActivity or the cast throws.
			if (selectedSection == null) {
				return;
			}
			MangaSectionClickController.handleSectionClickSimple(
					(BaseActivity) context,
					descriptor.getSavedIndex(),
					selectedSection,
					sectionClickListener,
					ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1)
			);
		}
	}

	public DSectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DSectionView(Context context) {
		super(context);
	}
}
