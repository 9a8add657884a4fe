/*
 * Mutable, Serializable row model with plain getters and setters and no logic of its own: text
 * fields, an icon id, line and item type codes, a redCount, a head URL, flags for head display and
 * game rows, and an attached GetAdsBean.AdsItem. Defaults at construction are lineType 3, headUrl
 * empty and all three flags false. Other fields start null or 0.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetAdsBean;

import java.io.Serializable;

public class SelfListEntity implements Serializable {
	private static final long serialVersionUID = 4020961403133887128L;
	
	private String contentRight;
	private int iconId;
	/**
	 * Starts at 3 rather than 0, so a row built without calling setLineType still reports 3.
	 */
	private int lineType = 3;
	private int type;
	private String content2;

	/**
	 * Unlike the other String fields, this one starts as an empty string, so getHeadUrl returns
	 * non-null until setHeadUrl is given null.
	 */
	private String headUrl = "";
	private String gameName;
	private String subContent;
	private int redCount;

	private boolean isShowHead = false;
	private boolean isGame = false;
	private boolean isGameHalfLine = false;
	/**
	 * Stored by reference: setGameBean keeps the caller's AdsItem object, so later changes to that
	 * object show through getGameBean.
	 */
	private GetAdsBean.AdsItem gameBean;

	private int contentId;
	
	public String getContent2() {
		return content2;
	}
	public int getContentId() {
		return contentId;
	}
	public String getContentRight() {
		return contentRight;
	}
	public GetAdsBean.AdsItem getGameBean() {
		return gameBean;
	}
	public String getGameName() {
		return gameName;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public int getIconId() {
		return iconId;
	}
	public int getLineType() {
		return lineType;
	}
	public int getRedCount() {
		return redCount;
	}
	public String getSubContent() {
		return subContent;
	}
	public int getType() {
		return type;
	}
	public boolean isGame() {
		return isGame;
	}
	public boolean isGameHalfLine() {
		return isGameHalfLine;
	}
	public boolean isShowHead() {
		return isShowHead;
	}
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public void setContentRight(String contentRight) {
		this.contentRight = contentRight;
	}
	public void setGameBean(GetAdsBean.AdsItem gameBean) {
		this.gameBean = gameBean;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public void setIsGame(boolean isGame) {
		this.isGame = isGame;
	}
	public void setIsGameHalfLine(boolean isGameHalfLine) {
		this.isGameHalfLine = isGameHalfLine;
	}
	public void setIsShowHead(boolean isShowHead) {
		this.isShowHead = isShowHead;
	}
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
	public void setRedCount(int redCount) {
		this.redCount = redCount;
	}
	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}
	public void setType(int type) {
		this.type = type;
	}
}
