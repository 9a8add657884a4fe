/*
 * Holds a club's list figures: its text fields, latest post, member and post counts and activity
 * level. It is the same data as AddedClubInfoBean without the join state, the join time or
 * vitalityValue. The two classes are not related by inheritance, so a change to the shared fields
 * has to be made in both.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubInfoBean implements Serializable {

    private static final long serialVersionUID = 6737566576050268312L;
    private String id;
    private String name;
    private String introduction;
    private String cover;
    private String lastPostId;
    private String lastPostContent;
    private int totalMembers;
    private int totalPosts;
    /**
     * vitality and vitalityString are set separately, and nothing keeps the string in step with
     * the int.
     */
    private int vitality;
    private String vitalityString;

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

    public String getVitalityString() {
        return vitalityString;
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

    public void setVitalityString(String vitalityString) {
        this.vitalityString = vitalityString;
    }
}
