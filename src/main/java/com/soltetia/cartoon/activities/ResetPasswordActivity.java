/*
 * Lets a user set a new password once an earlier step has produced a RegisterUserBean, which
 * arrives in the intent extra "phoneResetPassword". initViews binds the views and loads that bean
 * through initTitleAndData. initListeners then wires three things: the show-password toggle, a
 * text watcher that enables submission only while the password field holds text, and the submit
 * handler. Submitting writes the typed password into the shared userBean and sends it, with its
 * key, area code and telephone, to ComicApi.resetPhonePwd. The screen closes only when the reply
 * reports isSuccess equal to 1.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.text.Editable;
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
import com.soltetia.cartoon.bean.GetForgotPasswordBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

public class ResetPasswordActivity extends BaseActivity {
    private RegisterUserBean userBean;
    private ImageView backButton;
    private TextView titleView;
    private Button submitButton;
    private EditText passwordInput;
    private CheckBox showPasswordCheck;

    /**
     * 开始重置密码
     */
    private void resetPassword(RegisterUserBean userBean) {
        // A null bean returns before the progress indicator is shown, so nothing is left spinning.
        if (userBean == null) return;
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
                // With a null exception the progress is still hidden, but no message is shown.
                if (e != null) {
                    showToastMessage(StringUtils.safeString(e.getErrorMessage()));
                }
            }

            @Override
            public void onSuccess(GetForgotPasswordBean bean) {
                hideCircularProgress();
                if (bean != null) {
                    // Only isSuccess equal to 1 closes the screen; any other value keeps it open
                    // for another try. The server message is toasted in both cases.
                    if (bean.getIsSuccess() == 1) {
                        finish();
                    }
                    showToastMessage(StringUtils.safeString(bean.getMes()));
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                if (showPasswordCheck.isChecked()) {
                    showPasswordCheck.setChecked(true);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordCheck.setChecked(false);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end of the text; with 8 characters typed it lands at position 8.
                passwordInput.setSelection(passwordInput.getText()
                        .toString().length());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is still rejected here, as a guard beside the watcher that disables
                // the button while the field is empty.
                if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtils.showDefaultToast(ResetPasswordActivity.this, getString(R.string.str_input_null));
                } else {
                    // userBean comes only from the intent extra; without it there is no key or
                    // phone number to send, so a generic error is shown instead.
                    if (userBean == null) {
                        ToastUtils.showDefaultToast(ResetPasswordActivity.this, getString(R.string.str_err));
                        return;
                    }
                    // The password goes into the same bean object that resetPassword then reads
                    // its fields from.
                    userBean.setUserPassword(passwordInput.getText().toString());
                    resetPassword(userBean);
                }
            }
        });
        if (StringUtils.isEmpty(passwordInput.getText()
                .toString())) {
            submitButton.setEnabled(false);
        }
        // The submit button starts disabled whatever the field holds; only the watcher below
        // enables it, once a character is typed.
        submitButton.setEnabled(false);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length below 1 means empty, which gives a grey background and a disabled
                // button; any typed character switches to the active background and enables
                // submission.
                if (passwordInput.getText().toString().length() < 1) {
                    submitButton.setBackgroundResource(R.drawable.bg_phone_register_grey_btn);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_phone_register_btn);
                    submitButton.setEnabled(true);
                }

            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_left);
        passwordInput = findViewById(R.id.et_pwd_input);
        showPasswordCheck = findViewById(R.id.cb_password_forget);
        submitButton = findViewById(R.id.btn_verification);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // Runs after the views are found, so the title, back icon and button text land on bound
        // views, and userBean is ready before the submit handler reads it.
        initTitleAndData();
    }

    protected void initTitleAndData() {
        titleView.setText(StringUtils.safeString(getString(R.string.str_password_reset)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        submitButton.setText(StringUtils.safeString(getString(R.string.str_complete)));
        // Stays null when the extra is absent, and the submit handler reports that case as an
        // error.
        userBean = (RegisterUserBean) getIntent().getSerializableExtra("phoneResetPassword");
    }
}
