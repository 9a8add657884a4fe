/*
 * Holds a home page's banner list and theme list behind plain getters and setters. Both lists are
 * null until set, and each getter returns the stored list itself rather than a copy, so changes
 * made to it show in the bean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHomeBean implements Serializable {

    private static final long serialVersionUID = 2996157377303430190L;
    private ArrayList<HomeBannerBean> banners;
    private ArrayList<HomeThemeBean> themes;

    public ArrayList<HomeBannerBean> getBanners() {
        return banners;
    }

    public ArrayList<HomeThemeBean> getThemes() {
        return themes;
    }

    public void setBanners(ArrayList<HomeBannerBean> banners) {
        this.banners = banners;
    }

    public void setThemes(ArrayList<HomeThemeBean> themes) {
        this.themes = themes;
    }
}
