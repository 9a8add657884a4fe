/*
 * Holds the state of one ad row in a home rank section in plain fields, without the shared list
 * base: its own list of top ads, an int cursor, the row id and its group and child placement.
 * Callers set the list with setAds, read getCurrentAd and step with moveToNext. The cursor goes
 * back to 0 only when a different list object is passed.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.HomeRankThemeEntity;

import java.util.ArrayList;

/**
 * Ad row inside a home rank section. Holds the row's ads with a cursor to the one shown, the ad
 * id of the row (-1 when unset) and where the row sits: its section (group) and its position in
 * the section (child). A new ad list starts again from its first ad.
 */
public class AdDescriptor2 implements BaseMarker {

    private ArrayList<HomeRankThemeEntity.TopAd.Ads> ads;
    /**
     * Cursor into ads. moveToNext only increments it, so once it passes the end getCurrentAd
     * returns null instead of wrapping to the first ad.
     */
    private int index = 0;
    private int itemId = -1;
    private int childPosition;
    private int groupPosition;

    public void setAds(ArrayList<HomeRankThemeEntity.TopAd.Ads> ads) {
        // This compares references, not contents. Passing the same list again keeps the cursor, so
        // index 2 stays 2, while a new list holding equal items resets it to 0.
        if (ads != this.ads) {
            index = 0;
        }
        this.ads = ads;
    }

    public ArrayList<HomeRankThemeEntity.TopAd.Ads> getAdsList() {
        return ads;
    }

    /**
     * Null when there are no ads or the cursor has passed the last one.
     */
    public HomeRankThemeEntity.TopAd.Ads getCurrentAd() {
        if (ads == null || index < 0 || index >= ads.size()) {
            return null;
        }
        return ads.get(index);
    }

    public void moveToNext() {
        index++;
    }

    public void setAdId(int adId) {
        this.itemId = adId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    /**
     * The row's position within its section.
     */
    public int getPosition() {
        return childPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * The section the row belongs to.
     */
    public int getSectionId() {
        return groupPosition;
    }
}
