/*
 * Scan callback for the older Bluetooth LE API that keeps a DeviceActivity's device lists in step
 * with each advertisement it receives. A device is added to activity.scanResults only if its
 * address is new. scanDevices is then rebuilt from all stored results, keeping only the supported
 * ones, and handed to the activity's adapter.
 */
package com.galmelin.prism;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.galmelin.prism.bean.BleDevice;

class DeviceLeScanCallback implements BluetoothAdapter.LeScanCallback {

    final DeviceActivity activity;

    DeviceLeScanCallback(DeviceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        int index = 0;
        // Linear search by address; index ends equal to the list size when no stored device
        // matches, which is the test on the next branch.
        while (index < activity.scanResults.size()) {
            if (address.equals(((BluetoothDevice) activity.scanResults.get(index)).getAddress())) {
                break;
            }
            index++;
        }
        if (index >= activity.scanResults.size()) {
            activity.scanResults.add(device);
        }
        Log.d("PRISM_DeviceActivity", "onLeScan mBlueArrayScan.size=" + activity.scanResults.size());

        // Rebuilt from scratch on every callback, so scanDevices always matches scanResults
        // filtered by isSupportedDevice, in discovery order.
        activity.scanDevices.clear();

        for (index = 0; index < activity.scanResults.size(); index++) {
            BleDevice aDevice = new BleDevice();
            aDevice.address = ((BluetoothDevice) activity.scanResults.get(index)).getAddress();
            aDevice.name = ((BluetoothDevice) activity.scanResults.get(index)).getName();
            if(DeviceActivity.isSupportedDevice(aDevice)){
                activity.scanDevices.add(aDevice);
            }
        }
        Log.d("PRISM_DeviceActivity", "onLeScan mBlueArrayDevice.size=" + activity.scanDevices.size());
        activity.deviceAdapter.updateData(activity.scanDevices);//加载页面
    }
}
