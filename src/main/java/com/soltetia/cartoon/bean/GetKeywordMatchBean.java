/*
 * Holds only a list of KeywordMatchBean entries behind a getter and setter. The list is null until
 * set, and the getter returns it directly, so callers share the same list.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The mangas matching the typed search keywords.
 */
public class GetKeywordMatchBean implements Serializable {

    private static final long serialVersionUID = -4452993929939438657L;
    private ArrayList<KeywordMatchBean> mangas;

    public ArrayList<KeywordMatchBean> getMangas() {
        return mangas;
    }

    public void setMangas(ArrayList<KeywordMatchBean> mangas) {
        this.mangas = mangas;
    }
}
