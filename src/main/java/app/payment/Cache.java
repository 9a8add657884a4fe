/*
 * Carries one order-confirmation result code, which starts as an empty string rather than null.
 */
package app.payment;

/**
 * Result of confirming a paid order; resultCode "10001" means confirmed.
 */
public class Cache {
    public String resultCode = "";
}
