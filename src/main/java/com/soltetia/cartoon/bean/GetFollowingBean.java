/*
 * Serializable page of following entries: an int total next to a list of FollowingBean. The two
 * are set independently, so total need not equal result.size(), and the list is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFollowingBean implements Serializable {

    private static final long serialVersionUID = 6040246112722612547L;
    private int total;
    private ArrayList<FollowingBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<FollowingBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<FollowingBean> result) {
        this.result = result;
    }
}
