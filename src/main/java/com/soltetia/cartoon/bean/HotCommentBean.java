/*
 * Carries one comment: its text, heat count, time and area, the author (userId, userName, head
 * image), the comment it answers (toUserId, toUserName, toCommentContent), and flags about the
 * viewer. Tags and VIP data sit in UserIdTagsBean and VipBean objects. Every member is a plain
 * property with no checks, so missing fields stay at Java defaults: null for objects and 0 for
 * ints.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on a manga as the comment lists return it.
 */
public class HotCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int commentId;
    private String commentContent;
    private int commentHots;
    /**
     * Kept as the String the payload gives; no date parsing or format check happens here.
     */
    private String commentTime;
    private String commentArea;
    private int topicId;
    /**
     * toUserId is an int while userId is a String, so matching a reply to its author needs a
     * conversion on one side.
     */
    private int toUserId;
    private String toUserName;
    private String toCommentContent;
    /**
     * An int flag rather than a boolean; an absent field reads 0.
     */
    private int isPraise;
    private String userId;
    private String userName;
    private String userHeadimageUrl;
    /**
     * Another int flag, 0 when the payload omits it.
     */
    private int isShowDialog;
    /**
     * Null when the payload carries no tags; the getter returns the stored list itself, not a
     * copy.
     */
    private ArrayList<UserIdTagsBean> idTags;
    /**
     * May be null for users without VIP data, so check it before reading its fields.
     */
    private VipBean vip;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentHots() {
        return commentHots;
    }

    public void setCommentHots(int commentHots) {
        this.commentHots = commentHots;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentArea() {
        return commentArea;
    }

    public void setCommentArea(String commentArea) {
        this.commentArea = commentArea;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToCommentContent() {
        return toCommentContent;
    }

    public void setToCommentContent(String toCommentContent) {
        this.toCommentContent = toCommentContent;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadimageUrl() {
        return userHeadimageUrl;
    }

    public void setUserHeadimageUrl(String userHeadimageUrl) {
        this.userHeadimageUrl = userHeadimageUrl;
    }

    public int getIsShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(int isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public ArrayList<UserIdTagsBean> getIdTags() {
        return idTags;
    }

    public void setIdTags(ArrayList<UserIdTagsBean> idTags) {
        this.idTags = idTags;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
