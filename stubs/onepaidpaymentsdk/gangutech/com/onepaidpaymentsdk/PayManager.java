// Stand-in for the onepaid (gangu) payment SDK's PayManager; the SDK is not served by Maven
// Central. No payment service exists here: it offers no payment methods and every order,
// transaction and confirmation answers as failed, on the main thread, through the listener
// that the real SDK calls.
package onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.payment.Cache;
import app.payment.Catalog;
import app.payment.GanguTradeParams;
import app.payment.ItemGroup;
import app.payment.Order;
import app.payment.Response;

public class PayManager {

    /** Result code of a failed request; the SDK reports success as "10001". */
    public static final String RESULT_FAILED = "10002";

    public interface PayManagerListener {
        void onConfirmOrderResult(Cache cache);

        void onItemGroupLoaded(ItemGroup itemGroup);

        void onOrderPaid(Response response);

        void onTransactionDone(Response transaction);

        void onTransactionFailed(Response transaction);

        void onPaymentsLoaded(Catalog catalog);
    }

    /** The activity that receives the results; it must implement PayManagerListener. */
    public Activity hostActivity;

    private final String merchantId;
    private final String merchantKey;
    private final boolean bSet;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PayManager(Activity activity, String merchantId, String merchantKey, boolean bSet) {
        this.hostActivity = activity;
        this.merchantId = merchantId;
        this.merchantKey = merchantKey;
        this.bSet = bSet;
    }

    private PayManagerListener listener() {
        return hostActivity instanceof PayManagerListener ? (PayManagerListener) hostActivity : null;
    }

    private Response failedResponse(String message) {
        Response response = new Response();
        response.rawBody = RESULT_FAILED;
        response.message = message;
        return response;
    }

    /** Answers with an empty catalog: no payment method is available. */
    public void fetchPayments() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PayManagerListener listener = listener();
                if (listener != null) {
                    listener.onPaymentsLoaded(new Catalog());
                }
            }
        });
    }

    public void submitOrder(Order order) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PayManagerListener listener = listener();
                if (listener != null) {
                    listener.onOrderPaid(failedResponse("payment service unavailable"));
                }
            }
        });
    }

    public void submitGanguOrder(Order order) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PayManagerListener listener = listener();
                if (listener != null) {
                    listener.onTransactionDone(failedResponse("payment service unavailable"));
                }
            }
        });
    }

    public void confirmOrder(GanguTradeParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PayManagerListener listener = listener();
                if (listener != null) {
                    Cache cache = new Cache();
                    cache.resultCode = RESULT_FAILED;
                    listener.onConfirmOrderResult(cache);
                }
            }
        });
    }
}
