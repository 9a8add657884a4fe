/*
 * Holds one banner's display, routing, timing and vendor fields, plus a list of Ads entries that
 * repeat the same field set one level down. Ads has no list of its own, so the nesting stops at
 * two levels. Both classes implement Serializable, and serializing a banner also pulls in the
 * MaterialBean held in xfMaterial, so that object must be serializable too or be null.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.module.xfad.MaterialBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home (and game centre) banner; ads holds the third-party ads rotated in the same slot.
 */
public class HomeBannerBean implements Serializable {

    /**
     * Fixed at 1L; changing it makes banners serialized earlier unreadable, with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String title;
    private String imgUrl;
    /**
     * id is a String here while bannerid is an int, so they are two separate values and neither is
     * derived from the other.
     */
    private String id;
    private String url;
    private String moduleRouteURL;
    private String moduleRouteParams;
    /**
     * An int millisecond count; it is 0 until set, because nothing here supplies a default.
     */
    private int showDurationMillisecond;
    private int bannerid;
    /**
     * Holds a reference to a class from the module package; it is null until set and is part of
     * the serialized form whenever it is not null.
     */
    private MaterialBean xfMaterial;
    /**
     * isShowAdSign and adSignUrl are set independently; nothing here makes one depend on the
     * other.
     */
    private int isShowAdSign;
    private String adSignUrl;
    /**
     * vendor is an int code with no constants defined here and is stored next to vendorName and
     * vendorPid; nothing keeps the three in step.
     */
    private int vendor;
    private String vendorName;
    private String vendorPid;
    private int isIntergrated;
    /**
     * Null until setAds runs; the getter returns this same list, so adding or removing through it
     * changes the banner.
     */
    private ArrayList<Ads> ads;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleRouteURL() {
        return moduleRouteURL;
    }

    public void setModuleRouteURL(String moduleRouteURL) {
        this.moduleRouteURL = moduleRouteURL;
    }

    public String getModuleRouteParams() {
        return moduleRouteParams;
    }

    public void setModuleRouteParams(String moduleRouteParams) {
        this.moduleRouteParams = moduleRouteParams;
    }

    public int getShowDurationMillisecond() {
        return showDurationMillisecond;
    }

    public void setShowDurationMillisecond(int showDurationMillisecond) {
        this.showDurationMillisecond = showDurationMillisecond;
    }

    public int getBannerid() {
        return bannerid;
    }

    public void setBannerid(int bannerid) {
        this.bannerid = bannerid;
    }

    public MaterialBean getXfMaterial() {
        return xfMaterial;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setXfMaterial(MaterialBean xfMaterial) {
        this.xfMaterial = xfMaterial;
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

    public ArrayList<Ads> getAds() {
        return ads;
    }

    /**
     * Takes the list as given; passing null simply clears the field.
     */
    public void setAds(ArrayList<Ads> ads) {
        this.ads = ads;
    }

    /**
     * Mirrors every outer field except ads, so an entry cannot hold nested entries of its own. It
     * is a separate type, so values move between a banner and an entry only by copying fields one
     * by one.
     */
    public static class Ads implements Serializable {

        /**
         * A constant of its own, so Ads is versioned separately from the outer class.
         */
        private static final long serialVersionUID = 1L;

        private int type;
        private String title;
        private String imgUrl;
        private String id;
        private String url;
        private String moduleRouteURL;
        private String moduleRouteParams;
        /**
         * Kept per entry, so each entry can carry a value independent of the banner's.
         */
        private int showDurationMillisecond;
        private int bannerid;
        /**
         * Another MaterialBean reference, so each entry serialized with the banner also needs its
         * material to be serializable or null.
         */
        private MaterialBean xfMaterial;
        private int isShowAdSign;
        private String adSignUrl;
        private int vendor;
        private String vendorName;
        private String vendorPid;
        /**
         * An int, not a boolean, so any int value is kept as given; it is 0 until set.
         */
        private int isIntergrated;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getModuleRouteURL() {
            return moduleRouteURL;
        }

        public void setModuleRouteURL(String moduleRouteURL) {
            this.moduleRouteURL = moduleRouteURL;
        }

        public String getModuleRouteParams() {
            return moduleRouteParams;
        }

        public void setModuleRouteParams(String moduleRouteParams) {
            this.moduleRouteParams = moduleRouteParams;
        }

        public int getShowDurationMillisecond() {
            return showDurationMillisecond;
        }

        public void setShowDurationMillisecond(int showDurationMillisecond) {
            this.showDurationMillisecond = showDurationMillisecond;
        }

        public int getBannerid() {
            return bannerid;
        }

        public void setBannerid(int bannerid) {
            this.bannerid = bannerid;
        }

        /**
         * Returns the shared reference, not a copy.
         */
        public MaterialBean getXfMaterial() {
            return xfMaterial;
        }

        public void setXfMaterial(MaterialBean xfMaterial) {
            this.xfMaterial = xfMaterial;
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

        /**
         * The last setter; like the others it stores the int as given, with no range check.
         */
        public void setIsIntergrated(int isIntergrated) {
            this.isIntergrated = isIntergrated;
        }
    }
}
