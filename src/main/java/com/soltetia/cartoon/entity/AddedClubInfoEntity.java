/*
 * Holds a club's details together with the joined flag and join time. The data comes from an
 * AddedClubInfoBean in one constructor call and is otherwise read and written through plain
 * accessors. Strings pass through StringUtils.safeString, while ints, the double and the boolean
 * are copied as-is. A null bean leaves every field at its Java default.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.AddedClubInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class AddedClubInfoEntity implements Serializable {

    private static final long serialVersionUID = -2845872690869159455L;
    /**
     * Copied from isAlreadyJoined; it is false on the null-bean path.
     */
    private boolean alreadyJoined;
    private String joinTime;
    private String id;
    private String name;
    private String introduction;
    private String cover;
    private String lastPostId;
    private String lastPostContent;
    /**
     * Filled from bean.getTotalMembers(), so this field holds the bean's total figure.
     */
    private int recentMembers;
    /**
     * Filled from bean.getTotalPosts() in the same way.
     */
    private int recentPosts;
    /**
     * Vitality is kept in three forms (this int, the double and the string), each copied
     * separately from the bean with no conversion between them.
     */
    private int vitality;
    private double vitalityValue;
    private String vitalityString;

    public AddedClubInfoEntity() {
    }

    /**
     * A null bean returns before any assignment, so the string fields stay null instead of passing
     * through safeString.
     */
    public AddedClubInfoEntity(AddedClubInfoBean bean) {
        if(bean == null) {
            return;
        }

        this.alreadyJoined = bean.isAlreadyJoined();
        this.id = StringUtils.safeString(bean.getId());
        this.joinTime = StringUtils.safeString(bean.getJoinTime());
        this.name = StringUtils.safeString(bean.getName());
        this.introduction = StringUtils.safeString(bean.getIntroduction());
        this.cover = StringUtils.safeString(bean.getCover());
        this.lastPostId = StringUtils.safeString(bean.getLastPostId());
        this.lastPostContent = StringUtils.safeString(bean.getLastPostContent());

        // Primitive values are assigned directly without safeString, and the values are not
        // range-checked.
        this.recentMembers = bean.getTotalMembers();
        this.recentPosts = bean.getTotalPosts();
        this.vitality = bean.getVitality();
        this.vitalityValue = bean.getVitalityValue();
        this.vitalityString = StringUtils.safeString(bean.getVitalityString());
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getLastPostContent() {
        return lastPostContent;
    }

    public String getLastPostId() {
        return lastPostId;
    }

    public String getName() {
        return name;
    }

    public int getRecentMembers() {
        return recentMembers;
    }

    public int getRecentPosts() {
        return recentPosts;
    }

    public int getVitality() {
        return vitality;
    }

    public String getVitalityString() {
        return vitalityString;
    }

    public double getVitalityValue() {
        return vitalityValue;
    }

    public boolean isAlreadyJoined() {
        return alreadyJoined;
    }

    public void setAlreadyJoined(boolean alreadyJoined) {
        this.alreadyJoined = alreadyJoined;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setLastPostContent(String lastPostContent) {
        this.lastPostContent = lastPostContent;
    }

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecentMembers(int recentMembers) {
        this.recentMembers = recentMembers;
    }

    public void setRecentPosts(int recentPosts) {
        this.recentPosts = recentPosts;
    }

    public void setVitality(int vitality) {
        this.vitality = vitality;
    }

    public void setVitalityString(String vitalityString) {
        this.vitalityString = vitalityString;
    }

    public void setVitalityValue(double vitalityValue) {
        this.vitalityValue = vitalityValue;
    }

    /**
     * Debug text of the field values. vitalityString is not included.
     */
    @Override
    public String toString() {
        return "AddedClubInfoEntity{" +
                "alreadyJoined=" + alreadyJoined +
                ", joinTime='" + joinTime + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", introduction='" + introduction + '\'' +
                ", cover='" + cover + '\'' +
                ", lastPostId='" + lastPostId + '\'' +
                ", lastPostContent='" + lastPostContent + '\'' +
                ", recentMembers=" + recentMembers +
                ", recentPosts=" + recentPosts +
                ", vitality=" + vitality +
                ", vitalityValue=" + vitalityValue +
                '}';
    }
}
