/*
 * Routes playback commands that arrive as broadcast intents to the shared MusicServer, choosing
 * the branch by comparing the intent action against fixed action strings. The start, continue and
 * list actions read their data from the intent extras or from the APPContext singleton, and they
 * store the chosen song back into APPContext. The continue and stop actions also switch the
 * server's visualizer on or off when one exists. Any action that no branch matches does nothing.
 */
package com.galmelin.prism.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;

import java.io.IOException;

class MusicActionReceiver extends BroadcastReceiver {
    MusicActionReceiver(MusicServer server) {
        musicServer = server;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Song song = null;
        // Nothing happens when the "song" extra is missing. The current song is recorded only if a
        // song is actually played.
        if ("com.galmelin.music.start_new".equals(intent.getAction())) {
            song = (Song) intent.getSerializableExtra("song");
            if (song != null) {
                APPContext.getInstance().setCurrentSong(song);
                musicServer.playSong(song);
            }
        } else if ("com.galmelin.update.list".equals(intent.getAction())) {
            // This assigns the list reference that APPContext holds, so the server and APPContext
            // then share one list object.
            musicServer.songs = APPContext.getInstance().getSongList();
            Log.d("PRISM_MusicServer", (new StringBuilder("update song list to size:")).append(musicServer.songs.size()).toString());
        } else if ("com.galmelin.music.continue_play".equals(intent.getAction())) {
            // Resumes the player the server already has, whatever the extra holds. The "song"
            // extra only updates APPContext's current song.
            musicServer.player.start();
            song = (Song) intent.getSerializableExtra("song");
            if (song != null) {
                APPContext.getInstance().setCurrentSong(song);
            }
            if (musicServer.visualizer != null) {
                Log.d("PRISM_MusicServer", "enable visualizer for continue play!");
                musicServer.visualizer.setEnabled(true);
            }
        } else if ("com.galmelin.music.stop_play".equals(intent.getAction())) {
            // A missing "type" extra reads as 0, so the default is a pause. Any other value stops
            // the player.
            int stopType = intent.getIntExtra("type", 0);
            // When nothing is playing the player is left alone, but the visualizer below is still
            // disabled.
            if (musicServer.player.isPlaying()) {
                if (stopType == 0) {
                    musicServer.player.pause();
                } else {
                    musicServer.player.stop();
                    // Prepared again, so that a later continue can start the stopped song.
                    try {
                        musicServer.player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (musicServer.visualizer != null) {
                Log.d("PRISM_MusicServer", "disable visualizer for stop or pause play!");
                musicServer.visualizer.setEnabled(false);
            }
        } else if (!"com.galmelin.music.update_freq".equals(intent.getAction())) {
            if ("com.galmelin.music.start_silence".equals(intent.getAction()))
                musicServer.startSilence();
            else if ("com.galmelin.music.stop_silence".equals(intent.getAction()))
                musicServer.stopSilence();
        }
    }

    final MusicServer musicServer;
}
