/*
 * Asks the user for an e-mail address and requests a password reset for it. A tap on the
 * get-password button checks the e-mail format, then sends the reset request and records a submit
 * event. An invalid address only shows a toast. The server's answer is shown as a toast, and a
 * successful answer also hides the keyboard. The input's background changes with focus, and the
 * back button closes the screen and records a back event.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.EventTracker;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity{
   
    ///////////////////////////////////////////////////////////////////////////
    // view from R.xml
    ///////////////////////////////////////////////////////////////////////////
    private ImageView backButton;
    private TextView titleText;
    private EditText emailInput;
    private Button getPasswordButton;

    @Override
    protected int getContentLayout() { return R.layout.activity_forget_password; }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        emailInput = (EditText) findViewById(R.id.et_mail);
        getPasswordButton = (Button) findViewById(R.id.btn_get_password);
        setupTitle();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        getPasswordButton.setOnClickListener(createClickListener());
        // The listener checks the field's own focus rather than the hasFocus argument, then picks
        // the selected or the normal login background.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(emailInput.hasFocus()){
                    emailInput.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_login_et_select));
                }else{
                    emailInput.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_login_et));
                }
                
            }
        });
    }
    
    /**
     * Called from initViews, so the title and back icon are set before the screen shows.
     */
    private void setupTitle(){
        titleText.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);
        titleText.setText(getResources().getString(R.string.str_password_get));
    }    
    
    ///////////////////////////////////////////////////////////////////////////
    // create listener
    ///////////////////////////////////////////////////////////////////////////
    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            public void onClick(View v) {

                switch(v.getId()){
                case R.id.iv_left:
                    ForgetPasswordActivity.this.finish();
                    // finish() does not end this method, so the back event is still recorded after
                    // the screen is asked to close.
                    EventTracker.trackForgetPasswordBack(ForgetPasswordActivity.this);
                    break;
                    
                case R.id.btn_get_password:
                    String email=emailInput.getText().toString();
                    // Only an address that passes the format check triggers a request and a
                    // tracked submit. Anything else shows the format-error toast and sends
                    // nothing.
                    if(CommonUtils.isEmail(email)){
                    	requestPassword(email);
						EventTracker.trackForgetPasswordSubmit(ForgetPasswordActivity.this);
                    }else{
                    	ToastUtils.showStringResWithType(R.string.str_input_email_style_error,ToastUtils.ToastPersonType.NONE);
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }
    
    /**
     * Sends the reset request for the address. A success toast shows the server's "message" entry,
     * and failures show the error text as a failure toast.
     */
    private void requestPassword(String email) {
		ComicApi.resetPwd(email,new MHRCallbackListener<HashMap<String,String>>() {
			@Override
			public void onSuccess(HashMap<String,String> hashMap) {
				// A null map ends the callback with no toast, and the keyboard stays open.
				if(hashMap==null)
					return;
				ToastUtils.showAppTypedToast( CommonUtils.safeString(hashMap.get("message")), ToastUtils.ToastPersonType.SUCCEED);
                hideKeyboard(emailInput);
			}
			@Override
			public void onCustomException(String code, String message) {
				ToastUtils.showAppTypedToast( CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
			}
			@Override
			public void onFailure(HttpException e) {
				if(e!=null)
                    ToastUtils.showAppTypedToast( CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
			}
		});
    }
}
