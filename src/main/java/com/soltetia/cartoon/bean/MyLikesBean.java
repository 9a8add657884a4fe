/*
 * Wraps a list of likes with a total count that is kept separately and may differ from the list's
 * size, for example a total of 57 with 20 entries.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyLikesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private ArrayList<MyLikeBean> result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<MyLikeBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<MyLikeBean> result) {
        this.result = result;
    }
}
