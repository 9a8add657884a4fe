/*
 * Carries an ad payload for a comic list as three levels of serializable data. The outer bean
 * holds an index array and a list of Ad groups, each Ad holds a list of Ads entries, and each Ads
 * entry holds one ad's display settings. Ad and Ads are inner (non-static) classes, so an Ads can
 * only be created through an existing Ad, and an Ad through an existing ComicListAdBean, as in
 * outer.new Ad(). All members are plain getters and setters that store and return the given
 * references without copying or checking them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ComicListAdBean implements Serializable{

    /**
     * Fixed serialization version; each nested class declares its own, and changing any of them
     * breaks reading instances serialized before.
     */
    private static final long serialVersionUID = 7541907974591300865L;
    /**
     * 召回广告下标
     */
    private int[] adIndexPosition;

    /**
     * 召回广告
     */
    private ArrayList<Ad> ads;


    /**
     * 刷新广告展示间隔
     */
    private int refreshIfReappear;

    /**
     * Returns the stored array itself, so writes into it change this bean's positions; nothing
     * here checks that the indexes fall within ads or any other list.
     */
    public int[] getAdIndexPosition() {
        return adIndexPosition;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public int getRefreshIfReappear() {
        return refreshIfReappear;
    }

    public void setAdIndexPosition(int[] adIndexPosition) {
        this.adIndexPosition = adIndexPosition;
    }

    /**
     * The list is kept by reference, so later additions by the caller show up here.
     */
    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    public void setRefreshIfReappear(int refreshIfReappear) {
        this.refreshIfReappear = refreshIfReappear;
    }



    /**
     * As an inner class, each Ad keeps a hidden reference to its enclosing ComicListAdBean, and
     * serializing an Ad writes that enclosing bean too.
     */
    public class Ad implements Serializable {

        private static final long serialVersionUID = -6243173860256909581L;

        /**
         * Shares the name ads with the outer field but holds the inner Ads entries, not Ad groups.
         */
        private ArrayList<Ads> ads;

        public ArrayList<Ads> getAds() {
            return ads;
        }

        public void setAds(ArrayList<Ads> ads) {
            this.ads = ads;
        }



        /**
         * Nested one level deeper, each Ads references its enclosing Ad, which in turn references
         * the outer bean, so serializing a single entry writes the whole chain.
         */
        public class Ads implements Serializable {

            private static final long serialVersionUID = -1733525099508765406L;
            /**
             * The int fields default to 0 and the String fields to null when unset, and no setter
             * validates its value.
             */
            private int adId;

            private String adSignUrl;

            /**
             * 广告类型
             */
            private int adType;

            /**
             * 广告倒计时
             */
            private int effectiveCloseTime;

            /**
             * 扩展信息
             */
            private String extraReport;

            /**
             * 广告的高
             */
            private int height;

            /**
             * 是否集成接入
             */
            private int isIntergrated;

            /**
             * 是否显示广告标识
             */
            private int isShowAdSign;

            /**
             * 是否显示关闭
             */
            private int shouldShowClose;

            /**
             * 广告供应商
             */
            private int vendor;

            private String vendorName;

            /**
             * vendorPid is a String while vendor is an int; the two are independent fields with no
             * link enforced here.
             */
            private String vendorPid;

            /**
             * 广告的宽
             */
            private int width;

            public int getAdId() {
                return adId;
            }

            public String getAdSignUrl() {
                return adSignUrl;
            }

            public int getAdType() {
                return adType;
            }

            public int getEffectiveCloseTime() {
                return effectiveCloseTime;
            }

            public String getExtraReport() {
                return extraReport;
            }

            public int getHeight() {
                return height;
            }

            public int getIsIntergrated() {
                return isIntergrated;
            }

            public int getIsShowAdSign() {
                return isShowAdSign;
            }

            public int getShouldShowClose() {
                return shouldShowClose;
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

            public int getWidth() {
                return width;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public void setAdSignUrl(String adSignUrl) {
                this.adSignUrl = adSignUrl;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public void setEffectiveCloseTime(int effectiveCloseTime) {
                this.effectiveCloseTime = effectiveCloseTime;
            }

            public void setExtraReport(String extraReport) {
                this.extraReport = extraReport;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setIsIntergrated(int isIntergrated) {
                this.isIntergrated = isIntergrated;
            }

            public void setIsShowAdSign(int isShowAdSign) {
                this.isShowAdSign = isShowAdSign;
            }

            public void setShouldShowClose(int shouldShowClose) {
                this.shouldShowClose = shouldShowClose;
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

            public void setWidth(int width) {
                this.width = width;
            }


        }
    }
}
