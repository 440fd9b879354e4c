/*
 * Opens BrakeActivity from the other settings screen, which stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OtherToBrakeClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherToBrakeClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, BrakeActivity.class);
        activity.startActivity(intent);
    }
}
