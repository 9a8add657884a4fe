/*
 * Holds the inputs for a selectable grid: lists of views, labels and ids, a ratio starting at 0.5,
 * a position and a selected index starting at 0. Nothing ties the lists' lengths together or
 * checks selectedIndex against them.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

public class SelectableGridData implements BaseMarker {
    private ArrayList<View> views;
    private ArrayList<String> labels;
    private ArrayList<Integer> ids;
    /**
     * No range is enforced; any float, including zero or a negative value, is stored.
     */
    private float ratio = .5f;
    private int position;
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

    public float getRatio() {
        return ratio;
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

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }
}
