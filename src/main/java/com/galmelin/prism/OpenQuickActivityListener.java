/*
 * Swaps ThemeActivity for QuickActivity on click.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

/**
 * Listener for opening QuickActivity from ThemeActivity.
 */
class OpenQuickActivityListener implements View.OnClickListener {
    final ThemeActivity activity;

    OpenQuickActivityListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QuickActivity.class);
        activity.startActivity(intent);
        // finish() comes after startActivity, so ThemeActivity is removed instead of staying on
        // the back stack beneath QuickActivity.
        activity.finish();
    }
}
