/*
 * Converts a circle post bean into a serializable post entity for display and for passing between
 * screens. The constructor copies each field once: strings go through StringUtils.safeString, each
 * PictureInfoBean becomes a PictureInfoEntity, and the author bean becomes a UserInfoEntity. After
 * construction, the getters and setters read and replace fields directly with no checks. A null
 * bean gives an entity whose strings and list are null, whose numbers are zero and whose flags are
 * false.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.CircleUnderPostBean;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子帖子实体
 */
public class CircleUnderPostEntity implements Serializable {


    /**
     * Fixed so that serialized instances stay readable across builds, and changing it makes
     * earlier serialized data fail to deserialize. Serialization also needs PictureInfoEntity and
     * UserInfoEntity to be Serializable, because they are held in non-transient fields.
     */
    private static final long serialVersionUID = -6812224371611125021L;
    private String                    postId; //帖子Id
    private String                    content; //帖子内容
    /**
     * Null when the source bean had no pictures, so callers must check for null and not expect an
     * empty list.
     */
    private ArrayList<PictureInfoEntity> pictures; //图片
    private UserInfoEntity author; //圈子内的帖子作者信息
    private boolean                  hot; //热门帖
    private boolean                  top; //置顶帖
    private boolean                  essential; //精华帖
    private int                    type; //帖子类型
    private String                    activateTime; //激活时间
    private boolean                  alreadyLiked; //当前用户是否已点赞
    private int                    likeTotal; //点赞总数
    private String                 postTime; //开贴时间
    private int                    replyTotal; //回复总数

    /**
     * Copies values out field by field, so the entity keeps no reference to the bean itself, only
     * the values and the wrapped entities built from it.
     */
    public CircleUnderPostEntity(CircleUnderPostBean bean) {
        if (bean != null) {
            this.postId = StringUtils.safeString(bean.getId());
            this.content = StringUtils.safeString(bean.getContent());
            // The list is created only when StringUtils.isEmpty reports pictures present. For two
            // picture beans this builds a two-element list in the same order; otherwise pictures
            // stays null.
            if (!StringUtils.isEmpty(bean.getPictures())) {
                this.pictures = new ArrayList<PictureInfoEntity>();
                for (PictureInfoBean pictureBean : bean.getPictures()) {
                    this.pictures.add(new PictureInfoEntity(pictureBean));
                }
            }
            // Without an author, the field stays null rather than holding an entity built from
            // nothing.
            if (bean.getAuthor() != null) {
                this.author = new UserInfoEntity(bean.getAuthor());
            }
            this.hot = bean.isHot();
            this.top = bean.isTop();
            this.essential = bean.isEssential();
            this.alreadyLiked = bean.isAlreadyLiked();
            this.type = bean.getType();
            this.likeTotal = bean.getLikeTotal();
            this.activateTime = StringUtils.safeString(bean.getActivateTime());
            this.postTime = StringUtils.safeString(bean.getPostTime());
            this.replyTotal = bean.getReplyTotal();
        }
    }

    public String getActivateTime() {
        return activateTime;
    }

    public UserInfoEntity getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    /**
     * Exposes postId under the name id, matching the bean's getId and this class's setId.
     */
    public String getId() {
        return postId;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public ArrayList<PictureInfoEntity> getPictures() {
        return pictures;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public int getType() {
        return type;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public boolean isEssential() {
        return essential;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isTop() {
        return top;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void setAuthor(UserInfoEntity author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String postId) {
        this.postId = postId;
    }

    public void setIsEssential(boolean essential) {
        this.essential = essential;
    }

    public void setIsHot(boolean hot) {
        this.hot = hot;
    }

    public void setIsTop(boolean top) {
        this.top = top;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setPictures(ArrayList<PictureInfoEntity> pictures) {
        this.pictures = pictures;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a debug string of the post fields. activateTime and alreadyLiked do not appear in it.
     */
    @Override
    public String toString() {
        return "CircleUnderPostEntity{" +
                "id='" + postId + '\'' +
                ", content='" + content + '\'' +
                ", pictures=" + pictures +
                ", author=" + author +
                ", isHot=" + hot +
                ", isTop=" + top +
                ", isEssential=" + essential +
                ", type='" + type + '\'' +
                ", likeTotal=" + likeTotal +
                ", postTime='" + postTime + '\'' +
                ", replyTotal=" + replyTotal +
                '}';
    }
}
