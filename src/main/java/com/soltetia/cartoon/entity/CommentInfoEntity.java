/*
 * Holds one comment under a circle post or post detail, copied from a CommentInfoBean. The author
 * and any parent author are wrapped in UserInfoEntity. viewType and ad are not filled from the
 * bean and change only through their setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CommentInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 圈子帖子、帖子详情下评论实体
 */
public class CommentInfoEntity implements Serializable {

    /**
     * Fixed for serialization compatibility. Serializing also needs UserInfoEntity and AdEntity.Ad
     * to be Serializable, since both are held in non-transient fields.
     */
    private static final long serialVersionUID = 1972267778542325597L;
    private String id; //评论ID
    private String postTime; //评论时间
    private String content; //评论内容
    private UserInfoEntity author; //评论用户信息
    /**
     * Null when the bean has no parent author.
     */
    private UserInfoEntity replyAuthor; //回复的评论
    private int zanTotal; //评论总点赞量
    private boolean alreadyZan;
    private String sessionId;
    private int viewType; //视图类型
    private AdEntity.Ad ad; //广告实体


    public CommentInfoEntity() {
    }

    public CommentInfoEntity(CommentInfoBean bean) {
        // A null bean returns early with every field at its default.
        if (bean == null) return;

        this.id = StringUtils.safeString(bean.getId());
        this.postTime = StringUtils.safeString(bean.getPostTime());
        this.content = StringUtils.safeString(bean.getContent());
        // The author entity is created on every call from whatever the bean returns, whereas
        // replyAuthor below is guarded by a null check.
        this.author = new UserInfoEntity(bean.getAuthor());
        if (bean.getParentAuthor() != null) {
            this.replyAuthor = new UserInfoEntity(bean.getParentAuthor());
        }
        // The bean's like count and liked flag are stored under the zan names and read back
        // through getZanTotal and isAlreadyZan.
        this.zanTotal = bean.getLikeTotal();
        this.alreadyZan = bean.isAlreadyLiked();
        this.sessionId = StringUtils.safeString(bean.getSessionId());
    }

    public AdEntity.Ad getAd() {
        return ad;
    }

    public UserInfoEntity getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getPostTime() {
        return postTime;
    }

    public UserInfoEntity getReplyAuthor() {
        return replyAuthor;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getViewType() {
        return viewType;
    }

    public int getZanTotal() {
        return zanTotal;
    }

    public boolean isAlreadyZan() {
        return alreadyZan;
    }

    public void setAd(AdEntity.Ad ad) {
        this.ad = ad;
    }

    public void setAlreadyZan(boolean alreadyZan) {
        this.alreadyZan = alreadyZan;
    }

    public void setAuthor(UserInfoEntity author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setReplyAuthor(UserInfoEntity replyAuthor) {
        this.replyAuthor = replyAuthor;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setZanTotal(int zanTotal) {
        this.zanTotal = zanTotal;
    }
}
