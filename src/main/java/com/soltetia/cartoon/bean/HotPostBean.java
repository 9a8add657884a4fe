/*
 * Holds a club post: its text, pictures, owning club id and name, time, author, state flags, like
 * and comment counts, and a SourceClubBean. The boolean fields use is-getters and read false when
 * unset. Each setter changes one field only; setting alreadyLiked does not touch zanTotal, so the
 * flag and the count are kept in step by whoever calls them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hot post of a club.
 */
public class HotPostBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    /**
     * Null when the post has no pictures in the payload; returned by reference.
     */
    private ArrayList<PictureInfoBean> pictures;
    private String clubId;
    private String clubName;
    /**
     * Kept as an unparsed String.
     */
    private String datetime;
    private UserInfoBean author;
    private boolean hot;
    private boolean top;
    private boolean essential;
    private boolean alreadyLiked;
    /**
     * zanTotal and commentTotal are plain int counts starting at 0; the bean never increments them
     * itself.
     */
    private int zanTotal;
    private int commentTotal;
    /**
     * A separate object that is never filled from clubId or clubName, so it can be null while
     * those two are set.
     */
    private SourceClubBean source;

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

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PictureInfoBean> pictures) {
        this.pictures = pictures;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isEssential() {
        return essential;
    }

    public void setEssential(boolean essential) {
        this.essential = essential;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public int getZanTotal() {
        return zanTotal;
    }

    public void setZanTotal(int zanTotal) {
        this.zanTotal = zanTotal;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public SourceClubBean getSource() {
        return source;
    }

    public void setSource(SourceClubBean source) {
        this.source = source;
    }
}
