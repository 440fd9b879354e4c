/*
 * Closes the given dialog on click. It keeps the music list activity but does nothing else with
 * it.
 */
package com.galmelin.prism;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final MusicListActivity activity;
    private final AlertDialog dialog;

    DialogDismissClickListener(final MusicListActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
