package com.galmelin.prism;

import java.util.TimerTask;

class MusicProgressTask extends TimerTask {

	final MusicActivity activity;

	MusicProgressTask(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Runs on the timer's thread, so it only posts message 2 for musicHandler to handle.
		activity.musicHandler.sendEmptyMessage(2);

	}
}
