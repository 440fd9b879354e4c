/*
 * Opens the device screen from the color activity on click without finishing it, so the color
 * activity stays on the back stack.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.view.View;

class DeviceClickListener
    implements View.OnClickListener
{
    DeviceClickListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, DeviceActivity.class);
        activity.startActivity(intent);
    }

    final ColorActivity activity;
}
