/*
 * Holds one reply result: the author as a UserInfoEntity, plus post time, ID and content as
 * strings. The values are copied from a RepliesResultBean and then read or replaced through
 * accessors.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.RepliesResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * RepliesResultBean实体类
 */
public class RepliesResultEntity implements Serializable {

    private static final long serialVersionUID = 9215802920319096371L;

    /**
     * 作者信息
     */
    private UserInfoEntity author;

    /**
     * 发帖时间
     */
    private String postTime;

    /**
     * 帖子ID
     */
    private String id;

    /**
     * 内容
     */
    private String content;

    public RepliesResultEntity(){}

    /**
     * A null bean leaves all four fields null. Otherwise author is always a new UserInfoEntity
     * built from getAuthor, even when that returns null, so the field is non-null after this
     * constructor runs. The three strings pass through safeString.
     */
    public RepliesResultEntity(RepliesResultBean bean){
        if(bean==null){
            return;
        }
        author      = new UserInfoEntity(bean.getAuthor());
        postTime    = StringUtils.safeString(bean.getPostTime());
        id          = StringUtils.safeString(bean.getId());
        content     = StringUtils.safeString(bean.getContent());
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

}
