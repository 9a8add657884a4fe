/*
 * Holds one page of a club's posts as a total and a result list, filled through setters and read
 * through getters with no checks and no copying.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPostsByClubBean implements Serializable {

    private static final long serialVersionUID = 6812776042338941760L;
    private int total;
    /**
     * Returned by reference and null until set; total is only stored, so its value need not match
     * this list's size.
     */
    private ArrayList<CircleUnderPostBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<CircleUnderPostBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<CircleUnderPostBean> result) {
        this.result = result;
    }
}
