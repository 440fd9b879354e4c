/*
 * Starts DeviceActivity with an explicit intent. ThemeActivity is not finished, so going back from
 * DeviceActivity returns to it.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

/**
 * Listener for opening DeviceActivity from ThemeActivity.
 */
class OpenDeviceFromThemeListener implements View.OnClickListener {
    final ThemeActivity activity;

    OpenDeviceFromThemeListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DeviceActivity.class);
        activity.startActivity(intent);
    }
}
