/*
 * Holds another user's profile: counts, level, two follow flags and id tags, each stored as given
 * through setters. The counts are plain ints not derived from any list, and the follow flags are
 * independent booleans, so any combination can be stored.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Another user's public profile, as seen by the visitor.
 */
public class GetUserBean implements Serializable {

    private static final long serialVersionUID = 4150042724037800615L;
    private int id;
    private String userName;
    private String avatar;
    private int level;
    /**
     * The four totals default to 0 when unset and are never recomputed here, so a stored
     * followerTotal need not match any list of followers a caller loads.
     */
    private int followingTotal;
    private int followerTotal;
    private int postTotal;
    private int replyTotal;
    /**
     * Two separate flags, both false by default; setting one never changes the other.
     */
    private boolean followedByVistor;
    private boolean followedVistor;
    /**
     * Returned by reference and may be null; UserIdTagsBean must stay Serializable for a bean with
     * tags to serialize.
     */
    private ArrayList<UserIdTagsBean> idTags;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getFollowingTotal() {
        return followingTotal;
    }

    public int getFollowerTotal() {
        return followerTotal;
    }

    public int getPostTotal() {
        return postTotal;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public boolean isFollowedByVistor() {
        return followedByVistor;
    }

    public boolean isFollowedVistor() {
        return followedVistor;
    }

    public ArrayList<UserIdTagsBean> getIdTags() {
        return idTags;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFollowingTotal(int followingTotal) {
        this.followingTotal = followingTotal;
    }

    public void setFollowerTotal(int followerTotal) {
        this.followerTotal = followerTotal;
    }

    public void setPostTotal(int postTotal) {
        this.postTotal = postTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setFollowedByVistor(boolean followedByVistor) {
        this.followedByVistor = followedByVistor;
    }

    public void setFollowedVistor(boolean followedVistor) {
        this.followedVistor = followedVistor;
    }

    public void setIdTags(ArrayList<UserIdTagsBean> idTags) {
        this.idTags = idTags;
    }
}
