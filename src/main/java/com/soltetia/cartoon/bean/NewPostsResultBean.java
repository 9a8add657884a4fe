/*
 * Holds one new post of a club: id, text, author, pictures, time, like and reply counts, a liked
 * flag and the club. Its like fields are named zanTotal and alreadyZan and its reply count
 * repliesTotal, unlike likeTotal, alreadyLiked and replyTotal in MentionsResultBean and
 * MyPostBean, so shared display code must read each bean through its own getters.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A new post of a club.
 */
public class NewPostsResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private UserInfoBean author;
    /**
     * Null until set, and returned as the same list instance.
     */
    private ArrayList<PictureInfoBean> pictures;
    private String postTime;
    /**
     * Kept apart from alreadyZan, so a toggle has to change both, for example 4 with false becomes
     * 5 with true.
     */
    private int zanTotal;
    private int repliesTotal;
    private boolean alreadyZan;
    private SourceClubBean sourceClub;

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

    public UserInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PictureInfoBean> pictures) {
        this.pictures = pictures;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public int getZanTotal() {
        return zanTotal;
    }

    public void setZanTotal(int zanTotal) {
        this.zanTotal = zanTotal;
    }

    public int getRepliesTotal() {
        return repliesTotal;
    }

    public void setRepliesTotal(int repliesTotal) {
        this.repliesTotal = repliesTotal;
    }

    public boolean isAlreadyZan() {
        return alreadyZan;
    }

    public void setAlreadyZan(boolean alreadyZan) {
        this.alreadyZan = alreadyZan;
    }

    public SourceClubBean getSourceClub() {
        return sourceClub;
    }

    public void setSourceClub(SourceClubBean sourceClub) {
        this.sourceClub = sourceClub;
    }
}
