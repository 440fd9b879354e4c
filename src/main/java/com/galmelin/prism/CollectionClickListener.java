/*
 * Logs the click and opens the color collection screen; unlike the quick-mode listener, it does
 * not finish the color activity, so back returns to it.
 */
package com.galmelin.prism;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class CollectionClickListener
    implements View.OnClickListener
{
    CollectionClickListener(ColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("PRISM_ColorActivity", "Collection icon clicked!");
        Intent intent = new Intent(activity, ColorCollectActivity.class);
        activity.startActivity(intent);
    }

    final ColorActivity activity;
}
