/*
 * Describes one ad cell in a manga grid, adding grid position, list style, cover size and the
 * section flag to the inherited ad list and cursor. setAds resets the cursor when a different list
 * is given. isAdReady checks whether the ad under the cursor already carries content it can show.
 * Pairs of setters (setStyle and setAdType, setWidth and setItemWidth, setHeight and
 * setItemHeight) write the same field, so the last call wins.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

/**
 * Ad cell in a manga grid. Holds the ad list and cursor, the cell's grid position, the list style
 * (which also names the list in the ad tag), the cover size and whether the section line shows.
 * A new ad list starts again from its first ad.
 */
public class AdDescriptor4 extends AdListDescriptor {

    private int position;
    private int style;
    /**
     * Each cover dimension has two setters writing it: setWidth(100) followed by setItemWidth(80)
     * leaves 80.
     */
    private int coverWidth;
    private int coverHeight;
    private boolean showSection;
    private boolean adsVisible;
    private boolean cornerEnabled;
    private String source;
    private String adTag;

    @Override
    public void setAds(ArrayList<AdEntity.Ad.Ads> ads) {
        // The check compares references. Passing the current list again keeps the cursor where it
        // is. Any other object, including null when a list was held, restarts the cursor at 0
        // before the base stores the list.
        if (ads != getAds()) {
            setIndex(0);
        }
        super.setAds(ads);
    }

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

    /**
     * True when the ad under the cursor already holds its content (a platform material or the
     * app's own ad item), so it can be shown without a request.
     */
    public boolean isAdReady() {
        AdEntity.Ad.Ads ad = getCurrentAd();
        if (ad == null) {
            return false;
        }
        // Integrated ads (flag 1) are ready only when the platform bean has a non-empty batch.
        // Every other flag value falls through to the own-ad-item check, so flag 0 with an ad item
        // set counts as ready.
        if (ad.getIsIntergrated() == 1) {
            return ad.getmMangaPlatformAdBean() != null && ad.getmMangaPlatformAdBean().getBatch_ma() != null
                    && !ad.getmMangaPlatformAdBean().getBatch_ma().isEmpty();
        }
        return ad.getGetAditem() != null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The cell's position in the grid.
     */
    public int getPositionId() {
        return position;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Same as setStyle.
     */
    public void setAdType(int adType) {
        this.style = adType;
    }

    /**
     * The list style, used as the list part of the ad tag.
     */
    public int getListId() {
        return style;
    }

    public void setWidth(int width) {
        this.coverWidth = width;
    }

    /**
     * Same as setWidth.
     */
    public void setItemWidth(int width) {
        this.coverWidth = width;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setHeight(int height) {
        this.coverHeight = height;
    }

    /**
     * Same as setHeight.
     */
    public void setItemHeight(int height) {
        this.coverHeight = height;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setShowNewest(boolean showNewest) {
        this.showSection = showNewest;
    }

    /**
     * Whether the section line under the title shows, set with setShowNewest.
     */
    public boolean isShowSection() {
        return showSection;
    }

    public void setAdsVisible(boolean adsVisible) {
        this.adsVisible = adsVisible;
    }

    public void setCornerEnabled(boolean cornerEnabled) {
        this.cornerEnabled = cornerEnabled;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }
}
