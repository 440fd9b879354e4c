package com.galmelin.prism;

import android.util.Log;

import com.galmelin.prism.colorpick.OnColorChangedListener;
import com.galmelin.prism.utils.LedChannelUtils;

class ColorWheelChangeListener implements OnColorChangedListener
{
    ColorWheelChangeListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int i, int j)
    {
        // Only channels 0 to 3 are accepted. Other indices are ignored.
        if(i >= 0 && i < 4)
        {
            ColorActivity.channelColors[i] = j;
            Log.d("PRISM_ColorActivity", (new StringBuilder()).append("channel:").append(i).append("change to color:").append(j).toString());
            // Live changes are sent only while the light radio is checked and a send is due.
            if(activity.lightRadio.isChecked() && LedChannelUtils.isQueryDue())
                activity.sendChannelColor(i, j);
        }
    }

    @Override
    public void onColorChangeEnd(int i, int j)
    {
        // The end of a drag always sends, whatever the radio or throttle state, so the final color
        // reaches the device.
        ColorActivity.channelColors[i] = j;
        Log.d("PRISM_ColorActivity", (new StringBuilder()).append("change end to color:").append(j).toString());
        activity.sendChannelColor(i, j);
    }

    final ColorActivity activity;
}
