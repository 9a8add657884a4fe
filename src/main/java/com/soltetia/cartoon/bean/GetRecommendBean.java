/*
 * Carries a recommendation response: a version string and two separate lists, ordinary recommended
 * mangas and interstitial mangas. Each list is stored and returned by reference through plain
 * setters and getters.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecommendBean implements Serializable {

    private static final long serialVersionUID = -3192814507605376276L;
    private String version;
    private ArrayList<MangaRecommendBean> mangas;
    /**
     * Independent of mangas; either list stays null until set, so each needs its own null check
     * before iteration.
     */
    private ArrayList<InterstitialMangaBean> interstitialMangas;

    public String getVersion() {
        return version;
    }

    public ArrayList<MangaRecommendBean> getMangas() {
        return mangas;
    }

    public ArrayList<InterstitialMangaBean> getInterstitialMangas() {
        return interstitialMangas;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMangas(ArrayList<MangaRecommendBean> mangas) {
        this.mangas = mangas;
    }

    public void setInterstitialMangas(ArrayList<InterstitialMangaBean> interstitialMangas) {
        this.interstitialMangas = interstitialMangas;
    }
}
