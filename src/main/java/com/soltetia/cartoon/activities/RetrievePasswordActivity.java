/*
 * Runs a password recovery flow in steps inside one layout, switching which sub-layouts are
 * visible. The first step sends an account, a typed captcha and the captcha key held in
 * codeButton's tag to ComicApi.forgotPassword. A reply without an area code shows an email-sent
 * notice; one with an area code stores areaCode and account, shows the code and password fields
 * and sends a code at once. The next button acts by whether verificationCodeLayout is visible:
 * later it verifies the code and passes the returned key with the new password to
 * ComicApi.resetPhonePwd. EmailCountTimer blocks resending between sends.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import com.soltetia.cartoon.bean.GetForgotPasswordBean;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.bean.VerificationCodeBean;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 找回密码界面
 */
public class RetrievePasswordActivity extends BaseActivity {

    /**
     * Shows the captcha image as its background. Its tag holds the captcha key set by loadCaptcha,
     * and tapping it requests a new captcha.
     */
    private Button codeButton;                          // 验证码
    private EditText accountInput,                      // 账号邮箱输入框
            codeInput;                                  // 验证码输入框
    private Button nextButton;                          // 下一步按钮
    /**
     * childContentInput receives the code sent by phone or email, and passwordInput receives the
     * new password.
     */
    private EditText passwordInput, childContentInput;  // 新密码和发送码框
    private View accountInputLayout;                    // 账号邮箱所在布局
    /**
     * Set only when requestPasswordRecovery succeeds with an area code. Both resendCode and the
     * second step read them, so they are null before that.
     */
    private String areaCode, account;                   // 区号和手机号
    private TextView titleView, serviceLink;            // 标题TextView，联系客服
    private EmailCountTimer countTimer;
    private TextView emailRemindText, resendText;
    private ImageView backButton;
    private RelativeLayout retrieveLayout, codeInputLayout, verificationCodeLayout,
            passwordLayout, emailRemindLayout;
    /**
     * Read from the "register_rule" preference, with a default of 1. Values of 0 or less send
     * codes through sendPhoneCode and larger values through sendEmailCode; the same value is also
     * passed as provider when the code is verified.
     */
    private int verificationMode;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from writing to resendText after the screen is
        // gone.
        countTimer.restoreButton();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        findViewById(R.id.btn_back).setOnClickListener(createClickListener());
        nextButton.setOnClickListener(createClickListener());
        codeButton.setOnClickListener(createClickListener());
        serviceLink.setOnClickListener(createClickListener());
        resendText.setOnClickListener(createClickListener());
        // The next button starts disabled while the account field is empty; the watcher below
        // changes that as text is typed.
        if (StringUtils.isEmpty(accountInput.getText().toString())) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(-1);
        }
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty account field gives a grey background and a disabled button; any text
                // switches to the active background and enables it. The text colour is set to the
                // same value in both branches.
                if (accountInput.getText().toString().length() < 1) {
                    nextButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
                    nextButton.setTextColor(-1);
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
                    nextButton.setTextColor(-1);
                    nextButton.setEnabled(true);
                }

            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_left);
        accountInputLayout = findViewById(R.id.rl_account_input);
        retrieveLayout = findViewById(R.id.rl_retrieve_password);
        accountInput = findViewById(R.id.et_input);
        codeInput = findViewById(R.id.et_code_input);
        codeButton = findViewById(R.id.btn_code);
        nextButton = findViewById(R.id.btn_verification);
        serviceLink = findViewById(R.id.tv_verification);
        codeInputLayout = findViewById(R.id.rl_code_input);
        verificationCodeLayout = findViewById(R.id.rl_verification_code);
        passwordLayout = findViewById(R.id.rl_password);
        resendText = findViewById(R.id.tv_send_child);
        resendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        childContentInput = findViewById(R.id.et_content_child);
        passwordInput = findViewById(R.id.et_password);
        emailRemindLayout = findViewById(R.id.rl_email_remind);
        emailRemindText = findViewById(R.id.tv_email_remind);
        // The timer runs 60000 ms in total with one tick per 1000 ms, so the resend link counts
        // down for about sixty seconds.
        countTimer = new EmailCountTimer(60000, 1000);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        nextButton.setTextColor(-1);
        // The first step is laid out before initDefaults loads the captcha and the
        // customer-service settings.
        showAccountStep();
        initDefaults();
    }

    private void initDefaults() {
        backButton.setImageResource(R.mipmap.icon_black_back);
        nextButton.setText(StringUtils.safeString(getString(R.string.str_next)));
        serviceLink.setText(StringUtils.safeString(getString(R.string.str_connection_customer_service)));
        verificationMode = ConfigStore.getIntPrefOrDefault("register_rule", 1);
        // A captcha is requested at once, because the first step cannot be submitted meaningfully
        // without its key.
        loadCaptcha();
        loadServiceConfig();
    }

    /*
     * 设置联系客服相关配置
     * */
    private void loadServiceConfig() {
        // Reads the cached global config. Without it the link gets no tag, and the click handler
        // falls back to the feedback screen.
        GlobalConfigBean bean = (GlobalConfigBean) SerializedCache.read("GlobalConfigBean");
        if (bean == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("uri", StringUtils.safeString(bean.getOpinionConfig().getH5PageUrl()));
        // isReady is stored as text and parsed back to an int on click; 1 opens the web page,
        // while 0 opens the feedback screen.
        map.put("isReady", bean.getOpinionConfig().getIsH5PageReady() + "");
        serviceLink.setTag(map);
    }

    /**
     * 重新发送码，需要判断是什么发送码
     */
    private void resendCode() {
        // The mode read in initDefaults picks the channel: 0 or less sends the code by phone,
        // anything else goes through sendEmailCode.
        if (verificationMode <= 0) {
            try {
                sendPhoneCode(areaCode, account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendEmailCode(areaCode, account);
        }
        // The countdown starts right after either request is sent, before any reply, so the resend
        // link stays locked for the full minute even if sending fails.
        countTimer.start();
    }

    /**
     * 显示邮件发送提醒界面
     */
    private void showEmailSent(String account) {
        // Hides the form and the next button and leaves only the notice, so the flow has no
        // further step from here except leaving the screen.
        retrieveLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        emailRemindLayout.setVisibility(View.VISIBLE);
        titleView.setText(StringUtils.safeString(getString(R.string.str_send_ok)));
        // The notice puts the account on its own line between two localized lines.
        emailRemindText.setText(StringUtils.safeString(getString(R.string.str_send_email_remind)) + "\n" +
                account + "\n" + StringUtils.safeString(getString(R.string.str_send_email_remind_login)));
    }

    /**
     * 展示账号输入布局和相应操作布局
     */
    private void showAccountStep() {
        // Shows the captcha input and hides the code and password layouts; the next button reads
        // the hidden verificationCodeLayout to know it is in the first step.
        retrieveLayout.setVisibility(View.VISIBLE);
        emailRemindLayout.setVisibility(View.GONE);
        accountInput.setVisibility(View.VISIBLE);
        serviceLink.setVisibility(View.GONE);
        codeInputLayout.setVisibility(View.VISIBLE);
        verificationCodeLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        nextButton.setText(StringUtils.safeString(getString(R.string.str_password_get)));
        titleView.setText(StringUtils.safeString(getString(R.string.str_password_get)));
    }

    /**
     * 展示验证码和密码的输入布局
     */
    private void showPasswordStep() {
        retrieveLayout.setVisibility(View.VISIBLE);
        emailRemindLayout.setVisibility(View.GONE);
        accountInput.setVisibility(View.GONE);
        accountInputLayout.setVisibility(View.GONE);
        serviceLink.setVisibility(View.GONE);
        codeInputLayout.setVisibility(View.GONE);
        // Making verificationCodeLayout visible switches the next button's click handling to its
        // second-step branch.
        verificationCodeLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        nextButton.setText(StringUtils.safeString(getString(R.string.str_password_get)));
        titleView.setText(StringUtils.safeString(getString(R.string.str_password_get)));
    }

    /**
     * 提交找回密码请求
     */
    private void requestPasswordRecovery(final String account, String captcha, String code, int start) {
        showCircularProgress();
        // The arguments are the account, the captcha text the user typed, the captcha key from
        // codeButton's tag, and the start flag worked out in the click handler.
        ComicApi.forgotPassword(account, captcha, code, start, new MHRCallbackListener<GetForgotPasswordBean>() {
            @Override
            public void onCustomException(String code, String msg) {
                hideCircularProgress();
                showToastMessage(StringUtils.safeString(msg));
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    showToastMessage(StringUtils.safeString(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(GetForgotPasswordBean bean) {
                hideCircularProgress();
                if (bean != null) {
                    if (bean.getIsSuccess() == 1) {
                        // A successful reply with an empty area code leads to the email notice; a
                        // non-empty one continues with a code sent to the phone.
                        if (StringUtils.isEmpty(bean.getAreaCode())) {
                            showEmailSent(account);
                        } else {
                            showPasswordStep();
                            // areaCode and account are saved before resendCode, which reads them
                            // to send the first code and start the countdown.
                            areaCode = bean.getAreaCode();
                            RetrievePasswordActivity.this.account = account;
                            resendCode();
                        }
                    }
                    // The server message is toasted whether or not the request succeeded.
                    showToastMessage(StringUtils.safeString(bean.getMes()));
                }
            }
        });
    }

    /**
     * 开始重置密码
     */
    private void resetPassword(RegisterUserBean userBean) {
        // Hides any progress indicator before returning, so a null bean leaves nothing spinning.
        if (userBean == null) {
            hideCircularProgress();
            return;
        }
        showCircularProgress();
        ComicApi.resetPhonePwd(userBean.getKey(), userBean.getAreaCode(), userBean.getTelephone(), userBean.getUserPassword(), new MHRCallbackListener<GetForgotPasswordBean>() {
            @Override
            public void onCustomException(String code, String msg) {
                hideCircularProgress();
                showToastMessage(StringUtils.safeString(msg));
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    showToastMessage(StringUtils.safeString(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(GetForgotPasswordBean bean) {
                hideCircularProgress();
                if (bean != null) {
                    // Only isSuccess equal to 1 closes the screen, and the server message is
                    // toasted either way.
                    if (bean.getIsSuccess() == 1) {
                        finish();
                    }
                    showToastMessage(StringUtils.safeString(bean.getMes()));
                }
            }
        });
    }

    /**
     * 根据手机号发送修改密码验证码
     */
    private void sendPhoneCode(String areaCode, String phoneNumber) {
        ComicApi.sendPhoneCode(areaCode, phoneNumber, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data == null) return;
                // isSuccess is read as text and parsed; only 1 shows the "sent" notice, and any
                // other value shows nothing.
                if (data.get("isSuccess") != null && Integer.parseInt(data.get("isSuccess").toString()) == 1) {
                    ToastUtils.showDefaultToast(RetrievePasswordActivity.this, getString(R.string.str_code_send_phone));
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

        });
    }

    /**
     * 加载验证码
     */
    private void loadCaptcha() {
        ComicApi.getVerificationCode(new MHRCallbackListener<VerificationCodeBean>() {

            @Override
            public void onSuccess(VerificationCodeBean bean) {
                // Without a bean or an image, the button keeps the placeholder set in
                // onPreExecute.
                if (bean == null || bean.getVerificationCodeImage() == null) return;
                Drawable drawable = BitmapUtils2.toDrawable(bean.getVerificationCodeImage());
                if (drawable != null) {
                    // The key is stored only after the image decodes, which keeps the tag and the
                    // shown captcha in step.
                    codeButton.setTag(StringUtils.safeString(bean.getKey()));
                    // The button text is cleared so that only the captcha image shows.
                    codeButton.setText("");
                    codeButton.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                showToastMessage(StringUtils.safeString(msg));
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    showToastMessage(StringUtils.safeString(e.getErrorMessage()));
                }
            }

            @Override
            public void onPreExecute() {
                // A placeholder background replaces the old captcha while the new one loads.
                codeButton.setBackgroundResource(R.mipmap.icon_code_onclick);
                super.onPreExecute();
            }
        });
    }

    /**
     * 校验验证码，成功后重置密码
     */
    private void verifyCodeAndReset(final String areaId, final String num, int provider, String code, String key) {
        // provider is verificationMode, and key is the fixed string passed in by the click
        // handler.
        ComicApi.verifyPhoneCode(areaId, num, provider, code, key, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onPreExecute() {
                // The progress indicator shown here stays up on success; resetPassword shows it
                // again and hides it when the reset reply arrives.
                showCircularProgress();
            }

            @Override
            public void onCustomException(String code, String msg) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> map) {
                // A reply without a non-empty "key" ends the flow here, with the progress hidden
                // and no message shown.
                if (map == null || map.get("key") == null || StringUtils.isEmpty(map.get("key"))) {
                    hideCircularProgress();
                    return;
                }
                RegisterUserBean userBean = new RegisterUserBean();
                userBean.setAreaCode(areaId);
                // The telephone is the account stored by requestPasswordRecovery, and the key is
                // the one just returned by the server.
                userBean.setTelephone(account);
                userBean.setKey(map.get("key"));
                // The new password is read when the verification reply arrives, so edits made
                // during the request are included.
                userBean.setUserPassword(passwordInput.getText().toString());
                resetPassword(userBean);
            }

        });
    }

    /**
     * 创建点击监听
     */
    private View.OnClickListener createClickListener() {
        // Every click-wired view uses an instance of this listener, which branches on the view id;
        // each call builds a new instance.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (v.getId() == R.id.iv_left || v.getId() == R.id.btn_back) {
                    finish();
                } else if (v.getId() == R.id.tv_verification) {
                    // isReady stays 0 when no config tag was set, which sends the user to
                    // FeedbackActivity.
                    int isReady = 0;
                    if (serviceLink.getTag() != null) {
                        HashMap<String, String> config = (HashMap<String, String>) serviceLink.getTag();
                        isReady = Integer.parseInt(String.valueOf(config.get("isReady")));
                        url = String.valueOf(config.get("uri"));
                    }
                    Intent intent;
                    if (isReady <= 0) {
                        intent = new Intent(RetrievePasswordActivity.this, FeedbackActivity.class);
                    } else {
                        intent = new Intent(RetrievePasswordActivity.this, MHRWebActivity.class);
                        intent.putExtra("webType", MHRWebActivity.WEB_TYPE_FEEDBACK);
                        intent.putExtra("webAdUrl", url);
                    }
                    startActivity(intent);
                } else if (v.getId() == R.id.btn_verification) {
                    // The branch depends on which step is visible: the second step verifies the
                    // code, and the first asks for recovery.
                    if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
                        if (StringUtils.isEmptyText(childContentInput.getText())
                                || StringUtils.isEmptyText(passwordInput.getText())) {
                            ToastUtils.showDefaultToast(RetrievePasswordActivity.this, StringUtils.safeString(getString(R.string.str_input_null)));
                        } else {
                            // The code and the new password must both be filled in; the code is
                            // then checked against the stored areaCode and account.
                            verifyCodeAndReset(areaCode, account, verificationMode, StringUtils.safeString(childContentInput.getText().toString()), "YOUR_SMS_APP_KEY");
                        }
                    } else {
                        if (StringUtils.isEmpty(accountInput.getText().toString())
                                || StringUtils.isEmpty(codeInput.getText().toString())) {
                            ToastUtils.showDefaultToast(RetrievePasswordActivity.this, StringUtils.safeString(getString(R.string.str_input_message_not_null)));
                        } else {
                            // start becomes 1 when StringUtils.matchesAccountFormat accepts the
                            // account text and is 0 otherwise; it is passed on to forgotPassword.
                            int start = 0;
                            if (StringUtils.matchesAccountFormat(accountInput.getText().toString())) {
                                start = 1;
                            }
                            // url is reused to carry the captcha key from codeButton's tag; it
                            // stays empty if no captcha has loaded.
                            if (codeButton.getTag() != null) {
                                url = codeButton.getTag().toString();
                            }
                            requestPasswordRecovery(accountInput.getText()
                                    .toString(), codeInput.getText().toString(), url, start);
                        }
                    }
                } else if (v.getId() == R.id.btn_code) {
                    // Tapping the captcha image loads a fresh captcha along with a new key.
                    loadCaptcha();
                } else if (v.getId() == R.id.tv_send_child) {
                    // The resend link only responds while the timer leaves it clickable.
                    resendCode();
                }
            }
        };
    }


    /**
     * 发送邮件验证码或手机验证码
     */
    private void sendEmailCode(String areaCode, String email) {
        // Sends through ComicApi.sendAdultPhoneCode with the stored area code and account. Its
        // replies are handled like those of sendPhoneCode: only isSuccess 1 shows the sent notice.
        ComicApi.sendAdultPhoneCode(areaCode, email, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (data == null) return;
                if (data.get("isSuccess") != null && Integer.parseInt(data.get("isSuccess").toString()) == 1) {
                    ToastUtils.showDefaultToast(RetrievePasswordActivity.this, getString(R.string.str_code_send_phone));
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                ToastUtils.showAppTypedToast(StringUtils.safeString(msg), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                if (e != null) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

        });
    }

    /**
     * Counts down on resendText after each send. It makes the link unclickable on every tick and
     * clickable again when it finishes or is cancelled.
     */
    private class EmailCountTimer extends CountDownTimer {

        public EmailCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Cancels the countdown and unlocks the link, but leaves its last countdown text in place.
         */
        public void restoreButton() {
            cancel();
            resendText.setClickable(true);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the link text is restored and the link is unlocked.
            resendText.setText(StringUtils.safeString(getString(R.string.str_get_identifying_code)));
            resendText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendText.setClickable(false);
            // Integer division drops the remainder, so 42300 ms left shows as "42 s".
            resendText.setText(millisUntilFinished / 1000 + " s");
        }
    }
}
