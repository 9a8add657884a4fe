/*
 * Wraps an int flag and a nested Ads holder whose only content is the list of ads above the
 * chapter section. That list is reached as getAds().getAdAboveChapterSection(), and either step
 * can return null when it was never set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail-page ad strategy: whether the ad reloads when the page shows again, and the ads above the chapter list.
 */
public class MangaDetailAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is an int, not a boolean, with no range check, and it reads 0 when unset.
     */
    private int adAboveRefreshIfReappear;
    private Ads ads;

    public int getAdAboveRefreshIfReappear() {
        return adAboveRefreshIfReappear;
    }

    public void setAdAboveRefreshIfReappear(int adAboveRefreshIfReappear) {
        this.adAboveRefreshIfReappear = adAboveRefreshIfReappear;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    /**
     * Being a static nested class, it holds no reference to an outer instance, so it can be
     * serialized and passed around on its own.
     */
    public static class Ads implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<AdBean> adAboveChapterSection;

        public ArrayList<AdBean> getAdAboveChapterSection() {
            return adAboveChapterSection;
        }

        public void setAdAboveChapterSection(ArrayList<AdBean> adAboveChapterSection) {
            this.adAboveChapterSection = adAboveChapterSection;
        }
    }
}
