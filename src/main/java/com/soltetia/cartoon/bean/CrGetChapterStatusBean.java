/*
 * Holds one chapter status record as serializable fields, with an optional VipBean and a list of
 * ChapterCost entries. Each ChapterCost carries a ChapterInfo text pair, a Discount text pair and
 * a list of Integer values, giving three levels of inner classes. All members are getters and
 * setters that store values as given. No coin amount, balance or date is computed or compared
 * here, and dates stay as strings.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CrGetChapterStatusBean implements Serializable {

    /**
     * Fixed serialization version; ChapterCost, ChapterInfo and Discount each declare their own,
     * and changing any of them breaks reading data serialized earlier.
     */
    private static final long serialVersionUID = -477050434458111145L;

    /**
     * Date and time values such as beFreeSince, launchDate and promotionEndTime are raw strings,
     * so any comparison needs parsing by the caller.
     */
    private String beFreeSince;
    private String chargeStrategy;
    private int chapterId;
    /**
     * The fields prefixed is, has and default are ints rather than booleans; unset ones read 0 and
     * no setter restricts them to particular values.
     */
    private int defaultAutoPay;
    private int hasUnlockDate;
    private int isAutoPay;
    private int isShowBatch;
    private int isUserSet;
    private int isVipPromotion;
    private String launchDate;
    /**
     * mangaCoin, originalMangaCoin, remainingGiftCoin and remainingMangaCoin are separate ints;
     * nothing here derives one from another or checks one against another.
     */
    private int mangaCoin;
    private int mangaIsVip;
    private int originalMangaCoin;
    private String promotionDescription;
    private String promotionEndTime;
    private int remainingGiftCoin;
    private int remainingMangaCoin;
    /**
     * showPromotionTimeType is an int stored as given; no code here chooses behaviour by its
     * value.
     */
    private int showPromotionTimeType;
    private int status;
    /**
     * vip refers to a VipBean; serializing this bean writes it too, so when vip is non-null its
     * runtime class must be Serializable.
     */
    private VipBean vip;
    private String vipOpenPrompt;
    /**
     * Holds the list given to the setter by reference; an empty or null list is stored as is.
     */
    private ArrayList<ChapterCost> chapterCost;

    public String getBeFreeSince() {
        return beFreeSince;
    }

    public ArrayList<ChapterCost> getChapterCost() {
        return chapterCost;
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

    public VipBean getVip() {
        return vip;
    }

    public String getVipOpenPrompt() {
        return vipOpenPrompt;
    }

    public void setBeFreeSince(String beFreeSince) {
        this.beFreeSince = beFreeSince;
    }

    public void setChapterCost(ArrayList<ChapterCost> chapterCost) {
        this.chapterCost = chapterCost;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    public void setVipOpenPrompt(String vipOpenPrompt) {
        this.vipOpenPrompt = vipOpenPrompt;
    }


    /**
     * As an inner class, each ChapterCost keeps a hidden reference to its enclosing
     * CrGetChapterStatusBean. It can only be created through an existing outer instance, and
     * serializing it writes that instance too.
     */
    public class ChapterCost implements Serializable {
        private static final long serialVersionUID = -7639643065182336337L;

        /**
         * chapterCount and chapters are set independently, so chapterCount is not checked against
         * chapters.size().
         */
        private int chapterCount;
        private ChapterInfo chapterInfo;
        private Discount discount;
        private int isLackOfBalance;
        /**
         * isWhole and isLackOfBalance are stored ints; isLackOfBalance is not computed from the
         * outer bean's remaining coin fields.
         */
        private int isWhole;
        /**
         * Inside ChapterCost, mangaCoin and originalMangaCoin name these fields and hide the outer
         * bean's fields of the same names, which would have to be reached as
         * CrGetChapterStatusBean.this.mangaCoin.
         */
        private int mangaCoin;
        private int originalMangaCoin;
        private int position;
        private String preferentialInfo;
        private int preferentialMangaCoin;
        /**
         * Elements are boxed Integer values, so the list may hold null entries, and unboxing one
         * into an int throws NullPointerException.
         */
        private ArrayList<Integer> chapters;

        public int getChapterCount() {
            return chapterCount;
        }

        public ChapterInfo getChapterInfo() {
            return chapterInfo;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this ChapterCost.
         */
        public ArrayList<Integer> getChapters() {
            return chapters;
        }

        public Discount getDiscount() {
            return discount;
        }

        public int getIsLackOfBalance() {
            return isLackOfBalance;
        }

        public int getIsWhole() {
            return isWhole;
        }

        public int getMangaCoin() {
            return mangaCoin;
        }

        public int getOriginalMangaCoin() {
            return originalMangaCoin;
        }

        public int getPosition() {
            return position;
        }

        public String getPreferentialInfo() {
            return preferentialInfo;
        }

        public int getPreferentialMangaCoin() {
            return preferentialMangaCoin;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public void setChapterInfo(ChapterInfo chapterInfo) {
            this.chapterInfo = chapterInfo;
        }

        public void setChapters(ArrayList<Integer> chapters) {
            this.chapters = chapters;
        }

        public void setDiscount(Discount discount) {
            this.discount = discount;
        }

        public void setIsLackOfBalance(int isLackOfBalance) {
            this.isLackOfBalance = isLackOfBalance;
        }

        public void setIsWhole(int isWhole) {
            this.isWhole = isWhole;
        }

        public void setMangaCoin(int mangaCoin) {
            this.mangaCoin = mangaCoin;
        }

        public void setOriginalMangaCoin(int originalMangaCoin) {
            this.originalMangaCoin = originalMangaCoin;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setPreferentialInfo(String preferentialInfo) {
            this.preferentialInfo = preferentialInfo;
        }

        public void setPreferentialMangaCoin(int preferentialMangaCoin) {
            this.preferentialMangaCoin = preferentialMangaCoin;
        }


        /**
         * Nested two levels deep, so creating a ChapterInfo needs an existing ChapterCost, which
         * needs an existing CrGetChapterStatusBean; serializing one writes the whole chain.
         */
        public class ChapterInfo implements Serializable {
            private static final long serialVersionUID = -3010658701169470183L;

            private String content;
            private String title;

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Same nesting as ChapterInfo; color is a plain String and is not parsed or checked here.
         */
        public class Discount implements Serializable {
            private static final long serialVersionUID = -2394919648398644288L;

            private String content;
            private String color;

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


}
