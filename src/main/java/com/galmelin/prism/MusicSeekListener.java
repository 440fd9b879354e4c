/*
 * Seeks the MediaPlayer only when the user releases the bar, using its progress as milliseconds,
 * then posts message 2 so musicHandler refreshes progress at once instead of waiting for
 * MusicProgressTask.
 */
package com.galmelin.prism;

import android.widget.SeekBar;

class MusicSeekListener implements SeekBar.OnSeekBarChangeListener {

	final MusicActivity activity;

	MusicSeekListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		activity.mediaPlayer.seekTo(seekBar.getProgress());
		activity.musicHandler.sendEmptyMessage(2);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}
}
