/*
 * Holds a short club entry: id, name, introduction, cover and whether the user has joined. All
 * fields are plain, and alreadyJoined defaults to false until it is set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubsResultBean implements Serializable {

    private static final long serialVersionUID = -2047973100360647505L;
    private String id;
    private String name;
    private String introduction;
    private String cover;
    /**
     * Holds the join state only for this entry. Nothing here updates it in other beans that
     * describe the same club.
     */
    private boolean alreadyJoined;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCover() {
        return cover;
    }

    public boolean isAlreadyJoined() {
        return alreadyJoined;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAlreadyJoined(boolean alreadyJoined) {
        this.alreadyJoined = alreadyJoined;
    }
}
