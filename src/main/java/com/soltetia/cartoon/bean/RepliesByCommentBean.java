/*
 * Pairs a reply count with a list of ReplyInfoBean. The two are set separately, so total need not
 * match result.size(), and result stays null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RepliesByCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private ArrayList<ReplyInfoBean> result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ReplyInfoBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<ReplyInfoBean> result) {
        this.result = result;
    }
}
