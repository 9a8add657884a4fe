/*
 * Notified of a card payment's start, errors and status; AdyenCardForm calls onPaymentStart.
 */
package com.melsavex.pay.adyen;

import com.melsavex.pay.config.YQPayStatus;

public interface AdyenPayListener {

    void onPaymentStart();

    void onPaymentError(String content);

    void onPaymentStatus(YQPayStatus status);
}
