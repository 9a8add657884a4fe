/*
 * Serializable bean that pairs a display name with a numeric payment type, filled through its
 * setters.
 */
package com.melsavex.pay.gangupay;

import java.io.Serializable;

/**
 * One entry of the gangu payment list: the name shown and the payment type sent with the order.
 */
public class GanguPayBean implements Serializable {

    private static final long serialVersionUID = -2035668216932670180L;

    private String paymentName;
    /**
     * 0 until set, since int fields default to zero.
     */
    private int paymentType;

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
