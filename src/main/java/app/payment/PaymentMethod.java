/*
 * A plain data holder with no behavior. Which fields are filled depends on the payment type, so
 * each field has to be checked for null before use.
 */
package app.payment;

import java.util.Date;

/**
 * How an order is to be paid, as returned with the transaction: the store and fee code of a
 * convenience-store code, the virtual account and bank code of an ATM transfer, up to three store
 * barcodes, and the payment deadline. Fields that do not apply stay null.
 */
public class PaymentMethod {
    public String storeName;
    public String feeCode;
    public String cardHolder;
    public String bankCode;
    public String primaryBarcode;
    public String secondaryBarcode;
    public String tertiaryBarcode;
    public Date expireDate;
}
