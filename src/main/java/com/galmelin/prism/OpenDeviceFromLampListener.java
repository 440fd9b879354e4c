/*
 * Opens DeviceActivity from LampActivity, leaving LampActivity in place so going back returns to
 * it.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class OpenDeviceFromLampListener implements View.OnClickListener {

	final LampActivity activity;

	OpenDeviceFromLampListener(LampActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, DeviceActivity.class);
		activity.startActivity(intent);

	}

}
