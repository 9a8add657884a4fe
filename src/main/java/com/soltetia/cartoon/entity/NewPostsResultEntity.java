/*
 * Turns a NewPostsResultBean into a serializable post record holding the author, pictures, counts,
 * like state and source club. The constructor wraps each picture bean in a PictureInfoEntity and
 * the source club in a SourceClubEntity, but keeps the author as the bean's own UserInfoBean.
 * lineSwitch is separate state that the constructor leaves at -1.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.NewPostsResultBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class NewPostsResultEntity implements Serializable {

    private static final long serialVersionUID = 3297137687512812203L;
    private UserInfoBean author;
    private ArrayList<PictureInfoEntity> pictures;
    private String postTime;
    private int zanTotal;
    private int repliesTotal;
    private boolean alreadyZan;
    private String id;
    private String content;
    private SourceClubEntity sourceClub;

    /**
     * Starts at -1 and is never set by the constructor, so -1 marks a value the caller has not yet
     * assigned.
     */
    private int lineSwitch = -1;

    public NewPostsResultEntity() {
        super();
    }

    /**
     * A null bean returns at once, leaving every field at its default: null references, 0 counts,
     * false for alreadyZan, and lineSwitch at -1.
     */
    public NewPostsResultEntity(NewPostsResultBean newPostsResultBean) {
        super();
        if (newPostsResultBean == null) {
            return;
        }
        // The author reference is stored as it is, so it is shared with the bean.
        this.author = newPostsResultBean.getAuthor();
        // Pictures are collected into a local list that is assigned only after the loop, so the
        // field stays null both when StringUtils.isEmpty reports no pictures and when a conversion
        // throws part way through.
        if (!StringUtils.isEmpty(newPostsResultBean.getPictures())) {
            ArrayList<PictureInfoEntity> pictures = new ArrayList<>();
            for (PictureInfoBean pictureInfoBean: newPostsResultBean.getPictures()) {
                pictures.add(new PictureInfoEntity(pictureInfoBean));
            }
            this.pictures = pictures;
        }
        this.postTime = StringUtils.nullToEmpty(newPostsResultBean.getPostTime());
        this.zanTotal = newPostsResultBean.getZanTotal();
        this.repliesTotal = newPostsResultBean.getRepliesTotal();
        this.alreadyZan = newPostsResultBean.isAlreadyZan();
        this.id = StringUtils.nullToEmpty(newPostsResultBean.getId());
        this.content = StringUtils.nullToEmpty(newPostsResultBean.getContent());
        // A SourceClubEntity is constructed for every non-null bean, whatever getSourceClub
        // returns; how a null club is treated is decided by SourceClubEntity.
        this.sourceClub = new SourceClubEntity(newPostsResultBean.getSourceClub());
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getLineSwitch() {
        return lineSwitch;
    }

    public ArrayList<PictureInfoEntity> getPictures() {
        return pictures;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getRepliesTotal() {
        return repliesTotal;
    }

    public SourceClubEntity getSourceClub() {
        return sourceClub;
    }

    public int getZanTotal() {
        return zanTotal;
    }

    public boolean isAlreadyZan() {
        return alreadyZan;
    }

    public void setAlreadyZan(boolean alreadyZan) {
        this.alreadyZan = alreadyZan;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineSwitch(int lineSwitch) {
        this.lineSwitch = lineSwitch;
    }

    public void setPictures(ArrayList<PictureInfoEntity> pictures) {
        this.pictures = pictures;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setRepliesTotal(int repliesTotal) {
        this.repliesTotal = repliesTotal;
    }

    public void setSourceClub(SourceClubEntity sourceClub) {
        this.sourceClub = sourceClub;
    }

    public void setZanTotal(int zanTotal) {
        this.zanTotal = zanTotal;
    }
}
