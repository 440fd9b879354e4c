package com.galmelin.prism;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.galmelin.prism.music.DynamicCircleView;
import com.galmelin.prism.music.MusicThread;

/**
 * Handles visualizer color updates and device reconnection messages for QuickActivity.
 */
class VisualizerHandler extends Handler {
    final QuickActivity activity;

    public VisualizerHandler(QuickActivity activity, QuickActivity quickActivity) {
        this.activity = activity;
    }

    /**
     * Message codes: 1 recolors the visualizer, 2 auto-connects, 3 restores the last device. Other
     * codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                int level = msg.arg1;
                // Integer math. With levelRange 90, levelStep 10 and musicFreqWidth 25,
                // maxLevel is 45 and targetLevel 55.
                int maxLevel = (QuickActivity.musicFreqWidth * MusicThread.levelRange) / 50;
                int targetLevel = MusicThread.levelStep + MusicThread.levelRange - maxLevel;
                // Results outside levelStep to levelStep + levelRange fall back to levelStep.
                if (targetLevel < MusicThread.levelStep || targetLevel > MusicThread.levelStep + MusicThread.levelRange) {
                    targetLevel = MusicThread.levelStep;
                }
                int color;
                if (QuickActivity.musicColorMode == 0) {
                    color = QuickActivity.musicColor;
                } else if (QuickActivity.musicMultiColors != null && QuickActivity.musicMultiColors.length != 0) {
                    int segments = QuickActivity.musicMultiColors.length;
                    // Each color covers an equal band of targetLevel. With targetLevel 50 and 5
                    // colors the band is 10, so level 37 picks index 3.
                    int index = level / (targetLevel / segments);
                    // Levels above the last band stay on the last color, and levels below 0 (a
                    // silent microphone gives Integer.MIN_VALUE) on the first.
                    if (index >= segments) {
                        index = segments - 1;
                    } else if (index < 0) {
                        index = 0;
                    }
                    color = QuickActivity.musicMultiColors[index];
                } else {
                    // Yellow is used when no color list is set.
                    color = Color.YELLOW;
                }
                DynamicCircleView.setColorForSegment(color, level, 0, targetLevel);
                break;
            case 2:
                activity.autoConnectLastDevice();
                break;
            case 3:
                activity.restoreLastDevice();
                break;
        }
    }
}
