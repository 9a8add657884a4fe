/*
 * Holds the result of editing a user profile, the user id and head image URL, either set directly
 * or copied from a ModifyUserInfoBean.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ModifyUserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 编辑用户信息返回的实体类
 */
public class ModifyUserInfoEntity implements Serializable{
	private static final long serialVersionUID = 1927574400428633816L;
	/** 用户Id */
	private int userId;
	/** 用户头像 */
	private String headimageUrl;
	public ModifyUserInfoEntity(){}
	
	/**
	 * A null bean leaves userId at 0 and headimageUrl null; otherwise the URL passes through
	 * StringUtils.safeString.
	 */
	public ModifyUserInfoEntity(ModifyUserInfoBean bean) {
		if(bean == null){
			return;
		}
		this.userId = bean.getUserId();
		this.headimageUrl = StringUtils.safeString(bean.getHeadimageUrl());
	}
	
	public String getHeadimageUrl() {
		return headimageUrl;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public void setHeadimageUrl(String headimageUrl) {
		this.headimageUrl = headimageUrl;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "ModifyUserInfoEntity{userId=" + userId + ", headimageUrl='"
				+ headimageUrl + "'}";
	}
	
}
