/*
 * Lets a client bound through BluetoothLeService.onBind reach that service object through
 * getService.
 */
package com.galmelin.prism.service;

import android.os.Binder;

public class BluetoothBinder extends Binder {
	final BluetoothLeService service;

	public BluetoothBinder(BluetoothLeService service) {
		this.service = service;
	}

	public BluetoothLeService getService() {
		return this.service;
	}
}
