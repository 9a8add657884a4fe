/*
 * Holds per-chapter pricing and purchase state: coin prices, remaining balances, auto-pay and
 * batch or whole purchase flags, promotion details and a VIP object. Every field is set and read
 * through plain accessors with no checks, so each int flag reads 0 until set and each object field
 * reads null. The inner BatchDiscount type carries a colour and a text, and one instance each can
 * sit in the batch and the whole discount fields.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetChapterStatusBean implements Serializable {
	/**
	 * Fixed id for Java serialization; changing it breaks reading back previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = -7213295668901171130L;

	//曾经是永久免费的时间
	private String beFreeSince;
	//解锁剩下天数
	private int hasUnlockDate;
	//是否自动支付
	private int isAutoPay;
	//默认自动支付设置
	private int defaultAutoPay;
	//是否显示批量购买提示
	private int isShowBatch;
	//是否显示整本购买提示
	private int isShowWhole;
	//是否用户手动设置
	private int isUserSet;
	//上架时间
	private String launchDate;
	//是否VIP优惠
	private int isVipPromotion;
	//话数id
	private int chapterId;
	//章节当前状态
	private int status;
	//金币
	private int mangaCoin;
	//此话原价
	private int originalMangaCoin;
	//标识此话是否属于VIP可享用部分：1-是
	private int mangaIsVip;
	//VIP信息
	private VipBean vip;
	/**
	 * Stored exactly as given; this class places no limit on which int values it may take.
	 */
	private int showPromotionTimeType;
	/**
	 * Kept as a raw string; nothing here parses or checks it.
	 */
	private String chargeStrategy;
	//剩余金币
	private int remainingMangaCoin;
	//此话优惠的描述
	private String promotionDescription;
	//此话优惠截止时间
	private String promotionEndTime;
	//剩余礼券
	private int remainingGiftCoin;
	//开通VIP提示
	private String vipOpenPrompt;
	/**
	 * This field and wholeDiscount share the BatchDiscount type but are independent objects, so
	 * either may be null while the other is set.
	 */
	private BatchDiscount batchDiscount;
	private BatchDiscount wholeDiscount;
	
	public BatchDiscount getBatchDiscount() {
		return batchDiscount;
	}
	public String getBeFreeSince() {
		return beFreeSince;
	}
	public int getChapterId() {
		return chapterId;
	}
	public String getChargeStrategy() {
		return chargeStrategy;
	}
	public int getDefaultAutoPay() {
		return defaultAutoPay;
	}
	public int getHasUnlockDate() {
		return hasUnlockDate;
	}
	public int getIsAutoPay() {
		return isAutoPay;
	}
	public int getIsShowBatch() {
		return isShowBatch;
	}
	public int getIsShowWhole() {
		return isShowWhole;
	}
	public int getIsUserSet() {
		return isUserSet;
	}
	public int getIsVipPromotion() {
		return isVipPromotion;
	}
	public String getLaunchDate() {
		return launchDate;
	}
	public int getMangaCoin() {
		return mangaCoin;
	}
	public int getMangaIsVip() {
		return mangaIsVip;
	}
	public int getOriginalMangaCoin() {
		return originalMangaCoin;
	}
	public String getPromotionDescription() {
		return promotionDescription;
	}
	public String getPromotionEndTime() {
		return promotionEndTime;
	}
	public int getRemainingGiftCoin() {
		return remainingGiftCoin;
	}
	public int getRemainingMangaCoin() {
		return remainingMangaCoin;
	}
	public int getShowPromotionTimeType() {
		return showPromotionTimeType;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Returns the stored object itself, so changes made through it are seen by this bean.
	 */
	public VipBean getVip() {
		return vip;
	}
	public String getVipOpenPrompt() {
		return vipOpenPrompt;
	}
	public BatchDiscount getWholeDiscount() {
		return wholeDiscount;
	}
	public void setBatchDiscount(BatchDiscount batchDiscount) {
		this.batchDiscount = batchDiscount;
	}
	public void setBeFreeSince(String beFreeSince) {
		this.beFreeSince = beFreeSince;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public void setChargeStrategy(String chargeStrategy) {
		this.chargeStrategy = chargeStrategy;
	}
	public void setDefaultAutoPay(int defaultAutoPay) {
		this.defaultAutoPay = defaultAutoPay;
	}
	public void setHasUnlockDate(int hasUnlockDate) {
		this.hasUnlockDate = hasUnlockDate;
	}
	public void setIsAutoPay(int isAutoPay) {
		this.isAutoPay = isAutoPay;
	}
	public void setIsShowBatch(int isShowBatch) {
		this.isShowBatch = isShowBatch;
	}
	public void setIsShowWhole(int isShowWhole) {
		this.isShowWhole = isShowWhole;
	}
	public void setIsUserSet(int isUserSet) {
		this.isUserSet = isUserSet;
	}
	public void setIsVipPromotion(int isVipPromotion) {
		this.isVipPromotion = isVipPromotion;
	}
	public void setLaunchDate(String launchDate) {
		this.launchDate = launchDate;
	}
	public void setMangaCoin(int mangaCoin) {
		this.mangaCoin = mangaCoin;
	}
	public void setMangaIsVip(int mangaIsVip) {
		this.mangaIsVip = mangaIsVip;
	}
	public void setOriginalMangaCoin(int originalMangaCoin) {
		this.originalMangaCoin = originalMangaCoin;
	}
	public void setPromotionDescription(String promotionDescription) {
		this.promotionDescription = promotionDescription;
	}
	public void setPromotionEndTime(String promotionEndTime) {
		this.promotionEndTime = promotionEndTime;
	}
	public void setRemainingGiftCoin(int remainingGiftCoin) {
		this.remainingGiftCoin = remainingGiftCoin;
	}
	public void setRemainingMangaCoin(int remainingMangaCoin) {
		this.remainingMangaCoin = remainingMangaCoin;
	}
	public void setShowPromotionTimeType(int showPromotionTimeType) {
		this.showPromotionTimeType = showPromotionTimeType;
	}
	/**
	 * Any int is accepted; this class enforces no order of status changes.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Serializing this bean also serializes the VipBean held here, so that type must be
	 * serializable for serialization to succeed.
	 */
	public void setVip(VipBean vip) {
		this.vip = vip;
	}
	public void setVipOpenPrompt(String vipOpenPrompt) {
		this.vipOpenPrompt = vipOpenPrompt;
	}
	public void setWholeDiscount(BatchDiscount wholeDiscount) {
		this.wholeDiscount = wholeDiscount;
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing GetChapterStatusBean to be
	 * created (outer.new BatchDiscount()) and keeps a reference to it. Serializing a BatchDiscount
	 * therefore also writes out its enclosing bean.
	 */
	public class BatchDiscount implements Serializable {
		/**
		 * Separate serialization id for the inner type, independent of the outer class's id.
		 */
		private static final long serialVersionUID = -2599769715747669989L;
		private String color;
		private String content;
		
		public String getColor() {
			return color;
		}
		public String getContent() {
			return content;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	
}
