/*
 * Copies a GetUserBean into a serializable profile record made of level, avatar, name, id, four
 * activity counts and the identity tags. The public constructor does the conversion once, and
 * setters let callers change single fields afterwards, for example a follower count.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetUserBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherHomeUserEntity implements Serializable {

    private static final long serialVersionUID = -7028385882225488633L;
    private int level;
    private String avatar;
    private String userName;
    private int followingTotal;
    private int followerTotal;
    private int postTotal;
    private int replyTotal;
    private int id;
    /**
     * Stays null when StringUtils.isEmpty reports the bean's tags as empty, so callers must check
     * for null.
     */
    private ArrayList<UserIdTagsEntity> idTags;

    public OtherHomeUserEntity() {
        super();
    }

    /**
     * A null bean returns at once, leaving the four counts, level and id at 0 and avatar, userName
     * and idTags null. Otherwise ints are copied directly and the two strings pass through
     * StringUtils.nullToEmpty.
     */
    public OtherHomeUserEntity(GetUserBean getUserBean) {
        super();
        if (getUserBean == null) {
            return;
        }
        this.followingTotal = getUserBean.getFollowingTotal();
        this.followerTotal = getUserBean.getFollowerTotal();
        this.postTotal = getUserBean.getPostTotal();
        this.replyTotal = getUserBean.getReplyTotal();
        this.level = getUserBean.getLevel();
        this.avatar = StringUtils.nullToEmpty(getUserBean.getAvatar());
        // The id is an int here, unlike the String id in MyCommentUserEntity, and is copied
        // without change.
        this.id = getUserBean.getId();
        this.userName = StringUtils.nullToEmpty(getUserBean.getUserName());
        // Each tag bean is wrapped in its own UserIdTagsEntity, keeping the bean's order.
        if (!StringUtils.isEmpty(getUserBean.getIdTags())) {
            this.idTags = new ArrayList<>();
            for (UserIdTagsBean idTagsBean : getUserBean.getIdTags()) {
                idTags.add(new UserIdTagsEntity(idTagsBean));
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollowerTotal() {
        return followerTotal;
    }

    public int getFollowingTotal() {
        return followingTotal;
    }

    public int getId() {
        return id;
    }

    public ArrayList<UserIdTagsEntity> getIdTags() {
        return idTags;
    }

    public int getLevel() {
        return level;
    }

    public int getPostTotal() {
        return postTotal;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * No check keeps the count from going negative.
     */
    public void setFollowerTotal(int followerTotal) {
        this.followerTotal = followerTotal;
    }

    public void setFollowingTotal(int followingTotal) {
        this.followingTotal = followingTotal;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the list reference as given; null is accepted.
     */
    public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
        this.idTags = idTags;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPostTotal(int postTotal) {
        this.postTotal = postTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
