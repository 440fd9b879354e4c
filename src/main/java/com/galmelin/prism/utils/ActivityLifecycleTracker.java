/*
 * Connects an AppVisibilityListener to the application's activity lifecycle: register stores the
 * listener, then registers one LifecycleCallbacks that reads it back from this tracker.
 */
package com.galmelin.prism.utils;

import android.app.Application;

public class ActivityLifecycleTracker {
  private Application.ActivityLifecycleCallbacks callbacks = new LifecycleCallbacks(this);
  AppVisibilityListener listener;

  public void register(Application application, AppVisibilityListener listenerInstance) {
    // Set before registering so the first onActivityStarted already finds the listener.
    this.listener = listenerInstance;
    application.registerActivityLifecycleCallbacks(this.callbacks);
  }
}
