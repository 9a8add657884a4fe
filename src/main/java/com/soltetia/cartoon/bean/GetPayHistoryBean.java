/*
 * Holds a list of PayHistory records, each with an order id, a short brief, an amount, and the pay
 * time kept twice: as display text and as a long timestamp. Nothing here keeps the two time fields
 * in step.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPayHistoryBean implements Serializable {

    private static final long serialVersionUID = -5797651391364127373L;
    private ArrayList<PayHistory> payHistories;

    public ArrayList<PayHistory> getPayHistories() {
        return payHistories;
    }

    public void setPayHistories(ArrayList<PayHistory> payHistories) {
        this.payHistories = payHistories;
    }

    public static class PayHistory implements Serializable {

        private static final long serialVersionUID = -501665437360617759L;
        private String orderId;
        private String brief;
        /**
         * A String, so no arithmetic or rounding happens in this class; summing amounts means
         * parsing them first.
         */
        private String amount;
        private String payTime;
        /**
         * A long, so values past 2,147,483,647 fit, as current millisecond timestamps of about 1.7
         * trillion need. This class does not fix whether the unit is seconds or milliseconds.
         */
        private long payTimestamp;

        public String getOrderId() {
            return orderId;
        }

        public String getBrief() {
            return brief;
        }

        public String getAmount() {
            return amount;
        }

        public String getPayTime() {
            return payTime;
        }

        public long getPayTimestamp() {
            return payTimestamp;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setPayTimestamp(long payTimestamp) {
            this.payTimestamp = payTimestamp;
        }
    }
}
