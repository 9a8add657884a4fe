/*
 * A single-field holder; tradeCode stays null until it is assigned.
 */
package app.payment;

/**
 * Identifies the trade that the app's server accepted, for PayManager.confirmOrder.
 */
public class GanguTradeParams {
    public String tradeCode;
}
