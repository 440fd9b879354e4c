/*
 * Removes one song from a group. It deletes the song in the database by group id, removes it from
 * the in-memory list at the same position, refreshes the list and closes the popup.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.PopupWindow;

import com.galmelin.prism.db.MusicDbUtils;
import com.galmelin.prism.music.MusicGroup;

class SongRemoveClickListener implements View.OnClickListener {
    final MusicListActivity activity;
    private final PopupWindow popup;
    private final int groupIndex;
    private final int songIndex;

    SongRemoveClickListener(final MusicListActivity activity, final int groupIndex,
                            final int songIndex, final PopupWindow popup) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.songIndex = songIndex;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        MusicGroup info = activity.groups.get(groupIndex);
        // The song is read while the index is still valid, before the list removal below shifts
        // it.
        MusicDbUtils.deleteSong(activity, info.id, info.items.get(songIndex));
        // remove(int) drops this position and moves every later song down by one.
        info.items.remove(songIndex);
        activity.adapter.notifyDataSetChanged();
        popup.dismiss();
    }
}
