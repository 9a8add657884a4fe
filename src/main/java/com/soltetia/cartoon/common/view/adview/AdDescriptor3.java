/*
 * Describes one ad row in a topic list, adding position, list type and badge flags to the
 * inherited ad list and cursor. The setters keep layout names while the getters read the flags as
 * badges: setShowCountdown feeds isShowWonderful, setShowBottomLine feeds isShowSupport and
 * setShowTopLine feeds isShowSource. getAdData and getAdInfo are two names for the same list.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

/**
 * Ad row in a topic list (hot topics or a circle's topics). Holds the ad list and cursor, the
 * row's list position, the list type the statistics are keyed by, and which badges the row shows.
 */
public class AdDescriptor3 extends AdListDescriptor {

    private int position;
    /**
     * Stored as given and returned by getReportKey. It is 0 until setListType is called.
     */
    private int listType;
    private boolean showHotTag;
    private boolean showCountdown;
    private boolean showBottomLine;
    private boolean showTopLine;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Cursor moves go through the inherited setIndex and nextAd, so this class keeps no cursor of
     * its own.
     */
    public void setCurrentIndex(int index) {
        setIndex(index);
    }

    public void moveToNext() {
        nextAd();
    }

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAdData() {
        return getAds();
    }

    /**
     * The whole ad list, as getAds().
     */
    public ArrayList<AdEntity.Ad.Ads> getAdInfo() {
        return getAds();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * The list type, which keys the ad statistics of the row.
     */
    public int getReportKey() {
        return listType;
    }

    public void setShowHotTag(boolean showHotTag) {
        this.showHotTag = showHotTag;
    }

    public boolean isShowHot() {
        return showHotTag;
    }

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    /**
     * The "wonderful" badge, set with setShowCountdown.
     */
    public boolean isShowWonderful() {
        return showCountdown;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    /**
     * The support badge, set with setShowBottomLine.
     */
    public boolean isShowSupport() {
        return showBottomLine;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    /**
     * The source label, set with setShowTopLine.
     */
    public boolean isShowSource() {
        return showTopLine;
    }
}
