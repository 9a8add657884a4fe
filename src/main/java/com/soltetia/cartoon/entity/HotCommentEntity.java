/*
 * Represents one entry in a comment list, built from a HotCommentBean and extended with display
 * state that only the setters fill in. The bean constructor copies the comment text, counters,
 * author and reply-target details. It converts each UserIdTagsBean into a UserIdTagsEntity and
 * keeps the VipBean object as it is. The bean constructor never touches viewType, ad, title,
 * hotComment, spread, showLine or refreshIfReappear, so callers set them afterwards to control how
 * the entry is shown. A null bean yields an entry holding only defaults.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HotCommentBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.bean.VipBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HotCommentEntity implements Serializable {
    private static final long serialVersionUID = 7982758167950831686L;
    /**
     * Set only through setViewType. Any constructor leaves it at 0.
     */
    private int viewType;
    /**
     * hotComment and showLine start false explicitly, and spread starts false by default. All
     * three change only through setters.
     */
    private boolean hotComment = false;
    private boolean spread;

    private int refreshIfReappear;

    /**
     * An ad attached to this list position. Only setAd sets it, so it is null for any comment
     * built from a bean.
     */
    private AdEntity.Ad ad;
    private boolean showLine = false;
    private int commentHots;
    private int commentIsMore;
    private String commentContent;
    private int commentId;
    private String commentTime;
    private int topicId;
    private int toUserId;
    private String toUserName;
    private int isPraise;
    private String userId;
    private String userName;
    private String userHeadimageUrl;
    private int isShowDialog;
    /**
     * Null when the bean has no tags. Otherwise it is a new list of converted entries in the
     * bean's order.
     */
    private ArrayList<UserIdTagsEntity> idTags;
    private String commentArea;
    private String toCommentContent;

    private String title;

    /**
     * Holds the bean-layer VipBean itself rather than an entity copy.
     */
    private VipBean vip;

    public HotCommentEntity(){

    }
    /**
     * Each String field passes through StringUtils.safeString, and each int is copied directly
     * from the bean.
     */
    public HotCommentEntity(HotCommentBean hotcommentbean){
        if (hotcommentbean == null){
            return;
        }
        commentContent = StringUtils.safeString(hotcommentbean.getCommentContent());

        commentHots = hotcommentbean.getCommentHots();

        commentId = hotcommentbean.getCommentId();

        commentIsMore = hotcommentbean.getCommentHots();
        commentTime = StringUtils.safeString(hotcommentbean.getCommentTime());
        topicId = hotcommentbean.getTopicId();

        toUserId = hotcommentbean.getToUserId();

        toUserName = StringUtils.safeString(hotcommentbean.getToUserName());

        isPraise = hotcommentbean.getIsPraise();

        userId = StringUtils.safeString(hotcommentbean.getUserId());

        userName = StringUtils.safeString(hotcommentbean.getUserName());

        userHeadimageUrl = StringUtils.safeString(hotcommentbean.getUserHeadimageUrl());

        isShowDialog = hotcommentbean.getIsShowDialog();

        // The tag list is created only when StringUtils.isEmpty reports tags. A comment without
        // tags keeps idTags null, so getIdTags may return null.
        if (!StringUtils.isEmpty(hotcommentbean.getIdTags())){
         idTags = new ArrayList<>();
            for (UserIdTagsBean bean : hotcommentbean.getIdTags()) {
            idTags.add(new UserIdTagsEntity(bean));
            }
        }

        commentArea = StringUtils.safeString(hotcommentbean.getCommentArea());

        toCommentContent = StringUtils.safeString(hotcommentbean.getToCommentContent());

        // Stored by reference, so the entity and the source bean share one VipBean and changes to
        // it show through getVip.
        vip = hotcommentbean.getVip();
    }


    public AdEntity.Ad getAd() {
        return ad;
    }

    public String getCommentArea() {
        return commentArea;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentHots() {
        return commentHots;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCommentIsMore() {
        return commentIsMore;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public ArrayList<UserIdTagsEntity> getIdTags() {
        return idTags;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getIsShowDialog() {
        return isShowDialog;
    }

    public int getRefreshIfReappear() {
        return refreshIfReappear;
    }

    public String getTitle() {
        return title;
    }

    public String getToCommentContent() {
        return toCommentContent;
    }

    public int getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getUserHeadimageUrl() {
        return userHeadimageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getViewType() {
        return viewType;
    }
    public VipBean getVip() {
        return vip;
    }

    public boolean isHotComment() {
        return hotComment;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public boolean isSpread() {
        return spread;
    }

    public void setAd(AdEntity.Ad ad) {
        this.ad = ad;
    }

    public void setCommentArea(String commentArea) {
        this.commentArea = commentArea;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentHots(int commentHots) {
        this.commentHots = commentHots;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentIsMore(int commentIsMore) {
        this.commentIsMore = commentIsMore;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setHotComment(boolean hotComment) {
        this.hotComment = hotComment;
    }

    public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
        this.idTags = idTags;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setIsShowDialog(int isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * setIsSpread and setSpread write the same spread field, so either one changes what isSpread
     * returns.
     */
    public void setIsSpread(boolean spread) {
        this.spread = spread;
    }

    public void setRefreshIfReappear(int refreshIfReappear) {
        this.refreshIfReappear = refreshIfReappear;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToCommentContent(String toCommentContent) {
        this.toCommentContent = toCommentContent;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setUserHeadimageUrl(String userHeadimageUrl) {
        this.userHeadimageUrl = userHeadimageUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
