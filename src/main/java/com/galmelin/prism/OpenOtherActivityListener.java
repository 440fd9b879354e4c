/*
 * Moves from QuickActivity to OtherActivity. stopQuickMusic and stopMusicThread both run before
 * startActivity, so QuickActivity's playback and music thread are stopped before the new screen
 * opens.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class OpenOtherActivityListener implements View.OnClickListener {
    final QuickActivity activity;

    OpenOtherActivityListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d(QuickActivity.TAG, "startOtherActivity");
        activity.stopQuickMusic();
        activity.stopMusicThread();
        Intent intent = new Intent(activity, OtherActivity.class);
        activity.startActivity(intent);
    }
}
