package com.galmelin.prism;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a list row opens the group menu for that row position.
 */
class SongLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MusicListActivity activity;

    SongLongClickListener(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        activity.showGroupLongClickMenu(position);
        // Returning false leaves the long press unconsumed for the list.
        return false;
    }
}
