/*
 * Turns the keyword-match response bean into a serializable list of KeywordMatchEntity rows, each
 * paired with the keywords the user typed.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetKeywordMatchBean;
import com.soltetia.cartoon.bean.KeywordMatchBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The search suggestions for the typed keywords: one KeywordMatchEntity per matching manga, in
 * the bean's order, each carrying the keywords.
 */
public class GetKeywordMatchEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible. Changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -2906395431981385310L;
    private ArrayList<KeywordMatchEntity> items;

    public GetKeywordMatchEntity() {
    }

    /**
     * A null bean, or one without mangas, leaves items null. Null entries of the bean's list are
     * skipped.
     */
    public GetKeywordMatchEntity(GetKeywordMatchBean bean, String keywords) {
        if (bean == null || bean.getMangas() == null) {
            return;
        }
        // An empty mangas list gives an empty, non-null items list. Callers therefore see this
        // differently from the null case.
        items = new ArrayList<KeywordMatchEntity>();
        for (KeywordMatchBean match : bean.getMangas()) {
            if (match != null) {
                // Every entry gets the same keywords string.
                items.add(new KeywordMatchEntity(match, keywords));
            }
        }
    }

    public ArrayList<KeywordMatchEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<KeywordMatchEntity> items) {
        this.items = items;
    }
}
