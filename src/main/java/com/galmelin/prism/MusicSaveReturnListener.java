/*
 * Save-and-back for MusicActivity: halts music, writes data to the database, then finishes.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class MusicSaveReturnListener implements View.OnClickListener {

	final MusicActivity activity;

	MusicSaveReturnListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.d(MusicActivity.TAG, "TextSaveReturn clicked!");

		// Playing music is paused; otherwise the music thread is stopped, so exactly one of the
		// two runs on exit.
		if (activity.mediaPlayer.isPlaying()) {
			Log.d(MusicActivity.TAG, "pausePlay!!!!");
			activity.pausePlay();
		} else
			activity.stopMusicThread();

		activity.saveDataIntoDB();

		activity.finish();

	}
}
