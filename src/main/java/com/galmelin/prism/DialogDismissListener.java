/*
 * Dismisses the AlertDialog given at construction each time the attached view is clicked; each
 * instance is bound to one dialog.
 */
package com.galmelin.prism;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ThemeDetailActivity activity;
    private final AlertDialog dialog;

    DialogDismissListener(ThemeDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
