/*
 * Pairs a list of views with a list of labels; both start null, and the setters keep the caller's
 * lists.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

public class ViewListHolder implements BaseMarker {
    private ArrayList<View> views;
    /**
     * Set separately from views; nothing checks that the two lists have the same length.
     */
    private ArrayList<String> labels;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<View> getViews() {
        return views;
    }
    
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }
}
