/*
 * Handles the coin dialog opened by DownloadPurchaseCallback.onRechargeNeeded, and each button
 * dismisses the dialog first. Cancel flags the owner, then reports a cancel. Confirm retries the
 * chapter purchase with the owner's ids.
 */
package com.soltetia.cartoon.activities;

import app.core.common.service.dialog.CoinDialogHelper;

class RechargeDialogCallback implements CoinDialogHelper.CoinDialogCallback {
    final DownloadPurchaseCallback owner;
    final DownloadActivity.PayCallback callback;

    RechargeDialogCallback(DownloadPurchaseCallback owner,
                           DownloadActivity.PayCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        CoinDialogHelper.dismiss();
        // Set before onPayCancelled so that call clears the selection.
        owner.pendingRetry = true;
        callback.onPayCancelled();
    }

    @Override
    public void onConfirm() {
        CoinDialogHelper.dismiss();
        DownloadActivity activity = owner.activity;
        // Results of the retry go to callback, so a success, or another shortage that reopens the
        // dialog, runs through the same flow.
        activity.purchaseChapters(
                activity.mangaId,
                owner.selectedIds,
                callback
        );
    }
}
