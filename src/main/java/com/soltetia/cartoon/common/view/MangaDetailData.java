package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

import java.util.ArrayList;

/**
 * State for a manga detail page: the detail entity, the read history, the section list, and the
 * paging, selection and expansion state.
 */
public class MangaDetailData implements BaseMarker {
    private GetDetailEntity detail;
    private ReadhistoryInfoEntity history;
    private ArrayList<MangaSectionEntity> sections;
    private boolean sectionsLoaded;
    private String sectionTitle;
    public static final int MODE_SECTIONS = 0;
    public static final int MODE_GRID = 1;
    private String sectionId;
    private boolean expanded = false;
    private int totalCount;
	private MangaDetailGridView.GridTopListener gridListener;
	/**
	 * -1 means nothing is selected. Valid indexes start at 0, and previousIndex uses the same -1
	 * marker.
	 */
	private int selectedIndex = -1;
	private int previousIndex = -1;
	
	/**
	 * Pages count from 1, not 0.
	 */
	private int page = 1;
	
    /**
     * Setting the list always marks sections as loaded, even for null or an empty list.
     * isSectionsLoaded therefore separates a list that was set from one never set, not empty from
     * non-empty.
     */
    public void setSections(ArrayList<MangaSectionEntity> sections) {
        this.sections = sections;
        sectionsLoaded = true;
    }

    public ArrayList<MangaSectionEntity> getSections() {
        return sections;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getPreviousIndex() {
        return previousIndex;
    }

    public MangaDetailGridView.GridTopListener getGridListener() {
        return gridListener;
    }

    public int getPage() {
        return page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public GetDetailEntity getDetail() {
        return detail;
    }

    public ReadhistoryInfoEntity getHistory() {
        return history;
    }

    public boolean isSectionsLoaded() {
        return sectionsLoaded;
    }

    public boolean isExpanded() {
        return expanded;
    }
    
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPreviousIndex(int previousIndex) {
        this.previousIndex = previousIndex;
    }

    public void setGridListener(MangaDetailGridView.GridTopListener gridListener) {
        this.gridListener = gridListener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Changes only the flag. The stored list is left as it is.
     */
    public void setSectionsLoaded(boolean sectionsLoaded) {
        this.sectionsLoaded = sectionsLoaded;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setDetail(GetDetailEntity detail) {
        this.detail = detail;
    }

    public void setHistory(ReadhistoryInfoEntity history) {
        this.history = history;
    }
}
