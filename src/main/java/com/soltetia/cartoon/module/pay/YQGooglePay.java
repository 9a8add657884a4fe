/*
 * Drives a Google Play in-app purchase from connection to consumption and reports outcomes through
 * PayCallback. The constructor builds the billing client and connects; when e sees code 0 it sets
 * connected and runs queryPurchases(false), and g clears connected. setPaymentInfo must come
 * before launchPurchaseFlow, which requests details for the stored sku and hands each matching
 * entry to billingClient.f. Purchases then pass handlePurchases, verifyPurchasesWithServer,
 * consumePurchases and onConsumeResult, and any failure re-enters through retryPurchaseHandling,
 * which shares retryCount with handlePurchases.
 */
package com.soltetia.cartoon.module.pay;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.soltetia.cartoon.bean.NotifyGooglePayBean;
import com.soltetia.cartoon.bean.ValueBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 几个关键流程点:
 * 1、启动Google支付SDK
 * 2、查询上一次的订单内容（如果有）
 * 3、发起Google支付
 * 4、向服务器校验购买情况，进行惬意支付
 * 5、销毁Google支付SDK
 */
public class YQGooglePay implements n_2, f_2 {

    private final String TAG = YQGooglePay.class.getSimpleName();
    private final Application application;
    private final PayCallback callback;
    /**
     * Each startConnection call replaces this with a newly built instance.
     */
    private d billingClient;
    /**
     * Set by setPaymentInfo; launchPurchaseFlow and onSkuDetailsResult read its sku and two
     * identifiers.
     */
    private GooglePayInfo paymentInfo;
    //消费次数，最多重试三次
    private int retryCount = 0;
    /**
     * Caps handlePurchases at three runs per cycle: retryCount goes 1, 2, 3, then 3 < 3 fails,
     * onRetriesExhausted fires and the counter returns to 0.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Set only when e sees code 0 and cleared only in g; restorePurchases and launchPurchaseFlow
     * return early while it is false.
     */
    private boolean connected = false;

    public interface PayCallback {

        /**
         * 支付结果回调
         */
        void onPayResult(int resultCode);

        /**
         * 支付结果校验回调
         */
        void onVerifying();

        /**
         * 重试次数到达阈值，或查询到未消耗的订单时回调
         */
        void onRetriesExhausted();
    }

    /**
     * NO_PURCHASES is sent only by queryPurchases(true); SETUP_FAILED comes from e, CONSUMED from
     * onConsumeResult, USER_CANCELED from b, and PURCHASE_FAILED from b and onSkuDetailsResult.
     */
    public interface PayResultCode {
        int SETUP_FAILED = 1000;
        int CONSUMED = 1001;
        int USER_CANCELED = 1002;
        int PURCHASE_FAILED = 1003;
        int NO_PURCHASES = 1010;
    }

    public YQGooglePay(Application application, PayCallback callback) {
        this.application = application;
        this.callback = callback;
        startConnection();
    }

    private void handlePurchases(List<Purchase> purchases) {
        // Counted before the lookup, so the first pass leaves retryCount at 1; when nothing is
        // found, the retry path calls back in here synchronously until the cap is reached.
        retryCount++;
        // 只有紧接着走Google支付流程才是通过传入的purchases做下一步，手动校验的话主动查询一次已完成的支付项
        if (purchases == null || purchases.isEmpty()) {
            // With no list given (restorePurchases, or b with code 7 and no list), purchases come
            // from billingClient.j("inapp"); an empty result leads to a retry.
            Purchase.b_2 purchasesResult = billingClient.j("inapp");
            if (purchasesResult.b() != null && !purchasesResult.b().isEmpty()) {
                purchases = purchasesResult.b();
            }
        }

        if (purchases != null && !purchases.isEmpty()) {
            verifyPurchasesWithServer(purchases);
        } else {
            retryPurchaseHandling(null);
        }
    }

    private void onConsumeResult(List purchases, h_2 billingResult, String purchaseToken) {
        Log.d(TAG, "onConsumeResponseCode=" + billingResult.b());
        // Code 0 ends the cycle and resets the counter; any other code restarts handling with the
        // same list, which goes to the server again.
        if (billingResult.b() == 0) {
            // 订单消费成功！
            if (callback != null) {
                callback.onPayResult(PayResultCode.CONSUMED);
            }
            retryCount = 0;
        } else {
            retryPurchaseHandling(purchases);
        }
    }

    private void onSkuDetailsResult(Activity activity, h_2 billingResult, List skuDetailsList) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        if (responseCode == 0) {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                // Every entry whose n() equals the stored sku starts a flow carrying the account
                // and profile identifiers.
                for (SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
                    if (skuDetails.n().equals(paymentInfo.getSku())) {
                        String obId = paymentInfo.getObfuscatedAccountId();
                        String opId = paymentInfo.getObfuscatedProfileId();

                        g_2 flowParams = g_2.h().f(skuDetails).b(obId).c(opId).a();

                        billingClient.f(activity, flowParams);
                    }
                }
            } else {
                // Only logs here, so the caller gets no callback when the list is null or empty.
                Log.e(TAG, "onSkuDetailsResponse: Found null SkuDetails. Check to see if the SKUs you requested are correctly published in the Google Play Console.");
            }
        } else {
            if (callback != null) {
                callback.onPayResult(PayResultCode.PURCHASE_FAILED);
            }
        }
    }

    /**
     * 校验次数未足部分，会进行多一次支付流程的校验
     */
    private void retryPurchaseHandling(List<Purchase> purchasesList) {
        // A non-empty list goes straight back to the server, while a null list makes
        // handlePurchases look purchases up again.
        if (retryCount < MAX_RETRIES) {
            handlePurchases(purchasesList);
        } else {
            // 超过重试上限
            if (callback != null) {
                callback.onRetriesExhausted();
            }
            retryCount = 0;
        }
    }

    private void verifyPurchasesWithServer(List<Purchase> purchases) {
        // handlePurchases only calls here with a non-empty list.
        if (purchases == null || purchases.isEmpty()) {
            retryPurchaseHandling(null);
            return;
        }
        if (callback != null) {
            callback.onVerifying();
        }

        RequestParams params = new RequestParams();
        List<String> purchaseItems = new ArrayList<>();
        List<String> purchaseDatas = new ArrayList<>();
        List<String> purchaseSignatures = new ArrayList<>();
        // Both lists follow the order of purchases, so the same index in each belongs to the same
        // purchase.
        for (Purchase purchase : purchases) {
            purchaseDatas.add(purchase.d());
            purchaseSignatures.add(purchase.i());
        }
        params.put("purchaseItems", purchaseItems);
        params.put("purchaseDatas", purchaseDatas);
        params.put("purchaseSignatures", purchaseSignatures);
        // 内部进行支付成功验证，在内部再重试
        ComicApi.notifyGooglePay(params, new MHRCallbackListener<NotifyGooglePayBean>() {
            @Override
            public void onSuccess(NotifyGooglePayBean bean) {
                // Only status 1 with a token map is accepted; any other reply, a network failure
                // or a custom error retries with the same list.
                if (bean != null && bean.getStatus() == 1 && bean.getConsumePurchaseTokens() != null) {
                    for (Purchase purchase : purchases) {
                        // 解析后即可消耗该订单
                        ValueBean canConsume = bean.getConsumePurchaseTokens().get(purchase.h());
                        if (canConsume != null && canConsume.isCanConsume()) {
                            consumePurchases(purchases);
                        } else {
                            retryPurchaseHandling(purchases);
                        }
                    }
                } else {
                    retryPurchaseHandling(purchases);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                retryPurchaseHandling(purchases);
            }

            @Override
            public void onCustomException(String errorcode, String message) {
                retryPurchaseHandling(purchases);
            }
        });
    }

    /**
     * 处理支付结果
     *
     * @param purchases     支付结果列表
     */
    @Override
    public void b(@NonNull h_2 billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();

        Log.d(TAG, "onPurchasesUpdated: responseCode" + responseCode + ", debugMessage: " + debugMessage);

        // A null list under code 0 is reported as PURCHASE_FAILED, while code 7 still goes to
        // handlePurchases, which looks purchases up itself when the list is null or empty.
        switch (responseCode) {
            case 0: // OK
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    if (callback != null) {
                        callback.onPayResult(PayResultCode.PURCHASE_FAILED);
                    }
                } else {
                    handlePurchases(purchases);
                }
                break;
            case 1: // USER_CANCELED
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                if (callback != null) {
                    callback.onPayResult(PayResultCode.USER_CANCELED);
                }
                break;
            case 7: // ITEM_ALREADY_OWNED
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                handlePurchases(purchases);
                break;
            default:
                if (callback != null) {
                    callback.onPayResult(PayResultCode.PURCHASE_FAILED);
                }
        }
    }

    @Override
    public void e(h_2 billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

        // Setup success queries existing purchases: a found purchase triggers onRetriesExhausted,
        // and an empty result stays silent because showError is false.
        if (billingClient != null && responseCode == 0) {
            //查询上一次的订单内容
            connected = true;
            queryPurchases(false);
        } else {
            if (callback != null) {
                callback.onPayResult(PayResultCode.SETUP_FAILED);
            }
        }

    }

    /**
     * 重试流程
     */
    public void restorePurchases() {
        // Passing null makes handlePurchases fetch purchases itself; retryCount continues from its
        // current value rather than being reset.
        if (!connected) {
            ToastUtils.showToastMessage("无法进行google支付");
            return;
        }
        handlePurchases(null);
    }

    /**
     * 消耗商品
     */
    public void consumePurchases(List<Purchase> purchases) {
        if (billingClient != null && purchases != null) {
            for (Purchase p : purchases) {
                // 1: 已购买
                if (p.f() == 1) {
                    // The request carries h(), the key the server reply was matched on, and its
                    // result goes to onConsumeResult.
                    i_2 cParams = i_2.b()
                            .b(p.h()).a();
                    billingClient.b(cParams, (billingResult, purchaseToken) -> onConsumeResult(purchases, billingResult, purchaseToken));
                } else {
                    // Runs once for each purchase not in state 1, each time with the whole list.
                    retryPurchaseHandling(purchases);
                }
            }
        } else {
            retryPurchaseHandling(purchases);
        }
    }


    public void startConnection() {
        // The previous instance, if any, is not closed here; connecting is attempted only when e()
        // returns false.
        billingClient = d.h(application).c(this).b().a();
        if (!billingClient.e()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.l(this);
        }
    }

    public void onDestroy() {
        Log.d(TAG, "ON_DESTROY");
        // 对于每个BillingClient实例，您只能使用一次End Connection。当调用endConnection()之后，您的应用应该再次避免调用与其BillingClient关联的任何方法。
        if (billingClient != null && billingClient.e()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.c();
        }
    }

    public void launchPurchaseFlow(Activity activity) {
        if (!connected) {
            ToastUtils.showToastMessage("无法进行google支付");
            return;
        }

        try {
            if (billingClient == null) {
                return;
            }

            // A null paymentInfo throws inside this try and is only printed, so no callback fires.
            final String purchaseSku = paymentInfo.getSku();
            List<String> skuList = new ArrayList<>();
            skuList.add(purchaseSku);

            o_2 params = o_2.c().c("inapp").b(skuList).a();
            // The answer for this single-sku list goes to onSkuDetailsResult, which launches the
            // flow on the activity passed here.
            billingClient.k(params, (billingResult, skuDetailsList) -> onSkuDetailsResult(activity, billingResult, skuDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行支付项已处理项目查询
     * showError 查询项目为空时是否进行错误回调，true的时候进行错误提示
     */
    public void queryPurchases(boolean showError) {
        // This checks billingClient.e(), not connected, unlike restorePurchases and
        // launchPurchaseFlow.
        if (!billingClient.e()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            ToastUtils.showToastMessage("无法进行google支付");
            return;
        }
        Log.d(TAG, "queryPurchases: INAPP");
        Purchase.b_2 result = billingClient.j("inapp");
        // Any purchase found goes to onRetriesExhausted; nothing here sends it to the server or
        // consumes it.
        if (result.b() != null && !result.b().isEmpty()) {
            if (callback != null) {
                callback.onRetriesExhausted();
            }
        } else {
            if (callback != null && showError) {
                callback.onPayResult(PayResultCode.NO_PURCHASES);
            }
        }
    }

    @Override
    public void g() {
        // 已断开连接
        connected = false;
    }

    public void setPaymentInfo(GooglePayInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
