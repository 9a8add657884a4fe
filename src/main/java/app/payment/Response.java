/*
 * Mutable record of response data: a timestamp, codes, a JSON payload, a method and several
 * strings. No field is initialized, so each starts as null or zero.
 */
package app.payment;

import java.util.Date;

import org.json.JSONObject;

public class Response {
    public Date timestamp;
    public int errorCode;
    public JSONObject payload;
    public int statusCode;
    public PaymentMethod method;
    public String payerEmail, message, redirectUrl, transactionId, sessionToken, paymentMethodName, referenceId, rawBody, signature;
    public int retryCount;
    public int version;
}
