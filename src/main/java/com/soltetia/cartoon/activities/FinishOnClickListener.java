/*
 * Click handler that closes the activity held by the given SectionLoadCallback, whatever view was
 * clicked.
 */
package com.soltetia.cartoon.activities;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final SectionLoadCallback parent;

    FinishOnClickListener(SectionLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View v) {
        parent.activity.finish();
    }
}
