/*
 * Holds the add tile that the adapter creates for item type 0; the adapter attaches an
 * AddClickListener to addImage whenever the tile is bound.
 */
package com.galmelin.prism.lamp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galmelin.prism.R;

public class AddViewHolder extends RecyclerView.ViewHolder {
    public ImageView addImage;
    final LampRingAdapter adapter;

    public AddViewHolder(LampRingAdapter lightRingAdapter, View view) {
        super(view);
        adapter = lightRingAdapter;
        addImage = (ImageView) view.findViewById(R.id.addLampRing);
    }
}
