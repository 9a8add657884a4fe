package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.MangaSectionEntity;

/**
 * Per-item state for a section cell: the section entity, its position, sizing values and click
 * listener.
 */
public class SectionItemData implements BaseMarker {
    private MangaSectionEntity section;
    private SectionView.SectionClickListener clickListener;
    private int position;
    /**
     * Defaults are maxCount 10 and selectedState 0. Setters store any value without range checks.
     */
    private int maxCount = 10;
    private int selectedState = 0;
    private int totalCount;
    /**
     * viewWidth and totalCount stay 0 until they are set explicitly.
     */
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

    public SectionView.SectionClickListener getClickListener() {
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

    public void setClickListener(SectionView.SectionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
