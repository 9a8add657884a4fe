/*
 * Holds the inputs for a grid of views: the views and their labels, a span count starting at 4, an
 * offset starting at 0, a position and a click listener. Each setter stores its value as given,
 * lists by reference, with no checks.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

public class GridLayoutData implements BaseMarker {
    private ArrayList<View> views;
    private ArrayList<String> labels;
    private int spanCount = 4;
    private int offset = 0;
    private int position;
    /**
     * One listener for the whole holder, not one per view; it is null until set.
     */
    private View.OnClickListener clickListener;

    public int getSpanCount() {
        return spanCount;
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
