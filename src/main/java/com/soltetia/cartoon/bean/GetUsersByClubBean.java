/*
 * Pairs an int total with an ArrayList of UserInfoBean entries and nothing else; total is stored
 * apart from the list, so it can differ from the list's size.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUsersByClubBean implements Serializable {

    private static final long serialVersionUID = 8987891098129316590L;
    private int total;
    private ArrayList<UserInfoBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<UserInfoBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<UserInfoBean> result) {
        this.result = result;
    }
}
