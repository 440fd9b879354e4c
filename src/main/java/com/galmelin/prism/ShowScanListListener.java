/*
 * Switches DeviceActivity back to the scanned device list by changing visibility only. Neither
 * list's data is reloaded.
 */
package com.galmelin.prism;

import android.view.View;

class ShowScanListListener implements View.OnClickListener {

	final DeviceActivity activity;

	ShowScanListListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows the scanned list and hides the offline list, so at most one is visible.
		activity.scanRecycler.setVisibility(View.VISIBLE);
		activity.offlineRecycler.setVisibility(View.GONE);
	}
}
