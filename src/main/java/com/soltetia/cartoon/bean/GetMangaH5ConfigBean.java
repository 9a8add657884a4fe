/*
 * Holds one image banner configuration: an int switch, the image address and the link address. An
 * unset bean reads enable 0, so going by the class note it shows nothing, and its strings stay
 * null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * enable 1 shows the image linking to url.
 */
public class GetMangaH5ConfigBean implements Serializable {

    private static final long serialVersionUID = 1684418178634589162L;
    private int enable;
    private String imageUrl;
    private String url;

    public int getEnable() {
        return enable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
