/*
 * Mutable order data for the gangu channel, filled field by field through setters and read through
 * getters. Only the constructor adds behaviour, by stamping the order time. GanguPayLauncher reads
 * merID and bSet from it to set up PaymentSdk.
 */
package com.melsavex.pay.gangupay;

import com.melsavex.pay.YQPayParameter;

import java.util.Date;

import util.DateUtils;

/**
 * Order data for the gangu (onepaid) channel as handed from RechargeController to
 * YQPayActivity. strDate is the order time, set to the creation time of the parameter.
 */
public class GanguPayParameter extends YQPayParameter {

    /**
     * Read by GanguPayLauncher into PaymentSdk.merchantId.
     */
    private String merID;
    private String merKey;
    /**
     * Passed on to PayManager as given: RechargeController sets true for environment 1 and false
     * for environment 2.
     */
    private boolean bSet;
    private String title;
    private String unit;
    private String tradeCode;
    private String notifyUri;
    private String introduction;
    /**
     * Held as a double, so a price such as 19.99 is stored as the nearest binary fraction; any
     * conversion to text or smaller units decides how it rounds.
     */
    private double amount;
    /**
     * Payment family: 1 convenience-store code, 3 gangu page, 4 ATM transfer, 5 store barcode.
     */
    private int iPayType;
    /**
     * A concrete payment type; above 0 the payment starts at once without the list.
     */
    private int paymentType;
    private String subject;
    private String remark;
    private String strDate;

    /**
     * The order time is formatted once, at construction. A parameter built early and sent later
     * keeps its build time unless setStrDate replaces it.
     */
    public GanguPayParameter() {
        strDate = DateUtils.formatDate(new Date());
    }

    public String getMerID() {
        return merID;
    }

    public void setMerID(String merID) {
        this.merID = merID;
    }

    public String getMerKey() {
        return merKey;
    }

    public void setMerKey(String merKey) {
        this.merKey = merKey;
    }

    /**
     * GanguPayLauncher copies this to PaymentSdk.debugEnabled.
     */
    public boolean isbSet() {
        return bSet;
    }

    public void setbSet(boolean bSet) {
        this.bSet = bSet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getiPayType() {
        return iPayType;
    }

    public void setiPayType(int iPayType) {
        this.iPayType = iPayType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStrDate() {
        return strDate;
    }

    /**
     * Replaces the constructor's timestamp with any text; nothing checks it.
     */
    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }
}
