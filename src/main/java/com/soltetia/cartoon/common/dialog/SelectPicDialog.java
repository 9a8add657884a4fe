/*
 * Shows a bottom sheet offering take photo, choose photo or cancel. Each choice closes the sheet,
 * then reports to the SelectPicListener passed to the constructor.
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

/**
 * Description: 选取图片对话框
 */

public class SelectPicDialog extends BaseDialog {

    private SelectPicListener listener;
    private TextView takePhotoView;
    private TextView selectPhotoView;
    private TextView cancelView;
    
    /**
     * The listener may be null, in which case clicks only dismiss the sheet.
     */
    public SelectPicDialog(Context context, SelectPicListener listener) {
        super(context, R.style.dialogStyle);
        this.listener = listener;
    }

    @Override
    protected void initListeners() {
        takePhotoView.setOnClickListener(createClickListener());
        selectPhotoView.setOnClickListener(createClickListener());
        cancelView.setOnClickListener(createClickListener());
    }

    @Override
    protected void initData() {
        takePhotoView = findViewById(R.id.tv_take_photo);
        selectPhotoView = findViewById(R.id.tv_select_photo);
        cancelView = findViewById(R.id.tv_cancel);

        // Full screen width, docked at the bottom with the slide animation style; set here after
        // the views are bound.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ManhuarenApplication.getScreenWidth();
		window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogBottomAnimStyle);
        window.setAttributes(lp);
    }

    private View.OnClickListener createClickListener() {
        return (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Dismiss runs before the listener is called, so the sheet is already closing when
                // the callback acts. The cancel id matches neither branch and only dismisses.
                dismiss();
                if (id == R.id.tv_take_photo) {
                    if (listener != null)
                        listener.onTakePhoto();
                } else if (id == R.id.tv_select_photo) {
                    if (listener != null)
                        listener.onSelectPhoto();
                }
            }
        });
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_select_pic;
    }

    /**
     * Callbacks for the two picture choices, each called once per matching click.
     */
    public interface SelectPicListener {
        void onTakePhoto();
        
        void onSelectPhoto();
        
        void onDismiss();
    }
}
