/*
 * Drives phone-number sign-up: the user picks an area code, enters a number, requests an SMS code,
 * fills in a password and nickname, and submits. Tapping the send link first asks
 * verifyPhoneRegister whether the number is already registered. A registered number only shows the
 * server's message; otherwise a code is requested from one of two endpoints, chosen by the
 * "register_rule" preference, and a 60-second countdown locks the link. Submitting builds a
 * RegisterUserBean and posts it to ComicApi.register. On success the returned user is saved to
 * UserSession with user type 1, a "loginSuccess" broadcast goes to the SelfFragment action, the
 * home refresh flag is set, and the screen closes. The area code is always read from the label
 * text, which the area picker updates through onActivityResult.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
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
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 手机注册
 */
public class PhoneRegisterActivity extends BaseActivity {
    /** 选择国际电话区号的请求码 */
    public static final int REQUEST_AREA_CODE = 100;

    /** 标题右侧文字 */
    private TextView rightText;

    /** 用户选择的区号显示控件*/
    private TextView areaCodeText;

    /** 返回上一页按钮*/
    private ImageView backButton;

    /** 国际区号布局*/
    private RelativeLayout areaLayout;

    /** 手机号输入框*/
    private EditText phoneInput;

    /** 验证码输入框*/
    private EditText codeInput;

    /** 密码输入框*/
    private EditText passwordInput;

    /** 昵称输入框*/
    private EditText nicknameInput;

    /** 获取验证码控件*/
    private TextView sendCodeText;

    /** 注册按钮*/
    private Button submitButton;

    /** 同意用户协议控件*/
    private TextView agreementText;

    /** 验证码获取成功计时器*/
    private CodeCountDownTimer codeTimer;

    /** 注册规则，决定获取验证码所用的接口 */
    private int phoneCodeVerify = 1;

    /**
     * Same countdown as the modification screen, except that the resend label reads as seconds
     * plus "S重發" and its colour is reapplied on every tick.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores clickability and the accent colour, but leaves the last countdown text in
         * place.
         */
        public void cancelTimer(){
            cancel();
            sendCodeText.setClickable(true);
            sendCodeText.setTextColor(Color.parseColor("#E10071"));
        }

        @Override
        public void onFinish() {
            //点击完成后可点击
            sendCodeText.setClickable(true);
            sendCodeText.setText(CommonUtils.safeString(getString(R.string.str_get_identifying_code)));
            sendCodeText.setTextColor(Color.parseColor("#E10071"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //获取验证码ing的时候，不可点击
            sendCodeText.setClickable(false);
            sendCodeText.setTextColor(Color.parseColor("#E10071"));
            // Integer division, so 42,700 ms left renders as "42S重發".
            sendCodeText.setText(millisUntilFinished / 1000 + "S"+"重發");
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_phone_register;
    }

    /**
     * Runs at the end of initViews; unlike the modification screen, it does not request a code on
     * open. It only sets up the countdown and reads the rule.
     */
    protected void initData() {
        rightText.setTextSize(12);
        rightText.setText(CommonUtils.safeString(getString(R.string.str_email_register)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        submitButton.setText(CommonUtils.safeString(getString(R.string.str_register_done)));
        // 验证码倒计时
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        // 增加用户协议链接

        agreementText.setText(Html.fromHtml("註冊即視爲同意  <u><font color=\"#000\">\"用戶服務協議\"</font></u> "));

        // 获取验证码验证接口
        phoneCodeVerify = ConfigStore.getIntPrefOrDefault("register_rule", 1);

    }

    /**
     * Derives the area code from the label text. A null label gives "", and an empty label gives
     * "886". Text that splits on spaces into exactly two parts keeps the second part, so "Taiwan
     * +886" gives "+886". Any other text is kept whole. Every '+' is then removed, so "+852"
     * becomes "852", while "A B +1" (three parts) keeps all of its text.
     */
    private String getAreaCode() {
        String code = "";
        if (areaCodeText != null) {
            String fullCode = CommonUtils.safeString(areaCodeText.getText().toString());
            if (CommonUtils.isEmpty(fullCode)) {
                code = "886";
            } else {
                String[] areaCode = fullCode.split(" ");
                if (areaCode.length == 2) {
                    code = areaCode[1];
                } else {
                    code = fullCode;
                }
                if (code.indexOf("+") >= 0) {
                    code = code.replaceAll("\\+", "");
                }
            }

        }
        return code;
    }

    /**
     * 注册
     * @param areaCode +86..
     * @param nickName 用户昵称
     * @param telephone 手机号
     * @param password 用户密码
     * @param verificationCode 验证码
     * @param key 秘钥
     */
    private void registerUser(String areaCode, String nickName, String telephone, String password, String verificationCode, String key) {
        // Packs all form values into one bean with mode 1 and the preference rule, and passes it
        // to submitRegistration.
        RegisterUserBean bean = new RegisterUserBean();
        bean.setPhoneCodeVerify(phoneCodeVerify);
        bean.setMode(1);
        bean.setNickName(nickName);
        bean.setTelephone(telephone);
        bean.setVerificationCode(verificationCode);
        bean.setKey(key);
        bean.setAreaCode(areaCode);
        bean.setTelephone(telephone);
        bean.setUserPassword(password);
        submitRegistration(bean);
    }

    /**
     * 验证手机号是否注册
     */
    private void sendPhoneCode() {

        // This is a pre-check: no code is sent until the server reports that the number is not yet
        // registered.
        ComicApi.verifyPhoneRegister(getAreaCode(), CommonUtils.safeString(phoneInput.getText()), new MHRCallbackListener<HashMap<String, Object>>() {

            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (null != data) {
                    // isRegister equal to 1 shows the server's message and stops, so the countdown
                    // never starts. Any other value, including a missing one, goes on to request a
                    // code.
                    if (CommonUtils.toInt(data.get("isRegister")) == 1) {
                        ToastUtils.showDefaultToast(PhoneRegisterActivity.this, CommonUtils.safeString(data.get("message")));
                    } else {
                        sendVerificationCode();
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
     * 提交注册信息。
     * @param bean
     */
    private void submitRegistration(RegisterUserBean bean) {
        // A null bean returns before the spinner is shown, so there is nothing to hide.
        if (null == bean) {
            return;
        }
        // The spinner shown here is hidden only in onOver; the other callbacks leave it alone.
        showCircularProgress();
        ComicApi.register(bean, new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onAsyncPreSuccess(MHRUserBean dataBean) {
                if (null != dataBean) {
                    dataBean.setUserType(1);
                    UserSession.saveUser(dataBean);
                }
                super.onAsyncPreSuccess(dataBean);
            }

            @Override
            public void onSuccess(MHRUserBean data) {
                if(data != null){
                    // A null user body skips finishLogin, so the screen stays open with no
                    // message.
                    finishLogin(data, getResources().getString(R.string.str_register_and_login));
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

            @Override
            public void onOver() {
                hideCircularProgress();
            }
        });
    }

    private void finishLogin(MHRUserBean bean, String tipsMessage) {
        // Static flag that the home fragment can read to know it should reload after sign-up.
        HomeModularFragment.sNeedsRefresh = true;
        Intent mIntent = new Intent();
        // The explicit action plus setPackage limits the broadcast to receivers inside this app's
        // own package.
        mIntent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
        mIntent.setPackage(getPackageName());
        Bundle mBundle = new Bundle();
        // The tip text travels inside the same serialised bean, under the "loginSuccess" key.
        bean.setMessage(tipsMessage);
        mBundle.putSerializable("loginSuccess", bean);
        mIntent.putExtras(mBundle);
        PhoneRegisterActivity.this.sendBroadcast(mIntent);
        finish();
    }

    /**
     * 获取验证码。
     */
    private void sendVerificationCode() {
        // The area code is read once from the label and used for whichever endpoint the rule
        // selects.
        final String areaCode = getAreaCode();

        // 获取验证码网络请求。
        if (phoneCodeVerify <= 0) {
            requestRegisterCode(areaCode, CommonUtils.safeString(phoneInput.getText()));
        } else {
            try {
                requestSmsCode(areaCode, phoneInput.getText().toString());
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        // The countdown starts right after the request is issued, whatever its outcome.
        codeTimer.start();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on resultCode; only RESULT_AREA_CODE updates the area label, and
        // getAreaCode later reads that label.
        switch (resultCode)
        {
            case AccountAreaActivity.RESULT_AREA_CODE:
                Bundle extras = data.getExtras();
                String areaCode = extras.getString("area_code");
                areaCodeText.setText(CommonUtils.safeString(areaCode));
                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they cannot touch the resend link after destroy.
        codeTimer.cancelTimer();
    }

    @Override
    protected void initListeners() {
        // Each widget gets its own listener instance from the factory; all of them dispatch on the
        // clicked view's id.
        backButton.setOnClickListener(createClickListener());
        rightText.setOnClickListener(createClickListener());
        areaLayout.setOnClickListener(createClickListener());
        codeInput.setOnClickListener(createClickListener());
        sendCodeText.setOnClickListener(createClickListener());
        submitButton.setOnClickListener(createClickListener());
        agreementText.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        rightText = findViewById(R.id.tv_right);
        backButton = findViewById(R.id.iv_left);
        areaCodeText = findViewById(R.id.tv_area);
        areaLayout = findViewById(R.id.rl_area);
        phoneInput = findViewById(R.id.et_phone_number);
        codeInput = findViewById(R.id.et_verification_code);
        passwordInput = findViewById(R.id.et_password);
        nicknameInput = findViewById(R.id.et_nickname);
        sendCodeText = findViewById(R.id.tv_send_child);
        // setFlags replaces the whole paint flag set with only the underline flag.
        sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        submitButton = findViewById(R.id.btn_verification);
        agreementText = findViewById(R.id.tv_verification);
        backButton.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);

        // Must run after all the lookups above, because initData writes to rightText, backButton,
        // submitButton and agreementText.
        initData();
    }

    /**
     * get data by network.
     * <strong>请求获取注册验证码</strong>
     * @param areaCode
     * @param phoneNumber
     */
    private void requestRegisterCode(String areaCode, String phoneNumber) {
        // Only an "isSuccess" value that parses to 1 shows the sent toast; any other reply is
        // silent.
        ComicApi.sendPhoneCode(areaCode, phoneNumber, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data != null && data.get("isSuccess") != null) {
                    int isSuccess = Integer.parseInt(data.get("isSuccess").toString());
                    if (isSuccess == 1) {
                        ToastUtils.showDefaultToast(PhoneRegisterActivity.this, getString(R.string.str_code_send_phone));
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
     * create click listener.
     * @return View.OnClickListener
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the view id; ids with no matching branch do nothing.
                if(v.getId() == R.id.iv_left){
                    finish();
                }else if (v.getId() == R.id.tv_right) {
                    // Switches to email sign-up and finishes this screen, so Back does not return
                    // to it.
                    Intent emailIntent = new Intent(PhoneRegisterActivity.this, EmailRegisterActivity.class);
                    startActivity(emailIntent);
                    finish();
                } else if (v.getId() == R.id.rl_area) {
                    Intent areaIntent = new Intent(PhoneRegisterActivity.this, AccountAreaActivity.class);
                    startActivityForResult(areaIntent, REQUEST_AREA_CODE);
                } else if (v.getId() == R.id.et_content_child) {

                } else if (v.getId() == R.id.tv_send_child) {

                    // The phone number must be non-empty before the registration pre-check runs;
                    // no request is made otherwise.
                    if (phoneInput != null && CommonUtils.isEmpty(phoneInput.getText().toString())) {
                        ToastUtils.showToastMessage(CommonUtils.safeString(getResources().getString(R.string.str_input_null)));
                        return;
                    }
                    sendPhoneCode();
                } else if (v.getId() == R.id.btn_verification) {
                    // All four fields are required; if any is empty, one shared toast is shown and
                    // nothing is sent.
                    if (CommonUtils.isEmptyEditable(phoneInput.getText())
                            || CommonUtils.isEmptyEditable(codeInput.getText())
                            || CommonUtils.isEmptyEditable(passwordInput.getText())
                            || CommonUtils.isEmpty(nicknameInput.getText().toString())) {
                        ToastUtils.showToastMessage(CommonUtils.safeString(getResources().getString(R.string.str_input_null)));
                        return;
                    }

                    // The code typed by the user goes into the bean together with the key
                    // argument.
                    registerUser(getAreaCode(), CommonUtils.safeString(nicknameInput.getText()),
                            CommonUtils.safeString(phoneInput.getText().toString()),
                            CommonUtils.safeString(passwordInput.getText().toString()),
                            CommonUtils.safeString(codeInput.getText().toString()), "YOUR_APP_KEY");

                } else if (v.getId() == R.id.tv_verification) {

                    // Opens the terms page in the in-app web screen, using the clause page type.
                    Intent it = new Intent(PhoneRegisterActivity.this, MHRWebActivity.class);
                    it.putExtra("webType", MHRWebActivity.WEB_TYPE_CLAUSE);
                    startActivity(it);
                }
            }
        };
    }

    /**
     * 根据电话号码获取短信验证码
     */
    private void requestSmsCode(String areaCode, String phoneNumber) {
        // Reply handling matches requestRegisterCode: a toast appears only when "isSuccess" is 1,
        // and errors become typed failure toasts.
        ComicApi.sendAdultPhoneCode(areaCode, phoneNumber, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {

                if (data != null && data.get("isSuccess") != null) {
                    int isSuccess = Integer.parseInt(data.get("isSuccess").toString());
                    if (isSuccess == 1) {
                        ToastUtils.showDefaultToast(PhoneRegisterActivity.this, getString(R.string.str_code_send_phone));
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
}
