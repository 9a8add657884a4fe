/*
 * Starts recharge and VIP screens and launches payments through several channels, keeping a shared
 * static listener and a pay service that init must set. requestPay posts the trade request through
 * ComicApi.getOwnTrade and checks the returned introducer against its sign. It then parses the
 * introducer into a trade bean and hands it to one pay* method chosen by the web-pay flag and the
 * channel string. Each pay* method copies bean fields into a parameter object and passes it to the
 * PayCallbackHolder stored by init. The Google Pay path can instead launch a separate payment app
 * by intent. Progress and failures go back through OwnTradeCallback.
 */
package com.soltetia.cartoon.module.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.soltetia.cartoon.activities.MyVipActivity;
import com.soltetia.cartoon.activities.RechargeActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AmountBean;
import com.soltetia.cartoon.bean.HuaWeiOwntradeBean;
import com.soltetia.cartoon.bean.OwntradeBean;
import com.soltetia.cartoon.bean.YqUserAgentBean;
import com.soltetia.cartoon.common.utils.RsaUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.recharge.RechargeParamsEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.FastJsonTools;
import com.melsavex.pay.adyen.AdyenParameter;
import com.melsavex.pay.alipay.AliPayParameter;
import com.melsavex.pay.gangupay.GanguPayParameter;
import com.melsavex.pay.paypal.PaypalParameter;
import com.melsavex.pay.webpay.WebPayParameter;
import com.melsavex.pay.wxpay.WXPayParameter;
import app.api.ApiEndpoints;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;
import paymanager.PayCallbackHolder;
import paycallback.PayCallback;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 充值统一入口
 */
public class RechargeController {
    public static String pendingTradeNo = "";
    /**
     * Shared by every screen: startRecharge and startMyVip overwrite it on each call,
     * clearRechargeListener sets it to null, and getRechargeListener hands it to whoever reads it
     * later.
     */
    private static RechargeListener rechargeListener;

    /**
     * Stays null until init runs; every pay* method except payGooglePay calls into it, so init
     * must come first.
     */
    private static PayCallbackHolder payService;

    /** 支付包名 */
    public static String paymentPackageName = "com.cartoon.payment";

    //支付Action
    public static String googlePayAction = "cartoon.payment.google";

    /** paypal支付 */
    public static final String PAYPAL_CHANNEL = "paypal";

    /** 支付宝支付 */
    public static final String ALIPAY_CHANNEL = "alipay";

    /** 微信支付 */
    public static final String WXPAY_CHANNEL = "wxpay";

    /**
     * Any channel beginning with this prefix counts as onepaid, so a value like onepaid-netatm
     * passes isSupportedChannel and reaches payGanguPay through the prefix check alone.
     */
    public static final String ONEPAID_PREFIX = "onepaid-";

    public static final String ONEPAID_SQCODE_CHANNEL = "onepaid-sqcode";

    public static final String ONEPAID_SQBARCODE_CHANNEL = "onepaid-sqbarcode";

    public static final String ONEPAID_NETATM_CHANNEL = "onepaid-netatm";

    public static final String ONEPAID_ETATM_CHANNEL = "onepaid-etatm";

    public static final String ONEPAID_CREDIT_CHANNEL = "onepaid-credit";

    /** Adyen支付 */
    public static final String ADYEN_CHANNEL = "adyen";

    /** Google支付 */
    public static final String GOOGLEPAY_CHANNEL = "googlepay";

    /** 华为支付 */
    public static final String HUAWEIPAY_CHANNEL = "huaweipay";

    /**
     * Six fixed request codes, 1000 through 1005; payGooglePay does not use any of them and passes
     * 110 to startActivityForResult instead.
     */
    public interface ActivityRequestCodes {
        int REQUEST_CODE_1000 = 1000;

        int REQUEST_CODE_1001 = 1001;

        int REQUEST_CODE_1002 = 1002;

        int REQUEST_CODE_1003 = 1003;

        int REQUEST_CODE_1004 = 1004;

        int REQUEST_CODE_1005 = 1005;
    }

    // 为 0 时 Google 支付交由回调处理，否则启动支付应用
    public static int googlePayMode;

    /**
     * Sets the callback on the holder returned by PayCallbackHolder.getInstance and keeps that
     * holder as payService for later pay* calls.
     */
    public static void init(PayCallback payCallback) {
        payService = PayCallbackHolder.getInstance();
        payService.setCallback(payCallback);
    }

    /**
     * 判断指定包名的应用是否安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Scans the full installed-package list with flags 0 and compares each package name
            // for an exact match.
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String pName = packageInfos.get(i).packageName;
                    if (pName.equals(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no name matches, when the list is null, or when any exception was swallowed
        // above, so a lookup failure reads as not installed.
        return false;
    }

    // 是否已安装
    public static boolean isPaymentAppInstalled(Context context) {
        // Checks the package in the mutable paymentPackageName field, so changing that field
        // changes which app this looks for.
        return isPackageInstalled(context, paymentPackageName);
    }

    public static boolean isWechatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * 充值方式是否支持
     */
    public static boolean isSupportedChannel(String channel) {
        // channel must be non-null because startsWith is called on it. For example, adyen-card is
        // accepted by the adyen prefix test. huaweipay is not listed here, even though requestPay
        // has a branch for it.
        return ALIPAY_CHANNEL.equals(channel) || PAYPAL_CHANNEL.equals(channel)
                || channel.startsWith(RechargeController.ONEPAID_PREFIX)
                || ONEPAID_SQCODE_CHANNEL.equals(channel)
                || ONEPAID_SQBARCODE_CHANNEL.equals(channel)
                || ONEPAID_ETATM_CHANNEL.equals(channel) || ONEPAID_CREDIT_CHANNEL.equals(channel)
                || WXPAY_CHANNEL.equals(channel) || channel.startsWith(RechargeController.ADYEN_CHANNEL)
                || GOOGLEPAY_CHANNEL.equals(channel);
    }

    //##############################################################跳转##############################################################

    public static void startRecharge(Context context) {
        // Passing a null listener also clears any listener left by an earlier start call.
        startRecharge(context, null);
    }

    public static void startRecharge(Context context, RechargeListener listener) {
        // Set before the activity starts so the new screen can read it through
        // getRechargeListener.
        rechargeListener = listener;
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    public static void startMyVip(Context context) {
        startMyVip(context, null);
    }

    public static void startMyVip(Context context, RechargeListener listener) {
        // Uses the same static field as startRecharge, so opening either screen replaces the
        // listener set by the other.
        rechargeListener = listener;
        Intent intent = new Intent(context, MyVipActivity.class);
        context.startActivity(intent);
    }

    //##############################################################支付##############################################################

    public static void payPaypal(Context context, OwntradeBean owntradeBean) {
        // Copies trade fields into a PayPal parameter; the amount comes from the parsed
        // amountBean, so this needs a non-null amountBean, which requestPay checks before calling
        // here.
        PaypalParameter paypalParameter = new PaypalParameter();
        paypalParameter.setEnvironment(owntradeBean.getEnvironmentTxt());
        paypalParameter.setTitle(owntradeBean.getDisplayName());
        paypalParameter.setClientId(owntradeBean.getClientId());
        paypalParameter.setNotifyUri(StringUtils.toSafeString(owntradeBean.getNotifyUri()));
        paypalParameter.setAmount(owntradeBean.getAmountBean().getValue());
        paypalParameter.setUnit(StringUtils.toSafeString(owntradeBean.getAmountBean().getUnit()));
        // Prefixing an empty string together with toSafeString makes the subject a String even
        // when the bean value is missing.
        paypalParameter.setSubject("" + StringUtils.toSafeString(owntradeBean.getSubject()));
        paypalParameter.setTradeCode(StringUtils.toSafeString(owntradeBean.getTradeCode()));
        paypalParameter.setExtra(StringUtils.toSafeString(owntradeBean.getExtra()));
        paypalParameter.setMerchantName(StringUtils.toSafeString(owntradeBean.getMerchantName()));
        paypalParameter.setMerchantPrivacyPolicyUri(StringUtils.toSafeString(owntradeBean.getMerchantPrivacyPolicyUri()));
        paypalParameter.setMerchantUserAgreementUri(StringUtils.toSafeString(owntradeBean.getMerchantUserAgreementUri()));
        payService.startPaypal(context, paypalParameter);
    }

    public static void payAlipay(Context context, OwntradeBean owntradeBean) {
        String orderInfo;
        // A server-supplied orderInfo string is used as is; only when it is empty is a query
        // string assembled locally from the individual trade fields.
        if (!StringUtils.isEmpty(owntradeBean.getOrderInfo())) {
            orderInfo = owntradeBean.getOrderInfo();
        } else {
            orderInfo = buildOrderString(owntradeBean);
        }

        AliPayParameter parameter = new AliPayParameter();
        parameter.setTitle(owntradeBean.getDisplayName());
        parameter.setPayInfo(orderInfo);
        payService.startAlipay(context, parameter);
    }

    private static String buildOrderString(OwntradeBean owntradeBean) {
        // Puts the twelve Alipay fields, including sign and sign_type exactly as received, into
        // RequestParams and serializes them with toQueryString; nothing is signed here.
        RequestParams orderInfo = new RequestParams();
        orderInfo.put("partner", owntradeBean.getPartner());
        orderInfo.put("seller_id", owntradeBean.getSeller_id());
        orderInfo.put("out_trade_no", owntradeBean.getOut_trade_no());
        orderInfo.put("subject", owntradeBean.getSubject());
        orderInfo.put("body", owntradeBean.getBody());
        orderInfo.put("total_fee", owntradeBean.getTotal_fee());
        orderInfo.put("notify_url", owntradeBean.getNotify_url());
        orderInfo.put("service", owntradeBean.getService());
        orderInfo.put("payment_type", owntradeBean.getPayment_type());
        orderInfo.put("_input_charset", owntradeBean.getInput_charset());
        orderInfo.put("sign", owntradeBean.getSign());
        orderInfo.put("sign_type", owntradeBean.getSign_type());
        return orderInfo.toQueryString();
    }

    public static void payGooglePay(Activity activity, OwntradeBean owntradeBean, String goodsId, String goodsName, String goodsAmount) {
        // Launches the external payment app with an explicit action and package. Goods data,
        // request headers and query parameters each go in their own Bundle extra.
        try {
            Intent paymentIntent = new Intent(googlePayAction);
            paymentIntent.setPackage(paymentPackageName);
            Bundle goodsBundle = new Bundle();
            goodsBundle.putString("goodsId", goodsId);
            goodsBundle.putString("goodsName", goodsName);
            goodsBundle.putString("goodsAmount", goodsAmount);
            // The notify address is built from ApiEndpoints.payBaseUrl and a fixed path, not from
            // the trade bean.
            goodsBundle.putString("notifyUri", ApiEndpoints.payBaseUrl + "notify/googlepay/coin/asyncclient");
            goodsBundle.putString("Extra", owntradeBean.getDeveloperPayload());
            paymentIntent.putExtra("goodsBundle", goodsBundle);
            Bundle httpHeadBundle = new Bundle();
            // setPt is applied to the value returned by clone rather than to the object from
            // getUserAgent, and that value is sent as JSON in the X-Yq-Yqci header.
            YqUserAgentBean userAgentCopy = ManhuarenApplication.getInstance()
                    .getUserAgent().clone();
            userAgentCopy.setPt(paymentPackageName);
            httpHeadBundle.putString("X-Yq-Yqci", FastJsonTools.toJSONString(userAgentCopy));
            httpHeadBundle.putString("X-Yq-Key", "" + UserSession.getUserId());
            httpHeadBundle.putString("Authorization", UserSession.getToken());
            // A user type of 0 is sent as yq_is_anonymous 1; any other type is sent as 0.
            httpHeadBundle.putString("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");
            httpHeadBundle.putString("x-request-id", StringUtils.toSafeString(UUID.randomUUID()));
            paymentIntent.putExtra("httpHeadBundle", httpHeadBundle);
            Bundle httpParamsBundle = new Bundle();
            // gts comes from ServerTimeUtils, so the timestamp follows the synced server clock,
            // not the device clock.
            httpParamsBundle.putString("gts", ServerTimeUtils.getTimestamp());
            httpParamsBundle.putString("gaui", "" + UserSession.getAnonymousUserId());
            httpParamsBundle.putString("gui", "" + UserSession.getUserId());
            httpParamsBundle.putString("gut", "" + UserSession.getUserType());
            paymentIntent.putExtra("httpParamsBundle", httpParamsBundle);
            // The result returns to this activity under request code 110. Any exception or error
            // raised while building or launching the intent is caught and dropped, so if the
            // payment app is missing nothing visible happens.
            activity.startActivityForResult(paymentIntent, 110);
        } catch (Exception | Error e) {
        }
    }

    /**
     * Fills a GanguPay parameter for onepaid channels; like payPaypal it reads amountBean, which
     * requestPay only passes when it is non-null.
     */
    public static void payGanguPay(Context context, OwntradeBean ganguPayBean) {
        GanguPayParameter ganguPayParameter = new GanguPayParameter();
        ganguPayParameter.setMerID(ganguPayBean.getMerId());
        ganguPayParameter.setMerKey(ganguPayBean.getHashKey());
        ganguPayParameter.setTitle(ganguPayBean.getDisplayName());
        ganguPayParameter.setUnit(StringUtils.formatUnit(ganguPayBean.getAmountBean().getUnit(), 1));
        ganguPayParameter.setTradeCode(ganguPayBean.getTradeCode());
        ganguPayParameter.setNotifyUri(ganguPayBean.getNotifyUri());
        ganguPayParameter.setIntroduction(ganguPayBean.getIntroduction());
        ganguPayParameter.setAmount(ganguPayBean.getAmountBean().getValue());
        ganguPayParameter.setiPayType(ganguPayBean.getPaywayType());
        // Environment 1 sets bSet true and 2 sets it false; any other value leaves bSet at the
        // parameter object's default.
        if (ganguPayBean.getEnvironment() == 1) {
            ganguPayParameter.setbSet(true);
        } else if (ganguPayBean.getEnvironment() == 2) {
            ganguPayParameter.setbSet(false);
        }
        ganguPayParameter.setSubject(ganguPayBean.getSubject());
        ganguPayParameter.setExtra(ganguPayBean.getExtra());
        ganguPayParameter.setPaymentType(ganguPayBean.getPaymentType());
        ganguPayParameter.setRemark(ganguPayBean.getRemark());
        payService.startGanguPay(context, ganguPayParameter);
    }

    public static void payAdyen(Context context, OwntradeBean owntradeBean) {
        // Adyen takes the raw amount string from getAmount, not the parsed amountBean, so it runs
        // whether or not that parse succeeded.
        AdyenParameter adyenParameter = new AdyenParameter();
        adyenParameter.setSubject(owntradeBean.getSubject());
        adyenParameter.setAmount(owntradeBean.getAmount());
        adyenParameter.setTradeCode(owntradeBean.getTradeCode());
        adyenParameter.setV1(owntradeBean.getV1());
        adyenParameter.setV2(owntradeBean.getV2());
        payService.startAdyen(context, adyenParameter);
    }

    public static void payWxPay(Context context, OwntradeBean owntradeBean) {
        // Copies the server-prepared WeChat order fields, including sign and timestamp, unchanged;
        // no value is computed here.
        WXPayParameter wxPayParameter = new WXPayParameter();
        wxPayParameter.setAppid(owntradeBean.getAppid());
        wxPayParameter.setTitle(owntradeBean.getDisplayName());
        wxPayParameter.set_package(owntradeBean.getPackageStr());
        wxPayParameter.setPartnerid(owntradeBean.getPartnerid());
        wxPayParameter.setPrepayid(owntradeBean.getPrepayid());
        wxPayParameter.setNoncestr(owntradeBean.getNoncestr());
        wxPayParameter.setTimestamp(owntradeBean.getTimestamp());
        wxPayParameter.setSign(owntradeBean.getSign());
        wxPayParameter.setNotifyUri(owntradeBean.getNotifyUri());
        payService.startWxPay(context, wxPayParameter);
    }

    public static void payWebPage(Context context, OwntradeBean owntradeBean) {
        // Builds the HTTP headers the web payment page is loaded with, the same identity headers
        // that payGooglePay sends plus a Referer taken from the trade.
        WebPayParameter webPayParameter = new WebPayParameter();
        HashMap<String, String> head = new HashMap<>();
        head.put("X-Yq-Yqci", ManhuarenApplication.getInstance().getUserAgentJson());
        head.put("X-Yq-Key", "" + UserSession.getUserId());
        head.put("Authorization", UserSession.getToken());
        // User type 0 maps to yq_is_anonymous 1 and any other type to 0, matching the Google Pay
        // headers.
        head.put("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");
        head.put("x-request-id", StringUtils.toSafeString(UUID.randomUUID()));
        head.put("Referer", StringUtils.toSafeString(owntradeBean.getReferer()));
        webPayParameter.setWebHead(head);
        webPayParameter.setGonePage(owntradeBean.isHideBrowser());
        webPayParameter.setTitle(StringUtils.toSafeString(owntradeBean.getDisplayName()));
        // Here payType 0 means URL and any other value means HTML; requestPay only calls this for
        // types 0 and 1 after checking that the matching field is non-empty.
        if (owntradeBean.getPayType() == 0) { // url
            webPayParameter.setWebUrl(StringUtils.toSafeString(owntradeBean.getPayUrl()));
        } else { // html
            webPayParameter.setWebHtml(StringUtils.toSafeString(owntradeBean.getPayHtml()));
        }
        // The status-check URL lets the web flow query the payment result after the page finishes;
        // a missing value becomes a safe string through toSafeString.
        webPayParameter.setWebCheckResult(StringUtils.toSafeString(owntradeBean.getCheckPayStatusUrl()));
        webPayParameter.setUseEb(owntradeBean.isUseEb());
        webPayParameter.setBrowsers(owntradeBean.getBrowsers());
        payService.startWebPay(context, webPayParameter);
    }

    //##############################################################

    public interface RechargeListener {
        /**
         * Reported to whoever fetched the shared listener through getRechargeListener; nothing in
         * this class calls these methods itself.
         */
        void onRechargeSuccess();
        void onRechargeCancel();
    }

    /**
     * Progress and outcome events from requestPay; onRequestStarted comes first and
     * onRequestFinished comes before any result or error.
     */
    public interface OwnTradeCallback {
        void onTradeCreated(OwntradeBean owntradeBean, String tradeCode);

        void onRequestFinished();

        void onRequestStarted();

        void onTradeCodeReceived(String tradeCode);

        void onError();

        void onHuaweiTrade(HuaWeiOwntradeBean huaWeiOwntradeBean);

        /**
         * Called only after payWxPay or payAdyen, always with false; the web-page path never calls
         * it.
         */
        void onPayStarted(boolean isWebPage);

    }

    /**
     * Asks the server to create a trade and then starts the payment. Every path that cannot start
     * one reports onError, and the listener may be null. A non-null payChannel is required on the
     * non-web path because startsWith is called on it after the exact-match checks.
     */
    public static void requestPay(Activity activity, RechargeParamsEntity rechargeParamsEntity, RequestParams params, boolean isWebPay, OwnTradeCallback ownTradeCallBackListener) {
        ComicApi.getOwnTrade(params, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onPreExecute() {
                if (ownTradeCallBackListener != null) {
                    ownTradeCallBackListener.onRequestStarted();
                }
                super.onPreExecute();
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                // Finishing is reported before the result is checked, so a progress UI closes even
                // when onError follows.
                if (ownTradeCallBackListener != null) {
                    ownTradeCallBackListener.onRequestFinished();
                }
                if (result == null) {
                    if (ownTradeCallBackListener != null) {
                        ownTradeCallBackListener.onError();
                    }
                    return;
                }
                // The introducer payload, its sign and the fixed string are checked by
                // RsaUtils.verifySignature. Only a true result lets the trade go on; false ends in
                // onError and no payment starts.
                boolean isBan = RsaUtils.verifySignature(result.get("introducer"), result.get("sign"), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzQAvTOu/+74XbeqaPFfzdYhRGjgjW5Agvd5XdQ0OHPA75kNpgQbpvOrxq7rNNAz62SHo0TKu2W1puUR/iDcsxomJe5r6lFJm7N/tm/Q6ViK2PtRW8G4ZonjXjytwqx9H8zsQsRuU94MnndRtza6yGdhU3H7/86yH4An9Awh+hxQIDAQAB");
                if (!isBan) {
                    if (ownTradeCallBackListener != null) {
                        ownTradeCallBackListener.onError();
                    }
                    return;
                }

                // Web-pay requests skip the channel dispatch entirely and only ever open
                // payWebPage.
                if (isWebPay) {
                    OwntradeBean owntradeBean = parseOwntradeBean(result.get("introducer"));
                    if (notifyIfNullBean(owntradeBean, ownTradeCallBackListener)) {
                        return;
                    }
                    if (ownTradeCallBackListener != null) {
                        ownTradeCallBackListener.onTradeCodeReceived(StringUtils.toSafeString(owntradeBean.getTradeCode()));
                    }
                    owntradeBean.setDisplayName(rechargeParamsEntity.getDisplayName());
                    // For example, payType 0 with an empty payUrl, or payType 2, falls through to
                    // onError instead of opening a blank page.
                    if (owntradeBean.getPayType() == 0 && !StringUtils.isEmpty(owntradeBean.getPayUrl())) { // url
                        payWebPage(activity, owntradeBean);
                    } else if (owntradeBean.getPayType() == 1 && !StringUtils.isEmpty(owntradeBean.getPayHtml())) { // html
                        payWebPage(activity, owntradeBean);
                    } else {
                        if (ownTradeCallBackListener != null) {
                            ownTradeCallBackListener.onError();
                        }
                    }
                } else {
                    // Huawei is matched before the generic bean is parsed because its introducer
                    // is parsed into a different bean type.
                    String payChannel = rechargeParamsEntity.getPayChannel();
                    if (HUAWEIPAY_CHANNEL.equals(payChannel)) {
                        // The Huawei trade is not started here; it is handed back through
                        // onHuaweiTrade for the caller to run.
                        HuaWeiOwntradeBean huaWeiOwntradeBean = FastJsonTools.parseObject(result.get("introducer"), HuaWeiOwntradeBean.class);
                        if (huaWeiOwntradeBean == null) {
                            if (ownTradeCallBackListener != null) {
                                ownTradeCallBackListener.onError();
                            }
                            return;
                        }
                        if (ownTradeCallBackListener != null) {
                            ownTradeCallBackListener.onTradeCodeReceived(StringUtils.toSafeString(huaWeiOwntradeBean.getTradeCode()));
                            ownTradeCallBackListener.onHuaweiTrade(huaWeiOwntradeBean);
                        }
                    } else {
                        // The display name from the request entity replaces whatever name the
                        // server sent, so payment screens show the product chosen locally.
                        OwntradeBean owntradeBean = parseOwntradeBean(result.get("introducer"));
                        if (notifyIfNullBean(owntradeBean, ownTradeCallBackListener)) {
                            return;
                        }
                        if (ownTradeCallBackListener != null) {
                            ownTradeCallBackListener.onTradeCodeReceived(StringUtils.toSafeString(owntradeBean.getTradeCode()));
                        }
                        owntradeBean.setDisplayName(rechargeParamsEntity.getDisplayName());
                        // The amount arrives as a JSON string and is parsed into amountBean here.
                        // PayPal and onepaid only run when this parse gives a bean. Otherwise such
                        // a request matches no later branch and ends in onError.
                        owntradeBean.setAmountBean(FastJsonTools.parseObject(owntradeBean.getAmount(), AmountBean.class));
                        if (PAYPAL_CHANNEL.equals(payChannel) && owntradeBean.getAmountBean() != null) { // paypal
                            payPaypal(activity, owntradeBean);
                        } else if (ALIPAY_CHANNEL.equals(payChannel)) { // alipay
                            payAlipay(activity, owntradeBean);
                        } else if (WXPAY_CHANNEL.equals(payChannel)) { // wxpay
                            payWxPay(activity, owntradeBean);
                            if (ownTradeCallBackListener != null) {
                                ownTradeCallBackListener.onPayStarted(false);
                            }
                        } else if ((payChannel.startsWith(ONEPAID_PREFIX) || ONEPAID_SQCODE_CHANNEL.equals(payChannel)
                                || ONEPAID_SQBARCODE_CHANNEL.equals(payChannel)
                                || ONEPAID_ETATM_CHANNEL.equals(payChannel)
                                || ONEPAID_CREDIT_CHANNEL.equals(payChannel))
                                && owntradeBean.getAmountBean() != null) {
                            // onepaid 支付
                            payGanguPay(activity, owntradeBean);
                        } else if (payChannel.startsWith(ADYEN_CHANNEL)) {
                            // Any channel starting with adyen lands here, and onPayStarted(false)
                            // follows straight after the launch call.
                            payAdyen(activity, owntradeBean);
                            if (ownTradeCallBackListener != null) {
                                ownTradeCallBackListener.onPayStarted(false);
                            }
                        } else if (GOOGLEPAY_CHANNEL.equals(payChannel)) {
                            // With mode 0 the goods id from the request entity goes to
                            // onTradeCreated as its second argument and the caller runs the
                            // purchase; any other mode launches the external payment app.
                            if (googlePayMode == 0) {
                                if (ownTradeCallBackListener != null) {
                                    ownTradeCallBackListener.onTradeCreated(owntradeBean, rechargeParamsEntity.getGoodsId());
                                }
                            } else {
                                // The goods id, name and amount come from the request entity, and
                                // only the developer payload comes from the server trade.
                                payGooglePay(activity, owntradeBean, rechargeParamsEntity.getGoodsId(), rechargeParamsEntity.getGoodsName(), rechargeParamsEntity.getGoodsAmount());
                            }
                        } else {
                            if (ownTradeCallBackListener != null) {
                                ownTradeCallBackListener.onError();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // Network failures and server error codes below both end with onRequestFinished
                // followed by onError, in the same order as the success path.
                if (ownTradeCallBackListener != null) {
                    ownTradeCallBackListener.onRequestFinished();
                    ownTradeCallBackListener.onError();
                }
            }

            @Override
            public void onCustomException(String errorCode, String message) {
                // Same handling as onFailure; errorCode and message are not passed on to the
                // listener.
                if (ownTradeCallBackListener != null) {
                    ownTradeCallBackListener.onRequestFinished();
                    ownTradeCallBackListener.onError();
                }
            }
        });
    }

    /**
     * Call when the screen that set the listener goes away, so later readers of
     * getRechargeListener get null.
     */
    public static void clearRechargeListener() {
        rechargeListener = null;
    }

    /**
     * Returns true after reporting onError when parsing gave null, so callers can return straight
     * away.
     */
    private static boolean notifyIfNullBean(OwntradeBean owntradeBean, OwnTradeCallback ownTradeCallBackListener) {
        if (owntradeBean == null) {
            if (ownTradeCallBackListener != null) {
                ownTradeCallBackListener.onError();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whatever FastJsonTools.parseObject gives for the introducer; callers treat a null
     * result as a failed trade.
     */
    private static OwntradeBean parseOwntradeBean(String introducer) {
        return FastJsonTools.parseObject(introducer, OwntradeBean.class);
    }

    /**
     * May be null if no start call supplied a listener or clearRechargeListener has run since.
     */
    public static RechargeListener getRechargeListener() {
        return rechargeListener;
    }
}
