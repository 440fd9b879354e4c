package com.galmelin.prism.lamp;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galmelin.prism.LampDetailActivity;
import com.galmelin.prism.utils.APPContext;

/**
 * Stores the value of e() as the connection state before opening the detail screen. bind then
 * shows that row as selected.
 */
class EditClickListener implements View.OnClickListener {
    final LampRingViewHolder holder;

    EditClickListener(LampRingViewHolder LightRingViewHolder) {
        holder = LightRingViewHolder;
    }

    @Override
    public void onClick(View v) {
        int i = holder.e();
        APPContext.getInstance().setConnectionState(i);
        Log.d("PRISM_LampRecyclerAdapter", "save setEditLampRingId:" + i + " to AppContext!");
        /*Jump to setting interface*/
        holder.adapter.context.startActivity(new Intent(holder.adapter.context, LampDetailActivity.class));
    }
}
