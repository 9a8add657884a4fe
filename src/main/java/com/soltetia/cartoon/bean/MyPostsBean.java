/*
 * Wraps a list of the user's posts with a separate total; the two are not kept in step here, so
 * the total may exceed the list's size, for example 57 against 20.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPostsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private ArrayList<MyPostBean> result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<MyPostBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<MyPostBean> result) {
        this.result = result;
    }
}
