/*
 * Limit notice whose single tap target reports back through a PmLimitCallback. Tapping it calls
 * onConfirm, and any other way of closing calls the callback's dismiss. The confirmed flag
 * connects the click handler and the dismiss listener, so at most one of the two callbacks fires
 * each time the dialog closes.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.manga.mangaxan.R;

/**
 * pm 限制提示弹窗
 */

public class PmLimitDialog extends BaseDialog {
    public PmLimitDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    protected void initListeners() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss callback is skipped when the closing came from the confirm tap.
                if (PmLimitDialog.this.callback!=null && PmLimitDialog.this.confirmed == false) {
                    PmLimitDialog.this.callback.dismiss();
                }
            }
        });
        this.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PmLimitDialog.this.callback != null) {
                    // The flag is set before dismiss() below, so the dismiss listener sees it and
                    // does not call the callback.
                    PmLimitDialog.this.confirmed = true;
                    PmLimitDialog.this.callback.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_vip_pm_limit;
    }

    private TextView contentText;

    @Override
    protected void initData() {
        // contentText holds the tv_confirm view, the dialog's only tap target.
        this.contentText = (TextView) findViewById(R.id.tv_confirm);
    }


    private  PmLimitCallback callback;
    /**
     * Never reset, so after one confirm, later dismissals of the same instance also skip the
     * dismiss callback.
     */
    boolean confirmed = false;

    public void setCallback(PmLimitCallback pmLimitCallback) {
        this.callback = pmLimitCallback;
    }

    public interface PmLimitCallback {
        void dismiss();

        void onConfirm();
    }
}
