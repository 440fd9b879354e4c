/*
 * Listens for the LED-number-complete broadcast and then asks the color activity's picker to
 * update its visibility with the value 1; intents with other actions are ignored.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LedCompleteReceiver extends BroadcastReceiver
{
    LedCompleteReceiver(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if("com.galmelin.ble.ACTION_LED_NUM_COMPLETE".equals(intent.getAction()))
            activity.colorPicker.updatePickerVisibility(1);
    }

    final ColorActivity activity;
}
