/*
 * Ties the brightness seek bar of ColorActivity to the stored tone and resends every channel's
 * colour after each accepted change.
 */
package com.galmelin.prism;

import android.widget.SeekBar;

import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;

/**
 * Brightness slider.
 */
class ColorBrightnessSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    /**
     * Holds the screen whose sendChannelColor does the sending.
     */
    ColorBrightnessSeekListener(ColorActivity colorActivity)
    {
        activity = colorActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes that arrive when isQueryDue() is false are dropped entirely, and the tone is not
        // stored. Programmatic changes count too, since the fromUser flag is ignored.
        if(LedChannelUtils.isQueryDue())
        {
            int j;
            // The tone is stored before the loop, so every send in the loop runs after the new
            // value is in APPContext.
            APPContext.getInstance().setTone(progress);
            j = 0;
            // All four channels are resent so each picks up the new tone.
            while(j < 4) 
            {
                // Colours come from the static ColorActivity.channelColors, indexed by channel 0
                // to 3. This listener only reads them.
                activity.sendChannelColor(j, ColorActivity.channelColors[j]);
                j++;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    /**
     * The activity is kept for sendChannelColor only.
     */
    final ColorActivity activity;
}
