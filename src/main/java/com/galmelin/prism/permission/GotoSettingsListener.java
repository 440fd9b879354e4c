/*
 * Positive-button handler for PermissionManager's settings dialog. It closes the dialog, opens
 * this app's details screen in system settings so the user can grant permissions there, and
 * finishes the activity that made the request. Neither callback method is invoked on this path.
 */
package com.galmelin.prism.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class GotoSettingsListener implements DialogInterface.OnClickListener {
    final PermissionManager manager;
    private final String packageName;
    private final Activity activity;

    GotoSettingsListener(PermissionManager manager, String packageName, Activity activity) {
        this.manager = manager;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.dismissDialog();
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivity(intent);
        activity.finish();
    }
}
