package com.galmelin.prism;

import android.view.View;

class ShowPanelOneListener implements View.OnClickListener {

	final DeviceActivity activity;

	ShowPanelOneListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows panel one and hides panel two, so at most one is visible.
		activity.scanRecycler.setVisibility(View.VISIBLE);
		activity.offlineRecycler.setVisibility(View.GONE);
	}
}
