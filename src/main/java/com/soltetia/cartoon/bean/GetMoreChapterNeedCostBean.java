/*
 * Describes the chapter bundles a user can buy at once, each as a ChapterCost, together with the
 * user's remaining coins in UserAccountInfo and a charge strategy string. A ChapterCost lists its
 * chapter numbers, its coin prices and optional ChapterInfo and Discount text. No prices are
 * computed here: every amount is an int read as stored, so comparing a bundle's price with the
 * user's coins is left to the caller. All lists and nested objects are null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bundles of chapters offered for purchase and the user's coins.
 */
public class GetMoreChapterNeedCostBean implements Serializable {

    private static final long serialVersionUID = -233210765511685589L;
    /**
     * Kept as a raw string; nothing here interprets it.
     */
    private String chargeStrategy;
    private UserAccountInfo userAccountInfo;
    private ArrayList<ChapterCost> chapterCost;

    public String getChargeStrategy() {
        return chargeStrategy;
    }

    public UserAccountInfo getUserAccountInfo() {
        return userAccountInfo;
    }

    public ArrayList<ChapterCost> getChapterCost() {
        return chapterCost;
    }

    public void setChargeStrategy(String chargeStrategy) {
        this.chargeStrategy = chargeStrategy;
    }

    public void setUserAccountInfo(UserAccountInfo userAccountInfo) {
        this.userAccountInfo = userAccountInfo;
    }

    public void setChapterCost(ArrayList<ChapterCost> chapterCost) {
        this.chapterCost = chapterCost;
    }

    public static class UserAccountInfo implements Serializable {

        private static final long serialVersionUID = 6998650832186581839L;
        /**
         * Two separate balances that nothing here adds together: a user with 30 manga coins and 20
         * gift coins reads as 30 and 20, not 50.
         */
        private int remainingMangaCoin;
        private int remainingGiftCoin;

        public int getRemainingMangaCoin() {
            return remainingMangaCoin;
        }

        public int getRemainingGiftCoin() {
            return remainingGiftCoin;
        }

        public void setRemainingMangaCoin(int remainingMangaCoin) {
            this.remainingMangaCoin = remainingMangaCoin;
        }

        public void setRemainingGiftCoin(int remainingGiftCoin) {
            this.remainingGiftCoin = remainingGiftCoin;
        }
    }

    public static class ChapterCost implements Serializable {

        private static final long serialVersionUID = -6367525979186072113L;
        /**
         * Boxed Integers, so a list entry can be null, and unboxing a null entry into an int
         * throws NullPointerException.
         */
        private ArrayList<Integer> chapters;
        /**
         * Three prices kept side by side; no relation among them is enforced or computed in this
         * class.
         */
        private int mangaCoin;
        private int originalMangaCoin;
        private int preferentialMangaCoin;
        /**
         * chapterInfo and discount are single objects that stay null when absent, so reading their
         * text needs a null check first.
         */
        private ChapterInfo chapterInfo;
        private Discount discount;

        public ArrayList<Integer> getChapters() {
            return chapters;
        }

        public int getMangaCoin() {
            return mangaCoin;
        }

        public int getOriginalMangaCoin() {
            return originalMangaCoin;
        }

        public int getPreferentialMangaCoin() {
            return preferentialMangaCoin;
        }

        public ChapterInfo getChapterInfo() {
            return chapterInfo;
        }

        public Discount getDiscount() {
            return discount;
        }

        public void setChapters(ArrayList<Integer> chapters) {
            this.chapters = chapters;
        }

        public void setMangaCoin(int mangaCoin) {
            this.mangaCoin = mangaCoin;
        }

        public void setOriginalMangaCoin(int originalMangaCoin) {
            this.originalMangaCoin = originalMangaCoin;
        }

        public void setPreferentialMangaCoin(int preferentialMangaCoin) {
            this.preferentialMangaCoin = preferentialMangaCoin;
        }

        public void setChapterInfo(ChapterInfo chapterInfo) {
            this.chapterInfo = chapterInfo;
        }

        public void setDiscount(Discount discount) {
            this.discount = discount;
        }

        /**
         * Title and content strings describing the bundle, both null until set.
         */
        public static class ChapterInfo implements Serializable {

            private static final long serialVersionUID = 5810096026111166488L;
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Holds only the discount's content string.
         */
        public static class Discount implements Serializable {

            private static final long serialVersionUID = 6427980135712292810L;
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
