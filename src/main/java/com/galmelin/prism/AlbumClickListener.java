/*
 * Starts the system image picker on the external image store from the camera picker screen. The
 * activity is held so that it, not this listener, receives the result.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

/**
 * Opens the album to pick a picture. The result comes back to onActivityResult with request code 1.
 */
class AlbumClickListener
    implements View.OnClickListener
{
    AlbumClickListener(CameraPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("PRISM_CameraPicker", "Album clicked!");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1);
    }

    final CameraPickerActivity activity;
}
