/*
 * Opens the camera off the main thread and attaches a color preview to the picker activity. run()
 * starts the AsyncTask. doInBackground opens the camera, picks a preview size from the container's
 * measured width and height, sets the orientation and builds centered layout params kept in a
 * field. onPostExecute then publishes the camera in the static CameraPickerActivity.camera and
 * adds the preview as the container's first child. On cancellation, onCancelled releases any
 * camera that was opened. The layoutParams field links the background and main-thread steps and is
 * only set when a camera was opened.
 */
package com.galmelin.prism;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.galmelin.prism.color.ColorPreviewView;
import com.galmelin.prism.color.CameraUtils;

class CameraOpenTask extends AsyncTask
    implements Runnable
{
    CameraOpenTask(CameraPickerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs on the background thread; if opening fails it finishes the activity and returns null,
     * and setupPreview also finishes on a null camera.
     */
    protected Camera openCamera(Void params[])
    {
        Camera camera;
        camera = CameraPickerActivity.openCamera();
        if(camera == null)
        {
            activity.finish();
        } else
        {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = CameraUtils.chooseBestSize(parameters.getSupportedPreviewSizes(), activity.containerLayout.getWidth(), activity.containerLayout.getHeight(), activity.previewRotated90);
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            CameraUtils.setCameraOrientation(activity, camera);
            // fitSize holds the width and the height that fit the chosen preview size into the
            // container.
            int fitSize[] = CameraUtils.computeFitDimensions(size, activity.containerLayout.getWidth(), activity.containerLayout.getHeight(), activity.previewRotated90);
            layoutParams = new android.widget.FrameLayout.LayoutParams(fitSize[0], fitSize[1]);
            layoutParams.gravity = Gravity.CENTER;
        }
        return camera;
    }

    protected void setupPreview(Camera camera)
    {
        super.onPostExecute(camera);
        if(!isCancelled())
        {
            CameraPickerActivity.camera = camera;
            if(CameraPickerActivity.camera == null)
            {
                activity.finish();
            } else
            {
                activity.previewView = new ColorPreviewView(activity, CameraPickerActivity.camera);
                activity.previewView.setOnColorSelectedListener(activity);
                // Index 0 puts the preview first in the container's child order, so the
                // container's later children draw over it.
                activity.containerLayout.addView(activity.previewView, 0, layoutParams);
            }
        }
    }

    protected void releaseCamera(Camera camera)
    {
        super.onCancelled(camera);
        if(camera != null)
            camera.release();
    }

    /**
     * Posted to the container, so the task starts after its layout and reads its real size.
     */
    @Override
    public void run()
    {
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return openCamera((Void[])params);
    }

    @Override
    protected void onCancelled(Object result)
    {
        releaseCamera((Camera)result);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        setupPreview((Camera)result);
    }

    protected android.widget.FrameLayout.LayoutParams layoutParams;
    final CameraPickerActivity activity;
}
