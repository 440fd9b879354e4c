/*
 * Shows the averaged battery voltage on BatteryActivity when the completion broadcast arrives. The
 * value comes from APPContext's batteryQueryThread, not from the intent.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmelin.prism.utils.APPContext;

/**
 * Handles voltage complete broadcast.
 */
class BatteryVoltageReceiver extends BroadcastReceiver {
    final BatteryActivity activity;

    BatteryVoltageReceiver(BatteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galmelin.ACTION_BATTERY_POWER_COMPLETE".equals(action)) {
            float voltage = APPContext.getInstance().batteryQueryThread.averageVoltage();
            // An average of 999.0 is shown as "--". Other values get two decimals, so 3.7 becomes
            // "3.70", and the label then reads "3.70volts".
            String value = voltage == 999.0F ? "--" : String.format("%.2f", voltage);
            activity.batteryValueText.setText(new StringBuilder(value).append("volts").toString());
        }
    }
}
