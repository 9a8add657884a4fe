/*
 * Keeps one shared PayCallback for the whole process and starts a payment on the chosen channel.
 * Alipay, PayPal, web, gangu and Adyen payments all go through startPayActivity, which opens
 * YQPayActivity with a channel number and the parameter object as intent extras. WeChat Pay
 * instead records the order and app id in WxPayConfig, then sends a PayReq to the WeChat app
 * through its SDK. The screen that starts a payment should call setCallback before any start
 * method, because the failure path of startWxPay reads the field at once and finds nothing to
 * notify if it is still null.
 */
package paymanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsavex.pay.YQPayParameter;
import com.melsavex.pay.activity.YQPayActivity;
import com.melsavex.pay.adyen.AdyenParameter;
import com.melsavex.pay.alipay.AliPayParameter;
import com.melsavex.pay.config.YQPayStatus;
import com.melsavex.pay.gangupay.GanguPayParameter;
import com.melsavex.pay.paypal.PaypalParameter;
import com.melsavex.pay.webpay.WebPayParameter;
import com.melsavex.pay.wxpay.WXPayParameter;
import com.melsavex.pay.wxpay.WxPayConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import paycallback.PayCallback;

/**
 * Process-wide entry of the pay module: holds the callback of the screen that started a payment
 * and launches the channel. Every channel but WeChat runs inside YQPayActivity, which reads the
 * channel number from "int_pay_channel" and the parameter from "str_pay_param".
 */
public class PayCallbackHolder {

    /**
     * Extra keys that YQPayActivity reads; renaming either one on this side alone leaves that
     * screen without its channel or its parameter.
     */
    public static final String EXTRA_PAY_CHANNEL = "int_pay_channel";
    public static final String EXTRA_PAY_PARAM = "str_pay_param";

    /**
     * Channel numbers sent in EXTRA_PAY_CHANNEL; each start method below passes exactly one of
     * them to startPayActivity.
     */
    public static final int CHANNEL_ALIPAY = 1;
    public static final int CHANNEL_PAYPAL = 3;
    public static final int CHANNEL_WEB = 4;
    public static final int CHANNEL_GANGU = 5;
    public static final int CHANNEL_ADYEN = 6;

    /**
     * Created lazily by getInstance and kept for the life of the process, so the callback it holds
     * outlives the screen that set it.
     */
    private static PayCallbackHolder instance;

    /**
     * Written by setCallback and read by startWxPay's failure path; it is one slot, so a second
     * screen's callback replaces the first.
     */
    private PayCallback callback;

    private PayCallbackHolder() {
    }

    /**
     * Synchronized so two threads calling it first at the same moment cannot each build their own
     * holder and split the callback between them.
     */
    public static synchronized PayCallbackHolder getInstance() {
        if (instance == null) {
            instance = new PayCallbackHolder();
        }
        return instance;
    }

    /**
     * May be null when no screen registered one.
     */
    public PayCallback getCallback() {
        return callback;
    }

    /**
     * Replaces the earlier callback; null clears it.
     */
    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Each start method only fixes the channel number; the activity that is opened does the rest
     * of the payment.
     */
    public void startAlipay(Context context, AliPayParameter parameter) {
        startPayActivity(context, CHANNEL_ALIPAY, parameter);
    }

    public void startPaypal(Context context, PaypalParameter parameter) {
        startPayActivity(context, CHANNEL_PAYPAL, parameter);
    }

    public void startWebPay(Context context, WebPayParameter parameter) {
        startPayActivity(context, CHANNEL_WEB, parameter);
    }

    public void startGanguPay(Context context, GanguPayParameter parameter) {
        startPayActivity(context, CHANNEL_GANGU, parameter);
    }

    public void startAdyen(Context context, AdyenParameter parameter) {
        startPayActivity(context, CHANNEL_ADYEN, parameter);
    }

    /**
     * Hands the order to the WeChat app. The result arrives in WXPayEntryActivity, which finds
     * the order again through WxPayConfig. Without WeChat, or when WeChat refuses the request, the
     * callback gets PAY_FAIL at once.
     */
    public void startWxPay(Context context, WXPayParameter parameter) {
        // The order and APP_ID are stored before anything is sent, because the WeChat entry screen
        // that receives the answer reads them back from WxPayConfig.
        WxPayConfig config = WxPayConfig.getInstance();
        config.setOrder(parameter);
        WxPayConfig.APP_ID = parameter.getAppid();

        // The application context is used, so the API object does not keep a reference to a screen
        // that is passed in.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), parameter.getAppid());
        // Stays false when the app id is empty, when WeChat is not installed, or when sendReq
        // refuses the request; all three end in the same PAY_FAIL report.
        boolean sent = false;
        if (!TextUtils.isEmpty(parameter.getAppid()) && api.isWXAppInstalled()) {
            // The app id is registered with WeChat before sendReq, since the request names that
            // same id.
            api.registerApp(parameter.getAppid());
            // Every PayReq field is copied from the server-built parameter without change, sign
            // included, so the request matches what the server signed.
            PayReq request = new PayReq();
            request.appId = parameter.getAppid();
            request.partnerId = parameter.getPartnerid();
            request.prepayId = parameter.getPrepayid();
            request.packageValue = parameter.get_package();
            request.nonceStr = parameter.getNoncestr();
            request.timeStamp = parameter.getTimestamp();
            request.sign = parameter.getSign();
            sent = api.sendReq(request);
        }

        // Only failure is reported here; a request that was sent gets its result later and not
        // from this method, so success is never reported from here.
        if (!sent && callback != null) {
            callback.onPayStatus(YQPayStatus.PAY_FAIL);
        }
    }

    /**
     * Opens YQPayActivity with the channel number and the parameter object; that screen decides
     * what to do from the channel.
     */
    private void startPayActivity(Context context, int channel, YQPayParameter parameter) {
        Intent intent = new Intent(context, YQPayActivity.class);
        intent.putExtra(EXTRA_PAY_CHANNEL, channel);
        intent.putExtra(EXTRA_PAY_PARAM, parameter);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application or a service, unless FLAG_ACTIVITY_NEW_TASK is set, so the flag is added in
        // that case only.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
