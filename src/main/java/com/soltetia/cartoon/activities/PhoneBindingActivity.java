/*
 * Binds a phone number to the current account in two steps: the user requests a verification code,
 * then submits it. The send path first asks ComicApi.verifyPhoneRegister whether the number is
 * taken, and only sends a code if it is free. A codeType read from ConfigStore picks voice or SMS
 * delivery and is also sent with the bind request. A 60-second SendCodeTimer blocks repeated
 * sends. On submit, a RegisterUserBean from the launching Intent selects modifyBindPhone, which
 * carries the old number and key; otherwise bindPhone is called. A successful bind writes the new
 * number into the stored UserSession user and closes the screen.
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
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

public class PhoneBindingActivity extends BaseActivity {

    /**
     * Request code for the area picker. onActivityResult checks the returned result code instead
     * of this value.
     */
    public static final int REQUEST_CODE_AREA = 100;

    private TextView titleView;
    private ImageView backButton;
    private TextView areaCodeView;
    private RelativeLayout areaLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private Button submitButton;
    private TextView tipView;

    /**
     * Created in initContent and cancelled in onDestroy, so onDestroy depends on initViews having
     * run.
     */
    private SendCodeTimer countDownTimer;
    /**
     * Taken from the "fansRefresh" extra. When it is non-null, submit uses bindPhoneWithKey with
     * the bean's area code, telephone and key as the previous binding.
     */
    private RegisterUserBean registerUser;
    /**
     * Replaced in initContent from the "register_rule" preference, defaulting to 1. Any value
     * above zero sends the code through sendVoiceCode; zero or below uses sendSmsCode. The same
     * value is passed as the bind type.
     */
    private int codeType = 1;

    /**
     * 获取国家区号
     */
    private String getAreaCode() {
        // Returns "" if the view is not bound yet. Empty text returns "886". Otherwise the text is
        // split on spaces: exactly two parts keeps the second, and any "+" is then removed. For
        // example, "Name +852" becomes "+852" and then "852". A single token such as "+1" becomes
        // "1". Text with three or more parts is kept whole, minus its plus signs.
        String code = "";
        if (areaCodeView != null) {
            code = StringUtils.toSafeString(areaCodeView.getText().toString());
            if (StringUtils.isEmpty(code)) {
                return "886";
            }

            String[] values = code.split(" ");
            if (values.length == 2) {
                code = values[1];
            }

            if (code.indexOf("+") >= 0) {
                code = code.replaceAll("\\+", "");
            }
        }
        return code;
    }

    /**
     * 判断手机号是否已注册
     */
    private void checkPhoneRegistered() {
        // This is the first step of the send path. No progress indicator is shown here, and the
        // countdown only starts if the number turns out to be unregistered.
        ComicApi.verifyPhoneRegister(getAreaCode(), StringUtils.toSafeString(phoneInput.getText()),
                new MHRCallbackListener<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(HashMap<String, Object> map) {

                        if (map != null) {
                            int isRegister = StringUtils.toInt(map.get("isRegister"));
                            // 1 means the number is already taken. The server's "message" is shown
                            // and no code is sent. Any other value goes on to
                            // sendVerificationCode.
                            if (isRegister == 1) {
                                ToastUtils.showDefaultToast(PhoneBindingActivity.this,
                                        StringUtils.toSafeString(map.get("message")));
                            } else {
                                sendVerificationCode();
                            }
                        }
                    }

                    @Override
                    public void onCustomException(String errorCode, String message) {
                        ToastUtils.showAppTypedToast(StringUtils.toSafeString(message),
                                ToastUtils.ToastPersonType.FAILURE);
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        if (e != null) {
                            ToastUtils.showAppTypedToast(StringUtils.toSafeString(e.getErrorMessage()),
                                    ToastUtils.ToastPersonType.FAILURE);
                        }
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        String areaCode = getAreaCode();
        // codeType above zero calls sendVoiceCode with the raw text. Otherwise sendSmsCode is
        // called with the text passed through toSafeString.
        if (codeType > 0) {
            sendVoiceCode(areaCode, phoneInput.getText().toString());
        } else {
            sendSmsCode(areaCode, StringUtils.toSafeString(phoneInput.getText().toString()));
        }
        // The countdown starts whichever path was taken. None of the send callbacks start or stop
        // it, so a failed send still locks the button for the full minute.
        countDownTimer.start();
    }

    /**
     * 发送验证码
     */
    private void sendVoiceCode(String areaId, String telephone) {
        ComicApi.sendAdultPhoneCode(areaId, telephone, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onCustomException(String errorCode,String message) {
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, Object> map) {
                // The confirmation toast appears only when "isSuccess" parses to 1. Other values
                // show nothing, and failures reach only the two error callbacks.
                if(map != null && map.get("isSuccess") != null) {
                    if (Integer.parseInt(map.get("isSuccess").toString()) == 1){
                        ToastUtils.showDefaultToast(PhoneBindingActivity.this,getString(R.string.str_code_send_phone));
                    }
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(String areaId, String telephone) {
        ComicApi.sendPhoneCode(areaId, telephone, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map != null && map.get("isSuccess") != null) {
                    if (Integer.parseInt(map.get("isSuccess").toString()) == 1) {
                        ToastUtils.showDefaultToast(PhoneBindingActivity.this, getString(R.string.str_code_send_phone));
                    }
                }
            }

            @Override
            public void onCustomException(String errorCode,String message) {
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String deviceId, String areaId, final String telephone, int type, String verificationCode) {
        // Unlike the send paths, progress is shown in onPreExecute, and every result callback
        // hides it again.
        ComicApi.bindPhone(deviceId, areaId, telephone, type, verificationCode, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onCustomException(String errorCode,String message) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
            }

            @Override
            public void onSuccess(HashMap<String, Object> map) {
                hideCircularProgress();
                // Only "isSuccess" equal to 1 counts as bound. Any other value hides the progress
                // indicator but leaves the screen open with no message.
                if (map != null && map.get("isSuccess") != null) {
                    if (Integer.parseInt(map.get("isSuccess").toString()) == 1) {
                        showToastMessage(StringUtils.toSafeString(getString(R.string.str_bind_success)));

                        // The stored session user gets the new telephone, so other screens reading
                        // UserSession see the bound number without another fetch. If no user is
                        // stored, the screen still closes.
                        MHRUserBean userBean = UserSession.fetchUser();
                        if (userBean != null) {
                            userBean.setTelephone(telephone);
                            UserSession.saveUser(userBean);
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhoneWithKey(String areaId, final String telephone, int type, String verificationCode,
                                  String deviceId, String fromAreaCode, String fromTelephone, String key) {
        // This variant also sends the previous area code, telephone and key taken from
        // registerUser. Its success handling matches bindPhone: toast, update the stored
        // telephone, then finish.
        ComicApi.modifyBindPhone(areaId, telephone, type, verificationCode, deviceId, fromAreaCode, fromTelephone, key,
                new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onCustomException(String errorCode,String message) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message),
                        ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(e.getErrorMessage()),
                            ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
            }

            @Override
            public void onSuccess(HashMap<String, Object> map) {
                hideCircularProgress();
                if (map != null && map.get("isSuccess") != null) {
                    if (Integer.parseInt(map.get("isSuccess").toString()) == 1) {
                        showToastMessage(StringUtils.toSafeString(getString(R.string.str_bind_success)));

                        MHRUserBean userBean = UserSession.fetchUser();
                        if (userBean != null) {
                            userBean.setTelephone(telephone);
                            UserSession.saveUser(userBean);
                        }
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_phone_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        areaLayout.setOnClickListener(createClickListener());
        codeInput.setOnClickListener(createClickListener());
        sendCodeView.setOnClickListener(createClickListener());
        submitButton.setOnClickListener(createClickListener());
        // The submit button starts disabled while the code field is empty; the watcher below then
        // tracks the code field only, not the phone field.
        if (StringUtils.isEmpty(codeInput.getText().toString())){
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.WHITE);
        }
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty code text gives the grey background and disables the button. Any text
                // gives the active background and enables it.
                if(codeInput.getText().toString().length()<1){
                    submitButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
                    submitButton.setTextColor(Color.WHITE);
                    submitButton.setEnabled(false);
                }else {
                    submitButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
                    submitButton.setTextColor(Color.WHITE);
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        // The layout also holds nickname and password rows; both are hidden so only area, phone
        // and code remain.
        findViewById(R.id.rl_nickname).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_left);
        areaCodeView = (TextView) findViewById(R.id.tv_area);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        findViewById(R.id.rl_password).setVisibility(View.GONE);
        sendCodeView = (TextView) findViewById(R.id.tv_send_child);
        // Sets the underline flag on the "send code" text's Paint.
        sendCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        submitButton = (Button) findViewById(R.id.btn_verification);
        submitButton.setTextColor(Color.WHITE);
        tipView = (TextView) findViewById(R.id.tv_verification);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        // initContent runs last because it writes to the title, back and submit views bound above.
        initContent();
    }

    protected void initContent() {
        backButton.setImageResource(R.mipmap.icon_black_back);
        // 60 000 ms with 1 000 ms ticks, so the button counts down from about 59 s and is
        // clickable again when onFinish runs.
        countDownTimer = new SendCodeTimer(60 * 1000, 1000);
        registerUser = (RegisterUserBean) getIntent().getSerializableExtra("fansRefresh");
        titleView.setText("綁定手機號碼");
        submitButton.setText("完成綁定");
        // Read here once per screen. A preference change while the screen is open does not take
        // effect until it is recreated.
        codeType = ConfigStore.getIntPrefOrDefault("register_rule", 1);
    }

    /**
     * Returns a new listener per call; each one dispatches only on the clicked view's id.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                } else if (v.getId() == R.id.rl_area) {
                    Intent intent = new Intent(PhoneBindingActivity.this, AccountAreaActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_AREA);
                } else if (v.getId() == R.id.et_content_child) {
                } else if (v.getId() == R.id.tv_send_child) {
                    // An empty phone number stops the flow with a toast before any request.
                    // Otherwise the registration check runs and decides whether a code is sent.
                    if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                        ToastUtils.showToastMessage(StringUtils.toSafeString(getString(R.string.str_input_null)));
                        return;
                    }
                    checkPhoneRegistered();
                } else if (v.getId() == R.id.btn_verification) {
                    // A bean from the Intent selects the modify request with the old binding's
                    // details; without one, a plain bind is sent. Both use the same fixed device
                    // id string and the current codeType.
                    if (registerUser != null){
                        bindPhoneWithKey(getAreaCode(),
                                StringUtils.toSafeString(phoneInput.getText().toString()), codeType,
                                StringUtils.toSafeString(codeInput.getText().toString()), "YOUR_APP_KEY",
                                StringUtils.toSafeString(registerUser.getAreaCode()),
                                StringUtils.toSafeString(registerUser.getTelephone()),
                                StringUtils.toSafeString(registerUser.getKey()));
                    } else {
                        bindPhone("YOUR_APP_KEY", getAreaCode(),
                                StringUtils.toSafeString(phoneInput.getText().toString()), codeType,
                                StringUtils.toSafeString(codeInput.getText().toString()));
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area picker reports with RESULT_AREA_CODE rather than RESULT_OK. The "area_code"
        // text it returns is what getAreaCode later parses.
        if(resultCode == AccountAreaActivity.RESULT_AREA_CODE){
            // Assumes the picker always supplies an Intent with extras when it returns
            // RESULT_AREA_CODE.
            Bundle bundle = data.getExtras();
            String name = bundle.getString("area_code");
            areaCodeView.setText(StringUtils.toSafeString(name));
        }
    }

    /**
     * 计时器
     */
    private class SendCodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the text clickable again once the minute is
            // over.
            sendCodeView.setText(StringUtils.toSafeString(getString(R.string.str_get_identifying_code)));
            sendCodeView.setClickable(true);
        }

        /**
         * Stops the countdown and re-enables clicks but keeps the current label, so a mid-count
         * "NN s" remains visible.
         */
        public void cancelAndReset() {
            cancel();
            sendCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called once per second. Integer division truncates, so 59 500 ms shows "59 s".
            // Clickability is turned off again on every tick, so the view cannot be re-enabled in
            // between.
            sendCodeView.setClickable(false);
            sendCodeView.setText(millisUntilFinished / 1000 + " s");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from touching views after the activity is gone.
        countDownTimer.cancelAndReset();
    }
}
