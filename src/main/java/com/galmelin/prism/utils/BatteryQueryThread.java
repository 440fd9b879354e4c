/*
 * Background loop that waits 30 s and then polls every 5 s while a device is connected. Once every
 * LED channel is ready, it pushes the brake/turn and battery-saver settings while the shared
 * counters stay below 2. It then either watches a three-slot voltage buffer for a sustained low
 * battery (battery saver on) or sends battery or mode queries. Samples enter the buffer only
 * through addSample; isBatteryLow, averageVoltage and resetSamples read or clear it.
 */
package com.galmelin.prism.utils;

import android.util.Log;

import com.galmelin.prism.BatteryActivity;
import com.galmelin.prism.db.BatteryDbUtils;
import com.galmelin.prism.db.BrakeDbUtils;
import com.galmelin.prism.db.TurnDbUtils;
import com.galmelin.prism.protocol.PrismCommand;

public class BatteryQueryThread extends Thread {

  final APPContext appContext;

  // 999 marks an empty sample slot
  private float[] samples = { 999, 999, 999 };

  /**
   * Next slot that addSample writes; it wraps from 2 back to 0.
   */
  private int sampleIndex = 0;

  /**
   * Counts the leading filled slots that are below power and stops at the first empty slot, so the
   * result is true only when all three slots hold readings under the threshold; with {12.3, 12.4,
   * 999} the count stops at 2 and the result is false.
   */
  private boolean isBatteryLow(float power) {
    int num = 0;
    for (int i = 0; i < samples.length; i++) {
      if (samples[i] == 999) {
        break;
      }
      if (samples[i] < power) {
        num++;
      }
    }
    if (num >= samples.length) {
      return true;
    }
    return false;
  }

  /**
   * Empties the buffer and restarts writing at slot 0, so isBatteryLow stays false until three new
   * samples arrive.
   */
  public void resetSamples() {
    sampleIndex = 0;
    for (int i = 0; i < samples.length; i++) {
      samples[i] = 999;
    }
  }

  /**
   * Circular write: the fourth sample overwrites slot 0, so the buffer keeps the latest three
   * readings.
   */
  public void addSample(float power) {
    if (sampleIndex >= 0 && sampleIndex < samples.length) {
      samples[sampleIndex] = power;
    }
    sampleIndex++;
    if (sampleIndex >= samples.length) {
      sampleIndex = 0;
    }
  }

  /**
   * Averages the filled slots only: {12.3, 12.4, 999} gives 12.35, and an all-empty buffer returns
   * the 999 marker instead of dividing by zero.
   */
  public float averageVoltage() {
    float totalVoltage = 0f;
    int n = 0;
    Log.d("PRISM_APPContext", "BatteryArray:" + samples[0] + " " + samples[1] + " " + samples[2]);
    for (int i = 0; i < samples.length; i++) {
      if (samples[i] != 999) {
        totalVoltage += samples[i];
        n++;
      }
    }
    if (n == 0) {
      return 999;
    }
    return totalVoltage / n;
  }

  /**
   * Reads the stored brake and turn sync flags, has PrismCommand build a channel config frame from
   * them, and writes the finalized packet of the returned length straight to the device.
   */
  public void sendBrakeTurnConfig() {
    boolean brakeSync = BrakeDbUtils.isBrakeSync(APPContext.instance);
    boolean turnSync = TurnDbUtils.isTurnSync(APPContext.instance);
    Log.d("PRISM_APPContext", "setBrakeTurnConfigWhenLedComplete enter!");
    int length = PrismCommand.buildChannelConfig(brakeSync, turnSync);
    // A frame length of 0 or below means there is nothing to send.
    if (length > 0) {
      byte[] command = PrismCommand.finalizePacket(length);
      appContext.writeToDevice(command, length);
    }
  }

  public BatteryQueryThread(APPContext appContext) {
    this.appContext = appContext;
  }

  @Override
  public void run() {
    boolean batterySaver = false;
    // Milliseconds of consecutive low readings; it grows by 5000 on each low pass and resets on
    // any pass that is not low.
    int sleepCnt = 0;
    try {
      sleep(30000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    while (true) {
      try {
        // While disconnected, the loop only sleeps 5 s and rechecks; nothing is sent.
        if (!appContext.isDeviceConnected()) {
          sleep(5000L);
        } else {
          // Both the config push and the saver push below wait until every channel reports ready.
          if (PrismCommand.allChannelsReady()) {
            // Brake/turn config is sent only once LEDs are complete and only while the shared
            // brakeTurnConfigSendCount is below 2.
            if (APPContext.brakeTurnConfigSendCount < 2 && (BrakeDbUtils.isBrakeSync(APPContext.instance) || TurnDbUtils.isTurnSync(APPContext.instance))) {
              sendBrakeTurnConfig();
              APPContext.brakeTurnConfigSendCount++;
            }
            // Sends the stored battery-saver setting, on or off, while the shared
            // batterySaverSendCount is below 2.
            if (APPContext.batterySaverSendCount < 2) {
              sleep(20);
              batterySaver = BatteryDbUtils.isBatterySaver(APPContext.instance);
              if (batterySaver) {
                BatteryActivity.sendBatterySaverCommand(APPContext.instance, true);
              } else {
                BatteryActivity.sendBatterySaverCommand(APPContext.instance, false);
              }
              APPContext.batterySaverSendCount++;
            }
          }
          // Re-read on every pass, so a change to the stored setting applies from the next poll.
          batterySaver = BatteryDbUtils.isBatterySaver(APPContext.instance);
          if (batterySaver) {
            boolean low = isBatteryLow(12.45f);
            if (low) {
              // The first low pass has sleepCnt 0 and only starts the count; passes two to four
              // (sleepCnt 5000, 10000, 15000) each send a low-power prompt, and later passes stay
              // silent.
              if (sleepCnt != 0 && sleepCnt / 5000 <= 3) {
                appContext.sendLowPowerPrompt();
                Log.d("PRISM_APPContext", "QueryBatteryThread run lowPowerPrompt");
              }
              sleepCnt += 5000;
              Log.d("PRISM_APPContext", "QueryBatteryThread run lowPower++, value:" + sleepCnt);
            } else {
              sleepCnt = 0;
            }
            // Reached on the sixth consecutive low pass, when sleepCnt is 30000. It posts message
            // 7 with the buffer average, which LedQueryHandler handles by disconnecting and
            // notifying. It then clears the buffer and the count so the sequence starts again.
            if (sleepCnt >= 30000) {
              Log.d("PRISM_APPContext", "QueryBatteryThread run lowPowerTime > 30000, need to disconnect bluetooth");
              appContext.closeDelayTurnOut();
              float avg = averageVoltage();
              APPContext.instance.sendMessageWithObject(7, 2000, avg);
              resetSamples();
              sleepCnt = 0;
            }
            // Battery power is polled only while LedChannelUtils.queryEnabled is set.
            if (LedChannelUtils.queryEnabled) {
              Log.d("PRISM_APPContext", "QueryBatteryThread run queryBatteryPower");
              BatteryActivity.sendBatteryPowerCommand();
            }
          } else {
            // While the battery screen is shown, the battery is polled even without queryEnabled.
            if (appContext.batteryScreenShown) {
              Log.d("PRISM_APPContext", "QueryBatteryThread run queryBatteryPower");
              BatteryActivity.sendBatteryPowerCommand();
            } else {
              // Without the battery screen, the mode command is sent, and again only while
              // queryEnabled is set.
              if (LedChannelUtils.queryEnabled) {
                Log.d("PRISM_APPContext", "QueryBatteryThread run queryHeartBeat");
                BatteryActivity.sendBatteryModeCommand();
              }
            }
          }
          Log.d("PRISM_APPContext", "QueryBatteryThread run isDeviceConnected:" + appContext.isDeviceConnected());
          sleep(5000L);
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
