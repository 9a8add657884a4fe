/*
 * Runs an Alipay payment off the main thread and reports the outcome on the UI thread. pay starts
 * a thread that blocks in PayTask.payV2 with the parameter's pay info, then posts the result map
 * back through the activity. There the result status is mapped to a YQPayStatus and passed to the
 * supplied callback. Only on success is the raw result also given to the callback held by
 * PayCallbackHolder, ahead of the status report.
 */
package com.melsavex.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melsavex.pay.config.YQPayStatus;

import java.util.Map;

import paycallback.PayCallback;
import paymanager.PayCallbackHolder;

public class AliPayHandler {

    private final String successCode;
    private final String processingCode;
    private final String cancelCode;

    public AliPayHandler() {
        successCode = "9000";
        processingCode = "8000";
        cancelCode = "6001";
    }

    /**
     * Returns at once. If the callback is not null, it is invoked once per call, later, on the UI
     * thread of the given activity.
     */
    public void pay(final Activity activity,
                    final AliPayParameter parameter,
                    final PayCallback callback) {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, so it runs on this worker thread
                // rather than the UI thread.
                final Map<String, String> result = alipay.payV2(parameter.getPayInfo(), true);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Map the result status code to a pay status
                        AliPayResult payResult = new AliPayResult(result);
                        String resultStatus = payResult.getResultStatus();

                        // 9000 maps to PAY_SUCCESS, 8000 to PAY_SUBMIT_ORDER, 6001 to PAY_CANCEL,
                        // and anything else to PAY_FAIL. TextUtils.equals accepts null, so a null
                        // status also ends as PAY_FAIL.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            PayCallbackHolder holder = PayCallbackHolder.getInstance();
                            // The held callback receives the parameter and the raw result map
                            // before the per-call callback gets the status.
                            if (holder.getCallback() != null) {
                                holder.getCallback().onAliPayment(parameter, result);
                            }

                            if (callback != null) {
                                callback.onPayStatus(YQPayStatus.PAY_SUCCESS);
                            }
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            if (callback != null) {
                                callback.onPayStatus(YQPayStatus.PAY_SUBMIT_ORDER);
                            }
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            if (callback != null) {
                                callback.onPayStatus(YQPayStatus.PAY_CANCEL);
                            }
                        } else {
                            if (callback != null) {
                                callback.onPayStatus(YQPayStatus.PAY_FAIL);
                            }
                        }
                    }
                });
            }
        };

        // Each call starts its own thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
