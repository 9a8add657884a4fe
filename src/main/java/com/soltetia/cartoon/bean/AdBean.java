/*
 * Serializable holder for one ad slot's settings, filled and read field by field, with no logic or
 * checks of its own. The server fields (id, sign, close rules, size, vendor) keep their raw int
 * and string values, so flags such as isShowAdSign arrive as numbers rather than booleans. Two
 * more fields carry state while the ad platform is asked for content.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.bean.MangaPlatformAdBean;

import java.io.Serializable;

/**
 * One ad slot above a manga's chapter list, as listed by the ad strategy. requestApiAds and
 * mMangaPlatformAdBean are not sent by the server: the view sets them while it asks the ad
 * platform for this slot's content.
 */
public class AdBean implements Serializable {

    /**
     * Fixed, so serialized instances are matched by this id rather than by one computed from the
     * class shape.
     */
    private static final long serialVersionUID = -8935727441361025073L;
    private int adId;
    private String adSignUrl;
    private int effectiveCloseTime;
    private int height;
    /**
     * isIntergrated, isShowAdSign and shouldShowClose are ints, so whatever value the server sends
     * is stored as is.
     */
    private int isIntergrated;
    private int isShowAdSign;
    private int shouldShowClose;
    private int vendor;
    private String vendorName;
    private String vendorPid;
    private int width;
    /**
     * False until the view sets it.
     */
    private boolean requestApiAds;
    /**
     * Null until the view stores a platform ad; an AdBean can only be serialized while this field
     * is null or holds a serializable object.
     */
    private MangaPlatformAdBean mMangaPlatformAdBean;

    public int getAdId() {
        return adId;
    }

    public String getAdSignUrl() {
        return adSignUrl;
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

    public boolean isRequestApiAds() {
        return requestApiAds;
    }

    /**
     * The getter and setter keep the field's m prefix in their names.
     */
    public MangaPlatformAdBean getmMangaPlatformAdBean() {
        return mMangaPlatformAdBean;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdSignUrl(String adSignUrl) {
        this.adSignUrl = adSignUrl;
    }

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

    public void setRequestApiAds(boolean requestApiAds) {
        this.requestApiAds = requestApiAds;
    }

    public void setmMangaPlatformAdBean(MangaPlatformAdBean mMangaPlatformAdBean) {
        this.mMangaPlatformAdBean = mMangaPlatformAdBean;
    }
}
