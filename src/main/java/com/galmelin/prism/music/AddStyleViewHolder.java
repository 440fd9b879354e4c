/*
 * RecyclerView holder for the add entry of MusicStyleAdapter. It keeps a link back to the adapter
 * and to the add image view.
 */
package com.galmelin.prism.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galmelin.prism.R;

/**
 * Holds the adapter with the image found under R.id.addLampRing; the lookup runs once per holder.
 */
public class AddStyleViewHolder extends RecyclerView.ViewHolder {
	final MusicStyleAdapter adapter;
	public ImageView addImage;

	public AddStyleViewHolder(MusicStyleAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		// findViewById gives null when itemView has no addLampRing child, leaving addImage null.
		addImage = (ImageView) itemView.findViewById(R.id.addLampRing);
	}

}
