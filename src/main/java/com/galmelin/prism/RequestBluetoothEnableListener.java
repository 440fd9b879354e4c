/*
 * Asks the system to turn Bluetooth on with ACTION_REQUEST_ENABLE, using request code 1 for
 * SplashActivity's result handling.
 */
package com.galmelin.prism;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

/**
 * Handles the click on "Enable Bluetooth" in the dialog.
 */
class RequestBluetoothEnableListener implements View.OnClickListener {
    final SplashActivity activity;

    RequestBluetoothEnableListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, 1);
        activity.bluetoothDialog.dismiss();
        // The field is nulled after dismiss so the dialog is not dismissed a second time through
        // it.
        activity.bluetoothDialog = null;
    }
}
