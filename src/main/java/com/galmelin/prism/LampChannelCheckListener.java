/*
 * Mirrors one LampActivity channel checkbox into APPContext's channel selection, passing 3 as
 * first argument. The checkbox toggles before onClick runs, so isChecked gives the new state.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

class LampChannelCheckListener implements View.OnClickListener {
	final LampActivity activity;
	private final int channel;

	LampChannelCheckListener(LampActivity activity, int channel) {
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public void onClick(View v) {


		if (activity.channelCheckBoxes[channel].isChecked()) {
			APPContext.getInstance().updateChannelSelected(3, channel, true);
		} else {
			APPContext.getInstance().updateChannelSelected(3, channel, false);
		}

	}
}
