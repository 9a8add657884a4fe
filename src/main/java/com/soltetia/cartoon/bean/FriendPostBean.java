/*
 * Holds one post: text, time, author, pictures, the hot, top and essential marks, the viewer's
 * like state, like and reply counts and the source club. Each setter stores its value as given and
 * each getter returns it unchanged, so lists are shared with whoever set them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendPostBean implements Serializable {

    /**
     * Serializing needs UserInfoBean, PictureInfoBean and SourceClubBean to be Serializable too.
     */
    private static final long serialVersionUID = -6986808261484010461L;
    private String id;
    private String content;
    private String postTime;
    private UserInfoBean author;
    private ArrayList<PictureInfoBean> pictures;
    /**
     * hot, top and essential are independent flags, so a post can carry any mix of them. All three
     * are false by default.
     */
    private boolean hot;
    private boolean top;
    private boolean essential;
    /**
     * alreadyLiked and likeTotal change only through their own setters. Toggling a like means
     * calling both, for example changing false with 4 to true with 5.
     */
    private boolean alreadyLiked;
    private int likeTotal;
    /**
     * A stored count that is not derived from any list in this bean.
     */
    private int replyTotal;
    private SourceClubBean source;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPostTime() {
        return postTime;
    }

    public UserInfoBean getAuthor() {
        return author;
    }

    public ArrayList<PictureInfoBean> getPictures() {
        return pictures;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEssential() {
        return essential;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public SourceClubBean getSource() {
        return source;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setAuthor(UserInfoBean author) {
        this.author = author;
    }

    public void setPictures(ArrayList<PictureInfoBean> pictures) {
        this.pictures = pictures;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setEssential(boolean essential) {
        this.essential = essential;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setSource(SourceClubBean source) {
        this.source = source;
    }
}
