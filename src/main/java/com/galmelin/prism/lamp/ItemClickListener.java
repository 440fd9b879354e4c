package com.galmelin.prism.lamp;

import android.util.Log;
import android.view.View;

import com.galmelin.prism.utils.APPContext;

/**
 * Sends the tapped ring to all selected channels. The adapter position is used as an index into
 * adapter.items.
 */
class ItemClickListener implements View.OnClickListener {
    final LampRingViewHolder holder;

    ItemClickListener(LampRingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        APPContext.getInstance().setSelectedLampRing(position);
        Log.d("PRISM_LampRecyclerAdapter", "save selectedLampRingId:" + position + " to AppContext!");
        /*clicking the selected ring again flips its direction*/
        if (holder.itemLayout.isSelected()) {
            LampRingBean lampRingBean = (LampRingBean)holder.adapter.items.get(position);
            if (lampRingBean.getDirection() == 0) {
                lampRingBean.setDirection(1);
            } else {
                lampRingBean.setDirection(0);
            }
        }
        // The flipped direction is set before sending, so the device gets the new direction. The
        // rebind then updates the preview and the orientation icon.
        holder.adapter.sendAllLampRings(holder.adapter.context, position);
        holder.adapter.notifyDataSetChanged();
    }
}
