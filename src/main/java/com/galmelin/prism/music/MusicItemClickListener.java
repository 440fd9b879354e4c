package com.galmelin.prism.music;

import android.util.Log;
import android.view.View;

import com.galmelin.prism.utils.APPContext;

class MusicItemClickListener implements View.OnClickListener {
	final MusicViewHolder holder;

	MusicItemClickListener(MusicViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is stored in APPContext and broadcast by the adapter before the redraw.
		int selected = holder.getAdapterPosition();
		APPContext.getInstance().setSelectedMusicStyle(selected);
		holder.adapter.broadcastSelectedStyle(selected);

		Log.d("PRISM_MusicRecyclerAdapter", "setSelectedMusicStyleId:" + selected
				+ " to AppContext!");
		holder.adapter.notifyDataSetChanged();
	}
}
