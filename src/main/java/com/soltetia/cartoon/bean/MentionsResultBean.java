/*
 * Holds one post or reply in which the user is mentioned, as a plain serializable value with a
 * getter and setter per field and no logic of its own. Nested values are UserInfoBean, the
 * PictureInfoBean list and SourceClubBean, so the whole object graph is written out together when
 * the bean is serialized.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post or reply that mentions the user.
 */
public class MentionsResultBean implements Serializable {

    /**
     * Fixed at 1 so that stored instances still read back after fields are added; removing a field
     * or changing a field's type can still break reading them.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * A numeric kind code with no constants declared here, so callers compare raw numbers.
     */
    private int type;
    private UserInfoBean author;
    private String content;
    private String postTime;
    /**
     * Null until set; the getter returns this same list object, so changes made through it alter
     * the bean.
     */
    private ArrayList<PictureInfoBean> pictures;
    private int likeTotal;
    private int replyTotal;
    /**
     * Starts false and is not tied to likeTotal; nothing here updates one when the other changes,
     * so a like toggle must set both.
     */
    private boolean alreadyLiked;
    private boolean hot;
    private boolean top;
    private boolean essential;
    private SourceClubBean sourceClub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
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

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PictureInfoBean> pictures) {
        this.pictures = pictures;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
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

    public SourceClubBean getSourceClub() {
        return sourceClub;
    }

    public void setSourceClub(SourceClubBean sourceClub) {
        this.sourceClub = sourceClub;
    }
}
