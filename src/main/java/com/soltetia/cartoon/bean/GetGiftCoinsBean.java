/*
 * Serializable list of GiftCoinHistory records. Each record keeps its amounts as strings and its
 * time twice, once as a string and once as a long timestamp, plus a brief, a bizInfo string and an
 * int status. Nothing converts or cross-checks these values, and the getters return exactly what
 * was set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGiftCoinsBean implements Serializable {

    private static final long serialVersionUID = -2390953709000534014L;
    private ArrayList<GiftCoinHistory> giftCoins;

    public ArrayList<GiftCoinHistory> getGiftCoins() {
        return giftCoins;
    }

    public void setGiftCoins(ArrayList<GiftCoinHistory> giftCoins) {
        this.giftCoins = giftCoins;
    }

    public static class GiftCoinHistory implements Serializable {

        private static final long serialVersionUID = -1558127812650071078L;
        /**
         * A string id, unlike the int ids in the other beans here.
         */
        private String id;
        /**
         * Amounts are strings, so any arithmetic needs parsing by the caller, and a null or
         * non-numeric value would fail at that point.
         */
        private String availableAmount;
        private String orignalAmount;
        /**
         * getTime and getTimestamp are set separately and never derived from each other, so
         * nothing keeps them in agreement.
         */
        private String getTime;
        private long getTimestamp;
        private String brief;
        private String bizInfo;
        /**
         * An int status stored without checks; it defaults to 0.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public String getOrignalAmount() {
            return orignalAmount;
        }

        public String getGetTime() {
            return getTime;
        }

        public long getGetTimestamp() {
            return getTimestamp;
        }

        public String getBrief() {
            return brief;
        }

        public String getBizInfo() {
            return bizInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setOrignalAmount(String orignalAmount) {
            this.orignalAmount = orignalAmount;
        }

        public void setGetTime(String getTime) {
            this.getTime = getTime;
        }

        public void setGetTimestamp(long getTimestamp) {
            this.getTimestamp = getTimestamp;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setBizInfo(String bizInfo) {
            this.bizInfo = bizInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
