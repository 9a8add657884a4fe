/*
 * Holds one circle banner (id, title, image URL, link URL and type) converted from a
 * CircleBannerBean. Strings pass through StringUtils.safeString, and a null bean leaves every
 * field at its default.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CircleBannerBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class CircleBannerEntity implements Serializable {

    private static final long serialVersionUID = -2190917995279256308L;
    private int id;
    private String title;
    private String imgUrl;
    private String url;
    private int type;

    public CircleBannerEntity() {
    }

    /**
     * Uses a null guard around the assignments instead of an early return. The effect is the same:
     * nothing is assigned when the bean is null.
     */
    public CircleBannerEntity(CircleBannerBean bean) {
        if(bean != null) {
            this.id = bean.getId();
            this.title = StringUtils.safeString(bean.getTitle());
            this.imgUrl = StringUtils.safeString(bean.getImgUrl());
            this.url = StringUtils.safeString(bean.getUrl());
            // The type is copied without checks, so its meaning rests on the bean's values.
            this.type = bean.getType();
        }
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
