/*
 * Order record; only note is preset, to an empty string.
 */
package app.payment;

import java.util.Date;

public class Order {
    public String orderId, currency, description;
    public int quantity;
    public int status;
    public String note = "";
    public Date createdAt;
}
