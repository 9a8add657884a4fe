package paycallback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melsavex.pay.adyen.AdyenParameter;
import com.melsavex.pay.adyen.AdyenPayListener;
import com.melsavex.pay.alipay.AliPayParameter;
import com.melsavex.pay.config.YQPayStatus;
import com.melsavex.pay.gangupay.GanguPayParameter;
import com.melsavex.pay.paypal.PaypalParameter;
import com.melsavex.pay.webpay.WebPayParameter;
import com.melsavex.pay.wxpay.WXPayParameter;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.Map;

import onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk.PayManager;

/**
 * Receives the results of the payment channels. onPayStatus is the only required method; the
 * channel hooks hand over what a provider returned so that the app can report it to its server,
 * and do nothing unless overridden.
 */
public abstract class PayCallback {

    /**
     * Final or intermediate status of the current payment.
     */
    public abstract void onPayStatus(YQPayStatus status);

    /**
     * WeChat reported success; parameter carries the order and the transaction id.
     */
    public void onWxPayment(WXPayParameter parameter) {
    }

    /**
     * Alipay returned result code 9000; result is the raw result map of the Alipay SDK.
     */
    public void onAliPayment(AliPayParameter parameter, Map<String, String> result) {
    }

    /**
     * The gangu order was paid; the server must be told before payManager confirms the trade.
     */
    public void onGanguPayment(GanguPayParameter parameter, PayManager payManager, String tradeCode,
                               ProgressDialog progressDialog, Activity activity) {
    }

    /**
     * PayPal returned a confirmation that the server has to verify.
     */
    public void onPaypalPayment(PaypalParameter parameter, PaymentConfirmation confirmation) {
    }

    /**
     * The card form encrypted a card; the listener gets the authorisation result.
     */
    public void onAdyenPayment(AdyenParameter parameter, AdyenPayListener listener) {
    }

    /**
     * The user came back from a web payment that has a result check URL.
     */
    public void onWebPayResult(WebPayParameter parameter) {
    }
}
