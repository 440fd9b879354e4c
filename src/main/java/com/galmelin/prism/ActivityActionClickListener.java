package com.galmelin.prism;

import android.view.View;

/**
 * The action button on the list screen opens the add-group dialog.
 */
class ActivityActionClickListener implements View.OnClickListener {
    final MusicListActivity activity;

    ActivityActionClickListener(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddGroupDialog();
    }
}
