/*
 * Confirm-button handler that reloads the current section from scratch and then closes the dialog.
 */
package com.soltetia.cartoon.activities;

import android.view.View;

import com.soltetia.cartoon.common.dialog.DownloadDialog;

class RedrawConfirmClickListener implements View.OnClickListener {
    final SectionLoadCallback parent;
    final DownloadDialog dialog;

    RedrawConfirmClickListener(SectionLoadCallback parent, final DownloadDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        parent.activity.resetViews();
        parent.activity.clearEntities();
        // Re-requests the same section using the ids and page positions stored on the callback;
        // the first and last arguments are passed as false.
        parent.activity.requestSection(false, parent.mangaId, parent.sectionId, parent.isNext, parent.appReadPage, parent.remoteReadPage, parent.clipPage, false);
        dialog.dismiss();
    }
}
