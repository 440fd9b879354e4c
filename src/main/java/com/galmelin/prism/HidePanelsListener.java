/*
 * Any click on the attached view hides both DeviceActivity lists, the scan results and the offline
 * devices.
 */
package com.galmelin.prism;

import android.view.View;

class HidePanelsListener implements View.OnClickListener {

	final DeviceActivity activity;

	HidePanelsListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scanRecycler.setVisibility(View.GONE);
		activity.offlineRecycler.setVisibility(View.GONE);
	}
}
