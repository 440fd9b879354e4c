/*
 * Handles a tap on a song row by broadcasting a stop or start request to the player, comparing the
 * tapped song by path with the song that was current when the row was bound. When a new song
 * starts from a group that is not the shared list, that group becomes the shared list and an
 * update-list broadcast follows. The list is redrawn shortly afterwards so the play icons match
 * the new state.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galmelin.prism.music.MusicGroup;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;

import java.util.ArrayList;

class SongItemClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    private final MusicGroup      group;
    private final Song       playingSong;
    private final int        songIndex;

    SongItemClickListener(final GroupListAdapter adapter, final MusicGroup group,
                          final int songIndex, final Song playingSong) {
        this.adapter = adapter;
        this.group = group;
        this.songIndex = songIndex;
        this.playingSong = playingSong;
    }

    @Override
    public void onClick(View v) {
        final ArrayList<Song> list = group.items;
        // The stored index may be out of date if the group shrank after binding; an index past the
        // end makes the click do nothing.
        if (list != null && songIndex < list.size()) {
            final Song song = list.get(songIndex);
            Log.d("PRISM_MusicListActivity",
                    "playingSong:" + (playingSong == null ? "null" : playingSong.getTitle())
                            + " click song:" + song.getTitle());

            // Clicking the song that is already playing stops it
            if (song != null && playingSong != null && song.getPath().equals(playingSong.getPath())) {
                Log.d("PRISM_MusicListActivity", "stop current music!");
                Intent stopIntent = new Intent();
                stopIntent.setAction("com.galmelin.music.stop_play");
                stopIntent.putExtra("song", song);
                adapter.activity.sendBroadcast(stopIntent);
            } else if (song != null) {
                Log.d("PRISM_MusicListActivity", "start new music!");
                Intent startNewIntent = new Intent();
                startNewIntent.setAction("com.galmelin.music.start_new");
                startNewIntent.putExtra("song", song);
                adapter.activity.sendBroadcast(startNewIntent);

                // Compared by reference, so the shared list is replaced and announced only when a
                // different list object is in use, even if the contents are equal.
                if (APPContext.getInstance().getSongList() != list && list != null) {
                    APPContext.getInstance().setSongList(list);
                    Intent updateListIntent = new Intent();
                    updateListIntent.setAction("com.galmelin.update.list");
                    adapter.activity.sendBroadcast(updateListIntent);
                }
            }
            // Posted 300 ms later on the activity's handler, after the broadcasts above have been
            // sent. This happens for both stop and start.
            adapter.activity.handler.postDelayed(new NotifyDataSetChangedRunnable(this),
                    300);
        }
    }
}
