/*
 * Pairs a list of HomeMangaMoreResultBean entries with a ComicListAdBean and an int limit. All
 * three are stored as given, and nothing checks that the list size stays within limit.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeMangaMoreBean implements Serializable{
    private static final long serialVersionUID = -858319147533465947L;
    private ComicListAdBean comicListAd;
    private int limit;
    private ArrayList<HomeMangaMoreResultBean> mangas;

    public ComicListAdBean getComicListAd() {
        return comicListAd;
    }

    public int getLimit() {
        return limit;
    }

    public ArrayList<HomeMangaMoreResultBean> getMangas() {
        return mangas;
    }

    public void setComicListAd(ComicListAdBean comicListAd) {
        this.comicListAd = comicListAd;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMangas(ArrayList<HomeMangaMoreResultBean> mangas) {
        this.mangas = mangas;
    }
}
