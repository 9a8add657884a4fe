/*
 * Holds everything shown for one post in plain fields: an id string, the text, pictures, post
 * time, the author and manga it belongs to, like data and share data. Nothing here ties the like
 * count to the likers list or updates either when alreadyLiked changes. A caller toggling a like
 * must therefore set all three itself.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post with its author, pictures, likers and share data.
 */
public class GetPostBean implements Serializable {

    private static final long serialVersionUID = 1761362457056700537L;
    /**
     * A String, unlike the int ids in other beans, so the id is kept as text.
     */
    private String id;
    private String content;
    private ArrayList<PictureInfoBean> pictures;
    /**
     * A String, so showing or parsing the time is left to callers; no time type is used here.
     */
    private String postTime;
    private UserInfoBean author;
    private MangaInfoBean manga;
    private int likeTotal;
    private boolean alreadyLiked;
    private ArrayList<UserInfoBean> likers;
    private ShareBean share;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public String getPostTime() {
        return postTime;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public MangaInfoBean getManga() {
        return manga;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public ArrayList<UserInfoBean> getLikers() {
        return likers;
    }

    public ShareBean getShare() {
        return share;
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

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }

    public void setManga(MangaInfoBean manga) {
        this.manga = manga;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setLikers(ArrayList<UserInfoBean> likers) {
        this.likers = likers;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
