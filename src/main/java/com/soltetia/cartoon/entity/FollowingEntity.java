/*
 * Copies a FollowingBean into a serializable entity: the level, numeric id and two follow flags
 * are taken as they are, while the avatar, user name, follow time and string id each pass through
 * StringUtils.emptyIfNull. After construction the fields are read and replaced only through plain
 * getters and setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.FollowingBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class FollowingEntity implements Serializable {

    private static final long serialVersionUID = -1527530138934072234L;

    private int level;

    /**
     * Numeric id kept beside the string id; the two are copied from separate getters and nothing
     * here checks that they agree.
     */
    private int intId;

    /**
     * Copied from isFollowedByVistor and independent of followedVistor, which comes from
     * isFollowedVistor; both flags can be true or false in any combination.
     */
    private boolean followedByVistor;

    private boolean followedVistor;

    private String avatar;

    private String userName;

    private String followTime;

    private String id;

    public FollowingEntity() {

    }

    public FollowingEntity(FollowingBean followingBean) {
        // A null bean returns before any copy, leaving zero for both ints, false for both flags
        // and null for all four strings, since emptyIfNull is never reached.
        if (followingBean == null) return;
        this.level = followingBean.getLevel();
        this.intId = followingBean.getIntId();
        this.followedByVistor = followingBean.isFollowedByVistor();
        this.followedVistor = followingBean.isFollowedVistor();
        this.avatar = StringUtils.emptyIfNull(followingBean.getAvatar());
        this.userName = StringUtils.emptyIfNull(followingBean.getUserName());
        this.followTime = StringUtils.emptyIfNull(followingBean.getFollowTime());
        this.id = StringUtils.emptyIfNull(followingBean.getId());
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFollowTime() {
        return followTime;
    }

    public String getId() {
        return id;
    }

    public int getIntId() {
        return intId;
    }

    public int getLevel() {
        return level;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFollowedByVistor() {
        return followedByVistor;
    }

    public boolean isFollowedVistor() {
        return followedVistor;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
