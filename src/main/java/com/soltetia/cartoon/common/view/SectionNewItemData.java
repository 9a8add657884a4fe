package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.MangaSectionEntity;

/**
 * Per-item state for a section cell used with SectionViewNew: the section entity, the manga id
 * that keys the purchase map (position), the cell state, theme mode, section type, item position
 * and click listener.
 */
public class SectionNewItemData implements BaseMarker {
    private MangaSectionEntity section;
    private SectionViewNew.SectionNewClickListener clickListener;
    private int position;
    /**
     * Defaults are sectionState 10 (SectionViewNew.STATE_DOWNLOAD) and themeMode 0
     * (SectionViewNew.STATE_NORMAL). Setters accept any value without checks, and itemPosition and
     * sectionType stay 0 until set.
     */
    private int sectionState = 10;
    private int themeMode = 0;
    private int sectionType;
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

    public SectionViewNew.SectionNewClickListener getClickListener() {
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

    public void setClickListener(SectionViewNew.SectionNewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
