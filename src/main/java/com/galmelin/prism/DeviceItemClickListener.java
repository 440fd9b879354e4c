/*
 * Handles a tap on a device row. A connected device is disconnected and a disconnect dialog shown;
 * otherwise scanning stops, any existing link is dropped and a connect to this device starts with
 * the connecting dialog. It writes the shared DeviceActivity fields that DeviceConnectionReceiver
 * reads later.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

import com.galmelin.prism.bean.BleDevice;

class DeviceItemClickListener implements View.OnClickListener {

	final DeviceViewHolder viewHolder;

	DeviceItemClickListener(DeviceViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		boolean selected = viewHolder.itemLayout.isSelected();
		selected = !selected;
		viewHolder.itemLayout.setSelected(selected);

		final BleDevice bd = (BleDevice) viewHolder.adapter.devices
				.get(viewHolder.getAdapterPosition());

		if (bd.connected) {
			Log.d("PRISM_DeviceActivity", "begin to disconnectDevice");
			viewHolder.adapter.activity.appContext.disconnectDevice();

			viewHolder.adapter.activity.showDisconnectDialog();

			viewHolder.adapter.notifyDataSetChanged();

		} else {

			if (viewHolder.adapter.activity.scanning) {
				viewHolder.adapter.activity.stopScan();
			}

			// Only one link at a time: an existing device or a raw BLE link is closed before
			// connecting.
			if (viewHolder.adapter.activity.appContext.isDeviceConnected()
					|| viewHolder.adapter.activity.appContext
					.isBleConnected()) {

				Log.d("PRISM_DeviceActivity", "disconnectDevice other device first");
				viewHolder.adapter.activity.appContext.disconnectDevice();
			}

			Log.d("PRISM_DeviceActivity", "begin to connectDevice");

			// Set before connectDevice receives bd, so the object it gets already has the label
			// the row shows.
			bd.displayName =viewHolder.adapter.getDeviceDisplayName(bd);

			// DeviceConnectionReceiver compares the connected broadcast's address with this value.
			viewHolder.adapter.activity.selectedAddress = bd.address;

			viewHolder.adapter.activity.appContext.connectDevice(bd);
			viewHolder.adapter.activity.connectedDevice = viewHolder.adapter.activity.appContext
					.getConnectedDevice();
			// Resets the retry budget that DeviceConnectionReceiver spends on unexpected
			// disconnects.
			viewHolder.adapter.activity.connectAttempts = 0;
			viewHolder.adapter.activity.showConnectingDialog();
			Log.d("PRISM_DeviceActivity", "connectDevice execute complete!");

			viewHolder.adapter.notifyDataSetChanged();
		}

	}

}
