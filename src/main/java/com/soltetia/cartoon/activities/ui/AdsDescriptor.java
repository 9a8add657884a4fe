/*
 * Carries carousel banner data, a list of banner entities plus an enabled flag, read and written
 * through plain accessors.
 */
package com.soltetia.cartoon.activities.ui;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.HomeBannerEntity;

import java.util.ArrayList;

/**
 * 轮播数据
 */

public class AdsDescriptor implements BaseMarker{
    /**
     * Null until setAds is called, and the list passed in is stored by reference.
     */
    private ArrayList<HomeBannerEntity> ads;
    /**
     * Starts true, so a new descriptor counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    public ArrayList<HomeBannerEntity> getAds() {
        return ads;
    }
    public void setAds(ArrayList<HomeBannerEntity> ads) {
        this.ads = ads;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
