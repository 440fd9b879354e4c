/*
 * Logs a click on the camera icon and asks the color activity to request camera permission, where
 * the rest of the permission flow is handled.
 */
package com.galmelin.prism;

import android.util.Log;
import android.view.View;

class CameraIconClickListener
    implements View.OnClickListener
{
    CameraIconClickListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("PRISM_ColorActivity", "Camera icon clicked!");
        activity.requestCameraPermission();
    }

    final ColorActivity activity;
}
