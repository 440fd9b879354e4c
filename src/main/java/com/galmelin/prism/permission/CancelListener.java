/*
 * Negative-button handler for the settings dialog: it closes the dialog, then reports denial to
 * the manager's current callback.
 */
package com.galmelin.prism.permission;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final PermissionManager manager;

    CancelListener(PermissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.dismissDialog();
        manager.callback.onDenied();
    }
}
