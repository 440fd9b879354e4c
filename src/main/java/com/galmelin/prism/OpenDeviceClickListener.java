/*
 * Opens DeviceActivity from QuickActivity on click. QuickActivity stays on the back stack because
 * finish() is not called.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OpenDeviceClickListener implements View.OnClickListener {
    final QuickActivity activity;

    OpenDeviceClickListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DeviceActivity.class);
        activity.startActivity(intent);
    }
}
