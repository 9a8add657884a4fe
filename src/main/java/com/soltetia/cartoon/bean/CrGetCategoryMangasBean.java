/*
 * Carries a page of category manga results with the same limit, mangas and comicListAd fields as
 * CrCategoryBean but no category list, each stored and returned by reference with no checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CrGetCategoryMangasBean implements Serializable {


    private static final long serialVersionUID = -6890039111086038303L;

    private ComicListAdBean comicListAd;
    private int limit;
    private ArrayList<CrClassifyMangaBean> mangas;

    public ComicListAdBean getComicListAd() {
        return comicListAd;
    }

    public int getLimit() {
        return limit;
    }

    public ArrayList<CrClassifyMangaBean> getMangas() {
        return mangas;
    }

    public void setComicListAd(ComicListAdBean comicListAd) {
        this.comicListAd = comicListAd;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMangas(ArrayList<CrClassifyMangaBean> mangas) {
        this.mangas = mangas;
    }


}
