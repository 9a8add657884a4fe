/*
 * Represents one gift package on a game's detail page, built from a GameGiftItemBean. The
 * constructor sets only the name, id, a comma-joined content string and the intensity. Type,
 * explanation, time and the tools list are left for setters. GameDetailEntity creates one of these
 * for each related gift of the game.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameGiftItemBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏礼包
 */
public class GamePacketEntity implements Serializable {

	private static final long serialVersionUID = 5980071479339013366L;
	private String packetId;// 礼包id
	private String packetType;// 礼包类型
	private String packetName;// 礼包名称
	private String packetExplain;// 礼包说明
	private String packetContent;// 礼包内容
	/**
	 * Never filled by the constructor, so it stays null until setGamePacketToolsEntityList is
	 * called.
	 */
	private List<GamePacketToolsEntity> gamePacketToolsEntityList;// 礼包内容道具列表
	private String packetIntensity;// 激烈度
	private String packetTime;// 礼包时间

	public GamePacketEntity(GameGiftItemBean giftBean) {
		if (null!=giftBean) {
			this.packetName=StringUtils.nullToEmpty(giftBean.getGiftName());
			// The builder exists before the emptiness check, so a gift with no content items still
			// sets packetContent to an empty string instead of leaving it null.
			StringBuilder sb=new StringBuilder();
			if (!StringUtils.isEmpty(giftBean.getGiftContent())){
				// Same join as GameHotGiftItemEntity: ["A","B"] becomes A,B, with no trailing
				// comma after the last item.
				for (int i=0;i<giftBean.getGiftContent().size();i++) {
					sb.append(giftBean.getGiftContent().get(i));
					if (i<giftBean.getGiftContent().size()-1){
						sb.append(",");
					}
				}
			}
			this.packetContent=StringUtils.nullToEmpty(sb.toString());

			this.packetId=StringUtils.nullToEmpty(giftBean.getGiftId());
			this.packetIntensity=StringUtils.nullToEmpty(giftBean.getGiftSurplus());//礼包激烈度--该处使用礼包余量代替
		}
	}

	public List<GamePacketToolsEntity> getGamePacketToolsEntityList() {
		return gamePacketToolsEntityList;
	}

	public String getPacketContent() {
		return packetContent;
	}

	public String getPacketExplain() {
		return packetExplain;
	}

	public String getPacketId() {
		return packetId;
	}

	public String getPacketIntensity() {
		return packetIntensity;
	}

	public String getPacketName() {
		return packetName;
	}

	public String getPacketTime() {
		return packetTime;
	}

	public String getPacketType() {
		return packetType;
	}

	public void setGamePacketToolsEntityList(
			List<GamePacketToolsEntity> gamePacketToolsEntityList) {
		this.gamePacketToolsEntityList = gamePacketToolsEntityList;
	}

	public void setPacketContent(String packetContent) {
		this.packetContent = packetContent;
	}

	public void setPacketExplain(String packetExplain) {
		this.packetExplain = packetExplain;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public void setPacketIntensity(String packetIntensity) {
		this.packetIntensity = packetIntensity;
	}

	public void setPacketName(String packetName) {
		this.packetName = packetName;
	}

	public void setPacketTime(String packetTime) {
		this.packetTime = packetTime;
	}

	public void setPacketType(String packetType) {
		this.packetType = packetType;
	}

	/**
	 * Leaves every field null, for code that fills the packet through setters.
	 */
	public GamePacketEntity() {
		
	}
}
