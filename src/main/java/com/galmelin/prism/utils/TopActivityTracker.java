/*
 * Eagerly built singleton holding one Activity reference. Whatever calls setCurrentActivity
 * decides which activity is held, and the value can be null.
 */
package com.galmelin.prism.utils;

import android.app.Activity;

/**
 * Remembers the activity that resumed last, for prompts that need a window.
 */
public class TopActivityTracker {
    /**
     * Created once when the class loads; getInstance always returns this object.
     */
    private static final TopActivityTracker instance = new TopActivityTracker();
    private Activity currentActivity;

    public static TopActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
