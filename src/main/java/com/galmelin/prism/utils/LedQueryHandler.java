/*
 * Main handler for APPContext's delayed messages, keyed by what: LED count query timeouts and
 * their cancellation, a repeating test-version toast, a low-power toast, reconnect and reconnect
 * timeout, app termination, and the low-battery disconnect posted by BatteryQueryThread.
 */
package com.galmelin.prism.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galmelin.prism.R;
import com.galmelin.prism.notification.NotificationHelper;
import com.galmelin.prism.protocol.PrismCommand;

class LedQueryHandler extends Handler {
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 0:
        // arg1 carries the channel number.
        int ch = msg.arg1;
        Log.d("PRISM_APPContext",
            "receive QUERY_LED_NUM_TIMEOUT_MSG at ch:" + ch
                + " ProtocolCmd.isLedNumComplete:" + PrismCommand.isChannelReady(ch)
                + "mLedQueryRetryCount[ch]:" + APPContext.ledQueryRetryCounts[ch]);
        // Only channels 0 to 3 are handled because ledQueryRetryCounts is indexed by channel.
        if (ch >= 0 && ch < 4) {
          // A channel that is not ready is queried again every 3 s. Counts 0 to 3 allow four
          // retries; after that the channel is marked ready anyway and the retries end.
          if (!PrismCommand.isChannelReady(ch) && APPContext.ledQueryRetryCounts[ch] <= 3) {
            Log.d(
                "PRISM_APPContext",
                "ch:" + ch + " query led num timeout, retryCount:"
                    + APPContext.ledQueryRetryCounts[ch]);
            PrismCommand.queryLedNum(ch);
            APPContext.ledQueryRetryCounts[ch]++;
            APPContext.sendLedQueryDelayed(ch, 3000);
          } else {
            if (!PrismCommand.isChannelReady(ch)) {
              PrismCommand.setChannelReady(ch, true);
            }
          }
        }
        break;
      case 1:
        int index = ((Integer) msg.obj).intValue();
        // Cancels that channel's pending timeout by matching message 0 on both what and obj.
        APPContext.messageHandler.removeMessages(0, Integer.valueOf(index));
        Log.d("PRISM_APPContext", "ch:" + index
            + " led num query complete, stop timer!");
        break;
      case 2:
        Toast.makeText(APPContext.instance, APPContext.testVersionWarning,
            Toast.LENGTH_LONG).show();
        // Removing the pending copies first leaves exactly one scheduled copy, so the toast
        // repeats every 180 s.
        APPContext.messageHandler.removeMessages(msg.what);
        APPContext.sendTestVersionWarningDelayed(180 * 1000);
        Log.d("PRISM_APPContext", "test version promption timeout!");
        break;
      case 3:
        String lowPowerPromption = APPContext.instance
            .getString(R.string.text_low_power_prompt);
        APPContext.showToast(lowPowerPromption);
        break;
      case 4:
        if (APPContext.connectedDevice != null) {
          Log.d("PRISM_APPContext", "DELAY_DISCONNECT_DELAY_MSG, retry to connect");
          APPContext.instance.connectDevice(APPContext.connectedDevice);
        } else {
          Log.d("PRISM_APPContext", "IN DELAY_DISCONNECT_DELAY_MSG, mCurrentConnectDevice is null");
        }
        break;
      case 5:
        Log.d("PRISM_APPContext", "DELAY_DISCONNECT_TIMEOUT_MSG, cancel connect");
        // Setting the count to 3 stops further automatic reconnects: the DISCONNECTED broadcast
        // sent next makes GattEventReceiver reset state instead of retrying.
        APPContext.instance.reconnectRetryCount = 3;
        APPContext.instance.disconnectDevice();
        Intent intent = new Intent("com.galmelin.ble.ACTION_GATT_DISCONNECTED");
        APPContext.instance.sendBroadcast(intent);
        break;
      case 6:
        Log.d("PRISM_APPContext", "APP_TERMINATE_MSG");
        APPContext.instance.onTerminate();
        break;
      case 7:
        Log.d("PRISM_APPContext", "LOW_POWER_DISCONNECT_MSG");
        APPContext.instance.disconnectDevice();
        // obj must be a Float; BatteryQueryThread posts the buffer's average voltage here.
        float power = (Float) msg.obj;
        if (APPContext.instance.notificationHelper == null) {
          APPContext.instance.notificationHelper = new NotificationHelper(
              APPContext.instance, APPContext.instance.closeCallback);
        }
        String disconnectNotice = APPContext.instance
            .getString(R.string.text_low_power_disconnect);
        String notice = disconnectNotice + power;
        APPContext.instance.notificationHelper.show(APPContext.instance, true,
            false, notice);
        // The dialog is shown only when an activity is currently tracked as resumed.
        Activity top = TopActivityTracker.getInstance().getCurrentActivity();
        if (top != null) {
          APPContext.showLowPowerDialog(top, R.string.text_low_power_disconnect,
              power);
        }
        break;
    }
  }
}
