/*
 * Follows BLE connect and disconnect broadcasts while QuickActivity's static connectingDialog is
 * open. A connect resets mRetryCount and closes the dialog. A disconnect, while
 * isDeviceDisconnected() is false, schedules a retry after 1000 ms, and once the retries are used
 * up it closes the dialog and shows a failure toast.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galmelin.prism.utils.APPContext;

/**
 * Handles BLE connection state changes.
 */
class BleConnectReceiver extends BroadcastReceiver {
    final QuickActivity activity;

    BleConnectReceiver(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galmelin.ble.ACTION_GATT_CONNECTED".equals(action)) {
            activity.mRetryCount = 0;
            if (QuickActivity.connectingDialog != null) {
                QuickActivity.connectingDialog.dismiss();
                QuickActivity.connectingDialog = null;
            }
        } else if ("com.galmelin.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
            // Retries run only while the dialog is still showing; any disconnect after the dialog
            // is gone is ignored.
            if (!APPContext.getInstance().isDeviceDisconnected()
                    && QuickActivity.connectingDialog != null) {
                // Counting from 0, the first three disconnects retry and raise the count to 3. The
                // fourth disconnect in a row sees 3 and gives up.
                if (activity.mRetryCount >= 3) {
                    QuickActivity.connectingDialog.dismiss();
                    QuickActivity.connectingDialog = null;
                    String text = activity.getResources().getString(
                            R.string.text_ble_connect_fail);
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                } else {
                    activity.sendAutoConnectRetryMessage(1000);
                    activity.mRetryCount++;
                }
            }
        }
    }
}
