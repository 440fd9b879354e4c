/*
 * Runnable that writes one stored characteristic through the static mBluetoothLeService, which
 * must be non-null when run executes.
 */
package com.galmelin.prism.utils;

import android.bluetooth.BluetoothGattCharacteristic;

class CharacteristicWriteTask implements Runnable {
  private BluetoothGattCharacteristic characteristic;

  CharacteristicWriteTask(APPContext ctx, BluetoothGattCharacteristic ch) {
    this.characteristic = ch;
  }

  @Override
  public void run() {
    APPContext.mBluetoothLeService.writeCharacteristic(this.characteristic);
  }
}
