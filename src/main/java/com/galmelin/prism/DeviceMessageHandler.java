/*
 * Runs the delayed reconnect for DeviceActivity: message 1, which CancelConnectListener removes on
 * cancel, reconnects to the device APPContext currently holds.
 */
package com.galmelin.prism;

import android.os.Handler;
import android.os.Message;

import com.galmelin.prism.bean.BleDevice;

class DeviceMessageHandler extends Handler {

	final DeviceActivity activity;

	public DeviceMessageHandler(DeviceActivity deviceActivity,
			DeviceActivity deviceActivity2) {
		this.activity = deviceActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			BleDevice currentDevice = activity.appContext
					.getConnectedDevice();
			// With no device there is nothing to retry, so the message is dropped.
			if (currentDevice != null)
				activity.appContext.connectDevice(currentDevice);
			break;
		default:
			break;
		}
	}
}
