/*
 * Holds one hot club entry: id, name, intro, icon and message count. It is copied from a
 * HotClubBean with its strings passed through StringUtils.nullToEmpty, and GameHomeThemeEntity
 * builds its hotClubItems list from these objects.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HotClubBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 热门俱乐部
 */
public class GameHotClubEntity implements Serializable {

	private static final long serialVersionUID = 8231274217074739887L;
	private String id = "";// 俱乐部ID
	private String name = "";// 俱乐部名称
	private String intro = "";// 俱乐部简介
	private String icon = "";// 俱乐部头像icon
	private int messageNum = 0;// 消息数

	/**
	 * A null bean leaves every field at its initializer, so messageNum stays 0 and the strings
	 * keep their initial values.
	 */
	public GameHotClubEntity(HotClubBean bean) {
		if (null != bean) {
			this.id = StringUtils.nullToEmpty(bean.getId());
			this.name = StringUtils.nullToEmpty(bean.getName());
			this.icon = StringUtils.nullToEmpty(bean.getIcon());
			this.intro = StringUtils.nullToEmpty(bean.getIntro());
			this.messageNum = bean.getMessageNum();
		}
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public String getName() {
		return name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For code that fills the fields through setters instead of from a bean.
	 */
	public GameHotClubEntity() {

	}
}
