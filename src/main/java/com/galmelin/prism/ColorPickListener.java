/*
 * Relays color-picker changes for LED channels to the color activity. Every change is stored in
 * the shared static channelColors array and is sent only while the light radio is checked and a
 * query is due. When a change ends, the final color is always stored and sent.
 */
package com.galmelin.prism;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;
import com.galmelin.prism.utils.LedChannelUtils;

class ColorPickListener implements OnColorChangedListener
{
    ColorPickListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int channel, int color)
    {
        // Only channels 0 to 3 are stored and sent; any other index is ignored.
        if(channel >= 0 && channel < 4)
        {
            ColorActivity.channelColors[channel] = color;
            Log.d("PRISM_ColorActivity", (new StringBuilder()).append("channel:").append(channel).append("change to color:").append(color).toString());
            if(activity.lightRadio.isChecked() && LedChannelUtils.isQueryDue())
                activity.sendChannelColor(channel, color);
        }
    }

    @Override
    public void onColorChangeEnd(int channel, int color)
    {
        ColorActivity.channelColors[channel] = color;
        Log.d("PRISM_ColorActivity", (new StringBuilder()).append("change end to color:").append(color).toString());
        activity.sendChannelColor(channel, color);
    }

    final ColorActivity activity;
}
