/*
 * Closes the disconnect dialog stored statically on DeviceActivity and nulls that field, so the
 * dialog is no longer referenced after dismissal.
 */
package com.galmelin.prism;

import android.view.View;

class DisconnectClickListener
    implements View.OnClickListener
{
    DisconnectClickListener(DeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        DeviceActivity.disconnectDialog.dismiss();
        DeviceActivity.disconnectDialog = null;
    }

    final DeviceActivity activity;
}
