/*
 * Holds one comment of a manga's comment thread as plain fields: the text and counts, its author,
 * the user it answers, and the author's tags and vip data. Each setter stores its argument as
 * given and each getter returns it unchanged. Fields never set stay 0 for numbers and null for
 * objects.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment of a manga's comment thread.
 */
public class CommentDialogBean implements Serializable {

    /**
     * Keeps serialized copies readable while the field set stays the same. Java serialization also
     * needs UserIdTagsBean and VipBean to be Serializable; otherwise writing the bean throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 6030764551230478904L;
    private int commentId;
    private int topicId;
    private String commentContent;
    private int commentHots;
    /**
     * Kept as a String while toUserId is an int, so comparing the writer with the addressee needs
     * a conversion first.
     */
    private String userId;
    private String userHeadimageUrl;
    private String userName;
    private String commentTime;
    private int toUserId;
    private String toUserName;
    /**
     * An int rather than a boolean; no code here limits its values.
     */
    private int isPraise;
    private ArrayList<UserIdTagsBean> idTags;
    private String commentArea;
    private VipBean vip;

    public int getCommentId() {
        return commentId;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentHots() {
        return commentHots;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserHeadimageUrl() {
        return userHeadimageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getIsPraise() {
        return isPraise;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean.
     */
    public ArrayList<UserIdTagsBean> getIdTags() {
        return idTags;
    }

    public String getCommentArea() {
        return commentArea;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentHots(int commentHots) {
        this.commentHots = commentHots;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserHeadimageUrl(String userHeadimageUrl) {
        this.userHeadimageUrl = userHeadimageUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * Keeps the caller's list reference without copying it; a null passed here is returned later
     * by getIdTags.
     */
    public void setIdTags(ArrayList<UserIdTagsBean> idTags) {
        this.idTags = idTags;
    }

    public void setCommentArea(String commentArea) {
        this.commentArea = commentArea;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
