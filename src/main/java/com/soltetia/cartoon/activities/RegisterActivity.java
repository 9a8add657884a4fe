/*
 * Registration screen for a new account. BaseActivity supplies the layout from getContentLayout,
 * and initViews binds every view field and builds the header; initListeners reads those fields, so
 * initViews must run before it. A register click checks that the mail, nickname and password
 * fields are filled in and that the mail looks like an email, then sends them through
 * ComicApi.register. On success the user is stored in UserSession and handed to
 * finishWithLoginResult, which broadcasts the result within this app's package and closes the
 * screen. loginWithThirdParty follows the same callback path but records a different user type.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.EventTracker;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.UnsupportedEncodingException;

/**
 * 注册页面
 */
@Deprecated
public class RegisterActivity extends BaseActivity {
    private TextView titleView;
    private EditText mailEdit;
    private EditText nickNameEdit;
    private EditText passwordEdit;
    private CheckBox passwordForgetCheckBox;
    private EditText spareEdit;
    private EditText identifyingCodeEdit;
    private TextView identifyingCodeView;
    private Button registerButton;
    private Button otherLoginButtonOne;
    private Button otherLoginButtonTwo;
    private Button otherLoginButtonThree;
    private Button otherLoginButtonFour;
    private Button otherLoginButtonFive;
    private LinearLayout otherLoginLayout;
    private TextView memberClauseView;
    private TextView loginView;
    private TextView passwordForgetView;
    private ImageView backIcon;
    public static final int REGISTER_REQUEST_CODE = 301;

    /**
     * Fills in the title bar and the member-clause line, so the fields it touches must already be
     * bound by initViews. The clause line is HTML: the agreement text followed by the clause name
     * in a font tag. Html.fromHtml renders it so the clause name shows in a different colour from
     * the lead-in text.
     */
    private void setupHeader() {
        backIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        memberClauseView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.str_self_reg));
        backIcon.setImageResource(R.mipmap.icon_black_back);
        //注册会员条款
        memberClauseView.setText(Html.fromHtml(getResources().getString(R.string.str_register_agree)
                + "<font color=\"#2dbcff\">" + getResources().getString(R.string.str_member_clause) + "</font"));
    }

                 /*注册 网络请求*/
    private void registerAccount(String mailBox, String nickName, String password) {
        // Builds the request bean from the three validated inputs; mode is always 0 on this path.
        RegisterUserBean bean = new RegisterUserBean();
        bean.setUserMailbox(mailBox);
        bean.setUserName(nickName);
        bean.setUserPassword(password);
        bean.setMode(0);
        ComicApi.register(bean, new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onSuccess(MHRUserBean bean) {
                // A null bean ends the flow quietly: no toast, no broadcast, and the screen stays
                // open.
                if (bean == null) {
                    return;
                }
                finishWithLoginResult(bean, getResources().getString(R.string.str_register_and_login));
            }

            @Override
            public void onAsyncPreSuccess(MHRUserBean bean) {
                // Tags the user with type 1 (the third-party path uses 2) and persists it through
                // UserSession before passing the bean on to the super hook. Null beans are neither
                // tagged nor saved.
                if (bean != null) {
                    bean.setUserType(1);
                    UserSession.saveUser(bean);
                }
                super.onAsyncPreSuccess(bean);
            }

            @Override
            public void onCustomException(String code, String message) {
                // Server-side errors arrive here with a message, which is shown as a failure
                // toast; toSafeString guards the text passed to the toast.
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException error) {
                // A null error shows nothing, so the user gets no feedback in that case.
                if (error != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

    /**
     * 最后数据返回
     */
    private void finishWithLoginResult(MHRUserBean userBean, String message) {
        // Shared by both the registration and the third-party login paths. It writes the given
        // message into the user bean, which changes the caller's object. It then puts the bean
        // into a Bundle under "loginSuccess" as a Serializable. setPackage limits the broadcast to
        // receivers in this app that listen for this action string. The activity finishes right
        // after sending.
        Intent intent = new Intent();
        intent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        userBean.setMessage(message);
        bundle.putSerializable("loginSuccess", userBean);
        intent.putExtras(bundle);

        sendBroadcast(intent);
        finish();
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        // Each cast assumes the id exists in activity_register with that view type. setupHeader is
        // called last because it reads backIcon, titleView and memberClauseView.
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        mailEdit = (EditText) findViewById(R.id.et_mail);
        nickNameEdit = (EditText) findViewById(R.id.et_nick_name);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordForgetCheckBox = (CheckBox) findViewById(R.id.cb_password_forget);
        identifyingCodeEdit = (EditText) findViewById(R.id.et_identifying_code);
        identifyingCodeView = (TextView) findViewById(R.id.tv_identifying_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        otherLoginButtonOne = (Button) findViewById(R.id.btn_other_login_one);
        otherLoginButtonTwo = (Button) findViewById(R.id.btn_other_login_two);
        otherLoginButtonThree = (Button) findViewById(R.id.btn_other_login_third);
        otherLoginButtonFour = (Button) findViewById(R.id.btn_other_login_four);
        otherLoginButtonFive = (Button) findViewById(R.id.btn_other_login_five);
        otherLoginLayout = (LinearLayout) findViewById(R.id.ll_other_login);
        memberClauseView = (TextView) findViewById(R.id.tv_member_clause);
        loginView = (TextView) findViewById(R.id.tv_login);
        passwordForgetView = (TextView) findViewById(R.id.tv_password_forget);

        setupHeader();

    }

    @Override
    protected void initListeners() {
        // Every view gets its own listener instance, but each one dispatches on the clicked view's
        // id, so they all behave the same.
        passwordForgetCheckBox.setOnClickListener(createClickListener());
        loginView.setOnClickListener(createClickListener());
        passwordForgetView.setOnClickListener(createClickListener());
        memberClauseView.setOnClickListener(createClickListener());
        identifyingCodeView.setOnClickListener(createClickListener());
        backIcon.setOnClickListener(createClickListener());
        registerButton.setOnClickListener(createClickListener());
        otherLoginButtonOne.setOnClickListener(createClickListener());
        otherLoginButtonTwo.setOnClickListener(createClickListener());
        otherLoginButtonThree.setOnClickListener(createClickListener());
        otherLoginButtonFour.setOnClickListener(createClickListener());
        otherLoginButtonFive.setOnClickListener(createClickListener());
        // Only the three text inputs get the focus highlight; the code field does not.
        setFocusHighlight(mailEdit);
        setFocusHighlight(passwordEdit);
        setFocusHighlight(nickNameEdit);
        /**
         * 针对于昵称的内容进行监听
         * 前提条件，输入的长度最多是20个自负
         *  最多输入字符为10个中文字符  或者 20个英文字符
         */
        nickNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs StringUtils.filterInput on the whole nickname. It writes back only when the
                // filter changed something. The write fires this watcher again, but on that pass
                // the text already equals its filtered form, so the loop stops after one round.
                String nickname = nickNameEdit.getText().toString();
                String filteredNickname = StringUtils.filterInput(nickname.toString());
                if (!nickname.equals(filteredNickname)) {
                    nickNameEdit.setText(filteredNickname);
                    // Moves the cursor to the end after the programmatic setText, so typing
                    // carries on at the end of the text.
                    nickNameEdit.setSelection(nickNameEdit.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Caps the nickname at 20 bytes in GBK, where a Chinese character takes 2
                    // bytes and an ASCII letter takes 1. That allows 10 Chinese or 20 Latin
                    // characters. For example, 10 Chinese characters are 20 bytes and allowed; an
                    // 11th makes 22, so the last character is removed. That delete edits the
                    // Editable, which fires the watcher again, so an over-long paste is trimmed
                    // one character at a time until it fits, with a toast on each pass.
                    if (nickNameEdit.getText().toString().getBytes("GBK").length > 20) {
                        ToastUtils.showAppTypedToast(RegisterActivity.this.getString(R.string.str_input_exceed), ToastUtils.ToastPersonType.PRIDE);
                        nickNameEdit.getText().delete(nickNameEdit.getText().length() - 1, nickNameEdit.getText().length());
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is not available, the stack trace is printed and no length limit is
                    // applied.
                    e.printStackTrace();
                }

            }
        });

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        RegisterActivity.this.finish();
                        // The activity is finished first; tracking still runs because the activity
                        // object remains valid for the rest of this call.
                        EventTracker.trackRegisterBack(RegisterActivity.this);
                        break;
                    case R.id.btn_register:
                        // toSafeString is applied before the empty-string checks. The three
                        // backgrounds are reset to the unselected style only when all fields are
                        // filled. The email format is checked after the emptiness check, so an
                        // empty mail field always gets the "not null" toast rather than the format
                        // error.
                        String mailBox = StringUtils.toSafeString(mailEdit.getText().toString());
                        String nickName = StringUtils.toSafeString(nickNameEdit.getText().toString());
                        String password = StringUtils.toSafeString(passwordEdit.getText().toString());
                        if (!mailBox.equals("") && !nickName.equals("") && !password.equals("")) {
                            mailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et));
                            passwordEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et));
                            nickNameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et));
                            if (StringUtils.isEmail(mailBox)) {
                                registerAccount(mailBox, nickName, password);
                            } else {
                                ToastUtils.showAppTypedToast(getResources().getString(R.string.str_input_email_style_error), ToastUtils.ToastPersonType.FAILURE);
                            }
                        } else {
                            ToastUtils.showAppTypedToast(getResources().getString(R.string.str_input_message_not_null), ToastUtils.ToastPersonType.NONE);
                        }
                        // Tracking runs on every register click, whether validation passed,
                        // failed, or a request was sent.
                        EventTracker.trackRegisterClick(RegisterActivity.this);
                        break;
                    case R.id.tv_identifying_code:

                        break;
                    case R.id.tv_member_clause:
                        //跳转到会员条款
                        Intent webIntent = new Intent(RegisterActivity.this, MHRWebActivity.class);
                        // The webType extra tells MHRWebActivity which page to show; here it is
                        // the clause page.
                        webIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_CLAUSE);
                        startActivity(webIntent);

                        break;
                    case R.id.tv_login:
                        // Opens the login screen and closes this one, so pressing back from login
                        // does not return to registration.
                        Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        RegisterActivity.this.finish();
                        EventTracker.trackRegisterToLogin(RegisterActivity.this);
                        break;
                    case R.id.cb_password_forget:
                        // When checked, HideReturnsTransformationMethod shows the password as
                        // plain text; when unchecked, PasswordTransformationMethod masks it.
                        // Changing the transformation resets the cursor, which is why it is moved
                        // to the end below.
                        if (passwordForgetCheckBox.isChecked()) {
                            passwordForgetCheckBox.setChecked(true);
                            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            passwordForgetCheckBox.setChecked(false);
                            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // 光标位置跟随文本
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                        break;
                }

            }
        };


    }

    /**
     * Uses the selected background while the field has focus and the plain background otherwise.
     * The register handler also resets the backgrounds to plain once all fields are filled.
     */
    private void setFocusHighlight(final EditText edit) {
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (edit.hasFocus()) {
                    edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et_select));
                } else {
                    edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_et));
                }

            }
        });
    }

    /**
     * 第三方登录
     */
    protected void loginWithThirdParty(final boolean isAnyValueNotNull, int type, String openID, String token, String expiresIn) {

        // Passes type, openID, token and expiresIn to ComicApi.thirdLogin as given; the
        // isAnyValueNotNull flag is not read in this method. On success the bean reaches
        // finishWithLoginResult with the login-success message, then the successful login is
        // tracked.
        ComicApi.thirdLogin(type, openID, token, expiresIn, new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onSuccess(MHRUserBean bean) {
                if (bean == null) {
                    return;
                }
                finishWithLoginResult(bean, getResources().getString(R.string.str_self_login_success));
                EventTracker.trackThirdPartyLogin(RegisterActivity.this, true);
            }

            @Override
            public void onAsyncPreSuccess(MHRUserBean bean) {
                if (bean != null) {
                    // Type 2 marks third-party users, unlike type 1 set by registerAccount; only
                    // non-null beans are tagged and saved.
                    bean.setUserType(2);
                    UserSession.saveUser(bean);
                }
                super.onAsyncPreSuccess(bean);
            }

            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast(StringUtils.toSafeString(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    ToastUtils.showAppTypedToast(StringUtils.toSafeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }
        });
    }

}
