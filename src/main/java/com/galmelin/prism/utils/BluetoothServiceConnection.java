/*
 * Publishes the bound Bluetooth LE service into APPContext's static field when the binding
 * connects, and clears it together with the target characteristic when the binding drops.
 */
package com.galmelin.prism.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.galmelin.prism.service.BluetoothBinder;

class BluetoothServiceConnection implements ServiceConnection {
  BluetoothServiceConnection(APPContext ctx) {
  }
  @Override
  public void onServiceConnected(ComponentName name,
      IBinder binder) {
    APPContext.mBluetoothLeService = ((BluetoothBinder) binder).getService();
    // A failed initialize is only logged; the service reference stays set.
    if (!APPContext.mBluetoothLeService.initialize()) {
      Log.e("PRISM_APPContext", "Unable to initialize Bluetooth");
    }
    Log.d("PRISM_APPContext", "mBluetoothLeService complete!");
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    synchronized (this) {
      APPContext.targetCharacteristic = null;
      APPContext.mBluetoothLeService = null;
      return;
    }
  }
}
