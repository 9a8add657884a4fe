/*
 * Mutable, serializable carrier shared between AdyenCardForm and the pay callback. The form shows
 * its subject and amount and uses v1 as the encryption key. pay adds the raw card fields, the
 * encrypted card string and the loading flag.
 */
package com.melsavex.pay.adyen;

import com.melsavex.pay.YQPayParameter;

public class AdyenParameter extends YQPayParameter {

    private String tradeCode;
    /**
     * Shown as is in the price view, with no formatting.
     */
    private String amount;
    /**
     * Shown as the trade name when not null.
     */
    private String subject;

    /**
     * Passed by AdyenCardForm as the key to Card.serialize.
     */
    private String v1;
    private String v2;

    /**
     * Stored as typed, including the spaces the form's formatter inserts.
     */
    private String cardNumber;
    private String cardHolderName;
    private String cvc;
    /**
     * Two-digit label, 01 to 12.
     */
    private String expireMonth;
    /**
     * Full year from the year view's tag, not the two-digit label.
     */
    private String expireYear;
    /**
     * Output of Card.serialize, set only when encryption succeeds; after a failure any earlier
     * value stays.
     */
    private String cardEncryptedJson;

    /**
     * While true, AdyenCardForm.pay refuses to start another payment. The form sets it as it hands
     * the card to the pay handler; a status reported to the form's listener or a failed encryption
     * clears it.
     */
    private boolean loadingPay = false;

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public boolean isLoadingPay() {
        return loadingPay;
    }

    public void setLoadingPay(boolean loadingPay) {
        this.loadingPay = loadingPay;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public String getCardEncryptedJson() {
        return cardEncryptedJson;
    }

    public void setCardEncryptedJson(String cardEncryptedJson) {
        this.cardEncryptedJson = cardEncryptedJson;
    }
}
