/*
 * Backs DeviceActivity's device list with a raw ArrayList of BleDevice that can be swapped out,
 * rebuilt to hold only the connected device, or patched in place. Rows are drawn by
 * DeviceViewHolder, which asks this adapter for display names; connection code calls
 * showConnectedDevice and syncConnectedState after each broadcast.
 */
package com.galmelin.prism;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmelin.prism.bean.BleDevice;

import java.util.ArrayList;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter {

	final DeviceActivity activity;

	/**
	 * Raw list of BleDevice; may be null until updateData or showConnectedDevice supplies one, and
	 * getItemCount then reports zero.
	 */
	ArrayList devices;
	private Context context;

	DeviceRecyclerAdapter(DeviceActivity activity, Context context,
			ArrayList devices) {
		this.activity = activity;
		this.context = context;
		this.devices = devices;
		Log.d("PRISM_DeviceActivity", "DeviceRecyclerAdapter constructor! ");

	}

	@Override
	public int getItemCount() {
		return devices != null ? devices.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_recycler_item_device_discover, parent, false);
		return new DeviceViewHolder(this, v);
	}

	/**
	 * Builds the row label: a null name gives "--"; the names "Q-Blue" and "JDY-18" become
	 * "PRISM-" plus the last two address octets, so AA:BB:CC:DD:EE:FF gives PRISM-EEFF; any other
	 * name is shown as is.
	 */
	public String getDeviceDisplayName(BleDevice bd) {
		String name;
		if (bd.name == null)
			name = "--";
		else {
			if (("Q-Blue".equals(bd.name) || "JDY-18".equals(bd.name))
					&& bd.address.length() > 4) {
				int length = bd.address.length();
				// Fallback suffix when the address has no colon, e.g. 001122334455 gives
				// PRISM-4455.
				String optionalPrismName = bd.address.substring(length - 4);
				String[] stringArray = bd.address.split(":");
				if (stringArray.length >= 2) {
					String device_suffix = stringArray[stringArray.length - 2]
							+ stringArray[stringArray.length - 1];
					optionalPrismName = device_suffix;
				}
				name = "PRISM-" + optionalPrismName;

			} else {
				name = bd.name;
			}
		}
		return name;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
		BleDevice bd = (BleDevice) devices.get(i);
		((DeviceViewHolder) viewholder).bind(bd);
	}

	public void updateData(ArrayList deviceList) {
		// The caller's list is adopted by reference, so its later changes appear here after the
		// next notify.
		devices = deviceList;
		Log.d("PRISM_DeviceActivity", "updateScanData mArrayListDevice.size=" + devices.size());

		notifyDataSetChanged();
	}

	/**
	 * With no current device, the list is emptied.
	 */
	public void showConnectedDevice() {
		if (devices == null) {
			devices = new ArrayList();
			Log.d("PRISM_DeviceActivity", "mArrayListDevice is null, create a new one!");
		}

		// Either branch leaves at most one entry, the connected device object itself, so later
		// changes to its connected flag show on the next redraw.
		if (activity.connectedDevice != null) {
			devices.clear();
			devices.add(activity.connectedDevice);

			notifyDataSetChanged();

			Log.d("PRISM_DeviceActivity", "update Connected device view, isConnected="
					+ activity.connectedDevice.connected);
		} else {
			devices.clear();
			notifyDataSetChanged();
			Log.d("PRISM_DeviceActivity", "currentConnectDevice is null, clear mArrayListDevice!");
		}
	}

	/**
	 * Copies the current device's connected flag onto the first entry with the same address.
	 * Expects activity.connectedDevice to be non-null whenever the list has entries.
	 */
	public void syncConnectedState() {
		if (devices != null) {
			for (int i = 0; i < devices.size(); i++) {
				if (((BleDevice) devices.get(i)).address
						.equals(activity.connectedDevice.address)) {
					BleDevice bd = (BleDevice) devices.get(i);
					bd.connected = activity.connectedDevice.connected;
					devices.set(i, bd);

					// Notified only on a match, so a device missing from the list causes no
					// redraw.
					notifyDataSetChanged();
					break;
				}
			}
		}

	}
}
