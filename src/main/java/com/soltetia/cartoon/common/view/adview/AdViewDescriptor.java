/*
 * Describes one ad row among a topic's comments, adding a position and three flags to the
 * inherited ad list and cursor. Cursor moves go through the base's nextAd and setIndex, and three
 * getters return the same list. The autoLoad flag is read back through isV2Api, so a single setter
 * call decides both self-loading and the statistics path.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

/**
 * Ad row among a topic's comments. Holds the ad list and cursor, the row position, whether the
 * divider line shows and whether the row loads by itself; self-loading rows (the comment detail
 * list) report through the V2 ad statistics.
 */
public class AdViewDescriptor extends AdListDescriptor {

    private int position;
    /**
     * Read back through isLineVisible; it is false until set.
     */
    private boolean showDivider;
    private boolean autoLoad;
    private boolean showHeader;

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAdList() {
        return getAds();
    }

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAd() {
        return getAds();
    }

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAdInfo() {
        return getAds();
    }

    public void advance() {
        nextAd();
    }

    public void setCurrentIndex(int index) {
        setIndex(index);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isLineVisible() {
        return showDivider;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Self-loading rows report through the V2 statistics calls.
     */
    public boolean isV2Api() {
        return autoLoad;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
