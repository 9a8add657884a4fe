/*
 * Generic confirmation dialog with a title, a message and two buttons, whose click handlers come
 * from the caller. The window fills the screen and slides in from the bottom. The dialog adds no
 * listeners of its own. The confirmed flag is only read and written through its accessors, so a
 * caller can use it to record which button was chosen.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConfirmDialog extends BaseDialog {

    private TextView contentText;
    /**
     * 标题
     */
    private TextView titleText;
    private TextView trueButton;
    private TextView falseButton;

    /**
     * 图片加载
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ConfirmDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * 确认
     */
    private boolean confirmed = false;

    @Override
    protected void initData() {
        contentText = (TextView) findViewById(R.id.tv_content);
        titleText = (TextView) findViewById(R.id.tv_title);
        trueButton = (TextView) findViewById(R.id.tv_ture);
        falseButton = (TextView) findViewById(R.id.tv_false);
        Window window = getWindow();
        WindowManager.LayoutParams attParams = window.getAttributes();
        // The window covers the full screen width and height and is anchored to the bottom with
        // the slide-in animation.
        attParams.width = ManhuarenApplication.getScreenWidth();
        attParams.height = ManhuarenApplication.getScreenHeight();
        window.setWindowAnimations(R.style.dialogBottomAnimStyle);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(attParams);
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.cr_dialog_x18;
    }

    /**
     * Left empty because both buttons get their handlers from setTrueClickListener and
     * setFalseClickListener.
     */
    @Override
    protected void initListeners() {
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setContent(String text, String trueText, String falseText) {
        contentText.setText(text);
    };

    /**
     * Title, message and the text of the confirm button.
     */
    public void setContentText(String title, String content, String trueText) {
        titleText.setText(title);
        contentText.setText(content);
        trueButton.setText(trueText);
    }

    /**
     * Must be called after initData has assigned falseButton; passing null removes the button's
     * current handler.
     */
    public void setFalseClickListener(View.OnClickListener l) {
        falseButton.setOnClickListener(l);
    };

    /**
     * Only stores the value; nothing in this dialog acts on it, so callers set and read it
     * themselves.
     */
    public void setConfirmed(boolean isConfirm) {
        confirmed = isConfirm;
    }

    public void setTrueClickListener(View.OnClickListener l) {
        trueButton.setOnClickListener(l);
    }

}
