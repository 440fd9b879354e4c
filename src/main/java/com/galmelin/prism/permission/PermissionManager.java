/*
 * Runs runtime permission requests for an activity and reports the outcome through a
 * PermissionCallback. requestPermissions stores the callback, then either reports success at once
 * (before Android M, or when everything is already held) or asks the system. The activity must
 * forward its onRequestPermissionsResult to the method of that name here. On any denial, the
 * manager either calls onDenied or, when showRationale is true, shows a dialog whose buttons go to
 * CancelListener or GotoSettingsListener. One shared instance holds the callback and the dialog,
 * so a new request replaces the previous callback.
 */
package com.galmelin.prism.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.galmelin.prism.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Public and static, so any caller can switch the denial path between the settings dialog and
     * a direct onDenied call.
     */
    public static boolean showRationale = true;
    /**
     * Also the case label in onRequestPermissionsResult; results with any other code are
     * ignored.
     */
    private final int requestCode = 100;
    PermissionCallback callback;


    private PermissionManager() {
    }


    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    AlertDialog settingsDialog;

    private void showSettingsDialog(Activity activity) {
        final Activity mainActivity = activity;
        final String packageName = mainActivity.getPackageName();
        // Built once and then reused; dismissDialog drops it, so the next denial builds it again
        // for the current activity. Only its buttons close it, so one of them always answers.
        if (settingsDialog == null)
            settingsDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(R.string.text_manual_give_permission)
                    .setPositiveButton(R.string.text_goto_settings,
                            new GotoSettingsListener(this, packageName, mainActivity))
                    .setNegativeButton(R.string.text_cancel, new CancelListener(this))
                    .create();

        settingsDialog.show();
    }

    /**
     * Called by both dialog button listeners before they act.
     */
    final void dismissDialog() {
        if (settingsDialog != null) {
            settingsDialog.cancel();
            settingsDialog = null;
        }
    }

    ;

    public void onRequestPermissionsResult(Activity activity, int req, String[] permissions, int[] grantResults) {
        switch (req) {
            case requestCode:
                boolean denied = false;
                // Every result is scanned, so a single denial among several grants still counts as
                // denied. An empty results array leaves denied false and is reported as granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denied = true;
                    }
                }
                if (denied) {
                    if (showRationale) {
                        showSettingsDialog(activity);
                    } else {
                        callback.onDenied();
                    }
                } else {
                    callback.onGranted();
                }
                break;
            default:
                break;
        }
    }


    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // The missing permissions are collected only to decide whether to ask; the full
                // permissions array is what gets requested.
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permissions[i]);
                }
            }
            if (requestPermissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                callback.onGranted();
            }
        } else {
            // Below Android M, permissions are granted at install time, so success is reported
            // without asking.
            callback.onGranted();
        }
    }
}
