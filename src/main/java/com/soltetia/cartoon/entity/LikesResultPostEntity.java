/*
 * Keeps the id and text of the post that a like refers to, copied from a LikesResultPostBean
 * through StringUtils.safeString. LikesResultEntity always builds this object, even for a null
 * bean, which yields a post with both fields null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.LikesResultPostBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class LikesResultPostEntity implements Serializable {
    private static final long serialVersionUID = 8541891848687843818L;
    private String id;
    private String content;

    public LikesResultPostEntity(){

    }

    public LikesResultPostEntity(LikesResultPostBean bean){
        if (bean == null) return;
        id = StringUtils.safeString(bean.getId());
        content = StringUtils.safeString(bean.getContent());
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
