package com.galmelin.prism;

import android.media.AudioManager;
import android.util.Log;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;

/**
 * Pauses playback when audio focus is lost and resumes it when focus returns, using
 * activity.pausedByFocusLoss as the marker that is set on loss and cleared on resume.
 */
class MusicAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final MusicActivity activity;

    MusicAudioFocusListener(final MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(MusicActivity.TAG, "onAudioFocusChange focusChange:" + focusChange);
        // All three gain kinds are handled alike, so a transient or duckable gain also resumes
        // full playback.
        switch (focusChange) {
            case android.media.AudioManager.AUDIOFOCUS_GAIN:
            case android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.d(MusicActivity.TAG, "onAudioFocusChange AUDIOFOCUS_GAINXXX");
                Song song = APPContext.getInstance().getCurrentSong();
                if (song != null) {
                    // Resume only if playback was paused by an earlier focus loss
                    if (activity.pausedByFocusLoss && !activity.mediaPlayer.isPlaying() && APPContext.getInstance().getSoundSource() == 0) {
                        // The flag is cleared before resuming so a repeated gain callback does not
                        // resume a second time.
                        activity.pausedByFocusLoss = false;
                        Log.d(MusicActivity.TAG, "onAudioFocusChange gain focus, set flag to false, and continue music");
                        activity.musicPlayImage.setSelected(true);
                        activity.showSong(song);
                        // The max comes from the song duration and is set before the
                        // progress, so the current position falls inside the range.
                        activity.progressSeekBar.setMax(song.getDuration());
                        activity.progressSeekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
                        activity.sendContinuePlay(song);
                        activity.startProgressTimer();
                    }
                }
                break;
            case android.media.AudioManager.AUDIOFOCUS_LOSS:
            // Transient and duckable losses pause the same way as a permanent loss; volume is
            // never only lowered.
            case android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.d(MusicActivity.TAG, "onAudioFocusChange AUDIOFOCUS_LOSSXXX");
                // Only a player that is actually playing is paused and flagged, so a later gain
                // leaves an already stopped player stopped.
                if (activity.mediaPlayer.isPlaying()) {
                    Log.d(MusicActivity.TAG, "onAudioFocusChange loss focus, set flag to true, and pause music");
                    activity.stopPlayback(false);
                    activity.pausedByFocusLoss = true;
                }
                break;
        }
    }
}
