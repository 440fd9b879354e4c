/*
 * Cancel button of the restore dialog. It closes the dialog and leaves all settings as they are.
 */
package com.galmelin.prism;

import android.app.AlertDialog;
import android.view.View;

class OtherDialogDismissClickListener implements View.OnClickListener {
    final OtherActivity activity;
    private final AlertDialog dialog;

    OtherDialogDismissClickListener(final OtherActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
