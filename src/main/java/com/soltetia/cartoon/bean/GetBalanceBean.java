/*
 * Carries two balances as floats plus a detail title, set and read through plain accessors; unset
 * balances read 0.0 and the title reads null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetBalanceBean implements Serializable {
	/**
	 * Fixed id for Java serialization; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 97370824667828539L;

	//金币
	private float mangaCoinBalance;
	//礼券
	private float giftCoinBalance;
	//礼券明细标题
	private String giftCoinDetailsTitle;

	public float getGiftCoinBalance() {
		return giftCoinBalance;
	}

	public String getGiftCoinDetailsTitle() {
		return giftCoinDetailsTitle;
	}

	public float getMangaCoinBalance() {
		return mangaCoinBalance;
	}

	public void setGiftCoinBalance(float giftCoinBalance) {
		this.giftCoinBalance = giftCoinBalance;
	}

	public void setGiftCoinDetailsTitle(String giftCoinDetailsTitle) {
		this.giftCoinDetailsTitle = giftCoinDetailsTitle;
	}

	public void setMangaCoinBalance(float mangaCoinBalance) {
		this.mangaCoinBalance = mangaCoinBalance;
	}
}
