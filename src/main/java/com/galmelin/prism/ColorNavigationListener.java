package com.galmelin.prism;

import android.content.Intent;

import com.galmelin.prism.permission.PermissionCallback;

class ColorNavigationListener
    implements PermissionCallback
{
    ColorNavigationListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Camera permission result. Granted opens the camera picker on top of ColorActivity.
     */
    @Override
    public void onGranted()
    {
        Intent intent = new Intent(activity, CameraPickerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDenied()
    {
        // Denied closes ColorActivity itself, not only the request.
        activity.finish();
    }

    final ColorActivity activity;
}
