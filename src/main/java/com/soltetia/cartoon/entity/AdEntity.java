/*
 * Converts four ad response shapes (hot-comment ads, detail-comment ads, ad-strategy results and
 * comic-list ads) into one serializable three-level model. AdEntity holds a list of Ad slots plus
 * placement data, and each Ad holds a list of Ads creatives. Each AdEntity constructor walks its
 * source list and builds one Ad per item, and each Ad constructor builds one Ads per creative, so
 * a single constructor call converts the whole tree in source order. Ad and Ads are non-static
 * inner classes, so each Ad is bound to the AdEntity that built it and each Ads to its Ad. Fields
 * that the chosen source does not supply keep Java defaults (null, 0, false).
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.ComicListAdBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.GetDetailCommentBean;
import com.soltetia.cartoon.bean.GetHotCommentBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AdEntity implements Serializable {

    private static final long serialVersionUID = 4678071231187373119L;
    /**
     * Slots in source order. This stays null, not empty, when the source is null or
     * StringUtils.isEmpty reports its list empty, so callers need a null check before iterating.
     */
    private ArrayList<Ad> ads;
    /**
     * Only the hot-comment and detail-comment constructors copy this value; the ad-strategy and
     * comic-list paths leave it 0.
     */
    private int refreshIfReappear;
    /**
     * Holds the source bean's array reference itself, because array assignment does not copy. It
     * is left null on the early-return path.
     */
    private int[] adIndexPosition;

    /**
     * Non-static inner class. Outside AdEntity it must be created as entity.new Ad(...), and
     * serializing an Ad also writes the AdEntity that encloses it.
     */
    public class Ad implements Serializable {

        private static final long serialVersionUID = -2635001626032435284L;
        /**
         * Creatives in this slot. This is null when the source slot is null or reports an empty
         * list, so getAds() can return null.
         */
        private ArrayList<Ads> ads;

        /**
         * Inner class of Ad, so each creative keeps a reference to its slot. Every constructor
         * copies the same twelve fields, and only the comic-list form also copies
         * effectiveCloseTime.
         */
        public class Ads implements Serializable {

            private static final long serialVersionUID = 330195287620070608L;
            private int adType;
            private int adId;
            private String adSignUrl;
            private int isShowAdSign;
            private int shouldShowClose;
            /**
             * None of the constructors sets getAditem, mangaPlatformAdBean, customAdSectionName or
             * requestApiAds. These fields get values only through their setters.
             */
            private GetAditemBean getAditem;
            private MangaPlatformAdBean mangaPlatformAdBean;
            private int width;
            private int height;
            private String customAdSectionName;
            private int vendor;
            private String vendorName;
            private String vendorPid;
            /**
             * The explicit false matches the Java default and stays false until setRequestApiAds
             * is called.
             */
            private boolean requestApiAds = false;
            private int isIntergrated;
            private String extraReport;
            private int effectiveCloseTime;

            /**
             * Leaves every field at its Java default, to be filled through the setters.
             */
            public Ads() {
            }

            /**
             * Copies the twelve shared fields from a hot-comment creative; effectiveCloseTime
             * stays 0.
             */
            public Ads(GetHotCommentBean.HotcommentAd.Ad.Ads ads) {
                this.adId = ads.getAdId();
                this.adSignUrl = ads.getAdSignUrl();
                this.shouldShowClose = ads.getShouldShowClose();
                this.width = ads.getWidth();
                this.height = ads.getHeight();
                this.isShowAdSign = ads.getIsShowAdSign();
                this.adType = ads.getAdType();
                this.vendor = ads.getVendor();
                this.vendorName = ads.getVendorName();
                this.vendorPid = ads.getVendorPid();
                this.isIntergrated = ads.getIsIntergrated();
                this.extraReport = ads.getExtraReport();
            }

            /**
             * Same twelve-field copy from a detail-comment creative; effectiveCloseTime stays 0
             * here too.
             */
            public Ads(GetDetailCommentBean.CommentAd.Ad.Ads ads) {
                this.adId = ads.getAdId();
                this.adSignUrl = ads.getAdSignUrl();
                this.shouldShowClose = ads.getShouldShowClose();
                this.width = ads.getWidth();
                this.height = ads.getHeight();
                this.isShowAdSign = ads.getIsShowAdSign();
                this.adType = ads.getAdType();
                this.vendor = ads.getVendor();
                this.vendorName = ads.getVendorName();
                this.vendorPid = ads.getVendorPid();
                this.isIntergrated = ads.getIsIntergrated();
                this.extraReport = ads.getExtraReport();
            }

            /**
             * Same twelve-field copy from an ad-strategy creative, again without
             * effectiveCloseTime.
             */
            public Ads(AdstrategyBean.Adstrategy.Ad.Ads ads) {
                this.adId = ads.getAdId();
                this.adSignUrl = ads.getAdSignUrl();
                this.shouldShowClose = ads.getShouldShowClose();
                this.width = ads.getWidth();
                this.height = ads.getHeight();
                this.isShowAdSign = ads.getIsShowAdSign();
                this.adType = ads.getAdType();
                this.vendor = ads.getVendor();
                this.vendorName = ads.getVendorName();
                this.vendorPid = ads.getVendorPid();
                this.isIntergrated = ads.getIsIntergrated();
                this.extraReport = ads.getExtraReport();
            }

            /**
             * This is the only constructor that reads effectiveCloseTime from its source. The
             * field can be non-zero only for creatives built from a comic-list ad or changed
             * through setEffectiveCloseTime.
             */
            public Ads(ComicListAdBean.Ad.Ads ads) {
                this.adId = ads.getAdId();
                this.adSignUrl = ads.getAdSignUrl();
                this.shouldShowClose = ads.getShouldShowClose();
                this.width = ads.getWidth();
                this.height = ads.getHeight();
                this.isShowAdSign = ads.getIsShowAdSign();
                this.adType = ads.getAdType();
                this.vendor = ads.getVendor();
                this.vendorName = ads.getVendorName();
                this.vendorPid = ads.getVendorPid();
                this.isIntergrated = ads.getIsIntergrated();
                this.extraReport = ads.getExtraReport();
                this.effectiveCloseTime = ads.getEffectiveCloseTime();
            }

            /**
             * No constructor sets the platform ad bean, so this getter returns null until
             * setmMangaPlatformAdBean is called.
             */
            public MangaPlatformAdBean getmMangaPlatformAdBean() {
                return mangaPlatformAdBean;
            }

            public void setmMangaPlatformAdBean(MangaPlatformAdBean mangaPlatformAdBean) {
                this.mangaPlatformAdBean = mangaPlatformAdBean;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public String getAdSignUrl() {
                return adSignUrl;
            }

            public void setAdSignUrl(String adSignUrl) {
                this.adSignUrl = adSignUrl;
            }

            public int getIsShowAdSign() {
                return isShowAdSign;
            }

            public void setIsShowAdSign(int isShowAdSign) {
                this.isShowAdSign = isShowAdSign;
            }

            public int getShouldShowClose() {
                return shouldShowClose;
            }

            public void setShouldShowClose(int shouldShowClose) {
                this.shouldShowClose = shouldShowClose;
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

            public int getAdType() {
                return adType;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public String getCustomAdSectionName() {
                return customAdSectionName;
            }

            public void setCustomAdSectionName(String customAdSectionName) {
                this.customAdSectionName = customAdSectionName;
            }

            public GetAditemBean getGetAditem() {
                return getAditem;
            }

            public void setGetAditem(GetAditemBean getAditem) {
                this.getAditem = getAditem;
            }

            public boolean isRequestApiAds() {
                return requestApiAds;
            }

            public void setRequestApiAds(boolean requestApiAds) {
                this.requestApiAds = requestApiAds;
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

            public String getExtraReport() {
                return extraReport;
            }

            public void setExtraReport(String extraReport) {
                this.extraReport = extraReport;
            }

            public int getEffectiveCloseTime() {
                return effectiveCloseTime;
            }

            public void setEffectiveCloseTime(int effectiveCloseTime) {
                this.effectiveCloseTime = effectiveCloseTime;
            }
        }

        public Ad() {
        }

        /**
         * Returns early when the slot is null or StringUtils.isEmpty reports its list empty, which
         * leaves ads null. Otherwise it wraps each creative in order; for example, a slot with
         * three creatives gives a three-element list.
         */
        public Ad(GetHotCommentBean.HotcommentAd.Ad ad) {
            if (ad == null || StringUtils.isEmpty(ad.getAds())) {
                return;
            }
            ads = new ArrayList<>();
            for (GetHotCommentBean.HotcommentAd.Ad.Ads item : ad.getAds()) {
                this.ads.add(new Ads(item));
            }
        }

        /**
         * Same conversion for a detail-comment slot, with the same null-or-empty early return.
         */
        public Ad(GetDetailCommentBean.CommentAd.Ad ad) {
            if (ad == null || StringUtils.isEmpty(ad.getAds())) {
                return;
            }
            ads = new ArrayList<>();
            for (GetDetailCommentBean.CommentAd.Ad.Ads item : ad.getAds()) {
                this.ads.add(new Ads(item));
            }
        }

        /**
         * Same conversion for an ad-strategy slot.
         */
        public Ad(AdstrategyBean.Adstrategy.Ad ad) {
            if (ad == null || StringUtils.isEmpty(ad.getAds())) {
                return;
            }
            ads = new ArrayList<>();
            for (AdstrategyBean.Adstrategy.Ad.Ads item : ad.getAds()) {
                this.ads.add(new Ads(item));
            }
        }

        /**
         * Same conversion for a comic-list slot. Each creative built here also carries
         * effectiveCloseTime.
         */
        public Ad(ComicListAdBean.Ad ad) {
            if (ad == null || StringUtils.isEmpty(ad.getAds())) {
                return;
            }
            ads = new ArrayList<>();
            for (ComicListAdBean.Ad.Ads item : ad.getAds()) {
                this.ads.add(new Ads(item));
            }
        }

        /**
         * Returns the live list, or null, rather than a copy, so changes made by the caller show
         * up in this slot.
         */
        public ArrayList<Ads> getAds() {
            return ads;
        }

        public void setAds(ArrayList<Ads> ads) {
            this.ads = ads;
        }

    }

    /**
     * Empty entity: ads and adIndexPosition are null and refreshIfReappear is 0.
     */
    public AdEntity() {
    }

    /**
     * A null or empty source returns before anything is set. Otherwise each source slot becomes an
     * inner Ad bound to this entity, and then placement and refresh data are copied.
     */
    public AdEntity(GetHotCommentBean.HotcommentAd ad) {
        if (ad == null || StringUtils.isEmpty(ad.getAds())) {
            return;
        }
        ads = new ArrayList<>();
        for (GetHotCommentBean.HotcommentAd.Ad item : ad.getAds()) {
            ads.add(new Ad(item));
        }
        // These copies come after the loop on the non-empty path, so a source with no slots also
        // loses its positions and refresh value.
        adIndexPosition = ad.getAdIndexPosition();
        refreshIfReappear = ad.getRefreshIfReappear();
    }

    /**
     * Same steps as the hot-comment constructor, for detail-comment ads.
     */
    public AdEntity(GetDetailCommentBean.CommentAd ad) {
        if (ad == null || StringUtils.isEmpty(ad.getAds())) {
            return;
        }
        ads = new ArrayList<>();
        for (GetDetailCommentBean.CommentAd.Ad item : ad.getAds()) {
            ads.add(new Ad(item));
        }
        adIndexPosition = ad.getAdIndexPosition();
        refreshIfReappear = ad.getRefreshIfReappear();
    }

    /**
     * Copies only the slots and positions. No refresh value is read, so getRefreshIfReappear
     * returns 0 for strategy ads.
     */
    public AdEntity(AdstrategyBean.Adstrategy ad) {
        if (ad == null || StringUtils.isEmpty(ad.getAds())) {
            return;
        }
        ads = new ArrayList<>();
        for (AdstrategyBean.Adstrategy.Ad item : ad.getAds()) {
            ads.add(new Ad(item));
        }
        adIndexPosition = ad.getAdIndexPosition();
    }

    /**
     * Like the strategy constructor, this leaves refreshIfReappear at 0.
     */
    public AdEntity(ComicListAdBean ad) {
        if (ad == null || StringUtils.isEmpty(ad.getAds())) {
            return;
        }
        ads = new ArrayList<>();
        for (ComicListAdBean.Ad item : ad.getAds()) {
            ads.add(new Ad(item));
        }
        adIndexPosition = ad.getAdIndexPosition();
    }

    public int[] getAdIndexPosition() {
        return adIndexPosition;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Ad> getAds() {
        return ads;
    }

    public int getRefreshIfReappear() {
        return refreshIfReappear;
    }

    public void setAdIndexPosition(int[] adIndexPosition) {
        this.adIndexPosition = adIndexPosition;
    }

    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    public void setRefreshIfReappear(int refreshIfReappear) {
        this.refreshIfReappear = refreshIfReappear;
    }
}
