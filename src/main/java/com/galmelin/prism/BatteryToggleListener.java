package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.protocol.PrismCommand;

class BatteryToggleListener implements View.OnClickListener {
    final BatteryActivity activity;

    BatteryToggleListener(BatteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean enabled;
        // Inverts the switch's current selected state.
        if (activity.batterySaverSwitch.isSelected()) {
            enabled = false;
        } else {
            enabled = true;
        }
        activity.updateSaverSwitch(enabled);
        activity.applyBatterySaver(enabled);
        // The channel 0 LED-count query is sent after the switch and saver state are updated; its
        // frame carries the saver flag.
        PrismCommand.queryLedNum(0);
    }
}
