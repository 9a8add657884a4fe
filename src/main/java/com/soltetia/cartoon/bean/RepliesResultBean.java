/*
 * One reply with id, content, post time and author. postTime is a String, so it is kept exactly as
 * given and never parsed here.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class RepliesResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String postTime;
    /**
     * The author is null until set, so code showing the name must check it first.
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

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }
}
