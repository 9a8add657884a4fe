/*
 * Runs the purchase flow for the chapters picked for download. onPurchaseNeeded asks the activity
 * to buy the selected ids, with this object receiving the result. onPaySuccess queues the selected
 * sections as download tasks and resets the selection UI. onRechargeNeeded opens a coin dialog
 * whose handler may retry the purchase. The pendingRetry flag is shared with
 * RechargeDialogCallback and decides whether a cancel drops the selection.
 */
package com.soltetia.cartoon.activities;

import app.core.common.service.dialog.CoinDialogHelper;

import com.manga.mangaxan.R;

import java.util.ArrayList;

class DownloadPurchaseCallback implements DownloadActivity.PayCallback {
    final DownloadActivity activity;
    final ArrayList selectedSections;
    final ArrayList selectedIds;
    /**
     * Set only when the recharge dialog is cancelled. Only then does onPayCancelled clear the
     * selection; other cancels keep it for another try.
     */
    boolean pendingRetry;

    DownloadPurchaseCallback(DownloadActivity activity,
                             ArrayList selectedSections, ArrayList selectedIds) {
        this.activity = activity;
        this.selectedSections = selectedSections;
        this.selectedIds = selectedIds;
        this.pendingRetry = false;
    }

    @Override
    public void onPayCancelled() {
        if (pendingRetry) {
            pendingRetry = false;
            activity.clearSelection();
            activity.resetDownloadButton();
        }
    }

    @Override
    public void onPaySuccess() {
        activity.showToastMessage("添加下载任务成功啦！");

        activity.addDownloadTasks(true, selectedSections);
        // If the select-all button still shows the cancel-all label, it is set back to select-all
        // with its icon, because the selection is cleared just below.
        if (activity.selectAllButton.getText().toString()
                                .equals(activity.getString(R.string.str_select_cancel_all))) {
            activity.selectAllButton.setText(activity.getString(R.string.str_select_all));
            activity.selectAllIcon.setImageResource(R.mipmap.icon_down_all);
        }
        activity.clearSelection();
        activity.resetDownloadButton();
    }

    @Override
    public void onRechargeNeeded() {
        // This object is passed twice: as owner, for the shared flag, activity and ids, and as the
        // callback that receives cancel and purchase results.
        CoinDialogHelper.show(activity, new RechargeDialogCallback(this, this));
    }

    @Override
    public void onPurchaseNeeded() {
        DownloadActivity activity = this.activity;
        activity.purchaseChapters(activity.mangaId, selectedIds, this);
    }
}
