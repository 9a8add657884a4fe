/*
 * Wraps the answer to sending a post: a server message, the post as a CircleSendPostBean and its
 * ShareBean. Each field is plain and may be null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer to sending a post: the post, how to share it and the server's message.
 */
public class CircleSendPostInfoBean implements Serializable {

    private static final long serialVersionUID = -8962436222640946699L;
    /**
     * Stored as given, and separate from the post. A message can be present while post is null.
     */
    private String message;
    private CircleSendPostBean post;
    private ShareBean share;

    public String getMessage() {
        return message;
    }

    public CircleSendPostBean getPost() {
        return post;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPost(CircleSendPostBean post) {
        this.post = post;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
