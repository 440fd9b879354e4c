/*
 * Updates the music player screen from app broadcasts, branching on the intent action string. The
 * actions cover a new current song, a finished song, a replaced song list, a frequency value for
 * the circle view and a style change. Any other action is ignored. Each branch writes directly
 * into the activity's views or fields.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;

class MusicBroadcastReceiver extends BroadcastReceiver {
    final MusicActivity activity;

    MusicBroadcastReceiver(final MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Shows the song APPContext now holds as current, marks the play button as playing and
        // restarts the progress timer.
        if ("change.music.up_music_data".equals(intent.getAction())) {
            Song song = APPContext.getInstance().getCurrentSong();
            activity.showSong(song);
            activity.musicPlayImage.setSelected(true);

            activity.startProgressTimer();
        } else if ("change.music.one_song_complete".equals(intent.getAction())) {
            activity.musicPlayImage.setSelected(false);
        } else if ("com.galmelin.update.list".equals(intent.getAction())) {
            // Replaces the activity's list reference with the shared list; the log reports 0 when
            // it is null.
            activity.songList = APPContext.getInstance().getSongList();
            Log.d(MusicActivity.TAG, "update song list to size:" + (null == activity.songList ? "0" : activity.songList.size()));
        } else if ("com.galmelin.music.UPDATE_HZ".equals(intent.getAction())) {
            // Frequency updates move the circle only while the sound radio is checked; a missing
            // hz extra gives 0.
            if (activity.soundMusicRadio.isChecked()) {
                int hz = intent.getIntExtra("hz", 0);
                activity.circleView.updateRadius(hz, true);
            }
        } else if ("com.galmelin.music.style_change".equals(intent.getAction())) {
            // A missing styleId arrives as -1 and is passed on unchanged, together with the mode
            // from getMusicColorMode().
            int styleIndex = intent.getIntExtra("styleId", -1);
            int mode = APPContext.getInstance().getMusicColorMode();
            activity.applyColorMode(mode, styleIndex);
        }
    }
}
