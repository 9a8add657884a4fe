/*
 * Holds the inputs for a selectable list: lists of views, labels and ids, a position and a
 * selected index starting at 0. Each list is kept by reference, and nothing compares their
 * lengths.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

public class SelectableListData implements BaseMarker {
    private ArrayList<View> views;
    private ArrayList<String> labels;
    private ArrayList<Integer> ids;
    private int position;
    /**
     * Not checked against any list, so an index past the end or below zero is stored as given.
     */
    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }
}
