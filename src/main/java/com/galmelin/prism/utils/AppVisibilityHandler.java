/*
 * Reacts to the app reaching the foreground or background by cancelling or showing the background
 * notification held on APPContext, creating the NotificationHelper only when it is first needed.
 */
package com.galmelin.prism.utils;

import android.util.Log;

import com.galmelin.prism.notification.NotificationHelper;

class AppVisibilityHandler implements AppVisibilityListener {
  final APPContext appContext;

  @Override
  public void onForeground() {
    if (appContext.notificationHelper != null)
      appContext.notificationHelper.cancelNotification(APPContext.instance);
  }

  @Override
  public void onBackground() {
    // A count of 0 means no running task of this package was found, so no notice is posted here.
    if (LedChannelUtils.getActivityCount(APPContext.instance) == 0) {
      Log.d("PRISM_APPContext", "Activity num is 0, QuickActivity will deal with it");
      return;
    }
    if (appContext.notificationHelper == null) {
      appContext.notificationHelper = new NotificationHelper(APPContext.instance, appContext.closeCallback);
    }
    appContext.notificationHelper.showBackgroundNotice(APPContext.instance);
  }

  AppVisibilityHandler(APPContext ctx) {
    appContext = ctx;
  }
}
