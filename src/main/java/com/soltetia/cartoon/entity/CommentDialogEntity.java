/*
 * Holds one comment for display, copied from a CommentDialogBean. Most strings pass through
 * StringUtils.safeString and numbers copy directly. Each UserIdTagsBean becomes a UserIdTagsEntity
 * in the same order, and the vip object keeps its bean type. The no-argument constructor and the
 * setters allow filling the entity without a bean.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CommentDialogBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.bean.VipBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论实体
 */
public class CommentDialogEntity implements Serializable {


    /**
     * Fixed so serialized instances stay compatible. Serialization also requires UserIdTagsEntity
     * and VipBean to be Serializable, as both are held in non-transient fields.
     */
    private static final long serialVersionUID = 6440022431378946011L;
    private String                   commentContent; //评论内容
    private int                   commentHots; //热门评论
    private int                   commentId; //评论ID
    private int                   topicId; //topicId
    /**
     * The commenter id is a String while toUserId for the replied-to user is an int, so code
     * comparing the two must convert one side.
     */
    private String                   userId; //评论人ID
    private String                   userHeadimageUrl; //评论人头像
    private String                   userName; //评论人昵称
    private String                   commentTime; //评论时间
    private int                   toUserId; //回复评论人ID
    private String                   toUserName; //回复评论人昵称
    private int                   isPraise; //是否点赞
    /**
     * Null, not empty, when the bean had no tags.
     */
    private ArrayList<UserIdTagsEntity> idTags;//评论人标签
    private String                   commentArea; //评论所属地区
    private VipBean                     vip;//Vip

    /**
     * Leaves every field at its default for callers that fill the comment through setters.
     */
    public CommentDialogEntity() {
    }

    public CommentDialogEntity(CommentDialogBean bean) {
        // A null bean skips the whole block, leaving strings and lists null and numbers zero.
        if (bean != null) {
            this.commentContent = StringUtils.safeString(bean.getCommentContent());
            this.commentHots = bean.getCommentHots();
            this.commentId = bean.getCommentId();
            this.topicId = bean.getTopicId();
            // Unlike the other strings, userId is assigned without StringUtils.safeString, so
            // whatever the bean returns, null included, is stored as is.
            this.userId = bean.getUserId();
            this.userHeadimageUrl = StringUtils.safeString(bean.getUserHeadimageUrl());
            this.userName = StringUtils.safeString(bean.getUserName());
            this.commentTime = StringUtils.safeString(bean.getCommentTime());
            this.toUserId = bean.getToUserId();
            this.toUserName = StringUtils.safeString(bean.getToUserName());
            this.isPraise = bean.getIsPraise();
            // The tag list is created only when StringUtils.isEmpty reports tags. Three tag beans
            // give three entities in bean order; otherwise idTags stays null.
            if (!StringUtils.isEmpty(bean.getIdTags())) {
                this.idTags = new ArrayList<UserIdTagsEntity>();
                for (UserIdTagsBean userIdTagsBean : bean.getIdTags()) {
                    this.idTags.add(new UserIdTagsEntity(userIdTagsBean));
                }
            }
            this.commentArea = StringUtils.safeString(bean.getCommentArea());
            // Keeps the VipBean object returned by the bean, with no conversion to an entity type.
            this.vip = bean.getVip();
        }
    }

    public String getCommentArea() {
        return commentArea;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentHots() {
        return commentHots;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public ArrayList<UserIdTagsEntity> getIdTags() {
        return idTags;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getUserHeadimageUrl() {
        return userHeadimageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setCommentArea(String commentArea) {
        this.commentArea = commentArea;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentHots(int commentHots) {
        this.commentHots = commentHots;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
        this.idTags = idTags;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setUserHeadimageUrl(String userHeadimageUrl) {
        this.userHeadimageUrl = userHeadimageUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
