/*
 * Describes the author shown with a comment: a string id and an int id, an avatar address, a name,
 * a level and a list of id tags.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCommentUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Two ids are kept, a string and an int; nothing here ties them together, so code that reads
     * both must set both.
     */
    private String id;
    private int intId;
    private String avatar;
    private String userName;
    private int level;
    /**
     * Null until set; the getter returns this same list, so every holder shares it.
     */
    private ArrayList<UserIdTagsBean> idTags;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
}
