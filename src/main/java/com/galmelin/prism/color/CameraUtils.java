/*
 * Helpers for a camera preview built on the android.hardware.Camera API. They pick a preview size
 * from a supported list, turn the display to match the screen rotation, and compute a view size
 * that keeps the chosen size's aspect ratio. All three methods are static and share no state.
 * computeFitDimensions takes a Camera.Size such as the one chooseBestSize returns, along with the
 * same kind of rotation flag.
 */
package com.galmelin.prism.color;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.List;

public final class CameraUtils {
    /**
     * 选择与目标宽高比相近（差值小于0.15）的最大尺寸，没有则选择最大尺寸。
     * @param sizes 可用尺寸
     * @param view_w 目标宽度（view size）
     * @param view_h 目标高度（view size）
     * @param searching_4_larger 是否交换宽高
     * @return 对应尺寸
     */
    public static Camera.Size chooseBestSize(List<Camera.Size> sizes, int view_w, int view_h, boolean searching_4_larger) {
        // When the flag is set, the target is turned sideways: a 1080x1920 portrait view is
        // matched against the landscape ratio 1920/1080 ≈ 1.78.
        int targetWidth = searching_4_larger ? view_h : view_w;
        int targetHeight = searching_4_larger ? view_w : view_h;
        double targetRatio = (double) targetWidth / (double) targetHeight;
        // 寻找相近比值的最大尺寸
        Camera.Size sameRatioSize = null;
        double picked_larger = 0;
        for (Camera.Size size : sizes) {
            double crt_r = (double) size.width / (double) size.height;
            double crt_larger = size.width * size.height;
            // With a target of 1.78, 1280x720 (1.78) qualifies and 1600x1200 (1.33) does not;
            // among the sizes that qualify, the largest pixel area wins.
            if (Math.abs(crt_r - targetRatio) < 0.15D) {
                if (crt_larger > picked_larger) {
                    sameRatioSize = size;
                    picked_larger = crt_larger;
                }
            }
        }
        if (null != sameRatioSize) return sameRatioSize;

        // 寻找最大尺寸
        picked_larger = 0;
        for (Iterator<Camera.Size> iter = sizes.iterator(); iter.hasNext(); ) {
            Camera.Size size = iter.next();
            double crt_larger = size.width * size.height;
            if (crt_larger > picked_larger) {
                sameRatioSize = size;
                picked_larger = crt_larger;
            }
        }
        // With an empty list, both loops pick nothing and the result is null.
        return sameRatioSize;
    }


    public static void setCameraOrientation(Context context, Camera c) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, ci);
        int degree;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }
        // For a back camera, the result is (sensor orientation − screen rotation) mod 360: sensor
        // 90 with rotation 90 gives 0. The front branch mirrors this, giving 360 minus the sum,
        // mod 360.
        degree = (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? ((360 - (ci.orientation + degree) % 360) % 360) : ((ci.orientation - degree + 360) % 360);
        c.setDisplayOrientation(degree);
    }

    public static int[] computeFitDimensions(Camera.Size chosenSize, int view_width, int view_height, boolean rotateDegree90) {
        int eval_width = view_width;
        int eval_height = view_height;
        boolean fitWidth = true;
        // The rotation flag swaps the size's sides, so 1920x1080 becomes a ratio of 0.5625 for a
        // portrait view.
        double chosen_ratio = (rotateDegree90) ? ((double) chosenSize.height) / ((double) chosenSize.width) : ((double) chosenSize.width) / ((double) chosenSize.height);
        // A view at least as wide as the ratio keeps its height and has its width derived;
        // otherwise it keeps its width. For example, 1080x1800 with ratio 0.5625 gives 0.6 ≥
        // 0.5625, so the width becomes (int)(1800 × 0.5625) = 1012.
        if (((double) view_width) / ((double) view_height) >= chosen_ratio) fitWidth = false;
        if (fitWidth) {
            eval_height = (int) (eval_width / chosen_ratio);
        } else {
            eval_width = (int) (eval_height * chosen_ratio);
        }
        return new int[]{eval_width, eval_height};
    }
}
