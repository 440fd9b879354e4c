/*
 * Sets the alpha of an activity's window through its layout attributes. init and release have no
 * body.
 */
package com.galmelin.prism.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dims an activity's window behind a popup and restores it.
 */
public class WindowUtils {

    /** Nothing is held between windows; kept for the application's start. */
    public static void init(Context context) {
    }

    /** Nothing is held between windows; kept for the application's end. */
    public static void release(Context context) {
    }

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // The attributes object is changed and then passed to setAttributes, which applies it to
        // the window. For example, 0.5 dims the window to half, and 1.0 is fully opaque.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
