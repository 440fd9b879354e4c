package com.galmelin.prism.lamp;

import android.content.Intent;
import android.view.View;

import com.galmelin.prism.LampDetailActivity;
import com.galmelin.prism.utils.APPContext;

/**
 * Opens the detail screen for a new ring after storing -1 as the ring being edited. The edit button
 * stores the item position there instead.
 */
class AddClickListener implements View.OnClickListener {
    final LampRingAdapter adapter;

    AddClickListener(LampRingAdapter lightRingAdapter) {
        adapter = lightRingAdapter;
    }

    @Override
    public void onClick(View v) {
        APPContext.getInstance().setEditedLampRing(-1);
        adapter.context.startActivity(new Intent(adapter.context, LampDetailActivity.class));
    }
}
