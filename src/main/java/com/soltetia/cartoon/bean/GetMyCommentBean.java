/*
 * Holds one page of the user's comments: total as an int count and result as the list of
 * MyCommentBean entries. Nothing here ties total to result's size, and result is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMyCommentBean implements Serializable {

    private static final long serialVersionUID = 4608903713917110297L;
    private int total;
    private ArrayList<MyCommentBean> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<MyCommentBean> getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResult(ArrayList<MyCommentBean> result) {
        this.result = result;
    }
}
