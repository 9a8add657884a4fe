/*
 * Groups named lists of FacialBean into EmojiItem entries and pairs them with one FacialView click
 * listener shared by all groups, as a single BaseMarker item. Lists are stored and returned by
 * reference, and nothing here checks them for null or duplicates.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.FacialBean;

import java.util.ArrayList;

public class EmojiGroup implements BaseMarker {
    private ArrayList<EmojiItem> facialGroups;
    private FacialView.OnFacialItemClickListener facialListener;

    /**
     * An inner, non-static class, so each EmojiItem must be created through an EmojiGroup
     * instance.
     */
    public class EmojiItem {
        private ArrayList<FacialBean> facials;
        private String name;
        /**
         * Starts at -1 to mark an item whose position has not been set; callers must handle a
         * negative index.
         */
        private int index = -1;

        public ArrayList<FacialBean> getFacials() {
            return facials;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public void setFacials(ArrayList<FacialBean> facials) {
            this.facials = facials;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public FacialView.OnFacialItemClickListener getFacialListener() {
        return facialListener;
    }

    public ArrayList<EmojiItem> getFacialGroups() {
        return facialGroups;
    }

    public void setFacialListener(FacialView.OnFacialItemClickListener facialListener) {
        this.facialListener = facialListener;
    }

    public void setFacialGroups(ArrayList<EmojiItem> facialGroups) {
        this.facialGroups = facialGroups;
    }
}
