/*
 * Holds one page of hot posts: total as an int count and result as the list of HotPostBean
 * entries. Nothing here ties total to result's size, and result is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHotPostBean implements Serializable {

    private static final long serialVersionUID = -4178245054076105494L;
    private int total;
    private ArrayList<HotPostBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<HotPostBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<HotPostBean> result) {
        this.result = result;
    }
}
