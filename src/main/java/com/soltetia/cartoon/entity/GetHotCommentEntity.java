/*
 * Builds a serializable comment list from either of two response beans, turning each
 * HotCommentBean into a HotCommentEntity in order. Both constructors share the same conversion
 * loop, but only the GetDetailCommentBean one also copies a total, so with a GetHotCommentBean
 * total keeps its default of 0.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetDetailCommentBean;
import com.soltetia.cartoon.bean.GetHotCommentBean;
import com.soltetia.cartoon.bean.HotCommentBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHotCommentEntity implements Serializable {
    private static final long serialVersionUID = -6262383588567358752L;
    private int total;
    private ArrayList<HotCommentEntity> comments;

    public GetHotCommentEntity() {
    }

    public GetHotCommentEntity(GetHotCommentBean getHotCommentBean) {
        if(getHotCommentBean==null){
            return;
        }
        // comments stays null, not an empty ArrayList, when the bean's list is reported empty.
        if (!StringUtils.isEmpty(getHotCommentBean.getComments())) {
            comments = new ArrayList<>();
            for (HotCommentBean hotCommentBean : getHotCommentBean.getComments()) {
                comments.add(new HotCommentEntity(hotCommentBean));
            }
        }
    }

    /**
     * The parameter name matches the other constructor, but its type is GetDetailCommentBean,
     * whose comments are also HotCommentBean items.
     */
    public GetHotCommentEntity(GetDetailCommentBean getHotCommentBean) {
        if(getHotCommentBean==null){
            return;
        }
        if (!StringUtils.isEmpty(getHotCommentBean.getComments())) {
            comments = new ArrayList<>();
            for (HotCommentBean hotCommentBean : getHotCommentBean.getComments()) {
                comments.add(new HotCommentEntity(hotCommentBean));
            }
        }
        // Set after the list is built, and set even when no comments were converted.
        total=getHotCommentBean.getTotal();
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
