/*
 * Acts on the camera permission answer for ColorActivity. A grant starts CameraPickerActivity with
 * four channel flags, and a denial closes the screen.
 */
package com.galmelin.prism;

import android.content.Intent;

import com.galmelin.prism.permission.PermissionCallback;
import com.galmelin.prism.utils.APPContext;

class CameraPermissionCallback
    implements PermissionCallback
{
    CameraPermissionCallback(ColorActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Camera permission result. Granted opens the camera picker on top of ColorActivity.
     */
    @Override
    public void onGranted()
    {
        // Extras p1, p2, r1 and r2 carry isChannelSelected(0, 0) to isChannelSelected(0, 3) in
        // that order, so the picker must read the flags by these keys.
        Intent intent = new Intent(activity, CameraPickerActivity.class);
        // The picker shows a box for each channel its color is sent to.
        intent.putExtra("p1", APPContext.getInstance().isChannelSelected(0, 0));
        intent.putExtra("p2", APPContext.getInstance().isChannelSelected(0, 1));
        intent.putExtra("r1", APPContext.getInstance().isChannelSelected(0, 2));
        intent.putExtra("r2", APPContext.getInstance().isChannelSelected(0, 3));
        activity.startActivity(intent);
    }

    @Override
    public void onDenied()
    {
        // Denied closes ColorActivity itself, not only the request.
        activity.finish();
    }

    /**
     * The screen that asked for the permission, used both to start the picker and to finish on
     * denial.
     */
    final ColorActivity activity;
}
