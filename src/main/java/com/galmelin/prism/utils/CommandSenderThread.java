/*
 * Drains APPContext.commandQueue on its own thread. Each polled packet first updates
 * LedChannelUtils' voltage offsets and is then written in chunks with its length and timeout. An
 * empty queue is rechecked every 100 ms.
 */
package com.galmelin.prism.utils;

public class CommandSenderThread extends Thread {
  final APPContext appContext;

  public CommandSenderThread(APPContext appContext) {
    this.appContext = appContext;
  }
  @Override
  public void run() {
    while (true) {
      try {
        // Queued commands are discarded while no device is connected, so they are not sent after a
        // later reconnect.
        if (!appContext.commandQueue.isEmpty() && !appContext.isDeviceConnected()) {
          appContext.commandQueue.clear();
          sleep(1000L);
        } else {
          if (appContext.commandQueue.isEmpty()) {
            sleep(100L);
            continue;
          }
          CommandPacket commandPacket = (CommandPacket) appContext.commandQueue.poll();
          if (commandPacket != null) {
            int len = commandPacket.getLength();

            LedChannelUtils.adjustForBatteryVoltage(commandPacket);
            appContext.writeChunked(commandPacket.getData(), len, commandPacket.getTimeout());
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
