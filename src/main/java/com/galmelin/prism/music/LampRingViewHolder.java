package com.galmelin.prism.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galmelin.prism.R;

/**
 * Holds the adapter with the image found under R.id.addLampRing; the lookup runs once per holder.
 */
public class LampRingViewHolder extends RecyclerView.ViewHolder {
	final MusicStyleAdapter adapter;
	public ImageView lampRingImage;

	public LampRingViewHolder(MusicStyleAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		lampRingImage = (ImageView) itemView.findViewById(R.id.addLampRing);
	}

}
