/*
 * Holds one row of spending or recharge history, so both kinds share one type. One constructor
 * reads a PayHistory and the other a RechargeHistory. Both copy order id, brief and amount the
 * same way and differ only in which time and timestamp getters they use.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetPayHistoryBean;
import com.soltetia.cartoon.bean.GetRechargeHistoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 消费、充值历史实体
 */
public class CostHistoryEntity implements Serializable {

    /**
     * Fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 2166796369525094826L;
    private String orderId; //orderId（消费/充值 单号）
    private String brief; //消费/充值项目
    /**
     * The amount is kept as text as returned by the bean, and no parsing or arithmetic happens
     * here.
     */
    private String amount; //消费/充值金额数量
    private String time; //消费/充值时间
    /**
     * Numeric time copied from the source alongside the display string time. The two are copied
     * independently, and neither is computed from the other.
     */
    private long   timestamp; //时间戳

    public CostHistoryEntity(GetPayHistoryBean.PayHistory bean) {
        // A null bean leaves the strings null and timestamp at 0. There is no no-argument
        // constructor, so instances come only from these two sources.
        if (bean == null) return;
        this.orderId = StringUtils.safeString(bean.getOrderId());
        this.brief = StringUtils.safeString(bean.getBrief());
        this.amount = StringUtils.safeString(bean.getAmount());
        this.time = StringUtils.safeString(bean.getPayTime());
        this.timestamp = bean.getPayTimestamp();
    }

    public CostHistoryEntity(GetRechargeHistoryBean.RechargeHistory bean) {
        if (bean == null) return;
        this.orderId = StringUtils.safeString(bean.getOrderId());
        this.brief = StringUtils.safeString(bean.getBrief());
        this.amount = StringUtils.safeString(bean.getAmount());
        this.time = StringUtils.safeString(bean.getRechargeTime());
        this.timestamp = bean.getRechargeTimestamp();
    }

    public String getAmount() {
        return amount;
    }

    public String getBrief() {
        return brief;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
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

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
