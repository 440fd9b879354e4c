/*
 * Receives a channel index from 0 to 3 and a color, while dragging and on release.
 */
package com.galmelin.prism.colorpick;

public interface OnColorChangedListener {

    void onColorChanged(int chn,int selectedColor);
    void onColorChangeEnd(int chn,int selectedColor);
}
