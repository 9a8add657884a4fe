/*
 * Converts a comment-dialog response bean into a list of CommentDialogEntity objects, one per
 * source comment, in the same order.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CommentDialogBean;
import com.soltetia.cartoon.bean.GetCommentDialogBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName GetCommentDialogEntity
 * @Description 单个评论框实体类
 */
public class GetCommentDialogEntity implements Serializable {

    private static final long serialVersionUID = -1597819332063658158L;
    private List<CommentDialogEntity> comments;

    public GetCommentDialogEntity(){

    }

    /**
     * comments stays null for a null bean or an empty comment list, so getComments() returns null
     * rather than an empty list in those cases.
     */
    public GetCommentDialogEntity(GetCommentDialogBean bean){
        if (bean != null){
            if(!StringUtils.isListEmpty(bean.getComments())){
                comments = new ArrayList<>();
                for(CommentDialogBean commentDialogBean : bean.getComments()){
                    comments.add(new CommentDialogEntity(commentDialogBean));
                }
            }
        }
    }

    /**
     * Returns the list the constructor built or the one last passed to setComments; no copy is
     * made.
     */
    public List<CommentDialogEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentDialogEntity> comments) {
        this.comments = comments;
    }

}
