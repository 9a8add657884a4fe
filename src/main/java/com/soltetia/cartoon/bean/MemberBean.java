/*
 * Keeps one member entry through plain accessors that store values as given; unset fields read
 * null, 0 or false. Like MangaInfoBean, it holds the id twice, as the String id and the int intId,
 * with nothing tying the two together. The two follow booleans are separate fields that are set
 * independently, and neither setter touches the other.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A member of a club (follower list).
 */
public class MemberBean implements Serializable {

    /**
     * A fixed version number keeps written copies readable after compatible changes; changing it
     * breaks every stored copy.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private int intId;
    private String avatar;
    /**
     * An int with no range check that reads 0 when unset.
     */
    private int level;
    private String userName;
    /**
     * joinTime and followTime are unparsed Strings that may be null. Sorting or formatting them as
     * times is left to callers.
     */
    private String joinTime;
    private String followTime;
    private boolean followedByVistor;
    private boolean followedVistor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getFollowTime() {
        return followTime;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public boolean isFollowedByVistor() {
        return followedByVistor;
    }

    public void setFollowedByVistor(boolean followedByVistor) {
        this.followedByVistor = followedByVistor;
    }

    public boolean isFollowedVistor() {
        return followedVistor;
    }

    public void setFollowedVistor(boolean followedVistor) {
        this.followedVistor = followedVistor;
    }
}
