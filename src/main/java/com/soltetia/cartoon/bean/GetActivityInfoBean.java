/*
 * Serializable holder of the activity data: two show flags, text and image strings, a route URL
 * with its parameter string, two counters, and the pop-up's title and text. Every member is a
 * direct getter or setter with no checks, so each value is exactly what was last set or
 * deserialized.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A manga's reservation activity and its pop-up.
 */
public class GetActivityInfoBean implements Serializable {

    private static final long serialVersionUID = -2698066261407757902L;
    /**
     * Both flags default to false when never set, so a missing value reads as not shown.
     */
    private boolean isShow;
    private boolean isShowPop;
    private String activityContent;
    private String activityBg;
    private String activityImg;
    private String activityRouteUrl;
    /**
     * Stored as one raw string; this class never parses or validates it.
     */
    private String activityRouteParams;
    /**
     * Both counts default to 0, and no setter rejects negative values.
     */
    private int alreadyBooked;
    private int issuedPrizes;
    /**
     * Null until set, so callers must handle missing pop-up text.
     */
    private String popTitle;
    private String popContent;

    public boolean getIsShow() {
        return isShow;
    }

    public boolean getIsShowPop() {
        return isShowPop;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getActivityBg() {
        return activityBg;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public String getActivityRouteUrl() {
        return activityRouteUrl;
    }

    public String getActivityRouteParams() {
        return activityRouteParams;
    }

    public int getAlreadyBooked() {
        return alreadyBooked;
    }

    public int getIssuedPrizes() {
        return issuedPrizes;
    }

    public String getPopTitle() {
        return popTitle;
    }

    public String getPopContent() {
        return popContent;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIsShowPop(boolean isShowPop) {
        this.isShowPop = isShowPop;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setActivityBg(String activityBg) {
        this.activityBg = activityBg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public void setActivityRouteUrl(String activityRouteUrl) {
        this.activityRouteUrl = activityRouteUrl;
    }

    public void setActivityRouteParams(String activityRouteParams) {
        this.activityRouteParams = activityRouteParams;
    }

    public void setAlreadyBooked(int alreadyBooked) {
        this.alreadyBooked = alreadyBooked;
    }

    public void setIssuedPrizes(int issuedPrizes) {
        this.issuedPrizes = issuedPrizes;
    }

    public void setPopTitle(String popTitle) {
        this.popTitle = popTitle;
    }

    public void setPopContent(String popContent) {
        this.popContent = popContent;
    }
}
