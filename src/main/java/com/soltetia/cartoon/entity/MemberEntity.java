/*
 * Represents a user in member and following lists and can be built from three server beans. Each
 * constructor copies a different subset. The UserInfoBean one sets only the numeric id, avatar,
 * level and name. The MemberBean one adds the string id, join and follow times and both follow
 * flags. The FollowingBean one adds the isNew flag and id tags but skips the join time. Fields a
 * constructor skips stay at Java defaults, and tag is set only through setTag.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.FollowingBean;
import com.soltetia.cartoon.bean.MemberBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberEntity implements Serializable {
	private static final long serialVersionUID = -5329092184847879260L;
	
	// 标记
	private int tag;
	/** 用户等级 */
	private int level;
	/** 用户头像 */
	private String avatar;
	/** 用户名 */
	private String userName;
	/** 当前用户是否已关注对方用户 */
	private boolean followedByVistor;
	/** 对方用户是否已关注当前用户 */
	private boolean followedVistor;
	/** 关注时间 */
	private String followTime;
	/** 用户Id */
	private int intId;
	/** 用户Id */
	private String id;
	/** 用户加入时间  */
	private String joinTime;
	/** 是否为新用户 */
	private boolean isNew;
	/**
	 * Stays null unless the FollowingBean constructor finds tags or setIdTags supplies a list.
	 */
	private ArrayList<UserIdTagsEntity> idTags;
	
	public MemberEntity(){}
	
	public MemberEntity(MemberBean bean) {
		if(bean == null){
			return;
		}
		// Copied without StringUtils.safeString, unlike in the FollowingBean constructor, so a
		// null id from the bean stays null.
		this.id = bean.getId();
		this.avatar = StringUtils.safeString(bean.getAvatar());
		this.intId = bean.getIntId();
		this.level = bean.getLevel();
		this.userName = StringUtils.safeString(bean.getUserName());
		this.joinTime = StringUtils.safeString(bean.getJoinTime());
		this.followTime = StringUtils.safeString(bean.getFollowTime());
		this.followedByVistor = bean.isFollowedByVistor();
		this.followedVistor = bean.isFollowedVistor();
	}

	/**
	 * userInfo 转为 MemberEntity
	 */
	public MemberEntity(UserInfoBean bean) {
		if(bean == null){
			return;
		}
		this.intId = bean.getIntId();
		this.avatar = StringUtils.safeString(bean.getAvatar());
		this.level = bean.getLevel();
		this.userName = StringUtils.safeString(bean.getUserName());
	}
	/**
	 * FollowingBean 转为 MemberEntity
	 */
	public MemberEntity(FollowingBean bean) {
		if(bean == null){
			return;
		}
		this.id = StringUtils.safeString(bean.getId());
		this.avatar = StringUtils.safeString(bean.getAvatar());
		this.followedByVistor = bean.isFollowedByVistor();
		this.followTime = StringUtils.safeString(bean.getFollowTime());
		this.followedVistor = bean.isFollowedVistor();
		this.intId = bean.getIntId();
		this.level = bean.getLevel();
		this.userName = StringUtils.safeString(bean.getUserName());
		this.isNew = bean.isNew();
		// A new list is built only when StringUtils.isEmpty reports the bean's tags as non-empty;
		// each UserIdTagsBean becomes one UserIdTagsEntity, in the same order.
		if(!StringUtils.isEmpty(bean.getIdTags())){
			idTags = new ArrayList<UserIdTagsEntity>();
			for (UserIdTagsBean tagsBean:bean.getIdTags()){
				idTags.add(new UserIdTagsEntity(tagsBean));
			}
		}
		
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
	public String getJoinTime() {
		return joinTime;
	}

	public int getLevel() {
		return level;
	}

	public int getTag() {
		return tag;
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
	public boolean isNew() {
		return isNew;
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
	public ArrayList<UserIdTagsEntity> getIdTags() {
		return idTags;
	}

	public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
		this.idTags = idTags;
	}

	public void setIntId(int intId) {
		this.intId = intId;
	}
	
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Leaves out isNew and idTags, so two members that differ only in those print the same.
	 */
	@Override
	public String toString() {
		return "MemberEntity{level=" + level + ", avatar='" + avatar
				+ "', userName='" + userName + "', followedByVistor="
				+ followedByVistor + ", followedVistor=" + followedVistor
				+ ", followTime='" + followTime + "', intId=" + intId + ", id='"
				+ id + "', joinTime='" + joinTime + "', tag=" + tag + "}";
	}

	
}
