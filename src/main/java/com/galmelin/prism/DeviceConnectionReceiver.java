/*
 * Reacts to BLE broadcasts for DeviceActivity, keeping its connection state, retry counter and two
 * device lists in step. A connect broadcast resets the retry count, stops scanning, marks and
 * persists the connected device, clears scan results and closes the connecting dialog. A
 * disconnect broadcast either schedules another attempt while the connecting dialog is open, or
 * marks the device disconnected and redraws. An LED-count broadcast only redraws both lists.
 */
package com.galmelin.prism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmelin.prism.db.OfflineDeviceDBUtils;
import com.galmelin.prism.utils.APPContext;

class DeviceConnectionReceiver extends BroadcastReceiver {

	final DeviceActivity activity;

	DeviceConnectionReceiver(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if ("com.galmelin.ble.ACTION_GATT_CONNECTED".equals(action)) {

			// A successful link ends the retry sequence, so the next failure counts again from
			// zero.
			activity.connectAttempts = 0;

			String connectedAddress = intent.getStringExtra("EXTRA_DATA");
			// A mismatch with the address the user picked is only logged; processing goes on with
			// whatever device APPContext reports.
			if (!activity.selectedAddress.equals(connectedAddress)) {
				Log.d("PRISM_DeviceActivity", "there is something wrong for connectaddress!");
			}

			activity.stopScan();

			activity.connectedDevice = activity.appContext.getConnectedDevice();
			if (activity.connectedDevice != null) {
				if (!activity.connectedDevice.address.equals(connectedAddress)) {
					Log.d("PRISM_DeviceActivity", "connected address:" + connectedAddress
							+ " but AppContext address:"
							+ activity.connectedDevice.address);
				}
				activity.connectedDevice.connected = true;
				// Saved after the flag is set, so the stored record carries connected as true.
				OfflineDeviceDBUtils.saveDevice(context, activity.connectedDevice);
			}

			// Scan results are dropped because the list is rebuilt to hold only the connected
			// device.
			activity.scanResults.clear();
			activity.scanDevices.clear();

			activity.deviceAdapter.showConnectedDevice();
			activity.offlineAdapter.syncConnectedState();

			// Null when the user cancelled or no dialog was opened, so it is checked before
			// dismissing.
			if (activity.connectingDialog != null) {
				activity.connectingDialog.dismiss();
				activity.connectingDialog = null;
			}
			Log.d("PRISM_DeviceActivity", "BroadcastReceiver :device connected");

		} // Action_state_Connected

		else if ("com.galmelin.ble.ACTION_GATT_DISCONNECTED".equals(action)) {

			// 如果不是操作正常断开连接,而是意外断开，则进行重连
			if (!APPContext.getInstance().isDeviceDisconnected()) {
				// Retries happen only while the connecting dialog is open and APPContext still
				// holds a device.
				activity.connectedDevice = activity.appContext
						.getConnectedDevice();

				if (activity.connectingDialog != null
						&& activity.connectedDevice != null) {

					// connectAttempts starts at 0: the 1st, 2nd and 3rd failures each queue a
					// retry 1000 ms later; the 4th failure finds the count at 3, closes the dialog
					// and falls through to mark the device disconnected.
					if (activity.connectAttempts < 3) {
						activity.connectAttempts++;
						activity.sendConnectRetryMessage(1000);
						Log.d("PRISM_DeviceActivity",
								"connectDevice fail, retry, retryCount:"
										+ activity.connectAttempts);
						// Returning leaves the device flag and both lists untouched while the
						// retry is pending.
						return;
					} else {
						activity.connectingDialog.dismiss();
						activity.connectingDialog = null;
					}
				}
			}

			// Reached on an expected disconnect, on a failure with no dialog open, or once retries
			// run out; on an expected disconnect connectedDevice is not refreshed first.
			if (activity.connectedDevice != null)
				activity.connectedDevice.connected = false;

			activity.deviceAdapter.showConnectedDevice();
			activity.offlineAdapter.syncConnectedState();
			Log.d("PRISM_DeviceActivity", "BroadcastReceiver :device disconnected");
		} else if ("com.galmelin.ble.ACTION_LED_NUM_COMPLETE".equals(action)) {
			intent.getIntExtra("CHANNELIDX", -1);
			// DeviceViewHolder.bind reads lamp counts from PrismCommand, so a redraw is enough to
			// show new numbers.
			activity.deviceAdapter.notifyDataSetChanged();
			activity.offlineAdapter.notifyDataSetChanged();

			Log.d("PRISM_DeviceActivity", "received action_led_num_complete!");

		}

	}
}
