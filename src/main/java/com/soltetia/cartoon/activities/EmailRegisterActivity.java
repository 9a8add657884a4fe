/*
 * Runs the sign-up screen where a user creates an account with e-mail, password, nickname and an
 * image code. Building the views fetches the first image code. The key that comes with the image
 * is kept as the tag of the code button, and the register tap reads it back into a
 * RegisterUserBean together with the typed fields. A successful sign-up stores the user in the
 * session, broadcasts the user inside this app, flags the home list for refresh and closes the
 * screen. The right title text swaps this screen for phone registration.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.bean.VerificationCodeBean;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

public class EmailRegisterActivity extends BaseActivity{
    ///////////////////////////////////////////////////////////////////////////
    //view from xml
    ///////////////////////////////////////////////////////////////////////////
    private TextView rightTitleText;
    private ImageView backButton;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText nicknameInput;
    private EditText codeInput;
    private Button codeButton;
    private Button registerButton;
    private TextView agreementText;
    @Override
    protected int getContentLayout() { return R.layout.activity_email_register; }
    @Override
    protected void initViews() {
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_cr_4);
        rightTitleText = findViewById(R.id.tv_right);
        backButton = findViewById(R.id.iv_left);
        emailInput = findViewById(R.id.et_email_input);
        passwordInput = findViewById(R.id.et_password);
        nicknameInput = findViewById(R.id.et_nickname);
        codeInput = findViewById(R.id.et_code_input);
        codeButton = findViewById(R.id.btn_code);
        registerButton = findViewById(R.id.btn_verification);
        agreementText = findViewById(R.id.tv_verification);
        backButton.setVisibility(View.VISIBLE);
        rightTitleText.setVisibility(View.VISIBLE);
        // Runs only after every view above is bound, because it writes to the title, back and
        // register views and starts the image-code request whose callbacks draw on codeButton.
        initUi();
    }
    private void initUi() {
        rightTitleText.setTextSize(12F);
        rightTitleText.setText(CommonUtils.safeString(getString(R.string.str_phone_register)));
        backButton.setImageResource(R.mipmap.icon_black_back);
        registerButton.setTextColor(Color.WHITE);
        registerButton.setText(CommonUtils.safeString(getString(R.string.str_register_done)));
        // The markup shows the agreement phrase underlined in black. The whole TextView is the
        // click target that opens the clause page.
        agreementText.setText(Html.fromHtml("註冊即視爲同意  <u><font color=\"#000\">\"用戶服務協議\"</font></u> "));
        // The first image code is requested as soon as the screen is built, so a code is showing
        // before the user taps anything.
        loadVerificationCode();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
    @Override
    protected void initListeners() {
        // Each view gets its own listener instance, but all of them share one dispatch on the
        // clicked view's id.
        backButton.setOnClickListener(createClickListener());
        rightTitleText.setOnClickListener(createClickListener());
        registerButton.setOnClickListener(createClickListener());
        codeButton.setOnClickListener(createClickListener());
        agreementText.setOnClickListener(createClickListener());
    }
    /**
     * Fetches an image code and its key. While the request runs, the button shows a fixed mipmap
     * background. On success the decoded image replaces the button background, the text is cleared
     * and the key becomes the tag. If the bean, the image or the decoded drawable is null, the
     * previous image and tag stay. Errors only show a toast.
     */
    private void loadVerificationCode() {
        ComicApi.getVerificationCode(new MHRCallbackListener<VerificationCodeBean>() {
            @Override
            public void onPreExecute() {
                codeButton.setBackgroundResource(R.mipmap.icon_code_onclick);
                super.onPreExecute();
            }
            @Override
            public void onSuccess(VerificationCodeBean verificationCodeBean) {
                if (verificationCodeBean!=null&&verificationCodeBean.getVerificationCodeImage()!=null){
                    Drawable bodyDrawable = BitmapUtils2.toDrawable(verificationCodeBean.getVerificationCodeImage());
                    if (bodyDrawable!=null) {
                        // The tag is the only place the key is kept, and it is set in the same
                        // step as the image it belongs to. A later register tap therefore sends
                        // the key of the image the user can see.
                        codeButton.setTag(CommonUtils.safeString(verificationCodeBean.getKey()));
                        codeButton.setText("");
                        codeButton.setBackgroundDrawable(bodyDrawable);
                    }
                }
            }
            @Override
            public void onCustomException(String code, String message) {
                showToastMessage(CommonUtils.safeString(message));
            }
            @Override
            public void onFailure(HttpException e) {
                if (e!=null)
                    showToastMessage(CommonUtils.safeString(e.getErrorMessage()));
            }
        });
    }
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                } else if (v.getId() == R.id.tv_right) {
                    Intent intent = new Intent(EmailRegisterActivity.this, PhoneRegisterActivity.class);
                    startActivity(intent);
                    // Finishing here means going back from phone registration does not return to
                    // this screen.
                    finish();
                } else if (v.getId() == R.id.tv_verification) {
                    Intent intent = new Intent(EmailRegisterActivity.this, MHRWebActivity.class);
                    // MHRWebActivity reads "webType". The agreement link passes WEB_TYPE_CLAUSE.
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_CLAUSE);
                    startActivity(intent);
                } else if (v.getId() == R.id.btn_verification) {
                    // All four fields must be filled before the e-mail format is checked. The
                    // first failed check shows a toast and returns without any request.
                    if (CommonUtils.isEmpty(emailInput.getText().toString())
                            || CommonUtils.isEmpty(passwordInput.getText().toString())
                            || CommonUtils.isEmpty(codeInput.getText().toString())
                            || CommonUtils.isEmpty(nicknameInput.getText().toString())){
                        ToastUtils.showDefaultToast(EmailRegisterActivity.this, CommonUtils.safeString(getString(R.string.str_input_message_not_null)));
                        return;
                    }
                    if(!CommonUtils.isEmail(emailInput.getText().toString())){
                        ToastUtils.showDefaultToast(EmailRegisterActivity.this, CommonUtils.safeString(getString(R.string.str_input_email_style_error)));
                        return;
                    }
                    RegisterUserBean bean=new RegisterUserBean();
                    bean.setUserMailbox(emailInput.getText().toString());
                    bean.setUserPassword(passwordInput.getText().toString());
                    // 2: register by e-mail
                    bean.setMode(2);
                    // If no image code has loaded yet, the tag is null and the bean is sent
                    // without a key.
                    if (codeButton.getTag()!=null)
                        bean.setKey(codeButton.getTag().toString());
                    bean.setVerificationCode(codeInput.getText().toString());
                    bean.setNickName(CommonUtils.safeString(nicknameInput.getText()));
                    register(bean);
                } else if (v.getId() == R.id.cb_password_forget) {
                } else if (v.getId() == R.id.btn_code) {
                    // Each tap on the code button fetches a fresh image, and the new key replaces
                    // the old one.
                    loadVerificationCode();
                }
            }
        };
    }
    /**
     * Shows the progress indicator and then registers. The user is saved in the session with user
     * type 1 during the async pre-success step, which runs ahead of onSuccess. onSuccess then
     * broadcasts the saved user. Server and network errors show failure toasts, and onOver hides
     * the progress indicator.
     */
    private void register(RegisterUserBean bean) {
        if (bean == null) return;
        showCircularProgress();
        ComicApi.register(bean,new MHRCallbackListener<MHRUserBean>() {
            @Override
            public void onAsyncPreSuccess(MHRUserBean user) {
                if (user!=null){
                    user.setUserType(1);
                    UserSession.saveUser(user);
                }
                super.onAsyncPreSuccess(user);
            }
            @Override
            public void onSuccess(MHRUserBean user) {
                if (user!=null)
                    sendLoginBroadcast(user, getResources().getString(R.string.str_register_and_login));
            }
            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast( CommonUtils.safeString(message), ToastUtils.ToastPersonType.FAILURE);
            }
            @Override
            public void onFailure(HttpException e) {
                if (e!=null)
                    ToastUtils.showAppTypedToast( CommonUtils.safeString(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
            }
            @Override
            public void onOver() {
                hideCircularProgress();
            }
        });
    }
    /**
     * The user travels as a Serializable under "loginSuccess" in a broadcast whose action names
     * the self fragment. The screen finishes right after sending.
     */
    private void sendLoginBroadcast(MHRUserBean user,String loginType){
        // The static flag asks the home fragment to refresh, since the logged-in state has
        // changed.
        HomeModularFragment.sNeedsRefresh = true;
        Intent intent = new Intent();
        intent.setAction("com.soltetia.cartoon.fragments.SelfFragment");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        // The given text is written onto the user object before it is serialized, so receivers
        // read the login message from the bean itself.
        user.setMessage(loginType);
        bundle.putSerializable("loginSuccess", user);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }
}
