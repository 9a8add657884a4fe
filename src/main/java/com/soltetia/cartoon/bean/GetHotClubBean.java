/*
 * Holds one page of hot clubs: total as an int count and result as the list of ClubInfoBean
 * entries. Nothing here ties total to result's size, and result is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHotClubBean implements Serializable {

    private static final long serialVersionUID = 602386156863223433L;
    private int total;
    private ArrayList<ClubInfoBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<ClubInfoBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<ClubInfoBean> result) {
        this.result = result;
    }
}
