/*
 * Runs a login screen on top of BaseActivity. initViews looks up and styles the views, and
 * initListeners wires focus styling and one shared click dispatcher to them; initListeners reads
 * the fields initViews sets, so it depends on initViews having run first. Password and third-party
 * login both save the returned user to UserSession in onAsyncPreSuccess. Their onSuccess then
 * hands a non-null user to broadcastLoginSuccess, which notifies a package-scoped receiver and
 * closes the screen. loadUserInfo is a separate request that shares only the toast-on-error
 * pattern.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetUserInfoBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.GetUserInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.EventTracker;

/**
 * 说明：登录页
 */
@Deprecated
public class LoginActivityOld extends BaseActivity {

    private Button otherLoginOne;
    private Button otherLoginTwo;
    private Button otherLoginThird;
    private Button otherLoginFour;
    private Button otherLoginFive;
    private LinearLayout otherLoginLayout;
    private TextView forgetPasswordText;

    /**
     * Title-bar views, head image and the two inputs, all assigned in initViews and then reused by
     * the focus and click listeners.
     */
    private ImageView leftIcon;
    private TextView rightText;
    private TextView titleText;
    private SimpleDraweeView headImage;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;

    public static final int REQUEST_CODE_LOGIN = 302;

    /**
     * Layout resource for this screen; every id looked up in initViews must exist in it.
     */
    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    /**
     * Sets the head image to the account image. The password focus listener restores that same
     * image when the password field loses focus, so the screen starts in the account state.
     */
    private void styleLoginViews() {
        titleText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(R.mipmap.icon_black_back);
        rightText.setText(getResources().getString(R.string.str_self_reg));
        titleText.setText(getResources().getString(R.string.str_login));
        headImage.setBackgroundResource(R.mipmap.icon_account_input);
    }

    /**
     * Shows a progress indicator that onCustomException, onFailure and onSuccess each hide again.
     * onAsyncPreSuccess only persists the user.
     */
    private void loginWithPassword(String email, String password) {
        showCircularProgress();
        MHRCallbackListener<MHRUserBean> callback = new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onCustomException(String code, String errorMessage) {
                hideCircularProgress();
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException exception) {
                hideCircularProgress();
                // A null exception still hides the progress indicator, but no toast is shown.
                if (exception != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(exception.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onAsyncPreSuccess(MHRUserBean user) {
                // A null user is not saved; the superclass call still runs.
                if (user != null) {
                    // Type 1 marks a password login; loginWithThirdParty stores type 2 instead.
                    user.setUserType(1);
                    UserSession.saveUser(user);
                }
                super.onAsyncPreSuccess(user);
            }

            @Override
            public void onSuccess(MHRUserBean user) {
                hideCircularProgress();
                // A null result is reported as a generic login error rather than silently ignored.
                if (user != null) {
                    broadcastLoginSuccess(user);
                } else {
                    ToastUtils.showAppTypedToast(getResources().getString(R.string.str_login_error), ToastUtils.ToastPersonType.FAILURE);
                }
                // Runs for every onSuccess, whether the user was null or not, with false; the
                // third-party path passes true.
                EventTracker.trackLoginResult(LoginActivityOld.this, false);
            }
        };
        ComicApi.loginWithDefaults(email, password, callback);
    }

    /**
     * Sends the user to any receiver registered for this action string. setPackage limits delivery
     * to this app's own package.
     */
    private void broadcastLoginSuccess(MHRUserBean user) {
        Intent intent = new Intent();
        intent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        // Mutates the user object itself by setting the success message on it, before it is
        // serialized into the bundle.
        user.setMessage(getResources().getString(R.string.str_self_login_success));
        // The receiver must read the extra under this exact "loginSuccess" key and cast it back to
        // MHRUserBean.
        bundle.putSerializable("loginSuccess", user);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        // Closes the login screen right after the broadcast, so a successful login never leaves it
        // open.
        finish();
    }

    @Override
    protected void initListeners() {

        // Uses the view's own hasFocus() rather than the hasFocus parameter to pick the selected
        // or unselected icon and background.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable icon;
                if (accountInput.hasFocus()) {
                    icon = getResources().getDrawable(R.mipmap.icon_account_select);
                    // Resetting the background here also clears the error background that a failed
                    // validation may have set.
                    accountInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et_select));
                } else {
                    icon = getResources().getDrawable(R.mipmap.icon_account_not_select);
                    accountInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et));
                }
                // setCompoundDrawables draws with the drawable's current bounds, so without this
                // the icon would have zero size and not appear.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                accountInput.setCompoundDrawables(icon, null, null, null);
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable icon;
                if (passwordInput.hasFocus()) {
                    // Only password focus changes the head image; account focus leaves it as it
                    // is.
                    headImage.setBackgroundResource(R.mipmap.icon_password_input);
                    icon = getResources().getDrawable(R.mipmap.icon_password_select);
                    passwordInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et_select));
                } else {
                    headImage.setBackgroundResource(R.mipmap.icon_account_input);
                    icon = getResources().getDrawable(R.mipmap.icon_password_not_select);
                    passwordInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et));
                }
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                passwordInput.setCompoundDrawables(icon, null, null, null);
            }
        });

        // Each view gets its own listener instance, but they all run the same id-based dispatch in
        // createClickListener.
        forgetPasswordText.setOnClickListener(createClickListener());
        loginButton.setOnClickListener(createClickListener());
        rightText.setOnClickListener(createClickListener());
        leftIcon.setOnClickListener(createClickListener());

        otherLoginOne.setOnClickListener(createClickListener());
        otherLoginTwo.setOnClickListener(createClickListener());
        otherLoginThird.setOnClickListener(createClickListener());
        otherLoginFour.setOnClickListener(createClickListener());
        otherLoginFive.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        headImage = (SimpleDraweeView) findViewById(R.id.sdv_head);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        otherLoginOne = (Button) findViewById(R.id.btn_other_login_one);
        otherLoginTwo = (Button) findViewById(R.id.btn_other_login_two);
        otherLoginThird = (Button) findViewById(R.id.btn_other_login_third);
        otherLoginFour = (Button) findViewById(R.id.btn_other_login_four);
        otherLoginFive = (Button) findViewById(R.id.btn_other_login_five);
        otherLoginLayout = (LinearLayout) findViewById(R.id.ll_other_login);
        forgetPasswordText = (TextView) findViewById(R.id.tv_password_forget);
        styleLoginViews();
    }

    /**
     * Dispatches on the clicked view's id; an id with no matching branch does nothing.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                    // The event is tracked after finish(); finish only schedules the close, so the
                    // call still runs.
                    EventTracker.trackBackClick(LoginActivityOld.this);
                } else if (v.getId() == R.id.tv_right) {
                    startActivity(new Intent(LoginActivityOld.this, RegisterActivity.class));
                    // Finishing here means back from the registration screen does not return to
                    // login.
                    finish();
                    EventTracker.trackRegisterClick(LoginActivityOld.this);
                } else if (v.getId() == R.id.btn_login) {
                    String account = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    // The account is checked first, so when both fields are empty only the account
                    // field is flagged. Only whitespace-free emptiness as defined by
                    // StringUtils.isEmpty blocks the request.
                    if (StringUtils.isEmpty(account)) {
                        ToastUtils.showAppTypedToast(getResources().getString(R.string.str_input_email_null), ToastUtils.ToastPersonType.NONE);
                        // The error background stays until the field's next focus change swaps it
                        // back.
                        accountInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_error_et));
                    } else if (StringUtils.isEmpty(password)) {
                        ToastUtils.showAppTypedToast(getResources().getString(R.string.str_input_password_null), ToastUtils.ToastPersonType.NONE);
                        passwordInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_error_et));
                    } else {
                        loginWithPassword(account, password);
                        // The login request is asynchronous, so this counts attempts, not results.
                        EventTracker.trackLoginClick(LoginActivityOld.this);
                    }
                } else if (v.getId() == R.id.tv_password_forget) {
                    // Unlike the register branch, the login screen stays open, so back returns
                    // here.
                    startActivity(new Intent(LoginActivityOld.this, ForgetPasswordActivity.class));
                    EventTracker.trackForgetPasswordClick(LoginActivityOld.this);
                }
            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Fetches user info with no progress indicator. A successful non-null result is only passed to
     * the GetUserInfoEntity constructor and the instance is not kept, so any effect lies in that
     * constructor.
     */
    public void loadUserInfo() {
        MHRCallbackListener<GetUserInfoBean> listener = new MHRCallbackListener<GetUserInfoBean>() {

            @Override
            public void onSuccess(GetUserInfoBean data) {
                if (data == null) {
                    return;
                }
                new GetUserInfoEntity(data);
            }

            @Override
            public void onCustomException(String code, String errorMessage) {
                // Errors surface only as a failure toast.
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException exception) {
                // A null exception produces no toast at all.
                if (exception != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(exception.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        };
        ComicApi.getUserInfo(listener);
    }

    /**
     * Unlike loginWithPassword, no progress indicator is shown, so nothing needs hiding in the
     * callbacks.
     */
    protected void loginWithThirdParty(boolean bHasRedirect, int type, String account, String uid, String accessToken) {
        MHRCallbackListener<MHRUserBean> callback = new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onAsyncPreSuccess(MHRUserBean user) {
                if (user != null) {
                    // Type 2 marks a third-party login in the saved session.
                    user.setUserType(2);
                    UserSession.saveUser(user);
                }
                super.onAsyncPreSuccess(user);
            }

            @Override
            public void onSuccess(MHRUserBean user) {
                // A null user produces neither a broadcast nor a message. The screen stays open,
                // but the result is still tracked.
                if (user != null) {
                    broadcastLoginSuccess(user);
                }
                EventTracker.trackLoginResult(LoginActivityOld.this, true);
            }

            @Override
            public void onCustomException(String code, String errorMessage) {
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException exception) {
                if (exception != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(exception.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        };
        // Sends the third-party type, account, uid and access token in one request; the response
        // goes to the callback above.
        ComicApi.thirdLogin(type, account, uid, accessToken, callback);
    }
}
