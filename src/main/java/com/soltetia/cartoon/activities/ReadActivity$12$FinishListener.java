package com.soltetia.cartoon.activities;

import android.view.View;

/**
 * Confirm action for the "40013" dialog, which closes the reader.
 */
class ReadActivity$12$FinishListener implements View.OnClickListener {
    final ReadActivity$12 owner;

    ReadActivity$12$FinishListener(ReadActivity$12 o) {
        owner = o;
    }

    @Override
    public void onClick(View view) {
        owner.activity.finish();
    }
}
