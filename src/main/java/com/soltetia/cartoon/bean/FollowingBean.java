/*
 * Holds one user in a following list: a String id and an int intId, the name, avatar, level and
 * follow time, two follow flags toward the viewer, an isNew flag and id tags. The accessors store
 * and return values as given.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowingBean implements Serializable {

    /**
     * Serializing also needs UserIdTagsBean to be Serializable, since idTags holds it.
     */
    private static final long serialVersionUID = -1751729145105767675L;
    private String id;
    /**
     * intId is set separately from id, and nothing here keeps the two in step.
     */
    private int intId;
    private String userName;
    private String avatar;
    private int level;
    private String followTime;
    /**
     * The two follow flags are stored independently; neither setter touches the other, and both
     * default to false.
     */
    private boolean followedByVistor;
    private boolean followedVistor;
    private boolean isNew;
    private ArrayList<UserIdTagsBean> idTags;

    public String getId() {
        return id;
    }

    public int getIntId() {
        return intId;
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

    public String getFollowTime() {
        return followTime;
    }

    public boolean isFollowedByVistor() {
        return followedByVistor;
    }

    public boolean isFollowedVistor() {
        return followedVistor;
    }

    /**
     * The accessors are isNew() and setNew(), so tools that derive property names from accessors
     * see a property named new rather than isNew.
     */
    public boolean isNew() {
        return isNew;
    }

    public ArrayList<UserIdTagsBean> getIdTags() {
        return idTags;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntId(int intId) {
        this.intId = intId;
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

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public void setFollowedByVistor(boolean followedByVistor) {
        this.followedByVistor = followedByVistor;
    }

    public void setFollowedVistor(boolean followedVistor) {
        this.followedVistor = followedVistor;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIdTags(ArrayList<UserIdTagsBean> idTags) {
        this.idTags = idTags;
    }
}
