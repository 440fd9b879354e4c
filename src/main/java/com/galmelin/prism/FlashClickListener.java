package com.galmelin.prism;

import android.util.Log;
import android.view.View;

/**
 * Toggles the flash button's selected state.
 */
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
        boolean flag;
        if(!activity.flashButton.isSelected())
            flag = true;
        else
            flag = false;
        activity.flashButton.setSelected(flag);
        // Runs after the selected state is flipped, so it sees the new state.
        activity.applyFlashMode();
    }

    final CameraPickerActivity activity;
}
