/*
 * Removes the selected color from the collection on click, delegating the removal to the
 * activity's color adapter with the activity's context.
 */
package com.galmelin.prism;

import android.view.View;

class CollectDeleteClickListener
    implements android.view.View.OnClickListener
{
    CollectDeleteClickListener(ColorCollectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.colorAdapter.removeSelectedColor(activity.activityContext);
    }

    final ColorCollectActivity activity;
}
