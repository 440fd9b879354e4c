/*
 * Switches DeviceActivity to the offline device list by changing visibility only. Neither list's
 * data is reloaded.
 */
package com.galmelin.prism;

import android.view.View;

class ShowOfflineListListener implements View.OnClickListener {

	final DeviceActivity activity;

	ShowOfflineListListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows the offline list and hides the scanned list, so at most one is visible.
		activity.scanRecycler.setVisibility(View.GONE);
		activity.offlineRecycler.setVisibility(View.VISIBLE);
	}
}
