/*
 * Logs the click, flips the flash button's selected state, and only then asks the camera picker to
 * apply the flash mode, so the new state is set before the apply call.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class FlashClickListener
    implements View.OnClickListener
{
    FlashClickListener(CameraPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("PRISM_CameraPicker", "Camera flash clicked!");
        boolean selected;
        if(!activity.flashButton.isSelected())
            selected = true;
        else
            selected = false;
        activity.flashButton.setSelected(selected);
        activity.applyFlashMode();
    }

    final CameraPickerActivity activity;
}
