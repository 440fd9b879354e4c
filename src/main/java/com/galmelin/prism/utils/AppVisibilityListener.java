/*
 * Callback pair that LifecycleCallbacks invokes when the app's started-activity count goes from 0
 * to 1 and from 1 to 0.
 */
package com.galmelin.prism.utils;

public abstract interface AppVisibilityListener {
  public abstract void onForeground();

  public abstract void onBackground();
}
