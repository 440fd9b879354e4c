/*
 * Two static helpers: reading a byte as unsigned, and darkening a color by scaling its HSV
 * brightness.
 */
package com.galmelin.prism.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int toUnsigned(byte value) {
        if (value >= -128 && value <= -1) {
            // Equals value + 256, so -1 becomes 255 and -56 becomes 200.
            return Byte.MAX_VALUE - (-128 - value - 1);
        }
        return value;
    }

    public static int dimColor(int color, int level) {
        if (level < 1) {
            level = 1;
        } else if (level > 255) {
            level = 255;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Level 128 scales brightness by about 0.5.
        hsv[2] = hsv[2] * level / 255;
        return Color.HSVToColor(hsv);
    }
}
