/*
 * Serializable wrapper around one list of MangaDetailBean. The getter returns the stored list
 * itself, which is null until setMangas runs.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBatchDetailBean implements Serializable {

    private static final long serialVersionUID = -1416717460690676118L;
    private ArrayList<MangaDetailBean> mangas;

    public ArrayList<MangaDetailBean> getMangas() {
        return mangas;
    }

    public void setMangas(ArrayList<MangaDetailBean> mangas) {
        this.mangas = mangas;
    }
}
