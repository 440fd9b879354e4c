/*
 * Runs the delayed restart that MusicThread.sendGainDelayMessage posts as message 1: it abandons
 * the thread's audio focus, then calls beginRecording. Other message codes are ignored.
 */
package com.galmelin.prism.music;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class FocusGainHandler extends Handler {
	final MusicThread recordThread;

	FocusGainHandler(MusicThread recordThread) {
		this.recordThread = recordThread;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		default:
			break;
		case 1:
			Log.d("RecordThread", "receive AUDIOFOCUS_GAIN_COMPLETE_MESSAGE!");
			recordThread.releaseAudioFocus(recordThread.focusListener);
			recordThread.beginRecording();
		}
	}
}
