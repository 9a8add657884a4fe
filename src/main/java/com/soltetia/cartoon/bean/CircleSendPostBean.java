/*
 * Describes a post with its content, time, flags, counters, author, pictures and likers. Each
 * field is independent and set through its own setter. Its author is a FollowingBean, while the
 * club post list in CircleUnderPostBean uses UserInfoBean, so code that reads authors must handle
 * the two types separately.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post as returned after sending it.
 */
public class CircleSendPostBean implements Serializable {

    private static final long serialVersionUID = 2766781984190060539L;
    private String id;
    private String content;
    private String postTime;
    /**
     * alreadyLiked, likeTotal and likers are separate fields. Nothing here updates the count when
     * the flag or the list changes.
     */
    private boolean alreadyLiked;
    /**
     * A plain int that is not derived from likers. With three likers in the list it can still read
     * 0 or any other number the setter was given.
     */
    private int likeTotal;
    private int replyTotal;
    /**
     * An int code stored as given. Nothing here checks it against hot, top or essential.
     */
    private int type;
    private boolean hot;
    private boolean top;
    private boolean essential;
    /**
     * Null until set. Callers must check for null before reading the author's fields.
     */
    private FollowingBean author;
    private ArrayList<PictureInfoBean> pictures;
    /**
     * Holds MyCommentUserBean elements. The getter returns the list itself, so changes made by a
     * caller show up in this bean.
     */
    private ArrayList<MyCommentUserBean> likers;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPostTime() {
        return postTime;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public int getType() {
        return type;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEssential() {
        return essential;
    }

    public FollowingBean getAuthor() {
        return author;
    }

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public ArrayList<MyCommentUserBean> getLikers() {
        return likers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setEssential(boolean essential) {
        this.essential = essential;
    }

    public void setAuthor(FollowingBean author) {
        this.author = author;
    }

    public void setPictures(ArrayList<PictureInfoBean> pictures) {
        this.pictures = pictures;
    }

    public void setLikers(ArrayList<MyCommentUserBean> likers) {
        this.likers = likers;
    }
}
