/*
 * Holds one reply under a post: its id, time and text, the replying user, the user it answers in
 * parentAuthor, a like count, whether the viewer has liked it, and a sessionId. All members are
 * plain get/set pairs that store and return values unchanged.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One reply under a post.
 */
public class CommentInfoBean implements Serializable {

    /**
     * Serializing an instance also needs UserInfoBean to be Serializable, because author and
     * parentAuthor hold it.
     */
    private static final long serialVersionUID = 7941611470892980178L;
    private String id;
    private String postTime;
    private String content;
    private UserInfoBean author;
    private UserInfoBean parentAuthor;
    /**
     * likeTotal and alreadyLiked are set separately and neither setter updates the other. A like
     * toggle must call both, for example changing false with 3 to true with 4.
     */
    private int likeTotal;
    private boolean alreadyLiked;
    private String sessionId;

    public String getId() {
        return id;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getContent() {
        return content;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public UserInfoBean getParentAuthor() {
        return parentAuthor;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }

    public void setParentAuthor(UserInfoBean parentAuthor) {
        this.parentAuthor = parentAuthor;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
