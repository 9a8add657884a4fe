/*
 * Holds the banner list a home ad pager displays and a flag that gates ad requests for integrated
 * banners; the view reads it through getters and replaces it with a fresh default instance
 * whenever none is set.
 */
package com.soltetia.cartoon.activities.ui;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.HomeBannerEntity;

import java.util.ArrayList;

public class HomeAdsDescriptor implements BaseMarker {
    private ArrayList<HomeBannerEntity> banners;
    /**
     * Defaults to true; when false, requestManyPlatformAd returns null without sending any
     * request.
     */
    private boolean enabled = true;

    public ArrayList<HomeBannerEntity> getBanners() {
        return banners;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setBanners(ArrayList<HomeBannerEntity> banners) {
        this.banners = banners;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
