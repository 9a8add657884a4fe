/*
 * Holds one banner entry: an int id, a title, an image address, a target address and an int type.
 * There is no logic here, only plain getters and setters, and nothing checks which address is used
 * for which type.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CircleBannerBean implements Serializable {

    private static final long serialVersionUID = -6314406418397001385L;
    private int id;
    private String title;
    private String imgUrl;
    private String url;
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }
}
