/*
 * Opens the restore-defaults dialog of the other settings screen when clicked.
 */
package com.galmelin.prism;

import android.view.View;

class OtherActionClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherActionClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRestoreDialog();
    }
}
