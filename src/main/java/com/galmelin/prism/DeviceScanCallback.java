/*
 * Scan callback for the newer Bluetooth LE scanner API that does the same list bookkeeping on a
 * DeviceActivity as DeviceLeScanCallback. Each single result that carries a device is deduplicated
 * by address into scanResults. The supported-device list scanDevices is then rebuilt and pushed to
 * the adapter. Batch results and scan failures are only passed on to the superclass.
 */
package com.galmelin.prism;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.galmelin.prism.bean.BleDevice;

import java.util.List;

class DeviceScanCallback extends ScanCallback {
    final DeviceActivity activity;

    DeviceScanCallback(DeviceActivity activity){
        super();
        this.activity = activity;
    }


    /**
     * Batch results never reach scanResults or scanDevices; only onScanResult updates the lists.
     */
    @Override
    public void onBatchScanResults(List results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        Log.e("TAG", "onScanResult :" + result.getScanRecord());
        // A result without a device is skipped, so both lists and the adapter stay unchanged.
        if (result.getDevice() != null) {
            String address = result.getDevice().getAddress();
            Log.d("PRISM_DeviceActivity", "onScanResult, found devName:" + result.getDevice().getName() + " address:" + address);
            int index = 0;
            while (index < activity.scanResults.size()) {
                if (address.equals(((BluetoothDevice) activity.scanResults.get(index)).getAddress())) {
                    break;
                }
                index++;
            }
            if (index >= activity.scanResults.size()) {
                activity.scanResults.add(result.getDevice());
            }

            // Cleared and refilled from every stored device, so a device stays listed once it has
            // been seen, as long as scanResults still holds it.
            activity.scanDevices.clear();

            for (index = 0; index < activity.scanResults.size(); index++) {
                BleDevice aDevice = new BleDevice();
                aDevice.address = ((BluetoothDevice) activity.scanResults.get(index)).getAddress();
                aDevice.name = ((BluetoothDevice) activity.scanResults.get(index)).getName();
                if(DeviceActivity.isSupportedDevice(aDevice)){
                    activity.scanDevices.add(aDevice);
                }
            }

            activity.deviceAdapter.updateData(activity.scanDevices);
        }
    }
}
