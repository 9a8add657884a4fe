/*
 * Drives a screen where the signed-in user confirms the phone number already stored in their
 * session with an SMS code, then moves on to PhoneBindingActivity. During view setup it reads the
 * stored user's telephone and area code and shows a masked prompt. It then reads the
 * "register_rule" preference and requests a code at once, starting a 60-second countdown on the
 * resend link. That rule value picks the send endpoint: zero or below uses sendPhoneCode, anything
 * above uses sendAdultPhoneCode. The submit button is enabled only while the code field has text;
 * a reply to verifyPhoneCode that carries a non-empty "key" is packed into a RegisterUserBean and
 * handed to PhoneBindingActivity, and this screen closes.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 修改-绑定手机号
 */
public class PhoneModificationActivity extends BaseActivity {

    /**
     * Prompt line that shows the masked bound number; its text is built once in initData.
     */
    private TextView phoneRemindText;

    /** 验证码输入框*/
    private EditText codeInput;

    /**获取验证码控件*/
    private TextView sendCodeText;

    /** 选择国际电话区号的请求码 */
    public static final int REQUEST_AREA_CODE = 100;

    /** 验证码获取成功计时器*/
    private CodeCountDownTimer codeTimer;

    /**
     * Title bar text, filled in initData.
     */
    private TextView titleText;

    private ImageView backButton;

    /** 用户选择的区号显示控件*/
    private TextView areaCodeText;

    /** 国际区号布局*/
    private RelativeLayout areaLayout;

    /** 下一步按钮*/
    private Button submitButton;

    /** 注册规则，决定获取验证码所用的接口 */
    private int phoneCodeVerify = 1;

    //电话号
    private String telephone = "";

    //区号
    private String areaCode = "";
    
    /**
     * Drives the resend link's label while a code request is cooling down: each tick makes the
     * link unclickable and shows the remaining seconds, and the finish restores the original label
     * and clickability.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Stops further ticks and makes the link clickable again, but leaves whatever countdown
         * text the last tick wrote.
         */
        public void cancelTimer(){
            cancel();
            sendCodeText.setClickable(true);
        }

        @Override
        public void onFinish() {
            //点击完成后可点击
            sendCodeText.setText(CommonUtils.safeString(getString(R.string.str_get_identifying_code)));
            sendCodeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //获取验证码ing的时候，不可点击
            sendCodeText.setClickable(false);
            // Integer division drops the fraction, so 45,300 ms left shows "45 s".
            sendCodeText.setText(millisUntilFinished / 1000 + " s");
        }
    }

    /**
     * Normalises the areaCode field in place and returns it: when CommonUtils.isEmpty reports it
     * empty it becomes "86", and every '+' is removed, so "+852" becomes "852". Because the field
     * itself is rewritten, later calls return the same cleaned value.
     */
    private String getFormattedAreaCode() {
        if(CommonUtils.isEmpty(areaCode)){
            areaCode = "86";
        }
        if (areaCode.indexOf("+") >= 0) {
            areaCode = areaCode.replaceAll("\\+", "");
        }
        return areaCode;
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {
        // This local shadows the field, but the call has already written the cleaned value back
        // into the field as well.
        String areaCode = getFormattedAreaCode();
        // The rule comes from the "register_rule" preference (default 1): zero or below goes to
        // the registration endpoint, any positive value to the bind endpoint.
        if (phoneCodeVerify <= 0) {
            try {
                requestRegisterCode(areaCode, CommonUtils.safeString(this.telephone));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestBindCode(areaCode, this.telephone);
        }
        // The countdown starts as soon as the request is issued, without waiting for its reply, so
        // the link is locked for 60 seconds even if sending fails.
        codeTimer.start();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_phone_modification;
    }

    /**
     * Called at the end of initViews, so every view field is already assigned here; it is a
     * separate overload from the empty initData(Bundle).
     */
    protected void initData() {
        titleText.setText(CommonUtils.safeString(getString(R.string.str_identifying_phone_number)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        submitButton.setText(CommonUtils.safeString(getString(R.string.str_next)));

        // With no stored user or an empty stored number, telephone stays "" and areaCode stays "",
        // which getFormattedAreaCode later turns into "86".
        MHRUserBean user = UserSession.fetchUser();
        if(user != null && !CommonUtils.isEmpty(user.getTelephone())){
            this.telephone = user.getTelephone();
            this.areaCode = user.getAreaCode();
        }

        // 提示语中的手机号以掩码显示
        phoneRemindText.setText(
                CommonUtils.safeString("请输入已绑定手机")
          +CommonUtils.maskPhone(this.telephone)
          + "收到的短信验证码");

        // 60,000 ms in total with a tick every 1,000 ms, which gives a countdown of roughly 60
        // down to 0 seconds.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);

        // Must be read before sendVerificationCode, because that method uses this value to choose
        // the endpoint.
        phoneCodeVerify = ConfigStore.getIntPrefOrDefault("register_rule", 1);
        // A code is requested automatically when the screen opens, with no tap from the user.
        sendVerificationCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on resultCode; only RESULT_AREA_CODE updates the area label. It sets only
        // the label, not the areaCode field used for requests.
        switch (resultCode)
        {
            case AccountAreaActivity.RESULT_AREA_CODE:
                Bundle extras = data.getExtras();
                String areaCode = extras.getString("area_code");
                areaCodeText.setText(CommonUtils.safeString(areaCode));
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from writing to the resend link after the activity
        // is destroyed.
        codeTimer.cancelTimer();
    }

    @Override
    protected void initListeners() {
        // Each view gets its own listener instance, but all of them dispatch on the clicked view's
        // id in the same way.
        backButton.setOnClickListener(createClickListener());
        sendCodeText.setOnClickListener(createClickListener());
        submitButton.setOnClickListener(createClickListener());
        // Starts the submit button disabled when the code field is empty. The watcher below keeps
        // that state in line with later edits.
        if (CommonUtils.isEmpty(codeInput.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.WHITE);
        }
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text at all enables the button and switches it to the active background; an
                // empty field switches it back to grey and disables it. The text colour stays
                // white in both cases.
                if (codeInput.getText().toString().length() < 1) {
                    submitButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(Color.WHITE);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(Color.WHITE);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_left);
        areaCodeText = findViewById(R.id.tv_area);
        phoneRemindText = findViewById(R.id.tv_phone_remind);
        areaLayout = findViewById(R.id.rl_area);
        codeInput = findViewById(R.id.et_verification_code);
        sendCodeText = findViewById(R.id.tv_send_child);
        // setFlags replaces the paint's whole flag set with only the underline flag, rather than
        // adding that flag to the existing ones.
        sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        submitButton = findViewById(R.id.btn_verification);
        submitButton.setTextColor(Color.WHITE);
        titleText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        // Must run last, because initData writes to the views that are looked up above.
        initData();
    }

    /**
     * get data by network.
     * <strong>请求获取注册验证码</strong>
     * @param areaCode
     * @param phoneNumber
     */
    private void requestRegisterCode(String areaCode, String phoneNumber) {
        // A success toast appears only when the reply's "isSuccess" parses to exactly 1; any other
        // value, or a missing key, produces no feedback.
        ComicApi.sendPhoneCode(areaCode, phoneNumber, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data != null && data.get("isSuccess") != null) {
                    int isSuccess = Integer.parseInt(data.get("isSuccess").toString());
                    if (isSuccess == 1) {
                        ToastUtils.showDefaultToast(PhoneModificationActivity.this, getString(R.string.str_code_send_phone));
                    }
                }
            }

            @Override
            public void onCustomException(String code, String message) {
                // Server-side rejections are shown through the base class toast, unlike the typed
                // failure toasts that the bind request uses.
                showToastMessage(CommonUtils.safeString(message));
            }

            @Override
            public void onFailure(HttpException e) {
                if (null != e) {
                    showToastMessage(CommonUtils.safeString(e.getErrorMessage()));
                }
            }
        });
    }


    /**
     * 根据电话号码获取短信验证码
     */
    private void requestBindCode(String areaCode, String phoneNumber) {
        // Same reply handling as requestRegisterCode, but errors are shown as typed failure
        // toasts.
        ComicApi.sendAdultPhoneCode(areaCode, phoneNumber, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data != null && data.get("isSuccess") != null) {
                    int isSuccess = Integer.parseInt(data.get("isSuccess").toString());
                    if (isSuccess == 1) {
                        ToastUtils.showDefaultToast(PhoneModificationActivity.this, getString(R.string.str_code_send_phone));
                    }
                }
            }

            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast(CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (null != e) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 验证手机号验证码是否正确
     * @param areaCode 区号
     * @param phone 手机号
     * @param phoneCodeVerify 注册规则
     * @param code 验证码
     * @param captcha_type 验证码类型
     */
    private void submitVerification(String areaCode, String phone, int phoneCodeVerify, final String code, String captcha_type) {
        // onPreExecute shows the spinner, and each of the three result callbacks hides it again
        // before doing anything else.
        ComicApi.verifyPhoneCode(areaCode, phone, phoneCodeVerify, code, captcha_type, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onPreExecute() {
                showCircularProgress();
            }

            @Override
            public void onCustomException(String code, String message) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (null != e) {
                    ToastUtils.showAppTypedToast(CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> data) {
                hideCircularProgress();
                // A missing or empty "key" ends the flow silently and keeps the user on this
                // screen.
                if (data == null || data.get("key") == null || CommonUtils.isEmpty(data.get("key"))) {
                    return;
                }

                RegisterUserBean bean = new RegisterUserBean();
                // The area code is normalised again, and the telephone is the one loaded from the
                // stored user, not typed input.
                bean.setAreaCode(getFormattedAreaCode());
                bean.setTelephone(telephone);
                bean.setPhoneCodeVerify(PhoneModificationActivity.this.phoneCodeVerify);
                bean.setMode(1);
                bean.setKey(data.get("key"));
                Intent it = new Intent(PhoneModificationActivity.this, PhoneBindingActivity.class);
                Bundle bd = new Bundle();
                // PhoneBindingActivity must read the bean under this same "fansRefresh" key.
                bd.putSerializable("fansRefresh", bean);
                it.putExtras(bd);
                startActivity(it);
                // Finishing means that Back from the binding screen does not return here.
                finish();
            }
        });
    }

    /**
     * create click listener.
     * @return View.OnClickListener
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.iv_left){
                    finish();
                }
                else if (v.getId() == R.id.rl_area) {
                    Intent areaIntent = new Intent(PhoneModificationActivity.this, AccountAreaActivity.class);
                    startActivityForResult(areaIntent, REQUEST_AREA_CODE);
                } else if (v.getId() == R.id.tv_send_child) {
                    sendVerificationCode();
                } else if (v.getId() == R.id.btn_verification) {

                    // Guards against an empty code even though the watcher normally keeps the
                    // button disabled in that case.
                    if (CommonUtils.isEmpty(codeInput.getText().toString())) {
                        showToastMessage(getString(R.string.str_input_null));
                        return;
                    }

                    // Sends the same rule value that chose the send endpoint, so verification
                    // matches the endpoint that issued the code.
                    submitVerification(getFormattedAreaCode(), telephone, phoneCodeVerify, CommonUtils.safeString(codeInput.getText().toString()), "YOUR_APP_KEY" );
                }
            }
        };
    }
    /**
     * Left empty; this screen's setup runs from initViews through the no-argument initData.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
