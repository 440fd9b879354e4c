/*
 * Opens BatteryActivity from the other settings screen, which stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OtherToBatteryClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherToBatteryClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, BatteryActivity.class);
        activity.startActivity(intent);
    }
}
