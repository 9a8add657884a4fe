/*
 * Plain holder for the data a PayPal payment needs, filled before the payment starts and read back
 * once PayPal confirms it. Every property is a bare get/set pair with no checks, so null or zero
 * values pass through unchanged. RechargeActivity.onPaypalPayment reads notifyUri, tradeCode and
 * the inherited extra to report the confirmation to the server.
 */
package com.melsavex.pay.paypal;

import com.melsavex.pay.YQPayParameter;

/**
 * Order and merchant data for a PayPal payment. amount and unit (a currency code such as "USD")
 * form the PayPal amount; environment is the server's PayPal environment name.
 */
public class PaypalParameter extends YQPayParameter {

    private String environment;
    private String title;
    private String clientId;
    /**
     * URL that RechargeActivity posts the PayPal confirmation to. The server credits the coins
     * only after that post succeeds.
     */
    private String notifyUri;
    private double amount;
    private String unit;
    private String subject;
    /**
     * Server order code, sent with the PayPal payment id so the server can match the payment to
     * its order.
     */
    private String tradeCode;
    private String merchantName;
    private String merchantPrivacyPolicyUri;
    private String merchantUserAgreementUri;

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantPrivacyPolicyUri() {
        return merchantPrivacyPolicyUri;
    }

    public void setMerchantPrivacyPolicyUri(String merchantPrivacyPolicyUri) {
        this.merchantPrivacyPolicyUri = merchantPrivacyPolicyUri;
    }

    public String getMerchantUserAgreementUri() {
        return merchantUserAgreementUri;
    }

    public void setMerchantUserAgreementUri(String merchantUserAgreementUri) {
        this.merchantUserAgreementUri = merchantUserAgreementUri;
    }
}
