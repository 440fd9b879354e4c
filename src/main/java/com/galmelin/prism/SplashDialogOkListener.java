/*
 * Closes and clears remindDialog, then calls checkBluetooth. The Bluetooth check therefore starts
 * only after the user confirms the reminder.
 */
package com.galmelin.prism;

import android.view.View;

/**
 * Handles OK button click on the splash dialog.
 */
class SplashDialogOkListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashDialogOkListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.remindDialog.dismiss();
        activity.remindDialog = null;
        activity.checkBluetooth();
    }
}
