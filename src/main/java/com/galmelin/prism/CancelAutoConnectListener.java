/*
 * Handles cancel on the connecting dialog of QuickActivity. It removes the dialog, the pending
 * handler message with what 3, and the device connection, in that order.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

/**
 * Cancel button of the quick screen's connecting dialog: stops the attempt.
 */
class CancelAutoConnectListener implements View.OnClickListener {
    final QuickActivity activity;

    CancelAutoConnectListener(QuickActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is dismissed and its static reference cleared before the device is disconnected.
     */
    @Override
    public void onClick(View v) {
        // connectingDialog is static and must be non-null when this runs.
        QuickActivity.connectingDialog.dismiss();
        QuickActivity.connectingDialog = null;
        // A queued message with what 3 on the activity's handler would otherwise still run after
        // the cancel.
        activity.mHandler.removeMessages(3);
        APPContext.getInstance().disconnectDevice();
    }
}
