/*
 * Confirm button of the restore dialog. It closes the dialog first and then tells the activity to
 * restore its defaults.
 */
package com.galmelin.prism;

import android.app.AlertDialog;
import android.view.View;

class OtherDialogConfirmClickListener implements View.OnClickListener {
    final OtherActivity activity;
    private final AlertDialog dialog;

    OtherDialogConfirmClickListener(final OtherActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.restoreDefaults();
    }
}
