/*
 * Models a circle post with its author, pictures and likers, built in one pass from a
 * CircleSendPostBean. The constructor copies the scalar fields first. It then converts the author
 * to a FollowingEntity and each picture and liker bean to its entity form, keeping source order.
 * Nested parts stay null when their source is null or empty, so readers must null-check author,
 * pictures and likers.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CircleSendPostBean;
import com.soltetia.cartoon.bean.MyCommentUserBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 发帖
 */
public class CircleSendPostEntity implements Serializable {

    private static final long serialVersionUID = -9020217615787952861L;
    private String id;
    private String content;
    private String postTime;
    private boolean alreadyLiked;
    private int likeTotal;
    private int replyTotal;
    private int type;
    /**
     * These three flags are copied from isHot, isTop and isEssential, and their setters are named
     * setIsHot, setIsTop and setIsEssential.
     */
    private boolean isHot;
    private boolean isTop;
    private boolean isEssential;

    /**
     * Null when the bean has no author.
     */
    private FollowingEntity author;
    /**
     * Null, not an empty list, when the bean's pictures are empty; the same holds for likers.
     */
    private List<PictureInfoEntity> pictures;
    private List<MyCommentUserEntity> likers;

    public CircleSendPostEntity() {
    }

    /**
     * Returns early on a null bean, leaving the strings null, the counts 0 and the flags false.
     */
    public CircleSendPostEntity(CircleSendPostBean bean) {
        if(bean == null) {
            return;
        }

        this.id = StringUtils.safeString(bean.getId());
        this.content = StringUtils.safeString(bean.getContent());
        this.postTime = StringUtils.safeString(bean.getPostTime());
        this.alreadyLiked = bean.isAlreadyLiked();
        this.likeTotal = bean.getLikeTotal();
        this.replyTotal = bean.getReplyTotal();
        this.type = bean.getType();
        this.isHot = bean.isHot();
        this.isTop = bean.isTop();
        this.isEssential = bean.isEssential();

        // The author is converted only when present, so getAuthor can return null.
        if(bean.getAuthor() != null) {
            this.author = new FollowingEntity(bean.getAuthor());
        }

        // Each PictureInfoBean becomes one PictureInfoEntity. For example, a post with two
        // pictures yields a two-element list in the same order.
        if(!StringUtils.isEmpty(bean.getPictures())) {
            this.pictures = new ArrayList<>();
            for(PictureInfoBean pictureInfoBean: bean.getPictures()) {
                this.pictures.add(new PictureInfoEntity(pictureInfoBean));
            }
        }

        // Likers are handled the same way: each MyCommentUserBean becomes one MyCommentUserEntity,
        // and empty input leaves likers null.
        if(!StringUtils.isEmpty(bean.getLikers())) {
            this.likers = new ArrayList<>();
            for(MyCommentUserBean myCommentUserBean: bean.getLikers()) {
                this.likers.add(new MyCommentUserEntity(myCommentUserBean));
            }
        }

    }

    public FollowingEntity getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    /**
     * Returns the live list, or null, without making a copy.
     */
    public List<MyCommentUserEntity> getLikers() {
        return likers;
    }

    public List<PictureInfoEntity> getPictures() {
        return pictures;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public int getType() {
        return type;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public boolean isEssential() {
        return isEssential;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setAuthor(FollowingEntity author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEssential(boolean essential) {
        isEssential = essential;
    }

    public void setIsHot(boolean hot) {
        isHot = hot;
    }

    public void setIsTop(boolean top) {
        isTop = top;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setLikers(List<MyCommentUserEntity> likers) {
        this.likers = likers;
    }

    public void setPictures(List<PictureInfoEntity> pictures) {
        this.pictures = pictures;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setType(int type) {
        this.type = type;
    }
}
