package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.MangaSectionEntity;

/**
 * Per-item state for a section cell used with SectionViewNew: the section entity, its position,
 * sizing values and click listener.
 */
public class SectionNewItemData implements BaseMarker {
    private MangaSectionEntity section;
    private SectionViewNew.SectionNewClickListener clickListener;
    private int position;
    /**
     * Defaults are maxCount 10 and selectedState 0. Setters accept any value without checks, and
     * viewWidth and totalCount stay 0 until set.
     */
    private int maxCount = 10;
    private int selectedState = 0;
    private int totalCount;
    private int viewWidth;

    public MangaSectionEntity getSection() {
        return section;
    }

    public int getPosition() {
        return position;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSelectedState() {
        return selectedState;
    }

    public int getMaxCount() {
        return maxCount;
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

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setClickListener(SectionViewNew.SectionNewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
