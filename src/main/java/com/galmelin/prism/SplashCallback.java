/*
 * Routes the permission result for SplashActivity. On grant, APPContext loads the song list before
 * QuickActivity starts. On denial, the splash screen finishes.
 */
package com.galmelin.prism;

import com.galmelin.prism.permission.PermissionCallback;
import com.galmelin.prism.utils.APPContext;

/**
 * Handles permission result callbacks for SplashActivity.
 */
class SplashCallback implements PermissionCallback {
    final SplashActivity activity;

    SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        APPContext.getInstance().loadSongList();
        activity.startQuickActivity();
    }

    @Override
    public void onDenied() {
        activity.finish();
    }
}
