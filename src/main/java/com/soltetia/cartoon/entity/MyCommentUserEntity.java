/*
 * Converts a MyCommentUserBean into a serializable user record for comments, including a list of
 * UserIdTagsEntity built from the bean's tags. Both constructors are package-private, so only
 * classes in this package, such as ParentPostEntity, can create it.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.MyCommentUserBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCommentUserEntity implements Serializable{
    private static final long serialVersionUID = -2224682796365433648L;

    private String id;
    private int intId;
    private String avatar;
    private String userName;
    private int level;
    private ArrayList<UserIdTagsEntity> idTags;

    MyCommentUserEntity() {
        super();
    }

    /**
     * Returns at once on a null bean, leaving id, avatar and userName null, intId and level 0, and
     * idTags null. Otherwise the three strings pass through StringUtils.nullToEmpty and the ints
     * are copied directly.
     */
    MyCommentUserEntity(MyCommentUserBean myCommentUserBean) {
        super();
        if (myCommentUserBean == null) {
            return;
        }
        this.id = StringUtils.nullToEmpty(myCommentUserBean.getId());
        this.intId = myCommentUserBean.getIntId();
        this.avatar = StringUtils.nullToEmpty(myCommentUserBean.getAvatar());
        this.userName = StringUtils.nullToEmpty(myCommentUserBean.getUserName());
        this.level = myCommentUserBean.getLevel();
        // The list is created only when StringUtils.isEmpty reports the bean's tags as non-empty;
        // otherwise idTags stays null, so callers must check for null rather than expect an empty
        // list. Each tag bean becomes one entity, in the same order.
        if (!StringUtils.isEmpty(myCommentUserBean.getIdTags())) {
            this.idTags = new ArrayList<>();
            for (UserIdTagsBean idTagsBean : myCommentUserBean.getIdTags()) {
                idTags.add(new UserIdTagsEntity(idTagsBean));
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public ArrayList<UserIdTagsEntity> getIdTags() {
        return idTags;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
        this.idTags = idTags;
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
