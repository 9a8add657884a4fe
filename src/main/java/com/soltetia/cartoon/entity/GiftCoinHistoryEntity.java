/*
 * Copies one GetGiftCoinsBean.GiftCoinHistory record into a serializable entity. The constructor
 * runs each String through StringUtils.nonNull and takes timestamp and status as they are, and
 * afterwards the getters and setters only read and write the fields.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetGiftCoinsBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 礼币历史记录
 */
public class GiftCoinHistoryEntity implements Serializable {
	private static final long serialVersionUID = -6622431001696645797L;

	private String				id;
	private String				availableAmount;
	private String				orignalAmount;
	private String				time;
	private String				brief;
	private String				bizInfo;
	private long				timestamp;
	private int					status;

	/**
	 * Leaves every String null and timestamp and status at 0.
	 */
	public GiftCoinHistoryEntity() {
	}

	public GiftCoinHistoryEntity(GetGiftCoinsBean.GiftCoinHistory bean) {
		// A null bean gives the same all-default state as the no-argument constructor.
		if (bean == null) {
			return;
		}
		this.id = StringUtils.nonNull(bean.getId());
		this.availableAmount = StringUtils.nonNull(bean.getAvailableAmount());
		this.orignalAmount = StringUtils.nonNull(bean.getOrignalAmount());
		// The field is named time but is exposed as getGetTime/setGetTime, and timestamp likewise
		// pairs with getGetTimestamp/setGetTimestamp, so the accessor names follow the bean rather
		// than the fields.
		this.time = StringUtils.nonNull(bean.getGetTime());
		this.brief = StringUtils.nonNull(bean.getBrief());
		this.bizInfo = StringUtils.nonNull(bean.getBizInfo());
		this.timestamp = bean.getGetTimestamp();
		this.status = bean.getStatus();
	}

	public String getAvailableAmount() {
		return availableAmount;
	}

	public String getBizInfo() {
		return bizInfo;
	}

	public String getBrief() {
		return brief;
	}

	public String getGetTime() {
		return time;
	}

	public long getGetTimestamp() {
		return timestamp;
	}

	public String getId() {
		return id;
	}

	public String getOrignalAmount() {
		return orignalAmount;
	}

	public int getStatus() {
		return status;
	}

	public void setAvailableAmount(String availableAmount) {
		this.availableAmount = availableAmount;
	}

	public void setBizInfo(String bizInfo) {
		this.bizInfo = bizInfo;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setGetTime(String time) {
		this.time = time;
	}

	public void setGetTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrignalAmount(String orignalAmount) {
		this.orignalAmount = orignalAmount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
