/*
 * Describes one post in a club's post list, with its content, pictures, author, flags, counters
 * and two time strings. Everything is a plain field with no checks. Its fields largely overlap
 * those of CircleSendPostBean, but the two classes share no code and use different author types.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post in a club's post list.
 */
public class CircleUnderPostBean implements Serializable {

    private static final long serialVersionUID = 6335358238885928430L;
    private String id;
    private String content;
    private ArrayList<PictureInfoBean> pictures;
    /**
     * Typed as UserInfoBean, unlike the FollowingBean author of CircleSendPostBean.
     */
    private UserInfoBean author;
    private boolean hot;
    private boolean top;
    private boolean essential;
    /**
     * alreadyLiked and likeTotal are set separately, so toggling the flag does not change the
     * count.
     */
    private boolean alreadyLiked;
    private int type;
    private int likeTotal;
    /**
     * activateTime and postTime are both unparsed strings. Nothing here orders them or compares
     * one with the other.
     */
    private String activateTime;
    private String postTime;
    /**
     * An int counter stored as given, with no link to any reply list.
     */
    private int replyTotal;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public UserInfoBean getAuthor() {
        return author;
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

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public int getType() {
        return type;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPictures(ArrayList<PictureInfoBean> pictures) {
        this.pictures = pictures;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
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

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }
}
