/*
 * Sends a long press to the adapter's popup for the row's current position; returning true
 * consumes the press.
 */
package com.galmelin.prism.music;

import android.view.View;

class MusicItemLongClickListener implements View.OnLongClickListener {
	final MusicViewHolder holder;

	MusicItemLongClickListener(MusicViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		holder.adapter.showLongClickPopup(holder.getAdapterPosition());
		return true;
	}
}
