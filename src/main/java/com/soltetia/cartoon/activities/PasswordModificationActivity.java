/*
 * Asks the signed-in user to confirm the current password before setting a new one. If the stored
 * user bean needs phone binding, a dialog first offers to go to PhoneBindingActivity; either
 * choice closes this screen. A non-empty password is sent to the server check. A non-empty "key"
 * in the response is forwarded to PasswordSetupActivity as "phoneResetPassword", and this screen
 * closes. A checkbox switches the input between masked and plain text, and a link opens
 * RetrievePasswordActivity.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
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
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.StringUtil;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.HttpRequestApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserInfoSave;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

public class PasswordModificationActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivLeft;
    private EditText passwordInput;
    private CheckBox forgetCheckBox;
    private Button verifyButton;
    private TextView verifyLink;
    private TextView remindText;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_password_modification;
    }

    @Override
    protected void initListeners() {
        ivLeft.setOnClickListener(createClickListener());
        verifyButton.setOnClickListener(createClickListener());
        verifyLink.setOnClickListener(createClickListener());
        forgetCheckBox.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        View rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.color_cr_4);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        passwordInput = (EditText) findViewById(R.id.et_password_input);
        forgetCheckBox = (CheckBox) findViewById(R.id.cb_password_forget);
        verifyButton = (Button) findViewById(R.id.btn_verification);
        verifyLink = (TextView) findViewById(R.id.tv_verification);
        remindText = (TextView) findViewById(R.id.tv_password_remind);
        tvTitle.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        MHRUserBean userBean = UserInfoSave.getUserBean();
        if (null != userBean) {
            // The binding dialog is shown from initViews; closing it either way also finishes this
            // activity.
            if (userBean.getNeedBindPhone() == 1) {
                showBindPhoneDialog();
            }
        }
        setupTexts();
    }

    private void setupTexts() {
        ivLeft.setImageResource(R.mipmap.icon_black_back);
        // Every visible string passes through StringUtil.convertText before display.
        tvTitle.setText(StringUtil.convertText(getString(R.string.str_identifying_password)));
        verifyButton.setText(StringUtil.convertText(getString(R.string.str_next)));
        verifyLink.setText(StringUtil.convertText(getString(R.string.str_password_forget)) + "？");
        remindText.setText(StringUtil.convertText(getString(R.string.str_password_review_remind)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void verifyPassword(String password) {
        // The progress indicator is hidden in every callback. A successful response without a
        // non-empty "key" only hides it and leaves the user on this screen.
        showCircularProgress();
        HttpRequestApi.checkPassword(password, new MHRCallbackListener<HashMap<String, String>>() {

            @Override
            public void onCustomException(String code, String message) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtil.convertText(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException exception) {
                hideCircularProgress();
                if (null != exception) {
                    ToastUtils.showAppTypedToast(StringUtil.convertText(exception.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> entityBean) {
                hideCircularProgress();
                // The server-issued key, not the typed password, is what PasswordSetupActivity
                // receives. This screen finishes so that Back does not return to it.
                if (null != entityBean && !StringUtil.isEmpty(entityBean.get("key"))) {
                    Intent intent = new Intent(PasswordModificationActivity.this, PasswordSetupActivity.class);
                    intent.putExtra("phoneResetPassword", entityBean.get("key"));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void showBindPhoneDialog() {

        final DownloadDialog dialog = new DownloadDialog(this);
        dialog.setInfoText(getString(R.string.str_is_binding_phone));
        dialog.setLeftButton(getString(R.string.str_not_ed), getResources().getColor(R.color.color_4), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setRightButton(getString(R.string.str_confirm), getResources().getColor(R.color.color_8), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(PasswordModificationActivity.this, PhoneBindingActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                } else if (v.getId() == R.id.btn_verification) {
                    // An empty input shows a toast and sends no request.
                    if (StringUtil.isEmpty(passwordInput.getText().toString())) {
                        showToastMessage(getString(R.string.str_input_null));
                        return;
                    }
                    verifyPassword(passwordInput.getText().toString());
                } else if (v.getId() == R.id.tv_verification) {
                    Intent intent = new Intent(PasswordModificationActivity.this, RetrievePasswordActivity.class);
                    startActivity(intent);
                } else if (v.getId() == R.id.cb_password_forget) {
                    // Checked shows the password in plain text; unchecked masks it again.
                    if (forgetCheckBox.isChecked()) {
                        forgetCheckBox.setChecked(true);
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        forgetCheckBox.setChecked(false);
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Moves the cursor back to the end of the text after the display mode changes.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
            }
        };
    }
}
