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
		// The value from e() is stored in APPContext and in the adapter before c() is called.
		int selected = holder.e();
		APPContext.getInstance().setBrightness(selected);
		holder.adapter.setSelectedMusicStyleId(selected);

		Log.d("PRISM_MusicRecyclerAdapter", "setSelectedMusicStyleId:" + selected
				+ " to AppContext!");
		holder.adapter.c();
	}
}
