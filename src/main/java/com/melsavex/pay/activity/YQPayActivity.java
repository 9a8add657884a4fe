/*
 * Hosts one payment flow per launch, picked by the "int_pay_channel" extra, with its settings
 * object read from the "str_pay_param" extra. onCreate sets up the title bar, installs a
 * PayCallback that forwards any status to PayCallbackHolder and closes the screen, then
 * dispatchPayChannel hands off to an AliPay handler, PayPal (answered in onActivityResult), a
 * WebView or external browser, a PayManager order flow, or an Adyen card form. PayManager reports
 * back through the listener methods, which fill payItems for the channel list and build the
 * receipt screen. Every result goes through finishWithStatus. waitingForReturn and launchedBrowser
 * let onPause and onResume notice the return from an external app.
 */
package com.melsavex.pay.activity;

import app.payment.Cache;
import app.payment.Catalog;
import app.payment.ItemGroup;
import app.payment.Option;
import app.payment.Order;
import app.payment.Response;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.mangax.pay.R;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.melsavex.pay.adyen.AdyenCardForm;
import com.melsavex.pay.adyen.AdyenParameter;
import com.melsavex.pay.adyen.AdyenPayListener;
import com.melsavex.pay.alipay.AliPayHandler;
import com.melsavex.pay.alipay.AliPayParameter;
import com.melsavex.pay.config.YQPayStatus;
import com.melsavex.pay.gangupay.GanguPayBean;
import com.melsavex.pay.gangupay.GanguPayLauncher;
import com.melsavex.pay.gangupay.GanguPayParameter;
import com.melsavex.pay.listener.IMHRPayJavascriptInterface;
import com.melsavex.pay.paypal.PaypalParameter;
import com.melsavex.pay.webpay.Browser;
import com.melsavex.pay.webpay.WebPayParameter;
import com.melsavex.pay.wxpay.WXPayParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import onepaidpaymentsdk.gangutech.com.onepaidpaymentsdk.PayManager;

import paymanager.PayCallbackHolder;
import paycallback.PayCallback;
import com.melsavex.pay.paypal.PaypalHandler;
import util.DaoConfig;
import util.DateUtils;

/**
 * Implements PayManagerListener because each PayManager built here gets hostActivity set to this
 * activity and reports its results to the listener methods below.
 */
public class YQPayActivity extends Activity implements PayManager.PayManagerListener {
    /**
     * The same code is passed to PaypalHandler.startPayment and checked in onActivityResult, so
     * the two must stay equal.
     */
    private static final int PAYPAL_REQUEST_CODE = 1;
    /**
     * Runs when PayManager answers an order confirmation. The dialog is dismissed first so it
     * never stays on screen after a result. Only the result code "10001" counts as success; any
     * other value reports PAY_FAIL.
     */
    @Override
    public void onConfirmOrderResult(Cache cache) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!cache.resultCode.equals("10001")) {
            finishWithStatus(YQPayStatus.PAY_FAIL);
            return;
        }
        finishWithStatus(YQPayStatus.PAY_SUCCESS);
    }

    /**
     * Draws the view's current on-screen content into a new ARGB_8888 bitmap of the same size. It
     * must run after layout: a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap captureView(View contentLayout) {
        int width = contentLayout.getWidth();
        int height = contentLayout.getHeight();

        Bitmap capture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(capture);
        contentLayout.draw(c);
        return capture;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named "<current millis>.jpg" into a folder under
     * external storage. It then asks MediaStore to copy that file into the image gallery, and
     * finally sends a media-scanner broadcast.
     */
    public static void saveBitmapToGallery(Context context, Bitmap image) {
        File target = new File(Environment.getExternalStorageDirectory(), "manhuaren");  // 保存到sd根目录下的地址
        // mkdir creates only the last folder level, and its result is not checked.
        if (!target.exists()) {
            target.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(target, fileName); // 保存的文件名为时间戳
        // If the stream cannot be opened, the IOException skips the compress and close steps. The
        // insertImage step below still runs and then throws FileNotFoundException, which is caught
        // there.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);   //将bitmap对象按相应的路径保存
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://16842794")));
    }

    private ProgressBar progressBar;
    /**
     * Set in onCreate before any channel starts. Calling it reports the status to
     * PayCallbackHolder and then finishes the activity.
     */
    private PayCallback payCallback;
    private WXPayParameter wxPayParameter;
    private AliPayParameter aliPayParameter;
    /**
     * Only the channel-5 branch of dispatchPayChannel sets this. startPay, onPaymentsLoaded,
     * onTransactionDone and buildBankPaymentList all read it, so those paths need channel 5.
     */
    private GanguPayParameter ganguPayParameter;
    private PaypalParameter paypalParameter;

    /**
     * When this view is GONE, finishWithStatus also calls finish() itself. Channel 4 with
     * isGonePage hides it.
     */
    private View contentView;
    private WebView webView;
    private ListView listView;
    private TextView titleView;
    private ChannelAdapter channelAdapter;
    private Button againButton;
    private ProgressDialog progressDialog;
    private ImageView backImage;
    private ImageView closeImage;
    /**
     * Read once in initTitleBar. Used only to size barcode images on the receipt screen.
     */
    private int screenWidth;

    @Override
    public void onItemGroupLoaded(ItemGroup itemGroup) {

    }

    /**
     * Second step after submitOrder. It keeps the response, and any rawBody other than "10001"
     * reports PAY_FAIL. On success it shows a fresh progress dialog and passes it to the
     * registered callback's onGanguPayment, together with the parameter, the manager, the order id
     * and this activity, so the callback can dismiss it. order was set by startPay before
     * submitting.
     */
    @Override
    public void onOrderPaid(Response paymentResult) {
        transactionResult = paymentResult;
        if (progressDialog != null)
            progressDialog.dismiss();
        if (!paymentResult.rawBody.equals("10001")) {
            finishWithStatus(YQPayStatus.PAY_FAIL);
            return;
        }
        PayCallbackHolder holder = PayCallbackHolder.getInstance();
        if(holder.getCallback()!=null){
            showProgressDialog();
            holder.getCallback().onGanguPayment(ganguPayParameter,payManager,order.orderId,progressDialog,this);
        }
    }

    /**
     * Builds the receipt screen when rawBody is "10001"; any other value reports PAY_FAIL. Rows
     * are added to ll_pay_success in a fixed order: product, amount, payment method, then rows for
     * the current iPayType, then the due date. Rows are only appended, so each call adds to the
     * rows already there.
     */
    @Override
    public void onTransactionDone(Response transaction) {
        if (progressDialog != null)
            progressDialog.dismiss();
        transactionResult = transaction;
        if (transaction.rawBody.equals("10001")) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
                titleView.setText("付款結果");
            }

            TextView statusView = (TextView) findViewById(R.id.tv_head_txt);
            statusView.setText("付款信息");
            findViewById(R.id.sv_pay_success).setVisibility(View.VISIBLE);

            LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_pay_success);
            View item;

            item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
            fillItemRow(item, "產品名稱", transaction.sessionToken, false);
            contentLayout.addView(item);

            item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
            // The amount row shows transaction.paymentMethodName after the currency prefix.
            fillItemRow(item, "金額", "NT$ " + transaction.paymentMethodName, false);
            contentLayout.addView(item);

            // Finds the display name by matching transaction.errorCode against each entry's
            // paymentType. Only the first match is shown; with no match the row is left out.
            for (GanguPayBean bean : payItems) {
                if (bean.getPaymentType() == transaction.errorCode) {
                    View payTypeView = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
                    fillItemRow(payTypeView, "付款方式", bean.getPaymentName(), false);
                    contentLayout.addView(payTypeView);
                    break;
                }
            }

            TextView introduction = (TextView) findViewById(R.id.tv_intro);
            introduction.setText(ganguPayParameter.getIntroduction());

            // iPayType 1 adds store name and fee code, 4 adds account and bank code, and 5 adds
            // barcodes. The rows for types 1 and 4, and the barcodes for type 5, need
            // transaction.method to be non-null.
            if (ganguPayParameter.getiPayType() == 1) {
                if (transaction.method != null) {
                    item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
                    fillItemRow(item, "超商名稱", transaction.method.storeName, false);
                    contentLayout.addView(item);

                    item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
                    fillItemRow(item, "繳費代碼", transaction.method.feeCode, false);
                    contentLayout.addView(item);
                }
            } else if (ganguPayParameter.getiPayType() == 4) {
                if (transaction.method != null) {
                    item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
                    fillItemRow(item, "虛擬賬戶", transaction.method.cardHolder, false);
                    contentLayout.addView(item);

                    item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
                    fillItemRow(item, "銀行代號", transaction.method.bankCode, false);
                    contentLayout.addView(item);
                }
            } else if (ganguPayParameter.getiPayType() == 5) {
                if (transaction.method != null) {
                    LinearLayout imageLayout = (LinearLayout) findViewById(R.id.ll_image_content);
                    // Barcode width is the screen width minus the space_4 dimension. Height uses
                    // integer division before multiplying, so a width of 1000 gives 1000/9 = 111,
                    // then 111*2 = 222.
                    int width = (int) (screenWidth - getResources().getDimension(R.dimen.space_4));
                    int height = width / 9 * 2;
                    // Each of the three barcode strings is optional, and each non-null one gets
                    // its own inflated row in ll_image_content.
                    if (transaction.method.primaryBarcode != null) {
                        View itemView = LayoutInflater.from(this).inflate(R.layout.item_onedcode_content, null);
                        addBarcodeView(transaction.method.primaryBarcode, imageLayout, itemView, width, height);
                    }
                    if (transaction.method.secondaryBarcode != null) {
                        View itemView = LayoutInflater.from(this).inflate(R.layout.item_onedcode_content, null);
                        addBarcodeView(transaction.method.secondaryBarcode, imageLayout, itemView, width, height);
                    }
                    if (transaction.method.tertiaryBarcode != null) {
                        View itemView = LayoutInflater.from(this).inflate(R.layout.item_onedcode_content, null);
                        addBarcodeView(transaction.method.tertiaryBarcode, imageLayout, itemView, width, height);
                    }
                }
            }

            // The due-date row is the last row, so true is passed to hide its divider line.
            if (transaction.method != null && transaction.method.expireDate != null) {
                item = LayoutInflater.from(this).inflate(R.layout.item_pay_success, null);
                fillItemRow(item, "付款期限", DateUtils.formatDate(transaction.method.expireDate), true);
                contentLayout.addView(item);
            }

            // Saves a snapshot of rl_pay_success_content to the gallery. The toast shows whether
            // or not the save worked, because saveBitmapToGallery reports no result.
            View saveButton = findViewById(R.id.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bitmap capture = captureView(findViewById(R.id.rl_pay_success_content));
                    saveBitmapToGallery(YQPayActivity.this, capture);
                    Toast.makeText(YQPayActivity.this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                }
            });

            // Closes without calling finishWithStatus. onDestroy still reports PAY_OVER to the
            // holder callback.
            View closeBtn = findViewById(R.id.btn_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finishWithStatus(YQPayStatus.PAY_FAIL);
        }
    }

    /**
     * Sets the code text, then asks DaoConfig.encodeBarcode for a bitmap of the given size. On
     * WriterException the image stays empty, but the row is still added because addView sits
     * outside the try.
     */
    private void addBarcodeView(String onedCode, LinearLayout parent, View contentView, int width, int height) {
        try {
            TextView textView = (TextView) contentView.findViewById(R.id.tv_onedcode);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_onedcode);
            textView.setText(onedCode);

            Bitmap bitmap = DaoConfig.encodeBarcode(onedCode, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
        }
        parent.addView(contentView);
    }

    /**
     * The item must come from item_pay_success, which has tv_tag, tv_value and v_line. goneLine
     * hides the divider for the last row.
     */
    private void fillItemRow(View item, String labelText, String valueText, boolean goneLine) {
        TextView label = (TextView) item.findViewById(R.id.tv_tag);
        label.setText(labelText);
        TextView value = (TextView) item.findViewById(R.id.tv_value);
        value.setText(valueText);
        if (goneLine)
            item.findViewById(R.id.v_line).setVisibility(View.GONE);
    }

    @Override
    public void onTransactionFailed(Response transaction) {

    }

    /**
     * Chooses the catalog list by iPayType: 1 recentItems, 3 extraItems, 4 mainItems, 5
     * historyItems; any other type gives none. A non-empty result replaces payItems, including the
     * fixed list from buildBankPaymentList. An empty result keeps the current entries.
     */
    @Override
    public void onPaymentsLoaded(Catalog paymentsRespons) {
        payments = paymentsRespons;
        ArrayList<GanguPayBean> payItems = new ArrayList<>();
        switch (ganguPayParameter.getiPayType()) {
            case 1:
                addPaymentBeans(payItems, paymentsRespons.recentItems);
                break;
            case 3:
                addPaymentBeans(payItems, paymentsRespons.extraItems);
                break;
            case 4:
                addPaymentBeans(payItems, paymentsRespons.mainItems);
                break;
            case 5:
                addPaymentBeans(payItems, paymentsRespons.historyItems);
                break;
        }

        if (payItems.size() != 0) {
            this.payItems.clear();
            this.payItems.addAll(payItems);
            channelAdapter.notifyDataSetChanged();
        }

        // When nothing is listed and the type is not 3, a retry button appears. It builds a new
        // PayManager and calls fetchPayments, whose answer comes back to this method and hides the
        // button once entries exist.
        if (this.payItems.size() == 0 && ganguPayParameter.getiPayType() != 3) {
            againButton.setVisibility(View.VISIBLE);
            againButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    payManager = new PayManager(YQPayActivity.this, ganguPayParameter.getMerID(),
                            ganguPayParameter.getMerKey(), ganguPayParameter.isbSet());
                    payManager.hostActivity = YQPayActivity.this;
                    payManager.fetchPayments();
                }
            });
        } else {
            againButton.setVisibility(View.GONE);
        }

        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Turns each Option into a list entry: label becomes the display name and maxValue the payment
     * type later passed to startPay. The parameter is named recentItems, but every catalog list is
     * passed through it.
     */
    private void addPaymentBeans(ArrayList<GanguPayBean> beans, ArrayList<Option> recentItems) {
        for (Option item : recentItems) {
            GanguPayBean bean = new GanguPayBean();
            bean.setPaymentName(item.label);
            bean.setPaymentType(item.maxValue);
            beans.add(bean);
        }
    }

    /**
     * Replaced by a new instance on each startPay and each retry. The listener methods also pass
     * it to the holder callback.
     */
    private PayManager payManager;

    /**
     * Holds the last catalog from onPaymentsLoaded.
     */
    private Catalog payments = new Catalog();
    /**
     * Backs ChannelAdapter and the list click handler. Positions in the list index straight into
     * it.
     */
    private ArrayList<GanguPayBean> payItems = new ArrayList<>();
    private WebPayParameter webPayParameter;
    private LinearLayout adyenLayout;
    /**
     * Set only when openInBrowser starts a browser. onPause then turns it into waitingForReturn.
     */
    private boolean launchedBrowser = false;
    /**
     * True once an external app or browser has been started. It makes onPause hide the loading
     * views and onResume check for a web result.
     */
    private boolean waitingForReturn = false;
    /**
     * Built in startPay. onOrderPaid reads its orderId.
     */
    private Order order;
    private Response transactionResult;

    // open url with system application
    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (canResolveIntent(this, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                waitingForReturn = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when at least one activity matches the intent. A NullPointerException from the package
     * manager query counts as no match.
     */
    public static boolean canResolveIntent(final Context context, final Intent intent) {
        try {
            final List<ResolveInfo> query = context.getPackageManager().queryIntentActivities(intent, 0);
            return !(query.isEmpty());
        } catch (final NullPointerException e) {
            return false;
        }
    }

    /**
     * Fills payItems with a fixed fallback list for the current iPayType: one entry (type 37) for
     * 1, ten ATM entries for 4, one entry (type 25) for 5. Type 3 and other types add nothing. The
     * numbers are the payment types sent to startPay and matched in onTransactionDone.
     * onPaymentsLoaded replaces this list when the server sends a non-empty one.
     */
    private void buildBankPaymentList() {
        switch (ganguPayParameter.getiPayType()) {
            case 1:
                GanguPayBean gangu1 = new GanguPayBean();
                gangu1.setPaymentName("超商代碼");
                gangu1.setPaymentType(37);
                payItems.add(gangu1);
                break;
            case 4:
                GanguPayBean gangu4 = new GanguPayBean();
                gangu4.setPaymentName("玉山實體 ATM");
                gangu4.setPaymentType(7);
                payItems.add(gangu4);
                GanguPayBean gangu5 = new GanguPayBean();
                gangu5.setPaymentName("國泰實體 ATM");
                gangu5.setPaymentType(8);
                payItems.add(gangu5);
                GanguPayBean gangu6 = new GanguPayBean();
                gangu6.setPaymentName("第一銀行實體 ATM");
                gangu6.setPaymentType(9);
                payItems.add(gangu6);
                GanguPayBean gangu7 = new GanguPayBean();
                gangu7.setPaymentName("土地銀行實體 ATM");
                gangu7.setPaymentType(13);
                payItems.add(gangu7);
                GanguPayBean gangu8 = new GanguPayBean();
                gangu8.setPaymentName("華南實體 ATM");
                gangu8.setPaymentType(16);
                payItems.add(gangu8);
                GanguPayBean gangu9 = new GanguPayBean();
                gangu9.setPaymentName("台企實體 ATM");
                gangu9.setPaymentType(18);
                payItems.add(gangu9);
                GanguPayBean gangu10 = new GanguPayBean();
                gangu10.setPaymentName("台新實體 ATM");
                gangu10.setPaymentType(20);
                payItems.add(gangu10);
                GanguPayBean gangu11 = new GanguPayBean();
                gangu11.setPaymentName("不扣款實體 ATM 銀行");
                gangu11.setPaymentType(22);
                payItems.add(gangu11);
                GanguPayBean gangu12 = new GanguPayBean();
                gangu12.setPaymentName("兆豐實體 ATM");
                gangu12.setPaymentType(29);
                payItems.add(gangu12);
                GanguPayBean gangu13 = new GanguPayBean();
                gangu13.setPaymentName("彰銀實體 ATM");
                gangu13.setPaymentType(33);
                payItems.add(gangu13);
                break;
            case 5:
                GanguPayBean gangu14 = new GanguPayBean();
                gangu14.setPaymentName("超商條碼");
                gangu14.setPaymentType(25);
                payItems.add(gangu14);
                break;
        }
    }

    /**
     * A row click sends that entry's paymentType to startPay. The click reads payItems by
     * position, so the list must not shrink between drawing and clicking.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_content);

        channelAdapter = new ChannelAdapter();
        listView.setAdapter(channelAdapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startPay(payItems.get(position).getPaymentType());
            }
        });
    }

    /**
     * Channel 1 is AliPay, 3 PayPal, 4 web page, 5 PayManager order, 6 Adyen card form; any other
     * value leaves the screen as laid out. Each branch casts "str_pay_param" to its own type, so
     * the extra must hold a non-null object of the matching class.
     */
    private void dispatchPayChannel(int channel) {
        switch (channel) {
            case 1:
                aliPayParameter = (AliPayParameter) getIntent().getSerializableExtra("str_pay_param");
                if (aliPayParameter.getTitle() != null)
                    titleView.setText(aliPayParameter.getTitle() + "付款");
                new AliPayHandler().pay(this, aliPayParameter, payCallback);
                break;
            case 3:
                paypalParameter = (PaypalParameter) getIntent().getSerializableExtra("str_pay_param");
                if (paypalParameter.getTitle() != null)
                    titleView.setText(paypalParameter.getTitle() + "付款");
                new PaypalHandler(this, paypalParameter).startPayment(this, PAYPAL_REQUEST_CODE);
                break;
            case 4:
                webPayParameter = (WebPayParameter) getIntent().getSerializableExtra("str_pay_param");
                if (webPayParameter.getTitle() != null)
                    titleView.setText(webPayParameter.getTitle() + "付款");
                // Hiding contentView shows only the loading text. It also makes finishWithStatus
                // call finish() directly.
                if (webPayParameter.isGonePage()) {
                    contentView.setVisibility(View.GONE);
                    TextView loadingStatus = (TextView) findViewById(R.id.tv_loading_content);
                    if (webPayParameter.getTitle() != null) {
                        loadingStatus.setText("正在发起" + webPayParameter.getTitle());
                    } else {
                        findViewById(R.id.iv_loading_icon).setVisibility(View.GONE);
                        loadingStatus.setText("正在发起支付");
                    }
                }
                loadWebPage(webPayParameter);
                break;
            case 5:
                ganguPayParameter = (GanguPayParameter) getIntent().getSerializableExtra("str_pay_param");
                if (ganguPayParameter.getTitle() != null)
                    titleView.setText(ganguPayParameter.getTitle() + "付款");
                // The fallback list is built first so it is ready if the list is shown. A positive
                // paymentType skips the list and pays at once. iPayType 3 goes straight to type 5,
                // which startPay sends through submitGanguOrder.
                buildBankPaymentList();
                GanguPayLauncher launcher = new GanguPayLauncher();
                launcher.launch(this, ganguPayParameter);
                if (ganguPayParameter.getPaymentType() > 0) {
                    startPay(ganguPayParameter.getPaymentType());
                } else {
                    if (ganguPayParameter.getiPayType() == 3) {
                        startPay(5);
                    } else {
                        initListView();
                    }
                }
                break;
            case 6:
                findViewById(R.id.rl_gangu_pay).setVisibility(View.GONE);
                final AdyenParameter adyenParameter = (AdyenParameter) getIntent().getSerializableExtra("str_pay_param");
                adyenLayout = (LinearLayout) findViewById(R.id.ll_adyen_pay);
                AdyenCardForm cardForm = new AdyenCardForm(this, adyenParameter, new AdyenPayListener() {
                    @Override
                    public void onPaymentStart() {
                        // Starts the simulated progress at 10. progressRunnable adds 10 each
                        // second and stops at 90 until a status arrives.
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setTag("10");
                        progressBar.postDelayed(progressRunnable, 1000);
                    }

                    @Override
                    public void onPaymentError(String redirectUrl) {
                        // Stops the simulated progress and shows the redirect page in the WebView.
                        // initWebView takes over the progress bar from there.
                        progressBar.removeCallbacks(progressRunnable);
                        initWebView();
                        webView.loadUrl(redirectUrl);
                    }

                    @Override
                    public void onPaymentStatus(YQPayStatus status) {
                        // PAY_NONE and PAY_AGAIN only reset the bar, and PAY_AGAIN also shows a
                        // toast, so the user can retry in the same form. Any other status goes to
                        // payCallback, which reports it and closes the activity.
                        adyenParameter.setLoadingPay(false);
                        if (YQPayStatus.PAY_NONE == status) {
                            progressBar.removeCallbacks(progressRunnable);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (YQPayStatus.PAY_AGAIN == status) {
                                Toast.makeText(YQPayActivity.this,"支付失败,请重新支付",Toast.LENGTH_SHORT).show();
                                progressBar.removeCallbacks(progressRunnable);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                if (payCallback != null) {
                                    payCallback.onPayStatus(status);
                                }
                            }
                        }
                    }
                });

                cardForm.show(adyenLayout);
                break;
        }
    }

    /**
     * Must run before dispatchPayChannel, because every channel uses titleView, contentView,
     * progressBar or againButton found here. The close icon starts out invisible; goBackIfPossible
     * reveals it once the user has gone back in WebView history.
     */
    private void initTitleBar() {
        try {
            findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor("#FCFCFC"));
        } catch (Exception e) {
        }

        contentView = findViewById(R.id.v_content);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        againButton = (Button) findViewById(R.id.btn_again);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeImage = (ImageView) findViewById(R.id.iv_left2);
        closeImage.setVisibility(View.INVISIBLE);
        closeImage.setImageResource(R.mipmap.icon_web_close);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backImage = (ImageView) findViewById(R.id.iv_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.mipmap.icon_back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps back in WebView history and finishes only when there is nothing
                // to go back to.
                if (goBackIfPossible())
                    return;
                finish();
            }
        });
    }

    /**
     * Goes back one page when the WebView has history, and shows the close icon so the user can
     * still leave in one tap. Returns false when there is no WebView or no history.
     */
    private boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            closeImage.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * With no browser list the URL goes to openUrl. Otherwise the listed browsers are tried in
     * order, and the first one that starts ends the loop. The name of each browser that fails is
     * appended to the message. For example, if A fails and B starts, the message is never shown.
     * If both fail, it shows the prefix followed by "A、B" and PAY_FAIL is reported.
     */
    private void openInBrowser(WebPayParameter webParam) {
        if (webParam.getBrowsers() == null || webParam.getBrowsers().isEmpty()) {
            // try open with system browser
            openUrl(webParam.getWebUrl());
            return;
        }

        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append("当前仅支持");
        for (int index = 0; index < webParam.getBrowsers().size(); index++) {
            Browser addr = webParam.getBrowsers().get(index);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webParam.getWebUrl()));
                ComponentName comp = new ComponentName(addr.getPackageName(), addr.getClassName());
                intent.setComponent(comp);
                startActivity(intent);

                launchedBrowser = true;
                break;
            } catch (Exception ex) {
                ex.printStackTrace();

                nameBuilder.append(addr.getName());
                // The separator is skipped only after the last list entry. So if the last browser
                // starts after an earlier one failed, the unshown message would end in a
                // separator.
                if (index != webParam.getBrowsers().size() - 1) {
                    nameBuilder.append("、");
                }
            }
        }
        if (!launchedBrowser) {
            Toast.makeText(this, nameBuilder.toString(), Toast.LENGTH_LONG).show();
            finishWithStatus(YQPayStatus.PAY_FAIL);
        }
    }

    /**
     * Checks go through the webPayParameter field and values through webParam; channel 4 passes
     * the same object to both. An external browser is used only when isUseEb is set and a URL
     * exists. Otherwise the WebView loads raw HTML when there is no URL but HTML is present, and
     * in every other case the URL, with extra headers when getWebHead is non-null.
     */
    private void loadWebPage(WebPayParameter webParam) {
        if (webPayParameter.isUseEb() && !TextUtils.isEmpty(webPayParameter.getWebUrl())) {
            openInBrowser(webParam);
        } else {
            initWebView();
            if (TextUtils.isEmpty(webPayParameter.getWebUrl()) && !TextUtils.isEmpty(webParam.getWebHtml())) {
                // load raw content
                webView.loadDataWithBaseURL(null, webParam.getWebHtml(), "text/html", "utf-8", null);
            } else {
                // load by url
                if (webParam.getWebHead() == null) {
                    webView.loadUrl(webParam.getWebUrl());
                } else {
                    webView.loadUrl(webParam.getWebUrl(), webParam.getWebHead());
                }
            }
        }
    }

    /**
     * Can run more than once, since the Adyen error path also calls it. Each call reapplies
     * settings and listeners to the same view. The page can reach IMHRPayJavascriptInterface under
     * the name "mhrCoin", and onResume calls mhrCoin_resume() through it. The minimum font size is
     * raised by 8 over the current setting.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new IMHRPayJavascriptInterface(this), "mhrCoin");

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setVerticalScrollbarOverlay(true);

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar.setVisibility(View.VISIBLE);
                // A reported 0 is shown as 10 so the bar is visibly moving. At 100 the bar is
                // hidden.
                progressBar.setProgress(newProgress == 0 ? 10 : newProgress);
                if (100 == newProgress) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });

        // A back key press is used up only when there is history to go back through. Otherwise it
        // falls through to the default activity handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    return goBackIfPossible();
                }
                return false;
            }
        });
    }

    /**
     * Only http: and https: URLs stay in the WebView. Any other scheme goes to openUrl so an
     * installed app can handle it.
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!failingUrl.startsWith("http:") && !failingUrl.startsWith("https:")) {
                // An empty page replaces the WebView error page before the URL goes to an external
                // app.
                view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                // try open with system application
                openUrl(failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // try open with system application
                openUrl(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Both branches call payCallback.onPayStatus, and the PayCallback set in onCreate already
     * calls finish() after forwarding. The GONE branch then also calls finish() itself.
     * payCallback is non-null from onCreate on.
     */
    private void finishWithStatus(YQPayStatus status) {
        if (contentView.getVisibility() == View.GONE) {
            if(payCallback!=null)payCallback.onPayStatus(status);
            finish();
        } else {
            if(payCallback!=null)payCallback.onPayStatus(status);
        }
    }

    /**
     * Handles only the PayPal request. OK with a confirmation passes it to the holder callback's
     * onPaypalPayment, then reports PAY_NONE, so that callback decides the final outcome. OK
     * without a confirmation and result code 2 report PAY_FAIL, and cancel reports PAY_CANCEL. Any
     * other result code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    PayCallbackHolder holder = PayCallbackHolder.getInstance();
                    if (holder.getCallback() != null)
                        holder.getCallback().onPaypalPayment(paypalParameter, confirm);
                    finishWithStatus(YQPayStatus.PAY_NONE);
                }else{
                    finishWithStatus(YQPayStatus.PAY_FAIL);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finishWithStatus(YQPayStatus.PAY_CANCEL);
            } else if (resultCode == 2) {
                finishWithStatus(YQPayStatus.PAY_FAIL);
            }
        }
    }

    /**
     * The order matters: the layout and title bar views must exist before dispatchPayChannel uses
     * them, and payCallback must be set because the handlers are given it. With no channel extra
     * the default is 1 (AliPay).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_pay);
        initTitleBar();
        Intent intent = getIntent();
        final int channel = intent.getIntExtra("int_pay_channel", 1);
        payCallback = new PayCallback() {
            @Override
            public void onPayStatus(YQPayStatus status) {
                PayCallbackHolder holder = PayCallbackHolder.getInstance();
                if(holder.getCallback()!=null) {
                    holder.getCallback().onPayStatus(status);
                }
                finish();
            }
        };
        dispatchPayChannel(channel);
    }

    /**
     * The tag holds the current progress as a decimal string, and each tick adds 10 while the bar
     * is visible. Starting from tag "10", the ticks give 20, 30, and so on up to 90. At 90 the
     * condition temp < 90 fails, so no more ticks are scheduled and the bar waits at 90.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() == View.VISIBLE) {
                if (progressBar.getTag() != null) {
                    int temp = Integer.valueOf(progressBar.getTag().toString());
                    temp += 10;
                    progressBar.setProgress(temp);
                    progressBar.setTag(temp + "");
                    if (temp < 90) {
                        progressBar.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    /**
     * Clears the WebView by loading about:blank, then destroys it; any Throwable from those calls
     * is ignored. PAY_OVER is always sent to the holder callback at the end, after any status
     * reported earlier.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.loadUrl("about:blank");
                webView.destroy();
            } catch (Throwable t) {
            }
            webView = null;
        }

        PayCallbackHolder holder = PayCallbackHolder.getInstance();
        if(holder.getCallback()!=null)
        holder.getCallback().onPayStatus(YQPayStatus.PAY_OVER);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While an external app is in front, the root turns transparent and the loading block is
        // hidden, so the screen does not show them on return.
        if (waitingForReturn) {
            findViewById(R.id.v_root).setBackgroundResource(android.R.color.transparent);
            findViewById(R.id.ll_loading).setVisibility(View.GONE);
        }

        // openInBrowser sets launchedBrowser but not waitingForReturn. The first pause after the
        // browser opens sets it, so the next onResume checks for a result.
        if (launchedBrowser) {
            waitingForReturn = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the loaded page the activity is visible again by calling its mhrCoin_resume
        // function.
        if (webView != null) {
            // on resume
            webView.loadUrl("javascript:mhrCoin_resume()");
        }

        // After a return from an external app, a web parameter with a check-result value is passed
        // to the holder callback's onWebPayResult, and the activity closes. Without that value the
        // screen stays open.
        if (waitingForReturn) {
            if (webPayParameter != null && !TextUtils.isEmpty(webPayParameter.getWebCheckResult())) {
                PayCallbackHolder holder = PayCallbackHolder.getInstance();
                if (holder.getCallback() != null) {
                    holder.getCallback().onWebPayResult(webPayParameter);
                }
                finish();
            }
        }
    }

    /**
     * Draws payItems as rounded groups. A single entry gets all corners rounded. With 3 entries,
     * row 0 gets top corners, row 1 center, row 2 bottom. The divider is hidden only on the last
     * row.
     */
    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return payItems.size();
        }

        @Override
        public Object getItem(int i) {
            return payItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(YQPayActivity.this).inflate(R.layout.item_pay_content, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(payItems.get(i).getPaymentName());

            if (payItems.size() == 1) {
                convertView.setBackgroundResource(R.drawable.bg_corners);
            } else {
                if (i == 0) {
                    convertView.setBackgroundResource(R.drawable.bg_top_corners);
                } else if (i == payItems.size() - 1) {
                    convertView.setBackgroundResource(R.drawable.bg_bottom_corners);
                } else {
                    convertView.setBackgroundResource(R.drawable.bg_center_corners);
                }
            }
            if (i == payItems.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Caches the two child views of each recycled row, so getView skips repeated lookups.
         */
        private class ViewHolder {
            private TextView nameView;
            private View lineView;

            public ViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.tv_content);
                lineView = convertView.findViewById(R.id.v_line);
            }
        }
    }

    /**
     * Builds a new dialog on every call and overwrites the field, so only the newest dialog can be
     * dismissed through it. It is not cancelable, so only code can close it.
     */
    void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("交易進行中，請稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Needs ganguPayParameter, which only channel 5 sets. Quantity falls back to 1 when unit is
     * not an integer. The amount is cut to an int before ".00" is added, so 199.99 becomes
     * "199.00". Type 5 hides rl_gangu_pay and uses submitGanguOrder; every other type uses
     * submitOrder. Any exception closes the dialog and reports PAY_FAIL.
     */
    public void startPay(int paymentType) {
        showProgressDialog();
        try {
            order = new Order();
            order.quantity = parseIntOr(ganguPayParameter.getUnit(), 1);
            order.createdAt = DateUtils.parseDate(ganguPayParameter.getStrDate());
            order.orderId = ganguPayParameter.getTradeCode();
            order.status = paymentType;
            order.description = ganguPayParameter.getSubject();
            order.currency = ganguPayParameter.getRemark();
            order.note = ((int) ganguPayParameter.getAmount()) + ".00";

            payManager = new PayManager(this, ganguPayParameter.getMerID(), ganguPayParameter.getMerKey(), ganguPayParameter.isbSet());
            payManager.hostActivity = this;
            if (order.status == 5) {
                findViewById(R.id.rl_gangu_pay).setVisibility(View.GONE);
                payManager.submitGanguOrder(order);
            } else {
                payManager.submitOrder(order);
            }

            transactionResult = new Response();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finishWithStatus(YQPayStatus.PAY_FAIL);
        }
    }

    /**
     * Null gives the default. Otherwise toString is parsed, and any parse failure gives the
     * default. For example "12" gives 12, while "12.5" and " 7" give the default, because
     * Integer.parseInt accepts neither a decimal point nor spaces.
     */
    public static int parseIntOr(Object str, int defaultVal) {
        if (str == null) {
            return defaultVal;
        }

        int val = defaultVal;
        try {
            val = Integer.parseInt(str.toString());
        } catch (Exception ex) {
            // ignore exception
        }

        return val;
    }

    /**
     * Moves the status handling onto the UI thread, since finishWithStatus touches views and may
     * finish the activity. Codes map as follows: 1 success, 2 and 5 none, 3 and 4 again, 6 cancel,
     * 7 fail. Anything else, including text that parses to the -1 default, reports PAY_NONE.
     */
    public void handlePayResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int payStatus = parseIntOr(result, -1);
                switch (payStatus) {
                    case 1:
                        finishWithStatus(YQPayStatus.PAY_SUCCESS);
                        break;
                    case 2:
                    case 5:
                        finishWithStatus(YQPayStatus.PAY_NONE);
                        break;
                    case 3:
                    case 4:
                        finishWithStatus(YQPayStatus.PAY_AGAIN);
                        break;
                    case 6:
                        finishWithStatus(YQPayStatus.PAY_CANCEL);
                        break;
                    case 7:
                        finishWithStatus(YQPayStatus.PAY_FAIL);
                        break;
                    default:
                        finishWithStatus(YQPayStatus.PAY_NONE);
                        break;
                }
            }
        });
    }
}
