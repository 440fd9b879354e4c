/*
 * Turns each UPDATE_HZ broadcast into a color for QuickActivity's circle visualizer. The top level
 * comes from QuickActivity.musicFreqWidth. In single-color mode the color is musicColor; otherwise
 * the range 0 to maxLevel is split into equal bands across musicMultiColors. DynamicCircleView
 * then gets the color, the hz value and that range.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.galmelin.prism.music.DynamicCircleView;

class UpdateHzReceiver extends BroadcastReceiver {
    final QuickActivity activity;

    UpdateHzReceiver(QuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.galmelin.music.UPDATE_HZ".equals(intent.getAction())) {
            int hz = intent.getIntExtra("hz", 0);
            int maxLevel = 100 - QuickActivity.musicFreqWidth;
            // Width 20 gives 80. Width 60 gives 40, outside 50 to 100, so 50 is used.
            if (maxLevel < 50 || maxLevel > 100) {
                maxLevel = 50;
            }
            int color;
            if (QuickActivity.musicColorMode == 0) {
                color = QuickActivity.musicColor;
            } else if (QuickActivity.musicMultiColors != null && QuickActivity.musicMultiColors.length != 0) {
                int segments = QuickActivity.musicMultiColors.length;
                // With maxLevel 80 and 4 colors, each band is 20 wide, so hz 45 gives index 2. An
                // hz of 80 or more is clamped to the last color.
                int index = hz / (maxLevel / segments);
                if (index >= segments) {
                    index = segments - 1;
                }
                color = QuickActivity.musicMultiColors[index];
            } else {
                // Yellow is the fallback when multi-color mode has no colors to choose from.
                color = Color.YELLOW;
            }
            DynamicCircleView.setColorForSegment(color, hz, 0, maxLevel);
        }
    }
}
