/*
 * Wraps a list of VIP open-history entries, each carrying text fields and a millisecond timestamp;
 * both levels implement Serializable, so the whole list serializes together.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetVipOpenHistoryBean implements Serializable {

    private static final long serialVersionUID = -1988917242201200302L;
    /**
     * Null until setVipOpenHistories is called; the getter hands back this same list, so changes
     * made through it show in the bean.
     */
    private ArrayList<VipOpenHistories> vipOpenHistories;

    public ArrayList<VipOpenHistories> getVipOpenHistories() {
        return vipOpenHistories;
    }

    public void setVipOpenHistories(ArrayList<VipOpenHistories> vipOpenHistories) {
        this.vipOpenHistories = vipOpenHistories;
    }

    /**
     * Declared static, so it serializes without an outer instance; it must stay Serializable or
     * serializing the outer list throws NotSerializableException.
     */
    public static class VipOpenHistories implements Serializable {

        private static final long serialVersionUID = -143391589904574459L;
        private String brief;
        private String openTime;
        private String bizInfo;
        /** Open time in milliseconds: the paging cursor of the next request. */
        private long openTimestamp;

        public String getBrief() {
            return brief;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getBizInfo() {
            return bizInfo;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public void setBizInfo(String bizInfo) {
            this.bizInfo = bizInfo;
        }

        public long getOpenTimestamp() {
            return openTimestamp;
        }

        /**
         * The field must stay long because millisecond counts run far past the int limit of about
         * 2.1 billion.
         */
        public void setOpenTimestamp(long openTimestamp) {
            this.openTimestamp = openTimestamp;
        }
    }
}
