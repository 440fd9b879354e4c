/*
 * Keeps one BLE GATT connection for bound clients and offers read, write and notification calls on
 * it. initialize must return true first: it caches the BluetoothManager and reads the adapter.
 * Each GATT call checks the adapter and bluetoothGatt and only logs when either is missing.
 * connect opens a GATT with BleGattCallback, which updates connectionState, broadcasts with
 * deviceAddress and closes the GATT on disconnect. Clients reach the service through
 * BluetoothBinder, and unbinding closes the connection.
 */
package com.galmelin.prism.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galmelin.prism.protocol.PrismCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {

	private List serviceList = new ArrayList();

	/**
	 * Last address given to connect; it is kept after a disconnect and sent with the connect and
	 * disconnect broadcasts.
	 */
	String deviceAddress;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	BluetoothGatt bluetoothGatt;
	/**
	 * Holds BluetoothProfile values: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting.
	 * It is written by connect, disconnect and BleGattCallback.
	 */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * One callback instance serves every GATT this service opens.
	 */
	private final BluetoothGattCallback gattCallback = new BleGattCallback(this);

	/**
	 * All three helpers use the key EXTRA_DATA: an int as its decimal string, a string as given,
	 * or no extra.
	 */
	void broadcastValue(String action, int value) {
		Intent intent = new Intent(action);
		intent.putExtra("EXTRA_DATA", String.valueOf(value));
		sendBroadcast(intent);
	}

	void broadcastExtra(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra("EXTRA_DATA", value);
		sendBroadcast(intent);
	}

	void broadcastAction(String action) {
		sendBroadcast(new Intent(action));
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
			Log.w("PRISM_BluetoothLeService",
					"BluetoothAdapter not initialized");
		} else {
			this.bluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotify(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
			Log.w("PRISM_BluetoothLeService",
					"BluetoothAdapter not initialized");
		} else {
			this.bluetoothGatt.setCharacteristicNotification(characteristic,
					enabled);

			// The UUID is the standard Client Characteristic Configuration descriptor. The device
			// sends notifications only once this descriptor is written; without it, only the local
			// setting changes.
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			if (descriptor != null) {
				if (enabled) {
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				} else {
					descriptor
							.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				}
				// The write is asynchronous; its outcome reaches onDescriptorWrite in
				// BleGattCallback, which takes no action.
				this.bluetoothGatt.writeDescriptor(descriptor);
			}
		}
	}

	public void writeDescriptor(BluetoothGattDescriptor descriptor) {
		if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
			Log.w("PRISM_BluetoothLeService",
					"BluetoothAdapter not initialized");

			return;
		}
		this.bluetoothGatt.writeDescriptor(descriptor);
	}

	public void readDescriptor(BluetoothGattDescriptor descriptor) {
		if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
			Log.w("PRISM_BluetoothLeService",
					"BluetoothAdapter not initialized");

			return;
		}
		this.bluetoothGatt.readDescriptor(descriptor);
	}

	public void broadcastUpdate(String action,
			BluetoothGattCharacteristic characteristic) {
		byte[] byteChar = characteristic.getValue();

		// Null or empty values skip the logging but are still passed to parseBluetoothData.
		if ((byteChar != null) && (byteChar.length > 0)) {
			StringBuilder stringBuilder = new StringBuilder(byteChar.length);
			for (byte byteChar2 : byteChar) {
				stringBuilder.append(String.format("%02X ", byteChar2));
				Log.i("PRISM_BluetoothLeService", "***broadcastUpdate: byteChar = "
						+ byteChar2);
			}
			System.out.println("broadcastUpdate for  read data:"
					+ new String(byteChar));
		}

		PrismCommand.parseBluetoothData(byteChar);
	}

	private final IBinder binder = new BluetoothBinder(this);

	public boolean initialize() {
		// The manager is cached after the first success, while the adapter is fetched again on
		// each call.
		if (this.bluetoothManager == null) {
			this.bluetoothManager = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
			if (this.bluetoothManager == null) {
				Log.e("PRISM_BluetoothLeService",
						"Unable to initialize BluetoothManager.");

				return false;
			}
		}

		this.bluetoothAdapter = this.bluetoothManager.getAdapter();
		if (this.bluetoothAdapter == null) {
			Log.e("PRISM_BluetoothLeService",
					"Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	public boolean connect(String address) {
		if ((this.bluetoothAdapter == null) || (address == null)) {
			return false;
		}

		// A malformed address makes getRemoteDevice throw IllegalArgumentException out of connect.
		BluetoothDevice device = this.bluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.e("PRISM_BluetoothLeService", "connect device not found ");
			return false;
		}

		// if connecting, return directly
		if ((BluetoothProfile.STATE_CONNECTING == this.connectionState) && address.equals(this.deviceAddress)) {
			Log.e("PRISM_BluetoothLeService",
					"already is connecting, wait for response");
			return true;
		}

		// A GATT still open from an earlier attempt is closed first, so it does not hold a slot.
		closeGattOnly();

		// autoConnect false makes a direct attempt. The state becomes 1 here and moves to 2 or 0
		// in BleGattCallback, which may run inside connect().
		this.deviceAddress = address;
		this.connectionState = BluetoothProfile.STATE_CONNECTING;
		this.bluetoothGatt = device.connectGatt(this, false,
				this.gattCallback);
		this.bluetoothGatt.connect();
		return true;
	}

	public void disconnect() {
		if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
			Log.w("PRISM_BluetoothLeService",
					"BluetoothAdapter not initialized");
			return;
		}

		// Only a request: BleGattCallback later records DISCONNECTED and closes the GATT through
		// closeGattOnly.
		this.bluetoothGatt.disconnect();
		Log.d("PRISM_BluetoothLeService",
				"disconnect bluetoothGatt is:" + this.bluetoothGatt);
		this.connectionState = BluetoothProfile.STATE_DISCONNECTING;
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
			Log.w("PRISM_BluetoothLeService",
					"BluetoothAdapter not initialized");
		} else {
			this.bluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	public boolean onUnbind(Intent intent) {
		// Each unbind tears down the GATT, so a client that binds again must call connect again.
		closeGatt();
		return super.onUnbind(intent);
	}

	public boolean isConnecting() {
		return this.connectionState == BluetoothProfile.STATE_CONNECTING;
	}

	public boolean isConnected() {
		return this.connectionState == BluetoothProfile.STATE_CONNECTED;
	}

	public void closeGatt() {
		// The disconnected callback may run inside disconnect() and null bluetoothGatt, so the
		// GATT to close is taken first.
		BluetoothGatt gatt = this.bluetoothGatt;
		if (gatt != null) {
			disconnect();
			gatt.close();
			this.bluetoothGatt = null;
		}
	}

	/**
	 * Unlike closeGatt, this sends no disconnect request; it is used when the link is already down
	 * or about to be replaced.
	 */
	public void closeGattOnly() {
		if (this.bluetoothGatt != null) {
			this.bluetoothGatt.close();
			this.bluetoothGatt = null;
			Log.i("PRISM_BluetoothLeService", "onlyClose complete.");
		}
	}

	public List getServices() {
		// Null without a GATT; otherwise the services from the last discovery.
		return this.bluetoothGatt == null ? null : this.bluetoothGatt
				.getServices();
	}
}
