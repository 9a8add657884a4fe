/*
 * Lazily created, process-wide singleton. getInstance is synchronized so that concurrent first
 * calls get one instance. setOrder replaces the previous order, so only the latest WeChat payment
 * can be matched.
 */
package com.melsavex.pay.wxpay;

/**
 * Keeps the WeChat order in flight so WXPayEntryActivity can find it when WeChat answers.
 * APP_ID is the app id of that order.
 */
public class WxPayConfig {

    public static String APP_ID = "";

    private static WxPayConfig instance;

    private WXPayParameter order;

    private WxPayConfig() {
    }

    public static synchronized WxPayConfig getInstance() {
        if (instance == null) {
            instance = new WxPayConfig();
        }
        return instance;
    }

    /**
     * Null before the first WeChat payment.
     */
    public WXPayParameter getOrder() {
        return order;
    }

    public void setOrder(WXPayParameter order) {
        this.order = order;
    }
}
