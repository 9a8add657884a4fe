/*
 * A login screen that sends the account and password to ComicApi.login. The login button is
 * enabled only while the account field has text. A clear icon empties both the field and the
 * stored "user_name" preference, and the stored name prefills the field when the screen opens. On
 * success, onAsyncPreSuccess saves the user and name, while onSuccess hides the progress dialog,
 * broadcasts the user within this app's package and closes the screen. The register link opens the
 * email or phone registration screen according to the "register_mode" preference.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.EventTracker;

public class LoginActivity extends BaseActivity {
    public static final int loginRequestCode = 302;

    private ImageView backView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView forgetPasswordView;
    private TextView registerView;
    private ImageView clearButton;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login_renew;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(createClickListener());
        loginButton.setOnClickListener(createClickListener());
        forgetPasswordView.setOnClickListener(createClickListener());
        registerView.setOnClickListener(createClickListener());
        clearButton.setOnClickListener(createClickListener());

        // The initial button state is set here because the text watcher below fires only on later
        // edits, and restoreUserName may already have filled the field.
        if(StringUtils.isEmpty(accountInput.getText().toString())) {
            loginButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
            loginButton.setTextColor(Color.WHITE);
            loginButton.setEnabled(false);
        }else {
            loginButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
            loginButton.setTextColor(Color.WHITE);
            loginButton.setEnabled(true);
        }
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows exactly while the account field is non-empty.
                if(s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the account field decides the button state; the password is checked again
                // in the click handler.
                if(accountInput.getText().toString().length() < 1) {
                    loginButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setEnabled(false);
                }else {
                    loginButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        backView = (ImageView) findViewById(R.id.iv_left);
        clearButton = (ImageView) findViewById(R.id.iv_et_cancel);
        accountInput = (EditText) findViewById(R.id.et_account_input);
        passwordInput = (EditText) findViewById(R.id.et_password_input);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPasswordView = (TextView) findViewById(R.id.tv_password_forget);
        registerView = (TextView) findViewById(R.id.tv_right);
        registerView.setVisibility(View.VISIBLE);
        registerView.setText("立即註冊");
        registerView.setTextColor(Color.parseColor("#3F3F3F"));

        backView.setVisibility(View.VISIBLE);

        restoreUserName();

        // An optional "loginToast" extra is shown as a toast when the screen opens.
        String toastMessage = getIntent().getStringExtra("loginToast");
        if(!StringUtils.isEmpty(toastMessage)) {
            showToastMessage(toastMessage);
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.btn_login) {
                    String userName = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    // Both empty checks show the same message, and no request is sent.
                    if (StringUtils.isEmpty(userName)) {
                        ToastUtils.showAppTypedToast(LoginActivity.this.getResources().getString(R.string.str_input_null), ToastUtils.ToastPersonType.NONE);
                    } else if (StringUtils.isEmpty(password)) {
                        ToastUtils.showAppTypedToast(LoginActivity.this.getResources().getString(R.string.str_input_null), ToastUtils.ToastPersonType.NONE);
                    } else {
                        // The attempt is tracked right after the request is started, not after it
                        // completes.
                        login(userName, password);
                        EventTracker.trackLoginAttempt(LoginActivity.this);
                    }
                } else if (id == R.id.tv_password_forget) {
                    Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                    startActivity(intent);
                } else if (id == R.id.tv_right) {
                    // A "register_mode" of 1 opens email registration; any other value, including
                    // the default 0, opens phone registration. This screen then finishes, so going
                    // back from registration does not return here.
                    int mode = ConfigStore.getIntPrefOrDefault("register_mode", 0);
                    Intent intent;
                    if (mode == 1) {
                        intent = new Intent(LoginActivity.this, EmailRegisterActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, PhoneRegisterActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }else if (id == R.id.iv_et_cancel) {
                    if (accountInput != null) {
                        // The stored "user_name" preference is erased as well, so the next visit
                        // does not prefill the field.
                        accountInput.setText("");
                        clearButton.setVisibility(View.GONE);
                        ConfigStore.setStringPref("user_name", "");
                    }
                }
            }
        };
    }

    private void login(String username, String password) {
        // onSuccess, onCustomException and onFailure each hide this progress dialog.
        showCircularProgress();

        ComicApi.login(username, password, 1, new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onSuccess(MHRUserBean userBean) {
                hideCircularProgress();

                if (userBean != null) {
                    onLoginSuccess(userBean);
                } else {
                    ToastUtils.showAppTypedToast(getResources().getString(R.string.str_login_error), ToastUtils.ToastPersonType.FAILURE);
                }
                // Reported after every successful response, including a null bean; it is not
                // reported on errors.
                EventTracker.reportLoginFinished(LoginActivity.this, false);
            }

            @Override
            public void onAsyncPreSuccess(MHRUserBean userBean) {
                if(userBean != null) {
                    // The bean is marked with user type 1 and the name is persisted before saving
                    // the session; nullToEmpty stores "" in place of a null name.
                    userBean.setUserType(1);
                    ConfigStore.setStringPref("user_name", StringUtils.nullToEmpty(userBean.getUserName()));
                    UserSession.saveUser(userBean);
                }
                super.onAsyncPreSuccess(userBean);
            }

            @Override
            public void onCustomException(String errorCode, String errorMessage) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException ex) {
                hideCircularProgress();
                // A null exception dismisses the progress dialog without showing any toast.
                if (ex != null) {
                    String message = ex.getErrorMessage();
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(message), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    private void onLoginSuccess(MHRUserBean userBean) {
        HomeModularFragment.sNeedsRefresh = true;
        Intent broadcastIntent = new Intent();
        // setPackage limits delivery to receivers in this app's own package. The bean carries the
        // login-success message under the key "loginSuccess".
        broadcastIntent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
        broadcastIntent.setPackage(getPackageName());
        Bundle data = new Bundle();
        userBean.setMessage(getResources().getString(R.string.str_self_login_success));
        data.putSerializable("loginSuccess", userBean);
        broadcastIntent.putExtras(data);
        sendBroadcast(broadcastIntent);
        finish();
    }

    /**
     * Also sets the back icon. When a stored name prefills the field, the clear icon is shown
     * directly here, without relying on the text watcher.
     */
    protected void restoreUserName() {
        backView.setImageResource(R.mipmap.icon_black_back);

        String userName = ConfigStore.getStringPref("user_name");
        if(!StringUtils.isEmpty(userName)) {
            accountInput.setText(userName);
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
