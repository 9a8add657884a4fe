/*
 * Builds a serializable user profile from a GetUserInfoBean and, as part of construction, writes
 * several of the new values into the user held by UserSession and saves it back through
 * UserSession.saveUser. Creating an entity from a bean therefore changes stored session state as
 * well as returning a profile object. The no-argument constructor and the setters do none of this.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetUserInfoBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.UserSession;

import java.io.Serializable;

public class GetUserInfoEntity implements Serializable {
	private static final long serialVersionUID = 5206373296464861115L;
	private String headimageUrl; // 头像
	private String nickname;
	private String username; // 用户名
	private int userId;// 用户id
	private String sex;
	private String job; // 职业
	private String birthday;
	private String personalStatus;
	private String selfSign; // 个性签名
	private String telephone;
	private String areaCode;
	/**
	 * The array reference is taken from the bean's getter as is, not copied.
	 */
	private int[] interestserId;
	private int needBindPhone;
	private int displayMerge;
	/**
	 * Skips the session update entirely.
	 */
	public GetUserInfoEntity() {
	}

	public GetUserInfoEntity(GetUserInfoBean getUserInfoBean) {
		// A null bean returns before the session is touched, so the stored user is left unchanged.
		if(getUserInfoBean==null){
			return;
		}
		// The six string fields up to birthday go through StringUtils.nullToEmpty; the later ones
		// (telephone, areaCode, selfSign and personalStatus) are copied without it and may be
		// null.
		headimageUrl=StringUtils.nullToEmpty(getUserInfoBean.getHeadimageUrl());
		nickname=StringUtils.nullToEmpty(getUserInfoBean.getNickname());
		username=StringUtils.nullToEmpty(getUserInfoBean.getUsername());
		sex=StringUtils.nullToEmpty(getUserInfoBean.getSex());
		job=StringUtils.nullToEmpty(getUserInfoBean.getJob());
		birthday=StringUtils.nullToEmpty(getUserInfoBean.getBirthday());
		userId=getUserInfoBean.getUserId();
		selfSign=getUserInfoBean.getPersonalStatus();
		telephone=getUserInfoBean.getTelephone();
		areaCode=getUserInfoBean.getAreaCode();
		interestserId=getUserInfoBean.getInterestserId();
		personalStatus=getUserInfoBean.getPersonalStatus();
		needBindPhone=getUserInfoBean.getNeedBindPhone();
		displayMerge=getUserInfoBean.getDisplayMerge();
		// If fetchUser returns null, the update is skipped and no new session user is created
		// here.
		MHRUserBean user=UserSession.fetchUser();
		if(user!=null){
			// Only eight fields reach the session user; sex, job, birthday, interests,
			// personalStatus and displayMerge stay on this entity alone.
			user.setUserId(userId);
			user.setNickName(nickname);
			user.setUserName(username);
			user.setUserHeadimageUrl(headimageUrl);
			// The session's sign comes from selfSign, which was filled from the bean's personal
			// status above.
			user.setSign(selfSign);
			user.setTelephone(telephone);
			user.setAreaCode(areaCode);
			user.setNeedBindPhone(needBindPhone);
			// Runs after all the setters, so the saved user carries every value written above.
			UserSession.saveUser(user);
		}
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getDisplayMerge() {
		return displayMerge;
	}

	public String getHeadimageUrl() {
		return headimageUrl;
	}

	public int[] getInterestserId() {
		return interestserId;
	}

	public String getJob() {
		return job;
	}

	public int getNeedBindPhone() {
		return needBindPhone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPersonalStatus() {
		return personalStatus;
	}

	public String getSelfSign() {
		return selfSign;
	}

	public String getSex() {
		return sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setDisplayMerge(int displayMerge) {
		this.displayMerge = displayMerge;
	}

	public void setHeadimageUrl(String headimageUrl) {
		this.headimageUrl = headimageUrl;
	}

	public void setInterestserId(int[] interestserId) {
		this.interestserId = interestserId;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setNeedBindPhone(int needBindPhone) {
		this.needBindPhone = needBindPhone;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPersonalStatus(String personalStatus) {
		this.personalStatus = personalStatus;
	}

	public void setSelfSign(String selfSign) {
		this.selfSign = selfSign;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
