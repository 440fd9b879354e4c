/*
 * Each click raises AboutActivity's shared clickCount by one, then asks the activity to update its
 * Bluetooth keeper visibility.
 */
package com.galmelin.prism;

import android.view.View;

class AboutVersionClickListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutVersionClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.clickCount++;
		activity.updateBluetoothKeeperVisibility();
	}
}
