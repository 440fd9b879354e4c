/*
 * Toggles one channel icon on a device row. Turning off sends values 0, 0 for that channel at
 * once; turning on only marks the icon. Either way APPContext records the new switch state, which
 * bind reads on redraw.
 */
package com.galmelin.prism;

import android.view.View;

class LedChannelClickListener implements View.OnClickListener {

	final DeviceViewHolder viewHolder;
	private final int channel;

	LedChannelClickListener(DeviceViewHolder viewHolder, int channel) {
		this.viewHolder = viewHolder;
		this.channel = channel;
	}

	@Override
	public void onClick(View v) {
		boolean on = true;
		if (viewHolder.ledImages[channel].isSelected()) {
			on = false;
			viewHolder.setChannelState(channel, false);

			viewHolder.adapter.activity.sendCommand(channel, 0, 0);

		} else {
			on = true;
			viewHolder.setChannelState(channel, true);
		}

		viewHolder.adapter.activity.appContext.updateChannelSwitch(channel, on);

	}
}
