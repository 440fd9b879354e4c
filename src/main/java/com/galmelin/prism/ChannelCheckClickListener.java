/*
 * Mirrors a channel checkbox into the shared APPContext: each click writes the checkbox's checked
 * state for this listener's channel index, with 0 as the first argument.
 */
package com.galmelin.prism;

import android.view.View;

import com.galmelin.prism.utils.APPContext;

class ChannelCheckClickListener implements View.OnClickListener
{
    ChannelCheckClickListener(ColorActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view)
    {
        // The checkbox has already toggled when onClick runs, so the stored value matches what the
        // user sees.
        if(activity.channelCheckBoxes[index].isChecked())
            APPContext.getInstance().updateChannelSelected(0, index, true);
        else
            APPContext.getInstance().updateChannelSelected(0, index, false);
    }

    final ColorActivity activity;
    private final int index;
}
