/*
 * Delayed task that GattEventReceiver posts after service discovery; it starts the LED count
 * queries on the receiver's APPContext.
 */
package com.galmelin.prism.utils;

class ReceiverDelayTask implements Runnable {
  final GattEventReceiver receiver;

  ReceiverDelayTask(GattEventReceiver rcv) {
    receiver = rcv;
  }
  @Override
  public void run() {
    receiver.appContext.startAllLedNumQuery();
  }
}
