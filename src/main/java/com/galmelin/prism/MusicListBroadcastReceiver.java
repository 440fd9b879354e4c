/*
 * Refreshes the music list when a now-song, playing or pause broadcast arrives, so the play icons
 * in the rows follow playback.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class MusicListBroadcastReceiver extends BroadcastReceiver {
    final MusicListActivity activity;

    MusicListBroadcastReceiver(final MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final Bundle bundle = intent.getExtras();
        // Intents with no action are ignored.
        if (action == null) return;
        // The now-song action refreshes only when the intent carries extras, while the other two
        // always refresh.
        if (action.equals("com.music.nowSong")) {
            if (bundle != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
        else if (action.equals("com.music.playing")) {
            activity.adapter.notifyDataSetChanged();
        }
        else if (action.equals("com.music.pause")) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
