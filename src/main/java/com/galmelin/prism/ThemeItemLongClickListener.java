/*
 * Opens ThemeActivity's long-click popup for the pressed row's adapter position. Returning true
 * marks the long press as consumed.
 */
package com.galmelin.prism;

import android.view.View;

class ThemeItemLongClickListener implements View.OnLongClickListener {
    final ThemeViewHolder holder;

    ThemeItemLongClickListener(ThemeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.adapter.activity.showLongClickPop(holder.getAdapterPosition());
        return true;
    }
}
