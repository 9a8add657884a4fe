/*
 * Holds payment state in static fields shared by the whole process. Each constructor call replaces
 * catalog, both responses, cache, order and the client with new objects, which discards any
 * earlier values. token, merchantId, appContext, statusResponse and debugEnabled are not touched
 * there and keep whatever was last assigned. enabled is the only per-instance field.
 */
package app.payment;

import android.content.Context;

import onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk.PaymentClient;

public class PaymentSdk {
    public static String baseUrl = "https://testpayment.alphaonepaid.com/payment/";
    public static Catalog catalog;
    public static Response orderResponse;
    public static Response sessionResponse;
    public static Cache cache;
    public static Order order;
    public static Context appContext;
    public static String token;
    public static String merchantId;
    public static Response statusResponse;
    public static Boolean debugEnabled;
    public static PaymentClient sdkClient;
    public Boolean enabled;

    public PaymentSdk() {
        catalog = new Catalog();
        sessionResponse = new Response();
        orderResponse = new Response();
        cache = new Cache();
        order = new Order();
        sdkClient = new PaymentClient();
    }
}
