/*
 * Describes a club with the user's join state and join time, plus the club's name, cover, latest
 * post and activity figures. Every member is a plain field read and written through its own getter
 * and setter, with no checks. The same club figures appear again in ClubInfoBean, which does not
 * share code with this class. A change to one class is therefore not carried into the other.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A club the user has joined.
 */
public class AddedClubInfoBean implements Serializable {

    private static final long serialVersionUID = 8939636631997821951L;
    /**
     * Defaults to false until setAlreadyJoined is called.
     */
    private boolean alreadyJoined;
    private String id;
    /**
     * Kept as a string and never parsed here, so its format is whatever the setter was given.
     */
    private String joinTime;
    private String name;
    private String introduction;
    private String cover;
    /**
     * lastPostId and lastPostContent are separate fields, and nothing checks that they belong to
     * the same post.
     */
    private String lastPostId;
    private String lastPostContent;
    private int totalMembers;
    private int totalPosts;
    /**
     * vitality, vitalityValue and vitalityString hold the activity level as an int, a double and a
     * string. Each setter changes only its own field, so the three agree only if callers set them
     * together.
     */
    private int vitality;
    private double vitalityValue;
    private String vitalityString;

    public boolean isAlreadyJoined() {
        return alreadyJoined;
    }

    public String getId() {
        return id;
    }

    public String getJoinTime() {
        return joinTime;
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

    public String getLastPostId() {
        return lastPostId;
    }

    public String getLastPostContent() {
        return lastPostContent;
    }

    public int getTotalMembers() {
        return totalMembers;
    }

    public int getTotalPosts() {
        return totalPosts;
    }

    public int getVitality() {
        return vitality;
    }

    public double getVitalityValue() {
        return vitalityValue;
    }

    public String getVitalityString() {
        return vitalityString;
    }

    public void setAlreadyJoined(boolean alreadyJoined) {
        this.alreadyJoined = alreadyJoined;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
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

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }

    public void setLastPostContent(String lastPostContent) {
        this.lastPostContent = lastPostContent;
    }

    public void setTotalMembers(int totalMembers) {
        this.totalMembers = totalMembers;
    }

    public void setTotalPosts(int totalPosts) {
        this.totalPosts = totalPosts;
    }

    public void setVitality(int vitality) {
        this.vitality = vitality;
    }

    public void setVitalityValue(double vitalityValue) {
        this.vitalityValue = vitalityValue;
    }

    public void setVitalityString(String vitalityString) {
        this.vitalityString = vitalityString;
    }
}
