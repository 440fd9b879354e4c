/*
 * Forwards the click to MusicListActivity.showAddGroupDialog, which builds and shows the dialog.
 */
package com.galmelin.prism;

import android.view.View;

/**
 * The action button on the list screen opens the add-group dialog.
 */
class ShowAddGroupClickListener implements View.OnClickListener {
    final MusicListActivity activity;

    ShowAddGroupClickListener(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddGroupDialog();
    }
}
