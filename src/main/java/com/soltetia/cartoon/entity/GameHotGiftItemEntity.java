/*
 * Holds one hot gift entry built from a HotGiftItemBean. Its strings are normalized through
 * StringUtils.nullToEmpty, and its list of gift content items is joined into one comma-separated
 * string. GameHomeThemeEntity creates one per item of its hotGiftItems list.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HotGiftItemBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 热门礼包
 */
public class GameHotGiftItemEntity implements Serializable {

	private String id = "";// 游戏ID
	private String name = "";// 游戏名称
	private String icon = "";// 游戏icon
	private String giftId = "";// 礼包ID
	private String giftName = "";// 礼包名称
	private String giftIntro = "";// 礼包简介
	/**
	 * Unlike the other strings, this has no initializer. It stays null when the bean is null or
	 * when StringUtils.isEmpty reports its content list as empty.
	 */
	private String giftContent;// 礼包内容

	/**
	 * 获取礼包内容
	 */
	public String getGiftContent() {
		return giftContent;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getGiftIntro() {
		return giftIntro;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 设置礼包内容
	 */
	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public void setGiftIntro(String giftIntro) {
		this.giftIntro = giftIntro;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GameHotGiftItemEntity() {

	}

	/**
	 * Copies the six string fields first, then builds giftContent only when the content list
	 * passes the emptiness check.
	 */
	public GameHotGiftItemEntity(HotGiftItemBean hotGiftItemBean) {
		if (null != hotGiftItemBean) {
			this.id = StringUtils.nullToEmpty(hotGiftItemBean.getId());
			this.name = StringUtils.nullToEmpty(hotGiftItemBean.getName());
			this.icon = StringUtils.nullToEmpty(hotGiftItemBean.getIcon());
			this.giftId = StringUtils.nullToEmpty(hotGiftItemBean.getGiftId());
			this.giftIntro = StringUtils.nullToEmpty(hotGiftItemBean.getGiftIntro());
			this.giftName = StringUtils.nullToEmpty(hotGiftItemBean.getGiftName());
			// 判断礼包内容List不为空的话,循环遍历拼接字符串
			if (!StringUtils.isEmpty(hotGiftItemBean.getGiftContent())) {
				StringBuilder sb=new StringBuilder();
				// A comma follows every element except the last: ["A","B","C"] yields A,B,C, and a
				// single element yields just A. StringBuilder.append writes a null element as the
				// text null.
				for (int i=0;i<hotGiftItemBean.getGiftContent().size();i++) {
					sb.append(hotGiftItemBean.getGiftContent().get(i));
					if (i<hotGiftItemBean.getGiftContent().size()-1){
						sb.append(",");
					}
				}
				this.giftContent = StringUtils.nullToEmpty(sb.toString());
			}
		}
	}

}
