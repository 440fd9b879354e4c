/*
 * Opens TurnActivity from the other settings screen, which stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OtherToTurnClickListener implements View.OnClickListener {
    final OtherActivity activity;

    OtherToTurnClickListener(final OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, TurnActivity.class);
        activity.startActivity(intent);
    }
}
