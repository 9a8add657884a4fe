/*
 * Describes the account used without login: userId, userName, nickname, a TokenResultBean, a VIP
 * participation flag, a description text and a VipBean. The nested token and VIP objects may be
 * null when the payload omits them. userId is an int here while HotCommentBean keeps userId as a
 * String, so matching the two needs a conversion.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * The anonymous (device) user and its token.
 */
public class MHRAnonyUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private String userName;
    private String nickname;
    /**
     * Null when absent; check it before reading the token from it.
     */
    private TokenResultBean tokenResult;
    /**
     * An int flag rather than a boolean; 0 when the payload leaves it out.
     */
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
