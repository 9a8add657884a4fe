/*
 * Serializable wrapper around a single list of CommentDialogBean, which is returned by reference
 * and is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCommentDialogBean implements Serializable {

    private static final long serialVersionUID = -5489442158961163540L;
    private ArrayList<CommentDialogBean> comments;

    public ArrayList<CommentDialogBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentDialogBean> comments) {
        this.comments = comments;
    }
}
