/*
 * Serializable list of ads with a version string. Each entry is an AdsItem that holds its title,
 * description and image, a skip type with a SkipType3Bean parameter, and an ad-sign flag with its
 * image URL. All members are plain getters and setters that store and return references as given.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAdsBean implements Serializable {

    private static final long serialVersionUID = 6952213614546202630L;
    /**
     * Kept as a string and never compared or parsed here.
     */
    private String version;
    /**
     * Null until set, and getAdsItems returns this same list rather than a copy.
     */
    private ArrayList<AdsItem> adsItems;

    public String getVersion() {
        return version;
    }

    public ArrayList<AdsItem> getAdsItems() {
        return adsItems;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAdsItems(ArrayList<AdsItem> adsItems) {
        this.adsItems = adsItems;
    }

    /**
     * Static nested, so it can be serialized without an outer GetAdsBean instance; it carries its
     * own serialVersionUID.
     */
    public static class AdsItem implements Serializable {

        private static final long serialVersionUID = -654107830464116953L;
        private int adId;
        private int adType;
        private String title;
        private String description;
        private String imageUrl;
        /**
         * skipType and skipParam are stored independently, and nothing here checks that the
         * parameter matches the type.
         */
        private int skipType;
        private SkipType3Bean skipParam;
        /**
         * An int flag rather than a boolean, so any value the source sends is kept as is; it
         * defaults to 0.
         */
        private int isShowAdSign;
        /**
         * Null until set.
         */
        private String adSignUrl;

        public int getAdId() {
            return adId;
        }

        public int getAdType() {
            return adType;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getSkipType() {
            return skipType;
        }

        public SkipType3Bean getSkipParam() {
            return skipParam;
        }

        public int getIsShowAdSign() {
            return isShowAdSign;
        }

        public String getAdSignUrl() {
            return adSignUrl;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public void setSkipParam(SkipType3Bean skipParam) {
            this.skipParam = skipParam;
        }

        public void setIsShowAdSign(int isShowAdSign) {
            this.isShowAdSign = isShowAdSign;
        }

        public void setAdSignUrl(String adSignUrl) {
            this.adSignUrl = adSignUrl;
        }
    }
}
