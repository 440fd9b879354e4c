/*
 * Opens the adapter's delete menu for the pressed row's current position; returning true consumes
 * the long press, so no ordinary click follows.
 */
package com.galmelin.prism.lamp;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final LampRingViewHolder holder;

    ItemLongClickListener(LampRingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.adapter.showLongClickMenu(holder.getAdapterPosition());
        return true;
    }
}
