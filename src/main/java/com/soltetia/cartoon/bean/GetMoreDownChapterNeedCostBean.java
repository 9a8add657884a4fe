/*
 * Holds what it costs to download several chapters at once, in three parts: top-level charging and
 * promotion text, a DownPayChapter with the chapter count and coin prices, and a UserAccountInfo
 * with the balances left. Each part is a plain bean with one getter and one setter per field and
 * no logic, so values are only as valid as whatever filled them. Both nested parts are non-static
 * inner classes, so building one directly needs an enclosing instance, as in bean.new
 * DownPayChapter(), and serializing one also writes out that enclosing bean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMoreDownChapterNeedCostBean implements Serializable {
    /**
     * Fixed value, so the serialized form stays readable as long as the field layout stays
     * compatible; change it only when that layout changes incompatibly.
     */
    private static final long serialVersionUID = 1707808286887518403L;

    private String chargeStrategy;
    private DownPayChapter downpaychapter;
    private String promotionDescription;
    /**
     * Kept as raw text; this class does no parsing, comparison or time-zone handling on it.
     */
    private String promotionEndTime;
    /**
     * A plain int that reads as 0 when never set; this class gives its values no names.
     */
    private int showPromotionTimeType;
    private UserAccountInfo userAccountInfo;

    public String getChargeStrategy() {
        return chargeStrategy;
    }

    public DownPayChapter getDownpaychapter() {
        return downpaychapter;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public String getPromotionEndTime() {
        return promotionEndTime;
    }

    public int getShowPromotionTimeType() {
        return showPromotionTimeType;
    }

    public UserAccountInfo getUserAccountInfo() {
        return userAccountInfo;
    }

    public void setChargeStrategy(String chargeStrategy) {
        this.chargeStrategy = chargeStrategy;
    }

    public void setDownpaychapter(DownPayChapter downpaychapter) {
        this.downpaychapter = downpaychapter;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public void setPromotionEndTime(String promotionEndTime) {
        this.promotionEndTime = promotionEndTime;
    }

    public void setShowPromotionTimeType(int showPromotionTimeType) {
        this.showPromotionTimeType = showPromotionTimeType;
    }

    public void setUserAccountInfo(UserAccountInfo userAccountInfo) {
        this.userAccountInfo = userAccountInfo;
    }

    /**
     * Price of the chosen batch. mangaCoin and originalMangaCoin sit side by side with no rule
     * between them, so any comparison or difference is left to the caller.
     */
    public class DownPayChapter implements Serializable {

        private static final long serialVersionUID = 2413802878611885663L;

        private int chapterCount;
        private int mangaCoin;
        private int originalMangaCoin;

        public int getChapterCount() {
            return chapterCount;
        }

        public int getMangaCoin() {
            return mangaCoin;
        }

        public int getOriginalMangaCoin() {
            return originalMangaCoin;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public void setMangaCoin(int mangaCoin) {
            this.mangaCoin = mangaCoin;
        }

        public void setOriginalMangaCoin(int originalMangaCoin) {
            this.originalMangaCoin = originalMangaCoin;
        }
    }

    /**
     * Gift coins and manga coins are separate ints; nothing here adds them up or checks them
     * against the DownPayChapter price, and status is a bare int with no named values in this
     * class.
     */
    public class UserAccountInfo implements Serializable {

        private static final long serialVersionUID = -6157764653191948377L;

        private int remainingGiftCoin;
        private int remainingMangaCoin;
        private int status;

        public int getRemainingGiftCoin() {
            return remainingGiftCoin;
        }

        public int getRemainingMangaCoin() {
            return remainingMangaCoin;
        }

        public int getStatus() {
            return status;
        }

        public void setRemainingGiftCoin(int remainingGiftCoin) {
            this.remainingGiftCoin = remainingGiftCoin;
        }

        public void setRemainingMangaCoin(int remainingMangaCoin) {
            this.remainingMangaCoin = remainingMangaCoin;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
