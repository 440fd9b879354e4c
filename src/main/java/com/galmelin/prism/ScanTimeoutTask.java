/*
 * Runnable for a device scan timeout; it logs the timeout and stops the scan through the device
 * activity.
 */
package com.galmelin.prism;

import android.util.Log;

class ScanTimeoutTask
    implements Runnable
{
    ScanTimeoutTask(DeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Log.d("PRISM_DeviceActivity", "SCAN timeout, stop it!");
        activity.stopScan();
    }

    final DeviceActivity activity;
}
