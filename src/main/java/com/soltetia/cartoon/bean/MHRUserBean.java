/*
 * Keeps one user record in plain getters and setters. No method checks, converts or copies a
 * value, so each getter returns exactly what its setter last stored, or the Java default when
 * nothing was set: 0 for the int fields and null for the reference fields. Writing the bean out
 * also serializes every non-null field object, including the tag list, the token result and the
 * VIP bean. If any of them is not serializable, the write throws NotSerializableException.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.UserIdTagsEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The logged-in user as stored locally.
 */
public class MHRUserBean implements Serializable {

    /**
     * A fixed version number lets stored copies still read back after compatible changes, such as
     * an added field, which a computed number would reject with InvalidClassException. Changing
     * this value makes every copy already written unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int userId;
    private String userName;
    private String nickName;
    private String userHeadimageUrl;
    private int userType;
    private int authorityType;
    private String telephone;
    private String areaCode;
    private String sign;
    private String message;
    /**
     * needBindPhone, needMerge and the two isInvolved fields are ints, not booleans. Nothing here
     * limits them to 0 and 1, and an unset one reads as 0, which a caller cannot tell apart from
     * an explicit 0.
     */
    private int needBindPhone;
    private int needMerge;
    private int isInvolvedInPayment;
    /**
     * Stays null until setIdTags is called, so callers must check it before iterating.
     */
    private ArrayList<UserIdTagsEntity> idTags;
    /**
     * tokenResult and vip are nested objects that are written out together with the user. Each is
     * null until set.
     */
    private TokenResultBean tokenResult;
    private int isInvolvedInVip;
    private String myVipDescription;
    private VipBean vip;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHeadimageUrl() {
        return userHeadimageUrl;
    }

    public void setUserHeadimageUrl(String userHeadimageUrl) {
        this.userHeadimageUrl = userHeadimageUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNeedBindPhone() {
        return needBindPhone;
    }

    public void setNeedBindPhone(int needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public int getNeedMerge() {
        return needMerge;
    }

    public void setNeedMerge(int needMerge) {
        this.needMerge = needMerge;
    }

    public int getIsInvolvedInPayment() {
        return isInvolvedInPayment;
    }

    public void setIsInvolvedInPayment(int isInvolvedInPayment) {
        this.isInvolvedInPayment = isInvolvedInPayment;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes tags changes
     * this user record directly.
     */
    public ArrayList<UserIdTagsEntity> getIdTags() {
        return idTags;
    }

    public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
        this.idTags = idTags;
    }

    public TokenResultBean getTokenResult() {
        return tokenResult;
    }

    public void setTokenResult(TokenResultBean tokenResult) {
        this.tokenResult = tokenResult;
    }

    public int getIsInvolvedInVip() {
        return isInvolvedInVip;
    }

    public void setIsInvolvedInVip(int isInvolvedInVip) {
        this.isInvolvedInVip = isInvolvedInVip;
    }

    public String getMyVipDescription() {
        return myVipDescription;
    }

    public void setMyVipDescription(String myVipDescription) {
        this.myVipDescription = myVipDescription;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
