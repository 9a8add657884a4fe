/*
 * Holds a user as serializable data, used by TopicEntity for post authors and likers. It keeps
 * string and integer ids, nickname, avatar, level, two follow flags and identity tags, copied from
 * a UserInfoBean. Fields stay at defaults when built from null or with the no-argument
 * constructor.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */

public class UserInfoEntity implements Serializable{

	private static final long serialVersionUID = 1791968762269093451L;
	
	/**
	 * 用户字符串ID
	 */
	private String id;
	/**
	 * 用户整型ID
	 */
	private int intId;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 用户头像
	 */
	private String avatar;
	//是否关注我
	private boolean followedByVistor;
	//我是否关注他
	private boolean followedVistor;

	/**
	 * 用户等级
	 */
	private int level;
	/**
	 * Null unless the source bean reported tags, so callers must handle null as well as a list.
	 */
	private ArrayList<UserIdTagsEntity> idTags;

	public UserInfoEntity() {
	}

	/**
	 * Returns early on null, which TopicEntity's HotPostBean constructor relies on when it passes
	 * getAuthor() unchecked. The result is then an object with null strings, zero ids and level,
	 * and false flags.
	 */
	public UserInfoEntity(UserInfoBean bean) {
		if (bean == null) {
			return;
		}
		this.id = StringUtils.nonNull(bean.getId());
		this.intId = bean.getIntId();
		// nickName is filled from the bean's getUserName, not from a field of the same name.
		this.nickName = StringUtils.nonNull(bean.getUserName());
		this.avatar = StringUtils.nonNull(bean.getAvatar());
		this.level = bean.getLevel();
		this.followedByVistor = bean.isFollowedByVistor();
		this.followedVistor = bean.isFollowedVistor();
		// Each tag bean becomes its own UserIdTagsEntity in source order. An empty or missing
		// source list leaves idTags null rather than an empty list.
		if (!StringUtils.isEmpty(bean.getIdTags())) {
			this.idTags = new ArrayList<>();
			for (UserIdTagsBean userIdTagsBean : bean.getIdTags()) {
				this.idTags.add(new UserIdTagsEntity(userIdTagsBean));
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
	public String getNickName() {
		return nickName;
	}

	public boolean isFollowedByVistor() {
		return followedByVistor;
	}

	public boolean isFollowedVistor() {
		return followedVistor;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	public void setIdTags(ArrayList<UserIdTagsEntity> idTags) {
		this.idTags = idTags;
	}

	public void setIntId(int intId) {
		this.intId = intId;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
