/*
 * Switches the camera picker into live preview by showing the preview container and flash button,
 * hiding the picture picker, setting the flag and starting the preview task.
 */
package com.galmelin.prism;

import android.view.View;

class CameraModeClickListener
    implements View.OnClickListener
{

    CameraModeClickListener(CameraPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Returns early while live preview is already on, so repeated clicks never start a second
        // preview task.
        if(activity.livePreviewEnabled)
            return;
        activity.containerLayout.setVisibility(View.VISIBLE);
        activity.pictureColorPicker.setVisibility(View.GONE);
        activity.flashButton.setVisibility(View.VISIBLE);
        activity.livePreviewEnabled = true;
        activity.startPreviewTask();
    }

    final CameraPickerActivity activity;
}
