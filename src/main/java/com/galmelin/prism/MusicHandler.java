/*
 * Applies messages to the music screen through a weak reference. What 1 sets the circle radius
 * from arg1, and what 2 copies the player's position into the seek bar and the elapsed-time text.
 */
package com.galmelin.prism;

import android.os.Handler;
import android.os.Message;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.SongUtils;

import java.lang.ref.WeakReference;

class MusicHandler extends Handler {

    private final WeakReference activityRef;

    public MusicHandler(MusicActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MusicActivity activity = (MusicActivity) activityRef.get();
        // If the activity has already been collected, the message is dropped.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.circleView.updateRadius(msg.arg1, false);
                break;
            case 2:
                APPContext.getInstance().getCurrentSong();
                activity.progressSeekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
                activity.nowDurationText.setText(SongUtils.formatTime(activity.mediaPlayer.getCurrentPosition()));
                break;
            default:
                break;
        }
    }
}
