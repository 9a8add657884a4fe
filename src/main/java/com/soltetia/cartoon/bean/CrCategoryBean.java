/*
 * Groups one category listing: a limit, a list of CrClassifyMangaBean entries, a ComicListAdBean
 * ad block and a list of Category id/name pairs. Each is stored and returned by reference with no
 * checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CrCategoryBean implements Serializable {

    private static final long serialVersionUID = 2496421911474714016L;


    /**
     * No code here ties limit to the size of mangas.
     */
    private int limit;
    private ArrayList<CrClassifyMangaBean> mangas;
    private ComicListAdBean comicListAd;

    private ArrayList<Category> categorys;

    public ArrayList<Category> getCategorys() {
        return categorys;
    }

    public ComicListAdBean getComicListAd() {
        return comicListAd;
    }

    public int getLimit() {
        return limit;
    }

    public ArrayList<CrClassifyMangaBean> getMangas() {
        return mangas;
    }

    public void setCategorys(ArrayList<Category> categorys) {
        this.categorys = categorys;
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


    /**
     * As an inner class, each Category holds a hidden reference to its enclosing CrCategoryBean
     * and is serialized along with it.
     */
    public class Category implements Serializable {

        private static final long serialVersionUID = 1383836050308668190L;

        private int categoryId;

        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
