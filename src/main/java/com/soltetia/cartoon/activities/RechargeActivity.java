/*
 * initData binds payCallback to RechargeController, and initViews builds the grid and starts
 * loading the channels. startPay checks login, the in-flight flag and the selection, then builds
 * an RSA-encrypted order request and passes it to RechargeController.requestPay. Each channel
 * reports back through payCallback; in-app Google purchases report through googlePayCallback,
 * which feeds the same handler. isPaying is the only guard against a second order, so every ending
 * path must clear it. A paid order whose server notification failed is kept as task record 19 and
 * resent from the list through retryNotify.
 */
package com.soltetia.cartoon.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;
import com.melsavex.pay.adyen.AdyenParameter;
import com.melsavex.pay.adyen.AdyenPayListener;
import com.melsavex.pay.alipay.AliPayParameter;
import com.melsavex.pay.config.YQPayStatus;
import com.melsavex.pay.gangupay.GanguPayParameter;
import com.melsavex.pay.paypal.PaypalParameter;
import com.melsavex.pay.webpay.WebPayParameter;
import com.melsavex.pay.wxpay.WXPayParameter;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.soltetia.cartoon.adapter.RechargeAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdyenAuthoriseBean;
import com.soltetia.cartoon.bean.GetBalanceBean;
import com.soltetia.cartoon.bean.GetRechargeInfoBean;
import com.soltetia.cartoon.bean.HuaWeiOwntradeBean;
import com.soltetia.cartoon.bean.OwntradeBean;
import com.soltetia.cartoon.bean.RechargeGoodsBean;
import com.soltetia.cartoon.bean.RechargeInfoBean;
import com.soltetia.cartoon.common.dialog.GooglePluginDialog;
import com.soltetia.cartoon.common.utils.RsaUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.RechargeState;
import com.soltetia.cartoon.entity.recharge.RechargeParamsEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.pay.GooglePayInfo;
import com.soltetia.cartoon.module.pay.YQGooglePay;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.TaskRecordRepo;
import com.soltetia.cartoon.module.save.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk.PayManager;
import paycallback.PayCallback;

import app.payment.GanguTradeParams;

/**
 * 充值页面：漫币余额、充值渠道与商品，选中后向服务端下单并交给对应渠道支付。
 * The coins are only credited by the server; after a payment the balance is read again from it.
 * The recharge listener of RechargeController hears onRechargeSuccess when the screen closes
 * after a successful payment, else onRechargeCancel.
 */
public class RechargeActivity extends BaseActivity {

    /** Public key the order parameters are encrypted with, as for the VIP order. */
    private static final String ORDER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzQAvTOu/+74XbeqaPFfzdYhRGjgjW5Agvd5XdQ0OHPA75kNpgQbpvOrxq7rNNAz62SHo0TKu2W1puUR/iDcsxomJe5r6lFJm7N/tm/Q6ViK2PtRW8G4ZonjXjytwqx9H8zsQsRuU94MnndRtza6yGdhU3H7/86yH4An9Awh+hxQIDAQAB";

    /** Task record that keeps a payment whose server notification failed, for a retry. */
    private static final int PENDING_NOTIFY_RECORD = 19;

    /** Preference holding the name of the channel paid with last. */
    private static final String RECENT_CHANNEL_KEY = "recharge_recently_paid_config";

    /** Request code of RechargeController.payGooglePay. */
    private static final int GOOGLE_PLUGIN_REQUEST_CODE = 110;

    private ImageView leftButton;
    private TextView titleView;
    private TextView historyButton;
    private TextView payButton;
    private RecyclerView recyclerView;
    /**
     * Covers the list until showChannels hides it. progressView and noDataView switch between the
     * loading state and the no-data state, and errorRefreshView reloads from there.
     */
    private View loadDataView;
    private View progressView;
    private View noDataView;
    private View errorRefreshView;

    private RechargeAdapter adapter;
    /**
     * Last successful channel response. startPay refuses to order while it is null, and
     * refreshList rebuilds the rows from it.
     */
    private GetRechargeInfoBean rechargeInfo;
    /**
     * Row state of the chosen goods and channel, set through the adapter callback. showChannels
     * resets it to null, so until the adapter reports a new choice startPay shows the error toast.
     */
    private RechargeState selectedState;
    /**
     * Created on first need and then reused. onResume dismisses it once the payment app is
     * installed.
     */
    private GooglePluginDialog googlePluginDialog;
    /**
     * Created in initData when googlePayMode is 0, otherwise lazily by startGooglePay. It is
     * released in onDestroy.
     */
    private YQGooglePay googlePay;

    /**
     * Channel of the last started order. It is saved as the recent channel only when a payment
     * succeeds.
     */
    private String channelName = "";
    /**
     * True from the moment an order is sent until a result, error or cancel clears it. While it is
     * set, checkPayingInProgress blocks both startPay and retryNotify.
     */
    private boolean isPaying;
    /**
     * Set to true by any PAY_SUCCESS and never reset, so onDestroy reports success even if a later
     * attempt failed.
     */
    private boolean paySuccess;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 绑定支付回调通知
        RechargeController.init(payCallback);
        // In-app Google payments are handled here when the plugin app is not used.
        if (RechargeController.googlePayMode == 0) {
            // Built on the Application rather than the activity, and released in onDestroy.
            googlePay = new YQGooglePay(getApplication(), googlePayCallback);
        }
    }

    @Override
    protected void initViews() {
        leftButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        historyButton = (TextView) findViewById(R.id.tv_right);
        payButton = (TextView) findViewById(R.id.tv_pay);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        loadDataView = findViewById(R.id.ll_load_data);
        progressView = findViewById(R.id.ll_progress);
        noDataView = findViewById(R.id.ll_no_data);
        errorRefreshView = findViewById(R.id.iv_error_refresh);

        titleView.setText(R.string.str_self_recharge);
        historyButton.setText(R.string.str_cost_history_top_up);

        // initListeners calls adapter.setCallback, so the adapter must exist by then.
        adapter = new RechargeAdapter(this);
        // Goods are laid out three to a row; the head and channel rows span the whole width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == RechargeAdapter.ITEM_TYPE.TYPE_CONTENT.ordinal() ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Loading state: overlay and spinner shown, no-data view hidden, until loadRechargeInfo
        // reports back.
        loadDataView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);

        // Channels load once here, while the balance is reloaded on every onResume.
        loadRechargeInfo();
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this, CostHistoryActivity.class);
                intent.putExtra("costType", 0);
                startActivity(intent);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });
        errorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is still visible at this point, because showNoData only ever shows
                // it, so switching back to the spinner is enough.
                progressView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                loadRechargeInfo();
            }
        });
        adapter.setCallback(new RechargeAdapter.OnRechargeActionListener() {
            @Override
            public void onItemSelected(RechargeState itemInfo) {
                // Selecting a row only records the choice; onConfirm both records it and places
                // the order.
                selectedState = itemInfo;
            }

            @Override
            public void onConfirm(RechargeState itemInfo) {
                selectedState = itemInfo;
                startPay();
            }

            @Override
            public void onRetry(RechargeState itemInfo) {
                // Passes the row's footer as the saved JSON and its notice as the payment code,
                // which is the argument order retryNotify expects.
                retryNotify(itemInfo.getFooter(), itemInfo.getNotice());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns, which also picks up coins credited after a payment
        // finished in another app or on a web page.
        loadBalance();
        // The dialog asks the user to install the payment app; coming back after the install
        // closes it.
        if (googlePluginDialog != null && RechargeController.isPaymentAppInstalled(this)) {
            googlePluginDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the Google plugin app are handled. 1001 counts as success.
        // RESULT_CANCELED or 1002 just ends the payment. Any other code counts as a failure.
        if (requestCode == GOOGLE_PLUGIN_REQUEST_CODE) {
            if (resultCode == 1001) {
                payCallback.onPayStatus(YQPayStatus.PAY_SUCCESS);
            } else if (resultCode == Activity.RESULT_CANCELED || resultCode == 1002) {
                // payCallback is bypassed here, so a cancel from the plugin shows no toast.
                setPaying(false);
            } else {
                payCallback.onPayStatus(YQPayStatus.PAY_FAIL);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googlePay != null) {
            googlePay.onDestroy();
        }
        // Exactly one of success or cancel is sent, chosen by paySuccess. If no listener is
        // registered, nothing is sent.
        if (RechargeController.getRechargeListener() != null) {
            if (paySuccess) {
                RechargeController.getRechargeListener().onRechargeSuccess();
            } else {
                RechargeController.getRechargeListener().onRechargeCancel();
            }
        }
    }

    //############################################## 数据 ##############################################

    /**
     * 加载漫币余额，显示在列表头部
     */
    private void loadBalance() {
        ComicApi.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public void onSuccess(GetBalanceBean result) {
                // A null body is ignored and the previous figure stays on screen.
                if (result == null || adapter == null) {
                    return;
                }
                // The balance is cast to int before it is formatted, so only a whole number is
                // shown.
                adapter.setCoinCount(StringUtils.toSafeString(Integer.valueOf((int) result.getMangaCoinBalance())));
                adapter.notifyDataSetChanged();
            }

            // Balance failures are silent; the previous figure stays.
            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 加载充值渠道与商品
     */
    private void loadRechargeInfo() {
        ComicApi.getRechargeInfo(new MHRCallbackListener<GetRechargeInfoBean>() {
            @Override
            public void onSuccess(GetRechargeInfoBean result) {
                // An empty channel list is handled like a failure. The no-data view appears only
                // if the list is still empty.
                if (result == null || StringUtils.isEmptyList(result.getChannels())) {
                    showNoData();
                    return;
                }
                // Stored only on success, so a failed reload keeps the earlier channels orderable.
                rechargeInfo = result;
                showChannels(result.getChannels());
            }

            @Override
            public void onFailure(HttpException e) {
                showNoData();
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                // Shows the server's message on top of the no-data handling; a null message is
                // made safe first.
                showNoData();
                showToastMessage(StringUtils.safeString(errorMessage));
            }
        });
    }

    /**
     * The list is the balance head, the goods of the selected channel and the channel row. The
     * channel paid with last is selected when it is still offered, else the first one.
     */
    private void showChannels(List<RechargeInfoBean> channels) {
        // Example: for channels [A, B, C] with B saved as recent, index 1 is selected. A saved
        // name that is no longer offered leaves index 0.
        int selected = 0;
        String recent = ConfigStore.getStringPref(RECENT_CHANNEL_KEY);
        if (!StringUtils.isEmpty(recent)) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i) != null && recent.equals(channels.get(i).getName())) {
                    selected = i;
                    break;
                }
            }
        }
        RechargeInfoBean channel = channels.get(selected);

        List<RechargeState> states = new ArrayList<>();
        // The head row is always first, so the balance sits at the top of the list.
        RechargeState head = new RechargeState();
        head.setItemType(RechargeAdapter.ITEM_TYPE.TYPE_HEAD);
        states.add(head);

        // Cleared before rebuilding, so a selection pointing into the old rows cannot be ordered.
        selectedState = null;
        // The index is handed to the adapter before the rows are built. populateGoods and
        // addChannelItem then both receive states after the head, in this order.
        adapter.setSelectedIndex(selected);
        adapter.populateGoods(states, channel.getRechargeGoods(), channel);
        adapter.addChannelItem(states, channels, channel);

        // Replaces all of the adapter's rows at once, then redraws everything.
        adapter.clearItems();
        adapter.addItems(states);
        adapter.notifyDataSetChanged();

        // Hides the overlay; if it stayed visible it would cover the list.
        loadDataView.setVisibility(View.GONE);
    }

    private void showNoData() {
        // Acts only when nothing is shown yet. A failed reload over an existing list keeps the
        // list and shows no overlay.
        if (adapter.getItemCount() == 0) {
            loadDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    //############################################## 支付 ##############################################

    private boolean checkPayingInProgress() {
        // Returns true, with a toast, while an order is in flight. Callers must then return
        // without acting.
        if (isPaying) {
            showToastMessage("正在发起支付,请稍后...");
            return true;
        }
        return false;
    }

    private void setPaying(boolean paying) {
        this.isPaying = paying;
    }

    /**
     * 向服务端下单，成功后交给所选渠道支付
     */
    private void startPay() {
        // -1 means no user is logged in. Going to login leaves isPaying unset, so the user can
        // order after returning.
        if (UserSession.getUserIdValue() == -1) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (checkPayingInProgress()) {
            return;
        }
        // Every value checked here is used below, so a missing one stops the order before the
        // in-flight flag is set.
        if (selectedState == null || selectedState.getSelectedGoods() == null
                || selectedState.getSelectedInfo() == null || rechargeInfo == null) {
            showToastMessage("充值信息获取错误");
            return;
        }

        RechargeInfoBean channel = selectedState.getSelectedInfo();
        RechargeGoodsBean goods = selectedState.getSelectedGoods();
        String name = StringUtils.safeString(channel.getName());
        // Remembered for the PAY_SUCCESS branch, which saves it as the recent channel.
        channelName = name;

        // WeChat needs its own app installed. Google needs the separate payment app whenever
        // googlePayMode is not 0, and in that case the dialog is shown instead of placing an
        // order.
        if (RechargeController.WXPAY_CHANNEL.equals(name) && !RechargeController.isWechatInstalled(this)) {
            showToastMessage("请安装微信");
            return;
        } else if (RechargeController.GOOGLEPAY_CHANNEL.equals(name) && RechargeController.googlePayMode != 0
                && !RechargeController.isPaymentAppInstalled(this)) {
            if (googlePluginDialog == null) {
                googlePluginDialog = new GooglePluginDialog(this);
            }
            googlePluginDialog.show();
            return;
        }

        // Set before the request so that taps during it are rejected. Every callback path below
        // that ends the order must clear it again.
        setPaying(true);

        // The order request is built from top-level fields plus the bizArgs and price maps, and
        // the whole body is encrypted afterwards.
        RequestParams params = new RequestParams();
        params.put("deviceType", 1);
        params.put("bizName", rechargeInfo.getBizName());

        Map<String, Object> bizArgs = new HashMap<>();
        bizArgs.put("areaId", rechargeInfo.getAreaId());
        bizArgs.put("language", rechargeInfo.getLanguage());
        bizArgs.put("countryCode", rechargeInfo.getCountryCode());
        bizArgs.put("huaWeiPaySdkChannel", 1);
        bizArgs.put("appChannel", ManhuarenApplication.appChannel);
        bizArgs.put("activityId", goods.getActivityId());
        bizArgs.put("alipay_sdk", "aar");
        params.put("bizArgs", bizArgs);
        params.put("channel", name);

        // Channels the app pays natively are ordered directly; the rest go through the web page.
        boolean needProxy = true;
        // Example: supportProxyType 3 has its lowest bit set, so a channel that RechargeController
        // supports natively gets needProxy false and proxyType 1. With that bit clear, for example
        // 2, the order always goes through the proxy with proxyType 0.
        if ((channel.getSupportProxyType() & 1) == 1) {
            needProxy = !RechargeController.isSupportedChannel(name);
        }
        params.put("proxyType", needProxy ? 0 : 1);

        String goodsId = StringUtils.safeString(goods.getGoodsId());
        String goodsName = StringUtils.safeString(goods.getGoodsName());
        // Display text only, made from the symbol followed directly by the amount, for example "$"
        // and 4.99 giving "$4.99".
        String goodsAmount = StringUtils.safeString(goods.getAmountSymbol()) + goods.getAmount();
        params.put("pid", goodsId);
        params.put("pname", goodsName);
        params.put("quantity", 1);
        params.put("userId", StringUtils.toSafeString(UserSession.getUserIdValue()));

        Map<String, Object> price = new HashMap<>();
        // The numeric amount and its unit, sent as the order's price object.
        price.put("value", goods.getAmount());
        price.put("unit", StringUtils.safeString(goods.getAmountUnit()));
        params.put("price", price);

        // Must run after every put, because it encrypts the body built so far and sets the result
        // as the new body.
        try {
            String data = RsaUtils.encryptBytesWithPublicKey(params.getBody(), ORDER_PUBLIC_KEY);
            params.setBody(data.getBytes());
        } catch (HttpException exception) {
        }

        // Display details for RechargeController; they are not part of the encrypted request.
        RechargeParamsEntity entity = new RechargeParamsEntity();
        entity.setDisplayName(channel.getDisplayName());
        entity.setPayChannel(name);
        entity.setGoodsId(goodsId);
        entity.setGoodsName(goodsName);
        entity.setGoodsAmount(goodsAmount);

        // needProxy is passed alongside params, so the route chosen above reaches both the server
        // request and the client-side handling.
        RechargeController.requestPay(this, entity, params, needProxy, new RechargeController.OwnTradeCallback() {
            @Override
            public void onTradeCreated(OwntradeBean trade, String tradeGoodsId) {
                // A created trade is paid through Google inside the app, buying the goods id
                // returned with it.
                startGooglePay(trade, tradeGoodsId);
            }

            @Override
            public void onRequestFinished() {
                hideCircularProgress();
            }

            @Override
            public void onRequestStarted() {
                showCircularProgress();
            }

            @Override
            public void onTradeCodeReceived(String tradeCode) {
            }

            @Override
            public void onError() {
                setPaying(false);
                showToastRes(R.string.str_w_payment_order_failed);
            }

            @Override
            public void onHuaweiTrade(HuaWeiOwntradeBean huaWeiOwntradeBean) {
                // Huawei trades are not paid from this screen; they end like an order error.
                setPaying(false);
                showToastRes(R.string.str_w_payment_order_failed);
            }

            @Override
            public void onPayStarted(boolean isPay) {
                // RechargeController decides whether a payment is still running after the order;
                // true keeps further orders blocked.
                setPaying(isPay);
            }
        });
    }

    /**
     * Google payment inside the app: the server's developer payload carries the ids that tie the
     * purchase to the account. The purchase is credited only after the server verified it.
     */
    private void startGooglePay(OwntradeBean trade, String goodsId) {
        // Also covers googlePayMode other than 0, where initData created no helper.
        if (googlePay == null) {
            googlePay = new YQGooglePay(getApplication(), googlePayCallback);
        }
        GooglePayInfo info = new GooglePayInfo();
        info.setSku(goodsId);
        info.setOrderId(trade.getTradeCode());
        // With an empty payload, only the sku and order id are set. A payload that fails to decode
        // is logged and the purchase still starts.
        if (!StringUtils.isEmpty(trade.getDeveloperPayload())) {
            try {
                info.decodePayload(trade.getDeveloperPayload());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        googlePay.setPaymentInfo(info);
        // The flag is cleared before the Google flow opens; from here on googlePayCallback reports
        // the outcome.
        setPaying(false);
        googlePay.launchPurchaseFlow(this);
    }

    /**
     * Maps in-app Google results onto payCallback, so success, cancel and failure share one
     * handler. Result codes other than these three only clear the progress and the flag.
     */
    private final YQGooglePay.PayCallback googlePayCallback = new YQGooglePay.PayCallback() {
        @Override
        public void onPayResult(int resultCode) {
            hideCircularProgress();
            setPaying(false);
            if (resultCode == YQGooglePay.PayResultCode.CONSUMED) {
                payCallback.onPayStatus(YQPayStatus.PAY_SUCCESS);
            } else if (resultCode == YQGooglePay.PayResultCode.USER_CANCELED) {
                payCallback.onPayStatus(YQPayStatus.PAY_CANCEL);
            } else if (resultCode == YQGooglePay.PayResultCode.PURCHASE_FAILED) {
                payCallback.onPayStatus(YQPayStatus.PAY_FAIL);
            }
        }

        @Override
        public void onVerifying() {
            // Server verification of the purchase is running; the progress stays until a result
            // arrives or onRetriesExhausted is called.
            showCircularProgress();
        }

        @Override
        public void onRetriesExhausted() {
            hideCircularProgress();
            setPaying(false);
            // Verification gave up, so the purchase is reported as neither success nor failure.
            showToastMessage("订单校验未完成,请稍后重试");
        }
    };

    /**
     * 响应支付结果回调
     */
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayStatus(YQPayStatus status) {
            // Every status ends the in-flight state first, so the next order can start.
            setPaying(false);
            switch (status) {
                case PAY_CANCEL:
                    showToastMessage("支付取消");
                    break;
                case PAY_FAIL:
                    showToastMessage("支付失败");
                    break;
                case PAY_SUCCESS:
                    // Success side effects: mark paySuccess for onDestroy, save the channel for
                    // preselection next time, and reload the balance the server credited.
                    paySuccess = true;
                    ConfigStore.setInvolvedInPayment();
                    ConfigStore.setStringPref(RECENT_CHANNEL_KEY, channelName);
                    showToastRes(R.string.str_dialog_pay_success);
                    loadBalance();
                    break;
                case PAY_AGAIN:
                    showToastMessage("支付失败,请重新支付");
                    break;
                // The order was submitted but the coins are not credited yet, so paySuccess stays
                // false.
                case PAY_SUBMIT_ORDER:
                    showToastMessage("支付订单成功,正在获取次元币...");
                    ConfigStore.setInvolvedInPayment();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onWxPayment(WXPayParameter parameter) {
            ConfigStore.setInvolvedInPayment();
            RequestParams params = new RequestParams();
            // Posts the transaction id stored from WeChat's response to the order's notifyUri.
            // Only a successful post reloads the balance; failures are silent.
            params.put("transaction", StringUtils.safeString(parameter.getTransaction()));
            ComicApi.postToUrl(parameter.getNotifyUri(), params, new MHRCallbackListener<String>() {
                @Override
                public void onSuccess(String result) {
                    loadBalance();
                }

                @Override
                public void onFailure(HttpException error) {
                }

                @Override
                public void onCustomException(String errorCode, String error) {
                }
            });
        }

        @Override
        public void onAliPayment(AliPayParameter parameter, Map<String, String> result) {
            // Alipay only marks the user as having paid; the result map is not read here.
            ConfigStore.setInvolvedInPayment();
        }

        @Override
        public void onGanguPayment(GanguPayParameter parameter, final PayManager payManager, final String tradeCode,
                                   final ProgressDialog progressDialog, final Activity activity) {
            // The server must confirm first. Only isSuccess true lets the SDK's order be
            // confirmed; anything else closes the SDK's progress dialog and screen.
            ConfigStore.setInvolvedInPayment();
            RequestParams params = new RequestParams();
            params.put("extra", parameter.getExtra());
            params.put("tradeCode", tradeCode);
            ComicApi.postToUrl(parameter.getNotifyUri(), params, new MHRCallbackListener<HashMap<String, Boolean>>() {
                @Override
                public void onSuccess(HashMap<String, Boolean> result) {
                    // Boolean.TRUE.equals treats a missing or null isSuccess as false.
                    if (result != null && Boolean.TRUE.equals(result.get("isSuccess"))) {
                        GanguTradeParams trade = new GanguTradeParams();
                        trade.tradeCode = tradeCode;
                        payManager.confirmOrder(trade);
                    } else {
                        showToastMessage("获取次元币失败...请联系客服");
                        closePayScreen();
                    }
                }

                @Override
                public void onFailure(HttpException error) {
                    closePayScreen();
                }

                @Override
                public void onCustomException(String errorCode, String error) {
                    closePayScreen();
                }

                // Both captured arguments may be null, so each is checked before use.
                private void closePayScreen() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }

        @Override
        public void onPaypalPayment(PaypalParameter parameter, PaymentConfirmation confirmation) {
            try {
                ConfigStore.setInvolvedInPayment();
                // amount, currency_code, short_description and intent must all be present. A
                // missing key makes getString throw, and the payment is then reported as failed.
                JSONObject amount = confirmation.getPayment().toJSONObject();
                JSONObject confirmObj = confirmation.toJSONObject();
                if (confirmObj == null) {
                    return;
                }
                // PayPal's response object supplies the id that is sent as payCode.
                JSONObject response = confirmObj.getJSONObject("response");

                Map<String, String> extra = new HashMap<>();
                extra.put("amount", amount.getString("amount"));
                extra.put("currency_code", amount.getString("currency_code"));
                extra.put("short_description", amount.getString("short_description"));
                extra.put("intent", amount.getString("intent"));
                extra.put("extra", StringUtils.safeString(parameter.getExtra()));

                // notifyPayResult lets the server credit the coins, and keeps the notification for
                // a retry if it fails.
                notifyPayResult(StringUtils.safeString(parameter.getNotifyUri()), extra,
                        response.getString("id"), StringUtils.safeString(parameter.getTradeCode()));
            } catch (JSONException e) {
                onPayStatus(YQPayStatus.PAY_FAIL);
            }
        }

        @Override
        public void onAdyenPayment(AdyenParameter parameter, final AdyenPayListener listener) {
            // tradeCode, the encrypted card JSON and the card fields go into one map. It is
            // serialized with FastJson and RSA-encrypted with the key from getV2 into a single
            // request parameter.
            HashMap<String, Object> orderMap = new HashMap<>();
            orderMap.put("tradeCode", parameter.getTradeCode());
            orderMap.put("cardEncryptedJson", parameter.getCardEncryptedJson());
            HashMap<String, String> cardMap = new HashMap<>();
            cardMap.put("cardNumber", parameter.getCardNumber());
            cardMap.put("cardHolderName", parameter.getCardHolderName());
            cardMap.put("cvc", parameter.getCvc());
            cardMap.put("expireMonth", parameter.getExpireMonth());
            cardMap.put("expireYear", parameter.getExpireYear());
            orderMap.put("cardJson", cardMap);
            RequestParams params = new RequestParams();
            params.put("encryptedOrderJson", RsaUtils.encryptWithPublicKey(FastJsonTools.toJsonString(orderMap), parameter.getV2()));
            ComicApi.getPayRequest("adyen/api/authorise", params, new MHRCallbackListener<AdyenAuthoriseBean>() {
                @Override
                public void onSuccess(AdyenAuthoriseBean result) {
                    if (listener == null) {
                        return;
                    }
                    // Result mapping: a null body fails, resultCode 1 passes the redirect URL to
                    // onPaymentError, 0 succeeds, and any other code fails.
                    if (result == null) {
                        listener.onPaymentStatus(YQPayStatus.PAY_FAIL);
                    } else if (result.getResultCode() == 1) {
                        listener.onPaymentError(result.getRedirectUrl());
                    } else if (result.getResultCode() == 0) {
                        listener.onPaymentStatus(YQPayStatus.PAY_SUCCESS);
                    } else {
                        listener.onPaymentStatus(YQPayStatus.PAY_FAIL);
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    if (listener != null) {
                        // A network failure asks for the payment again. A server error instead
                        // shows its message and sends PAY_NONE.
                        listener.onPaymentStatus(YQPayStatus.PAY_AGAIN);
                    }
                }

                @Override
                public void onCustomException(String errorCode, String error) {
                    showToastMessage(StringUtils.defaultIfEmpty(error, "支付失败,请重新支付"));
                    if (listener != null) {
                        listener.onPaymentStatus(YQPayStatus.PAY_NONE);
                    }
                }
            });
        }

        /**
         * Asks the page's check URL whether the web payment went through; status 1 means paid.
         */
        @Override
        public void onWebPayResult(WebPayParameter parameter) {
            ComicApi.postToUrl(parameter.getWebCheckResult(), new RequestParams(), new MHRCallbackListener<HashMap<String, Object>>() {
                @Override
                public void onSuccess(HashMap<String, Object> result) {
                    // status is compared as text through toSafeString, so only a value that
                    // renders as "1" counts as paid.
                    if (result != null && "1".equals(StringUtils.toSafeString(result.get("status")))) {
                        payCallback.onPayStatus(YQPayStatus.PAY_SUCCESS);
                    } else {
                        // Not paid yet: no failure is reported, and the balance is reloaded in
                        // case the credit already arrived.
                        loadBalance();
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                }

                @Override
                public void onCustomException(String errorCode, String error) {
                }
            });
        }
    };

    /**
     * 通知服务端支付结果，由服务端发放漫币。A failed notification is kept as a task record so the
     * list offers a retry.
     */
    private void notifyPayResult(final String notifyUri, final Map<String, String> extra, final String payCode, final String tradeCode) {
        RequestParams params = new RequestParams();
        params.put("extra", extra);
        params.put("payCode", payCode);
        params.put("tradeCode", tradeCode);

        ComicApi.postToUrl(notifyUri, params, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }

            @Override
            public void onSuccess(HashMap<String, Object> result) {
                hideCircularProgress();
                setPaying(false);
                // A null body counts as an unknown status and goes to the retry path.
                String status = result == null ? "" : StringUtils.toSafeString(result.get("status"));
                // Status 1: credited, so the pending record is removed and success is reported.
                // Status 2: the server rejected the order, so the record is dropped without
                // success. Any other value, for example 0, keeps the notification for a retry.
                if ("1".equals(status)) {
                    // Removing record 19 before refreshList lets the rebuilt rows drop the retry
                    // button.
                    TaskRecordRepo.deleteTaskRecord(PENDING_NOTIFY_RECORD);
                    payCallback.onPayStatus(YQPayStatus.PAY_SUCCESS);
                    refreshList();
                } else if ("2".equals(status)) {
                    showToastMessage("错误订单信息,已经移除");
                    TaskRecordRepo.deleteTaskRecord(PENDING_NOTIFY_RECORD);
                    refreshList();
                } else {
                    keepForRetry(extra, notifyUri, payCode, tradeCode);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                hideCircularProgress();
                // Every outcome clears the in-flight flag, including a retry started from
                // retryNotify.
                setPaying(false);
                showToastMessage("网络出错啦");
                keepForRetry(extra, notifyUri, payCode, tradeCode);
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                hideCircularProgress();
                setPaying(false);
                showToastMessage(StringUtils.safeString(errorMessage));
                keepForRetry(extra, notifyUri, payCode, tradeCode);
            }
        });
    }

    private void keepForRetry(Map<String, String> extra, String notifyUri, String payCode, String tradeCode) {
        // notifyUri and tradeCode are added to the caller's extra map so the saved JSON holds
        // everything retryNotify needs; retryNotify takes them out again before resending.
        extra.put("notifyUri", notifyUri);
        extra.put("tradeCode", tradeCode);
        // Saved under record 19, with payCode as the record's value.
        TaskRecordRepo.saveTaskRecordWithValue(FastJsonTools.toJsonString(extra), PENDING_NOTIFY_RECORD, payCode);
        showToastMessage("很抱歉,订单提交失败");
        refreshList();
    }

    /**
     * 重新通知服务端一笔已支付但未到账的订单
     */
    private void retryNotify(String json, String payCode) {
        if (checkPayingInProgress()) {
            return;
        }
        // JSON that fails to parse, or that lacks notifyUri, cannot be resent.
        Map<String, String> infoMap = FastJsonTools.toMap(json);
        if (infoMap == null || StringUtils.isEmpty(infoMap.get("notifyUri"))) {
            showToastRes(R.string.str_w_retry_fail);
            return;
        }
        // notifyPayResult clears the flag on every outcome.
        setPaying(true);
        // Removing both keys makes the resent extra match what was first sent, without the two
        // added entries.
        String notifyUri = infoMap.remove("notifyUri");
        String tradeCode = infoMap.remove("tradeCode");
        notifyPayResult(notifyUri, infoMap, payCode, tradeCode);
    }

    /**
     * Rebuilds the rows so the retry button follows the pending notification record.
     */
    private void refreshList() {
        // Without a loaded channel list there are no rows to rebuild.
        if (rechargeInfo != null && !StringUtils.isEmptyList(rechargeInfo.getChannels())) {
            showChannels(rechargeInfo.getChannels());
        }
    }
}
