/*
 * Holds the reader's ad settings in two layers: an outer AdAfterLastPage object with an
 * adRecommend int, and an Ads object with ad lists and their display sizes. The same two names
 * recur at both levels with different types, so the class a getter belongs to decides which one is
 * meant. Getters hand back the stored references, so a caller that edits a returned object or list
 * edits this bean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ad strategy of the reader: the ad after the last page and the recommendation ad.
 */
public class ReadingAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is a settings object, not the ad list; the list with the same name lives in Ads.
     */
    private AdAfterLastPage adAfterLastPage;
    /**
     * This is an int here, while Ads.adRecommend is a list; an unset value reads as 0.
     */
    private int adRecommend;
    /**
     * Null until set, so reading the nested lists needs a null check first.
     */
    private Ads ads;

    public AdAfterLastPage getAdAfterLastPage() {
        return adAfterLastPage;
    }

    public void setAdAfterLastPage(AdAfterLastPage adAfterLastPage) {
        this.adAfterLastPage = adAfterLastPage;
    }

    public int getAdRecommend() {
        return adRecommend;
    }

    public void setAdRecommend(int adRecommend) {
        this.adRecommend = adRecommend;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    /**
     * Two int settings for the after-last-page ad, each 0 when not set. Values are stored as given
     * and are not limited to 0 or 1.
     */
    public static class AdAfterLastPage implements Serializable {

        private static final long serialVersionUID = 1L;

        private int isOpen;
        private int onlyInLastSection;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getOnlyInLastSection() {
            return onlyInLastSection;
        }

        public void setOnlyInLastSection(int onlyInLastSection) {
            this.onlyInLastSection = onlyInLastSection;
        }
    }

    /**
     * Holds two lists of AdCommDetailBean, int VIP values, and a width and height for each list
     * name. Lists and sizes are set separately, so nothing keeps a list and its size in step.
     */
    public static class Ads implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Returned and stored without copying; null until set, and it may be empty.
         */
        private ArrayList<AdCommDetailBean> adAfterLastPage;
        private ArrayList<AdCommDetailBean> adRecommend;
        private int isVipRemoveAdAfterLastPage;
        private int isVipRemoveAdRecommend;
        /**
         * Sizes default to 0 when unset, so a caller computing an aspect ratio from them must
         * guard against division by zero.
         */
        private int adAfterLastPageWidth;
        private int adAfterLastPageHeight;
        private int adRecommendWidth;
        private int adRecommendHeight;

        public ArrayList<AdCommDetailBean> getAdAfterLastPage() {
            return adAfterLastPage;
        }

        public void setAdAfterLastPage(ArrayList<AdCommDetailBean> adAfterLastPage) {
            this.adAfterLastPage = adAfterLastPage;
        }

        public ArrayList<AdCommDetailBean> getAdRecommend() {
            return adRecommend;
        }

        public void setAdRecommend(ArrayList<AdCommDetailBean> adRecommend) {
            this.adRecommend = adRecommend;
        }

        public int getIsVipRemoveAdAfterLastPage() {
            return isVipRemoveAdAfterLastPage;
        }

        public void setIsVipRemoveAdAfterLastPage(int isVipRemoveAdAfterLastPage) {
            this.isVipRemoveAdAfterLastPage = isVipRemoveAdAfterLastPage;
        }

        public int getIsVipRemoveAdRecommend() {
            return isVipRemoveAdRecommend;
        }

        public void setIsVipRemoveAdRecommend(int isVipRemoveAdRecommend) {
            this.isVipRemoveAdRecommend = isVipRemoveAdRecommend;
        }

        public int getAdAfterLastPageWidth() {
            return adAfterLastPageWidth;
        }

        public void setAdAfterLastPageWidth(int adAfterLastPageWidth) {
            this.adAfterLastPageWidth = adAfterLastPageWidth;
        }

        public int getAdAfterLastPageHeight() {
            return adAfterLastPageHeight;
        }

        public void setAdAfterLastPageHeight(int adAfterLastPageHeight) {
            this.adAfterLastPageHeight = adAfterLastPageHeight;
        }

        public int getAdRecommendWidth() {
            return adRecommendWidth;
        }

        public void setAdRecommendWidth(int adRecommendWidth) {
            this.adRecommendWidth = adRecommendWidth;
        }

        public int getAdRecommendHeight() {
            return adRecommendHeight;
        }

        public void setAdRecommendHeight(int adRecommendHeight) {
            this.adRecommendHeight = adRecommendHeight;
        }
    }
}
