package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.ModifyUserInfoBean;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import analytics.EventTracker;

/**
 * 修改个人属性
 */
public class ModifyPropertyActivity extends BaseActivity {
    /**
     * 属性修改类型：昵称
     */
    public static final int TYPE_NICKNAME = 0;
    /**
     * 属性修改类型：职业
     */
    public static final int TYPE_JOB = 1;
    /**
     * 属性修改类型：个人签名
     */
    public static final int TYPE_SIGN = 2;

    /**
     * 修改属性完成
     */
    public static final int RESULT_MODIFIED = 316;

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 修改昵称布局
     */
    private RelativeLayout nicknameLayout;
    /**
     * 保存按钮
     */
    private TextView saveButton;
    /**
     * 清除所有内容按钮
     */
    private ImageView deleteIcon;
    /**
     * 修改职业提示信息
     */
    private TextView infoText;

    /**
     * 昵称编辑框
     */
    private EditText nicknameEdit;

    /**
     * 签名布局
     */
    private RelativeLayout signLayout;
    /**
     * 签名编辑框
     */
    private EditText signEdit;
    /**
     * 签名计数
     */
    private TextView signCountText;

    /**
     * 第一条Line
     */
    private View line1;
    /**
     * 第二条Line
     */
    private View line2;

    /**
     * 修改的属性
     */
    private int modifyType;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        nicknameLayout = findViewById(R.id.rl_nickname);
        saveButton = findViewById(R.id.tv_right);
        deleteIcon = findViewById(R.id.iv_delete);
        infoText = findViewById(R.id.tv_info);
        nicknameEdit = findViewById(R.id.et_nickname);
        signLayout = findViewById(R.id.rl_sign);
        signEdit = findViewById(R.id.et_sign);
        signCountText = findViewById(R.id.tv_sign);
        line1 = findViewById(com.brinotor.R.id.line1);
        line2 = findViewById(R.id.line2);
        titleView.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.str_save));
        backButton.setImageResource(R.mipmap.icon_black_back);
        Intent intent = getIntent();
        modifyType = intent.getIntExtra("modifyPropertyType", TYPE_NICKNAME);
        if (modifyType == TYPE_NICKNAME) {
            // 昵称
            titleView.setText(getString(R.string.str_modify_nickname_title));
            showNicknameLayout();
            nicknameEdit.setText(StringUtils.nullToEmpty(intent.getStringExtra("modifyPropertyValue")));
        } else if (modifyType == TYPE_JOB) {
            // 职业
            titleView.setText(getString(R.string.str_modify_job_title));
            showJobLayout();
            nicknameEdit.setText(StringUtils.nullToEmpty(intent.getStringExtra("modifyPropertyValue")));
        } else if (modifyType == TYPE_SIGN) {
            // 签名
            titleView.setText(getString(R.string.str_personal_sign));
            showSignLayout();
            signEdit.setText(StringUtils.nullToEmpty(intent.getStringExtra("modifyPropertyValue")));
        }
    }

    /**
     * 显示职业修改布局
     */
    private void showJobLayout() {
        nicknameLayout.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        signLayout.setVisibility(View.GONE);
    }

    /**
     * 显示昵称修改的布局
     */
    private void showNicknameLayout() {
        nicknameLayout.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        signLayout.setVisibility(View.GONE);
        deleteIcon.setOnClickListener(createClickListener());
    }

    /**
     * 显示签名修改的布局
     */
    private void showSignLayout() {
        nicknameLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        signLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createClickListener());
        saveButton.setOnClickListener(createClickListener());
        nicknameEdit.addTextChangedListener(textWatcher);
        signEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 监听内容输入
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (modifyType == TYPE_SIGN) {
                String content = signEdit.getText().toString();
                String afterReplace = StringUtils.removeEmoji(content.toString());

                if (!content.equals(afterReplace)) {
                    signEdit.setText(afterReplace);
                    signEdit.setSelection(signEdit.getText().length());
                }
                signCountText.setText(signEdit.getText().length() + "/" + 20);
            } else {
                String content = nicknameEdit.getText().toString();
                String afterReplace = StringUtils.removeEmoji(content.toString());

                if (!content.equals(afterReplace)) {
                    nicknameEdit.setText(afterReplace);
                    nicknameEdit.setSelection(nicknameEdit.getText().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (modifyType == TYPE_SIGN) {
                if (signEdit.getText().toString().length() > 20) {
                    ToastUtils.showToastMessage(StringUtils.nullToEmpty(getResources().getString(R.string.str_input_exceed)));
                    signEdit.getText().delete(signEdit.getText().length() - 1, signEdit.getText().length());
                }
            } else {
                if (nicknameEdit.getText().toString().length() > 10) {
                    ToastUtils.showToastMessage(StringUtils.nullToEmpty(getResources().getString(R.string.str_input_exceed)));
                    nicknameEdit.getText().delete(nicknameEdit.getText().length() - 1, nicknameEdit.getText().length());
                }
            }

        }
    };


    /**
     * 点击监听
     *
     * @return 点击监听实例
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.iv_left) {
                    ModifyPropertyActivity.this.finish();
                    EventTracker.trackModifyPropertyBack( ModifyPropertyActivity.this);
                } else if (viewId == R.id.tv_right) {
                    if (modifyType == TYPE_NICKNAME) {//昵称
                        submitProperty(null, nicknameEdit.getText().toString(), null, null, null, null, null);
                    } else if (modifyType == TYPE_JOB) {//职业
                        submitProperty(null, null, null, nicknameEdit.getText().toString(), null, null, null);
                    } else if (modifyType == TYPE_SIGN) { //个人签名
                        submitProperty(null, null, null, null, null, signEdit.getText().toString(), null);
                    }
                    EventTracker.trackModifyPropertySave( ModifyPropertyActivity.this);

                } else if (viewId == R.id.iv_delete) {
                    nicknameEdit.setText("");
                    EventTracker.trackNicknameClear( ModifyPropertyActivity.this);
                }
            }
        };
    }

    /**
     * 提交修改后的值
     *
     * @param header
     * @param nickname
     * @param sex
     * @param job
     * @param address
     * @param personalStatus
     * @param hornor
     */
    private void submitProperty(final String header, final String nickname, final String sex, final String job, final String address, final String personalStatus, int[] hornor) {
        final LoadingDialog dialog = new LoadingDialog(this);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        ComicApi.modifyUserInfo(header, nickname, sex, job, address, personalStatus, hornor, new MHRCallbackListener<ModifyUserInfoBean>() {
            @Override
            public void onSuccess(ModifyUserInfoBean response) {
                if (response == null) {
                    return;
                }
                MHRUserBean user = UserSession.fetchUser();
                if (nickname != null) {
                    user.setNickName(nickname);
                }
                if (personalStatus != null) {
                    user.setSign(personalStatus);
                }
                UserSession.saveUser(user);
                Intent intent = new Intent();
                if (StringUtils.isBlank(personalStatus)) {
                    intent.putExtra("modifyPropertyValue", nicknameEdit.getText().toString());
                } else {
                    intent.putExtra("modifyPropertyValue", signEdit.getText().toString());
                }
                intent.putExtra("modifyPropertyType", modifyType);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ModifyPropertyActivity.this.setResult(RESULT_MODIFIED, intent);
                ModifyPropertyActivity.this.finish();
            }


            @Override
            public void onFailure(HttpException error) {
                if (error != null) {
                    if (StringUtils.isBlank(error.getErrorMessage())) {
                        ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(getString(R.string.str_http_time_out)), ToastUtils.ToastPersonType.FAILURE);
                    } else {
                        ToastUtils.showAppTypedToast(error.getErrorMessage(), ToastUtils.ToastPersonType.FAILURE);
                    }
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                if (StringUtils.isBlank(resultMsg)) {
                    ToastUtils.showAppTypedToast(StringUtils.nullToEmpty(getString(R.string.str_http_time_out)), ToastUtils.ToastPersonType.FAILURE);
                } else {
                    ToastUtils.showAppTypedToast(resultMsg, ToastUtils.ToastPersonType.FAILURE);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }
}
