/*
 * Opens AboutActivity from the other settings screen, which stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OtherToAboutClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherToAboutClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }
}
