package com.galmelin.prism;

import android.view.View;

class ShowPanelTwoListener implements View.OnClickListener {

	final DeviceActivity activity;

	ShowPanelTwoListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows panel two and hides panel one, so at most one is visible.
		activity.scanRecycler.setVisibility(View.GONE);
		activity.offlineRecycler.setVisibility(View.VISIBLE);
	}
}
