/*
 * Stores the speed seek bar level in APPContext when the user lets go, and resends all four
 * channel colours from ColorActivity.channelColors.
 */
package com.galmelin.prism;

import android.widget.SeekBar;

import com.galmelin.prism.utils.APPContext;

/**
 * Speed slider. Only the release of the thumb counts; intermediate progress is ignored.
 */
class ColorSpeedSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    ColorSpeedSeekListener(ColorActivity colorActivity)
    {
        activity = colorActivity;
    }

    /**
     * Left empty, so setProgress calls made in code send nothing; only a touch release does.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
        int i;
        // The level is stored first, then all four channels are resent with it.
        APPContext.getInstance().setSpeedLevel(seekbar.getProgress());
        i = 0;
        while(i < 4) 
        {
            // The loop index is the channel number, 0 to 3, and also the channelColors index.
            activity.sendChannelColor(i, ColorActivity.channelColors[i]);
            i++;
        }
    }

    final ColorActivity activity;
}
