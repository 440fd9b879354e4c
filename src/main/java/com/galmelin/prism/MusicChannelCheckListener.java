/*
 * Mirrors one MusicActivity channel checkbox into APPContext's channel selection, passing 2 as
 * first argument where the lamp screen passes 3. The checkbox toggles before onClick runs, so
 * isChecked gives the new state.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

class MusicChannelCheckListener implements View.OnClickListener {
    final MusicActivity activity;
    private final int channel;

    MusicChannelCheckListener(MusicActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {


        if (activity.channelCheckBoxes[channel].isChecked()) {
            APPContext.getInstance().updateChannelSelected(2, channel, true);
        } else {
            APPContext.getInstance().updateChannelSelected(2, channel, false);
        }


    }
}
