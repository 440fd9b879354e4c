/*
 * Records which group row's add button was pressed, then opens the activity's local music picker.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

import com.galmelin.prism.db.MusicDbUtils;

class AddSongGroupClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    private final int      groupIndex;

    AddSongGroupClickListener(final GroupListAdapter adapter, final int groupIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onClick(View v) {
        // Stores the list position, not MusicGroup.id, before opening the local music picker.
        MusicDbUtils.setSelectedGroupIndex(groupIndex);
        Log.d("PRISM_MusicListActivity", "add GroupId :" + groupIndex);
        // Called after setSelectedGroupIndex, so the group index is already stored when the picker
        // opens.
        adapter.activity.openLocalMusicPicker();
    }
}
