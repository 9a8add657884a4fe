/*
 * Pairs a total count with a list of CommentInfoBean. The count is set separately from the list,
 * so total need not equal result.size(), and result is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private ArrayList<CommentInfoBean> result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<CommentInfoBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<CommentInfoBean> result) {
        this.result = result;
    }
}
