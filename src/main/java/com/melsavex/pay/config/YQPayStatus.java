package com.melsavex.pay.config;

/**
 * Outcome of one payment attempt as reported to a PayCallback or AdyenPayListener.
 */
public enum YQPayStatus {
    /** The provider confirmed the payment. */
    PAY_SUCCESS,
    /** The payment failed or could not be started. */
    PAY_FAIL,
    /** The user cancelled the payment. */
    PAY_CANCEL,
    /** The order was submitted and its result is still pending on the provider side. */
    PAY_SUBMIT_ORDER,
    /** No result yet; the screen stays open for another try. */
    PAY_NONE,
    /** The attempt failed in a way that may be retried. */
    PAY_AGAIN,
    /** The payment screen has closed. */
    PAY_OVER
}
