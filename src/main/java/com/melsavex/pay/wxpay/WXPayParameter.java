/*
 * Bean carrying the fields of a WeChat app payment, each kept as the String the server produced.
 * sign covers the other request fields, so they must be passed on exactly as received. WxPayConfig
 * holds the instance while the payment runs. After WeChat answers, transaction is filled in and
 * RechargeActivity.onWxPayment posts it to notifyUri.
 */
package com.melsavex.pay.wxpay;

import com.melsavex.pay.YQPayParameter;

/**
 * The prepaid WeChat order as signed by the server, plus the transaction id WeChat returns.
 */
public class WXPayParameter extends YQPayParameter {

    private String appid;
    private String title;
    /**
     * The leading underscore is there because package is a Java keyword; the getter and setter
     * keep the same spelling.
     */
    private String _package;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String notifyUri;
    /**
     * Set by WXPayEntryActivity from the WeChat response before the callback is told.
     */
    private String transaction;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String get_package() {
        return _package;
    }

    public void set_package(String _package) {
        this._package = _package;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
