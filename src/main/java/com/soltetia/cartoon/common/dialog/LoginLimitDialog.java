/*
 * Login-required prompt with three ways out. The close icon only dismisses the dialog, confirm
 * dismisses it and opens the login screen, and the underlined cancel link dismisses it and then
 * calls an optional listener set by the caller. Views are found in initData before initListeners
 * wires them, and the listener can be set at any time before a click.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.base.BaseDialog;
import com.manga.mangaxan.R;

/**
 * 登录限制
 */

public class LoginLimitDialog extends BaseDialog {
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView contentText;
    public LoginLimitDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(createClickListener());
        confirmButton.setOnClickListener(createClickListener());
        cancelButton.setOnClickListener(createClickListener());
    }

    @Override
    protected void initData() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        contentText = (TextView) findViewById(R.id.tv_content);
        // setFlags replaces every other paint flag with the underline, so anti-aliasing is
        // switched back on right after.
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.getPaint().setAntiAlias(true);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    //关闭
                    case R.id.iv_close:
                        dismiss();
                        break;
                        //登录
                    case R.id.tv_confirm:
                        // The dialog is dismissed first, then the login screen is started from the
                        // dialog's context.
                        dismiss();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.tv_cancel:
                        dismiss();
                        // Without a registered listener, cancel behaves just like the close icon.
                        if (listener != null){
                            listener.onCancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_vip_login;
    }


    /**
     * Null until setCancelListener is called; only the cancel link reads it.
     */
    private LoginLimitCancelListener listener;

    public void setCancelListener(LoginLimitCancelListener loginLimitCancelListener) {
        listener = loginLimitCancelListener;
    }

    /**
     * Lets the caller react to the cancel link in particular, apart from the close icon, which
     * reports nothing.
     */
    public interface LoginLimitCancelListener{
        void onCancel();
    }
}
