/*
 * Handles the save-and-return text on ColorActivity. It logs the click, saves all channels, then
 * closes the screen.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class ColorSaveReturnListener
    implements View.OnClickListener
{
    ColorSaveReturnListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("PRISM_ColorActivity", "TextSaveReturn clicked!");
        // Channels are saved before finishing, so the values are written before the screen closes.
        activity.saveAllChannels();
        activity.finish();
    }

    /**
     * The screen whose channels are saved and which is then finished.
     */
    final ColorActivity activity;
}
