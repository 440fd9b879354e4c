/*
 * Opens DeviceActivity from the other settings screen, which stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OtherToDeviceClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherToDeviceClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, DeviceActivity.class);
        activity.startActivity(intent);
    }
}
