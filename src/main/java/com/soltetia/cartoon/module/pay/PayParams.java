/*
 * Mutable carrier for five payment strings: product id, payload, user id, order id and user token.
 * Each field has one plain getter and one plain setter, and nothing is checked on set. Any field
 * left unset reads back as null, so callers must fill the fields the payment step needs.
 */
package com.soltetia.cartoon.module.pay;

public class PayParams {

    private String productId;
    private String payload;
    private String userId;
    private String orderId;
    private String userToken;

    public String getProductId() {
        return productId;
    }

    public String getPayload() {
        return payload;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderId(){
        return orderId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
