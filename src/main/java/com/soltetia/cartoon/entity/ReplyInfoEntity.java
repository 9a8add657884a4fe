/*
 * Holds one reply: its ID, creation time, content, the replying user and a second user slot. It is
 * built from a ReplyInfoBean or filled through setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ReplyInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * ReplyInfoBean实体类
 */
public class ReplyInfoEntity implements Serializable {

    private static final long serialVersionUID = 8344079348966118509L;

    /**
     * 回复ID
     */
    private String id;

    /**
     * 回复时间
     */
    private String createTime;

    /**
     * 回复内容
     */
    private String content;

    /**
     * 评论人作者信息
     */
    private UserInfoEntity author;

    /**
     * 被回复人作者信息
     */
    private UserInfoEntity beReplyUser;

    public ReplyInfoEntity(){}

    /**
     * Returns early on null, leaving every field null. Otherwise the three strings go through
     * safeString, and author is always a new UserInfoEntity wrapping getAuthor. beReplyUser is not
     * filled here and stays null until setBeReplyUser is called.
     */
    public ReplyInfoEntity(ReplyInfoBean bean){
        if(bean==null){
            return;
        }
        id          = StringUtils.safeString(bean.getId());
        createTime  = StringUtils.safeString(bean.getCreateTime());
        content     = StringUtils.safeString(bean.getContent());
        author      = new UserInfoEntity(bean.getAuthor());

    }

    /**
     * Returns the UserInfoEntity object held in the field itself, so changes made to it show in
     * this reply.
     */
    public UserInfoEntity getAuthor() {
        return author;
    }

    public UserInfoEntity getBeReplyUser() {
        return beReplyUser;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public void setAuthor(UserInfoEntity author) {
        this.author = author;
    }

    public void setBeReplyUser(UserInfoEntity beReplyUser) {
        this.beReplyUser = beReplyUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

}
