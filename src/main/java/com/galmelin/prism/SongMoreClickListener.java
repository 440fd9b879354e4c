/*
 * Opens the activity's song menu from a row's more icon, passing the group and song positions
 * captured when the row was bound.
 */
package com.galmelin.prism;

import android.view.View;

class SongMoreClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    private final int      groupIndex;
    private final int      songIndex;

    SongMoreClickListener(final GroupListAdapter adapter, final int groupIndex,
                          final int songIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.songIndex = songIndex;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showSongLongClickMenu(groupIndex, songIndex);
    }
}
