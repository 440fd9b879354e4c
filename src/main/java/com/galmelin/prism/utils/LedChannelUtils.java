/*
 * Static helpers for four LED channels. A channel selection travels as a combined index byte: 0 to
 * 3 picks one channel, bit 7 plus a low four-bit mask picks several, and 255 picks none.
 * toCombinedIdx and decodeChannels convert between that byte and a boolean[4], using toBitmask and
 * toChannelFlags. adjustForBatteryVoltage records per-channel voltage offsets from outgoing
 * commands, and computeRealVoltage adds them to a voltage derived from the reported power.
 */
package com.galmelin.prism.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.galmelin.prism.protocol.PrismCommand;

import java.util.List;

public class LedChannelUtils {
  /**
   * Gates the periodic battery and mode queries that BatteryQueryThread sends.
   */
  public static boolean queryEnabled = true;
  public static String mcuVersion = "";
  public static String batteryVoltageText = "--";
  /**
   * Per-channel offsets written by adjustForBatteryVoltage and summed by computeRealVoltage; each
   * keeps its value until a later command for the same channel overwrites it.
   */
  public static float[] voltageOffsets = new float[4];
  public static long lastQueryTime = 0L;
  public static long queryIntervalMs = 100L;

  /**
   * Linear conversion plus the offsets: power 1.1 gives 1.3 + 11.0 = 12.3, and with every offset
   * at 0.04 the result is 12.46.
   */
  public static float computeRealVoltage(float power) {
    Log.d("PRISM_Constants", " getRealVoltageByMcu power:" + power);
    float realVoltage = 1.3f + 10.0f * power;
    for (int i = 0; i < 4; i++) {
      realVoltage += voltageOffsets[i];
      Log.d("PRISM_Constants", "getRealVoltageByMcu adjust ch:" + i + " Voltage:" + voltageOffsets[i]);
    }
    return realVoltage;
  }

  /**
   * Returns the class of the top activity of the first running task of this package whose class
   * loads, or null when there is no such task.
   */
  public static Class getTopActivityClass(Context context) {
    Class activityClass = null;
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
    for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
      if (!taskInfo.topActivity.getPackageName().equals(
          context.getPackageName())) {
        continue;
      }
      String className = taskInfo.topActivity.getClassName();
      try {
        activityClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
        continue;
      }
      break;
    }

    return activityClass;
  }

  public static void adjustForBatteryVoltage(CommandPacket packet) {
    // Needs at least 7 bytes because byte 1 holds the command type and byte 5 the combined channel
    // index.
    if ((packet.getLength() >= 7) && (packet.getData() != null) && (packet.getData().length >= 7)) {
      byte[] data = packet.getData();
      // The byte is read unsigned, so 0xFF selects no channel.
      boolean[] channels = decodeChannels(data[5] & 0xff);
      // Types 5, 4 and 2 set a fixed 0.04 offset on the selected channels; type 1 derives the
      // offset from the color; type 3 and any other type leave the offsets unchanged.
      switch (data[1]) {
        case 0x05:
        case 0x04:
        case 0x02:
          Log.d("PRISM_Constants", "adjustForBatteryVoltage adjust +1");
          float offset = 0.04f;
          for (int i = 0; i < 4; i++) {
            if (channels[i]) {
              voltageOffsets[i] = offset;
            }
          }

          break;
        case 0x01:
          if (packet.getLength() >= 10) {
            int r = ColorUtils.toUnsigned(data[7]);
            int g = ColorUtils.toUnsigned(data[8]);
            int b = ColorUtils.toUnsigned(data[9]);
            Log.d("PRISM_Constants", "adjustForBatteryVoltage single r:" + r + " g:" + g + " b:" + b);
            // The offset grows with brightness: full white (255, 255, 255) gives 0.275 / 4 =
            // 0.06875 per selected channel, and black gives 0.
            float adjustV = 0.275f * ((r + g + b) / 765.0f);
            adjustV /= 4;
            for (int i = 0; i < 4; i++) {
              if (channels[i]) {
                voltageOffsets[i] = adjustV;
              }
            }
          }
          break;
        case 0x03:
        default:
          break;
      }
    }
  }

  /**
   * Time-based throttle that returns true and stamps the time only when more than queryIntervalMs
   * has passed; with the last stamp at 1000 ms, a call at 1100 returns false and one at 1101
   * returns true.
   */
  public static boolean isQueryDue() {
    long now = System.currentTimeMillis();
    if (now - lastQueryTime > queryIntervalMs) {
      lastQueryTime = now;
      return true;
    }
    return false;
  }

  /**
   * Groups the enabled channels whose getLedNum values are equal and positive, so one index can
   * cover them. Slot i holds the combined index of the group that starts at channel i, and 255 for
   * channels that are disabled or already absorbed. With all four enabled and values 10, 10, 20, 0
   * the result is {0x83, 255, 2, 3}. Input whose length is not 4 yields all 255.
   */
  public static int[] computeCombineIndexes(boolean[] channels) {
    boolean[] ledSet = new boolean[4];
    int[] combineIdxs = new int[4];
    for (int i = 0; i < combineIdxs.length; i++) {
      combineIdxs[i] = 255;
    }
    if (channels.length == 4) {
      for (int i = 0; i < channels.length; i++) {
        ledSet[i] = channels[i];
      }
      for (int i = 0; i < channels.length; i++) {
        boolean[] sameNumIdxs = new boolean[4];
        for (int j = 0; j < sameNumIdxs.length; j++) {
          sameNumIdxs[j] = false;
        }
        // Each channel joins at most one group, because a grouped channel is cleared from ledSet.
        if (ledSet[i]) {
          sameNumIdxs[i] = true;
          ledSet[i] = false;
          for (int j = i + 1; j < channels.length; j++) {
            if ((ledSet[j]) && (PrismCommand.getLedNum(i) == PrismCommand.getLedNum(j)) && (PrismCommand.getLedNum(i) > 0)) {
              sameNumIdxs[j] = true;
              ledSet[j] = false;
            }
          }
          combineIdxs[i] = (toCombinedIdx(sameNumIdxs));
          Log.d("PRISM_Constants", "BLEEngine getCleverCombineIdx sameNumIdxs:" + sameNumIdxs + " combineIdxs[" + i + "]=" + combineIdxs[i]);
        }
      }
      return combineIdxs;
    }
    return combineIdxs;
  }

  /**
   * Values 4 to 127 select no channel, just like 255; 0x85 decodes to channels 0 and 2.
   */
  public static boolean[] decodeChannels(int combinedIdx) {
    boolean[] channels = new boolean[4];
    for (int i = 0; i < 4; i++) {
      channels[i] = false;
    }
    if (combinedIdx == 255)
      return channels;
    if ((combinedIdx & 0x80) != 0) {
      boolean[] tempEnables = toChannelFlags(combinedIdx);
      for (int i = 0; i < channels.length; i++) {
        channels[i] = tempEnables[i];
      }
    } else if ((combinedIdx >= 0) && (combinedIdx < 4)) {
      channels[combinedIdx] = true;
    }
    return channels;
  }

  /**
   * Returns the lowest selected channel, or 255 when none is selected; 0x86 gives 1.
   */
  public static int getFirstAvailableIdx(int combinedIdx) {
    boolean[] enables = decodeChannels(combinedIdx);
    for (int i = 0; i < enables.length; i++) {
      if (enables[i]) {
        Log.d("PRISM_Constants", "getFirstAvailableIdx combinedIdx:" + combinedIdx + " firstIdxs:" + i);
        return i;
      }
    }
    return 255;
  }

  /**
   * Returns numActivities of the first running task of this package, or 0 when no such task is
   * found.
   */
  public static int getActivityCount(Context context) {
    int activityCount = 0;
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
    for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
      if (!taskInfo.topActivity.getPackageName().equals(
          context.getPackageName())) {
        continue;
      }
      activityCount = taskInfo.numActivities;
      break;
    }
    return activityCount;
  }

  /**
   * Inverse of decodeChannels for four flags. No flag gives 255 and a single flag gives its index,
   * so flag 2 alone gives 2. Several flags give the mask with bit 7 set, so {true, false, true,
   * false} gives 0x85.
   */
  public static int toCombinedIdx(boolean[] array) {
    int value = toBitmask(array);
    if (value != 0) {
      int count = 0;
      for (int i = 0; i < array.length; i++) {
        if (array[i])
          count++;
      }
      if (count == 1) {
        switch (value) {
          case 1:
            return 0;
          case 2:
            return 1;
          case 4:
            return 2;
          case 8:
            return 3;
        }
        return value;
      }
      return value | 0x80;
    }
    return 255;
  }

  /**
   * Reverses the channel order, swapping 0 with 3 and 1 with 2: index 0 becomes 3, and 0x83
   * (channels 0 and 1) becomes 0x8C (channels 2 and 3).
   */
  public static int mirrorCombineIdx(int combinedIdx) {
    if (255 != combinedIdx) {
      boolean[] enables = decodeChannels(combinedIdx);
      for (int i = 0; i < enables.length / 2; i++) {
        boolean temp = enables[i];
        enables[i] = enables[(3 - i)];
        enables[(3 - i)] = temp;
      }
      return toCombinedIdx(enables);
    }
    return 255;
  }

  /**
   * Sets bit i for each true entry, so {true, false, true, false} gives 5.
   */
  public static int toBitmask(boolean[] array) {
    int value = 0;
    for (int i = array.length - 1; i >= 0; i--) {
      if (array[i]) {
        value |= (int) (Math.pow(2, i));
      }
    }
    return value;
  }

  /**
   * Reads only the low four bits, so the 0x80 marker in 0x85 is ignored and the result is {true,
   * false, true, false}.
   */
  public static boolean[] toChannelFlags(int value) {
    boolean[] array = new boolean[4];
    for (int i = 0; i < 4; i++) {
      if (((value >> i) & 1) == 1) {
        array[i] = true;
      } else {
        array[i] = false;
      }
    }
    return array;
  }
}
