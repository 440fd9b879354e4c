package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

/**
 * Listener for channel checkbox in ThemeActivity.
 */
class ThemeCheckListener implements View.OnClickListener {
    final ThemeActivity activity;
    /**
     * Index into activity.checkBoxes and the channel number passed on.
     */
    private final int position;

    ThemeCheckListener(ThemeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The click handler runs after the box has toggled, so isChecked() is already the new
        // state. Channels are updated in group 1.
        if (activity.checkBoxes[position].isChecked()) {
            APPContext.getInstance().updateChannelSelected(1, position, true);
        } else {
            APPContext.getInstance().updateChannelSelected(1, position, false);
        }
    }
}
