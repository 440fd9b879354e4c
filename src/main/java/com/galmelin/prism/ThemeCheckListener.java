/*
 * Copies one channel checkbox of ThemeActivity into APPContext. After each click it reads
 * checkBoxes[channel] and passes that checked state to updateChannelSelected, with 1 as the first
 * argument.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

/**
 * Listener for channel checkbox in ThemeActivity.
 */
class ThemeCheckListener implements View.OnClickListener {
    final ThemeActivity activity;
    /**
     * Used as an index into activity.checkBoxes, so it must be in range there.
     */
    private final int channel;

    ThemeCheckListener(ThemeActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkBoxes[channel].isChecked()) {
            APPContext.getInstance().updateChannelSelected(1, channel, true);
        } else {
            APPContext.getInstance().updateChannelSelected(1, channel, false);
        }
    }
}
