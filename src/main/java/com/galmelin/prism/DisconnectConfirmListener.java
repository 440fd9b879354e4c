package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

/**
 * Handles disconnect confirm button click.
 */
class DisconnectConfirmListener implements View.OnClickListener {
    final QuickActivity activity;

    DisconnectConfirmListener(QuickActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is dismissed and its static reference cleared before the device is disconnected.
     */
    @Override
    public void onClick(View v) {
        QuickActivity.connectingDialog.dismiss();
        QuickActivity.connectingDialog = null;
        activity.mHandler.removeMessages(3);
        APPContext.getInstance().disconnectDevice();
    }
}
