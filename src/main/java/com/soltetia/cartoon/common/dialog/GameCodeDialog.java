/*
 * Dialog that shows a game activation code in a non-editable field together with its expiry text.
 * Its button copies the field's text to the system clipboard, shows a toast and dismisses. The
 * constructor keeps the owning Context for clipboard access and string lookups.
 */
package com.soltetia.cartoon.common.dialog;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.GameCodeEntity;
import com.manga.mangaxan.R;

public class GameCodeDialog extends BaseDialog {

	private Context ownerContext;
    private EditText codeInput;
    private TextView expiryText;
    private Button activateButton;

    private final String clipLabel = "text";

    /**
     * The android.content ClipboardManager and ClipData APIs need API level 11, which the
     * annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipboard(String str) {
        ClipboardManager clipboard =  (ClipboardManager) ownerContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(clipLabel, str);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_game_code;
    }

    @Override
    protected void initListeners() {
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is read from the field, so it is whatever showGameCode last
                // placed there, or empty if it was never called.
                copyCode(CommonUtils.nullToEmpty(codeInput.getText().toString()));
            }
        });
    }

    @Override
    protected void initData() {
        codeInput = (EditText) findViewById(R.id.et_game_activation_code);
        expiryText = (TextView) findViewById(R.id.tv_game_activation_time);
        activateButton = (Button) findViewById(R.id.btn_game_activation_dole);
    }

    /**
     * Public, so callers can copy any string; it always dismisses the dialog afterwards.
     */
    public void copyCode(String code) {
        copyToClipboard(code);
        ToastUtils.showToastMessage(ownerContext.getString(R.string.str_g_copy_ok));
        dismiss();
    }

    public void showGameCode(GameCodeEntity entity) {
        // A null entity leaves the previous code and expiry on screen.
        if(entity == null)
            return;

        codeInput.setText(CommonUtils.nullToEmpty(entity.getGameCode()));
        // Disabled so the user cannot edit the code before copying it.
        codeInput.setEnabled(false);

        // The expiry value is appended as-is after the label and colon, with no null-to-empty
        // conversion.
        expiryText.setText(ownerContext.getString(R.string.str_g_expiry_date) + ":" + entity.getGameCodeTime());
    }

    public GameCodeDialog(Context context) {
        super(context, R.style.dialogStyle);
        ownerContext = context;
        this.setCanceledOnTouchOutside(true);
    }
}
