/*
 * Opens DeviceActivity from the preset screen, which stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class PresetToDeviceClickListener implements View.OnClickListener {
    final PresetActivity activity;

    PresetToDeviceClickListener(final PresetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, DeviceActivity.class);
        activity.startActivity(intent);
    }
}
