/*
 * Turns GATT events of one BluetoothLeService connection into state changes and broadcasts on that
 * service. A connect sets the state to connected, broadcasts the device address and starts service
 * discovery, and a successful discovery is broadcast in turn. A disconnect broadcasts the address
 * and closes the GATT. Successful characteristic reads and notifications both go through
 * broadcastUpdate, and a successful RSSI read is broadcast as a decimal string.
 */
package com.galmelin.prism.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class BleGattCallback extends BluetoothGattCallback {
	final BluetoothLeService service;

	BleGattCallback(BluetoothLeService service) {
		this.service = service;
	}

	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		System.out.println("++++++++++++++++");
		// broadcastUpdate hands the value to PrismCommand.parseBluetoothData and sends no intent
		// of its own.
		this.service.broadcastUpdate("com.galmelin.ble.ACTION_DATA_AVAILABLE",
				characteristic);
	}

	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.i("PRISM_BluetoothLeService", "--onCharacteristicRead called--");
			byte[] data = characteristic.getValue();
			String str = new String(data);
			this.service.broadcastUpdate("com.galmelin.ble.ACTION_DATA_AVAILABLE",
					characteristic);
		}
	}

	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		// Other states leave connectionState unchanged.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			this.service.connectionState = BluetoothProfile.STATE_CONNECTED;
			this.service.broadcastExtra("com.galmelin.ble.ACTION_GATT_CONNECTED",
					this.service.deviceAddress);
			Log.i("PRISM_BluetoothLeService", "Connected to GATT server.");
			// discoverServices only starts discovery; its boolean is logged here, and the outcome
			// arrives later in onServicesDiscovered.
			Log.i("PRISM_BluetoothLeService", "Attempting to start service discovery:"
					+ this.service.bluetoothGatt.discoverServices());
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			this.service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
			Log.i("PRISM_BluetoothLeService", "Disconnected from GATT server.");
			this.service.broadcastExtra(
					"com.galmelin.ble.ACTION_GATT_DISCONNECTED",
					this.service.deviceAddress);
			// The broadcast goes out before the close. closeGattOnly nulls bluetoothGatt, so the
			// next connect must create a new GATT.
			this.service.closeGattOnly();
		}
	}

	public void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		descriptor.getValue();
	}

	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
	}

	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Shares the data action with characteristic updates and puts the RSSI under
			// EXTRA_DATA as a decimal string, so -60 becomes "-60".
			this.service.broadcastValue("com.galmelin.ble.ACTION_DATA_AVAILABLE", rssi);
		}
	}

	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
	}

	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Only a successful discovery is broadcast.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			this.service
					.broadcastAction("com.galmelin.ble.ACTION_GATT_SERVICES_DISCOVERED");
			Log.i("PRISM_BluetoothLeService", "--onServicesDiscovered called--");
		} else {
			Log.w("PRISM_BluetoothLeService", "onServicesDiscovered received: "
					+ status);
			System.out
					.println("onServicesDiscovered received: " + status);
		}
	}
}
