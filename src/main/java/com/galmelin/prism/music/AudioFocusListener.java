/*
 * Reacts to audio focus changes for a MusicThread through its focusLost flag. A loss while the
 * recorder is recording only marks the flag. A later gain of any kind, seen with the flag set,
 * asks FocusGainHandler to restart recording after 1000 ms and clears the flag, so further gains
 * schedule nothing until another loss.
 */
package com.galmelin.prism.music;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final MusicThread recordThread;

	AudioFocusListener(MusicThread recordThread) {
		this.recordThread = recordThread;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.d("RecordThread", "onAudioFocusChange focusChange:"
				+ focusChange);
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			if (this.recordThread.focusLost) {
				this.recordThread
						.sendGainDelayMessage(1000);
				this.recordThread.focusLost = false;
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (this.recordThread.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				this.recordThread.focusLost = true;
				Log.d("RecordThread",
						"onAudioFocusChange loss focus, set flag to true");
			} else {
				Log.d("RecordThread",
						"onAudioFocusChange loss focus, not recording, do nothing");
			}
			break;
		}
	}
}
