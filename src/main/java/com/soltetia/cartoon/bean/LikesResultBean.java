/*
 * Links one liker, a time string, the liked post and the club it belongs to. Any of the three
 * objects can be null when the payload omits it, so check it before reading nested fields.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One like notification: who liked which post, when, in which club.
 */
public class LikesResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserInfoBean liker;
    /**
     * Kept as the String received; not parsed into a date here.
     */
    private String likeTime;
    private LikesResultPostBean post;
    private SourceClubBean sourceClub;

    public UserInfoBean getLiker() {
        return liker;
    }

    public void setLiker(UserInfoBean liker) {
        this.liker = liker;
    }

    public String getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public LikesResultPostBean getPost() {
        return post;
    }

    public void setPost(LikesResultPostBean post) {
        this.post = post;
    }

    public SourceClubBean getSourceClub() {
        return sourceClub;
    }

    public void setSourceClub(SourceClubBean sourceClub) {
        this.sourceClub = sourceClub;
    }
}
