/*
 * Click handler that keeps the SectionLoadCallback only to reach its activity; closing that
 * activity is all a click does.
 */
package com.soltetia.cartoon.activities;

import android.view.View;

/**
 * Confirm action for the "40013" dialog, which closes the reader.
 */
class SectionLoadFinishListener implements View.OnClickListener {
    final SectionLoadCallback owner;

    SectionLoadFinishListener(SectionLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.finish();
    }
}
