/*
 * Carries the price and balance figures for a chapter purchase. These are the chapter ids, the
 * coin price and its original price, the remaining coin and gift-coin balances, an int
 * balance-shortage flag, and promotion text and timing fields. Apart from plain accessors, its
 * only logic is toString, which prints every field on one line.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.Arrays;

public class GetWholeChapterStatusBean implements Serializable {
    private static final long serialVersionUID = 7311591417858812753L;
    /**
     * Boxed Integer array, so elements may be null. getChapterIds returns the stored array itself,
     * so writing into it changes this bean.
     */
    private Integer[] chapterIds;
    private String chargeStrategy;
    /**
     * Held as int rather than boolean; nothing here limits it to 0 or 1.
     */
    private int isLackOfBalance;
    private int mangaCoin;
    private int originalMangaCoin;
    private String promotionDescription;
    private String promotionEndTime;
    private int remainingGiftCoin;
    private int remainingMangaCoin;
    private int showPromotionTimeType;

    @Override
    public String toString() {
        // Arrays.toString prints the ids as contents, so {3, 7} gives chapterIds=[3, 7] and a null
        // array gives chapterIds=null. String fields are wrapped in single quotes, so a null
        // description prints as 'null'. Fields print in an order different from their
        // declarations.
        return "GetWholeChapterStatusBean{" +
                "chapterIds=" + Arrays.toString(chapterIds) +
                ", mangaCoin=" + mangaCoin +
                ", remainingMangaCoin=" + remainingMangaCoin +
                ", remainingGiftCoin=" + remainingGiftCoin +
                ", originalMangaCoin=" + originalMangaCoin +
                ", promotionDescription='" + promotionDescription + '\'' +
                ", showPromotionTimeType=" + showPromotionTimeType +
                ", promotionEndTime='" + promotionEndTime + '\'' +
                ", chargeStrategy='" + chargeStrategy + '\'' +
                ", isLackOfBalance=" + isLackOfBalance +
                '}';
    }

    public Integer[] getChapterIds() {
        return chapterIds;
    }

    public String getChargeStrategy() {
        return chargeStrategy;
    }

    public int getIsLackOfBalance() {
        return isLackOfBalance;
    }

    public int getMangaCoin() {
        return mangaCoin;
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

    public void setChapterIds(Integer[] chapterIds) {
        this.chapterIds = chapterIds;
    }

    public void setChargeStrategy(String chargeStrategy) {
        this.chargeStrategy = chargeStrategy;
    }

    public void setIsLackOfBalance(int isLackOfBalance) {
        this.isLackOfBalance = isLackOfBalance;
    }

    public void setMangaCoin(int mangaCoin) {
        this.mangaCoin = mangaCoin;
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
}
