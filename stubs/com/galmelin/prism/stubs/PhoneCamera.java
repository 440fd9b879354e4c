/*
 * Stand-in for the phone's back camera (android.hardware.Camera) and its preview surface:
 * Robolectric's shadow opens a camera but knows no camera 0, never creates a SurfaceView's surface
 * and makes no frames. This one describes camera 0 (back, mounted at 90 degrees), keeps the camera
 * the app opened, creates the surface of each SurfaceView that comes on screen (surfaceCreated,
 * surfaceChanged), and while the preview runs hands the app an NV21 frame of the scene's colour
 * each time capture() is called (Phone.waitFor does, each step).
 */
package com.galmelin.prism.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** The colour the camera sees. */
    public static volatile int scene = 0xff20c040;
    private static Camera opened;
    private static final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Camera 0 is the back camera. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    /** The camera the app holds open, or null. */
    public static Camera opened() {
        return opened == null || shadowOf(opened).isReleased() ? null : opened;
    }

    /** Surfaces for the SurfaceViews on screen, then one preview frame if the preview runs. */
    public static void capture(List<View> windows) {
        for (View window : windows) {
            createSurfaces(window);
        }
        Camera camera = opened();
        if (camera != null && shadowOf(camera).isPreviewing()) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // A real camera streams frames of the live image while previewing; here a frame
            // arrives only when capture() runs, and it is always one flat colour, scene, at the
            // preview size.
            shadowOf(camera).invokePreviewCallback(nv21(size.width, size.height, scene));
        }
    }

    private static void createSurfaces(View v) {
        // Only a holder's first sighting gets surfaceCreated and surfaceChanged; surfaceDestroyed
        // is never sent, so a view hidden and shown again keeps its old surface, unlike Android,
        // which destroys and recreates it.
        if (v instanceof SurfaceView && v.isShown() && surfaces.add(((SurfaceView) v).getHolder())) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A frame of one colour: the Y plane, then one V,U pair per 2x2 block (BT.601, full range). */
    static byte[] nv21(int width, int height, int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int y = Math.round(0.299f * r + 0.587f * g + 0.114f * b);
        int u = Math.min(255, Math.round(-0.169f * r - 0.331f * g + 0.5f * b + 128));
        int v = Math.min(255, Math.round(0.5f * r - 0.419f * g - 0.081f * b + 128));
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) y);
        for (int i = width * height; i + 1 < frame.length; i += 2) {
            frame[i] = (byte) v;
            frame[i + 1] = (byte) u;
        }
        return frame;
    }

    @Resetter
    public static void reset() {
        ShadowCamera.clearCameraInfo();
        opened = null;
        surfaces.clear();
        scene = 0xff20c040;
    }
}
