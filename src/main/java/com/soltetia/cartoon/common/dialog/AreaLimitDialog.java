/*
 * Region-restriction notice that shows an area label and a message. Confirming only dismisses the
 * dialog, while the close icon or the underlined cancel link also finishes the hosting screen.
 * Views are looked up in initData and wired in initListeners, and setAreaContent fills in the two
 * texts afterwards.
 */
package com.soltetia.cartoon.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 地区限制
 */

public class AreaLimitDialog extends BaseDialog {
    private ImageView closeButton;
    private TextView areaText;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView contentText;
    public AreaLimitDialog(Context context) {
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
        areaText = (TextView) findViewById(R.id.tv_area);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        contentText = (TextView) findViewById(R.id.tv_content);
        // setFlags replaces every existing paint flag with the underline, so anti-aliasing is
        // turned back on next to keep the text smooth.
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.getPaint().setAntiAlias(true);
    }

    /**
     * 展示区域和内容
     * @param area  区域
     * @param content 内容
     */
    public void setAreaContent(String area,String content){
        // Null values are shown as empty text rather than the word "null".
        areaText.setText(StringUtils.emptyIfNull(area));
        contentText.setText(StringUtils.emptyIfNull(content));
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and the cancel link share one branch, so both behave the same
                // way.
                switch (v.getId()){
                    //关闭
                    case R.id.iv_close:
                    case R.id.tv_cancel:
                        // Finishes only when the dialog's context is an Activity; with any other
                        // context these two buttons do nothing and the dialog stays open.
                        if (context instanceof Activity){
                            ((Activity)context).finish();
                        }
                        break;
                    // Confirming only hides the dialog and leaves the current screen running.
                    case R.id.tv_confirm:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_vip_area_limit;
    }
}
