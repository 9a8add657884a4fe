/*
 * Describes a user with both a String id and an int intId, plus a name, an avatar url, a level, a
 * list of UserIdTagsBean and two follow booleans. The id pair is set independently, so one can be
 * filled while the other still reads null or 0.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user as the community answers describe it.
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int intId;
    private String userName;
    private String avatar;
    private int level;
    /**
     * Returned and stored by reference; null until set, so code looping over the tags checks it
     * first.
     */
    private ArrayList<UserIdTagsBean> idTags;
    /**
     * Both follow booleans start false, so a user whose follow status was never set reads false
     * for both.
     */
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public ArrayList<UserIdTagsBean> getIdTags() {
        return idTags;
    }

    public void setIdTags(ArrayList<UserIdTagsBean> idTags) {
        this.idTags = idTags;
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
