/*
 * Serializable value holder for one reading-page ad, with the same server fields as AdBean plus
 * adType and without the two request-time fields. It has only getters and setters: nothing is
 * checked or derived, so an unset int reads 0 and an unset string reads null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One reading-page ad (after the last page, or the recommendation page).
 */
public class AdCommDetailBean implements Serializable {

    /**
     * A fixed id of its own, separate from AdBean's, used for Java serialization.
     */
    private static final long serialVersionUID = -6405367705999626371L;
    private int adId;
    private String adSignUrl;
    /**
     * No meaning is given to adType values here; code that uses the bean compares them.
     */
    private int adType;
    /**
     * Minutes for which a closed ad stays hidden.
     */
    private int effectiveCloseTime;
    private int height;
    private int isIntergrated;
    private int isShowAdSign;
    private int shouldShowClose;
    private int vendor;
    private String vendorName;
    private String vendorPid;
    /**
     * Width and height are plain ints with no unit attached in this class.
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

    /**
     * Stored unchanged, whether zero or negative.
     */
    public void setEffectiveCloseTime(int effectiveCloseTime) {
        this.effectiveCloseTime = effectiveCloseTime;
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
