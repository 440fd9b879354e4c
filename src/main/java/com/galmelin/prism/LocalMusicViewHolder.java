/*
 * Caches one row's title text and check image, filled in and stored as the row's tag by
 * LocalMusicAdapter.
 */
package com.galmelin.prism;

import android.widget.ImageView;
import android.widget.TextView;

class LocalMusicViewHolder {

	TextView nameText;
	ImageView selectedImage;
	final LocalMusicAdapter adapter;

	LocalMusicViewHolder(LocalMusicAdapter adapter) {
		this.adapter = adapter;
	}

}
