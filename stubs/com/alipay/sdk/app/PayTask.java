// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the Alipay SDK is not served by
// Maven Central). No Alipay service exists here: every payment ends as failed, never as paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result code for a payment that failed. */
    public static final String RESULT_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers like the SDK with a result map of resultStatus, result and memo; the status is
     * always RESULT_FAILED because no payment can be made.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored; the real SDK starts a payment from
        // orderInfo.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_FAILED);
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
