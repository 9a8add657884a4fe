/*
 * Models the start page ad list together with the per-ad state kept with it. The outer bean
 * carries two version strings, the isWithWeight flag, the list of Ads and saveDate. Each Ads entry
 * mixes received fields (target, display and vendor settings, an optional MaterialBean) with the
 * app-side counters. The whole graph is written through Java serialization, so Ads and
 * MaterialBean must stay Serializable. No method here computes or checks anything, so every value
 * changes only when a caller sets it.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.module.xfad.MaterialBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The start page ads. saveDate, and each ad's counters and loadFail, are kept by the app
 * between starts; the server does not send them.
 */
public class GetStartPageAdsBean implements Serializable {

    private static final long serialVersionUID = 9106021445487077608L;
    /**
     * version and refreshVersion are two independent strings; nothing here compares or orders
     * them.
     */
    private String version;
    private String refreshVersion;
    /**
     * Stored as an int flag that defaults to 0; nothing in this class reads the weight values
     * based on it.
     */
    private int isWithWeight;
    private ArrayList<Ads> ads;
    /**
     * Kept as a string with no format enforced here, so any date comparison depends on the writer
     * and the reader using the same format.
     */
    private String saveDate;

    public String getVersion() {
        return version;
    }

    public String getRefreshVersion() {
        return refreshVersion;
    }

    public int getIsWithWeight() {
        return isWithWeight;
    }

    public ArrayList<Ads> getAds() {
        return ads;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRefreshVersion(String refreshVersion) {
        this.refreshVersion = refreshVersion;
    }

    public void setIsWithWeight(int isWithWeight) {
        this.isWithWeight = isWithWeight;
    }

    public void setAds(ArrayList<Ads> ads) {
        this.ads = ads;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    /**
     * Static nested, so an Ads serializes without a reference to an enclosing GetStartPageAdsBean.
     */
    public static class Ads implements Serializable {

        /**
         * Separate from the outer serialVersionUID; changing it breaks deserialization of stored
         * Ads even if the outer value is unchanged.
         */
        private static final long serialVersionUID = -1209880634080114243L;
        private String adsId;
        private String adsImageUrl;
        /**
         * skipType and the target fields below (webUrl, appUrl, the module route pair, the manga
         * ids) are stored side by side. The class neither clears nor checks the fields a given
         * skipType leaves unused.
         */
        private int skipType;
        private String webUrl;
        private String appUrl;
        private String moduleRouteURL;
        private String moduleRouteParams;
        /**
         * The manga ids are ints that default to 0, so an ad with no manga target reads mangaId 0
         * rather than null.
         */
        private int mangaId;
        private int mangaSectionId;
        private int mangaCategoryType;
        private int mangaSubcategoryId;
        /**
         * showDuration, canIgnore, weight and showLimitNum are stored raw with no bounds, so zero
         * or negative values pass through unchanged.
         */
        private int showDuration;
        private int canIgnore;
        private int weight;
        private int showLimitNum;
        private int isClickHide;
        private int isIntergrated;
        private int isShowAdSign;
        private String adSignUrl;
        private int vendor;
        private String vendorName;
        private String vendorPid;
        /**
         * May be null; serializing an Ads with a non-null material needs MaterialBean to be
         * Serializable, or writeObject throws NotSerializableException.
         */
        private MaterialBean material;
        /**
         * Both counters start at 0 and change only through their setters or deserialization.
         * Counting therefore means get, add one, set (read 5, store 6), and a plain int past
         * Integer.MAX_VALUE wraps to a negative number.
         */
        private int appShowNum;
        private int appClickNum;
        /**
         * Defaults to false, so a newly received ad counts as not failed until a caller marks it.
         */
        private boolean loadFail;

        public String getAdsId() {
            return adsId;
        }

        public String getAdsImageUrl() {
            return adsImageUrl;
        }

        public int getSkipType() {
            return skipType;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getModuleRouteURL() {
            return moduleRouteURL;
        }

        public String getModuleRouteParams() {
            return moduleRouteParams;
        }

        public int getMangaId() {
            return mangaId;
        }

        public int getMangaSectionId() {
            return mangaSectionId;
        }

        public int getMangaCategoryType() {
            return mangaCategoryType;
        }

        public int getMangaSubcategoryId() {
            return mangaSubcategoryId;
        }

        public int getShowDuration() {
            return showDuration;
        }

        public int getCanIgnore() {
            return canIgnore;
        }

        public int getWeight() {
            return weight;
        }

        public int getShowLimitNum() {
            return showLimitNum;
        }

        public int getIsClickHide() {
            return isClickHide;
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

        public int getVendor() {
            return vendor;
        }

        public String getVendorName() {
            return vendorName;
        }

        public String getVendorPid() {
            return vendorPid;
        }

        public MaterialBean getMaterial() {
            return material;
        }

        public int getAppShowNum() {
            return appShowNum;
        }

        public int getAppClickNum() {
            return appClickNum;
        }

        public boolean isLoadFail() {
            return loadFail;
        }

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public void setAdsImageUrl(String adsImageUrl) {
            this.adsImageUrl = adsImageUrl;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public void setModuleRouteURL(String moduleRouteURL) {
            this.moduleRouteURL = moduleRouteURL;
        }

        public void setModuleRouteParams(String moduleRouteParams) {
            this.moduleRouteParams = moduleRouteParams;
        }

        public void setMangaId(int mangaId) {
            this.mangaId = mangaId;
        }

        public void setMangaSectionId(int mangaSectionId) {
            this.mangaSectionId = mangaSectionId;
        }

        public void setMangaCategoryType(int mangaCategoryType) {
            this.mangaCategoryType = mangaCategoryType;
        }

        public void setMangaSubcategoryId(int mangaSubcategoryId) {
            this.mangaSubcategoryId = mangaSubcategoryId;
        }

        public void setShowDuration(int showDuration) {
            this.showDuration = showDuration;
        }

        public void setCanIgnore(int canIgnore) {
            this.canIgnore = canIgnore;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setShowLimitNum(int showLimitNum) {
            this.showLimitNum = showLimitNum;
        }

        public void setIsClickHide(int isClickHide) {
            this.isClickHide = isClickHide;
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

        public void setVendor(int vendor) {
            this.vendor = vendor;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public void setVendorPid(String vendorPid) {
            this.vendorPid = vendorPid;
        }

        public void setMaterial(MaterialBean material) {
            this.material = material;
        }

        public void setAppShowNum(int appShowNum) {
            this.appShowNum = appShowNum;
        }

        public void setAppClickNum(int appClickNum) {
            this.appClickNum = appClickNum;
        }

        public void setLoadFail(boolean loadFail) {
            this.loadFail = loadFail;
        }
    }
}
