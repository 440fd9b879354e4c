/*
 * Toggles turn sync on click: the switch's current selected state is inverted, and the new value
 * goes first to the switch display and then to the sync setting.
 */
package com.galmelin.prism;

import android.view.View;

class TurnClickListener implements View.OnClickListener
{
    TurnClickListener(TurnActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        boolean syncOn;
        if(activity.syncSwitch.isSelected())
            syncOn = false;
        else
            syncOn = true;
        activity.setSwitchChecked(syncOn);
        activity.setSyncEnabled(syncOn);
    }

    final TurnActivity activity;
}
