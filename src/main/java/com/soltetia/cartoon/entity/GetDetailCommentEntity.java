/*
 * Converts a hot-comment response bean into a list of HotCommentEntity objects in source order,
 * alongside a total count.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetDetailCommentBean;
import com.soltetia.cartoon.bean.HotCommentBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName GetDetailCommentEntity
 * @Description 热门评论实体类
 */
public class GetDetailCommentEntity implements Serializable {

    private static final long serialVersionUID = 1911323851306253671L;
    private int  total;
    private ArrayList<HotCommentEntity> comments;

    public GetDetailCommentEntity(){

    }

    /**
     * Only the comment list is read from the bean. total is not assigned here, so it stays 0 until
     * setTotal is called.
     */
    public GetDetailCommentEntity(GetDetailCommentBean bean){
        if (bean == null) return;

        // The list is allocated only when comments exist; with none, comments stays null, so
        // callers must null-check getComments().
        if(!StringUtils.isListEmpty(bean.getComments())){
            comments = new ArrayList<>();
            for(HotCommentBean hotCommentBean : bean.getComments()){
                comments.add(new HotCommentEntity(hotCommentBean));
            }
        }

    }

    public ArrayList<HotCommentEntity> getComments() {
        return comments;
    }

    public int getTotal() {
        return total;
    }

    public void setComments(ArrayList<HotCommentEntity> comments) {
        this.comments = comments;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
