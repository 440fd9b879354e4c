package com.galmelin.prism.music;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galmelin.prism.MusicStyleDetailActivity;
import com.galmelin.prism.utils.APPContext;

class EditClickListener implements View.OnClickListener {
	final MusicViewHolder holder;

	EditClickListener(MusicViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The intent carries no extras. The position reaches the detail screen only through
		// APPContext, so it is stored before the activity starts.
		int position = holder.getAdapterPosition();
		APPContext.getInstance().setEditedMusicStyle(position);
		Log.d("PRISM_MusicRecyclerAdapter", "save setEditMusicStyleId:" + position
				+ " to AppContext!");
		Intent intent = new Intent(holder.adapter.context,
				MusicStyleDetailActivity.class);
		holder.adapter.context.startActivity(intent);
	}

}
