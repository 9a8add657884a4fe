/*
 * Shows the VIP purchase screen: it fetches the user's VIP status and pay options, turns them into
 * typed rows for MyVipAdapter, and runs a payment through RechargeController. loadVipInfo starts
 * the load, and its onOver chains loadTopManga, whose onOver adds a protocol row and chains
 * loadTopics, so the final row order depends on that chain. When the pay button is tapped, it
 * reads the goods and channel that the adapter's selection callback stored as tags on it, builds
 * and encrypts the order parameters, and hands them to RechargeController. Results come back
 * through payCallback, which initData registers. The isPaying flag blocks a second payment or
 * notify retry while one is running, and vipActive decides what onDestroy reports.
 */
package com.soltetia.cartoon.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.adapter.myvip.MyVipAdapter;
import com.soltetia.cartoon.adapter.myvip.MyVipPayChannelViewHolder;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdyenAuthoriseBean;
import com.soltetia.cartoon.bean.GetMyVipTopicBean;
import com.soltetia.cartoon.bean.GetTopVipMangaBean;
import com.soltetia.cartoon.bean.GetVipOpenPayInfoBean;
import com.soltetia.cartoon.bean.HuaWeiOwntradeBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.OwntradeBean;
import com.soltetia.cartoon.common.dialog.AreaLimitDialog;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.GooglePluginDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RsaUtils;
import com.soltetia.cartoon.common.view.recyclerview.base.MyLinearLayoutManager;
import com.soltetia.cartoon.entity.MyVipEntity;
import com.soltetia.cartoon.entity.recharge.RechargeParamsEntity;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.TaskRecordRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.melsavex.pay.adyen.AdyenParameter;
import com.melsavex.pay.adyen.AdyenPayListener;
import com.melsavex.pay.alipay.AliPayParameter;
import com.melsavex.pay.config.YQPayStatus;
import com.melsavex.pay.gangupay.GanguPayParameter;
import com.melsavex.pay.paypal.PaypalParameter;
import com.melsavex.pay.wxpay.WXPayParameter;

import app.payment.GanguTradeParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

import paycallback.PayCallback;

/**
 * func:我的VIP页面
 */
@Deprecated
public class MyVipActivity extends BaseActivity {

    private ImageView leftButton;
    private TextView rightButton;
    private TextView costText;
    private TextView totalText;
    private TextView payButton;
    private RecyclerView recyclerView;
    private View loadDataView;
    private View progressView;
    private View noDataView;
    private View errorRefreshView;

    // 数据
    private MyVipAdapter adapter;

    /**
     * 地区异常提示弹窗
     */
    private AreaLimitDialog areaHintDialog;

    /**
     * 支付实例标记
     */
    private boolean isPaying = false;

    /**
     * These four values are copied from the last successful pay-info response and sent in bizArgs
     * when an order is placed. They keep their default values until loadVipInfo succeeds at least
     * once.
     */
    private int areaId;
    private String bizName;
    private String countryCode;
    private String language;
    private String payTradeInfo;
    /**
     * Set to true when the server reports an active VIP or a payment succeeds. Nothing in this
     * class sets it back to false, and onDestroy reads it to choose between success and cancel.
     */
    private boolean vipActive;
    private boolean paySuccess;
    /**
     * Holds the channel name from the latest payWithChannel call. showPaySuccessDialog stores it
     * in preferences.
     */
    private String channelName = "";
    /**
     * Created lazily the first time the payment app is missing. It is reused after that, and
     * onResume dismisses it once the app is installed.
     */
    private GooglePluginDialog googlePayDialog;

    /**
     * The success dialog. It is built once and reused, and each success call reassigns its text
     * and listeners.
     */
    DownloadDialog messageDialog;

    /**
     * The user id seen at start-up or at the last resume. If the current id differs, the page
     * reloads, so logging in or switching accounts refreshes the VIP data.
     */
    private int lastUserId;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_my_vip;
    }

    /**
     * Registers payCallback with RechargeController before any payment can start. payCallback is a
     * field initializer, so it already exists by the time this runs.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //绑定支付回调通知
        RechargeController.init(payCallback);
    }

    @Override
    protected void initViews() {
        leftButton = findViewById(R.id.iv_left);
        rightButton = findViewById(R.id.tv_right);
        costText = findViewById(R.id.tv_cost);
        totalText = findViewById(R.id.tv_total);
        payButton = findViewById(R.id.tv_pay);
        recyclerView = findViewById(R.id.rv_recyclerView);
        loadDataView = findViewById(R.id.ll_load_data);
        progressView = findViewById(R.id.ll_progress);
        noDataView = findViewById(R.id.ll_no_data);
        errorRefreshView = findViewById(R.id.iv_error_refresh);

        // 初始化recyclerView
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // initListeners calls adapter.setChannelListener, so this assignment must already have run
        // when the listeners are wired.
        adapter = new MyVipAdapter();
        recyclerView.setAdapter(adapter);

        // 初始化总价数据
        totalText.setText(Html.fromHtml(String.format(getString(R.string.str_my_vip_total), "¥")));

        // 显示加载页面
        loadDataView.setVisibility(View.VISIBLE);

        // Records the baseline that onResume compares against to detect a user change.
        lastUserId = UserSession.getUserIdValue();

        // 加载vip信息
        loadVipInfo();
    }

    @Override
    protected void initListeners() {
        // 设置点击事件
        leftButton.setOnClickListener(createClickListener());
        // Every button gets its own listener instance from createClickListener, and each instance
        // dispatches on the clicked view's id.
        rightButton.setOnClickListener(createClickListener());
        payButton.setOnClickListener(createClickListener());

        // 设置监听器
        adapter.setChannelListener(new MyVipPayChannelViewHolder.PayCallback() {
            @Override
            public void onGoodsSelected(GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto vipGoodsDto, GetVipOpenPayInfoBean.VipOpenPayChannelDto channelDto) {
                // A null goods item returns early, so the tags and totals from the previous
                // selection stay in place.
                if (vipGoodsDto == null) {
                    return;
                }

                // 保存数据到payButton
                payButton.setTag(R.id.tag_vip_pay_goods, vipGoodsDto);
                // These two tags are the only hand-off between a selection in the adapter and
                // startPay. startPay refuses to pay if either tag is missing.
                payButton.setTag(R.id.tag_vip_pay_channel, channelDto);

                // 更新UI数据
                costText.setText("" + vipGoodsDto.getAmount());
                totalText.setText(Html.fromHtml(String.format(getString(R.string.str_my_vip_total), CommonUtils.safeString(vipGoodsDto.getAmountSymbol()))));
            }

            @Override
            public void onQueryPayResult(String json, String tradeCode) {
                // This is a retry the adapter starts with the stored JSON and code. It goes
                // through retryPay, so the isPaying guard still applies.
                retryPay(json, tradeCode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        int newUserId = UserSession.getUserIdValue();
        // A different user id means the cached rows belong to someone else, so the rows are
        // rebuilt from the server.
        if (lastUserId != newUserId) {
            lastUserId = newUserId;
            loadVipInfo();
        }

        // Closes the plugin prompt automatically when the user comes back after installing the
        // payment app.
        if (RechargeController.isPaymentAppInstalled(this)) {
            if (googlePayDialog != null){
                googlePayDialog.dismiss();
            }
        }
    }

    /**
     * 处理 payment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps request code 110 to payCallback. Result 1001 is reported as success, and any other
        // result except cancel or 1002 is reported as failure. Cancel or 1002 only clears
        // isPaying, with no toast and no dialog.
        if (requestCode == 110) {
            if (resultCode == 1001) {
                payCallback.onPayStatus(YQPayStatus.PAY_SUCCESS);
            } else if (resultCode == Activity.RESULT_CANCELED || resultCode == 1002) {
                setPaying(false);
            } else {
                payCallback.onPayStatus(YQPayStatus.PAY_FAIL);
            }
        }
    }


    /**
     * 响应支付结果回调
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onWxPayment(WXPayParameter parameter) {
            try {
                ConfigStore.setInvolvedInPayment();

                RequestParams params = new RequestParams();
                params.put("transaction", CommonUtils.safeString(parameter.getTransaction()));

                ComicApi.postToUrl(parameter.getNotifyUri(), params, new MHRCallbackListener<String>() {
                    @Override
                    public void onFailure(HttpException error) {
                    }

                    @Override
                    public void onCustomException(String errorCode, String error) {
                    }
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onAliPayment(AliPayParameter parameter, Map<String, String> result) {
            ConfigStore.setInvolvedInPayment();
        }

        @Override
        public void onGanguPayment(GanguPayParameter parameter, final PayManager myClient, final String tradeCode, final ProgressDialog progressDialog, final Activity activity) {
            ConfigStore.setInvolvedInPayment();
            notifyGanguPay(parameter.getNotifyUri(), myClient, tradeCode, parameter.getExtra(), progressDialog, activity);
        }

        @Override
        public void onPaypalPayment(PaypalParameter parameter, PaymentConfirmation confirm) {
            try {
                ConfigStore.setInvolvedInPayment();

                JSONObject amountJSONObject = confirm.getPayment().toJSONObject();

                JSONObject confirmObj = confirm.toJSONObject();
                // A null confirmation returns without reporting a status, so isPaying stays as it
                // was.
                if (confirmObj == null) {
                    return;
                }

                JSONObject response = confirmObj.getJSONObject("response");
                if (response == null) {
                    return;
                }

                Map<String, String> extra = new HashMap<>();
                extra.put("amount", amountJSONObject.getString("amount"));
                extra.put("currency_code", amountJSONObject.getString("currency_code"));
                extra.put("short_description", amountJSONObject.getString("short_description"));
                extra.put("intent", amountJSONObject.getString("intent"));
                extra.put("extra", CommonUtils.safeString(parameter.getExtra()));

                notifyPayResult(CommonUtils.safeString(parameter.getNotifyUri()), extra, response.getString("id"), CommonUtils.safeString(parameter.getTradeCode()));
            } catch (JSONException e) {
                onPayStatus(YQPayStatus.PAY_FAIL);
            }
        }

        @Override
        public void onAdyenPayment(AdyenParameter parameter, AdyenPayListener adyenPayListener) {
            HashMap<String, Object> orderMap = new HashMap<>();
            orderMap.put("tradeCode", parameter.getTradeCode());
            orderMap.put("cardEncryptedJson", parameter.getCardEncryptedJson());
            HashMap<String, String> infoMap = new HashMap<>();
            infoMap.put("cardNumber", parameter.getCardNumber());
            infoMap.put("cardHolderName", parameter.getCardHolderName());
            infoMap.put("cvc", parameter.getCvc());
            infoMap.put("expireMonth", parameter.getExpireMonth());
            infoMap.put("expireYear", parameter.getExpireYear());
            orderMap.put("cardJson", infoMap);
            String orderParams = RsaUtils.encryptWithPublicKey(FastJsonTools.toJsonString(orderMap), parameter.getV2());
            RequestParams params = new RequestParams();
            params.put("encryptedOrderJson", orderParams);
            ComicApi.getPayRequest("adyen/api/authorise", params, new MHRCallbackListener<AdyenAuthoriseBean>() {
                @Override
                public void onFailure(HttpException e) {
                    // A network failure asks the listener to retry with PAY_AGAIN. A
                    // server-reported error, in the next method, shows a toast and ends with
                    // PAY_NONE instead.
                    if (adyenPayListener != null) {
                        adyenPayListener.onPaymentStatus(YQPayStatus.PAY_AGAIN);
                    }
                }

                @Override
                public void onCustomException(String errorCode, String error) {
                    showToastMessage(CommonUtils.defaultIfEmpty(error, "支付失败,请重新支付"));
                    if (adyenPayListener != null) {
                        adyenPayListener.onPaymentStatus(YQPayStatus.PAY_NONE);
                    }
                }

                @Override
                public void onSuccess(AdyenAuthoriseBean payEntity) {
                    if (payEntity == null) {
                        if (adyenPayListener != null) {
                            adyenPayListener.onPaymentStatus(YQPayStatus.PAY_FAIL);
                        }
                        return;
                    }
                    // resultCode 1 passes the redirect URL to onPaymentError, and 0 means success.
                    // A null body or any other code, for example 2, is reported as PAY_FAIL.
                    if (payEntity.getResultCode() == 1) {
                        if (adyenPayListener != null) {
                            adyenPayListener.onPaymentError(payEntity.getRedirectUrl());
                        }
                    } else if (payEntity.getResultCode() == 0) {
                        if (adyenPayListener != null) {
                            adyenPayListener.onPaymentStatus(YQPayStatus.PAY_SUCCESS);
                        }
                    } else {
                        if (adyenPayListener != null) {
                            adyenPayListener.onPaymentStatus(YQPayStatus.PAY_FAIL);
                        }
                    }
                }
            });

        }

        @Override
        public void onPayStatus(YQPayStatus payStatus) {
            setPaying(false);
            switch (payStatus) {
                case PAY_CANCEL:
                    showToastMessage("支付取消");
                    break;
                case PAY_FAIL:
                    showToastMessage("支付失败");
                    break;
                case PAY_SUCCESS:
                    // 充值完成
                    ConfigStore.setInvolvedInPayment();
                    showPaySuccessDialog();
                    break;
                case PAY_AGAIN:
                    // retryPay parses its first argument as the JSON saved by showRetryDialog and
                    // uses the second as the pay code. If the JSON has no notifyUri, the retry
                    // only shows a toast.
                    retryPay(adapter.getUserName(), adapter.getUserAvatarUrl());
                    break;
                case PAY_SUBMIT_ORDER:
                    // A submitted order only shows a toast; the dialog and VIP flags are left for
                    // a later success status.
                    showToastMessage("支付订单成功,正在获取次元币...");
                    ConfigStore.setInvolvedInPayment();
                    break;
            }
        }
    };


    /**
     * 显示支付成功弹窗
     */
    private void showPaySuccessDialog() {
        // The flags, the home refresh marker, the stored channel and the server notice are all set
        // even if the activity is finishing. Only showing the dialog depends on isFinishing.
        vipActive = true;
        paySuccess = true;
        HomeModularFragment.sNeedsRefresh = true;
        ConfigStore.setStringPref("vip_recently_paid_config", channelName);
        // Sent without waiting; both error callbacks are empty, so a failed notice has no visible
        // effect.
        reportRecentPay();
        if (messageDialog == null) {
            messageDialog = new DownloadDialog(this);
        }
        messageDialog.setInfoText("您已购买成功\n若状态未更新，请耐心等待。");
        messageDialog.setRightButtonText("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        // Closing the dialog reloads VIP info, so the page picks up the new status as soon as the
        // user taps the button.
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadVipInfo();
            }
        });
        if (!isFinishing()) {
            messageDialog.show();
        }
    }


    /**
     * Called from RechargeController's onError. It clears isPaying so the user can try again.
     */
    private void showPayFailed() {
        setPaying(false);
        showToastRes(R.string.str_w_payment_order_failed);
    }


    /**
     * 请求获取次元币
     */
    private void notifyPayResult(String notifyUri, final Map<String, String> extra, String payCode, final String tradeCode) {
        // Posts extra, payCode and tradeCode to notifyUri while a spinner is shown. Every outcome
        // hides the spinner and clears isPaying.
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
                isPaying = false;
                // A status of 1 means delivered: task record 19 is deleted and the success dialog
                // is shown. A status of 2 means the order was rejected: the record and the
                // adapter's stored info are dropped. Anything else, including a null result or a
                // missing status (which toInt turns into 0), goes to the retry path.
                if (null != result && CommonUtils.toInt(result.get("status"), 0) == 1) {
                    TaskRecordRepo.deleteTaskRecord(19);
                    showPaySuccessDialog();
                } else if (null != result && CommonUtils.toInt(result.get("status"), 0) == 2) {
                    showToastMessage("错误订单信息,已经移除");
                    TaskRecordRepo.deleteTaskRecord(19);
                    adapter.setUserInfo("", "");
                } else {
                    showRetryDialog(extra, notifyUri, payCode, tradeCode);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                hideCircularProgress();
                showToastMessage(CommonUtils.safeString("网络出错啦"));
                isPaying = false;
                // Network and server errors keep the order details for a retry instead of dropping
                // them.
                showRetryDialog(extra, notifyUri, payCode, tradeCode);
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                hideCircularProgress();
                isPaying = false;
                showToastMessage(CommonUtils.safeString(errorMessage));
                showRetryDialog(extra, notifyUri, payCode, tradeCode);
            }
        });
    }

    private void showRetryDialog(final Map<String, String> extra, final String notifyUri, final String payCode, final String tradeCode) {

        // Writes notifyUri and tradeCode into the caller's extra map. This is why retryPay removes
        // both keys again before re-sending the remaining fields as extra.
        extra.put("notifyUri", notifyUri);
        extra.put("tradeCode", tradeCode);

        final String json = FastJsonTools.toJsonString(extra);

        // Persists the JSON as task record 19 under payCode and mirrors it into the adapter, so a
        // later retry from the list or from the dialog can rebuild the request.
        TaskRecordRepo.saveTaskRecordWithValue(json, 19, payCode);
        adapter.setUserInfo(json, payCode);

        final DownloadDialog messageDialog = new DownloadDialog(this);
        messageDialog.setInfoText("很抱歉,订单提交失败");
        messageDialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        // The retry button calls retryPay with the same JSON and payCode and then dismisses the
        // dialog. The cancel button only dismisses it.
        messageDialog.setRightButtonText("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryPay(json, payCode);
                messageDialog.dismiss();
            }
        });
    }

    /**
     * 重新尝试支付结果的通知流程
     */
    public void retryPay(String userInfo, String tradeCode) {
        // Example: a userInfo of {"amount":"9.99","notifyUri":"u","tradeCode":"T1"} with a
        // tradeCode argument of "P1" calls notifyPayResult("u", {amount:9.99}, "P1", "T1"). The
        // argument named tradeCode becomes the payCode, and the stored tradeCode becomes the trade
        // code.
        if (checkPayingInProgress()) {
            return;
        }

        // Set before parsing, so any second tap is rejected while the notify request runs.
        // notifyPayResult clears the flag when that request completes.
        setPaying(true);

        Map<String, String> infoMap = FastJsonTools.toMap(userInfo);
        if (null != infoMap && !CommonUtils.isTextEmpty(infoMap.get("notifyUri"))) {
            String notifyUri = infoMap.get("notifyUri");
            String tradeCodeTemp = infoMap.get("tradeCode");
            infoMap.remove("notifyUri");
            infoMap.remove("tradeCode");
            notifyPayResult(CommonUtils.safeString(notifyUri), infoMap, tradeCode, tradeCodeTemp);
        } else {
            showToastRes(R.string.str_w_retry_fail);
        }
    }

    /**
     * 检查是否正在支付中，如果是，说明有支付实例，显示提示，终止当前操作
     */
    private boolean checkPayingInProgress() {
        // Returns true and shows a toast while a payment or notify request is running. Both
        // startPay and retryPay stop on true.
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
     * 通知服务端gangu支付结果
     */
    private void notifyGanguPay(String notifyUri, final PayManager myClient, final String tradeCode, final String extra, final ProgressDialog progressDialog, final Activity activity) {
        // Sends extra and tradeCode to the notify URI. Only an isSuccess entry of true leads to
        // myClient.confirmOrder. A false value, a server error or a network error all run
        // ganguFailure, and only the false case also shows a toast.
        RequestParams params = new RequestParams();
        params.put("extra", extra);
        params.put("tradeCode", tradeCode);

        ComicApi.postToUrl(notifyUri, params, new MHRCallbackListener<HashMap<String, Boolean>>() {
            @Override
            public void onSuccess(HashMap<String, Boolean> result) {
                if (result.get("isSuccess")) {
                    GanguTradeParams gangu = new GanguTradeParams();
                    gangu.tradeCode = tradeCode;
                    myClient.confirmOrder(gangu);
                } else {
                    ganguFailure();
                    showToastMessage("获取次元币失败...请联系客服");
                }
            }

            @Override
            public void onCustomException(String errorCode, String error) {
                ganguFailure();
            }

            @Override
            public void onFailure(HttpException error) {
                ganguFailure();
            }

            // Dismisses the progress dialog and finishes the activity that were passed in, when
            // they are non-null. That activity is the one from the payment SDK callback, not
            // necessarily this one.
            private void ganguFailure() {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                if (null != activity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 通过点击事件处理相关逻辑
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the screen, and the right button opens the order history. The pay
                // button sends a user with no session, shown by user id -1, to login instead of
                // paying.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        // 跳转到历史订单页面
                        Intent intent = new Intent(MyVipActivity.this, VipOpenHistoryActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_pay:
                        if (UserSession.getUserIdValue() == -1) {
                            Intent loginIntent = new Intent(MyVipActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            // 支付
                            startPay();
                        }
                        break;
                }
            }
        };
    }

    private void showNoData() {
        // Only acts when there are no rows. It runs from loadVipInfo's onOver, so it covers both
        // an empty response and a failed one.
        if (adapter == null || CommonUtils.isListEmpty(adapter.getEntities())) {
            loadDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            errorRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the progress view again before reloading, so the tap gives feedback
                    // while loadVipInfo runs.
                    progressView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);

                    // 重新加载数据
                    loadVipInfo();
                }
            });
        }
    }

    private void loadTopics() {
        // Inserts a single topic row right after the code-exchange row. Example: for rows [user,
        // channel, exchange, title, …], the exchange row is at 2, so the topic goes in at 3. There
        // is no insert if the list is empty, if there is no exchange row, or if the exchange row
        // is last (the index then equals the size).
        ComicApi.getMyVipTopic(new MHRCallbackListener<GetMyVipTopicBean>() {
            @Override
            public void onSuccess(GetMyVipTopicBean result, boolean fromNetwork) {
                if (adapter == null || CommonUtils.isListEmpty(adapter.getEntities())) {
                    return;
                }

                if (result == null || CommonUtils.isListEmpty(result.getTopics())) {
                    return;
                }

                // 插入主题专区
                MyVipEntity topicEntity = new MyVipEntity();
                topicEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_TOPIC.ordinal());
                topicEntity.setTopics(result.getTopics());

                // 插入位置为兑换中心后面一个
                int index = -1;
                for (int i = 0; i < adapter.getEntities().size(); i++) {
                    MyVipEntity nextEntity = adapter.getEntities().get(i);
                    if (nextEntity.getViewType() == MyVipAdapter.ITEM_TYPE.TYPE_CODE_EXCHANGE.ordinal()) {
                        index = i + 1;
                        break;
                    }
                }

                if (index > 0 && index < adapter.getEntities().size()) {
                    adapter.getEntities().add(index, topicEntity);
                }

                // Runs even when nothing was inserted; that is harmless because the rows are
                // unchanged.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onOver() {
            }

            @Override
            public void onCustomException(String errorCode, String error) {
            }
        });
    }

    private void reportRecentPay() {
        ComicApi.noticeRefreshVip(new MHRCallbackListener<String>() {
            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onCustomException(String errorCode, String error) {
            }
        });
    }

    private void loadTopManga() {
        // onSuccess adds the manga row without refreshing the list, and the notifyDataSetChanged
        // in onOver draws it. onOver then adds the protocol row, but only when the list already
        // has rows, so an empty screen stays empty. loadTopics is chained in every case.
        ComicApi.getTopVipManga(new MHRCallbackListener<GetTopVipMangaBean>() {
            @Override
            public void onOver() {
                if (adapter == null) {
                    return;
                }
                if (!CommonUtils.isListEmpty(adapter.getEntities())) {
                    // 加上协议
                    MyVipEntity entity = new MyVipEntity();
                    entity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_PROTOCOL.ordinal());
                    if (adapter.getEntities() != null) {
                        adapter.getEntities().add(entity);
                        adapter.notifyDataSetChanged();
                    }
                }
                // 加载主题
                loadTopics();
            }

            @Override
            public void onSuccess(GetTopVipMangaBean result, boolean fromNetwork) {
                if (result == null || CommonUtils.isListEmpty(result.getMangas())) {
                    return;
                }

                if (adapter == null) {
                    return;
                }
                MyVipEntity entity = new MyVipEntity();
                entity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_MANGA_LIST.ordinal());
                entity.setTitle(getString(R.string.str_my_vip_layout_vip_manga_title));
                entity.setVipMangas(result.getMangas());
                if (adapter.getEntities() != null) {
                    adapter.getEntities().add(entity);
                }
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onCustomException(String errorCode, String error) {
            }
        });
    }

    private void loadVipInfo() {
        // Saves the returned VIP info into the session user and caches the area, business name,
        // country and language for orders. It then clears the adapter and rebuilds the rows in
        // this order: user, pay channels, code exchange, then the privilege block. The privilege
        // block has a title, column headers, one row per data row, and the month and year
        // sections. Failure callbacks are empty, so the old rows stay until showNoData runs.
        ComicApi.getVipOpenPayInfo(new MHRCallbackListener<GetVipOpenPayInfoBean>() {
            @Override
            public void onOver() {
                showNoData();
                // 加载热门
                loadTopManga();
            }

            @Override
            public void onSuccess(GetVipOpenPayInfoBean result, boolean fromNetwork) {
                if (result == null) {
                    return;
                }

                if (result.getVipInfo() != null) {
                    MHRUserBean userBean = UserSession.fetchUser();
                    if (userBean != null) {
                        userBean.setVip(result.getVipInfo());
                        UserSession.saveUser(userBean);
                    }
                }

                // Example: isVip 1 with vipStatus 0 sets vipActive. Any other combination leaves
                // the flag as it was, since it is never set back to false here.
                if (result.getVipInfo() != null && result.getVipInfo().getIsVip() == 1 && result.getVipInfo().getVipStatus() == 0) {
                    vipActive = true;
                }

                areaId = result.getAreaId();
                bizName = result.getBizName();
                countryCode = result.getCountryCode();
                language = result.getLanguage();

                if (adapter == null) {
                    return;
                }

                adapter.clearEntities();

                // 拼接数据
                List<MyVipEntity> list = new ArrayList<>();

                // 拼接当前的用户信息状态数据
                MyVipEntity userEntity = new MyVipEntity();
                userEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_USER.ordinal());

                // Example: isVip 1 with vipStatus 0 or 2 shows the renew label. vipStatus 1, or no
                // VIP info at all, shows the default pay text.
                if (result.getVipInfo() != null && result.getVipInfo().getIsVip() == 1 && result.getVipInfo().getVipStatus() != 1) {
                    payButton.setText("续费");
                } else {
                    payButton.setText(R.string.str_my_vip_pay);
                }

                userEntity.setVipInfo(result.getVipInfo());
                userEntity.setVipGrowInfo(result.getVipGrowInfo());
                list.add(userEntity);

                // 拼接支付渠道不为空
                if (!CommonUtils.isListEmpty(result.getChannels())) {
                    MyVipEntity channelEntity = new MyVipEntity();
                    channelEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_PAY_CHANNEL.ordinal());
                    channelEntity.setHelpPageUrl(result.getHelpPageUrl());
                    channelEntity.setChannels(result.getChannels());
                    list.add(channelEntity);
                }

                // 添加兑换中心页面地址
                if (!CommonUtils.isTextEmpty(result.getCodeExchangePageUrl())) {
                    // 拼接兑换中心
                    MyVipEntity exchangeEntity = new MyVipEntity();
                    exchangeEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_CODE_EXCHANGE.ordinal());
                    exchangeEntity.setCodeExchangePageUrl(result.getCodeExchangePageUrl());
                    list.add(exchangeEntity);
                }

                // 拼接特权信息
                if (result.getVipPrivilegeInfoDto() != null) {
                    // 标题
                    MyVipEntity titleEntity = new MyVipEntity();
                    titleEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_TITLE.ordinal());
                    titleEntity.setTitle(CommonUtils.defaultIfEmpty(result.getVipPrivilegeInfoDto().getTitle(), "VIP特权"));
                    list.add(titleEntity);

                    // table表头
                    if (!CommonUtils.isListEmpty(result.getVipPrivilegeInfoDto().getColumnNames())) {
                        MyVipEntity columnEntity = new MyVipEntity();
                        columnEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_COLUMN_NAMES.ordinal());
                        columnEntity.setColumnNames(result.getVipPrivilegeInfoDto().getColumnNames());

                        list.add(columnEntity);
                    }

                    // 表格数据
                    if (!CommonUtils.isListEmpty(result.getVipPrivilegeInfoDto().getDataRows())) {
                        for (ArrayList<String> row : result.getVipPrivilegeInfoDto().getDataRows()) {
                            MyVipEntity dataEntity = new MyVipEntity();
                            dataEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_DATA_ROWS.ordinal());
                            dataEntity.setDataRows(row);

                            list.add(dataEntity);
                        }
                    }

                    // 判断月度特权是否为空
                    if (result.getVipMonthPrivilegeInfo() != null) {
                        MyVipEntity monthEntity = new MyVipEntity();
                        monthEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_TITLE.ordinal());
                        monthEntity.setTitle(CommonUtils.defaultIfEmpty(result.getVipMonthPrivilegeInfo().getTitle(), "VIP福利"));
                        // 标题下的空白高度
                        monthEntity.setWhiteSpaceHeight((int) (ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_14)));
                        list.add(monthEntity);

                        // 月度特权
                        if (!CommonUtils.isListEmpty(result.getVipMonthPrivilegeInfo().getPrivilegeItems())) {
                            for (GetVipOpenPayInfoBean.VipPrivilegeInfo.VipPrivilegeItemDto item : result.getVipMonthPrivilegeInfo().getPrivilegeItems()) {
                                MyVipEntity itemEntity = new MyVipEntity();
                                itemEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_PRIVILEGE_ITEM.ordinal());
                                itemEntity.setPrivilegeItem(item);

                                list.add(itemEntity);
                            }
                        }
                    }

                    // 判断年特权是否为空
                    if (result.getVipYearPrivilegeInfo() != null) {
                        MyVipEntity yearEntity = new MyVipEntity();
                        yearEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_TITLE.ordinal());
                        yearEntity.setTitle(CommonUtils.defaultIfEmpty(result.getVipYearPrivilegeInfo().getTitle(), "年费VIP福利"));
                        // 标题下的空白高度
                        yearEntity.setWhiteSpaceHeight((int) (ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10)));
                        list.add(yearEntity);

                        // 年度特权
                        if (!CommonUtils.isListEmpty(result.getVipYearPrivilegeInfo().getPrivilegeItems())) {
                            for (GetVipOpenPayInfoBean.VipPrivilegeInfo.VipPrivilegeItemDto item : result.getVipYearPrivilegeInfo().getPrivilegeItems()) {
                                MyVipEntity itemEntity = new MyVipEntity();
                                itemEntity.setViewType(MyVipAdapter.ITEM_TYPE.TYPE_PRIVILEGE_ITEM.ordinal());
                                itemEntity.setPrivilegeItem(item);

                                list.add(itemEntity);
                            }
                        }
                    }
                }
                adapter.addEntities(list);

                // 刷新页面
                adapter.notifyDataSetChanged();
                // The loading overlay is hidden only after a successful rebuild. On failure it
                // stays up until showNoData replaces its contents.
                loadDataView.setVisibility(View.GONE);

                // 处理地区弹窗
                if (result.getAreaAbnormalHint() == null) {
                    return;
                }
                // 显示弹窗
                if (areaHintDialog == null) {
                    areaHintDialog = new AreaLimitDialog(MyVipActivity.this);
                }
                areaHintDialog.setAreaContent(result.getAreaAbnormalHint().getAreaName(),
                        result.getAreaAbnormalHint().getHintContent());
                areaHintDialog.show();
            }

            @Override
            public void onFailure(HttpException error) {

            }

            @Override
            public void onCustomException(String errorCode, String error) {

            }
        });
    }

    /**
     * 启动支付流程
     */
    private void startPay() {
        // 支付校验
        if (checkPayingInProgress()) {
            // The guard comes first, so a repeated tap during a payment never reads the tags or
            // builds a second order.
            return;
        }

        // 获取选中的支付渠道/商品
        GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto vipGoods = (GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto) payButton.getTag(R.id.tag_vip_pay_goods);
        GetVipOpenPayInfoBean.VipOpenPayChannelDto channel = (GetVipOpenPayInfoBean.VipOpenPayChannelDto) payButton.getTag(R.id.tag_vip_pay_channel);

        if (vipGoods == null || channel == null) {
            showToastMessage("充值信息获取错误");
            return;
        }

        payWithChannel(vipGoods, channel);
    }

    /**
     * 开始支付
     */
    private void payWithChannel(GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto vipGoods, GetVipOpenPayInfoBean.VipOpenPayChannelDto channel) {
        // 支付渠道名称
        String name = channel.getName();
        // channelName is updated before the install checks, so even an aborted attempt changes the
        // value that a later success saves.
        channelName = name;

        // "wxpay" stops with a toast if the app is missing. "googlepay" shows the plugin dialog
        // instead. Neither case sets isPaying, so the user can try again right away.
        if ("wxpay".equals(name) && !RechargeController.isWechatInstalled(this)) {
            // 检查是否安装微信
            showToastMessage("请安装微信");
            return;
        } else if ("googlepay".equals(name) && !RechargeController.isPaymentAppInstalled(this)) {
            // 检查google play
            if (googlePayDialog == null){
                googlePayDialog = new GooglePluginDialog(this);
            }
            googlePayDialog.show();
            return;
        }

        // isPaying is raised only after the install checks pass. onPayStarted, onError and
        // payCallback's statuses clear it later.
        setPaying(true);

        // 获取支持的代理类型
        int type = channel.getSupportProxyType();

        // 构造请求参数
        RequestParams params = new RequestParams();
        params.put("deviceType", 1);
        params.put("bizName", bizName);

        Map<String, Object> bizArgs = new HashMap<>();
        bizArgs.put("platformId", 524288);
        bizArgs.put("areaId", areaId);
        bizArgs.put("language", language);
        bizArgs.put("countryCode", countryCode);
        bizArgs.put("huaWeiPaySdkChannel", 1);
        bizArgs.put("appChannel", ManhuarenApplication.appChannel);
        bizArgs.put("activityId", vipGoods.getActivityId());
        bizArgs.put("alipay_sdk", "aar");
        params.put("bizArgs", bizArgs);

        // 渠道名称
        params.put("channel", name);

        // 代理模式
        boolean needProxy = true; // 默认使用代理
        // proxyType defaults to 0. Example: supportProxyType 3 (bit 0 set) with a channel the
        // controller supports gives needProxy false and proxyType 1. A value of 2 has bit 0 clear,
        // so the order keeps proxyType 0.
        if ((type & 1) == 1) {
            // 支持代理支付
            // 判断商户代理类型
            needProxy = !RechargeController.isSupportedChannel(name);

            // 以下判断的结果未被使用
            "paypal".equals(name);
            name.startsWith("onepaid-");
        }

        if (needProxy) {
            params.put("proxyType", 0);
        } else {
            params.put("proxyType", 1);
        }

        // 商品信息
        String goodsId = CommonUtils.safeString(vipGoods.getGoodsId());
        String goodsTitle = CommonUtils.safeString(vipGoods.getGoodsName());
        // Only the display string joins symbol and amount; for example, "$" and 6 give "$6". The
        // server receives the raw amount and unit in the price map.
        String goodsPrice = CommonUtils.safeString(vipGoods.getAmountSymbol()) + CommonUtils.safeString(vipGoods.getAmount());

        params.put("pid", goodsId);
        params.put("pname", goodsTitle);
        params.put("quantity", 1);
        params.put("userId", CommonUtils.safeString(UserSession.getUserIdValue()));

        Map<String, Object> price = new HashMap<>();
        price.put("value", vipGoods.getAmount());
        price.put("unit", CommonUtils.safeString(vipGoods.getAmountUnit()));
        params.put("price", price);

        try {
            LogUtils.debug("加密前：" + new String(params.getBody()));
            // The serialized body is encrypted with the embedded key string and replaced by the
            // bytes of the encrypted string. The debug log records the body before encryption.
            String data = RsaUtils.encryptBytesWithPublicKey(params.getBody(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzQAvTOu/+74XbeqaPFfzdYhRGjgjW5Agvd5XdQ0OHPA75kNpgQbpvOrxq7rNNAz62SHo0TKu2W1puUR/iDcsxomJe5r6lFJm7N/tm/Q6ViK2PtRW8G4ZonjXjytwqx9H8zsQsRuU94MnndRtza6yGdhU3H7/86yH4An9Awh+hxQIDAQAB");
            params.setBody(data.getBytes());
        } catch (HttpException exception) {
        }

        // 支付实体构造
        RechargeParamsEntity entity = new RechargeParamsEntity();
        entity.setDisplayName(channel.getDisplayName());
        entity.setPayChannel(name);
        entity.setGoodsId(goodsId);
        entity.setGoodsName(goodsTitle);
        entity.setGoodsAmount(goodsPrice);

        // needProxy is passed along with the encrypted params. The spinner follows
        // onRequestStarted and onRequestFinished, and onError runs showPayFailed.
        RechargeController.requestPay(this, entity, params, needProxy, new RechargeController.OwnTradeCallback() {
            @Override
            public void onTradeCreated(OwntradeBean trade, String tradeCode) {

            }

            @Override
            public void onHuaweiTrade(HuaWeiOwntradeBean trade) {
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
                showPayFailed();
            }

            @Override
            public void onPayStarted(boolean isPay) {
                // Mirrors the SDK's own view of whether a payment is under way into isPaying,
                // which can clear the flag before payCallback reports a status.
                setPaying(isPay);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports to the registered recharge listener, if any: success when vipActive is set,
        // otherwise cancel. A user who was already an active VIP when the page loaded is therefore
        // reported as a success even without paying here.
        if (RechargeController.getRechargeListener() != null) {
            if (vipActive) {
                RechargeController.getRechargeListener().onRechargeSuccess();
            } else {
                RechargeController.getRechargeListener().onRechargeCancel();
            }
        }
    }
}
