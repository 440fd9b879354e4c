package com.galmelin.prism;

import android.view.View;

/**
 * Toggles brake sync. The new state is the inverse of the switch's current selected state.
 */
class BrakeClickListener implements View.OnClickListener
{
    BrakeClickListener(BrakeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        boolean flag;
        if(activity.brakeSyncSwitch.isSelected())
            flag = false;
        else
            flag = true;
        // The switch view is updated before the sync setting is applied.
        activity.updateBrakeSwitch(flag);
        activity.setBrakeSync(flag);
    }

    final BrakeActivity activity;
}
