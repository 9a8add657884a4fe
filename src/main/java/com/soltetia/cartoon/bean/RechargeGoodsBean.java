/*
 * Holds one recharge product offer: ids, the price as a float with its symbol and unit, display
 * texts for the amounts, discount and original price, an icon address and a recommended flag.
 * Values are stored and returned unchanged, and the text fields are ready-made strings, so nothing
 * here computes a discount or a total from amount.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the JVM derives one from the class structure, and
 * adding or removing a member makes copies serialized earlier unreadable.
 */
public class RechargeGoodsBean implements Serializable {
	private String activityId;//	活动ID
	/**
	 * A float cannot hold most decimal prices exactly; for example 6.99f is stored as about
	 * 6.9899998, so arithmetic or formatting on it can show rounding.
	 */
	private float amount;//	金额
	private String amountSymbol;
	private String amountUnit;//	金额单位
	private String cybAmountText;//	漫币文字个数	
	private String discountText;//	折扣文案	
	private String gbAmountText;//	赠送拷贝文字个数	
	private String goodsId;//	商品ID	
	private String goodsName;//	商品名称	
	private String iconUrl;//	图标URL	
	/**
	 * The accessors are isRecommend and setRecommend, so bean-style tools see a property named
	 * recommend while the field itself is named isRecommend.
	 */
	private boolean isRecommend;//	是否推荐	
	private String originalAmountText;//	原价文字
	public String getActivityId() {
		return activityId;
	}
	public float getAmount() {
		return amount;
	}
	public String getAmountSymbol() {
		return amountSymbol;
	}
	public String getAmountUnit() {
		return amountUnit;
	}
	public String getCybAmountText() {
		return cybAmountText;
	}
	public String getDiscountText() {
		return discountText;
	}
	public String getGbAmountText() {
		return gbAmountText;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getOriginalAmountText() {
		return originalAmountText;
	}
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public void setAmountSymbol(String amountSymbol) {
		this.amountSymbol = amountSymbol;
	}
	public void setAmountUnit(String amountUnit) {
		this.amountUnit = amountUnit;
	}
	public void setCybAmountText(String cybAmountText) {
		this.cybAmountText = cybAmountText;
	}
	public void setDiscountText(String discountText) {
		this.discountText = discountText;
	}
	public void setGbAmountText(String gbAmountText) {
		this.gbAmountText = gbAmountText;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setOriginalAmountText(String originalAmountText) {
		this.originalAmountText = originalAmountText;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	
}
