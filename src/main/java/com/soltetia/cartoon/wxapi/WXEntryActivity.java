/*
 * Receives WeChat Open SDK responses to an authorization request, forwards the outcome to the
 * callback held by ManhuarenApplication, and then closes itself. Only SendAuth.Resp is handled.
 * Success with the expected state passes the code to onSuccess, cancel and denial both call
 * onCancel, and any other error calls onFail.
 */
package com.soltetia.cartoon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity
        extends Activity
        implements IWXAPIEventHandler
{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers the API with the app id and lets the SDK parse the launching intent, which
        // calls back onReq or onResp on this activity.
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the SDK handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {

    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        // Responses of any other type are ignored and the activity stays open.
        if (baseResp instanceof  SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // A state other than this literal finishes the activity without any callback,
                    // and so does a missing callback.
                    if ("manhuaren_state".equals(resp.state)) {
                        String code = resp.code;
                        if (ManhuarenApplication.getInstance().getCallback() != null) {
                            //认证成功，将code回传
                            ManhuarenApplication.getInstance().getCallback().onSuccess(code);
                            finish();
                            return;
                        } else if (ManhuarenApplication.getInstance().getCallback() != null) {
                            ManhuarenApplication.getInstance().getCallback().onFail();
                        }
                    }
                    finish();
                }
                break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    if (ManhuarenApplication.getInstance().getCallback() != null) {
                        ManhuarenApplication.getInstance().getCallback().onCancel();
                    }
                    finish();
                }
                break;
                // Denial is reported the same way as a user cancel.
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    if (ManhuarenApplication.getInstance().getCallback() != null) {
                        ManhuarenApplication.getInstance().getCallback().onCancel();
                    }
                    finish();
                }
                break;
                // Every other error code ends in onFail.
                default:{
                    if (ManhuarenApplication.getInstance().getCallback() != null) {
                        ManhuarenApplication.getInstance().getCallback().onFail();
                    }
                    finish();
                }
            }
        }
    }
}
