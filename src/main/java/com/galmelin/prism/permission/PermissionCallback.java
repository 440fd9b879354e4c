/*
 * Outcome callbacks that PermissionManager invokes after a permission request.
 */
package com.galmelin.prism.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
