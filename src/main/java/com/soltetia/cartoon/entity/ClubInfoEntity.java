/*
 * Holds a circle summary for list display. Two constructors build it from either a ClubInfoBean or
 * an AddedClubInfoEntity, copying the same set of fields with strings passed through
 * StringUtils.safeString. The sources differ only in where the two daily counts come from: the
 * bean's totals versus the added entity's recent counts. Neither constructor fills joinTime or
 * show, so those change only through their setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ClubInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 圈子实体
 */
public class ClubInfoEntity implements Serializable {

    /**
     * Fixed so serialized instances stay compatible, and changing it breaks deserializing earlier
     * data.
     */
    private static final long serialVersionUID = 6777015850542877240L;
    private String id; // 圈子ID
    private String name; // 圈子名称
    private String introduction; // 简介
    private String cover; // 封面
    private String lastPostId; //开贴的id
    private String lastPostContent; //开贴的内容
    private String joinTime; // 加入时间
    /**
     * Filled from getTotalMembers or getRecentMembers, depending on which constructor built the
     * entity.
     */
    private int    newMembersToday; // 今日新增成员数
    /**
     * Filled from getTotalPosts or getRecentPosts, depending on which constructor built the
     * entity.
     */
    private int pcrsToday; // 今日发帖数
    private int vitality; // 活跃度
    /**
     * Text form kept alongside the int vitality. Both are copied separately from the source, and
     * neither is derived from the other here.
     */
    private String vitalityString; //活跃度

    /**
     * False until setIsShow is called, because neither constructor sets it.
     */
    private boolean show; // 是否显示

    public ClubInfoEntity() {
    }

    public ClubInfoEntity(ClubInfoBean bean) {
        // An early return on null leaves every field null, zero or false.
        if (bean == null) return;
        this.id = StringUtils.safeString(bean.getId());
        this.name = StringUtils.safeString(bean.getName());
        this.introduction = StringUtils.safeString(bean.getIntroduction());
        this.cover = StringUtils.safeString(bean.getCover());
        this.lastPostId = StringUtils.safeString(bean.getLastPostId());
        this.lastPostContent = StringUtils.safeString(bean.getLastPostContent());
        // The bean's total counts are stored in the today fields, whereas the constructor below
        // uses recent counts for the same fields.
        this.newMembersToday = bean.getTotalMembers();
        this.pcrsToday = bean.getTotalPosts();
        this.vitality = bean.getVitality();
        this.vitalityString = StringUtils.safeString(bean.getVitalityString());
    }

    /**
     * Converts from another entity type. Its field list mirrors the bean constructor above, so
     * keep the two in step when adding fields, or the two sources will give differently filled
     * entities.
     */
    public ClubInfoEntity(AddedClubInfoEntity bean) {
        if (bean == null) return;
        this.id = StringUtils.safeString(bean.getId());
        this.name = StringUtils.safeString(bean.getName());
        this.introduction = StringUtils.safeString(bean.getIntroduction());
        this.cover = StringUtils.safeString(bean.getCover());
        this.lastPostId = StringUtils.safeString(bean.getLastPostId());
        this.lastPostContent = StringUtils.safeString(bean.getLastPostContent());
        this.newMembersToday = bean.getRecentMembers();
        this.pcrsToday = bean.getRecentPosts();
        this.vitality = bean.getVitality();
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

    public int getNewMembersToday() {
        return newMembersToday;
    }

    public int getPcrsToday() {
        return pcrsToday;
    }

    public int getVitality() {
        return vitality;
    }

    public String getVitalityString() {
        return vitalityString;
    }

    public boolean isShow() {
        return show;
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

    public void setIsShow(boolean show) {
        this.show = show;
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

    public void setNewMembersToday(int newMembersToday) {
        this.newMembersToday = newMembersToday;
    }

    public void setPcrsToday(int pcrsToday) {
        this.pcrsToday = pcrsToday;
    }

    public void setVitality(int vitality) {
        this.vitality = vitality;
    }

    public void setVitalityString(String vitalityString) {
        this.vitalityString = vitalityString;
    }
}
