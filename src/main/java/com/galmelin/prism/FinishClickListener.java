/*
 * Finishes the music list activity when clicked.
 */
package com.galmelin.prism;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MusicListActivity activity;

    FinishClickListener(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
