/*
 * The outer class has no fields of its own and only nests Ad, which holds a list of Ads entries.
 * Each Ads entry describes one ad by id, type, sign settings, size and vendor data, all stored as
 * given.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ads of a rank section of the modular home page.
 */
public class TopAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A static nested class, so an Ad is created as TopAdBean.Ad without needing a TopAdBean
     * instance.
     */
    public static class Ad implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null until set; the getter hands out the stored list itself.
         */
        private ArrayList<Ads> ads;

        public ArrayList<Ads> getAds() {
            return ads;
        }

        public void setAds(ArrayList<Ads> ads) {
            this.ads = ads;
        }

        /**
         * The name Ads is also used for ReadingAdBean.Ads, a different class, so code that uses
         * both needs qualified names.
         */
        public static class Ads implements Serializable {

            private static final long serialVersionUID = 1L;

            private int adId;
            /**
             * Int codes such as adType, isShowAdSign, vendor and isIntergrated are stored without
             * checks and read 0 when unset.
             */
            private int adType;
            private int isShowAdSign;
            private String adSignUrl;
            /**
             * Width and height are ints that default to 0. A ratio such as height / width computed
             * from an unset entry divides by zero and throws ArithmeticException.
             */
            private int width;
            private int height;
            private int vendor;
            private String vendorName;
            /**
             * vendorPid is a String beside the int vendor code; nothing links the two, so each is
             * set on its own.
             */
            private String vendorPid;
            private int isIntergrated;

            public int getAdId() {
                return adId;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdType() {
                return adType;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public int getIsShowAdSign() {
                return isShowAdSign;
            }

            public void setIsShowAdSign(int isShowAdSign) {
                this.isShowAdSign = isShowAdSign;
            }

            public String getAdSignUrl() {
                return adSignUrl;
            }

            public void setAdSignUrl(String adSignUrl) {
                this.adSignUrl = adSignUrl;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getVendor() {
                return vendor;
            }

            public void setVendor(int vendor) {
                this.vendor = vendor;
            }

            public String getVendorName() {
                return vendorName;
            }

            public void setVendorName(String vendorName) {
                this.vendorName = vendorName;
            }

            public String getVendorPid() {
                return vendorPid;
            }

            public void setVendorPid(String vendorPid) {
                this.vendorPid = vendorPid;
            }

            public int getIsIntergrated() {
                return isIntergrated;
            }

            public void setIsIntergrated(int isIntergrated) {
                this.isIntergrated = isIntergrated;
            }
        }
    }
}
