package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.MangaSectionEntity;

/**
 * Per-item state for a section cell: the section entity, the manga id that keys the purchase map
 * (position), the cell state, theme mode, section type, item position and click listener.
 */
public class SectionItemData implements BaseMarker {
    private MangaSectionEntity section;
    private SectionView.SectionClickListener clickListener;
    private int position;
    /**
     * Defaults are sectionState 10 (SectionView.STATE_DOWNLOAD) and themeMode 0
     * (SectionView.STATE_NORMAL). Setters store any value without range checks.
     */
    private int sectionState = 10;
    private int themeMode = 0;
    private int sectionType;
    /**
     * itemPosition and sectionType stay 0 until they are set explicitly.
     */
    private int itemPosition;

    public MangaSectionEntity getSection() {
        return section;
    }

    public int getPosition() {
        return position;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getSectionType() {
        return sectionType;
    }

    public int getThemeMode() {
        return themeMode;
    }

    public int getSectionState() {
        return sectionState;
    }

    public SectionView.SectionClickListener getClickListener() {
        return clickListener;
    }

    public void setSection(MangaSectionEntity section) {
        this.section = section;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    public void setSectionState(int sectionState) {
        this.sectionState = sectionState;
    }

    public void setClickListener(SectionView.SectionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
