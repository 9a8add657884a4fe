/*
 * Converts a ParentPostBean into a serializable record of a parent post: its author as a
 * MyCommentUserEntity, plus its content, time and id. Both constructors are package-private, so
 * only code in this package creates it.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ParentPostBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class ParentPostEntity implements Serializable {
    private static final long serialVersionUID = -8811722490155307481L;

    private MyCommentUserEntity author;
    private String content;
    private String postTime;
    private String id;


    ParentPostEntity() {
        super();
    }

    ParentPostEntity(ParentPostBean parentPostBean) {
        super();
        // A null bean leaves all four fields null.
        if (parentPostBean == null) {
            return;
        }
        // The null check keeps author null when the bean has none; without it, author would be a
        // MyCommentUserEntity whose fields were all left unset by its own null check.
        if (parentPostBean.getAuthor() != null) {
            this.author = new MyCommentUserEntity(parentPostBean.getAuthor());
        }
        this.postTime = StringUtils.nullToEmpty(parentPostBean.getPostTime());
        this.id = StringUtils.nullToEmpty(parentPostBean.getId());
        this.content = StringUtils.nullToEmpty(parentPostBean.getContent());
    }

    public MyCommentUserEntity getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setAuthor(MyCommentUserEntity author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }
}
