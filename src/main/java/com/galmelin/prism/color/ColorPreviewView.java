/*
 * A SurfaceView that starts the camera preview once its surface exists. For every preview frame it
 * converts the centre pixel from YUV to RGB and passes the colour to the listener. The camera
 * comes from the caller; this view only sets its display and preview callback, and never stops or
 * releases it.
 */
package com.galmelin.prism.color;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview and reports the color at the pick point, the center of each preview
 * frame. Frames are NV21.
 */
public class ColorPreviewView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private ColorPickListener colorListener;
    private int previewWidth;
    private int previewHeight;

    public ColorPreviewView(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // The preview size is already set when the view is built, and frames come in that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        getHolder().addCallback(this);
        // Frames may start before a listener is set; those are dropped in onPreviewFrame.
        camera.setPreviewCallback(this);
    }

    public void setOnColorSelectedListener(ColorPickListener listener) {
        this.colorListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // setPreviewDisplay comes before startPreview, so the preview has a surface to draw
            // on.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // On failure startPreview is skipped, so no frames arrive.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (colorListener == null) {
            return;
        }
        // The preview is centered in the container, so the pick point is the frame center
        // whatever the display rotation.
        int x = previewWidth / 2;
        int y = previewHeight / 2;
        // Example at 640x480: x is 320, y is 240, and the Y index is 240*640+320 = 153920.
        int luma = data[y * previewWidth + x] & 0xff;
        // NV21: after the Y plane, one V,U pair per 2x2 block.
        int uvIndex = previewWidth * previewHeight + (y / 2) * previewWidth + (x & ~1);
        // In NV21, V comes before U. Subtracting 128 centres both on zero, giving -128 to 127.
        int v = (data[uvIndex] & 0xff) - 128;
        int u = (data[uvIndex + 1] & 0xff) - 128;
        // BT.601 full-range coefficients. Sums can leave 0 to 255: luma 200 with v 60 gives r =
        // 284, clamped to 255.
        int r = clamp(Math.round(luma + 1.402f * v));
        int g = clamp(Math.round(luma - 0.344f * u - 0.714f * v));
        int b = clamp(Math.round(luma + 1.772f * u));
        colorListener.onColorPicked(Color.rgb(r, g, b));
    }

    /**
     * Limits a channel to 0..255: -5 gives 0, 300 gives 255.
     */
    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
