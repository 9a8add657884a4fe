/*
 * Serializable holder for one ad's id, type, text, image and route, each field with a plain getter
 * and setter.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * The content of one of the app's own ads. adType 0 is an image only, 1 an image with its title.
 */
public class GetAditemBean implements Serializable {

    private static final long serialVersionUID = -4179863874187212051L;
    /**
     * Defaults to 0 when never set.
     */
    private int adId;
    /**
     * Stored as given; no setter limits it to the two values described above, so any other number
     * passes through unchanged.
     */
    private int adType;
    private String adTitle;
    private String adContent;
    private String adImage;
    /**
     * The route target and its parameters are kept as separate raw strings, and nothing here joins
     * or checks them.
     */
    private String adRouteUrl;
    private String adRouteParams;

    public int getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdContent() {
        return adContent;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdRouteUrl() {
        return adRouteUrl;
    }

    public String getAdRouteParams() {
        return adRouteParams;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public void setAdRouteUrl(String adRouteUrl) {
        this.adRouteUrl = adRouteUrl;
    }

    public void setAdRouteParams(String adRouteParams) {
        this.adRouteParams = adRouteParams;
    }
}
