/*
 * Same shape as RepliesResultBean, except the time field is createTime instead of postTime, so
 * code moving data between the two must map that field by hand.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ReplyInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String createTime;
    /**
     * Null until set. It is held by reference, so edits to the UserInfoBean show in every bean
     * that shares it.
     */
    private UserInfoBean author;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }
}
