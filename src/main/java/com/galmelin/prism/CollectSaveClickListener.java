package com.galmelin.prism;

import android.view.View;

class CollectSaveClickListener implements View.OnClickListener
{
    CollectSaveClickListener(ColorCollectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Adding is delegated to the adapter, using the activity's context.
        activity.colorAdapter.addRandomColor(activity.activityContext);
    }

    final ColorCollectActivity activity;
}
