/*
 * Wraps a list of ClubsResultBean entries under the field result. The list stays null until set,
 * and the getter returns the stored list itself.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The clubs a user has joined.
 */
public class ClubsBean implements Serializable {

    private static final long serialVersionUID = 5223822548038267273L;
    private ArrayList<ClubsResultBean> result;

    public ArrayList<ClubsResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<ClubsResultBean> result) {
        this.result = result;
    }
}
