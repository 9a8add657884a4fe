/*
 * Sets a new password for an account, in one of two modes chosen by whether the launching Intent
 * carries a RegisterUserBean under "fansRefresh". Without that bean, the screen resets the
 * password for the phone number passed as "phoneResetPassword" through ComicApi.changePassword.
 * With it, the typed password is written into the bean and sent to ComicApi.register. A successful
 * registration stores the returned user in UserSession and broadcasts it to this app's own package
 * before the screen closes. initViews binds the widgets and then calls initContent. initListeners
 * relies on those bindings already being in place.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 功能: 密码设置
 */
public class PasswordSetupActivity extends BaseActivity {

    /**
     * Bound by id in initViews; every other method here dereferences them without a null check, so
     * they must be set before initContent, initListeners or any click arrives.
     */
    private TextView titleView;
    private ImageView backButton;
    private EditText passwordInput;
    private CheckBox showPasswordCheckBox;
    private Button submitButton;
    private TextView agreementView;

    /**
     * Non-null only when the Intent had a "fansRefresh" extra. Its presence selects registration
     * over password reset, both in initContent's labels and in the submit branch of the click
     * handler.
     */
    private RegisterUserBean registerUser;
    /**
     * The initializer is replaced in initContent by the "phoneResetPassword" extra, which becomes
     * null if that extra is absent; only submitResetPassword reads this field.
     */
    private String phoneNumber = "";

    /**
     * Reads both Intent extras, then sets up the title, submit label and agreement line for the
     * chosen mode. In reset mode the agreement line is hidden, so it cannot receive taps.
     */
    private void initContent() {
        registerUser = (RegisterUserBean) getIntent().getSerializableExtra("fansRefresh");
        phoneNumber = getIntent().getStringExtra("phoneResetPassword");
        backButton.setImageResource(R.mipmap.icon_black_back);
        if (registerUser == null) {
            titleView.setText(StringUtils.toSafeString(getString(R.string.str_setting_new_password)));
            submitButton.setText("確認修改");
            agreementView.setVisibility(View.GONE);
        } else {
            agreementView.setVisibility(View.VISIBLE);
            titleView.setText(StringUtils.toSafeString(getString(R.string.str_self_reg)));
            // The agreement text goes through Html.fromHtml so that the agreement name gets its
            // own colour; tapping this view opens the clause page in the tv_verification branch
            // below.
            agreementView.setText(Html.fromHtml("注册即视为同意<font color=\"#2dbcff\">《漫画人用户协议》</font"));
            submitButton.setText(StringUtils.toSafeString(getString(R.string.str_register_done)));
        }
    }

    /**
     * 提交重置密码
     */
    private void submitResetPassword(String password) {
        // The progress indicator is shown once here, and each of the three callbacks hides it, so
        // every outcome clears it.
        showCircularProgress();
        ComicApi.changePassword(phoneNumber, password, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onCustomException(String errorCode, String message) {
                hideCircularProgress();
                showToastMessage(StringUtils.toSafeString(message));
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
                if (e != null) {
                    showToastMessage(StringUtils.toSafeString(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(HashMap<String, Object> map) {
                hideCircularProgress();
                if (map != null) {
                    // "isSuccess" is read through toString and parsed as an int; 1 closes the
                    // screen. The "mes" text is toasted afterwards on any parsed value, so the
                    // server's message appears on both success and rejection.
                    if (Integer.parseInt(map.get("isSuccess").toString()) == 1) {
                        finish();
                    }
                    if (map.get("mes") != null) {
                        showToastMessage(StringUtils.toSafeString(map.get("mes").toString()));
                    }
                }
            }
        });
    }

    /**
     * 提交用户注册
     */
    private void submitRegistration(RegisterUserBean registerUser) {
        // Nothing is shown or sent without a bean, so the progress indicator is never left up by
        // this early return.
        if (registerUser == null) {
            return;
        }

        showCircularProgress();
        ComicApi.register(registerUser, new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onCustomException(String errorCode, String message) {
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
            public void onAsyncPreSuccess(MHRUserBean user) {
                // Marks the returned user with type 1 and saves it to UserSession before
                // delegating to the superclass. The stored session already holds the new account
                // when onSuccess broadcasts it.
                if (user != null) {
                    user.setUserType(1);
                    UserSession.saveUser(user);
                }
                super.onAsyncPreSuccess(user);
            }

            @Override
            public void onSuccess(MHRUserBean user) {
                hideCircularProgress();
                // With a null user, the progress indicator is hidden but no broadcast is sent and
                // the screen stays open.
                if (user != null){
                    broadcastLoginSuccess(user,getResources().getString(R.string.str_register_and_login));
                }
            }
        });
    }

    /**
     * Announces a completed login with the user as payload, then closes this screen. The message
     * is attached to the user before it goes into the Bundle, so receivers read it from the same
     * object.
     */
    private void broadcastLoginSuccess(MHRUserBean user, String message) {
        // Static flag set before the broadcast, read elsewhere as a request for the home screen to
        // reload.
        HomeModularFragment.sNeedsRefresh = true;
        Intent intent = new Intent();
        intent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
        // Restricting the Intent to this package means that only receivers inside this app get the
        // serialized user.
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        user.setMessage(message);
        bundle.putSerializable("loginSuccess", user);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_password_setup;
    }

    @Override
    protected void initData(Bundle instance) {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        submitButton.setOnClickListener(createClickListener());
        agreementView.setOnClickListener(createClickListener());
        showPasswordCheckBox.setOnClickListener(createClickListener());
        // The submit button starts disabled when the field is empty; from then on the watcher
        // below keeps it in step with the field.
        if (StringUtils.isEmpty(passwordInput.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.WHITE);
        }
        passwordInput.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {
                                                      // Length below 1 means empty: grey background and
                                                      // disabled. Any character switches to the active
                                                      // background and enables the button. The text colour
                                                      // is white in both branches.
                                                      if (passwordInput.getText().toString().length() < 1) {
                                                          submitButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
                                                          submitButton.setEnabled(false);
                                                          submitButton.setTextColor(Color.WHITE);
                                                      } else {
                                                          submitButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
                                                          submitButton.setEnabled(true);
                                                          submitButton.setTextColor(Color.WHITE);
                                                      }
                                                  }
                                              }
        );
    }

    @Override
    protected void initViews() {
        // The title bar colour is set before the views are looked up. initContent is called last
        // because it writes to the views bound here.
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_left);
        passwordInput = (EditText) findViewById(R.id.et_password_input);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_password_forget);
        submitButton = (Button) findViewById(R.id.btn_verification);
        agreementView = (TextView) findViewById(R.id.tv_verification);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        initContent();
    }

    /**
     * Each call returns a new listener, and all four views in initListeners get their own
     * instance. Each one dispatches purely on the clicked view's id.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                } else if (v.getId() == R.id.btn_verification) {
                    // This repeats the empty check, although the watcher already disables the
                    // button on empty text, and it shows a toast instead of sending a request.
                    if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                        showToastMessage(getString(R.string.str_input_null));
                        return;
                    }

                    // The same registerUser field that picked the labels in initContent picks the
                    // request here. Reset sends only the password, while registration first stores
                    // the password in the bean and sends the whole bean.
                    if (registerUser == null) {
                        submitResetPassword(passwordInput.getText().toString());
                    } else {
                        registerUser.setUserPassword(passwordInput.getText().toString());
                        submitRegistration(registerUser);
                    }
                } else if (v.getId() == R.id.tv_verification) {
                    Intent intent = new Intent(PasswordSetupActivity.this, MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_CLAUSE);
                    startActivity(intent);

                } else if (v.getId() == R.id.cb_password_forget) {
                    // The checkbox has already toggled itself by the time onClick runs, so
                    // isChecked gives the new state. Checked shows the plain text; unchecked masks
                    // it.
                    if (showPasswordCheckBox.isChecked()) {
                        showPasswordCheckBox.setChecked(true);
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        showPasswordCheckBox.setChecked(false);
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Puts the cursor back at the end of the text after the transformation method
                    // changes.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
            }
        };
    }

}
