/*
 * Flips the about screen's bluetoothKeeperSwitch on each click and copies its new state into the
 * static LedChannelUtils.queryEnabled flag.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;

class AboutToggleClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutToggleClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final boolean selected = !activity.bluetoothKeeperSwitch.isSelected();
        activity.bluetoothKeeperSwitch.setSelected(selected);
        if (selected) {
            LedChannelUtils.queryEnabled = true;
        } else {
            LedChannelUtils.queryEnabled = false;
        }
        // Runs on both branches, so the LED count queries are started whether the flag was just
        // turned on or off.
        APPContext.getInstance().startAllLedNumQuery();
    }
}
