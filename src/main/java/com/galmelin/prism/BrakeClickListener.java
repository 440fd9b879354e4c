/*
 * Toggles brake sync on click: the switch's current selected state is inverted, and the new value
 * goes first to the switch display and then to the sync setting.
 */
package com.galmelin.prism;

import android.view.View;

class BrakeClickListener implements View.OnClickListener
{
    BrakeClickListener(BrakeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        boolean syncOn;
        if(activity.brakeSyncSwitch.isSelected())
            syncOn = false;
        else
            syncOn = true;
        activity.updateBrakeSwitch(syncOn);
        activity.setBrakeSync(syncOn);
    }

    final BrakeActivity activity;
}
