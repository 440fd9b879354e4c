/*
 * Plays songs through APPContext's shared MediaPlayer as a started, unbindable service, driven by
 * broadcasts that MusicActionReceiver handles for the actions registered in initPlayer. Each song
 * start attaches a fresh Visualizer to the player's session so VisualizerDataListener gets FFT
 * captures. broadcastFrequency forwards a value as UPDATE_HZ only while music plays. When a song
 * completes, playNext picks the next one by play mode, and playSong records and announces it. A
 * looping silent player runs only when neither music nor MusicThread recording is active.
 */
package com.galmelin.prism.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.IBinder;
import android.util.Log;

import com.galmelin.prism.R;
import com.galmelin.prism.music.MusicThread;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MusicServer extends Service implements
		MediaPlayer.OnCompletionListener {

	private Context context;
	/**
	 * Owned by APPContext; onDestroy stops and resets it but does not release it.
	 */
	MediaPlayer player;

	Visualizer visualizer;

	private MediaPlayer silencePlayer;
	List songs;

	private MusicActionReceiver musicReceiver;
	/**
	 * 0 means not chosen yet; the first setupVisualizer stores half the maximum rate, and later
	 * visualizers reuse it.
	 */
	private int captureRate = 0;

	private Visualizer.OnDataCaptureListener captureListener = new VisualizerDataListener(
			this);

	private void initPlayer() {
		this.player = APPContext.getMediaPlayer();

		this.musicReceiver = new MusicActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galmelin.music.continue_play");
		filter.addAction("com.galmelin.music.stop_play");
		filter.addAction("com.galmelin.music.start_new");
		filter.addAction("com.galmelin.update.list");
		filter.addAction("com.galmelin.music.update_freq");

		filter.addAction("com.galmelin.music.start_silence");
		filter.addAction("com.galmelin.music.stop_silence");

		registerReceiver(this.musicReceiver, filter);
		this.player.setOnCompletionListener(this);
	}

	void broadcastFrequency(int currentHz) {
		if (this.player.isPlaying()) {
			Intent intent = new Intent();
			intent.setAction("com.galmelin.music.UPDATE_HZ");
			intent.putExtra("hz", currentHz);
			sendBroadcast(intent);
		} else {
			Log.d("PRISM_MusicServer", "music is stopped!");
		}
	}

	void playSong(Song song) {
		startSong(song);

		// Recorded and announced after startSong returns, including when startSong caught an
		// IOException.
		APPContext.getInstance().setCurrentSong(song);
		sendBroadcast(new Intent("change.music.up_music_data"));
	}

	private void playNext() {
		Song currentSong = APPContext.getInstance().getCurrentSong();
		// The list is taken from APPContext once and reused by later calls while it is non-null.
		if (this.songs == null) {
			this.songs = APPContext.getInstance().getSongList();
		}

		if (this.songs == null) {
			Log.d("PRISM_MusicServer", "nextSong mSongs is null");
			return;
		}

		if (this.songs.size() > 0) {
			// The value from getMusicPlayMode picks the order: 1 repeats the current song, 2 picks at
			// random, and any other value plays in sequence with wrap-around.
			int playMode = APPContext.getInstance().getMusicPlayMode();

			if (playMode == 1) {
				playSong(currentSong);
			} else if (playMode == 2) {
				int currentPosition = -1;
				Random random = new Random();
				// Example: with 5 songs and the current one at index 4, a draw of 4 moves to (4 +
				// 1) % 5 = 0. With a single song, the same song plays again.
				currentPosition = random.nextInt(this.songs.size());

				if (currentSong != null) {
					if (((Song) this.songs.get(currentPosition)).getPath()
							.equals(currentSong.getPath())) {
						currentPosition = (currentPosition + 1)
								% this.songs.size();
					}
				}
				playSong((Song) this.songs.get(currentPosition));
			} else {
				int currentPosition = -1;
				if (currentSong != null) {
					// stops at the first match; without a match the last index remains
					for (Iterator iterator = this.songs.iterator(); iterator
							.hasNext();) {
						Song song = (Song) iterator.next();
						currentPosition++;
						if (song.getPath().equals(currentSong.getPath())) {
							// Example: with 3 songs and the current one at index 1, index 2 plays
							// next; from index 2 it wraps to 0.
							if (currentPosition == this.songs.size() - 1)
								currentPosition = 0;
							else {
								currentPosition = currentPosition + 1;
							}
							break;
						}
					}
				} else {
					// With no current song, playback starts from the first entry.
					currentPosition = 0;
				}

				Log.d("PRISM_MusicServer", "nextSong lastPosition:"
						+ currentPosition);
				if ((currentPosition >= 0)
						&& (currentPosition < this.songs.size()))
					playSong((Song) this.songs.get(currentPosition));
				else
					Log.d("PRISM_MusicServer", "lastPosition:" + currentPosition
							+ " error!");
			}
		}
	}

	final void startSong(Song song) {
		try {
			Log.d("PRISM_MusicServer", "startNewSong!");
			// The visualizer is rebuilt before every song. Only IOException is caught; other
			// exceptions from the player leave this method.
			setupVisualizer();
			this.player.reset();
			this.player.setDataSource(song.getPath());
			this.player.prepare();
			this.player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void startSilence() {
		if (this.player.isPlaying()) {
			Log.d("PRISM_MusicServer",
					"startSilenceSong already playing music, no need to play silence song!");
		} else if (MusicThread.recording) {
			Log.d("PRISM_MusicServer",
					"startSilenceSong is recording, no need to play silence song!");
		} else {
			this.silencePlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.no_notice);
			this.silencePlayer.setLooping(true);
			this.silencePlayer.start();
			Log.d("PRISM_MusicServer", "startSilenceSong complete!");
		}
	}

	final void stopSilence() {
		if (this.silencePlayer != null) {
			if (this.silencePlayer.isPlaying()) {
				this.silencePlayer.stop();
				Log.d("PRISM_MusicServer", "stopSilenceSong success!");
			} else {
				Log.d("PRISM_MusicServer",
						"stopSilenceSong success, not playing");
			}
			// The player is released and the reference cleared whether or not it was playing, so
			// the next startSilence creates a new player.
			this.silencePlayer.release();
			this.silencePlayer = null;
		} else {
			Log.d("PRISM_MusicServer",
					"stopSilenceSong no need to stop, mSilencePlayer is null");
		}
	}

	private void setupVisualizer() {
		if (this.visualizer != null) {
			this.visualizer.setEnabled(false);
			this.visualizer.release();
		}

		Log.d("PRISM_MusicServer",
				"CaptureSizeRange[0]:"
						+ Visualizer.getCaptureSizeRange()[0]);
		Log.d("PRISM_MusicServer",
				"CaptureSizeRange[1]:"
						+ Visualizer.getCaptureSizeRange()[1]);
		Log.d("PRISM_MusicServer",
				"getMaxCaptureRate:" + Visualizer.getMaxCaptureRate());

		int captureSize = Visualizer.getCaptureSizeRange()[1];
		int captureRate = Visualizer.getMaxCaptureRate() / 2;

		// Creating a Visualizer requires the RECORD_AUDIO permission.
		this.visualizer = new Visualizer(this.player.getAudioSessionId());
		// The capture size must be set while the visualizer is disabled, so it comes before
		// setEnabled(true); the largest supported size is used.
		this.visualizer.setCaptureSize(captureSize);

		if (this.captureRate == 0) {
			this.captureRate = captureRate;
		}

		// The arguments false, true request FFT data only, with no waveform. Rates from
		// getMaxCaptureRate are in millihertz, so a maximum of 20000 halves to 10000, which is ten
		// captures a second.
		this.visualizer.setDataCaptureListener(this.captureListener,
				this.captureRate, false, true);
		this.visualizer.setEnabled(true);
	}

	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		// The visualizer is disabled here; playNext builds a new one when it starts the next song.
		if (this.visualizer != null) {
			this.visualizer.setEnabled(false);
		}
		sendBroadcast(new Intent("change.music.one_song_complete"));

		playNext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		initPlayer();
	}

	@Override
	public void onDestroy() {
		this.player.stop();
		this.player.reset();
		if (this.visualizer != null)
			this.visualizer.release();
		stopSilence();
		unregisterReceiver(this.musicReceiver);
		super.onDestroy();
	}

}
