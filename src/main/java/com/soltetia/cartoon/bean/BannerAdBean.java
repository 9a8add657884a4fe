/*
 * Describes the ads placed into the home banner carousel, using two parallel fields. The int array
 * gives carousel positions and the ads list gives the slot for each position. Each slot carries
 * its own show duration and an ordered list of candidate ads, and each candidate names its vendor
 * and its ad-sign settings. Only plain getters and setters appear here, so pairing the array with
 * the list is left to the caller.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ads placed into the home banner carousel: ads.get(i) goes to the 1-based carousel position
 * adIndexPosition[i].
 */
public class BannerAdBean implements Serializable {

    private static final long serialVersionUID = -4884677015212845553L;
    /**
     * Nothing here checks that the array and the ads list have the same length. With positions {2,
     * 5} and a single slot, position 5 has no slot.
     */
    private int[] adIndexPosition;
    private ArrayList<Ad> ads;

    /**
     * Returns the stored array itself, so a caller writing into it changes this bean.
     */
    public int[] getAdIndexPosition() {
        return adIndexPosition;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public void setAdIndexPosition(int[] adIndexPosition) {
        this.adIndexPosition = adIndexPosition;
    }

    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    public static class Ad implements Serializable {

        private static final long serialVersionUID = 7514729521428905150L;
        /**
         * Each slot has its own duration, and it stays 0 until set.
         */
        private int showDurationMillisecond;
        /**
         * The candidate ads of this slot, tried in order.
         */
        private ArrayList<Ads> ads;

        public int getShowDurationMillisecond() {
            return showDurationMillisecond;
        }

        public ArrayList<Ads> getAds() {
            return ads;
        }

        public void setShowDurationMillisecond(int showDurationMillisecond) {
            this.showDurationMillisecond = showDurationMillisecond;
        }

        public void setAds(ArrayList<Ads> ads) {
            this.ads = ads;
        }

        public static class Ads implements Serializable {

            /**
             * Each candidate describes one vendor's ad, through an int vendor code, a vendor name
             * and a vendor pid.
             */
            private static final long serialVersionUID = 7296066512113070719L;
            private int adId;
            private int vendor;
            private String vendorName;
            private String vendorPid;
            /**
             * isIntergrated and isShowAdSign are ints, not booleans. The name isIntergrated is
             * used as written by both of its accessors.
             */
            private int isIntergrated;
            private int isShowAdSign;
            /**
             * Stored separately from isShowAdSign. Nothing here makes the address depend on that
             * flag.
             */
            private String adSignUrl;

            public int getAdId() {
                return adId;
            }

            public int getVendor() {
                return vendor;
            }

            public String getVendorName() {
                return vendorName;
            }

            public String getVendorPid() {
                return vendorPid;
            }

            public int getIsIntergrated() {
                return isIntergrated;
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

            public void setVendor(int vendor) {
                this.vendor = vendor;
            }

            public void setVendorName(String vendorName) {
                this.vendorName = vendorName;
            }

            public void setVendorPid(String vendorPid) {
                this.vendorPid = vendorPid;
            }

            public void setIsIntergrated(int isIntergrated) {
                this.isIntergrated = isIntergrated;
            }

            public void setIsShowAdSign(int isShowAdSign) {
                this.isShowAdSign = isShowAdSign;
            }

            public void setAdSignUrl(String adSignUrl) {
                this.adSignUrl = adSignUrl;
            }
        }
    }
}
