/*
 * Holds a user's account record: ids and names, profile text fields, a phone number with area
 * code, an int array, several int flags, VIP data and id tags. All fields are set and read
 * directly with no checks. Reference fields, the int array included, are stored and returned
 * without copying, so edits made through a getter change the bean. The whole object serializes
 * with its VipBean and tag list, which must therefore be Serializable.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserInfoBean implements Serializable {

    private static final long serialVersionUID = -9075694640725928804L;
    private int userId;
    private String username;
    private String nickname;
    private String headimageUrl;
    /**
     * sex, job, birthday and personalStatus are free strings; no format or allowed values are
     * enforced here.
     */
    private String sex;
    private String job;
    private String birthday;
    private String personalStatus;
    /**
     * telephone and areaCode are stored apart and never combined here, so a caller needing the
     * full number joins them itself.
     */
    private String telephone;
    private String areaCode;
    /**
     * Arrays are Serializable, and a null array stays null after a round trip; an empty array and
     * null are distinct values callers must each handle.
     */
    private int[] interestserId;
    /**
     * These int flags default to 0 when never set, so an absent value and an explicit 0 look the
     * same.
     */
    private int needBindPhone;
    private int displayMerge;
    private int isInvolvedInVip;
    private String myVipDescription;
    private VipBean vip;
    private ArrayList<UserIdTagsBean> idTags;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimageUrl() {
        return headimageUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getJob() {
        return job;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPersonalStatus() {
        return personalStatus;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Hands out the stored array itself, so writing an element through it changes the bean; clone
     * it before editing a separate copy.
     */
    public int[] getInterestserId() {
        return interestserId;
    }

    public int getNeedBindPhone() {
        return needBindPhone;
    }

    public int getDisplayMerge() {
        return displayMerge;
    }

    public int getIsInvolvedInVip() {
        return isInvolvedInVip;
    }

    public String getMyVipDescription() {
        return myVipDescription;
    }

    public VipBean getVip() {
        return vip;
    }

    public ArrayList<UserIdTagsBean> getIdTags() {
        return idTags;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimageUrl(String headimageUrl) {
        this.headimageUrl = headimageUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPersonalStatus(String personalStatus) {
        this.personalStatus = personalStatus;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setInterestserId(int[] interestserId) {
        this.interestserId = interestserId;
    }

    public void setNeedBindPhone(int needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public void setDisplayMerge(int displayMerge) {
        this.displayMerge = displayMerge;
    }

    public void setIsInvolvedInVip(int isInvolvedInVip) {
        this.isInvolvedInVip = isInvolvedInVip;
    }

    public void setMyVipDescription(String myVipDescription) {
        this.myVipDescription = myVipDescription;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    public void setIdTags(ArrayList<UserIdTagsBean> idTags) {
        this.idTags = idTags;
    }
}
