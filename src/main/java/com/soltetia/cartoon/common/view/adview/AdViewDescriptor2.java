/*
 * Describes one ad cell in a column's manga grid, built on the inherited ad list and cursor. The
 * ad type is not stored here; it is passed to the base's setColumn. setAds restarts the cursor at
 * 0 whenever a different list object arrives. customSize is the only flag and is read back as
 * isLabelVisible.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

/**
 * Ad cell in a column's manga grid. Holds the ad list and cursor, the cell position, the ad type
 * (kept as the column), the cover size and whether the label under the name shows. A new ad list
 * starts again from its first ad.
 */
public class AdViewDescriptor2 extends AdListDescriptor {

    private int position;
    /**
     * Width and height are stored as given and are 0 until set.
     */
    private int width;
    private int height;
    private boolean customSize;
    private String pageId;

    @Override
    public void setAds(ArrayList<AdEntity.Ad.Ads> ads) {
        // The same list object keeps the cursor, while a new object resets it to 0 first, even if
        // its contents are equal.
        if (ads != getAds()) {
            setIndex(0);
        }
        super.setAds(ads);
    }

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAdList() {
        return getAds();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Kept as the column, which names the list in the page id.
     */
    public void setAdType(int adType) {
        setColumn(adType);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCustomSize(boolean customSize) {
        this.customSize = customSize;
    }

    /**
     * Cells sized by the list (setCustomSize(true)) show the label under the name.
     */
    public boolean isLabelVisible() {
        return customSize;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
