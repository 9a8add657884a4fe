/*
 * Holds the in-app billing response codes as constants and turns a code into text with
 * getResponseDesc. That method picks one of two fixed message tables, depending on whether the
 * code lies at or below IABHELPER_ERROR_BASE.
 */
package com.soltetia.cartoon.util;

/**
 * 谷歌支付
 * Response codes of in-app billing and their descriptions. Codes 0 to 8 come from Google Play;
 * the negative codes are the helper's own errors.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The helper's codes count down from this base: -1001 is one below it and -1011 is eleven
     * below.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * 获取错误简介
     * Returns "code:description", e.g. "7:Item Already Owned"; an unknown code gives
     * "code:Unknown" (or "code:Unknown IAB Helper Error" in the helper's range).
     */
    public static String getResponseDesc(int code) {
        // Every entry already starts with its code, and the array index equals the Google Play
        // code, 0 to 8.
        String[] billingMessages = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable"
                + "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned"
                + "/8:Item not owned").split("/");
        // The index here is the distance below IABHELPER_ERROR_BASE. Entry 0 is the one the base
        // code itself gets.
        String[] helperMessages = ("0:OK/-1001:Remote exception during initialization"
                + "/-1002:Bad response received/-1003:Purchase signature verification failed"
                + "/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response"
                + "/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available"
                + "/-1010:Invalid consumption attempt"
                + "/-1011:Subscription update not available").split("/");

        if (code <= IABHELPER_ERROR_BASE) {
            // Example: -1003 gives -1000 - (-1003) = 3, the signature entry. -1012 gives 12, one
            // past the last of the 12 entries, so it gets the fallback text.
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < helperMessages.length) {
                return helperMessages[index];
            }
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= billingMessages.length) {
            return code + ":Unknown";
        }
        // Only codes 0 to 8 reach this point.
        return billingMessages[code];
    }
}
