/*
 * Handles a color picked from the camera preview by showing it in the activity's swatch, storing
 * it as the selected color, and sending it through MultiColorPickerView.amplifyColor only when
 * LedChannelUtils reports a query is due.
 */
package com.galmelin.prism;

import com.galmelin.prism.color.ColorSelectCallback;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.utils.LedChannelUtils;

class CameraColorListener extends ColorSelectCallback
{
    CameraColorListener(CameraPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color)
    {
        activity.currentColorView.setBackgroundColor(color);
        activity.selectedColor = color;
        // Sending is limited by this check, but the swatch and the stored color update on every
        // callback.
        if(LedChannelUtils.isQueryDue())
        {
            activity.sendSingleColor(MultiColorPickerView.amplifyColor(activity.selectedColor));
        }
    }

    final CameraPickerActivity activity;
}
