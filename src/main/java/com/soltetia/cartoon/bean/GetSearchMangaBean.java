/*
 * Holds a search result page: a total and the list of matching mangas. The two need not agree,
 * because total is only stored and never computed from result.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSearchMangaBean implements Serializable {

    private static final long serialVersionUID = 5133503369445470059L;
    private int total;
    private ArrayList<SearchMangaBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<SearchMangaBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<SearchMangaBean> result) {
        this.result = result;
    }
}
