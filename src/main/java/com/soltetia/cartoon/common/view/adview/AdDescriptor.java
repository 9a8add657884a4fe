/*
 * Describes one ad row placed among a manga's comments, adding the row's list position and two
 * flags to the inherited ad list and cursor. Two getters read flags under other names: isCompact
 * returns the showLine flag and isPlatformV2 returns hotComment, so one call to
 * setHotComment(true) also moves the row onto the V2 statistics path.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

/**
 * Ad row among the comments of a manga. Besides the ad list and cursor it holds the row's list
 * position, whether the row is drawn compact (with a divider line) and whether it sits among the
 * hot comments; hot comment rows report through the V2 ad statistics.
 */
public class AdDescriptor extends AdListDescriptor {

    /**
     * List position of the row, stored as given with no range check.
     */
    private int position;
    private boolean showLine;
    /**
     * Read by both isHotComment and isPlatformV2, so the two answers can never differ.
     */
    private boolean hotComment;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Moves the cursor, e.g. 0 to start again from the first ad.
     */
    public void setAdIndex(int index) {
        setIndex(index);
    }

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAd() {
        return getAds();
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Compact rows show the divider line set with setShowLine.
     */
    public boolean isCompact() {
        return showLine;
    }

    public boolean isHotComment() {
        return hotComment;
    }

    public void setHotComment(boolean hotComment) {
        this.hotComment = hotComment;
    }

    /**
     * Hot comment rows report through the V2 statistics calls.
     */
    public boolean isPlatformV2() {
        return hotComment;
    }
}
