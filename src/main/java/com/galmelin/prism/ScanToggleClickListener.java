/*
 * Toggles BLE scanning for DeviceActivity: stops a running scan, otherwise starts one unless a
 * device is connected, in which case a toast asks to disconnect first.
 */
package com.galmelin.prism;

import android.view.View;
import android.widget.Toast;

class ScanToggleClickListener implements View.OnClickListener {

	final DeviceActivity activity;

	ScanToggleClickListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.scanning) {
			activity.stopScan();
		} else {

			// A connectedDevice that is set but not connected still allows scanning.
			if (activity.connectedDevice != null && activity.connectedDevice.connected) {
				Toast.makeText(activity, R.string.text_disconnect_before_scan,
						Toast.LENGTH_SHORT).show();
			} else {

				activity.startScan();
			}

		}
	}
}
