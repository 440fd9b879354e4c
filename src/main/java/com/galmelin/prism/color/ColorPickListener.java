package com.galmelin.prism.color;

/**
 * Receives one picked color per call.
 */
public interface ColorPickListener {

    void onColorPicked(int color);
}
