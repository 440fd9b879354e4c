/*
 * Makes a tap select its row: the row's current adapter position is written into the adapter's
 * selection, and every row is redrawn so the check mark moves.
 */
package com.galmelin.prism.adapter;

import android.util.Log;
import android.view.View;

class ColorClickListener implements View.OnClickListener {

    final ColorViewHolder holder;

    ColorClickListener(ColorViewHolder colorViewHolder) {
        holder = colorViewHolder;
    }

    @Override
    public void onClick(View v) {
        holder.colorAdapter.selectedPosition = holder.getAdapterPosition();
        Log.d("PRISM_ColorBlockAdapter", "onClick , set mCurrentSelect to " + holder.colorAdapter.selectedPosition);
        holder.colorAdapter.notifyDataSetChanged();
    }
}
