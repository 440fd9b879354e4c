/*
 * Fixed list of seven Android color constants, exposed as one shared public array.
 */
package com.galmelin.prism.lamp;

import android.graphics.Color;

public class ColorPalette {
    public static final int[] colors = {
            Color.RED,
            Color.YELLOW,
            Color.BLUE,
            Color.GREEN,
            Color.CYAN,
            Color.DKGRAY,
            Color.MAGENTA,
    };
}
