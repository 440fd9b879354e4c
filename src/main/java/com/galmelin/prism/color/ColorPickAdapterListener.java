/*
 * Connects picker callbacks to the adapter. Drag updates are only logged, and the channel argument
 * is ignored, so only the color at the end of a drag recolors the adapter's selected item.
 */
package com.galmelin.prism.color;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;

/**
 * Applies the color picked in the dialog to the selected list item.
 */
class ColorPickAdapterListener implements OnColorChangedListener {
    final CollectColorAdapter adapter;

    ColorPickAdapterListener(CollectColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onColorChanged(int pos,int color) {
        Log.d("PRISM_CollectColorAdapter","showColorPickerDialog color changed!");
    }
    @Override
    public void onColorChangeEnd(int pos,int color) {
        Log.d("PRISM_CollectColorAdapter","showColorPickerDialog color change End!");
        adapter.setSelectedColor(adapter.context,color);
    }
}
