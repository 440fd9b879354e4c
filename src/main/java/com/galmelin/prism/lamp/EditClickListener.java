package com.galmelin.prism.lamp;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galmelin.prism.LampDetailActivity;
import com.galmelin.prism.utils.APPContext;

/**
 * Stores the adapter position as the ring being edited before opening the detail screen.
 */
class EditClickListener implements View.OnClickListener {
    final LampRingViewHolder holder;

    EditClickListener(LampRingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        APPContext.getInstance().setEditedLampRing(position);
        Log.d("PRISM_LampRecyclerAdapter", "save setEditLampRingId:" + position + " to AppContext!");
        /*Jump to setting interface*/
        holder.adapter.context.startActivity(new Intent(holder.adapter.context, LampDetailActivity.class));
    }
}
