/*
 * Reacts to audio focus changes for QuickActivity by sending stop or continue broadcasts and
 * keeping QuickActivity.pausedByFocusLoss in step. Any kind of loss pauses playback and sets the
 * flag, but only while music is playing. Any kind of gain resumes playback only when that flag is
 * set, so playback that was not stopped by a focus loss is not restarted here.
 */
package com.galmelin.prism;

import android.media.AudioManager;
import android.util.Log;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;

/**
 * Pauses playback when audio focus is lost and resumes it on regain, using pausedByFocusLoss as
 * the paused-by-focus marker.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final QuickActivity activity;

    AudioFocusListener(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(QuickActivity.TAG, "onAudioFocusChange focusChange:"
                + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // All three gain kinds fall through to this single branch.
                Song song = APPContext.getInstance().getCurrentSong();
                // Resume only what this listener paused: the flag must be set, nothing playing,
                // and getSoundSource() at 0.
                if (song != null
                        && activity.pausedByFocusLoss
                        && !APPContext.isMusicPlaying()
                        && APPContext.getInstance().getSoundSource() == 0) {
                    Log.d(QuickActivity.TAG,
                            "onAudioFocusChange gain focus, set flag to false, and continue music");
                    // The flag is cleared only after a resume is sent. A gain that fails the
                    // checks leaves the flag set, so a later gain can still resume.
                    activity.sendContinuePlayBroadcast(song);
                    activity.pausedByFocusLoss = false;
                }
                return;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Transient and duck-permitted losses are handled like a full loss: playback stops
                // rather than getting quieter.
                if (APPContext.isMusicPlaying()) {
                    Log.d(QuickActivity.TAG,
                            "onAudioFocusChange loss focus, set flag to true, and pause music");
                    activity.sendStopPlayBroadcast(0);
                    activity.pausedByFocusLoss = true;
                }
                return;
            // Other focus codes are ignored and leave the flag unchanged.
            default:
                return;
        }
    }
}
