/*
 * Collects the state a manga detail page reads back through getters. Every setter stores its value
 * unchecked, and lists are kept by reference. The only coupling is that setSections also marks the
 * sections as loaded, while setSectionsLoaded changes that flag on its own.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

import java.util.ArrayList;

/**
 * State for a manga detail page: the detail entity, the read history, the section list, the
 * newest section's name and time, the section type, and the sort order, read section and
 * expansion state.
 */
public class MangaDetailData implements BaseMarker {
    private GetDetailEntity detail;
    private ReadhistoryInfoEntity history;
    private ArrayList<MangaSectionEntity> sections;
    /**
     * Becomes true on any setSections call, even with a null or empty list; only setSectionsLoaded
     * sets it back to false.
     */
    private boolean sectionsLoaded;
    /**
     * newestTime and newestSectionName are plain strings set separately; nothing here parses the
     * time or checks it against the name.
     */
    private String newestTime;
    public static final int MODE_SECTIONS = 0;
    public static final int MODE_GRID = 1;
    private String newestSectionName;
    /**
     * Starts collapsed; only setExpanded changes it.
     */
    private boolean expanded = false;
    /**
     * Starts at 0; no section type values are defined in this class.
     */
    private int sectionType;
	/**
	 * Kept by reference and null until setGridListener is called.
	 */
	private MangaDetailGridView.GridTopListener gridListener;
	/**
	 * -1 means no read history. previousIndex (the manga id) uses the same -1 marker.
	 */
	private int currentSectionId = -1;
	/**
	 * Independent of currentSectionId; setting one never changes the other.
	 */
	private int previousIndex = -1;
	
	/**
	 * The section sort order: 1 keeps the loaded order, 0 shows the sections reversed.
	 */
	private int sortOrder = 1;
	
    public void setSections(ArrayList<MangaSectionEntity> sections) {
        this.sections = sections;
        sectionsLoaded = true;
    }

    public ArrayList<MangaSectionEntity> getSections() {
        return sections;
    }

    public int getCurrentSectionId() {
        return currentSectionId;
    }

    public int getPreviousIndex() {
        return previousIndex;
    }

    public MangaDetailGridView.GridTopListener getGridListener() {
        return gridListener;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSectionType() {
        return sectionType;
    }

    public String getNewestSectionName() {
        return newestSectionName;
    }

    public String getNewestTime() {
        return newestTime;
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
    
    public void setCurrentSectionId(int currentSectionId) {
        this.currentSectionId = currentSectionId;
    }

    public void setPreviousIndex(int previousIndex) {
        this.previousIndex = previousIndex;
    }

    public void setGridListener(MangaDetailGridView.GridTopListener gridListener) {
        this.gridListener = gridListener;
    }

    /**
     * Any int is stored; no meaning is given here to values other than 1 and 0.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSectionsLoaded(boolean sectionsLoaded) {
        // Changes only the flag and keeps the stored list, so false with a non-null list is
        // possible.
        this.sectionsLoaded = sectionsLoaded;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setNewestSectionName(String newestSectionName) {
        this.newestSectionName = newestSectionName;
    }

    public void setNewestTime(String newestTime) {
        this.newestTime = newestTime;
    }

    public void setDetail(GetDetailEntity detail) {
        this.detail = detail;
    }

    public void setHistory(ReadhistoryInfoEntity history) {
        this.history = history;
    }
}
