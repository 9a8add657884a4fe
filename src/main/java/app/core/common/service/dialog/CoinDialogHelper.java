/*
 * Shows one modal AlertDialog at a time, held in a static field. show closes any earlier dialog,
 * builds a new one on the given Activity and shows it. The positive button hands over to
 * RechargeController with a listener that turns the recharge result into exactly one callback, and
 * the negative button calls onCancel directly.
 */
package app.core.common.service.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltetia.cartoon.module.recharge.RechargeController;

/**
 * The "not enough coins" dialog shown when a purchase is refused for lack of coins. Recharging
 * opens the recharge screen: a completed recharge calls onConfirm so the purchase can be tried
 * again, a cancelled one calls onCancel, as does the dialog's cancel button. One dialog is shown
 * at a time; the callbacks call dismiss themselves.
 */
public class CoinDialogHelper {

    public interface CoinDialogCallback {
        void onCancel();

        void onConfirm();
    }

    /**
     * AlertDialog closes itself when a button is clicked, so this field can still point at a
     * closed dialog until dismiss runs.
     */
    private static AlertDialog dialog;

    public static void show(final Activity activity, final CoinDialogCallback callback) {
        // Runs before the Activity check, so even an unusable Activity still clears the old
        // dialog.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage("余额不足，请先充值")
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog has already closed by the time this runs; the callback fires
                        // later, when RechargeController reports success or cancellation.
                        RechargeController.startRecharge(activity, new RechargeController.RechargeListener() {
                            @Override
                            public void onRechargeSuccess() {
                                // Each result clears the recharge listener before its single
                                // callback runs.
                                RechargeController.clearRechargeListener();
                                callback.onConfirm();
                            }

                            @Override
                            public void onRechargeCancel() {
                                RechargeController.clearRechargeListener();
                                callback.onCancel();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            // isShowing is checked because a button click may already have closed the dialog; the
            // field is reset either way.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
