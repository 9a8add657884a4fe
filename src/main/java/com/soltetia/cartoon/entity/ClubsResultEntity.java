/*
 * Holds one circle from a search result. It is copied from a ClubsResultBean with strings passed
 * through StringUtils.safeString, or built empty and filled by setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ClubsResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 圈子搜索结果实体
 */
public class ClubsResultEntity implements Serializable {

    /**
     * Fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 5846674398740362603L;
    private String clubId; //圈子Id
    private String name; //圈子名称
    private String introduction; //圈子简介
    private String cover; //圈子封面
    private boolean alreadyJoined; //当前用户是否加入圈子

    public ClubsResultEntity() {
    }

    public ClubsResultEntity(ClubsResultBean bean) {
        // A null bean returns early and leaves all fields at their defaults rather than throwing.
        if (bean == null) return;

        // The bean's id is stored as clubId and read back through getClubId and setClubId.
        this.clubId = StringUtils.safeString(bean.getId());
        this.name = StringUtils.safeString(bean.getName());
        this.introduction = StringUtils.safeString(bean.getIntroduction());
        this.cover = StringUtils.safeString(bean.getCover());
        this.alreadyJoined = bean.isAlreadyJoined();
    }

    public String getClubId() {
        return clubId;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public boolean isAlreadyJoined() {
        return alreadyJoined;
    }

    public void setAlreadyJoined(boolean alreadyJoined) {
        this.alreadyJoined = alreadyJoined;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setName(String name) {
        this.name = name;
    }
}
