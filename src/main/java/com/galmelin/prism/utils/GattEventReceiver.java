/*
 * Handles broadcasts from the Bluetooth LE layer. A connection resets the reconnect counter; a
 * disconnection either schedules up to three automatic reconnects or resets APPContext; service
 * discovery hands the services to APPContext and starts LED count queries one second later. It
 * shares reconnectRetryCount and message 5 with LedQueryHandler, whose timeout path sets the count
 * to 3 and rebroadcasts the disconnect to end retrying.
 */
package com.galmelin.prism.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmelin.prism.DeviceActivity;
import com.galmelin.prism.QuickActivity;

class GattEventReceiver extends BroadcastReceiver {
  final APPContext appContext;

  GattEventReceiver(APPContext ctx) {
    appContext = ctx;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    String str = intent.getAction();
    if ("com.galmelin.ble.ACTION_GATT_CONNECTED".equals(str)) {
      appContext.reconnectRetryCount = 0;
      // Drops the pending reconnect timeout (message 5) now that the link is up.
      APPContext.messageHandler.removeMessages(5);
      if (APPContext.connectedDevice != null)
        APPContext.connectedDevice.connected = true;
      Log.d("PRISM_APPContext", "BroadcastReceiver :device connected");
    } else if ("com.galmelin.ble.ACTION_GATT_DISCONNECTED".equals(str)) {
      APPContext.messageHandler.removeMessages(5);
      // Deliberate disconnects, and disconnects during a connect dialog, skip auto-reconnect and
      // go straight to resetState.
      if ((appContext.deviceDisconnected)
          || (QuickActivity.isConnectingDialogShowing())
          || (DeviceActivity.isDialogShowing())) {
        Log.d("PRISM_APPContext",
            "mIntentDisconnect:" + appContext.deviceDisconnected
                + " QuickActivity in connect Session:"
                + QuickActivity.isConnectingDialogShowing() + " DeviceActivity in connect Session:"
                + DeviceActivity.isDialogShowing());
      } else {
        Log.d("PRISM_APPContext", "Maybe device drop, try to connect to it, retryCount:" + appContext.reconnectRetryCount);
        // Retries only a device that had reached the connected state. With retry counts 0, 1 and 2
        // it asks for a reconnect at 1000 ms and a timeout at 5000 ms, then returns without
        // resetting state.
        if (APPContext.connectedDevice != null && APPContext.connectedDevice.connected
            && appContext.reconnectRetryCount < 3) {
          appContext.sendReconnectDelayed(1000);
          appContext.sendReconnectTimeoutDelayed(5 * 1000);
          appContext.reconnectRetryCount++;
          return;
        }
      }
      appContext.resetState();
      Log.d("PRISM_APPContext", "BroadcastReceiver :device disconnected");
    } else {
      if ("com.galmelin.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(str)) {
        // mBluetoothLeService must already be set here, which BluetoothServiceConnection does on
        // binding.
        appContext.handleServices(APPContext.mBluetoothLeService.getServices());
        // LED count queries start 1 s after handleServices has run.
        APPContext.messageHandler.postDelayed(new ReceiverDelayTask(this), 1000L);
        Log.d("PRISM_APPContext", "BroadcastReceiver :device SERVICES_DISCOVERED");
      } else if ("com.galmelin.ble.ACTION_DATA_AVAILABLE".equals(str)) {
        System.out.println("BroadcastReceiver onData:"
            + intent.getStringExtra("EXTRA_DATA"));
      }
    }
  }
}
