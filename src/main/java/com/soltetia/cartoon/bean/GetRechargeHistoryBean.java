/*
 * Wraps a list of recharge records, each a RechargeHistory holding an amount, brief text, an order
 * id and the recharge time in two forms. It is a plain bean with no logic; the list is null until
 * set and the getter hands back that same list.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRechargeHistoryBean implements Serializable {

    private static final long serialVersionUID = 5448448335350916641L;


    private ArrayList<RechargeHistory> rechargeHistories;

    public ArrayList<RechargeHistory> getRechargeHistories() {
        return rechargeHistories;
    }

    public void setRechargeHistories(ArrayList<RechargeHistory> rechargeHistories) {
        this.rechargeHistories = rechargeHistories;
    }

    /**
     * A non-static inner class, so each record needs an enclosing GetRechargeHistoryBean to be
     * created and writes it too when serialized.
     */
    public class RechargeHistory implements Serializable {

        private static final long serialVersionUID = -5592429152563748580L;

        /**
         * Held as a String, not a number; this class does no arithmetic or formatting on it.
         */
        private String amount;
        private String brief;
        private String orderId;
        /**
         * rechargeTime and rechargeTimestamp hold the time in two forms; nothing here derives one
         * from the other, so they agree only if whatever sets them keeps them in step.
         */
        private String rechargeTime;
        private long rechargeTimestamp;

        public String getAmount() {
            return amount;
        }

        public String getBrief() {
            return brief;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public long getRechargeTimestamp() {
            return rechargeTimestamp;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setRechargeTime(String rechargeTime) {
            this.rechargeTime = rechargeTime;
        }

        public void setRechargeTimestamp(long rechargeTimestamp) {
            this.rechargeTimestamp = rechargeTimestamp;
        }
    }

}
