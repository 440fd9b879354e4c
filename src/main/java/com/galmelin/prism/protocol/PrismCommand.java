/*
 * Builds binary command frames for an LED strip controller in one shared static buffer and parses
 * frames sent back by it. Each builder clears the buffer, writes its parameters from offset 7,
 * then calls buildPacket to fill the 7-byte header (0x11 marker, command type, total length high
 * byte first, XOR checksum, channel, value) and returns the frame length. Any later builder call
 * overwrites the buffer, so a frame must be used first. Per-channel LED counts and ready flags for
 * four channels are static state: parseBluetoothData fills them from replies, and the effect
 * builders size their pixel lists from them. queryLedNum passes its frame through finalizePacket,
 * which mirrors the channel byte and recomputes the checksum, before writing it to the device.
 */
package com.galmelin.prism.protocol;

import android.content.Context;
import android.util.Log;

import com.galmelin.prism.db.BatteryDbUtils;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.ColorUtils;
import com.galmelin.prism.utils.CommandPacket;
import com.galmelin.prism.utils.LedChannelUtils;

import java.util.Arrays;
import java.util.Objects;

/**
 * 灯效下发指令
 * <p>
 * 先在公共缓存中生成指令 byte[]，再由调用方发送。
 */
public class PrismCommand {
    private static final String TAG = "PRISM_PtCmd";

    /**
     * LED count per channel, indexed 0 to 3. Starts at 0. clearLedNums sets every slot to -1, and
     * setLedNum stores only 0 to 100, so after a clear a channel reads -1 until a reply fills it.
     */
    private static int[] ledNums = new int[4]; // 每个灯带灯珠数
    /**
     * A channel's slot becomes true when a valid LED-count reply for it is parsed. clearLedNums
     * resets all four slots, and allChannelsReady needs every slot true.
     */
    private static boolean[] channelReady = new boolean[4]; // 各通道是否已获取到灯珠数

    /**
     * Last heartbeat counter seen by parseMcuStatus, kept as an unsigned 0 to 255 value so the
     * next report can be compared with it.
     */
    public static int lastUpTimeCount = 0; // 上一次心跳包数

    /**
     * A full-strip pixel frame for 100 LEDs needs 7 header bytes + 300 colour bytes + 5 tail bytes
     * = 312, which fits in 314 because setLedNum caps counts at 100. Builders return only the used
     * length.
     */
    private static byte[] cmdBuffer = new byte[314]; // 灯效命令缓存


    // 帧头是 0x11，第 6 字节写入 value
    public static byte[] buildPacket(int channel, int value, int cmdType, byte[] cmdBuffer, int paramsLength) {
        // paramsLength is the length of the whole frame, header included, because callers pass
        // their final write offset. For example, setSingleColor passes 10. The same number also
        // bounds the checksum.
        short length = (short) paramsLength;
        cmdBuffer[0] = 0x11; // magic
        cmdBuffer[1] = (byte) cmdType; // command type
        putShort(cmdBuffer, 2, length); // length
        // Channel and value are each cut to one byte. The effect builders pass their LED count (at
        // most 100) as value.
        cmdBuffer[5] = (byte) channel;
        cmdBuffer[6] = (byte) value;
        // The checksum is computed last because it XORs bytes 0 through length-1, including the
        // header just written. Byte 4 must be 0 at this point, and callers ensure this by clearing
        // the buffer first. Example: the 7-byte frame 11 43 00 07 00 00 00 gives 0x11 ^ 0x43 ^
        // 0x07 = 0x55.
        cmdBuffer[4] = checksum(cmdBuffer, length); // check sum
        return cmdBuffer;
    }

    // 帧头是 0x11，第 6 字节固定为 0
    public static byte[] buildPacket(int channel, int cmdType, byte[] cmdBuffer, int paramsLength) {

        short length = (short) paramsLength;

        cmdBuffer[0] = 0x11; // magic
        cmdBuffer[1] = (byte) cmdType; // command type
        putShort(cmdBuffer, 2, length); // length
        cmdBuffer[5] = (byte) channel;
        // This overload always writes 0 to byte 6, so it serves the single-colour, colour-cycle,
        // query and config frames, whose header carries no extra value.
        cmdBuffer[6] = 0;
        cmdBuffer[4] = checksum(cmdBuffer, length); // check sum
        return cmdBuffer;
    }

    // 按 R、G、B 的顺序写入三个字节
    public static byte[] putMedium(byte[] packet, int index, int value) {
        // index + 2 must also lie inside the array. An index outside the array leaves it
        // untouched.
        if (index >= 0 && index < packet.length) {
            // Only the low 24 bits are kept, high byte first. For example, -65536 (0xFFFF0000)
            // becomes FF 00 00 because the top byte is dropped.
            packet[index] = (byte) (value >> 16 & 0xff);
            packet[index + 1] = (byte) (value >> 8 & 0xff);
            packet[index + 2] = (byte) (value & 0xff);
        }
        return packet;
    }

    /**
     * Writes the two bytes high byte first, so a length of 15 becomes 00 0F. index + 1 must lie
     * inside the array.
     */
    public static byte[] putShort(byte[] buf, int index, short value) {
        if (index >= 0 && index < buf.length) {
            // 高位在前
            buf[index] = (byte) (value >> 8 & 0xff);
            buf[index + 1] = (byte) (value & 0xff);
        }
        return buf;
    }

    private static int[] dimColors(int[] color, int ledNum, int brightness) {
        // The result has exactly ledNum entries, so color must hold at least ledNum values. The
        // effect builders check ledNum <= color.length before calling.
        int dimColors[] = new int[ledNum];
        for (int i = 0; i < ledNum; i++) {
            dimColors[i] = ColorUtils.dimColor(color[i], brightness);
        }
        return dimColors;
    }

    /**
     * XORs bytes 0 to length-1. With byte 4 zeroed, the result is the XOR of every other frame
     * byte, so a receiver can check a frame by zeroing byte 4 and recomputing, as
     * parseBluetoothData does.
     */
    private static byte checksum(byte[] buf, int length) {
        byte checkSum = 0;
        for (int i = 0; i < length; i++) {
            checkSum = (byte) (checkSum ^ buf[i]);
        }

        return checkSum;
    }

    /**
     * Returns 0 for a channel outside 0 to 3. Otherwise it returns the stored count, which is -1
     * after clearLedNums.
     */
    public static int getLedNum(int channel) {
        if (channel >= 0 && channel < 4) {
            return ledNums[channel];
        }
        return 0;
    }

    // 0 表示匹配，1 表示灯珠数与颜色数不匹配，2 表示七彩显示灯珠数不是 3 的倍数，3 表示太极显示灯珠数不是 2 的倍数
    public static int checkLampLedNumMatch(int channel, int displayMode, int[] colors, int colorNum) {
        // result starts at 1, which covers both failing count checks, while the two mode checks
        // return early. colorNum 0 throws ArithmeticException at the modulo, and channel must be 0
        // to 3.
        int result = 1;
        int ledNum = ledNums[channel];
        // Example: 12 LEDs with 5 colours gives 12 % 5 = 2, so the method returns 1.
        if (ledNum % colorNum != 0) {
            Log.d(TAG, "ledNum " + ledNum + "% colorNum " + colorNum + " != 0!");
        } else if (colorNum > ledNum) {
            Log.d(TAG, "colorNum " + colorNum + "> ledNum " + ledNum + "!");
        } else {
            switch (displayMode) {
                case 0:
                    // Mode 0 needs at least 3 LEDs and a multiple of 3. 12 LEDs pass; 10 LEDs
                    // return 2.
                    if (ledNum % 3 != 0 || ledNum < 3) {
                        Log.d(TAG, "ledNum is not 3X num for colorfull display!");
                        return 2;
                    }
                    break;
                case 1:
                    // Mode 1 needs an even count. Modes other than 0 and 1 pass once the colour
                    // checks hold.
                    if (ledNum % 2 != 0) {
                        Log.d(TAG, "ledNum is not 2x num for taiji display!");
                        return 3;
                    }
                    break;
                default:
                    break;
            }
            Log.d(TAG, "checkLampLedNumMatch return true!");
            result = 0;
        }
        return result;
    }

    /**
     * Scales trailLen by trailSeekLen tenths. A seek of 0 or less keeps a tenth, 10 or more keeps
     * it whole, and values in between give trailLen * seek / 10. Examples: (3, 30) gives 9, and
     * (0, 30) gives 3.
     */
    public static int computeTrailLen(int trailSeekLen, int trailLen) {
        if(trailSeekLen <= 0){
            trailLen /= 10;
            android.util.Log.d(TAG, "trailSeekLen is 0, set trailLen:" + trailLen);
        }else if(trailSeekLen >= 10){
            android.util.Log.d(TAG, "trailSeekLen is MAX VALUE, set trailLen:" + trailLen);
        }else {
            // Multiplying before dividing keeps precision: 7 * 3 / 10 = 2, whereas 7 / 10 * 3
            // would be 0.
            trailLen = trailLen * trailSeekLen / 10;
            android.util.Log.d(TAG, "set trailLen by ratio, trailSeekLen:" + trailSeekLen + " trailLen:" + trailLen);
        }

        // The floor of 2 keeps the callers' 255 / result from dividing by zero. Example: (1, 10)
        // gives 1, which is raised to 2. The result can therefore exceed the trailLen passed in.
        if(trailLen < 2){
            trailLen = 2; // 最小长度
        }
        return trailLen;
    }

    /**
     * Returns true only when all four flags are set, so one missing reply keeps it false.
     */
    public static boolean allChannelsReady() {
        for (int i = 0; i < 4; i++) {
            if (!channelReady[i]) {
                return false;
            }
        }
        return true;
    }

    // 判断 channel 是否就绪，即是否已获取到灯珠数
    public static boolean isChannelReady(int channel) {
        // A channel outside 0 to 3 reads as not ready.
        if (channel >= 0 && channel < 4) {
            return channelReady[channel];
        }
        return false;
    }





    public static int queryMcuInfo() {
        // A header-only frame: type 67, channel 0, no parameters. The returned length is 7.
        final int cmdLength = 7;
        Arrays.fill(cmdBuffer, (byte) 0);
        // 获取设备信息
        buildPacket(0, 67, cmdBuffer, cmdLength);
        return cmdLength;
    }

    public static int queryMcuStatus() {
        // Same 7-byte header-only frame as queryMcuInfo, with type 65.
        final int cmdLength = 7;
        Arrays.fill(cmdBuffer, (byte) 0);
        // 获取设备状态信息
        buildPacket(0, 65, cmdBuffer, cmdLength);
        return cmdLength;
    }

    /**
     * 太极跑马：两段拖尾，各用一个颜色
     */
    public static int setHorseTaiji(int channel, int[] color, int ledNum, int colorType, int constantColor, int speed, int trailSeekLen) {
        Log.d(TAG, "setHorseTaiji trailSeekLen:" + trailSeekLen);
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        // ledNum is the number of colours supplied and must be 1 to color.length. A negative
        // channel or 255 returns 0 without building a frame.
        if (channel >= 0 && channel != 255 && (ledNum > 0 && ledNum <= color.length)) {
            // The pixel count comes from the first available strip index of the channel, looked up
            // in ledNums.
            int firstIdx = LedChannelUtils.getFirstAvailableIdx(channel);
            if (firstIdx >= 0 && firstIdx < 4) {
                int[] dimColor = dimColors(color, ledNum, constantColor);
                int totalLedCount = getLedNum(firstIdx);
                // A count of 0 gives no frame. The buffer has already been cleared.
                if (totalLedCount == 0) {
                    return 0;
                }

                int c1 = dimColor[0];
                // With a single colour, both halves use the same colour.
                int c2 = (ledNum == 1 ? c1 : dimColor[1]);

                // The trail is measured against half the strip. Example: 20 LEDs with seek 5 gives
                // half 10 and a trail of 5.
                int realTrailLen = computeTrailLen(trailSeekLen, totalLedCount / 2);

                int bright = 0;
                // Example: a trail of 5 gives a step of 51, so the ramp brightnesses are 0, 51,
                // 102, 153, 204.
                int loopStep = 255 / realTrailLen; // 除出来值一定大于0

                // 第一段：不亮的部分
                for (int i = realTrailLen; i < totalLedCount / 2; i++) {
                    // Each half starts with (half - trail) dark pixels. If the floor of 2 makes
                    // the trail longer than the half (fewer than 4 LEDs), none are written.
                    putMedium(cmdBuffer, paramOffset, 0);
                    paramOffset += 3;
                }

                // 拖尾亮度按 loopStep * i 递增
                for(int i = 0; i < realTrailLen && i < totalLedCount / 2; i++){
                    // The ramp starts at brightness 0 and peaks at (trail-1) * step at the end of
                    // the half. The extra bound i < totalLedCount / 2 keeps the trail inside the
                    // half when the floor of 2 exceeds it.
                    bright = loopStep * i;
                    bright = ColorUtils.dimColor(c1,bright);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }

                for (int i = realTrailLen; i < totalLedCount / 2; i++) {
                    // The second half repeats the first with c2. Each half writes exactly half
                    // pixels, so an odd count leaves the last LED out of the frame; 21 LEDs give
                    // 20 pixels.
                    putMedium(cmdBuffer, paramOffset, 0);
                    paramOffset += 3;
                }

                for(int i = 0; i < realTrailLen && i < totalLedCount / 2; i++){
                    bright = loopStep * i;
                    bright = ColorUtils.dimColor(c2,bright);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }



                // Five-byte tail shared by the strip effects: 4, 0, colorType, speed, 0. Speed is
                // cut to its low 8 bits.
                cmdBuffer[paramOffset++] = 4;
                cmdBuffer[paramOffset++] = 0;
                cmdBuffer[paramOffset++] = (byte) colorType;
                cmdBuffer[paramOffset++] = (byte) passThrough(speed);
                cmdBuffer[paramOffset++] = 0;
                int length = paramOffset;
                // Frame type 4, with byte 6 carrying the strip's LED count. Example: 20 LEDs give
                // 7 + 60 + 5 = 72 bytes.
                buildPacket(channel, totalLedCount, 4, cmdBuffer, length);
                return length;

            }
        }
        return 0;
    }

    /**
     * 多段色
     */
    public static int setSegmentedColors(int channel, int[] color, int ledNum, int colorType, int constantColor, int speed) {

        Arrays.fill(cmdBuffer, (byte) 0); // 清零了

        int paramOffset = 7;
        if (channel >= 0 && channel != 255 && (ledNum > 0 && ledNum <= color.length)) {
            // 读取第一个可用通道
            int firstIdx = LedChannelUtils.getFirstAvailableIdx(channel);
            if (firstIdx >= 0 && firstIdx < 4) {
                int[] dimColor = dimColors(color, ledNum, constantColor);
                int totalLedCount = getLedNum(firstIdx);

                // Limits the colours to one third of the strip, so each repeated block fits its
                // share.
                if (ledNum > totalLedCount / 3) { // 这里固定是 /3
                    ledNum = totalLedCount / 3;  // 3 段重复
                }

                int coverCount = totalLedCount / 3;
                // Example: 30 LEDs and 4 colours give a block of 10, written 3 times as 4 lit and
                // 6 dark (30 pixels). 20 LEDs give a block of 6 and 20 / 6 = 3 repeats, so 18
                // pixels and the last 2 LEDs fall outside the frame. 8 LEDs give a block of 2 and
                // 4 repeats.
                for (int time = 0; time < totalLedCount / coverCount; time++) {
                    for (int index = 0; index < ledNum; index++) {
                        putMedium(cmdBuffer, paramOffset, dimColor[index]);
                        paramOffset += 3;
                    }

                    for (int index = ledNum; index < coverCount; index++) { // 剩余部分不亮
                        putMedium(cmdBuffer, paramOffset, 0);
                        paramOffset += 3;
                    }
                }

                cmdBuffer[paramOffset++] = 4;                                           // 指令头
                cmdBuffer[paramOffset++] = 0;                                           // 次数
                cmdBuffer[paramOffset++] = (byte) colorType;
                cmdBuffer[paramOffset++] = (byte) passThrough(speed);                   // 速度
                cmdBuffer[paramOffset++] = 0;
                int length = paramOffset;
                // Byte 6 still carries the full LED count even when the frame holds fewer pixels.
                buildPacket(channel, totalLedCount, 4, cmdBuffer, length);
                return length;

            }
        }
        return 0;
    }

    /**
     * 按颜色数平分灯带，每段一个颜色
     */
    public static int setColorBlocks(int channel, int[] color, int ledNum, int colorType, int constantColor, int speed) {
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        if (channel >= 0 && channel != 255 && (ledNum > 0 && ledNum <= color.length)) {
            int firstIdx = LedChannelUtils.getFirstAvailableIdx(channel);
            if (firstIdx >= 0 && firstIdx < 4) {
                int[] dimColor = dimColors(color, ledNum, constantColor);
                // The count is read straight from the array with no zero check. A count of 0
                // writes no pixels and yields a frame of header and tail only.
                int totalLedCount = ledNums[firstIdx];
                for (int index = 0; index < ledNum; index++) {
                    // Each colour gets totalLedCount / ledNum pixels. Example: 20 LEDs and 3
                    // colours give 6 each, 18 pixels in all, and the 2 remaining LEDs are not in
                    // the frame.
                    for (int i = 0; i < totalLedCount / ledNum; i++) {
                        putMedium(cmdBuffer, paramOffset, dimColor[index]);
                        paramOffset += 3;
                    }
                }

                cmdBuffer[paramOffset++] = 4;
                cmdBuffer[paramOffset++] = 0;
                cmdBuffer[paramOffset++] = (byte) colorType;
                cmdBuffer[paramOffset++] = (byte) passThrough(speed);
                cmdBuffer[paramOffset++] = 0;
                int length = paramOffset;
                buildPacket(channel, totalLedCount, 4, cmdBuffer, length);
                return length;
            }
        }
        return 0;
    }


    /**
     * Builds a 10-byte type-1 frame: the header plus one colour dimmed by brightness. A negative
     * channel or 255 returns 0 and leaves the buffer zeroed. parseBluetoothData calls this with
     * 255 to replay a colour that a reply reports.
     */
    public static int setSingleColor(int channel, int color, int brightness) {
        int length = 0;
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        if (channel >= 0 && channel != 255) {
            final int dimColor = ColorUtils.dimColor(color, brightness);
            putMedium(cmdBuffer, paramOffset, dimColor);
            paramOffset += 3;

            length = paramOffset;
            buildPacket(channel, 1, cmdBuffer, paramOffset);

            int totalLen = paramOffset;
            // Logs each of the 10 frame bytes as a signed decimal.
            for (int i = 0; i < totalLen; i++) {
                Log.d(TAG, "setSingleColor:" + cmdBuffer[i]);
            }
        }

        return length;
    }

    /**
     * Builds a 12-byte type-2 frame: the colour undimmed, operation byte 2, then speed.
     * setSingleColorBlink uses the same type with operation 3.
     */
    public static int setSingleColorGradient(int channel, int color, int brightness, int speed) {
        int length = 0;
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        if (channel >= 0 && channel != 255) {

            putMedium(cmdBuffer, paramOffset, color);
            paramOffset += 3;

            // 渐变
            byte operateType = 2;
            cmdBuffer[paramOffset++] = operateType;

            // Speed is cut to one byte.
            cmdBuffer[paramOffset++] = (byte) speed;
            length = paramOffset;
            buildPacket(channel, 2, cmdBuffer, paramOffset);

            int totalLen = paramOffset;
            for (int i = 0; i < totalLen; i++) {
                Log.d(TAG, "setSingleColorGradient:" + cmdBuffer[i]);
            }
        }
        return length;
    }


    /**
     * 双跑马：两段往返拖尾，各用一个颜色
     */
    public static int setDoubleHorse(int channel, int[] color, int ledNum, int colorType, int constantColor, int speed, int trailSeekLen) {
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        if (channel >= 0 && channel != 255 && (ledNum > 0 && ledNum <= color.length)) {
            int firstIdx = LedChannelUtils.getFirstAvailableIdx(channel);
            if (firstIdx >= 0 && firstIdx < 4) {
                int[] dimColor = dimColors(color, ledNum, constantColor);

                int totalLedCount = getLedNum(firstIdx);
                if (totalLedCount == 0) {
                    return 0;
                }

                int c1 = dimColor[0];
                int c2 = (ledNum == 1 ? c1 : dimColor[1]);

                // The trail is measured against a quarter of the strip. Example: 40 LEDs with seek
                // 5 give quarter 10, a trail of 5 and a step of 51.
                int realTrailLen = computeTrailLen(trailSeekLen, totalLedCount / 4);

                int bright = 0;
                int loopStep = 255 / realTrailLen; // 除出来值一定大于0
                // The floor of 2 can exceed a quarter of a strip under 8 LEDs; the trail keeps to
                // the quarter, so the frame holds totalLedCount pixels.
                realTrailLen = Math.min(realTrailLen, totalLedCount / 4);

                // 第一段：不亮的部分
                for (int i = realTrailLen; i < totalLedCount / 4; i++) {
                    putMedium(cmdBuffer, paramOffset, 0);
                    paramOffset += 3;
                }
                // 正走
                for(int i = 0; i < realTrailLen; i++){
                    // A rising ramp followed by the same ramp falling forms a symmetric block of 2
                    // * trail pixels, with the two brightest pixels in the middle.
                    bright = loopStep * i;
                    bright = ColorUtils.dimColor(c1,bright);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }
                // 反走
                for(int i = realTrailLen - 1; i >= 0 ; i--){
                    bright = loopStep * i;
                    bright = ColorUtils.dimColor(c1,bright);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }

                // 余数需要补齐 亮度 0 的灯珠 前半部分
                for (int i = 0;i < totalLedCount % 4 / 2 ; i++){
                    // The remainder r = totalLedCount % 4 is split: the first block gets r / 2
                    // zero-brightness pixels and the second gets r / 2 + r % 2. Example: 23 LEDs
                    // give r = 3, split into 1 and 2.
                    bright = ColorUtils.dimColor(c1,0);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }


                //  中间 1 个 0 休息段
                for (int i = realTrailLen; i < totalLedCount / 4; i++) {
                    // Two dark runs of (quarter - trail) each separate the c1 block from the c2
                    // block.
                    putMedium(cmdBuffer, paramOffset, 0);
                    paramOffset += 3;
                }

                // 0 休息段
                for (int i = realTrailLen; i < totalLedCount / 4; i++) {
                    putMedium(cmdBuffer, paramOffset, 0);
                    paramOffset += 3;
                }

                // 正走
                for(int i = 0; i < realTrailLen; i++){
                    bright = loopStep * i;
                    bright = ColorUtils.dimColor(c2,bright);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }
                // 反走
                for(int i = realTrailLen - 1; i >= 0 ; i--){
                    bright = loopStep * i;
                    bright = ColorUtils.dimColor(c2,bright);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }

                // 余数需要补齐 亮度 0 的灯珠
                for (int i = 0;i < totalLedCount % 4 / 2 + totalLedCount % 4 % 2; i++){
                    bright = ColorUtils.dimColor(c2,0);
                    putMedium(cmdBuffer, paramOffset, bright);
                    paramOffset += 3;
                }

                // 后段休息段
                for (int i = realTrailLen; i < totalLedCount / 4; i++) {
                    putMedium(cmdBuffer, paramOffset, 0);
                    paramOffset += 3;
                }


                cmdBuffer[paramOffset++] = 4;
                cmdBuffer[paramOffset++] = 0;
                cmdBuffer[paramOffset++] = (byte) colorType;
                cmdBuffer[paramOffset++] = (byte) passThrough(speed);
                cmdBuffer[paramOffset++] = 0;
                int length = paramOffset;
                // Example: 40 LEDs with seek 5 give 5 dark + 10 lit + 5 dark + 5 dark + 10 lit + 5
                // dark = 40 pixels, so the frame is 7 + 120 + 5 = 132 bytes.
                buildPacket(channel, totalLedCount, 4, cmdBuffer, length);
                return length;

            }
        }
        return 0;
    }

    /**
     * 跳变跑马：按灯珠数把颜色块重复 2、3 或 1 份
     */
    public static int setHorseJump(int channel, int[] colors, int colorNum, int defaultStep, int colorType, int brightness, int speed) {
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        // Only colorNum > 0 is checked here. colors must still hold colorNum values for dimColors.
        if (channel >= 0 && channel != 255 && colorNum > 0) {
            int firstIdx = LedChannelUtils.getFirstAvailableIdx(channel);
            if (firstIdx >= 0 && firstIdx < 4) {
                int[] dimColor = dimColors(colors, colorNum, brightness);
                int totalLedCount = ledNums[firstIdx];
                // Example: 24 LEDs and 4 colours give 6 LEDs per colour.
                int ledsPerColor = totalLedCount / colorNum;
                int devicePieces;
                // An even count takes priority over a multiple of 3. 6 per colour gives 2 pieces,
                // not 3. 15 LEDs with 1 colour give 3 pieces of 5, and 7 gives 1 piece.
                if (ledsPerColor % 2 == 0) {
                    devicePieces = 2;
                    Log.d(TAG, "setHorseJump devicePieces to 2");
                } else if (ledsPerColor % 3 == 0) {
                    devicePieces = 3;
                    Log.d(TAG, "setHorseJump devicePieces to 3");
                } else {
                    devicePieces = 1;
                    Log.d(TAG, "setHorseJump devicePieces to 1");
                }
                int blockLen = ledsPerColor / devicePieces;
                // Writes pieces × colorNum × blockLen pixels. For 24 LEDs and 4 colours that is 2
                // × 4 × 3 = 24.
                for (int piece = 0; piece < devicePieces; piece++) {
                    for (int index = 0; index < colorNum; index++) {
                        for (int i = 0; i < blockLen; i++) {
                            putMedium(cmdBuffer, paramOffset, dimColor[index]);
                            paramOffset += 3;
                        }
                    }
                }

                cmdBuffer[paramOffset++] = 4;
                cmdBuffer[paramOffset++] = 0;
                cmdBuffer[paramOffset++] = (byte) colorType;
                cmdBuffer[paramOffset++] = (byte) passThrough(speed);
                // When there are fewer LEDs than colours, ledsPerColor is 0, which is even: this
                // gives 2 pieces, blockLen 0 and no pixels, so this byte falls back to
                // defaultStep.
                cmdBuffer[paramOffset++] = (byte) (blockLen > 0 ? blockLen : defaultStep);
                int length = paramOffset;
                buildPacket(channel, totalLedCount, 4, cmdBuffer, length);
                return length;
            }
        }
        return 0;
    }




    /**
     * -1 marks a count as unknown, which is distinct from a reported 0. Both arrays are reset
     * together.
     */
    public static void clearLedNums() {
        for (int i = 0; i < 4; i++) {
            ledNums[i] = -1;
            channelReady[i] = false;
        }
        Log.d(TAG, "clearLedNumArray");
    }

    /**
     * An out-of-range channel or count is ignored and the previous value is kept.
     * parseBluetoothData passes a signed byte, so a reported count above 127 arrives negative and
     * is dropped.
     */
    public static void setLedNum(int ch, int num) {
        if (ch >= 0 && ch < 4) {
            if (num >= 0 && num <= 100) {
                ledNums[ch] = num;
            }
        }
    }

    public static void setChannelReady(int ch, boolean ready) {
        if (ch >= 0 && ch < 4) {
            channelReady[ch] = ready;
            return;
        }
        return;
    }


    public static void queryLedNum(int lane) {
        if (lane >= 0 && lane < 4) {
            // The order build, finalizePacket, then write is required: finalizePacket rewrites
            // byte 5 and the checksum of the frame just built in the shared buffer. A lane outside
            // 0 to 3 sends nothing.
            int cmdLength = buildLedNumQuery(lane);
            byte cmdBytes[] = finalizePacket(cmdLength);
            Log.d(TAG, "startLedNumQuery ch:" + lane + " cmdLen:" + cmdLength);

            APPContext.getInstance().writeToDevice(cmdBytes, cmdLength);
        }
    }

    public static void queryAllLedNums() {
        // Each call rebuilds the shared buffer before its own write. Replies come back through
        // parseBluetoothData.
        for (int i = 0; i < 4; i++) {
            queryLedNum(i);
        }
    }


    public static int buildBatterySaverCmd(Context context,boolean isOpen) {

        Arrays.fill(cmdBuffer, (byte) 0);
        // Type-71 frame of 24 bytes. Byte 7 is the on/off flag and bytes 8 to 15 are fixed values.
        // Bytes 16 to 23 stay zero from the clear but are counted in the length.
        cmdBuffer[7] = (byte) (isOpen ? 1 : 0);
        cmdBuffer[8] = (byte) 4;
        cmdBuffer[9] = (byte) 221;
        cmdBuffer[10] = (byte) 0;
        cmdBuffer[11] = (byte) 130;
        cmdBuffer[12] = (byte) 0;
        cmdBuffer[13] = (byte) 27;
        cmdBuffer[14] = (byte) 0;
        cmdBuffer[15] = (byte) 16;
        buildPacket(0, 71, cmdBuffer, 24);
        return 24;
    }

    // 通道配置
    public static int buildChannelConfig(boolean brakeSync, boolean turnSync) {
        Arrays.fill(cmdBuffer, (byte) 0);

        // Bytes 7 and 8 carry the brake and turn flags as 1 or 0.
        cmdBuffer[7] = (byte) (brakeSync ? 1 : 0);
        cmdBuffer[8] = (byte) (turnSync ? 1 : 0);
        cmdBuffer[9] = 2;
        cmdBuffer[10] = 1;
        cmdBuffer[11] = 0;
        cmdBuffer[12] = 6;
        cmdBuffer[13] = 5;
        cmdBuffer[14] = 0;
        cmdBuffer[15] = 0;

        // Four colours go at offsets 16 to 27. -65536 is written as FF 00 00.
        putMedium(cmdBuffer, 16, -65536);
        putMedium(cmdBuffer, 19, -65536);
        putMedium(cmdBuffer, 22, 16718080);
        putMedium(cmdBuffer, 25, 16718080);

        int pos2 = 28;
        // Four more 3-byte colours are written from offset 28. The loop ends at 40, which becomes
        // the type-69 frame length.
        for (int k = 0; k < 4; k++) {
            putMedium(cmdBuffer, pos2, -65536);
            pos2 += 3;
        }

        buildPacket(0, 69, cmdBuffer, pos2);
        return pos2;
    }


    /**
     * Returns two lowercase hex digits per byte with no separators; {0x11, -1, 5} gives "11ff05".
     * Null or empty input returns null.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // & 0xFF stops sign extension, so -1 gives "ff" rather than "ffffffff".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    ret.append(0);
                }
                ret.append(hex);
            }
            return ret.toString();
        }
        return null;
    }



    // 写入时间戳及其校验
    public static int writeTimestamp(byte[] cmdBuf, int pos) {
        // Returns 0 without writing when pos is at or past the end. Callers add the return value
        // to pos, so a failure leaves the offset unchanged. pos + 7 must lie inside the buffer.
        if (pos >= cmdBuf.length) {
            Log.d(TAG, "getXXX fail, length:" + pos);
            return 0;
        } else {
            long millis = System.currentTimeMillis();
            // 取系统时间的低 24 位并取反
            byte commandKey[] = new byte[3];
            commandKey[0] = (byte) (~(millis & 0xFF));
            commandKey[1] = (byte) (~((millis >> 8) & 0xFF));
            commandKey[2] = (byte) (~((millis >> 16) & 0xFF));

            cmdBuf[pos]     = commandKey[0];
            cmdBuf[pos + 1] = commandKey[1];
            cmdBuf[pos + 2] = commandKey[2];


            //计算校验和
            byte checkSum[] = new byte[3];
            // Each key byte is XORed with its own constant, then a constant is added and the
            // result kept modulo 256. Example: key 0x00 becomes 0x46, then 0x46 + 81 = 0x97.
            checkSum[0] = (byte) (commandKey[0] ^ 0x46);
            checkSum[1] = (byte) (commandKey[1] ^ 0x5a);
            checkSum[2] = (byte) (commandKey[2] ^ 0x51);
            // 加固定偏移
            checkSum[0] = (byte) (checkSum[0] + 81 & 0xff);
            checkSum[1] = (byte) (checkSum[1] + 90 & 0xff);
            checkSum[2] = (byte) (checkSum[2] + 70 & 0xff);


            cmdBuf[pos + 3] = checkSum[0];
            cmdBuf[pos + 4] = checkSum[1];
            cmdBuf[pos + 5] = checkSum[2];

            // 获取省电模式
            boolean isBatterySaver = BatteryDbUtils.isBatterySaver(APPContext.getInstance());
            // The flag byte is 1 only when both the stored saver setting and
            // LedChannelUtils.queryEnabled are true.
            if (isBatterySaver && LedChannelUtils.queryEnabled) {
                cmdBuf[pos + 6] = (byte) 0x01;
            } else {
                cmdBuf[pos + 6] = (byte) 0x00;
            }
            cmdBuf[pos + 7] = (byte) 0x00; // 保留位


            // This is always 8: key, check, flag and reserved byte. That makes
            // buildLedNumQuery's frame 15 bytes.
            return commandKey.length + checkSum.length + 2;
        }
    }


    // 查询灯珠数的指令
    public static int buildLedNumQuery(int channel) {

        Arrays.fill(cmdBuffer, (byte) 0x00);

        int pos = 7;
        // 0-6 组合指令前缀
        pos += writeTimestamp(cmdBuffer, pos);

        // The raw channel is written here as type 16. finalizePacket later mirrors it, so the
        // frame must pass through finalizePacket, as queryLedNum does.
        buildPacket(channel, 16, cmdBuffer, pos);
        return pos;
    }

    // 完成组包：转换通道号并重算校验和
    public static byte[] finalizePacket(int length) {
        // A length below 7 returns the buffer untouched.
        if (length >= 7 && cmdBuffer.length >= 7) {
            byte channelByte = cmdBuffer[5];
            cmdBuffer[5] = (byte) LedChannelUtils.mirrorCombineIdx(channelByte);

            // Byte 4 is zeroed first because the checksum covers byte 4, so the old checksum would
            // otherwise be XORed into the new one.
            cmdBuffer[4] = 0;
            cmdBuffer[4] = checksum(cmdBuffer, length);
        }
        // Returns cmdBuffer itself, so the frame stays valid only until the next builder call.
        return cmdBuffer;
    }

    // 解析蓝牙返回的数据
    public static void parseBluetoothData(byte[] bytes) {
        // Checks run in order: marker, minimum size, declared length, checksum. A frame failing
        // any check is logged and dropped.
        if (bytes[0] != 0x11) {
            Log.d(TAG, "parseBluetoothData bytes[0]:" + bytes[0] + " is not magic!");
        } else {
            Log.d(TAG, "parseBluetoothData cmdType:" + toHex(bytes));

            if (bytes.length < 7) {
                Log.d(TAG, "bytes.length=" + bytes.length + " is invalid!");
            } else {

                // Reads the length in the high-byte-first order putShort writes. It may be less
                // than the array length, and any bytes past it are left out of the checksum.
                short declaredLength = (short) (bytes[2] << 8 | bytes[3]);
                if (declaredLength > bytes.length) {
                    Log.d(TAG, "parseBluetoothData declare length:" + declaredLength + " is not the same with real length:" + bytes.length);
                } else {
                    // 校验和
                    byte checkSum = bytes[4];
                    // Byte 4 is zeroed in the caller's array so the checksum can be recomputed as
                    // the sender did. The array stays modified afterwards.
                    bytes[4] = 0;
                    if (checksum(bytes, declaredLength) != checkSum) {
                        Log.d(TAG, "parseBluetoothData checksum fail!");
                    } else {
                        // Dispatches on type: 48 is an LED count, 66 is status plus battery, 68 is
                        // status only, 70 is a key report. Other types are ignored.
                        if (bytes[1] == 48) {
                            // 返回灯珠数
                            Log.d(TAG, "parseBluetoothData return mcu ch:" + bytes[5] + " ledNum:" + bytes[6]);
                            // The channel goes through mirrorCombineIdx, the same mapping
                            // finalizePacket applies to outgoing frames.
                            int channel = LedChannelUtils.mirrorCombineIdx(bytes[5]);
                            if (channel >= 0 && channel < 4) {

                                // 获取到的灯珠数
                                byte ledNum = bytes[6];
                                Log.d(TAG, "parse response lednum success, set channel:" + channel + " ledNum:" + ledNum + " bytesNum:" + bytes.length);
                                // 设置灯珠数
                                setLedNum(channel, ledNum);
                                APPContext.getInstance().onLedNumQueryComplete(channel, ledNum);

                                channelReady[channel] = true;

                                if (bytes.length >= 10) {
                                    Log.d(TAG, "parse mcuversion:" + bytes[7] + bytes[8] + bytes[9]);
                                    // The three bytes are joined as signed decimal text; 1, 2, 3
                                    // gives "123".
                                    LedChannelUtils.mcuVersion = "" + bytes[7] + bytes[8] + bytes[9];
                                }

                                if (bytes.length >= 16) {
                                    byte currentWorkMode = bytes[10];
                                    byte actionExist = bytes[11];
                                    // 当前颜色
                                    int color = (ColorUtils.toUnsigned(bytes[12]) << 16 | ColorUtils.toUnsigned(bytes[13]) << 8 | ColorUtils.toUnsigned(bytes[14]));
                                    Log.d(TAG, "parse ledNum currentWorkMode:" + currentWorkMode + " actionExist:" + actionExist + " color:" + Integer.toHexString(color));
                                    // Mode 1 with action 1 replays the colour steady at 255.
                                    // Otherwise action 1, or mode 2 or 3, replays it as a blink
                                    // with ratio 1. Any other combination sends nothing.
                                    if (currentWorkMode == 1 && actionExist == 1) {
                                        // setSingleColor overwrites cmdBuffer, so the frame is
                                        // finalized right away, before it is wrapped for
                                        // adjustForBatteryVoltage.
                                        int length2 = setSingleColor(channel, color, 255);

                                        LedChannelUtils.adjustForBatteryVoltage(new CommandPacket(Objects.requireNonNull(APPContext.getInstance()), finalizePacket(length2), length2));
                                    } else if (actionExist == 1 || currentWorkMode == 2 || currentWorkMode == 3) {
                                        int length2 = setSingleColorBlink(channel, color, 255, 1);
                                        LedChannelUtils.adjustForBatteryVoltage(new CommandPacket(Objects.requireNonNull(APPContext.getInstance()), finalizePacket(length2), length2));
                                    }
                                }
                            } else {
                                Log.d(TAG, "parse response message channel:" + channel + " invalid");
                            }
                        } else if (bytes[1] == 66) {
                            parseMcuStatus(bytes);

                            // 返回电池电压
                            Log.d(TAG, "parse response battery_power!");

                            if (bytes.length >= 9) {
                                // Byte 7 holds the whole volts and byte 8 the hundredths; 12 and
                                // 45 give 12.45. The value is then corrected by
                                // computeRealVoltage, formatted to two decimals, added as a sample
                                // and broadcast.
                                float power = (float) (bytes[7] + bytes[8] * 0.01);
                                power = LedChannelUtils.computeRealVoltage(power);
                                LedChannelUtils.batteryVoltageText = String.format("%.2f", power);
                                APPContext.getInstance().batteryQueryThread.addSample(power);
                                Log.d(TAG, "UP_Type_System_Return_Battery_Power_e get CurrentBatteryPower:" + power);

                                APPContext.getInstance().sendBatteryCompleteBroadcast();
                            }

                        } else if (bytes[1] == 68) {
                            parseMcuStatus(bytes);
                        } else if (bytes[1] == 70) {
                            if (bytes.length >= 9) {
                                // Key reports are only logged.
                                byte keyVal = bytes[7];
                                byte keyState = bytes[8];
                                Log.d(TAG, "UP_Type_System_KeyReport_e get KeyId:" + keyVal + " state:" + keyState);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void parseMcuStatus(byte[] bytes) {
        // Byte 5 packs status flags and byte 6 holds the heartbeat counter.
        byte state = bytes[5];
        int upTimeCount = bytes[6];
        // Converts the signed byte to 0 to 255; -2 becomes 254.
        if (upTimeCount < 0) {
            upTimeCount += 0x100;
        }

        // Bits 0 and 1 give the channel, and bits 7 down to 2 are single flags. Masking with 1
        // after each shift removes the byte's sign extension.
        int rgbBit01 = state & 0x3;
        int rgbStateBit = state >> 7 & 0x1;
        int rgbWorkModeBit = state >> 6 & 0x1;
        int rgbActionBit = state >> 5 & 0x1;
        int rgbLedNumIsHaveBit = state >> 4 & 0x1;
        int rgbLedByte1 = state >> 3 & 0x1;
        int rgbLedByte2 = state >> 2 & 0x1;
        Log.d(TAG, "parseMcuStatus ch:" + rgbBit01 + " state:" + rgbStateBit +
                " workMode:" + rgbWorkModeBit + " actionExist:" + rgbActionBit + " ledNum>0:" + rgbLedNumIsHaveBit
                + " LED BYTE buffer0:" + rgbLedByte1 + "LED BYTE buffer1" + rgbLedByte2);


        Log.d(TAG, "parseMcuStatus receive heartbeat count:" + upTimeCount);
        // A smaller count is logged as an error. This also happens when the counter wraps from 255
        // to 0. The new count is stored either way.
        if (upTimeCount < lastUpTimeCount) {
            // 心跳计数变小，可能 MCU 重启过
            Log.e(TAG, "parseMcuStatus, maybe MCU has reboot or exception, mLastUpTimeCount:" + lastUpTimeCount + " current upTimeCount:" + upTimeCount);
        }
        lastUpTimeCount = upTimeCount;
    }




    /**
     * 透传的值原样返回，仅作一个标识
     */
    public static int passThrough(int value) {
        // Callers cast the result to a byte, so only the low 8 bits are sent; 300 becomes 44.
        return value;
    }





    /**
     * 流水灯，命令类型 0x05
     */
    public static int setColorCycle(int channel, int modeValue, int[] colors, int ledNum, int playCount, int totalPlayCount) {
        // The total play count is raised to at least 1.
        if (totalPlayCount < 1) {
            totalPlayCount = 1;
        }
        Arrays.fill(cmdBuffer, (byte) 0x00);

        int pos = 7;
        // ledNum of 0 or less, a negative channel or 255 returns 0.
        if (channel >= 0 && channel != 255 && ledNum > 0) {
            // Three header bytes: total × ledNum cut to a byte, then ledNum, then playCount.
            // Example: 3 colours with total 2 give 6 and 3.
            cmdBuffer[pos++] = (byte) (totalPlayCount * ledNum);
            cmdBuffer[pos++] = (byte) ledNum;
            cmdBuffer[pos++] = (byte) playCount;
            // Each colour takes 5 bytes: count, RGB, mode. The frame is 10 + 5 × ledNum bytes, so
            // 3 colours give 25. colors must hold ledNum entries, and i % ledNum equals i inside
            // this loop.
            for (int i = 0; i < ledNum; i++) {
                cmdBuffer[pos++] = (byte) totalPlayCount;
                putMedium(cmdBuffer, pos, colors[i % ledNum]);
                pos += 3;

                cmdBuffer[pos++] = (byte) modeValue;
            }

            // Frame type 5, with byte 6 set to 0.
            buildPacket(channel, 5, cmdBuffer, pos);
            return pos;
        }

        return 0;
    }

    /**
     * 单色闪动
     */
    public static int setSingleColorBlink(int channel, int color, int playCount, int ratio) {
        int length = 0;
        Arrays.fill(cmdBuffer, (byte) 0);

        int paramOffset = 7;
        if (channel >= 0 && channel != 255) {

            // The colour is sent undimmed, unlike setSingleColor.
            putMedium(cmdBuffer, paramOffset, color);
            paramOffset += 3;

            byte operateType = 3;
            // Operation byte 3 followed by the ratio byte gives a 12-byte type-2 frame, the same
            // layout as setSingleColorGradient.
            cmdBuffer[paramOffset++] = operateType;
            cmdBuffer[paramOffset++] = (byte) ratio;

            length = paramOffset;
            buildPacket(channel, 2, cmdBuffer, paramOffset);
            int totalLen = paramOffset;
            for (int i = 0; i < totalLen; i++) {
                Log.d(TAG, "setSingleColorBlink:" + cmdBuffer[i]);
            }
        }
        return length;
    }


}
