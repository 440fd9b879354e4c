/*
 * Aborts a connection attempt from DeviceActivity's connecting dialog: closes the dialog, drops
 * any queued retry, disconnects, then redraws both device lists.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class CancelConnectListener implements View.OnClickListener {

	final DeviceActivity activity;

	CancelConnectListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.connectingDialog.dismiss();
		// DeviceConnectionReceiver only retries while connectingDialog is non-null, so clearing it
		// stops further attempts.
		activity.connectingDialog = null;
		// What 1 is the delayed reconnect that DeviceMessageHandler runs; removing it stops a
		// queued retry.
		activity.retryHandler.removeMessages(1);
		Log.d("PRISM_DeviceActivity", "cancel to connect, call disconnectDevice");
		activity.appContext.disconnectDevice();

		activity.deviceAdapter.notifyDataSetChanged();
		activity.offlineAdapter.notifyDataSetChanged();

	}
}
