/*
 * Switches from the color screen to the quick screen by starting QuickActivity and finishing the
 * color activity, so back does not return to it.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class QuickClickListener
    implements View.OnClickListener
{
    QuickClickListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, QuickActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    final ColorActivity activity;
}
