/*
 * Serializable page of followers: an int total and a list of MemberBean. No rule here ties total
 * to the list's size. The list is returned as stored and is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFollowersBean implements Serializable {

    private static final long serialVersionUID = 4275767510318115925L;
    private int total;
    private ArrayList<MemberBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<MemberBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<MemberBean> result) {
        this.result = result;
    }
}
