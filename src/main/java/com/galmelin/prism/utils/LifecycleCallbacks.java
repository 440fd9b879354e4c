/*
 * Counts started activities to detect when the app moves to the foreground or background, notifies
 * ActivityLifecycleTracker's listener of each move, and reports every resumed activity to
 * TopActivityTracker.
 */
package com.galmelin.prism.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  final ActivityLifecycleTracker tracker;
  private int startedCount;

  LifecycleCallbacks(ActivityLifecycleTracker ctx) {
    this.tracker = ctx;
    this.startedCount = 0;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    TopActivityTracker.getInstance().setCurrentActivity(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    this.startedCount += 1;
    // Only the step from 0 to 1 fires onForeground. When one activity opens another, the new one
    // starts before the old one stops, so the count stays above 0 and no background event fires.
    if ((tracker.listener != null) && (this.startedCount == 1))
      tracker.listener.onForeground();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    this.startedCount -= 1;
    if ((tracker.listener != null) && (this.startedCount == 0))
      tracker.listener.onBackground();
  }

}
