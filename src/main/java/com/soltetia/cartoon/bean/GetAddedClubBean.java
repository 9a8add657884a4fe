/*
 * Serializable holder for one page of joined clubs: a total count and a list of AddedClubInfoBean
 * entries, set and read through plain accessors.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAddedClubBean implements Serializable {

    private static final long serialVersionUID = -2431432554402671825L;
    private int total;
    /**
     * Null until setResult is called; getResult hands back this same list object.
     */
    private ArrayList<AddedClubInfoBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<AddedClubInfoBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<AddedClubInfoBean> result) {
        this.result = result;
    }
}
