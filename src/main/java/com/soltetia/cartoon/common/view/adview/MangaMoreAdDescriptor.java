/*
 * Describes one ad cell in a "more mangas" row, built on the inherited ad list and cursor. Besides
 * the row position it keeps what the view needs for the title and the line under it: gravity, an
 * optional update time text and a hot count. Some names differ from what they hold: setColumnCount
 * sets the gravity and setShowLabel feeds isShowHot.
 */
package com.soltetia.cartoon.common.view.adview;

import android.view.Gravity;

import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

/**
 * Ad cell in a "more mangas" row. Holds the ad list and cursor, the row position, the title
 * gravity and what the line under the section shows: an update time text or the hot count.
 */
public class MangaMoreAdDescriptor extends AdListDescriptor {

    private int position;
    /**
     * Defaults to Gravity.LEFT, so a cell whose gravity is never set aligns its title left.
     */
    private int titleGravity = Gravity.LEFT;
    /**
     * With the defaults the update time is hidden and the hot label is shown.
     */
    private boolean showTime = false;
    private String timeText;
    private boolean showLabel = true;
    private int hotCount;
    private String adTag;

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAdData() {
        return getAds();
    }

    /**
     * The ad under the cursor, as getCurrentAd().
     */
    public AdEntity.Ad.Ads getAd() {
        return getCurrentAd();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The position of the row the cell belongs to.
     */
    public int getPositionId() {
        return position;
    }

    /**
     * Sets the title gravity; the rows pass Gravity.LEFT (3).
     */
    public void setColumnCount(int gravity) {
        this.titleGravity = gravity;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowUpdateTime() {
        return showTime;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getUpdateTime() {
        return timeText;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /**
     * Whether the hot count shows when no update time does, set with setShowLabel.
     */
    public boolean isShowHot() {
        return showLabel;
    }

    public int getHotCount() {
        return hotCount;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }
}
