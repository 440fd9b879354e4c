/*
 * Opens QuickActivity and finishes the other settings screen, so pressing back does not return to
 * it.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OtherToQuickClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherToQuickClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, QuickActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
