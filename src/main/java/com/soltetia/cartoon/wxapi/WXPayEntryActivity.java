/*
 * Receives WeChat Open SDK payment responses and reports them to the callback in the
 * PayCallbackHolder singleton. Only COMMAND_PAY_BY_WX responses are processed, and the activity
 * finishes after each one. Code 0 stores the transaction on the WxPayConfig order and reports
 * success, -2 reports PAY_CANCEL, and any other code reports PAY_FAIL. With no callback registered
 * the result is dropped, but the activity still finishes.
 */
package com.soltetia.cartoon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melsavex.pay.config.YQPayStatus;

import paymanager.PayCallbackHolder;
import com.melsavex.pay.wxpay.WxPayConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with WxPayConfig.APP_ID, and the launching intent is handled at once.
        api = WXAPIFactory.createWXAPI(this, WxPayConfig.APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent before handling the new delivery, so a reused activity processes each
		// response it receives.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Both singletons are read on each response, so a callback registered after launch is
        // still used.
        WxPayConfig mWxPayConfig = WxPayConfig.getInstance();
        PayCallbackHolder mPayCallbackHolder = PayCallbackHolder.getInstance();
        // Other response types leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                if(mPayCallbackHolder.getCallback() != null){
                    // The transaction is stored on the order before onWxPayment so the callback
                    // sees it. A non-null callback means getOrder() is dereferenced here.
                    mWxPayConfig.getOrder().setTransaction(resp.transaction);
                    mPayCallbackHolder.getCallback().onWxPayment(mWxPayConfig.getOrder());
                }
                // A success sends two calls, onWxPayment and then onPayStatus(PAY_SUCCESS).
                if(mPayCallbackHolder.getCallback() != null){
                    mPayCallbackHolder.getCallback().onPayStatus(YQPayStatus.PAY_SUCCESS);
                }
            } else if (resp.errCode == -2) {
                if(mPayCallbackHolder.getCallback() != null){
                    mPayCallbackHolder.getCallback().onPayStatus(YQPayStatus.PAY_CANCEL);
                }
            }else {
                if(mPayCallbackHolder.getCallback() != null){
                    mPayCallbackHolder.getCallback().onPayStatus(YQPayStatus.PAY_FAIL);
                }
            }
            finish();
        }
	}
}
